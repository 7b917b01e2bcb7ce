/*
 * Drives sign-out end to end through the app's screens against the Backend rule. Each test logs
 * in, edits local rows the way the app flags them for the push, taps sign out, and then checks
 * what reached the backend and what the login screen shows. Robolectric only records the
 * activities the app starts, so each test builds every screen by hand from the intent Session.next
 * returns. The second test takes the backend offline first and checks that the profile's logout
 * flag and the LastSynced preference stay as they were.
 */
package talvetec.com.newvideoproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Signing out pushes the local changes; the login screen opens prefilled. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignoutTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void signOutPushesTheChangeAndLoggingInAgainShowsIt() throws Exception {
        backend.video(1, "Original title");
        LoginActivity login = LoginScreenTest.openLogin();
        ((CheckBox) login.findViewById(R.id.rememberMe)).setChecked(true);
        // The remember-me box is checked before submitting, so the login screen is expected to
        // come back filled in after sign-out.
        Robolectric.buildActivity(LoginThread.class, Session.submit(login, Session.EMAIL, Session.PASSWORD)).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.next(MainActivity.class)).setup().get();
        // Waits for the list adapter, so the local edits below are made only after the login has
        // filled the list.
        VideoListTest.videoList(main);

        // changes made in the app, with a quote and the letters "null": the rows are flagged for the push,
        // as the settings screens and EditContact do
        SQLiteDatabase db = new UprofdbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Bound arguments keep the quote in the title from breaking the statement. Setting Flag
        // and ipadFlag to 'Y' marks the row for the push.
        db.execSQL("UPDATE tblVideos SET title = ?, LastModified = ?, Flag = 'Y', ipadFlag = 'Y' WHERE code = ?",
                new Object[]{"Dana's annulled cut", now(), "code1"});
        db.execSQL("UPDATE tblMember SET LastName = ?, LastModified = ?, ipadFlag = 'Y' WHERE MemberId = 501",
                new Object[]{"D'Annullo", now()});

        main.findViewById(R.id.signoutBtn).performClick();
        // The sign-out tap only records an intent; building Signout runs it. The backend is read
        // only after the login screen has been started.
        Robolectric.buildActivity(Signout.class, Session.next(Signout.class)).setup();
        Intent back = Session.next(LoginActivity.class);
        assertEquals("Dana's annulled cut", backend.sql("SELECT title FROM tblVideos WHERE code = 'code1'"));
        assertEquals("D'Annullo", backend.sql("SELECT LastName FROM tblMember WHERE MemberId = 501"));

        // The login screen is built from the intent Signout started, so the prefilled fields come
        // from what sign-out left behind.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        assertEquals(Session.EMAIL, ((EditText) again.findViewById(R.id.userName)).getText().toString());
        assertEquals(Session.PASSWORD, ((EditText) again.findViewById(R.id.password)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.rememberMe)).isChecked());
        // Submitting the prefilled fields without typing shows they can be used as they stand.
        again.findViewById(R.id.submit).performClick();
        Robolectric.buildActivity(LoginThread.class, Session.next(LoginThread.class)).setup();
        main = Robolectric.buildActivity(MainActivity.class, Session.next(MainActivity.class)).setup().get();
        ListView list = VideoListTest.videoList(main);
        // The login downloads the list again, so the edited title at the top comes back from the
        // backend.
        assertEquals("Dana's annulled cut", VideoListTest.title(list, 0));
    }

    @Test
    public void aPushThatFailsLeavesTheSessionNotLoggedOut() throws Exception {
        MainActivity main = Session.login();
        SQLiteDatabase db = new UprofdbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("UPDATE tblMember SET LastName = ?, LastModified = ?, ipadFlag = 'Y' WHERE MemberId = 501",
                new Object[]{"Ruiz", now()});
        // LastSynced is read before sign-out so it can be compared unchanged afterwards.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyUserId", 0);
        String lastSynced = prefs.getString("LastSynced", null);

        // the backend is out of reach when the contact is pushed; nothing else is left to send after it
        backend.reachable(false);
        // The backend is offline before sign out is tapped, so the push of the edited contact
        // fails.
        main.findViewById(R.id.signoutBtn).performClick();
        Robolectric.buildActivity(Signout.class, Session.next(Signout.class)).setup();
        Session.next(LoginActivity.class);
        // not logged out, and not synced: the next push still sends what changed since the login
        assertEquals("N", VideoSettingsTest.local("SELECT logOutFlag FROM profile WHERE id = 1"));
        assertEquals(lastSynced, prefs.getString("LastSynced", null));
    }

    /** Now, as the app writes LastModified: Mountain time text. */
    static String now() {
        // Formats the current instant as 19 characters, year-month-day then 24-hour time, in the
        // America/Denver zone whatever zone the machine uses.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("America/Denver"));
        return format.format(new Date());
    }
}
