/*
 * Covers the icons on a video row in the main list adapter (VideoListViewAdapter) and the search
 * adapter (VideoListViewSearchAdapter): play, profile settings, preview and campaign. start seeds
 * video 1 with url video/code1.mp4 and profile 5 "Promo", so the profile dialog reads
 * "Default,Promo" with Promo at position 1. Each adapter keeps its profile dialog in a static
 * setingAlert field. nextDialog waits for that field to hold a new dialog that is showing, which
 * is how a test knows the dialog was rebuilt after an add. Started activities are read from the
 * application's shadow and built by hand from their intents.
 */
package talvetec.com.newvideoproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The icons of a video row, from the video list and from the search screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoRowsTest {

    @Rule
    public Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        backend.video(1, "Spring offer");
        // The row's url is set so that play and preview have a video key to use.
        backend.sql("UPDATE tblVideos SET url = 'video/code1.mp4' WHERE id = 1");
        profile(5, "Promo");
    }

    void profile(int id, String title) throws Exception {
        // Inserts a live profile (Flag 'Y') for video code1 and login 1001. The title is placed
        // between single quotes, so it must not contain one.
        backend.sql("INSERT INTO tblProfiles(id, code, title, url, autoplay, replay, CreatedDate, LastModified, Flag,"
                + " ipadFlag, login_id) VALUES (" + id + ", 'code1', '" + title + "', 'video/code1.mp4', 'Y', 'N',"
                + " '2024-03-02 10:00:00', '2024-03-02 10:00:00', 'Y', 'N', '1001')");
    }

    /** Logs in and answers the first row of the video list, bound by its adapter. */
    static android.view.View firstRow(Activity screen, int listId) throws Exception {
        // Waits for the list and its adapter, whichever screen holds them.
        Backend.waitFor(() -> screen.findViewById(listId) != null
                && ((ListView) screen.findViewById(listId)).getAdapter() != null);
        ListView list = screen.findViewById(listId);
        // Drains every activity start recorded so far, such as the main screen's own. After this,
        // started() returns only what the next tap opened.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        // Binds position 0 into a new view whose icons the tests then tap.
        return list.getAdapter().getView(0, null, list);
    }

    static Intent started() {
        // Returns null when nothing has been started since the last read.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The dialog the list's adapter shows next (its static setingAlert), once it is up. */
    static Dialog nextDialog(Dialog before) throws Exception {
        // Watches the main list adapter's field; the search adapter's dialogs go through the
        // Callable overload.
        return nextDialog(() -> VideoListViewAdapter.setingAlert, before);
    }

    static Dialog nextDialog(Callable<Dialog> shown, Dialog before) throws Exception {
        // The identity check against before skips a dialog left from an earlier open, and
        // isShowing skips one built but not yet shown. call() runs on every check, so a change in
        // the field is seen.
        Backend.waitFor(() -> shown.call() != null && shown.call() != before && shown.call().isShowing());
        return shown.call();
    }

    static ListAdapter profiles(Dialog dialog) {
        return ((ListView) dialog.findViewById(R.id.profileName)).getAdapter();
    }

    static String titles(Dialog dialog) {
        ListAdapter adapter = profiles(dialog);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Joins the profile button texts with commas; two rows give "Default,Promo".
            out.append(i == 0 ? "" : ",").append(((Button) row(dialog, i).findViewById(R.id.profileTitle)).getText());
        }
        return out.toString();
    }

    static android.view.View row(Dialog dialog, int i) {
        ListView list = dialog.findViewById(R.id.profileName);
        // Returns a new view on each call, so each read reflects the adapter's current data.
        return list.getAdapter().getView(i, null, list);
    }

    /** Opens the profile dialog from the settings icon; answers it. */
    static Dialog settings(android.view.View videoRow) throws Exception {
        // The field is read before the tap, so the dialog that tap opens can be told apart from
        // it.
        Dialog before = VideoListViewAdapter.setingAlert;
        videoRow.findViewById(R.id.videoSetting).performClick();
        return nextDialog(before);
    }

    static Search_activity_for_Video search(String text) throws Exception {
        // Logs in, waits for the list, then taps search. firstRow's drain leaves the search
        // screen's intent as the one started() returns.
        MainActivity main = Session.login();
        firstRow(main, R.id.listVideo);
        main.findViewById(R.id.search).performClick();
        Search_activity_for_Video search =
                Robolectric.buildActivity(Search_activity_for_Video.class, started()).setup().get();
        ((EditText) search.findViewById(R.id.editsearch)).setText(text);
        return search;
    }

    /** Types a name in the new-profile dialog and taps Add. */
    static void addProfile(Dialog profiles, String name) {
        profiles.findViewById(R.id.newProfile).performClick();
        // The name dialog is the latest one shown, on top of the profile dialog.
        Dialog named = ShadowDialog.getLatestDialog();
        ((EditText) named.findViewById(R.id.new_profile_name)).setText(name);
        named.findViewById(R.id.addProfile1).performClick();
    }

    /** Taps a profile row's delete button and answers Yes. */
    static void deleteProfile(Dialog profiles, int i) {
        row(profiles, i).findViewById(R.id.deleteProfileBtn).performClick();
        // button1 of the confirmation dialog is its Yes answer.
        ShadowDialog.getLatestDialog().findViewById(com.gitonway.lee.niftymodaldialogeffects.lib.R.id.button1)
                .performClick();
    }

    String localProfiles() {
        // Reads the app's local copy of the profiles, ordered by id, to compare with the dialog
        // and the backend.
        return VideoSettingsTest.local("SELECT title FROM tblProfiles ORDER BY id");
    }

    /** The page a web screen loaded, with the address it loaded it from. */
    static String page(Activity screen, int webViewId, String expectedUrl) {
        // Checks the address the WebView loaded, then fetches the page again from that address.
        String url = shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadedUrl();
        assertEquals(expectedUrl, url);
        return Glob.justRequest(url);
    }

    @Test
    public void tappingAThumbnailPlaysTheVideo() throws Exception {
        firstRow(Session.login(), R.id.listVideo).findViewById(R.id.videoThumbnail).performClick();
        Intent play = started();
        // Playing hands the S3 file to another app with ACTION_VIEW and the MP4 type.
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://s3.amazonaws.com/videohost-1001/video/code1.mp4", play.getDataString());
        assertEquals("video/mp4", play.getType());
    }

    @Test
    public void profilesAreListedAddedDeletedAndOpened() throws Exception {
        android.view.View videoRow = firstRow(Session.login(), R.id.listVideo);
        Dialog dialog = settings(videoRow);
        assertEquals("Default,Promo", titles(dialog));

        addProfile(dialog, "Summer");
        // Adding rebuilds the profile dialog, so the new one is awaited with the old one as
        // before.
        dialog = nextDialog(dialog);
        assertEquals("Default,Promo,Summer", titles(dialog));
        // The new profile is live on the backend for video code1.
        assertEquals("Y", backend.sql("SELECT Flag FROM tblProfiles WHERE title = 'Summer' AND code = 'code1'"));

        deleteProfile(dialog, 2);
        Backend.waitFor(() -> "Profile Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The backend keeps the deleted row with Flag 'N'. The local copy drops it, and the dialog
        // is back to two entries.
        assertEquals("N", backend.sql("SELECT Flag FROM tblProfiles WHERE title = 'Summer'"));
        assertEquals("Promo", localProfiles());
        assertEquals("Default,Promo", titles(dialog));

        row(dialog, 1).findViewById(R.id.profileTitle).performClick();
        Intent tabs = started();
        assertEquals(TabbedActivityForVideoSettings.class.getName(), tabs.getComponent().getClassName());
        assertEquals("code1", tabs.getStringExtra("videoCode"));
        // pid 5 is the id start gave to Promo.
        assertEquals("5", tabs.getStringExtra("pid"));
    }

    @Test
    public void profileNamesAreCheckedBeforeAndByTheBackend() throws Exception {
        Dialog dialog = settings(firstRow(Session.login(), R.id.listVideo));
        String[][] refused = {
                {"", "Please Enter Profile Name."},
                {"Promo!", "Special Characters are not allowed."},
                {"Default", "Please Enter Profile Name other than (default)."},
        };
        for (String[] name : refused) {
            // These three names are refused on the device, so each toast is read straight after
            // the tap without waiting.
            addProfile(dialog, name[0]);
            assertEquals(name[1], ShadowToast.getTextOfLatestToast());
        }
        addProfile(dialog, "promo");
        // A case-only variant of Promo passes the local checks but is refused by the backend, so
        // the toast needs a wait. Neither the backend nor the local table gains a row.
        Backend.waitFor(() -> "Profile Name is already exists.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", backend.sql("SELECT count(*) FROM tblProfiles WHERE lower(title) = 'promo'"));
        assertEquals("Promo", localProfiles());
    }

    @Test
    public void defaultStaysAndProfilesGoneFromTheBackendLeaveTheList() throws Exception {
        profile(6, "Old");
        android.view.View videoRow = firstRow(Session.login(), R.id.listVideo);
        // Old is retired on the backend after login but before the dialog opens. The dialog and
        // the local table both leave it out, so both follow the backend at the time the dialog
        // opens.
        backend.sql("UPDATE tblProfiles SET Flag = 'N' WHERE id = 6");
        Dialog dialog = settings(videoRow);
        assertEquals("Default,Promo", titles(dialog));
        assertEquals("Promo", localProfiles());

        deleteProfile(dialog, 0);
        // Position 0 is Default; deleting it is refused with a toast, and it stays in the list.
        assertEquals("Default profile cannot be deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals("Default,Promo", titles(dialog));
    }

    @Test
    public void aRowDrawnWhileAProfileIsDeletedLeavesTheOtherRowsListed() throws Exception {
        profile(6, "Summer");
        MainActivity main = Session.login();
        Dialog dialog = settings(firstRow(main, R.id.listVideo));
        deleteProfile(dialog, 1);
        // A row is drawn right after the Yes tap, so the adapter binds while the delete is in
        // progress. The list must still settle at the two remaining profiles.
        row(dialog, 0);  // the list draws a row while the delete runs
        Backend.waitFor(() -> profiles(dialog).getCount() == 2);
        assertEquals("Default,Summer", titles(dialog));

        main.findViewById(R.id.search).performClick();
        Search_activity_for_Video search = Robolectric.buildActivity(Search_activity_for_Video.class,
                Session.next(Search_activity_for_Video.class)).setup().get();
        ((EditText) search.findViewById(R.id.editsearch)).setText("Spring");
        Dialog before = VideoListViewSearchAdapter.setingAlert;
        firstRow(search, R.id.searchlistview).findViewById(R.id.videoSetting).performClick();
        // The search adapter keeps its own static setingAlert, so the wait watches that field
        // instead.
        Dialog found = nextDialog(() -> VideoListViewSearchAdapter.setingAlert, before);
        // Promo was deleted above, so position 1 is now Summer, and only Default remains
        // afterwards.
        deleteProfile(found, 1);
        row(found, 0);
        Backend.waitFor(() -> profiles(found).getCount() == 1);
        assertEquals("Default", titles(found));
    }

    @Test
    public void previewShowsTheVideoWithTheChosenProfile() throws Exception {
        firstRow(Session.login(), R.id.listVideo).findViewById(R.id.videoPreview).performClick();
        Dialog before = VideoListViewAdapter.setingAlert;
        // The preview icon opens a choice dialog, and BtnOnlyVideo leads on to the profile dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.BtnOnlyVideo).performClick();
        Dialog dialog = nextDialog(before);
        row(dialog, 1).findViewById(R.id.profileTitle).performClick();
        Intent intent = started();
        // Picking Promo at position 1 passes pid 5 to the preview screen.
        assertEquals("5", intent.getStringExtra("pid"));
        VideoWebViewWithSetting preview = Robolectric.buildActivity(VideoWebViewWithSetting.class, intent).setup().get();
        assertEquals("Spring offer", ((TextView) preview.findViewById(R.id.appname)).getText().toString());
        String html = page(preview, R.id.pageWebView,
                "http://www.app.videoapp.example/video_preview_mobile.php?loginid=1001&vcode=code1&pid=5");
        // The page carries the profile's name and the autoplay 'Y' that profile seeded.
        assertTrue(html, html.contains("<h1>Spring offer</h1>") && html.contains("Profile: Promo")
                && html.contains("autoplay") && html.contains("videoapp-1001/video/code1.mp4"));
    }

    @Test
    public void templatePreviewShowsTheRowsVideo() throws Exception {
        backend.video(2, "Summer offer");
        Activity main = Session.login();
        firstRow(main, R.id.listVideo);
        ListView list = main.findViewById(R.id.listVideo);
        android.view.View second = list.getAdapter().getView(1, null, list);
        // Binding position 0 after position 1 checks that the second row's preview tap still uses
        // its own video, not the row bound last.
        list.getAdapter().getView(0, null, list);  // the list binds the first row after it
        // Position 1 holds video 1, the older of the two.
        assertEquals("Spring offer", ((TextView) second.findViewById(R.id.videoName)).getText().toString());
        second.findViewById(R.id.videoPreview).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.BtnVideoEmailTemplate).performClick();
        Intent intent = started();
        assertEquals("code1", intent.getStringExtra("Vcode"));
        CampaignTemplatePreviewWebView template =
                Robolectric.buildActivity(CampaignTemplatePreviewWebView.class, intent).setup().get();
        String html = page(template, R.id.pageWebView,
                "http://www.app.videoapp.example/campaign_template_preview_mobile.php?loginid=1001&videoid=1&vcode=code1");
        assertTrue(html, html.contains("<h1>Spring offer</h1>") && html.contains("From: Dana Reyes"));
    }

    @Test
    public void campaignIconOpensTheNewCampaignPageForTheVideo() throws Exception {
        firstRow(Session.login(), R.id.listVideo).findViewById(R.id.videoCampaign).performClick();
        Intent intent = started();
        CreateNewCampWebViewActivity create =
                Robolectric.buildActivity(CreateNewCampWebViewActivity.class, intent).setup().get();
        String html = page(create, R.id.pageWebView,
                "http://www.app.videoapp.example/create_campaign_mobile.php?loginid=1001&videoid=1&vcode=code1");
        // The form on the page carries video id 1.
        assertTrue(html, html.contains("Video: Spring offer") && html.contains("name=\"vid\" value=\"1\""));
    }

    @Test
    public void searchRowsPlayPreviewAndStartACampaignTheSameWay() throws Exception {
        android.view.View row = firstRow(search("Spring"), R.id.searchlistview);
        row.findViewById(R.id.videoThumbnail).performClick();
        // The search row's play tap opens the S3 file for the same code.
        assertEquals("https://s3.amazonaws.com/videoapp-1001/video/code1.mp4", started().getDataString());

        row.findViewById(R.id.videoCampaign).performClick();
        Intent campaign = started();
        assertEquals(CreateNewCampWebViewActivity.class.getName(), campaign.getComponent().getClassName());
        // The extras are joined with slashes, so one assertion checks the id, the code and the
        // login together.
        assertEquals("1/code1/1001", campaign.getStringExtra("VideoId") + "/" + campaign.getStringExtra("Vcode")
                + "/" + campaign.getStringExtra("loginID"));

        row.findViewById(R.id.videoPreview).performClick();
        Dialog type = ShadowDialog.getLatestDialog();
        type.findViewById(R.id.BtnVideoEmailTemplate).performClick();
        Intent template = started();
        assertEquals(CampaignTemplatePreviewWebView.class.getName(), template.getComponent().getClassName());
        assertEquals("1/code1", template.getStringExtra("VideoId") + "/" + template.getStringExtra("Vcode"));

        Dialog before = VideoListViewSearchAdapter.setingAlert;
        type.findViewById(R.id.BtnOnlyVideo).performClick();
        Dialog dialog = nextDialog(() -> VideoListViewSearchAdapter.setingAlert, before);
        row(dialog, 1).findViewById(R.id.profileTitle).performClick();
        // Choosing a profile closes the dialog before the preview opens.
        assertTrue(!dialog.isShowing());
        Intent preview = started();
        assertEquals("code1/5/Spring offer", preview.getStringExtra("videoCode") + "/"
                + preview.getStringExtra("pid") + "/" + preview.getStringExtra("title"));
    }

    @Test
    public void searchRowsManageProfilesTheSameWay() throws Exception {
        android.view.View row = firstRow(search("Spring"), R.id.searchlistview);
        Dialog before = VideoListViewSearchAdapter.setingAlert;
        row.findViewById(R.id.videoSetting).performClick();
        Dialog dialog = nextDialog(() -> VideoListViewSearchAdapter.setingAlert, before);
        assertEquals("Default,Promo", titles(dialog));

        addProfile(dialog, "Summer");
        // The rebuilt dialog replaces the static field, so the previous dialog serves as the
        // before value.
        dialog = nextDialog(() -> VideoListViewSearchAdapter.setingAlert, dialog);
        assertEquals("Default,Promo,Summer", titles(dialog));

        deleteProfile(dialog, 2);
        Backend.waitFor(() -> "Profile Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("N", backend.sql("SELECT Flag FROM tblProfiles WHERE title = 'Summer'"));
        assertEquals("Default,Promo", titles(dialog));

        row(dialog, 1).findViewById(R.id.profileTitle).performClick();
        Intent tabs = started();
        assertEquals(TabbedActivityForVideoSettings.class.getName(), tabs.getComponent().getClassName());
        assertEquals("code1/5", tabs.getStringExtra("videoCode") + "/" + tabs.getStringExtra("pid"));
    }

    /** The search screen opened from the video list of a logged-in main screen, with a text typed. */
    static Search_activity_for_Video search(Activity main, String text) {
        main.findViewById(R.id.search).performClick();
        Search_activity_for_Video search =
                Robolectric.buildActivity(Search_activity_for_Video.class, started()).setup().get();
        ((EditText) search.findViewById(R.id.editsearch)).setText(text);
        return search;
    }

    static String date(android.view.View videoRow) {
        return ((TextView) videoRow.findViewById(R.id.videoDateTime)).getText().toString();
    }

    @Test
    public void aDayWithoutTimeAndNoSplashImageStillDrawTheRows() throws Exception {
        // Both a date without a time and a missing splash image must still go through the list and
        // search row binding.
        backend.sql("UPDATE tblVideos SET CreatedDate = '2024-03-02', splashImgPath = NULL WHERE id = 1");
        MainActivity main = Session.login();
        // The bare date is shown as stored.
        assertEquals("2024-03-02", date(firstRow(main, R.id.listVideo)));
        android.view.View row = firstRow(search(main, "Spring"), R.id.searchlistview);
        assertEquals("2024-03-02", date(row));
        // With no splash image, the thumbnail falls back to the splash_default drawable.
        assertEquals(R.drawable.splash_default, shadowOf(((ImageView) row.findViewById(R.id.videoThumbnail))
                .getDrawable()).getCreatedFromResId());
    }

    static int requestThreads() {
        int threads = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Counts live Volley NetworkDispatcher threads. Each started RequestQueue adds its
            // own, so a rising count shows that rows created new queues.
            threads += thread instanceof com.android.volley.NetworkDispatcher && thread.isAlive() ? 1 : 0;
        }
        return threads;
    }

    @Test
    public void rowsDrawnAgainStartNoMoreRequestThreads() throws Exception {
        MainActivity main = Session.login();
        firstRow(main, R.id.listVideo);
        Search_activity_for_Video search = search(main, "Spring");
        firstRow(search, R.id.searchlistview);
        // The count is taken after both lists have loaded, so only the extra binds below can
        // change it.
        int threads = requestThreads();
        ListView[] lists = {main.findViewById(R.id.listVideo), search.findViewById(R.id.searchlistview)};
        for (ListView list : lists) {
            // Binds row 0 of each list three more times, each time with no recycled view.
            for (int i = 0; i < 3; i++) {
                list.getAdapter().getView(0, null, list);
            }
        }
        assertEquals(threads, requestThreads());
    }
}
