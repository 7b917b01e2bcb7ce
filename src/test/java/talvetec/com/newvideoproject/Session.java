package talvetec.com.newvideoproject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Logs in through the app's own screens, as a user would, against the backend stand-in. */
public class Session {

    public static final String EMAIL = "owner@videoapp.example";
    public static final String PASSWORD = "owner123";

    /** The next activity the app started, checked by class. */
    public static Intent next(Class<?> expected) throws Exception {
        final Intent[] started = new Intent[1];
        Backend.waitFor(() -> {
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // an implicit intent, such as the permission request, is not a screen of the app
            return started[0] != null && started[0].getComponent() != null;
        });
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Types the credentials on the login screen and submits them; answers the LoginThread intent. */
    public static Intent submit(LoginActivity login, String email, String password) throws Exception {
        ((EditText) login.findViewById(R.id.userName)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.submit).performClick();
        return next(LoginThread.class);
    }

    /** From the launcher to the video list: answers the MainActivity that shows it. */
    public static MainActivity login() throws Exception {
        LoginActivity login = LoginScreenTest.openLogin();
        Intent thread = submit(login, EMAIL, PASSWORD);
        Robolectric.buildActivity(LoginThread.class, thread).setup();
        Intent main = next(MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }
}
