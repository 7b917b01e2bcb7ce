/*
 * Robolectric test of the forgot-password screen reached from the login screen's link. The
 * Forgot_Password activity is built from the intent Session.next returns, and two addresses are
 * sent through it in turn. send records the latest dialog before clicking and waits until a
 * different one is showing, so the answer to the second send is never mistaken for the first;
 * message reads that dialog's text.
 */
package talvetec.com.newvideoproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The login screen's forgot-password text; a known and an unknown address. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ForgotPasswordTest {

    @Rule
    public Backend backend = new Backend();

    /** Sends the address; answers the dialog that shows the backend's answer. */
    static Dialog send(Forgot_Password screen, String email) throws Exception {
        // Kept so the wait below skips the dialog from an earlier send, which stays the latest
        // dialog until a new one appears.
        Dialog before = ShadowDialog.getLatestDialog();
        ((EditText) screen.findViewById(R.id.forgotPasswordEmail)).setText(email);
        screen.findViewById(R.id.forgotPasswordSend).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alertMessage)).getText().toString();
    }

    @Test
    public void forgotPasswordTellsSentOrNotFound() throws Exception {
        LoginActivity login = LoginScreenTest.openLogin();
        login.findViewById(R.id.forgotPasswordTextView).performClick();
        Forgot_Password screen = Robolectric.buildActivity(Forgot_Password.class,
                Session.next(Forgot_Password.class)).setup().get();

        Dialog notFound = send(screen, "nobody@videoapp.example");
        assertEquals("Email Address not found.", message(notFound));
        notFound.findViewById(R.id.ok).performClick();

        Dialog sent = send(screen, Session.EMAIL);
        assertEquals("Your password has been sent to your Email Address.", message(sent));
        // The known address leads to a row in srv_mail addressed to it.
        assertEquals(Session.EMAIL, backend.sql("SELECT to_email FROM srv_mail"));
        sent.findViewById(R.id.ok).performClick();
        // OK on the success dialog finishes the screen, while OK on the not-found dialog left it
        // open for the retry.
        assertTrue(screen.isFinishing());
    }
}
