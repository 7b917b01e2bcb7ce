/*
 * Pushes rows flagged locally (ipadFlag='Y') from the app's SQLite database to a web server in
 * three stages, then moves on to a file-download screen. SigOutThr starts the chain off the UI
 * thread. logOut sends tblMember rows picked by the MemberId null, zero or 'null' conditions,
 * along with their child rows, and runs the SQL statements the server sends back. checkOutOthers
 * sends members changed since the last sync date, and SignOut1 sends INSERT statements for flagged
 * rows in the other tables that belong to no member already sent. The stages share the tblMemberId
 * list, which the first two fill with the member ids they sent, and the logoutsuccess flag, which
 * each stage updates from its server reply; only if it ends true does downloadfile open
 * SyncDownloadfile.
 */
package talvetec.com.newvideoproject;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Screen shown while the upload chain runs. The chain starts from onCreate with no user action,
 * and the back arrow only closes the screen.
 */
public class SyncingActivity extends AppCompatActivity {
    TextView synctextview;
    ImageView backbuttonarrow;
    TextView Titletextview;
    Context context;
    UprofdbHelper dbHelper;
    SQLiteDatabase db;
    /**
     * storeSyncDate starts as the raw "Last Synced: ..." preference text; checkOutOthers rewrites
     * it in place to yyyy-MM-dd, or to an empty string when the preference is absent. flow decides
     * whether logoutSuccess opens the login screen.
     */
    String storeSyncDate=null, flow="";
    /**
     * Carried across all three stages, each of which may overwrite it, so the order in which they
     * run decides the final value.
     */
    boolean logoutsuccess = false;
    String login_id;
    ProgressDialog pDialog;
    ProgressDialog dialog;
    /**
     * Written by DownloadFileThread on its worker thread and read in onPostExecute on the UI
     * thread.
     */
    boolean downloadSuccess;
    TextView progresstextview;
    ProgressBar progressbarsync;
    /**
     * Ids from the last column of every tblMember row sent by logOut, then by checkOutOthers.
     * SignOut1 turns the list into a NOT IN filter so those members' rows are not sent again.
     */
    ArrayList<String> tblMemberId;
    private ProgressDialog rewardsLoader;

    private static final int PERMISSION_ALL = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped through CalligraphyContextWrapper before the superclass
        // stores it, so every later getResources or inflation goes through the wrapper.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the two preferences the chain needs and then launches it. Both are captured here
        // once, so values changed later in the session are not seen by this run.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_syncing);

        /************************ Custom exception handler **/
        Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());

        backbuttonarrow = (ImageView)findViewById(R.id.backbuttontab);
        Titletextview = (TextView)findViewById(R.id.appname);
        Titletextview.setText("Syncing");

        // Closing with finish() does not cancel SigOutThr, which keeps running in the background.
        backbuttonarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        });

        context = this;
        // Fixed to "Signout", so after a logoutSuccess call the user is sent to LoginActivity.
        flow = "Signout";
        //-----Getting Last Sync Date-----
        storeSyncDate = context.getSharedPreferences("MyUserId", Context.MODE_PRIVATE).getString("LastSynced", null);
        Log.d("storeSyncDate id", "" + storeSyncDate);
        // Cached for DownloadFileThread's request. The upload stages read userId again from the
        // preferences themselves.
        login_id = context.getSharedPreferences("MyUserId", Context.MODE_PRIVATE).getString("userId", null);

        // Everything from here on runs in SigOutThr.doInBackground, which is why later UI work
        // such as Toasts is posted back through runOnUiThread.
        new SigOutThr().execute();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {

        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {

        }
    }

    //============================================== LOGOUT METHOD ==============================================\\

    public void logOut(String storeSyncDate, Context context, String flow) {
        // First stage. It runs on the AsyncTask worker thread. The three parameters are copied
        // into fields because checkOutOthers and SignOut1 read them from there, not as arguments.
        this.context = context;
        this.flow = flow;
        this.storeSyncDate = storeSyncDate;
        //-----Database Select Query-----
        String queryTotalRecord = "SELECT * FROM " + "sqlite_master";
        Log.d("Query Edit Note List View....", queryTotalRecord);
        //------------Get table name List in Array----------
        ArrayList<String> tblNamelist = null;
        // Stays null if the try below fails before its assignment.
        ArrayList<String> tblLocalMemberId = null;
        try {
            //-----Decleare array-----
            tblNamelist = new ArrayList<String>();
            //---- Create SQloite Database Instance---------
            dbHelper = new UprofdbHelper(context);
            db = dbHelper.getReadableDatabase();
            //------Create Database Cursor------
            Cursor cData = db.rawQuery(queryTotalRecord, null);
            Log.d("Query...", queryTotalRecord);
            // Column 2 of sqlite_master is tbl_name, so the list holds the table name of every
            // schema entry. It can hold the same name more than once, because index rows carry
            // their table's name.
            if (cData.moveToFirst()) {
                //----getting Table name from SqlLite Master---.
                do {
                    String tblName = cData.getString(2);
                    tblNamelist.add(tblName);
                } while (cData.moveToNext());
                Log.d("Data tblNamelist......", tblNamelist.toString());
            }
        } catch (Exception e) {
            Log.d("Exception......", e.toString());
        }
        // Picks members that have no server-side MemberId yet. The SQL has no parentheses, so AND
        // binds tighter than OR: ipadFlag='Y' applies only to the "is null" test.
        queryTotalRecord = "SELECT * FROM " + "tblMember where ipadFlag='Y' AND MemberId is null OR MemberId = 0 OR MemberId='null' OR MemberId='NULL'";
        Log.d("Query Edit Note List View....", queryTotalRecord);
        //----Browse Value----
        String iPadValuePost = "";
        String imemberId = "";
        try {
            //----- Decleare array------
            tblMemberId = new ArrayList<String>();
            tblLocalMemberId = new ArrayList<String>();
            //---- Create SQloite Database Instance---------
            dbHelper = new UprofdbHelper(context);
            db = dbHelper.getReadableDatabase();
            //------Create Database Cursor------
            Cursor cData = db.rawQuery(queryTotalRecord, null);
            Log.d("Query...", queryTotalRecord);
            //------Column size------
            int ncols = cData.getColumnCount();
            Log.d("Column Count", new Integer(ncols).toString());
            if (cData.moveToFirst()) {
                do {
                    String str = "";
                    for (int i = 0; i < ncols; i++) {
                        String currentCol = cData.getString(i);
                        // The last column is treated as the local member id. It is kept quoted,
                        // for example '12', to drop straight into the child-table WHERE clauses,
                        // and it is left out of the value list.
                        if (i == ncols - 1) {
                            imemberId = "'" + currentCol + "'";
                            tblLocalMemberId.add(currentCol);
                            tblMemberId.add(currentCol);
                        } else {
                            // Each value is wrapped in single quotes with inner quotes doubled,
                            // and null or the text "null" becomes empty. Example: O'Neil, null, 5
                            // gives 'O''Neil','','5', plus a trailing comma.
                            str += "'" + (currentCol == null || currentCol.equals("null") ? "" : currentCol.replace("'", "''")) + "'" + ",";
                        }
                    }
                    String iPadValue = str;
                    Log.d("Data str......", iPadValue);
                    // Drops the trailing comma. If tblMember had only the id column, str would be
                    // empty and substring(0, -1) would throw, which the outer catch would log.
                    iPadValue = iPadValue.substring(0, iPadValue.length() - 1);
                    // Builds one member record such as #_#tblMember@@'12'@@'Ann','5'. The id comes
                    // first, between @@ markers, then the other values.
                    String memberPost = "@@" + imemberId + "@@" + iPadValue;
                    Log.d("Data New iPadValuePost......", memberPost);
                    //-----format for server---
                    memberPost = "#_#" + "tblMember" + memberPost;
                    String iPadValueOther = "";
                    int secReqTblCount = 0;
                    for (int i = 0; i < tblNamelist.size(); i++) {
                        // Every table whose name does not contain "tblMember" is checked for child
                        // rows of this member. Because of the substring test, any table named like
                        // tblMemberX is skipped too.
                        if (!tblNamelist.get(i).contains("tblMember")) {
                            queryTotalRecord = "SELECT COUNT(*) FROM " + tblNamelist.get(i) + " where ipadFlag='Y' AND iMemberId=" + imemberId;
                            Log.d("First Request Table Name List View....", queryTotalRecord);
                            try {
                                //---- Create SQloite Database Instance---------
                                dbHelper = new UprofdbHelper(context);
                                db = dbHelper.getReadableDatabase();
                                //------Create Database Cursor------
                                Cursor cData2 = db.rawQuery(queryTotalRecord, null);
                                secReqTblCount = cData2.getCount();
                            } catch (Exception e) {
                                Log.d("Exception......", e.toString());
                            }
                            Log.d("First Request Table Count....", new Integer(secReqTblCount).toString());
                            if (secReqTblCount > 0) {
                                // Child rows are matched on iMemberId, the same quoted value taken
                                // from the member's last column.
                                queryTotalRecord = "SELECT * FROM " + tblNamelist.get(i) + " where " + "iMemberId=" + imemberId + " AND ipadFlag='Y'";
                                try {
                                    //---- Create SQloite Database Instance---------
                                    dbHelper = new UprofdbHelper(context);
                                    db = dbHelper.getReadableDatabase();
                                    //------Create Database Cursor------
                                    Cursor cData2 = db.rawQuery(queryTotalRecord, null);
                                    //------Column size------
                                    int colSize2 = cData2.getColumnCount();
                                    Log.d("Query...", queryTotalRecord);
                                    if (cData2.moveToFirst()) {
                                        do {
                                            String newStr = "";
                                            for (int i2 = 0; i2 < colSize2; i2++) {
                                                String newValue = cData2.getString(i2);
                                                // Same quoting rule as for member rows, but child
                                                // rows keep all their columns, the id column
                                                // included.
                                                newStr += "'" + (newValue == null || newValue.equals("null") ? "" : newValue.replace("'", "''")) + "'" + ",";
                                                Log.d("str......", str.replace("null", ""));
                                            }
                                            //-- Format string for Newtwork--
                                            String newStr2 = newStr;
                                            newStr2 = newStr2.substring(0, newStr2.length() - 1);
                                            //-- Format string for Newtwork--
                                            Log.d("Final Data str......", newStr2);
                                            // Each child row is appended as
                                            // @_@tableName@@'v1','v2'. Example:
                                            // @_@tblNote@@'3','hi','12'.
                                            iPadValueOther += "@_@" + tblNamelist.get(i) + "@@" + newStr2;
                                            Log.d("Data New iPadValueOther......", iPadValueOther);
                                        } while (cData2.moveToNext());
                                    }
                                } catch (Exception e) {
                                    Log.d("Exception......", e.toString());
                                }
                            }
                        }
                    }
                    Log.d("Data New iPadValueOther......", iPadValuePost);
                    // Records for all members pile up in one string in cursor order, each member
                    // record followed by its child records.
                    iPadValuePost = iPadValuePost + memberPost + iPadValueOther;
                } while (cData.moveToNext());
            }
            // Closing runs only on the success path. An exception above skips it and leaves the
            // last helper open.
            close();
        } catch (Exception e) {
            Log.d("Exception......", e.toString());
        }
        Log.d("final String To Post........", iPadValuePost);
        String responseLogout = "";
        // A post is attempted only when at least one member record was built. An empty string
        // means no unsynced members, and the stage then goes straight to checkOutOthers.
        if ((!iPadValuePost.contains("null") || !iPadValuePost.contains("NULL")) && iPadValuePost.length() != 0) {
            if (isOnline(context)) {
                //---For server send logout data post request----
                String idDcomp = context.getSharedPreferences("MyUserId", Context.MODE_PRIVATE).getString("userId", null);
                Log.d("Dcomp id", idDcomp);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("ipadData", iPadValuePost));
                nameValuePairs.add(new BasicNameValuePair("loginid", idDcomp));
                try {
                    // Glob.serverRequest is used for the exchange; an empty reply or the text
                    // TimeOUT counts as failure below.
                    responseLogout = Glob.serverRequest("http://www.app.example/getIpadLogoutData_android.php?", nameValuePairs);
                } catch (ProtocolException e) {
                    e.printStackTrace();
                }
                Log.d("Logout Response1...................... ", responseLogout);
                if (responseLogout.length() == 0 || responseLogout.equalsIgnoreCase("TimeOUT")) {
                    logoutsuccess = false;
                } else {
                    logoutsuccess = true;
                    // The reply is split on #_#. Element 0, the text before the first delimiter,
                    // is skipped, and every later piece is compiled and executed as one SQL
                    // statement on the local database.
                    String[] arr = responseLogout.split("#_#");
                    List<String> stringList = Arrays.asList(arr);
                    Log.d("Update query...", stringList.toString());
                    for (int i = 1; i < stringList.size(); i++) {
                        String updateStatement = arr[i];
                        Log.d("First Query..", updateStatement);

                        //-----Updating Local Database--------
                        dbHelper = new UprofdbHelper(context);
                        db = dbHelper.getReadableDatabase();
                        // compileStatement accepts one statement only, so each server piece must
                        // be a single statement. A bad one throws here, outside any catch, and
                        // ends doInBackground.
                        SQLiteStatement statement = db.compileStatement(updateStatement);
                        statement.execute();
                        Log.d("Record Successfully Updated", "Inserted");
                        close();
                    }

                }
            } else {
                // Toast must be shown on the UI thread, because logOut runs on the AsyncTask
                // worker thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(context, "Please Check the Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                });
                finish();
            }
        }
        Log.d("tblLocalMemberId", tblLocalMemberId.toString());
        // Control passes on whether or not the post happened, so the second stage always runs.
        // tblLocalMemberId holds the same ids as tblMemberId does at this point.
        checkOutOthers(tblLocalMemberId);

    }

    //============================================== SECOND REQUEST ==============================================\\

    private void checkOutOthers(ArrayList<String> tblLocalMemberId) {
        // Turns the id list into a SQL list. Example: [5, 7] becomes (5, 7). An empty list gives
        // (), which makes the query below fail and be caught, so nothing is sent in this stage.
        String NotInList = tblLocalMemberId.toString().replace("[", "(").replace("]", ")");
        Log.d("String..", NotInList);
        // With no stored sync date, an empty string becomes the lower bound, and every text
        // LastModified compares greater than or equal to it.
        if (storeSyncDate == null) {
            storeSyncDate = "";
        } else {
            // Strips the label that logoutSuccess writes. Example: "Last Synced: " followed by a
            // MMM dd, yyyy hh:mm stamp leaves only the stamp, which the formatter below parses and
            // reformats as yyyy-MM-dd.
            String string = storeSyncDate.replace("Last Synced: ", "");
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy hh:mm");
            Date date = null;
            try {
                date = formatter.parse(string);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat formatterOut = new SimpleDateFormat("yyyy-MM-dd");
            // The field itself is overwritten, so this conversion happens once per run and later
            // readers see the yyyy-MM-dd form.
            storeSyncDate = formatterOut.format(date);
        }
        //-----Database Select Query-----
        String queryTotalRecord = "SELECT * FROM " + "sqlite_master";
        Log.d("Query Edit Note List View....", queryTotalRecord);
        //------------Get table name List in Array----------
        ArrayList<String> tblNamelist = null;
        try {
            //-----Decleare array-----
            tblNamelist = new ArrayList<String>();
            //---- Create SQloite Database Instance---------
            dbHelper = new UprofdbHelper(context);
            db = dbHelper.getReadableDatabase();
            //------Create Database Cursor------
            Cursor cData = db.rawQuery(queryTotalRecord, null);
            Log.d("Query...", queryTotalRecord);
            if (cData.moveToFirst()) {
                //----getting Table name from SqlLite Master---.
                do {
                    // Same tbl_name scan as in logOut. It is repeated because the list is local to
                    // each stage.
                    String tblName = cData.getString(2);
                    tblNamelist.add(tblName);
                } while (cData.moveToNext());
                Log.d("Data tblNamelist......", tblNamelist.toString());
            }
            close();
        } catch (Exception e) {
            Log.d("Exception......", e.toString());
        }
        // Selects members that already have a server MemberId, changed on or after the sync date,
        // and not already sent by logOut. The date is bound through the ? placeholder.
        queryTotalRecord = "SELECT * FROM " + "tblMember where ipadFlag='Y' AND LastModified >= ? AND iMemberId not in " + NotInList + " AND MemberId is not NULL AND MemberId != 0 AND MemberId !='null' AND MemberId !='NULL'";
        Log.d("Query Edit Note List View....", queryTotalRecord);
        ArrayList<String> tblLocalMemberId2 = null;
        //----Browse Value----
        String finalPost = "";
        String iPadValuePost2 = "";
        String imemberId2 = "";
        //----For Send in server----
        try {
            //----- Decleare array------
            tblLocalMemberId2 = new ArrayList<String>();
            //---- Create SQloite Database Instance---------
            dbHelper = new UprofdbHelper(context);
            db = dbHelper.getReadableDatabase();
            //------Create Database Cursor------
            Cursor cData = db.rawQuery(queryTotalRecord, new String[]{storeSyncDate});
            Log.d("Query...", queryTotalRecord);
            //------Column size------
            int ncols = cData.getColumnCount();
            Log.d("Column Count", new Integer(ncols).toString());
            if (cData.moveToFirst()) {
                do {
                    String str = "";
                    for (int i = 0; i < ncols; i++) {
                        String currentCol = cData.getString(i);
                        if (i == ncols - 1) {
                            imemberId2 = "'" + currentCol + "'";
                            tblLocalMemberId2.add(currentCol);
                            // Appended to the shared list as well, so SignOut1 also excludes
                            // members sent in this stage.
                            tblMemberId.add(currentCol);
                            Log.d("tblLocalMemberId Post 2.....", tblLocalMemberId2.toString());
                            Log.d("iMemberId Post 2.....", imemberId2);
                        } else {
                            str += "'" + (currentCol == null || currentCol.equals("null") ? "" : currentCol.replace("'", "''")) + "'" + ",";
                        }
                    }
                    String iPadValue = str;
                    Log.d("Data str......", iPadValue);
                    iPadValue = iPadValue.substring(0, iPadValue.length() - 1);
                    iPadValuePost2 = "@@" + imemberId2 + "@@" + iPadValue;
                    Log.d("iPadValuePost..", iPadValuePost2);
                    //-----format for server---
                    iPadValuePost2 = "#_#" + "tblMember" + iPadValuePost2;
                    String iPadValueOther = "";
                    int secReqTblCount = 0;
                    for (int k = 0; k < tblNamelist.size(); k++) {
                        // Tables whose names contain "tblMember" are left out, since member rows
                        // were encoded above.
                        if (tblNamelist.get(k).contains("tblMember")) {

                        } else {
                            String[] dateArg = {storeSyncDate};
                            if (tblNamelist.get(k).contains("tblCMember")) {
                                // For the tblCMember family, rows are kept only if they join to a
                                // tblMember row on MemberId. The date test uses JoinDate, not
                                // LastModified.
                                queryTotalRecord = "SELECT c.* FROM " + tblNamelist.get(k) + " c, tblMember m " + " where c.ipadFlag='Y' AND c.JoinDate >= ? AND m.MemberId = c.MemberId AND c.iMemberId=" + imemberId2;
                            } else if (tblNamelist.get(k).contains("tblRecurpattern")) {
                                queryTotalRecord = "SELECT * FROM " + tblNamelist.get(k) + " where ipadFlag='Y' ";
                                // tblRecurpattern rows are not tied to a member or a date, so the
                                // argument array is cleared to match a query with no placeholder.
                                dateArg = null;
                            } else {
                                // All other tables are filtered by this member and by LastModified
                                // on or after the sync date.
                                queryTotalRecord = "SELECT * FROM " + tblNamelist.get(k) + " where " + "iMemberId=" + imemberId2 + " AND ipadFlag='Y' AND LastModified >= ?";
                            }
                            Log.d("insert query", queryTotalRecord);
                            try {
                                //---- Create SQloite Database Instance---------
                                dbHelper = new UprofdbHelper(context);
                                db = dbHelper.getReadableDatabase();
                                //------Create Database Cursor------
                                Cursor cData2 = db.rawQuery(queryTotalRecord, dateArg);
                                secReqTblCount = cData2.getCount();
                            } catch (Exception e) {
                                Log.d("Exception......", e.toString());
                            }
                            // Runs even when the query threw. close() checks only dbHelper, which
                            // was assigned just before the query.
                            close();
                            Log.d("Sec Req Table Count....", new Integer(secReqTblCount).toString());
                            // The same three-way query choice is rebuilt here, since
                            // queryTotalRecord is reused. dateArg still holds what the count step
                            // chose.
                            if (secReqTblCount > 0) {
                                if (tblNamelist.get(k).contains("tblCMember")) {
                                    queryTotalRecord = "SELECT c.* FROM " + tblNamelist.get(k) + " c, tblMember m " + " where c.ipadFlag='Y' AND c.JoinDate >= ? AND m.MemberId = c.MemberId AND c.iMemberId=" + imemberId2;
                                } else if (tblNamelist.get(k).contains("tblRecurpattern")) {
                                    queryTotalRecord = "SELECT * FROM " + tblNamelist.get(k) + " where ipadFlag='Y' ";
                                } else {
                                    queryTotalRecord = "SELECT * FROM " + tblNamelist.get(k) + " where " + "iMemberId=" + imemberId2 + " AND ipadFlag='Y' AND LastModified >= ?";
                                }

                                try {
                                    //---- Create SQloite Database Instance---------
                                    dbHelper = new UprofdbHelper(context);
                                    db = dbHelper.getReadableDatabase();
                                    //------Create Database Cursor------
                                    Cursor cData2 = db.rawQuery(queryTotalRecord, dateArg);
                                    //------Column size------
                                    int colSize2 = cData2.getColumnCount();
                                    Log.d("Query...", queryTotalRecord);
                                    if (cData2.moveToFirst()) {
                                        do {
                                            String newStr = "";
                                            for (int i2 = 0; i2 < colSize2; i2++) {
                                                String newValue = cData2.getString(i2);
                                                newStr += "'" + (newValue == null || newValue.equals("null") ? "" : newValue.replace("'", "''")) + "'" + ",";
                                                Log.d("newStr......", newStr);
                                            }
                                            //-- Format string for Newtwork--
                                            String newStr2 = newStr;
                                            // Drops the trailing comma from the quoted value list.
                                            newStr2 = newStr2.substring(0, newStr2.length() - 1);
                                            //-- Format string for Newtwork--
                                            Log.d("Final Data str......", newStr2);
                                            // Same child encoding as in logOut: @_@table@@values.
                                            iPadValueOther += "@_@" + tblNamelist.get(k) + "@@" + newStr2;
                                            Log.d("Data New iPadValueOther.", iPadValueOther);
                                        }while (cData2.moveToNext());
                                    }
                                    close();
                                } catch (Exception e) {
                                    Log.d("Exception......", e.toString());
                                }
                            }
                        }
                    }
                    // Each member record is followed by its child records, and all members are
                    // joined into a single post.
                    finalPost = finalPost + iPadValuePost2 + iPadValueOther;
                } while (cData.moveToNext());
            }
            close();
        } catch (Exception e) {
            Log.d("Exception......", e.toString());
        }
        String responseLogout2 = "";
        Log.d("final String To Post2........", finalPost);
        if (!finalPost.contains("null") || !finalPost.contains("NULL")) {
            Log.d("final String To Post2........", finalPost);
            // Nothing is sent when no changed member was found, and logoutsuccess keeps the value
            // logOut left.
            if (finalPost.length() == 0) {

            } else {
                if (isOnline(context)) {
                    System.out.println("Final String to Post=" + finalPost);
                    String idDcomp = context.getSharedPreferences("MyUserId", Context.MODE_PRIVATE).getString("userId", null);
                    Log.d("Dcomp id", idDcomp);
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("ipadData", finalPost));
                    nameValuePairs.add(new BasicNameValuePair("loginid", idDcomp));
                    try {
                        responseLogout2 = Glob.serverRequest("http://www.app.example/getIpadLogoutData_android.php?", nameValuePairs);
                    } catch (ProtocolException e) {
                        e.printStackTrace();
                    }
                    Log.d("Logout Response2...................... ", responseLogout2);
                    // An empty or TimeOUT reply clears the flag. Otherwise the flag is kept, or
                    // set when the first stage had nothing to send.
                    if (responseLogout2.length() == 0 || responseLogout2.equalsIgnoreCase("TimeOUT")) {
                        logoutsuccess = false;
                    } else {
                        // the first push's members went through too, or it had none
                        logoutsuccess = tblLocalMemberId.size() == 0 || logoutsuccess;
                    }
                }
            }
        }
        // The third stage always runs next, on the same worker thread.
        SignOut1();
    }

    //============================================== THIRD REQUEST ==============================================\\

    private void SignOut1() {
        // Uses the shared list from both earlier stages, in the same bracket-to-parenthesis form.
        // It is applied only when the list is non-empty, because () would be invalid SQL.
        String NotInList = tblMemberId.toString().replace("[", "(").replace("]", ")");
        Log.d("String..", NotInList);
        //-----Database Select Query-----
        String queryTotalRecord = "SELECT * FROM " + "sqlite_master";
        Log.d("Query Edit Note List View....", queryTotalRecord);
        //------------Get table name List in Array----------
        ArrayList<String> tblNamelist = null;
        try {
            //-----Decleare array-----
            tblNamelist = new ArrayList<String>();
            //---- Create SQloite Database Instance---------
            dbHelper = new UprofdbHelper(context);
            db = dbHelper.getReadableDatabase();
            //------Create Database Cursor------
            Cursor cData = db.rawQuery(queryTotalRecord, null);
            Log.d("Query...", queryTotalRecord);
            if (cData.moveToFirst()) {
                //----getting Table name from SqlLite Master---.
                do {
                    String tblName = cData.getString(2);
                    // tblMember is excluded by exact name, case-insensitively. Unlike the earlier
                    // stages, tables such as tblCMember stay in the list.
                    if (!tblName.equalsIgnoreCase("tblMember")) {
                        tblNamelist.add(tblName);
                    }
                } while (cData.moveToNext());
                Log.d("Data tblNamelist......", tblNamelist.toString());
            }
            close();
        } catch (Exception e) {
            Log.d("Exception......", e.toString());
        }

        String thirdTable = "";
        String TableName = "";
        int sizeCount = 0;
        String Col_Names = "";
        for (int j = 0; j < tblNamelist.size(); j++) {
            // With no member sent earlier, all flagged rows of the table are counted.
            if (tblMemberId.size() == 0) {
                queryTotalRecord = "SELECT COUNT(*) FROM " + tblNamelist.get(j) + " where ipadFlag='Y'";
            } else {
                // Otherwise rows of members already posted are left out of the count.
                queryTotalRecord = "SELECT COUNT(*) FROM " + tblNamelist.get(j) + " where ipadFlag='Y' AND iMemberId NOT IN " + NotInList;
            }
            try {
                //---- Create SQloite Database Instance---------
                dbHelper = new UprofdbHelper(context);
                db = dbHelper.getReadableDatabase();
                //------Create Database Cursor------
                Cursor cData5 = db.rawQuery(queryTotalRecord, null);
                sizeCount = cData5.getCount();
                close();
            } catch (Exception e) {
                Log.d("Exception......", e.toString());
            }
            Log.d("Third Request Table Count....", new Integer(sizeCount).toString());
            Col_Names = "";
            //---For getting Column Names-----
            if (sizeCount > 0) {
                queryTotalRecord = "PRAGMA table_info(" + tblNamelist.get(j) + ")";
                Log.d("Query Edit Note List View....", queryTotalRecord);
                try {
                    //---- Create SQloite Database Instance---------
                    dbHelper = new UprofdbHelper(context);
                    db = dbHelper.getReadableDatabase();
                    //------Create Database Cursor------
                    Cursor cData6 = db.rawQuery(queryTotalRecord, null);
                    Log.d("Query...", queryTotalRecord);
                    Col_Names = "";
                    if (cData6.moveToFirst()) {
                        //----getting column names of the table---
                        do {
                            String columnName = cData6.getString(1);
                            // Any column whose name contains ipadFlag or iMemberId is left out of
                            // the INSERT column list. Example: id, ipadFlag, iMemberId, Title
                            // gives "id,Title,".
                            if (columnName.contains("ipadFlag") || columnName.contains("iMemberId")) {
                            } else {
                                Col_Names += columnName + ",";
                            }
                        } while (cData6.moveToNext());
                        Log.d("Data tblNamelist......", tblNamelist.toString());
                    }
                    close();
                } catch (Exception e) {
                    Log.d("Exception......", e.toString());
                }
            }
            //----END---
            if (Col_Names.trim().length() == 0) {

            } else {
                // The stored label is read again here, independent of the storeSyncDate field that
                // checkOutOthers reformatted.
                String last_sycn = context.getSharedPreferences("MyUserId", Context.MODE_PRIVATE).getString("LastSynced", null);
                Log.d("Dcomp id", "" + last_sycn);
                // A missing or empty sync date means this table is skipped, so without a previous
                // sync this stage sends nothing.
                if (last_sycn == null || last_sycn.contains("null") || last_sycn.length() == 0) {

                } else {
                    String updateString = last_sycn.replace("Last Synced: ", "");
                    Log.d("Date", updateString);
                    // This pattern has no space after the comma, so it parses a label in that
                    // exact shape.
                    SimpleDateFormat formatter = new SimpleDateFormat("MMM dd,yyyy hh:mm");
                    Date date = null;
                    try {
                        date = formatter.parse(updateString);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat formatterOut = new SimpleDateFormat("yyyy-MM-dd");
                    String finalString = formatterOut.format(date);
                    Log.d("F Date", finalString);
                    Log.d("Array tblNamelist", tblNamelist.toString());
                    Log.d("Array tblNamelist", tblNamelist.get(j));
                    // One date argument for the single ? in the first and last query branches
                    // below.
                    String[] dateArg = {finalString};
                    // Same table-family rules as in checkOutOthers, but with no per-member
                    // condition: every flagged, dated row of the table is taken.
                    if (tblNamelist.get(j).contains("tblCMember")) {
                        queryTotalRecord = "SELECT c.* FROM " + tblNamelist.get(j) + " c, tblMember m " + " where c.ipadFlag='Y' AND c.JoinDate >= ? AND m.MemberId = c.MemberId ";
                    } else if (tblNamelist.get(j).contains("tblRecurpattern")) {
                        queryTotalRecord = "SELECT * FROM " + tblNamelist.get(j) + " where ipadFlag='Y' ";
                        // No placeholder in this query, so no argument is bound.
                        dateArg = null;
                    } else {
                        queryTotalRecord = "SELECT * FROM " + tblNamelist.get(j) + " where ipadFlag='Y' AND LastModified >= ?";
                    }

                    try {
                        //---- Create SQloite Database Instance---------
                        dbHelper = new UprofdbHelper(context);
                        db = dbHelper.getReadableDatabase();
                        //------Create Database Cursor------
                        Cursor cData7 = db.rawQuery(queryTotalRecord, dateArg);
                        int colSize2 = cData7.getColumnCount();
                        Log.d("Query...", queryTotalRecord);
                        if (cData7.moveToFirst()) {
                            do {
                                String newStr = "";
                                // Values are read for all but the last two cursor columns. They
                                // are paired by position with Col_Names, which holds the columns
                                // not named ipadFlag or iMemberId.
                                for (int i2 = 0; i2 < colSize2 - 2; i2++) {
                                    String newValue = cData7.getString(i2);
                                    newStr += "'" + (newValue == null || newValue.equals("null") ? "" : newValue.replace("'", "''")) + "'" + ",";
                                    Log.d("str......", newStr);
                                }
                                // Col_Names and the value list both lose their trailing comma
                                // before being spliced into the statement.
                                String newStr2 = Col_Names.substring(0, Col_Names.length() - 1);
                                newStr = newStr.substring(0, newStr.length() - 1);
                                // Builds a full SQL statement for the server. Example: INSERT INTO
                                // tblNote (id,Title) VALUES ('3','hi').
                                String query = "INSERT INTO " + tblNamelist.get(j) + " (" + newStr2 + ") VALUES (" + newStr + ")";
                                // Each statement is prefixed with #_#, and all tables' statements
                                // are joined into one payload.
                                TableName = "#_#" + query;
                                thirdTable += TableName;
                            } while (cData7.moveToNext());
                        }
                        close();
                    } catch (Exception e) {
                        Log.d("Exception......", e.toString());
                    }
                    Log.d("final String To Post3..", thirdTable);
                }
            }
        }

        Log.d("Final send data....", thirdTable);
        String responseOut2 = "";
        // A request is made only when at least one INSERT was built, and only when a connection is
        // present.
        if (thirdTable.trim().length() != 0) {
            if (isOnline(context)) {
                String page = "http://www.app.example/get_trrIpad_data_android.php?";
                String idDcomp = context.getSharedPreferences("MyUserId", Context.MODE_PRIVATE).getString("userId", null);
                Log.d("Dcomp id", idDcomp);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("ipadData", thirdTable));
                nameValuePairs.add(new BasicNameValuePair("loginid", idDcomp));
                try {
                    responseOut2 = Glob.serverRequest(page, nameValuePairs);
                } catch (ProtocolException e) {
                    e.printStackTrace();
                }
                Log.d("Logout Response 3... ", responseOut2);
            }
        }

        // the members of the first two pushes (tblMemberId) must have gone through as well
        if (thirdTable.trim().length() != 0 && (responseOut2.trim().length() == 0 || responseOut2.equalsIgnoreCase("TimeOUT"))) {
            logoutsuccess = false;
        } else {
            // On a reply or on nothing to send, the flag is kept, or set when no member was posted
            // in the first two stages.
            logoutsuccess = tblMemberId.size() == 0 || logoutsuccess;
        }
        // When nothing was built and no reply came, the same rule is applied again; it gives the
        // same result as the branch above.
        if(responseOut2.trim().length() == 0 && thirdTable.trim().length() == 0) {
            logoutsuccess = tblMemberId.size() == 0 || logoutsuccess;
        }

        // Only a run that ends with the flag set moves on. Otherwise the progress dialog is left
        // to SigOutThr.onPostExecute.
        if (logoutsuccess) {
            downloadfile();
        }
    }

    private void downloadfile() {
        // dialog is the one SigOutThr created in onPreExecute. It is dismissed here before the
        // screen changes, and onPostExecute dismisses it again later.
        dialog.dismiss();
        // SyncDownloadfile is opened only when a connection is present. Either way this screen is
        // finished.
        if(isOnline(context)) {
            startActivity(new Intent(SyncingActivity.this, SyncDownloadfile.class));
            finish();
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(context, "Please connect to Internet.", Toast.LENGTH_SHORT).show();
                }
            });
            finish();
        }
    }

    //============================================== LOG OUT SUCCESS IF RESPONSE SUCCESSFULL ==============================================\\

    private void logoutSuccess() {
        // Drops the local logout table. The IF EXISTS clause makes this a no-op when the table is
        // absent.
        dbHelper = new UprofdbHelper(context);
        db = dbHelper.getReadableDatabase();
        //----Logout table compile-----
        SQLiteStatement dropLogout = db.compileStatement("DROP TABLE IF EXISTS logout");
        Log.d("Drop Query...", "DROP TABLE IF EXISTS logout");
        dropLogout.execute();
        Log.d("Logout Tab drop success", "Inserted");
        close();
        final Calendar c = Calendar.getInstance();
        System.out.println("Current time =&gt; " + c.getTime());
        // Writes the time in the zone set on the formatter, in MMM dd, yyyy hh:mm with a 12-hour
        // hour field and no AM/PM marker. checkOutOthers parses this same pattern after stripping
        // the label.
        SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy hh:mm");
        df.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
        String formattedDate = df.format(c.getTime());
        SharedPreferences.Editor edit_check = context.getSharedPreferences("MyUserId", Context.MODE_PRIVATE).edit();
        // The "Last Synced: " prefix is part of the stored value, and the readers strip it before
        // parsing.
        edit_check.putString("LastSynced", "Last Synced: " + formattedDate);
        edit_check.commit();
        Log.d("Last Sync Date....", formattedDate);
        Log.d("Log Out Completed..", "Completed");
        // Only the Signout flow opens LoginActivity, which receives a "value" extra.
        if(flow.equalsIgnoreCase("Signout")){
            Intent i = new Intent(context,LoginActivity.class);
            i.putExtra("value", "value");
            startActivity(i);
            finish();
        }
    }

    //---Check Internet is present or not---
    public boolean isOnline(Context context) {
        // Returns true as soon as any network reports CONNECTED. A null manager, a null array or
        // no connected entry gives false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    Log.i("Class", netInfo[i].getState().toString());
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
    }
    //----Close Database Method----

    public void close() {
        // Closes the helper and then the database handle of the most recent open. The null check
        // covers the case where no helper was ever created.
        if (dbHelper != null) {
            dbHelper.close();
            db.close();
        }
    }

    /**
     * Streams sUrl into the Data.txt file from getOutputMediaFile. It returns false when the
     * folder cannot be created or when any step throws, in which case the streams are not closed.
     */
    public boolean downloadFile(String sUrl) {
        File imageFile = getOutputMediaFile();
        if (imageFile == null) {
            Log.d("Error", "Error creating media file, check storage permissions: ");
            return false;
        }
        try {
            URL url = new URL(sUrl);
            URLConnection connection = url.openConnection();
            // Both timeouts are in milliseconds: 50 s for reads and 100 s for the connection.
            connection.setReadTimeout(50000);
            connection.setConnectTimeout(100000);
            // downloading the file
            InputStream input = connection.getInputStream();
            BufferedInputStream inStream = new BufferedInputStream(input, 1024 * 5);
            // write the inputStream to a FileOutputStream
            if (imageFile.exists()) {
                // Any earlier copy is removed before writing, so a failed download does not leave
                // the old file behind.
                imageFile.delete();
            }
            FileOutputStream fos = new FileOutputStream(imageFile);
            int read = 0;
            byte[] bytes = new byte[1024 * 5];
            // Copies in 5 KB chunks until read returns -1 at end of stream.
            while ((read = inStream.read(bytes)) != -1) {
                fos.write(bytes, 0, read);
            }
            fos.flush();
            fos.close();
            inStream.close();
            // True only after flush and both closes have run without error.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the app folder under external storage (Android/data/<package>/Files) and returns the
     * Data.txt file inside it. It returns null only when the folder does not exist and mkdirs
     * fails.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/"
                + getPackageName()
                + "/Files");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Create a media file name
        return new File(mediaStorageDir.getPath() + File.separator + "Data.txt");
    }

    /**
     * Same folder logic as getOutputMediaFile, but it returns the folder itself instead of a file
     * within it.
     */
    private File removeMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/"
                + getPackageName()
                + "/Files");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        return mediaStorageDir;
    }

    /**
     * Background task that shows a blocking spinner, asks the server for a file location,
     * downloads it, reports the result and closes the screen.
     */
    class DownloadFileThread extends AsyncTask<String, String, String> {
        /*
           * Showing Dialog
           * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(SyncingActivity.this);
            pDialog.setMessage("Downloading file from Server Please Wait....");
            pDialog.setIndeterminate(false);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            // The dialog is not cancelable, and the search key is consumed on its first press so
            // it cannot interrupt the download. Every other key goes through.
            pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                        // Don't do anything
                        return true; // Consumed
                    } else {
                        return false; // Not consumed
                    }
                }
            });

            pDialog.show();
        }

        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... params) {
            // The stored userId is appended as loginid.
            String url = "http://www.app.example/exportsqlite_video_android.php";
            url += ("?loginid=" + login_id);
            // The string Glob.justRequest returns is used as the download URL.
            String fileUrl = Glob.justRequest(url);
            downloadSuccess = downloadFile(fileUrl);
            return null;
        }

        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // dismiss the dialog after the file was downloaded
            pDialog.dismiss();
            // The screen is finished in both outcomes, and only the Toast text differs.
            if (downloadSuccess) {
                Toast.makeText(SyncingActivity.this, "Succussfully Downloaded file", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(SyncingActivity.this, "Failure Downloaded file", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Runs the whole upload chain off the UI thread behind a non-cancelable progress dialog.
     */
    class SigOutThr extends AsyncTask<String, String, String> {
        /*
           * Showing Dialog
           * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored in a field because downloadfile also dismisses it when the
            // chain succeeds.
            dialog = new ProgressDialog(SyncingActivity.this);
            dialog.setMessage("Syncing Data with Web Server Please wait...");
            dialog.setIndeterminate(false);
            // Not cancelable, so the back key cannot dismiss it while the three requests are
            // running.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The chain of logOut, checkOutOthers, SignOut1 and possibly downloadfile runs here in
            // one go.
            logOut(storeSyncDate, context, flow);
            return null;
        }
        @Override
        protected void onPostExecute(String file_url) {
            // Runs after the whole chain, including the case where downloadfile has already
            // dismissed the same dialog.
            dialog.dismiss();
        }
    }
}
