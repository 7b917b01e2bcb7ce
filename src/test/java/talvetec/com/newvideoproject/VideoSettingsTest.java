/*
 * Exercises each settings tab of a video or of one of its profiles from the user's taps to the
 * stored rows: the VIDEO tab's resize, trim, autoplay and splash upload; the LOGO tab's logo
 * upload and custom screen; the skin and social tabs; saves the backend refuses; and the help
 * tour. The helpers seed the Backend rule's tables with profile rows and a minimal MP4 header in
 * the S3 object table, open the tabs the way a user does through MainActivity's list and profile
 * dialog, and wait on toasts or dialogs. Most saves are checked twice, once in the backend's table
 * and once in the app's own SQLite copy read by local(). The tabs are then reopened to see the
 * saved values loaded back. Tabs opened with open() have finished the VIDEO tab's size check
 * before any tap.
 */
package talvetec.com.newvideoproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The settings tabs of a video or of one of its profiles, opened from the video list's profile
 * dialog, against the backend stand-in and its S3.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked picture is shown through ImageDecoder
public class VideoSettingsTest {

    /**
     * Same rule as in VideoSettingsRulesTest; the MP4 and profile helpers write into its tables.
     */
    @Rule
    public Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        // The video every test starts from; its rows are read back by the code 'code1'.
        backend.video(1, "Spring offer");
    }

    /** A profile of a video on the backend, as manage-profile-mobile.php makes one. */
    void profile(int id, String code, String title) throws Exception {
        // Fills every column by hand, with width 600, height 339, autoplay and replay 'N' and Flag
        // 'Y'. The code ties the profile to its video. Its S3 keys later combine code and id, for
        // example code1-11. The values are spliced into the SQL text unescaped, so a title must
        // not contain a quote.
        backend.sql("INSERT INTO tblProfiles(id, code, title, url, shareIcon, thumb_url, splashImgPath, splashImgLogoPath,"
                + " splashTempPath, logoPath, logoclass, logo_opacity, width, height, autoplay, replay, CS_setCustomScreen,"
                + " CS_screen_title, CS_message1, CS_message2, CS_background_color, CS_button_color, CS_button_text_color,"
                + " CS_button_url, CS_button_text, CreatedDate, LastModified, Flag, ipadFlag, login_id) VALUES (" + id
                + ", '" + code + "', '" + title + "', '', '', '', '', '', '', '', '', '0.5', '600', '339', 'N', 'N', 'N',"
                + " '', '', '', '', '', '', '', '', '2024-03-01 10:00:00', '2024-03-01 10:00:00', 'Y', 'N', '1001')");
    }

    /** Puts an MP4 of the given picture size and length in the stand-in's S3 (moov: mvhd, trak/tkhd). */
    void videoFile(String bucket, String key, int width, int height, int seconds) throws Exception {
        // Only the boxes needed for picture size and length are written: a 216-byte moov that
        // holds a 108-byte mvhd and then a 100-byte trak with a 92-byte tkhd inside it.
        ByteBuffer mp4 = ByteBuffer.allocate(216);
        // After version/flags come the creation and modification times as zeros, a timescale of
        // 1000 and a duration of seconds * 1000; for example, 45 seconds gives 45000 ticks.
        mp4.putInt(216).put("moov".getBytes()).putInt(108).put("mvhd".getBytes())
                .putInt(0).putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000);
        // The rest of mvhd stays zero; 8 bytes of moov header plus 108 puts trak at 116.
        mp4.position(116);
        mp4.putInt(100).put("trak".getBytes()).putInt(92).put("tkhd".getBytes());
        // In tkhd, width and height are the last two fields, so they sit at 216 - 8 = 208, just
        // before the end of trak and moov.
        mp4.position(208);
        // Both are 16.16 fixed point, so 640 is stored as 640 << 16.
        mp4.putInt(width << 16).putInt(height << 16);
        // The whole buffer goes in as a hex blob literal, under the given bucket and key.
        backend.sql("INSERT INTO srv_s3_object VALUES ('" + bucket + "', '" + key + "', X'"
                + HexFormat.of().formatHex(mp4.array()) + "', 'etag', 'video/mp4', 'Fri, 01 Mar 2024 10:00:00 GMT')");
    }

    /** The colour of the picked picture. */
    static final Color PICKED = new Color(0x2E, 0x86, 0xC1);

    /** A picture file on the phone in one colour, as the picker hands it over. */
    static Uri picture(int width, int height) throws Exception {
        // Always the same cache file, so a later pick overwrites the earlier one.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, PICKED.getRGB());
        // Every pixel is PICKED, so any pixel of a scaled or recompressed copy should be close to
        // it; the logo test checks the centre.
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    /** The first column of the rows of a query on the app's database, one a line. */
    static String local(String query) {
        // Only column 0 of each row is read, which is why callers join several fields with || into
        // one column. The rows are joined with newlines, and the answer is empty when there are
        // none. The cursor and helper are closed before returning.
        UprofdbHelper helper = new UprofdbHelper(RuntimeEnvironment.getApplication());
        Cursor c = helper.getReadableDatabase().rawQuery(query, null);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            out.append(out.length() > 0 ? "\n" : "").append(c.getString(0));
        }
        c.close();
        helper.close();
        return out.toString();
    }

    /**
     * What opens the settings tabs: the settings icon of a row of the video list, then a profile of
     * its dialog (0 is "Default"). Answers the tabs' intent.
     */
    static Intent settings(MainActivity main, int video, int profile) throws Exception {
        VideoRowsTest.firstRow(main, R.id.listVideo);
        ListView list = main.findViewById(R.id.listVideo);
        // The row view for the given list position is built straight from the adapter rather than
        // found among the views on screen.
        Dialog profiles = VideoRowsTest.settings(list.getAdapter().getView(video, null, list));
        VideoRowsTest.row(profiles, profile).findViewById(R.id.profileTitle).performClick();
        // Answers the intent the profile tap started without launching it; callers build the
        // activity from it themselves.
        return Session.next(TabbedActivityForVideoSettings.class);
    }

    /** The settings tabs as the user opens them; waits until the VIDEO tab has the backend's video check. */
    static TabbedActivityForVideoSettings open(MainActivity main, int video, int profile) throws Exception {
        TabbedActivityForVideoSettings tabs = Robolectric.buildActivity(TabbedActivityForVideoSettings.class,
                settings(main, video, profile)).setup().get();
        FragmentVideo tab = tab(tabs, 0, FragmentVideo.class);
        // FragmentVideo's ratio stays empty until the backend's check of the video answers; a tap
        // before then would act without the video's size, as the offline test shows with the
        // height left unchanged.
        Backend.waitFor(() -> !tab.ratio.isEmpty());
        return tabs;
    }

    /** Taps the tab of a page and answers its fragment. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(TabbedActivityForVideoSettings tabs, int page, Class<T> type) {
        ((TabLayout) tabs.findViewById(R.id.tabs)).getTabAt(page).select();
        // Idling lets the pager create the selected page's fragment before the fragment manager is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Answers the first fragment of the class, including pages the pager keeps alive, so each
        // page's class must differ from the others.
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        // Fails the test when the page's fragment was never created.
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void toast(String text) throws Exception {
        // Only the latest toast counts, so an earlier toast with this text no longer matches once
        // another has followed it.
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The picker answers the fragment's request with a picture. */
    static void pick(TabbedActivityForVideoSettings tabs, View browse) throws Exception {
        // Granted before the tap so the browse button goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        browse.performClick();
        ShadowActivity.IntentForResult request = shadowOf(tabs).getNextStartedActivityForResult();
        // The request must be for ACTION_OPEN_DOCUMENT; the result is then handed back with
        // RESULT_OK and the URI of an 800 by 450 picture.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        shadowOf(tabs).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture(800, 450)));
    }

    @Test
    public void videoTabSavesSizeTrimPlayAndSplashOfAProfile() throws Exception {
        // A 640x360, 45-second file in the video bucket gives the tab its size ratio and the trim
        // range.
        videoFile("videoapp-1001", "video/code1.mp4", 640, 360, 45);
        // Two profiles, so the local table holds both. Dialog index 1 is the first of them, Promo
        // (id 11), and index 0 is "Default".
        profile(11, "code1", "Promo");
        profile(12, "code1", "Teaser");
        MainActivity main = Session.login();
        TabbedActivityForVideoSettings tabs = open(main, 0, 1);
        View v = tab(tabs, 0, FragmentVideo.class).getView();

        ((EditText) v.findViewById(R.id.width)).setText("480");
        // The height follows the file's ratio: 480 * 360 / 640 = 270.
        assertEquals("270", ((EditText) v.findViewById(R.id.height)).getText().toString());
        v.findViewById(R.id.resizebutton).performClick();
        toast("Video resized successfully.");
        assertEquals("480 270", backend.sql("SELECT width || ' ' || height FROM tblProfiles WHERE id = 11"));
        // Only profile 11 changed locally; 12 keeps its 600 by 339.
        assertEquals("480 270\n600 339", local("SELECT width || ' ' || height FROM tblProfiles ORDER BY id"));

        v.findViewById(R.id.trimbtn).performClick();
        AlertDialog trim = ShadowAlertDialog.getLatestAlertDialog();
        @SuppressWarnings("unchecked")
        RangeSeekBar<Integer> range = trim.findViewById(R.id.rangebar);
        // The range ends at the file's length, 45000 ticks / 1000 = 45 seconds.
        assertEquals(45, (int) range.getAbsoluteMaxValue());
        range.setSelectedMinValue(5);
        range.setSelectedMaxValue(20);
        trim.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("Video trimmed successfully.");
        // The chosen seconds are stored on the profile's row, not the video's.
        assertEquals("5 20", backend.sql("SELECT trim_start || ' ' || trim_end FROM tblProfiles WHERE id = 11"));

        ((RadioButton) v.findViewById(R.id.radioButton)).setChecked(true);
        ((RadioButton) v.findViewById(R.id.radioButton3)).setChecked(true);
        // With radioButton and radioButton3 checked, the save stores Y for both autoplay and
        // replay, in the backend and locally alike.
        v.findViewById(R.id.saveauto).performClick();
        toast("Saved successfully");
        assertEquals("Y Y", backend.sql("SELECT autoplay || ' ' || replay FROM tblProfiles WHERE id = 11"));
        assertEquals("Y Y", local("SELECT autoplay || ' ' || replay FROM tblProfiles WHERE id = 11"));

        // the picked picture is compressed, and each of its variants goes to S3 through UploadActivity;
        // its Save shows once they are ready
        assertEquals(View.GONE, v.findViewById(R.id.saveVideoSplashSetting).getVisibility());
        // Save stays hidden until a picture is picked and its uploads are done.
        pick(tabs, v.findViewById(R.id.settingBrowseBtn));
        List<Activity> uploads = new ArrayList<>();
        // Seven S3UploadActivity intents are started one after another, and each is built from the
        // next one Session records; all of them must finish before the keys are read.
        for (int i = 0; i < 7; i++) {
            uploads.add(Robolectric.buildActivity(S3UploadActivity.class, Session.next(S3UploadActivity.class)).setup().get());
        }
        Backend.waitFor(() -> uploads.stream().allMatch(Activity::isFinishing));
        // The four keys in the media bucket are named after the code and profile id, code1-11.
        assertEquals("splashImage/code1-11.jpg\nsplashImage/code1-11_play.jpg\nsplashImage/code1-11large.jpg"
                + "\nsplashImage/code1-11new.jpg", backend.sql("SELECT key FROM srv_s3_object WHERE bucket = 'mediaapp-1001'"
                + " ORDER BY key"));
        assertEquals(View.VISIBLE, v.findViewById(R.id.saveVideoSplashSetting).getVisibility());
        v.findViewById(R.id.saveVideoSplashSetting).performClick();
        toast("Splash image uploaded successfully.");
        String stem = "https://s3.amazonaws.com/mediaapp-1001/splashImage/code1-11";
        String splash = "SELECT splashImgPath || ' ' || splashImgLogoPath || ' ' || splashTempPath FROM tblProfiles WHERE id = 11";
        // splashImgPath gets the plain .jpg, splashImgLogoPath the "new" variant and
        // splashTempPath the "large" one.
        assertEquals(stem + ".jpg " + stem + "new.jpg " + stem + "large.jpg", backend.sql(splash));
        assertEquals(backend.sql(splash), local(splash));

        // Reopening the same profile shows the saved width and radio choices loaded back.
        View again = tab(open(main, 0, 1), 0, FragmentVideo.class).getView();
        assertEquals("480", ((EditText) again.findViewById(R.id.width)).getText().toString());
        assertTrue(((RadioButton) again.findViewById(R.id.radioButton)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.radioButton3)).isChecked());
        again.findViewById(R.id.trimbtn).performClick();
        // The trim range now ends at 20 - 5 = 15 seconds, the length of the trimmed video.
        assertEquals(15, (int) ((RangeSeekBar<?>) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rangebar))
                .getAbsoluteMaxValue());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        again.findViewById(R.id.resetbtn).performClick();
        toast("Video reset successfully");
        // Reset brings back the file's 640x360 and clears trim_end, which ifnull shows as 'whole'.
        assertEquals("640 360 whole", backend.sql("SELECT width || ' ' || height || ' ' || ifnull(trim_end, 'whole')"
                + " FROM tblProfiles WHERE id = 11"));
    }

    @Test
    public void videoTabSaysSoWhenTheBackendRefusesASave() throws Exception {
        videoFile("videoapp-1001", "video/code1.mp4", 640, 360, 45);
        // Profile 0 edits the video's own row.
        View v = tab(open(Session.login(), 0, 0), 0, FragmentVideo.class).getView();
        ((EditText) v.findViewById(R.id.width)).setText("500");
        // 500 * 360 / 640 = 281.25, cut down to 281.
        assertEquals("281", ((EditText) v.findViewById(R.id.height)).getText().toString());
        v.findViewById(R.id.resizebutton).performClick();
        toast("Video resized successfully.");

        // the video is deleted on the web meanwhile: the backend refuses its next resize and removal
        backend.sql("UPDATE tblVideos SET Flag = 'N' WHERE code = 'code1'");
        // The count is taken before the refused resize, to show that it adds no toast.
        int toasts = ShadowToast.shownToastCount();
        ((EditText) v.findViewById(R.id.width)).setText("400");
        v.findViewById(R.id.resizebutton).performClick();
        // The progress dialog closing marks the backend's answer.
        Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Locally the width stays 500, so the refused 400 was not written.
        assertEquals("500", local("SELECT width FROM tblVideos WHERE code = 'code1'"));
        v.findViewById(R.id.splashremove).performClick();
        // The refused removal is reported in a NiftyDialogBuilder dialog instead of a toast.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NiftyDialogBuilder
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Poor Internet Connection.", ((TextView) ShadowDialog.getLatestDialog().findViewById(
                com.gitonway.lee.niftymodaldialogeffects.lib.R.id.message)).getText().toString());
    }

    @Test
    public void logoTabUploadsTheLogoAndSavesItsPlaceAndCustomScreen() throws Exception {
        MainActivity main = Session.login();
        TabbedActivityForVideoSettings tabs = open(main, 0, 0);
        View v = tab(tabs, 1, FragmentLogo.class).getView();
        pick(tabs, v.findViewById(R.id.settingBrowseBtnlogo));
        // Waits until both the S3 object and the image_path preference exist before the object is
        // read.
        Backend.waitFor(() -> !backend.sql("SELECT key FROM srv_s3_object WHERE bucket = 'appmedia-1001'").isEmpty()
                && RuntimeEnvironment.getApplication().getSharedPreferences("VideoData", Context.MODE_PRIVATE).contains("image_path"));
        // For the video itself the logo key is code1_logo.jpg.
        assertEquals("logoImage/code1_logo.jpg", backend.sql("SELECT key FROM srv_s3_object WHERE bucket = 'appmedia-1001'"));
        BufferedImage logo = ImageIO.read(new ByteArrayInputStream(HexFormat.of().parseHex(
                backend.sql("SELECT hex(body) FROM srv_s3_object WHERE bucket = 'appmedia-1001'"))));
        // The centre pixel of the uploaded image is compared within 2 per channel, since the
        // picture is recompressed on its way up.
        Color seen = new Color(logo.getRGB(logo.getWidth() / 2, logo.getHeight() / 2));
        assertEquals(PICKED.getRed(), seen.getRed(), 2);
        assertEquals(PICKED.getGreen(), seen.getGreen(), 2);
        assertEquals(PICKED.getBlue(), seen.getBlue(), 2);

        ((Spinner) v.findViewById(R.id.logoPosition)).setSelection(2);
        ((DiscreteSeekBar) v.findViewById(R.id.opacity)).setProgress(200);
        // Position index 2 and opacity progress 200 are saved as topright and 0.78 (200 / 255 =
        // 0.784). Reopened, the bar shows 199, since 0.78 * 255 = 198.9.
        v.findViewById(R.id.checkboxcustomscreen).performClick();
        ((EditText) v.findViewById(R.id.screen_title_edittext)).setText("Spring sale");
        ((EditText) v.findViewById(R.id.msg2_edittext)).setText("Thanks for watching");
        ((EditText) v.findViewById(R.id.textonbtn_edittext)).setText("Shop now");
        ((EditText) v.findViewById(R.id.urlonbtn_edittext)).setText("www.example.com");
        v.findViewById(R.id.savecustomscreen).performClick();
        toast("Saved Successfully");
        // After the save, the pager moves on to page 2, the skin tab.
        assertEquals(2, tabs.mViewPager.getCurrentItem());
        String saved = "SELECT logoPath || ' ' || logoclass || ' ' || logo_opacity || ' ' || CS_screen_title || '/'"
                + " || CS_message2 || '/' || CS_button_text || ' ' || CS_button_url FROM tblVideos WHERE code = 'code1'";
        assertEquals("https://s3.amazonaws.com/appmedia-1001/logoImage/code1_logo.jpg topright 0.78 Spring sale/"
                + "Thanks for watching/Shop now http://www.example.com", backend.sql(saved));
        assertEquals(backend.sql(saved), local(saved));

        View again = tab(open(main, 0, 0), 1, FragmentLogo.class).getView();
        assertEquals("Top Right", ((Spinner) again.findViewById(R.id.logoPosition)).getSelectedItem());
        assertEquals(199, ((DiscreteSeekBar) again.findViewById(R.id.opacity)).getProgress());
        assertTrue(((CheckBox) again.findViewById(R.id.checkboxcustomscreen)).isChecked());
        assertEquals("Thanks for watching", ((EditText) again.findViewById(R.id.msg2_edittext)).getText().toString());
        assertEquals("http://www.example.com", ((EditText) again.findViewById(R.id.urlonbtn_edittext)).getText().toString());
    }

    @Test
    public void aProfilesLogoIsItsOwnAndTheVideosSaveKeepsItsStoredLogo() throws Exception {
        profile(11, "code1", "Promo");
        String logo = "https://s3.amazonaws.com/appmedia-1001/logoImage/";
        // the video has a logo, an opacity and a custom screen without a title
        backend.sql("UPDATE tblVideos SET logoPath = '" + logo + "code1_logo.jpg', logoclass = 'topleft',"
                + " logo_opacity = '0.78', CS_message2 = 'Thanks for watching' WHERE code = 'code1'");
        MainActivity main = Session.login();
        TabbedActivityForVideoSettings tabs = open(main, 0, 1);
        View v = tab(tabs, 1, FragmentLogo.class).getView();
        // The profile's logo key uses code and id, code1-11, so it stays apart from the video's
        // code1 logo.
        pick(tabs, v.findViewById(R.id.settingBrowseBtnlogo));
        Backend.waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("VideoData", Context.MODE_PRIVATE)
                .contains("image_path"));
        assertEquals("logoImage/code1-11_logo.jpg", backend.sql("SELECT key FROM srv_s3_object WHERE bucket = 'appmedia-1001'"));
        // the upload showed its progress until it was done
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProgressDialog && "Uploading image please wait...".equals(
                        String.valueOf(shadowOf((ProgressDialog) d).getMessage()))).findFirst().get();
        // The upload's progress dialog was shown and has since closed.
        assertFalse(progress.isShowing());
        ((Spinner) v.findViewById(R.id.logoPosition)).setSelection(1);
        v.findViewById(R.id.savecustomscreen).performClick();
        toast("Saved Successfully");
        // The profile's own row gets the new logo; the video's row keeps code1_logo.jpg, as
        // checked below.
        assertEquals(logo + "code1-11_logo.jpg", backend.sql("SELECT logoPath FROM tblProfiles WHERE id = 11"));

        // the video's own tab shows its custom screen, and a save without a new logo or opacity keeps them
        TabbedActivityForVideoSettings video = open(main, 0, 0);
        View own = tab(video, 1, FragmentLogo.class).getView();
        assertTrue(((CheckBox) own.findViewById(R.id.checkboxcustomscreen)).isChecked());
        assertEquals("Thanks for watching", ((EditText) own.findViewById(R.id.msg2_edittext)).getText().toString());
        // Saving the video's tab with the custom screen on but no new logo or opacity.
        own.findViewById(R.id.savecustomscreen).performClick();
        // No toast is awaited here; the pager reaching page 2 marks the save as done.
        Backend.waitFor(() -> video.mViewPager.getCurrentItem() == 2);
        assertEquals(logo + "code1_logo.jpg 0.78", backend.sql("SELECT logoPath || ' ' || logo_opacity FROM tblVideos"
                + " WHERE code = 'code1'"));
        // The button URL left empty is stored locally as an empty string.
        assertEquals("", local("SELECT CS_button_url FROM tblVideos WHERE code = 'code1'"));
    }

    /** Taps the positive button of the support dialog shown last, once it shows the message. */
    static void ok(String message) throws Exception {
        // Only the support AlertDialog counts, not a framework one, and only while it is showing.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the positive button does, such as opening the next screen, before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void skinTabSavesThePlayerSkinThenItsOkLeadsToSocialAndCampaign() throws Exception {
        // Called before this test opens its tab activities.
        TabShadows.allowTabActivities();
        MainActivity main = Session.login();
        TabbedActivityForVideoSettings tabs = open(main, 0, 0);
        View v = tab(tabs, 2, SettingSkin.class).getView();
        // skin2 is stored as player008_blue.swf, both in the backend and locally.
        v.findViewById(R.id.skin2).performClick();
        v.findViewById(R.id.saveVideoShareSkinSetting).performClick();
        // Ok! opens the social screen for the same video; its own Ok! the campaign screen for that video
        ok("Video skin selected successfully.");
        assertEquals("player008_blue.swf", backend.sql("SELECT player FROM tblVideos WHERE code = 'code1'"));
        assertEquals("player008_blue.swf", local("SELECT player FROM tblVideos WHERE code = 'code1'"));
        // The social screen replaces the fragment in R.id.tabcontent of the same activity.
        View share = tabs.getSupportFragmentManager().findFragmentById(R.id.tabcontent).getView();
        share.findViewById(R.id.twitshare).performClick();
        share.findViewById(R.id.saveVideoShareSkinSetting).performClick();
        ok("Social share selected successfully.");
        assertEquals("twitter", backend.sql("SELECT shareIcon FROM tblVideos WHERE code = 'code1'"));
        assertEquals("twitter", local("SELECT shareIcon FROM tblVideos WHERE code = 'code1'"));
        // The campaign screen opened after the social Ok! gets the same video code.
        CreateCampion create = (CreateCampion) CampaignsTest.manage(Session.next(ManageCampaign.class)).getCurrentActivity();
        assertEquals("code1", create.vCodeStr);

        // Reopened, radioButton2 marks the saved skin and radioButton1 is off.
        View again = tab(open(main, 0, 0), 2, SettingSkin.class).getView();
        assertTrue(((RadioButton) again.findViewById(R.id.radioButton2)).isChecked());
        assertFalse(((RadioButton) again.findViewById(R.id.radioButton1)).isChecked());

        // back on the social screen: its next save sends the boxes as they are now
        share.findViewById(R.id.twitshare).performClick();
        // Tapping twitshare again turns twitter off, so only pinterest is sent and stored.
        share.findViewById(R.id.pinterest_share).performClick();
        share.findViewById(R.id.saveVideoShareSkinSetting).performClick();
        ok("Social share selected successfully.");
        assertEquals("pinterest", backend.sql("SELECT shareIcon FROM tblVideos WHERE code = 'code1'"));
    }

    @Test
    public void skinSaveIsStoredWhenTheScreenClosesMeanwhile() throws Exception {
        // Built by hand instead of with open(), so the controller is kept for closing the screen.
        ActivityController<TabbedActivityForVideoSettings> screen = Robolectric.buildActivity(
                TabbedActivityForVideoSettings.class, settings(Session.login(), 0, 0)).setup();
        Backend.waitFor(() -> !tab(screen.get(), 0, FragmentVideo.class).ratio.isEmpty());
        View v = tab(screen.get(), 2, SettingSkin.class).getView();
        v.findViewById(R.id.skin2).performClick();
        v.findViewById(R.id.saveVideoShareSkinSetting).performClick();
        screen.pause().stop().destroy(); // the user leaves before the answer
        // The local row is updated even though the activity was destroyed before the answer came.
        Backend.waitFor(() -> "player008_blue.swf".equals(local("SELECT player FROM tblVideos WHERE code = 'code1'")));
    }

    @Test
    public void socialTabSavesTheShareIcons() throws Exception {
        MainActivity main = Session.login();
        View v = tab(open(main, 0, 0), 3, FragmentSocial.class).getView();
        v.findViewById(R.id.twitshare).performClick();
        v.findViewById(R.id.linkedin_share).performClick();
        v.findViewById(R.id.pinterest_share).performClick();
        v.findViewById(R.id.saveVideoShareSkinSetting).performClick();
        toast("Social Screen Saved Successfully");
        // A successful save opens VideoWebViewWithSetting for the same video code.
        assertEquals("code1", Session.next(VideoWebViewWithSetting.class).getStringExtra("videoCode"));
        // The chosen shares are stored joined by '#'.
        assertEquals("twitter#linkedin#pinterest", backend.sql("SELECT shareIcon FROM tblVideos WHERE code = 'code1'"));
        assertEquals("twitter#linkedin#pinterest", local("SELECT shareIcon FROM tblVideos WHERE code = 'code1'"));

        View again = tab(open(main, 0, 0), 3, FragmentSocial.class).getView();
        for (int id : new int[]{R.id.twit_check, R.id.linkedIn_check, R.id.pinterest_check}) {
            assertTrue(((CheckBox) again.findViewById(id)).isChecked());
        }
        // Facebook was never tapped, so its box stays clear.
        assertFalse(((CheckBox) again.findViewById(R.id.fb_check)).isChecked());

        // the video deleted on the web meanwhile: the first screen's next save is refused, and says so
        backend.sql("UPDATE tblVideos SET Flag = 'N' WHERE code = 'code1'");
        // The first screen's view, still held, makes the refused save.
        v.findViewById(R.id.saveVideoShareSkinSetting).performClick();
        toast(main.getString(R.string.connection_lost_msg));
    }

    @Test
    public void helpTourStepsThroughEachTabsTargetsAndCloses() throws Exception {
        MainActivity main = Session.login();
        TabbedActivityForVideoSettings tabs = open(main, 0, 0);
        int[][] targets = {
                {R.id.settingBrowseBtn, R.id.resizebutton, R.id.saveauto, R.id.trimbtn, R.id.resetbtn},
                {R.id.settingBrowseBtnlogo, R.id.opacity, R.id.logoPosition, R.id.checkboxcustomscreen},
                {R.id.radioButton1, R.id.radioButton2, R.id.radioButton3},
                {R.id.fb_check, R.id.twit_check, R.id.linkedIn_check, R.id.gplus_check}};
        Class<?>[] pages = {FragmentVideo.class, FragmentLogo.class, SettingSkin.class, FragmentSocial.class};
        // Each of the four pages has its own tour, started from the same help button.
        for (int page = 0; page < 4; page++) {
            View content = tab(tabs, page, pages[page].asSubclass(Fragment.class)).getView();
            tabs.findViewById(R.id.help).performClick();
            ShowcaseView tour = tabs.showcaseView;
            for (int target : targets[page]) {
                // Each tap moves the tour to its next target; the 200 ms idle lets the move finish
                // before its position is read.
                tour.findViewById(R.id.showcase_button).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                int[] at = new int[2];
                int[] origin = new int[2];
                View view = content.findViewById(target);
                view.getLocationInWindow(at);
                tour.getLocationInWindow(origin);
                // The showcase centre is in the tour's own coordinates: the target's window
                // position plus half its size, minus the tour's window origin.
                assertEquals(at[0] + view.getWidth() / 2 - origin[0], tour.getShowcaseX());
                assertEquals(at[1] + view.getHeight() / 2 - origin[1], tour.getShowcaseY());
            }
            // After the last target the button reads CLOSE.
            assertEquals("CLOSE", ((TextView) tour.findViewById(R.id.showcase_button)).getText().toString());
            tour.findViewById(R.id.showcase_button).performClick();
            // Two seconds lets the tour finish hiding before isShowing is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertFalse(tour.isShowing());
        }
    }
}
