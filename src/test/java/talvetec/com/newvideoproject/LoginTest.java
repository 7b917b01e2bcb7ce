package talvetec.com.newvideoproject;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J2: logging in downloads the account and opens the video list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest {

    Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend();
    }

    @After
    public void stop() {
        backend.stop();
    }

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
        Backend.waitFor(() -> main.findViewById(R.id.listVideo) != null
                && ((ListView) main.findViewById(R.id.listVideo)).getAdapter() != null);
        ListView list = main.findViewById(R.id.listVideo);
        assertEquals(2, list.getCount() - list.getFooterViewsCount());
        assertEquals(Session.EMAIL, ((TextView) main.findViewById(R.id.companyUrl)).getText().toString());
    }
}
