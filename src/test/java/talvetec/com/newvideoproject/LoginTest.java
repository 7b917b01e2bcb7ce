package talvetec.com.newvideoproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J2: logging in downloads the account and opens the video list. */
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

        // J1: launched again with the session, the app opens the video list, not the login screen
        MainActivity relaunched = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, VideoListTest.rows(VideoListTest.videoList(relaunched)));
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent()); // only the permission request, no login screen
        }
    }
}
