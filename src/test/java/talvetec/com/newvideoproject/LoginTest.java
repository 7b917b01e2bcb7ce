package talvetec.com.newvideoproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

/** Logging in downloads the account and opens the video list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void wrongPasswordShowsTheInvalidCredentialsDialog() throws Exception {
        LoginActivity login = LoginScreenTest.openLogin();
        ((EditText) login.findViewById(R.id.userName)).setText(Session.EMAIL);
        ((EditText) login.findViewById(R.id.password)).setText("not-the-password");
        login.findViewById(R.id.submit).performClick();
        // the progress dialog comes first; the answer's dialog follows it
        Backend.waitFor(() -> {
            TextView message = ShadowDialog.getLatestDialog() == null ? null
                    : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            return message != null && message.getText().toString().equals("Invalid Username or Password");
        });
    }

    @Test
    public void goodLoginListsTheAccountsVideos() throws Exception {
        backend.video(1, "Spring offer");
        backend.video(2, "Summer offer");
        MainActivity main = Session.login();
        assertEquals(2, VideoListTest.rows(VideoListTest.videoList(main)));
        assertEquals("Dana Reyes", ((TextView) main.findViewById(R.id.name)).getText().toString().trim());
        assertEquals(Session.EMAIL, ((TextView) main.findViewById(R.id.companyUrl)).getText().toString());

        // launched again with the session, the app opens the video list, not the login screen
        MainActivity relaunched = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, VideoListTest.rows(VideoListTest.videoList(relaunched)));
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent()); // only the permission request, no login screen
        }
    }

    @Test
    public void changesThatCouldNotBeSentStayUntilTheNextLoginSendsThem() throws Exception {
        backend.video(1, "Original title");
        MainActivity main = Session.login();
        VideoListTest.videoList(main);
        // a change made in the app, dated as the sign-out dates its sync (Central time)
        SimpleDateFormat now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        now.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
        SQLiteDatabase db = new UprofdbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("UPDATE tblVideos SET title = ?, LastModified = ?, Flag = 'Y', ipadFlag = 'Y' WHERE code = ?",
                new Object[]{"Dana's annulled cut", now.format(new Date()), "code1"});

        // signed out while the backend can't be reached: the change is not sent
        backend.reachable(false);
        main.findViewById(R.id.signoutBtn).performClick();
        Robolectric.buildActivity(Signout.class, Session.next(Signout.class)).setup();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, Session.next(LoginActivity.class)).setup().get();

        // the next login is answered, then the connection drops before the change is sent
        backend.reachable(true);
        ((EditText) login.findViewById(R.id.userName)).setText(Session.EMAIL);
        ((EditText) login.findViewById(R.id.password)).setText(Session.PASSWORD);
        login.findViewById(R.id.submit).performClick();
        for (long end = System.currentTimeMillis() + 20000; login.response_Email_Password == null
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        backend.reachable(false);
        Backend.waitFor(() -> {
            TextView message = ShadowDialog.getLatestDialog() == null ? null
                    : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            return message != null && message.getText().toString().equals("Please connect to Internet.");
        });
        assertEquals("Dana's annulled cut", VideoSettingsTest.local("SELECT title FROM tblVideos WHERE code = 'code1'"));

        // online again, the login sends the change before it replaces the database
        backend.reachable(true);
        login.findViewById(R.id.submit).performClick();
        Session.next(LoginThread.class);
        assertEquals("Dana's annulled cut", backend.sql("SELECT title FROM tblVideos WHERE code = 'code1'"));
    }
}
