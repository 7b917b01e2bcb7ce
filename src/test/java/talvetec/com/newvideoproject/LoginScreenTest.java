/*
 * Robolectric tests of the app's launch path and the login form's input checks. openLogin launches
 * MainActivity with no session, expects the next started intent to carry "blank" in its value
 * extra, and builds LoginActivity from that same intent. submit fills the email and password
 * fields, clicks submit, runs the main looper and returns the snackbar's text, or null when no
 * snackbar is shown.
 */
package talvetec.com.newvideoproject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The start (the session gate) and the login's input checks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginScreenTest {

    static LoginActivity openLogin() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = Session.next(LoginActivity.class);
        assertEquals("blank", next.getStringExtra("value"));
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    @Test
    public void launcherWithoutSessionOpensTheLoginScreen() throws Exception {
        LoginActivity login = openLogin();
        assertEquals("V 1.15", ((TextView) login.findViewById(R.id.versionTextView)).getText().toString());
    }

    static String submit(LoginActivity login, String mail, String password) {
        ((EditText) login.findViewById(R.id.userName)).setText(mail);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = login.findViewById(android.support.design.R.id.snackbar_text);
        // A missing snackbar yields null, so a case that shows none fails as an unequal value
        // instead of throwing.
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void inputChecksShowTheirSnackbars() throws Exception {
        LoginActivity login = openLogin();
        assertEquals("Please Enter Details.", submit(login, "", ""));
        // Each later case uses a freshly opened login screen, so a snackbar left over from the
        // previous submit can't be read as this case's answer.
        assertEquals("Please Enter Password.", submit(openLogin(), "someone@videoapp.example", ""));
        assertEquals("Please Enter Email.", submit(openLogin(), "", "secret"));
        assertEquals("Please Enter Valid Email Address.", submit(openLogin(), "not-an-address", "secret"));
    }
}
