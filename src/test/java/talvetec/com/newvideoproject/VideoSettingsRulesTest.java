/*
 * Drives the VIDEO and LOGO settings tabs under Robolectric against the Backend rule's database,
 * typing bad input and checking which Snackbar text each tap brings up. Every check taps a button
 * through snackbar(), which idles the main looper and then walks the window's view tree for a
 * snackbar text view it has not reported before. Because of the seen set, a Snackbar still on
 * screen from an earlier tap is skipped, so each call answers only the newest one. The tabs are
 * opened with VideoSettingsTest's static helpers, so the video seeded in start() is the one the
 * list shows.
 */
package talvetec.com.newvideoproject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/** The input checks of the settings tabs: the VIDEO tab's width, the LOGO tab's logo and custom screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoSettingsRulesTest {

    /**
     * The tabs read and write this rule's tables; start() seeds a video into it, and the tests
     * read rows back with sql().
     */
    @Rule
    public Backend backend = new Backend();
    /**
     * Holds the snackbar text views already answered. It compares by identity rather than equals,
     * so two distinct views are always told apart; without it a Snackbar left over from an earlier
     * tap would be answered again.
     */
    final Set<View> seen = Collections.newSetFromMap(new IdentityHashMap<>());

    @Before
    public void start() throws Exception {
        // Seeds video 1 titled "Spring offer", which the assertions later read back by the code
        // 'code1'.
        backend.video(1, "Spring offer");
    }

    /** Taps the button and answers the text of the Snackbar it shows, or null when it shows none. */
    String snackbar(Activity activity, View button) {
        button.performClick();
        // Runs the work the click posted, so the Snackbar is in the view tree before the search
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        return newSnackbar(activity.getWindow().getDecorView());
    }

    String newSnackbar(View view) {
        // A view matches only when seen.add succeeds, that is, when it was not answered before;
        // otherwise the depth-first search goes on into the other children.
        if (view.getId() == android.support.design.R.id.snackbar_text && seen.add(view)) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = newSnackbar(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        // Null means no fresh Snackbar anywhere below this view, which the valid-width step
        // asserts.
        return null;
    }

    /**
     * Throws ClassCastException when the id names a view that is not an EditText.
     */
    static void type(View content, int id, String text) {
        ((EditText) content.findViewById(id)).setText(text);
    }

    /**
     * new char[times] is all '\0', and each of those becomes 'a'; for example, repeat(151) gives
     * 151 letters, one past the 150 limit checked below.
     */
    static String repeat(int times) {
        return new String(new char[times]).replace('\0', 'a');
    }

    @Test
    public void widthMustBeFrom300To720() throws Exception {
        // Video 0 with profile 0 ("Default") opens the video's own settings; page 0 is
        // FragmentVideo.
        TabbedActivityForVideoSettings tabs = VideoSettingsTest.open(Session.login(), 0, 0);
        View v = VideoSettingsTest.tab(tabs, 0, FragmentVideo.class).getView();
        View resize = v.findViewById(R.id.resizebutton);
        // Both sides of the range are probed: empty asks for a width, 299 and 721 get the same
        // range message, and 720, the top value, is accepted with no Snackbar.
        type(v, R.id.width, "");
        assertEquals("Please enter width.", snackbar(tabs, resize));
        type(v, R.id.width, "299");
        assertEquals("Please enter width between 300 to 720.", snackbar(tabs, resize));
        type(v, R.id.width, "721");
        assertEquals("Please enter width between 300 to 720.", snackbar(tabs, resize));
        type(v, R.id.width, "720");
        assertEquals(null, snackbar(tabs, resize));
        VideoSettingsTest.toast("Video resized successfully.");
        // The backend row holds the accepted width as text.
        assertEquals("720", backend.sql("SELECT width FROM tblVideos WHERE code = 'code1'"));
    }

    @Test
    public void widthTypedBeforeTheVideosSizeIsKnownLeavesTheHeight() throws Exception {
        Intent settings = VideoSettingsTest.settings(Session.login(), 0, 0);
        // Going offline after the intent is built but before the tabs start makes the video's size
        // check fail, so the tabs show the connection toast.
        backend.reachable(false); // from here on
        TabbedActivityForVideoSettings tabs = Robolectric.buildActivity(TabbedActivityForVideoSettings.class, settings)
                .setup().get();
        View v = VideoSettingsTest.tab(tabs, 0, FragmentVideo.class).getView();
        VideoSettingsTest.toast("Please connect to Internet.");
        type(v, R.id.width, "480");
        // With no known size, the height stays 339 instead of being derived from the typed 480.
        assertEquals("339", ((EditText) v.findViewById(R.id.height)).getText().toString());
    }

    @Test
    public void logoTabChecksTheLogoAndTheCustomScreen() throws Exception {
        // A second video with a logo path and a position. Below, list index 0 behaves as the video
        // with a logo and index 1 as the one without.
        backend.video(2, "Summer offer");
        backend.sql("UPDATE tblVideos SET logoPath = 'https://s3.amazonaws.com/appmedia-1001/logoImage/code2_logo.jpg',"
                + " logoclass = 'topleft' WHERE code = 'code2'");
        MainActivity main = Session.login();
        TabbedActivityForVideoSettings tabs = VideoSettingsTest.open(main, 1, 0);
        View v = VideoSettingsTest.tab(tabs, 1, FragmentLogo.class).getView();
        View save = v.findViewById(R.id.savecustomscreen);
        Spinner position = v.findViewById(R.id.logoPosition);

        // Picking a position (index 1) while there is no logo asks for the logo first.
        position.setSelection(1);
        assertEquals("Please select logo ", snackbar(tabs, save));
        position.setSelection(0);
        // Turning the custom screen on makes its fields mandatory. Each later step fixes the
        // reported field and uncovers the next check, in this order: message 2 blank, message 2
        // over 150, message 1 over 200, special characters in the button text, button URL blank,
        // bad URL, then button text blank.
        v.findViewById(R.id.checkboxcustomscreen).performClick();
        assertEquals("Message#2 field should not be blank.", snackbar(tabs, save));
        type(v, R.id.msg2_edittext, repeat(151));
        assertEquals("Message#2 should not be greater than 150 characters", snackbar(tabs, save));
        type(v, R.id.msg2_edittext, "Thanks for watching");
        type(v, R.id.msg1_edittext, repeat(201));
        assertEquals("Message#1 should not be greater than 200 characters", snackbar(tabs, save));
        // Message 1 may be empty; only its length is limited.
        type(v, R.id.msg1_edittext, "");
        type(v, R.id.textonbtn_edittext, "Shop now!");
        assertEquals("Special Characters not allowed in Text on button", snackbar(tabs, save));
        type(v, R.id.textonbtn_edittext, "Shop now");
        assertEquals("Url on button field should not be blank.", snackbar(tabs, save));
        type(v, R.id.urlonbtn_edittext, "not a url");
        assertEquals("Please Enter Valid URL", snackbar(tabs, save));
        // Clearing the button text while a URL is set shows that the text is required too.
        type(v, R.id.textonbtn_edittext, "");
        assertEquals("Text on button field should not be blank.", snackbar(tabs, save));

        TabbedActivityForVideoSettings withLogo = VideoSettingsTest.open(main, 0, 0);
        View logo = VideoSettingsTest.tab(withLogo, 1, FragmentLogo.class).getView();
        ((Spinner) logo.findViewById(R.id.logoPosition)).setSelection(0);
        // Where a logo exists, position index 0 is refused as no position chosen.
        assertEquals("Please select logo position.", snackbar(withLogo, logo.findViewById(R.id.savecustomscreen)));
    }
}
