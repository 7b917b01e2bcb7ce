package talvetec.com.newvideoproject;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): `mvn test -Dtest=AppStart`. Starts the backend stand-in, launches the
 * launcher activity as the host does, types the seed account's login as a user would, and saves a
 * PNG of each screen shown to target/screens/. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Rule
    public Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        backend.video(1, "Spring offer");
        backend.video(2, "Summer sale");
    }

    static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Draws the decor view at its laid-out size, so the activity must already be set up; the
        // quality of 100 has no effect because PNG is lossless.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void run() throws Exception {
        // The launcher activity is built first, as the host would start it, before the login
        // screen is taken from Session.
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, Session.next(LoginActivity.class)).setup().get();
        // The number prefixes keep the saved files in the order the screens appeared.
        save(login, "1-login");
        ((EditText) login.findViewById(R.id.userName)).setText(Session.EMAIL);
        ((EditText) login.findViewById(R.id.password)).setText(Session.PASSWORD);
        login.findViewById(R.id.submit).performClick();
        LoginThread thread = Robolectric.buildActivity(LoginThread.class, Session.next(LoginThread.class)).setup().get();
        save(thread, "2-download");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.next(MainActivity.class)).setup().get();
        VideoListTest.videoList(main);
        save(main, "3-videos");
    }
}
