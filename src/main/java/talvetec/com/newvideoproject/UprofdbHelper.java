package talvetec.com.newvideoproject;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database. onCreate makes only the tables the app keeps for itself (the
 * session in profile and the logout marker); the account's tables come from the backend's
 * DDL that LoginThread runs at login. LoginActivity deletes the database by this name.
 */
public class UprofdbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "TrrVideoLightDB";
    private static final int DATABASE_VERSION = 1;

    public UprofdbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS profile(id INTEGER PRIMARY KEY AUTOINCREMENT, user_name, login_id, access, dccomp_id, dcid, General_URL, logId, LoginType, BALSFlag, password, logOutFlag, RememberMe, Islogin)");
        db.execSQL("CREATE TABLE IF NOT EXISTS logout(id INTEGER PRIMARY KEY AUTOINCREMENT, logOutFlag)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertLogout(SQLiteDatabase db, String logOutFlag) {
        ContentValues values = new ContentValues();
        values.put("logOutFlag", logOutFlag);
        db.insert("logout", null, values);
    }

    public String getVideoId(String code) {
        return firstValue("SELECT id FROM tblVideos WHERE code = ?", code);
    }

    public String getVideoCode(String id) {
        return firstValue("SELECT code FROM tblVideos WHERE id = ?", id);
    }

    public String getMemberIdFromEmail(String email) {
        return firstValue("SELECT MemberId FROM tblMember WHERE Email = ?", email);
    }

    private String firstValue(String query, String arg) {
        String value = "";
        Cursor cursor = getReadableDatabase().rawQuery(query, new String[]{arg});
        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            value = cursor.getString(0);
        }
        cursor.close();
        return value;
    }
}
