package talvetec.com.newvideoproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talvetec.com.newvideoproject.VideoSettingsTest.local;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Stream;

/** The campaign list, its search, create / edit, recipients, schedule and ManageCampaign's tour. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CampaignsTest {

    @Rule
    public Backend backend = new Backend();

    @Before
    public void start() throws Exception {
        // Called before every test because ManageCampaign's tabs host activities of their own.
        TabShadows.allowTabActivities();
    }

    /** A contact of the seed account (broker: the account, dccomp_id 501); the campaign list needs one. */
    void contact(int id, String first, String last, String email) throws Exception {
        // Values are spliced into the statement as quoted literals, so the test data holds no
        // apostrophes; login_id '1001' and BrokerId 501 tie the row to the seed account.
        backend.sql("INSERT INTO tblMember(MemberId, ParentId, FirstName, MiddleName, LastName, Email, CreatedDate,"
                + " LastModified, Flag, MemberType, Subscribe, BrokerId, ipadFlag, login_id) VALUES (" + id + ", 1, '"
                + first + "', '', '" + last + "', '" + email + "', '2024-05-01 10:00:00', '2024-05-01 10:00:00', 'Y',"
                + " 'C', 'Y', 501, 'N', '1001')");
    }

    void campaign(int id, String name, String created) throws Exception {
        // MemCampId 501 links the campaign to the seed account; CreatedDate and LastModified both
        // take the given text unchanged, so a caller can pass a date without a time.
        backend.sql("INSERT INTO tblMassEmailVideoCampaign(MassEmailCampId, MemCampId, MassCampaign, EmailSubject,"
                + " videoId, UploadedFilePath, Caption, Description, TitleCampaign, SelectedTemplate, TemplateColor,"
                + " template_path, ProfileId, CreatedDate, LastModified, Flag, ipadFlag, login_id) VALUES (" + id
                + ", 501, '" + name + "', 'About " + name + "', '', '', '', '', '', 'template2', '',"
                + " '../campaign_preview_mobile.php?loginid=1001&campid=" + id + "', 0, '" + created + "', '"
                + created + "', 'Y', 'N', '1001')");
    }

    void recipient(int member, int campaign) throws Exception {
        // Status 'A' is what the tests' active-recipient query selects; the last-sent fields hold
        // zero values.
        backend.sql("INSERT INTO tblMassEmailVideoCMember(MemberId, JoinDate, MassEmailCampId, LstMsgSntId, LstMsgSntDt,"
                + " Status, CampaignFull, MassMailSubscribe, MassMailUnSubDate, LastModified, ipadFlag, login_id) VALUES ("
                + member + ", '2024-05-02 10:00:00', " + campaign + ", '0', '0000-00-00 00:00:00', 'A', 'N', '',"
                + " '0000-00-00 00:00:00', '2024-05-02 10:00:00', 'N', '1001')");
    }

    /** Taps the drawer's campaigns entry; answers the fragment once its sync has listed (or not) the campaigns. */
    static CampionFragment openCampaigns(MainActivity main) throws Exception {
        main.findViewById(R.id.resourceBtn).performClick();
        // Idling lets the fragment transaction commit so findFragmentById finds the list; the wait
        // then covers the background sync, which ends either with an adapter or with the empty
        // image.
        shadowOf(Looper.getMainLooper()).idle();
        CampionFragment list = (CampionFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Backend.waitFor(() -> list.listview.getAdapter() != null || list.noCampaignImg.getVisibility() == View.VISIBLE);
        return list;
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        // Footer rows are left out; i goes straight to getView, which assumes the list has no
        // header views, and each call builds a fresh row from a null convertView.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            names.add(text(list.getAdapter().getView(i, null, list), R.id.campName));
        }
        return names;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The slices the row's chart draws, "label=value" in order, and its centre text. */
    static String chart(View row) {
        Object pie = row.findViewById(R.id.chart);
        // The pie's data and centre text are read through reflection; label i is paired with entry
        // i of the single data set, and each value is cast to int.
        PieData data = ReflectionHelpers.getField(pie, "data");
        StringBuilder slices = new StringBuilder();
        for (int i = 0; i < data.getXVals().size(); i++) {
            Entry entry = data.getDataSet().getEntries().get(i);
            slices.append(data.getXVals().get(i)).append('=').append((int) entry.getVal()).append(' ');
        }
        return slices.append(ReflectionHelpers.getField(pie, "centerText").toString()).toString();
    }

    /** Opens ManageCampaign from a started intent: answers it with its first tab's activity running. */
    static ManageCampaign manage(Intent intent) throws Exception {
        ManageCampaign manage = Robolectric.buildActivity(ManageCampaign.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return manage;
    }

    /** Taps a tab of ManageCampaign; answers the tab's activity. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T tab(ManageCampaign manage, int index) {
        // Clicking the tab view switches tabs as a tap would; the cast to T is unchecked, so a
        // wrong type at the call site fails only where the result is used.
        manage.tabHost.getTabWidget().getChildTabViewAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (T) manage.getCurrentActivity();
    }

    static String snackbar(Activity activity) {
        // The looper is idled first so a Snackbar requested by the last click has been added; null
        // means none is on screen.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    static void waitForToast(String text) throws Exception {
        // Only the latest toast is compared, so a matching toast followed by another one never
        // ends the wait.
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** How many handles the process holds open on the app's database file (one per open connection). */
    static long openDatabaseFiles() throws Exception {
        // Lists the descriptors under /proc/self/fd, so this works only on Linux; one closed
        // between listing and reading its link throws and is not counted, and journal files are
        // left out because their names carry a suffix.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().endsWith("TrrVideoLightDB");
                } catch (Exception gone) {
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void campaignListShowsTheCampaignsWithTheirCharts() throws Exception {
        contact(601, "Ann", "Lee", "ann@example.com");
        contact(602, "Carl", "Moss", "carl@example.com");
        campaign(11, "Spring offer", "2024-03-05 09:30:00");
        campaign(12, "Summer offer", "2024-06-10 14:00:00");
        recipient(601, 12);
        recipient(602, 12);
        // One sent row, Status 'S' with Open 1, for contact 601 in campaign 12; contact 602 has
        // none.
        backend.sql("INSERT INTO tblMassEmailVideoMsgSent(CampaignId, MemberId, Status, Open, imgOpen, LastModified,"
                + " ipadFlag, login_id) VALUES (12, 601, 'S', 1, 0, '2024-06-11 08:00:00', 'N', '1001')");
        MainActivity main = Session.login();
        ListView list = openCampaigns(main).listview;
        // Rows come newest first by creation, so the later-created campaign leads.
        assertEquals(List.of("Summer offer", "Spring offer"), names(list));
        View summer = list.getAdapter().getView(0, null, list);
        assertEquals("Jun 10, 2024", text(summer, R.id.dateTime));
        assertEquals("Not Scheduled", text(summer, R.id.scheduleddateTime));
        // The counts line up with the seed: two recipients make the total, the single
        // sent-and-opened row gives one each to Scheduled, Mail Sent and Mail Opened, and the
        // recipient without a row is the one Not Scheduled.
        assertEquals("Scheduled=1 Mail Sent=1 Mail Opened=1 Not Scheduled=1 Total Contacts: 2", chart(summer));
        View spring = list.getAdapter().getView(1, null, list);
        // The campaign without recipients shows the no-chart view instead of a pie.
        assertEquals(View.VISIBLE, spring.findViewById(R.id.notchart).getVisibility());
        // building the rows leaves no connection to the database open
        long open = openDatabaseFiles();
        // names() rebuilds every row, so any connection a row left open would raise the count.
        names(list);
        assertTrue(openDatabaseFiles() <= open);
    }

    /**
     * The "+small" qualifier adds the small screen size to the class's qualifiers, and on it the
     * rows format dates differently.
     */
    @Test
    @Config(qualifiers = "+small")
    public void aSmallScreenListsCampaignsWhoseDatesHaveAnotherForm() throws Exception {
        contact(601, "Ann", "Lee", "ann@example.com");
        // A created value with no time part is shown exactly as stored.
        campaign(11, "Spring offer", "2024-03-05");
        // The schedule keeps hours and minutes in their own columns; 14 and 30 show as 02:30 PM
        // after the stored date.
        backend.sql("INSERT INTO tblScheduleMassVideoEmail(CampaignId, MailScheduleDate, hours, minutes, timezone, Flag,"
                + " LastModified, ipadFlag, login_id) VALUES (11, '2024-06-10', '14', '30', 'America/Denver', 'Y',"
                + " '2024-06-01 10:00:00', 'N', '1001')");
        MainActivity main = Session.login();
        ListView list = openCampaigns(main).listview;
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2024-03-05", text(row, R.id.dateTime));
        assertEquals("2024-06-10 02:30 PM", text(row, R.id.scheduleddateTime));
        // The search screen is built from the intent Session.next returns and must show the dates
        // in the same forms as the list.
        main.findViewById(R.id.search).performClick();
        Search_activity_for_campaign search = Robolectric.buildActivity(Search_activity_for_campaign.class,
                Session.next(Search_activity_for_campaign.class)).setup().get();
        ((EditText) search.findViewById(R.id.editsearch)).setText("spring");
        ListView results = search.findViewById(R.id.searchlistview);
        row = results.getAdapter().getView(0, null, results);
        assertEquals("2024-03-05", text(row, R.id.dateTime));
        assertEquals("2024-06-10 02:30 PM", text(row, R.id.scheduleddateTime));
    }

    @Test
    public void listPagesTenCampaignsAtATimeAndShowsTheNoCampaignImageWhenThereAreNone() throws Exception {
        contact(601, "Ann", "Lee", "ann@example.com");
        // All twelve share one creation time; the first page holds ten, led by campaign 12, and
        // the second the remaining two.
        for (int id = 1; id <= 12; id++) {
            campaign(id, "Offer " + id, "2024-03-05 09:30:00");
        }
        MainActivity main = Session.login();
        CampionFragment fragment = openCampaigns(main);
        ListView list = fragment.listview;
        assertEquals(10, names(list).size());
        assertEquals("Offer 12", names(list).get(0));
        // Previous stays hidden on the first page and appears on the second.
        assertEquals(View.GONE, fragment.BtnPrevious.getVisibility());
        fragment.BtnNext.performClick();
        // Paging reloads in the background, hence the wait for the new count.
        Backend.waitFor(() -> names(list).size() == 2);
        assertEquals(List.of("Offer 2", "Offer 1"), names(list));
        assertEquals(View.VISIBLE, fragment.BtnPrevious.getVisibility());
        fragment.BtnPrevious.performClick();
        Backend.waitFor(() -> names(list).size() == 10);

        // a campaign is listed only while the account has a contact; the backend's answer is what is listed
        backend.sql("DELETE FROM tblMember WHERE MemberId = 601");
        // Reopening runs the sync again; with no contact left it returns nothing and the empty
        // image shows.
        CampionFragment empty = openCampaigns(main);
        assertEquals(View.VISIBLE, empty.noCampaignImg.getVisibility());
    }

    @Test
    public void searchListsTheMatchingCampaign() throws Exception {
        contact(601, "Ann", "Lee", "ann@example.com");
        campaign(11, "Spring offer", "2024-03-05 09:30:00");
        campaign(12, "Summer offer", "2024-06-10 14:00:00");
        MainActivity main = Session.login();
        openCampaigns(main);
        main.findViewById(R.id.search).performClick();
        Search_activity_for_campaign search = Robolectric.buildActivity(Search_activity_for_campaign.class,
                Session.next(Search_activity_for_campaign.class)).setup().get();
        ((EditText) search.findViewById(R.id.editsearch)).setText("spring");
        // The results are read right after setText without idling, so filtering happens as the
        // text changes; "spring" matches the capitalised name, so case is ignored.
        ListView results = search.findViewById(R.id.searchlistview);
        // The descriptor count brackets the building of the result rows, as in the list test.
        long open = openDatabaseFiles();
        assertEquals(List.of("Spring offer"), names(results));
        assertTrue(openDatabaseFiles() <= open);
        ((EditText) search.findViewById(R.id.editsearch)).setText("winter");
        assertEquals(View.VISIBLE, search.findViewById(R.id.noResultimg).getVisibility());
    }

    /** The add button's ManageCampaign, on its CREATE tab. */
    static CreateCampion addCampaign(MainActivity main) throws Exception {
        CampionFragment list = openCampaigns(main);
        list.add.performClick();
        // The first tab's activity is CreateCampion, which is why this cast holds.
        return (CreateCampion) manage(Session.next(ManageCampaign.class)).getCurrentActivity();
    }

    static void fill(CreateCampion create, String name, String subject, RadioButton template) {
        ((EditText) create.findViewById(R.id.campionName)).setText(name);
        ((EditText) create.findViewById(R.id.emailSubject)).setText(subject);
        // A null template leaves the radio buttons as they are, so an edit keeps the stored
        // choice.
        if (template != null) {
            template.performClick();
        }
        create.findViewById(R.id.createCampionBtn).performClick();
    }

    @Test
    public void createThenEditACampaign() throws Exception {
        contact(601, "Ann", "Lee", "ann@example.com");
        MainActivity main = Session.login();
        CreateCampion create = addCampaign(main);
        fill(create, "Autumn offer", "Fresh videos", create.findViewById(R.id.template3));
        waitForToast("Campaign created successfully.");
        // The backend row is read as one joined string, checking name, subject and template in a
        // single comparison.
        assertEquals("Autumn offer|Fresh videos|template3", backend.sql("SELECT MassCampaign || '|' || EmailSubject"
                + " || '|' || SelectedTemplate FROM tblMassEmailVideoCampaign WHERE login_id = '1001'"));
        String id = backend.sql("SELECT MassEmailCampId FROM tblMassEmailVideoCampaign");
        // The same campaign, under the id the backend gave it, must also be in the app's database.
        assertEquals("Autumn offer", local("SELECT MassCampaign FROM tblMassEmailVideoCampaign WHERE MassEmailCampId = " + id));
        WebView editor = create.findViewById(R.id.webviewforWEBEditor);
        // The editor page is addressed with the seed account's login id and the new campaign's id.
        assertEquals("http://www.app.videocampaign.example/tinymceditor_mobile.php?loginid=1001&campId=" + id,
                shadowOf(editor).getLastLoadedUrl());
        // the editor page as the WebView reports it: a redirect starts two loads and finishes one
        // (on a phone a created WebView lets CookieSyncManager.getInstance() answer; Robolectric asks for this)
        CookieSyncManager.createInstance(create);
        WebViewClient client = shadowOf(editor).getWebViewClient();
        client.onPageStarted(editor, "http://www.app.videocampaign.example/tinymceditor_mobile.php", null);
        client.onPageStarted(editor, "http://www.app.videocampaign.example/tinymceditor_mobile.php?campId=" + id, null);
        client.onPageFinished(editor, "http://www.app.videocampaign.example/tinymceditor_mobile.php?campId=" + id);
        // After two starts and one finish, no ProgressDialog may still be showing.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
        // a window the page opens closes when it links back to the editor's site; a link without a host is taken too
        WebView.WebViewTransport transport = editor.new WebViewTransport();
        // onCreateWindow hands the new WebView back through the transport inside the message,
        // which is where the popup is read from.
        shadowOf(editor).getWebChromeClient().onCreateWindow(editor, false, true,
                Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        WebView popup = transport.getWebView();
        assertFalse(client.shouldOverrideUrlLoading(popup, "http://www.app.videocampaign.example/campaign_preview_mobile.php"));
        // Returning false for the editor's own site and clearing mWebviewPop is how the popup's
        // close is checked.
        assertNull(create.mWebviewPop);
        assertTrue(client.shouldOverrideUrlLoading(editor, "mailto:ann@example.com"));

        ListView list = openCampaigns(main).listview;
        assertEquals(List.of("Autumn offer"), names(list));
        // The row's edit button opens ManageCampaign for this campaign, picked up through
        // Session.next.
        list.getAdapter().getView(0, null, list).findViewById(R.id.editManageCampaign).performClick();
        CreateCampion edit = (CreateCampion) manage(Session.next(ManageCampaign.class)).getCurrentActivity();
        assertEquals("Fresh videos", ((EditText) edit.findViewById(R.id.emailSubject)).getText().toString());
        assertTrue(((RadioButton) edit.findViewById(R.id.template3)).isChecked());
        // The name stays the same and the template is null, so only the subject changes.
        fill(edit, "Autumn offer", "Fresh videos, new prices", null);
        // The wait ends once the local subject differs, after which both stores must hold the new
        // text.
        Backend.waitFor(() -> !local("SELECT EmailSubject FROM tblMassEmailVideoCampaign").equals("Fresh videos"));
        assertEquals("Fresh videos, new prices", local("SELECT EmailSubject FROM tblMassEmailVideoCampaign"));
        assertEquals("Fresh videos, new prices", backend.sql("SELECT EmailSubject FROM tblMassEmailVideoCampaign"));
    }

    @Test
    public void createChecksTheFormAndRefusesAnExistingName() throws Exception {
        contact(601, "Ann", "Lee", "ann@example.com");
        campaign(11, "Spring offer", "2024-03-05 09:30:00");
        backend.video(1, "Spring video");
        // Giving campaign 11 the video makes the edit opened below load its code.
        backend.sql("UPDATE tblMassEmailVideoCampaign SET videoId = '1'");
        MainActivity main = Session.login();
        // a campaign with a video opened before: the new one still starts without a video
        assertEquals("code1", ((CreateCampion) editCampaign(main, 0).getCurrentActivity()).vCodeStr);
        CreateCampion create = addCampaign(main);
        assertEquals("", create.vidStr);
        RadioButton template = create.findViewById(R.id.template1);
        // Template is checked first, even before the name clash; then the empty name; then the
        // subject, where a single space counts as empty.
        fill(create, "Spring offer", "Fresh videos", null);
        assertEquals("Please Select Template.", snackbar(create));
        fill(create, "", "Fresh videos", template);
        assertEquals("Please Enter Campaign Name.", snackbar(create));
        fill(create, "Spring offer", " ", template);
        assertEquals("Please Enter Subject.", snackbar(create));
        // A name differing only in case is still refused as existing, and the backend keeps its
        // one campaign.
        fill(create, "spring OFFER", "Fresh videos", template);
        waitForToast("Campaign is already exists. ");
        assertEquals("1", backend.sql("SELECT count(*) FROM tblMassEmailVideoCampaign"));
        // the Message section waits for a created campaign
        create.findViewById(R.id.buttonMessage).performClick();
        assertEquals("Please create campaign and then visit message tab ", ShadowToast.getTextOfLatestToast());
    }

    /** The campaign's ManageCampaign, opened from its row's edit button. */
    static ManageCampaign editCampaign(MainActivity main, int row) throws Exception {
        ListView list = openCampaigns(main).listview;
        list.getAdapter().getView(row, null, list).findViewById(R.id.editManageCampaign).performClick();
        return manage(Session.next(ManageCampaign.class));
    }

    static List<String> items(ListView list) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each item's toString is the full name, a blank line and the email in brackets, as
            // the expected lists show.
            items.add(list.getAdapter().getItem(i).toString());
        }
        return items;
    }

    @Test
    public void recipientsAreSelectedAndRemoved() throws Exception {
        contact(601, "Ann", "Lee", "ann@example.com");
        contact(602, "Carl", "Moss", "carl@example.com");
        contact(603, "Dora", "Finch", "dora@example.com");
        campaign(11, "Spring offer", "2024-03-05 09:30:00");
        MainActivity main = Session.login();
        SelectContactForCampaign contacts = tab(editCampaign(main, 0), 1);
        ListView list = contacts.findViewById(R.id.contactList);
        // Contacts are listed by descending MemberId, 603 down to 601.
        assertEquals(List.of("Dora Finch\n\n(dora@example.com)", "Carl Moss\n\n(carl@example.com)",
                "Ann Lee\n\n(ann@example.com)"), items(list));
        // Positions 0 and 2 are contacts 603 and 601; once the first menu item selects them they
        // leave this list, leaving 602.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        contacts.findViewById(R.id.material_design_floating_action_menu_item1).performClick();
        waitForToast("Contact(s) selected successfully.");
        assertEquals(List.of("Carl Moss\n\n(carl@example.com)"), items(list));
        String active = "SELECT MemberId FROM tblMassEmailVideoCMember WHERE MassEmailCampId = 11 AND Status = 'A'"
                + " ORDER BY MemberId";
        // The active recipients must match on the backend and in the local database.
        assertEquals("601\n603", backend.sql(active));
        assertEquals("601\n603", local(active));

        // The selected filter lists the two chosen contacts; removing position 0, contact 603,
        // leaves 601 active on both sides.
        contacts.findViewById(R.id.selected).performClick();
        assertEquals(List.of("Dora Finch\n\n(dora@example.com)", "Ann Lee\n\n(ann@example.com)"), items(list));
        list.performItemClick(null, 0, 0);
        contacts.findViewById(R.id.material_design_floating_action_menu_item4).performClick();
        waitForToast("Contact(s) Removed successfully.");
        assertEquals(List.of("Ann Lee\n\n(ann@example.com)"), items(list));
        assertEquals("601", backend.sql(active));
        assertEquals("601", local(active));

        // Back on the not-selected filter, the quick add creates a contact whose backend id is
        // looked up by email and type 'C' and then found locally with the typed name.
        contacts.findViewById(R.id.notselected).performClick();
        quickAdd(contacts, "Eve", "Stone", "eve@example.com");
        assertEquals("Contact Added successfully.", ShadowToast.getTextOfLatestToast());
        String id = backend.sql("SELECT MemberId FROM tblMember WHERE Email = 'eve@example.com' AND MemberType = 'C'");
        assertEquals("Eve Stone", local("SELECT FirstName || ' ' || LastName FROM tblMember WHERE MemberId = " + id));
    }

    /** The CONTACT tab's quick add: its dialog filled in and submitted. */
    private static void quickAdd(SelectContactForCampaign contacts, String first, String last, String email) {
        contacts.findViewById(R.id.material_design_floating_action_menu_item2).performClick();
        // The dialog opened by the second menu item is taken as the latest one shown.
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.qfirstName)).setText(first);
        ((TextView) add.findViewById(R.id.qlastName)).setText(last);
        ((TextView) add.findViewById(R.id.qeMail)).setText(email);
        add.findViewById(R.id.addContactDialogBtn).performClick();
    }

    @Test
    public void nextShowsNoEmptyPageAfterExactlyTenContacts() throws Exception {
        // Exactly ten contacts, which fill one page.
        for (int id = 601; id <= 610; id++) {
            contact(id, "Ann" + id, "Lee", "ann" + id + "@example.com");
        }
        campaign(11, "Spring offer", "2024-03-05 09:30:00");
        MainActivity main = Session.login();
        SelectContactForCampaign contacts = tab(editCampaign(main, 0), 1);
        ListView list = contacts.findViewById(R.id.contactList);
        assertEquals(10, items(list).size());
        // ten contacts fill one page: next stays on it
        contacts.findViewById(R.id.nextContactList).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Next leaves the page as it was, still led by contact 610.
        assertEquals(10, items(list).size());
        assertEquals("Ann610 Lee\n\n(ann610@example.com)", items(list).get(0));
    }

    @Test
    public void savesThatDoNotReachTheBackendAreNotShownAsDone() throws Exception {
        contact(601, "Ann", "Lee", "ann@example.com");
        campaign(11, "Spring offer", "2024-03-05 09:30:00");
        MainActivity main = Session.login();
        ManageCampaign manage = editCampaign(main, 0);
        CreateCampion create = (CreateCampion) manage.getCurrentActivity();
        fill(create, "Spring offer", "Fresh videos", null);
        // With the backend reachable the first save succeeds; editing an existing campaign reports
        // it with the created toast too.
        waitForToast("Campaign created successfully.");
        // the backend goes out of reach: the next save is not reported as saved
        int toasts = ShadowToast.shownToastCount();
        // Points the proxy at a closed port, so every later request fails to connect.
        backend.reachable(false);
        fill(create, "Spring offer", "Fresh videos, new prices", null);
        VideoSettingsTest.ok("Please connect to Internet..");
        // No toast was added and the local subject is unchanged, so the failed save is not
        // recorded as done.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals("Fresh videos", local("SELECT EmailSubject FROM tblMassEmailVideoCampaign"));

        // nor is a recipient chosen or a contact added
        SelectContactForCampaign contacts = tab(manage, 1);
        ((ListView) contacts.findViewById(R.id.contactList)).performItemClick(null, 0, 0);
        contacts.findViewById(R.id.material_design_floating_action_menu_item1).performClick();
        // The alert text is checked by VideoSettingsTest.ok, and no recipient reaches the local
        // database.
        VideoSettingsTest.ok("Sorry unable to select contact. Because of Poor Internet Connection.");
        assertEquals("", local("SELECT MemberId FROM tblMassEmailVideoCMember"));
        quickAdd(contacts, "Eve", "Stone", "eve@example.com");
        // The quick add fails with this toast and writes no local contact.
        assertEquals("Sorry! Contact(s) Not selected Successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("", local("SELECT MemberId FROM tblMember WHERE Email = 'eve@example.com'"));
    }

    @Test
    public void scheduleStoresTheScheduleAndTheListShowsIt() throws Exception {
        contact(601, "Ann", "Lee", "ann@example.com");
        campaign(11, "Spring offer", "2024-03-05 09:30:00");
        recipient(601, 11);
        MainActivity main = Session.login();
        ManageCampaign manage = editCampaign(main, 0);
        ScheduleCampaign schedule = tab(manage, 2);
        // The date is thirty days from today and every expected string is formatted from the same
        // Calendar, so the test holds whatever day it runs.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 30);
        schedule.findViewById(R.id.selectSheduleDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button applies the date; idling delivers its result before the time picker
        // is opened.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        schedule.findViewById(R.id.selectSheduleTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) schedule.findViewById(R.id.selectTimeZone)).setSelection(4);
        // Spinner position 4 is stored as America/Denver, as the backend check below shows.
        schedule.findViewById(R.id.scheduleBtn).performClick();
        waitForToast("Campaign scheduled successfully.");
        // A successful schedule finishes ManageCampaign.
        assertTrue(manage.isFinishing());
        // The backend keeps the date with seconds and the zone after it; the single recipient gets
        // a sent row with Status 'S'.
        String when = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 14:30:00";
        assertEquals(when + " America/Denver", backend.sql("SELECT MailScheduleDate || ' ' || timezone"
                + " FROM tblScheduleMassVideoEmail WHERE CampaignId = 11"));
        assertEquals("601", backend.sql("SELECT MemberId FROM tblMassEmailVideoMsgSent WHERE CampaignId = 11 AND Status = 'S'"));

        ListView list = openCampaigns(main).listview;
        View row = list.getAdapter().getView(0, null, list);
        // The list shows the scheduled time in 12-hour form after the month-day-year date.
        assertEquals(new SimpleDateFormat("MMM dd, yyyy").format(day.getTime()) + " 02:30 PM",
                text(row, R.id.scheduleddateTime));

        // the SCHEDULE tab opened again shows the stored schedule
        View again = ((ScheduleCampaign) tab(editCampaign(main, 0), 2)).getWindow().getDecorView();
        // Reopened, the tab shows the date as day-month-year, the time, and the same spinner
        // position.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(day.getTime()), text(again, R.id.selecetdDate));
        assertEquals("02:30 PM", text(again, R.id.selectedTime));
        assertEquals(4, ((Spinner) again.findViewById(R.id.selectTimeZone)).getSelectedItemPosition());
    }

    @Test
    public void scheduleWithoutRecipientsIsRefused() throws Exception {
        contact(601, "Ann", "Lee", "ann@example.com");
        campaign(11, "Spring offer", "2024-03-05 09:30:00");
        MainActivity main = Session.login();
        ScheduleCampaign schedule = tab(editCampaign(main, 0), 2);
        // With no recipient the tab refuses in a Snackbar, and nothing is stored on the backend.
        schedule.findViewById(R.id.scheduleBtn).performClick();
        assertEquals("Please select Contact(s) to schedule campaign.", snackbar(schedule));
        assertEquals("", backend.sql("SELECT CampaignId FROM tblScheduleMassVideoEmail"));
    }

    @Test
    public void helpTourShowsEachTabsStepsAndCloses() throws Exception {
        contact(601, "Ann", "Lee", "ann@example.com");
        campaign(11, "Spring offer", "2024-03-05 09:30:00");
        recipient(601, 11);
        MainActivity main = Session.login();
        ListView list = openCampaigns(main).listview;
        list.getAdapter().getView(0, null, list).findViewById(R.id.editManageCampaign).performClick();
        // The controller is built here rather than through manage() so a configuration change can
        // be applied to the running activity.
        ActivityController<ManageCampaign> controller = Robolectric.buildActivity(ManageCampaign.class,
                Session.next(ManageCampaign.class)).setup();
        // the phone joins another country's network (the screen keeps running) before any tour was asked for
        Configuration network = new Configuration(controller.get().getResources().getConfiguration());
        // Only the mobile country code changes.
        network.mcc = 234;
        controller.configurationChange(network);
        ManageCampaign manage = controller.get();
        String[] titles = {"Create Campaign", "Select Contact", "Schedule Campaign"};
        // Each pass switches to tab i, asks for help, checks the tour's title read through
        // reflection and its CLOSE button, then closes it.
        for (int i = 0; i < titles.length; i++) {
            tab(manage, i);
            manage.findViewById(R.id.help).performClick();
            ShowcaseView tour = manage.showcaseView;
            assertTrue(tour.isShowing());
            Object text = ReflectionHelpers.getField(tour, "textDrawer");
            assertEquals(titles[i], ReflectionHelpers.getField(text, "titleString").toString());
            assertEquals("CLOSE", ((TextView) tour.findViewById(R.id.showcase_button)).getText().toString());
            tour.findViewById(R.id.showcase_button).performClick();
            // Idling two seconds of clock time lets the tour's hide complete before isShowing is
            // checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertFalse(tour.isShowing());
        }
    }
}
