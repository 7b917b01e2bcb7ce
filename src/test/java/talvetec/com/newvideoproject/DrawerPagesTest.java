/*
 * Robolectric tests that drive the logged-in main screen's drawer and check the web pages its
 * entries open. Each test gets a fresh MainActivity from Session.login in start. The helper open
 * taps an entry, runs the main looper, checks the toolbar title and the URL the page WebView last
 * loaded, and then fetches the served page through Glob.justRequest so its content can be
 * asserted. member and sent insert the rows the reports read, and network switches the shadowed
 * connectivity state for the help test.
 */
package talvetec.com.newvideoproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The drawer's web pages: reports, profile / settings, help. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrawerPagesTest {

    /**
     * Base of every expected page URL; each URL is this plus a php page and its query, e.g. HOST +
     * "help_mobile.php?loginid=1001".
     */
    static final String HOST = "http://www.app.videoapp.example/";

    @Rule
    public Backend backend = new Backend();
    MainActivity main;

    @Before
    public void start() throws Exception {
        main = Session.login();
    }

    /** Taps a drawer entry; checks the title and the URL its WebView loaded; answers the page served there. */
    String open(int entry, String title, int webView, String url) {
        main.findViewById(entry).performClick();
        // Runs whatever the click queued on the main thread, so the title and the loaded URL are
        // checked after the click has taken effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(title, ((TextView) main.findViewById(R.id.appname)).getText().toString());
        assertEquals(url, shadowOf((WebView) main.findViewById(webView)).getLastLoadedUrl());
        return Glob.justRequest(url);
    }

    void member(int id, String name, String subscribe) throws Exception {
        backend.sql("INSERT INTO tblMember(MemberId, FirstName, Email, Subscribe, Flag, login_id) VALUES ("
                + id + ", '" + name + "', '" + name.toLowerCase() + "@mail.example', '" + subscribe + "', 'Y', '1001')");
    }

    void sent(int member, int open, int videoOpen, String login) throws Exception {
        // Every row goes to campaign 11 with status 'S'; open fills Open and videoOpen fills
        // imgOpen, and login picks the account the row belongs to.
        backend.sql("INSERT INTO tblMassEmailVideoMsgSent(CampaignId, MemberId, Status, Open, imgOpen, login_id)"
                + " VALUES (11, " + member + ", 'S', " + open + ", " + videoOpen + ", '" + login + "')");
    }

    @Test
    public void reportEntriesShowTheAccountsReports() throws Exception {
        backend.sql("INSERT INTO tblMassEmailVideoCampaign(MassEmailCampId, MassCampaign, Flag, login_id)"
                + " VALUES (11, 'Spring offer', 'Y', '1001'), (11, 'Other account', 'Y', '2002')");
        member(601, "Ann", "Y");
        member(602, "Bob", "Y");
        member(603, "Cyd", "N");
        sent(601, 1, 0, "1001");
        sent(602, 1, 1, "1001");
        sent(603, 0, 0, "1001");
        sent(601, 1, 1, "2002");   // another account's mail to a member of the same number
        main.findViewById(R.id.resourceReportBtn).performClick();

        String page = open(R.id.emailandvideoengagmentBtn, "Email & Video Engagement", R.id.pageWebView,
                HOST + "reports_mobile.php?loginid=1001&report=Engagement");
        // Only the three rows with login 1001 count: 3 sent, Open is 1 for Ann and Bob giving 2,
        // imgOpen is 1 only for Bob giving 1, and Cyd's Subscribe 'N' gives 1 unsubscribed; the
        // 2002 row for member 601 must add nothing.
        assertTrue(page, page.contains("Sent: 3, Opened: 2, Videos opened: 1, Unsubscribed: 1"));
        assertTrue(page.contains("ann@") && page.contains("bob@") && page.contains("cyd@"));
        // Campaign 11 exists for both accounts, so the other account's campaign name must not
        // appear on account 1001's page.
        assertFalse(page.contains("Other account"));

        // the other entries ask the same page for their own report
        int[] entries = {R.id.EmailOpenlistBtn, R.id.UnsubscribedBtn, R.id.videoOpenBtn};
        String[] reports = {"EmailOpen", "Unsubscribe", "VideoOpen"};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(HOST + "reports_mobile.php?loginid=1001&report=" + reports[i],
                    shadowOf((WebView) main.findViewById(R.id.pageWebView)).getLastLoadedUrl());
        }
    }

    @Test
    public void profileAndSettingsShowTheAccountsProfile() throws Exception {
        String url = HOST + "user_profile_mobile.php?loginid=1001";
        String page = open(R.id.profileBtn, "SETTINGS", R.id.pageWebView, url);
        assertTrue(page, page.contains("Dana Reyes") && page.contains("Reyes Video Marketing")
                && page.contains(Session.EMAIL));
        // The settings entry and the profile image load the same URL and serve the same page; only
        // the title differs.
        assertEquals(page, open(R.id.profileImg, "PROFILE", R.id.pageWebView, url));
    }

    void network(NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // ShadowNetworkInfo takes both a coarse and a detailed state, so CONNECTED maps to the
        // CONNECTED detail and any other state to DISCONNECTED.
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        // Both mobile and Wi-Fi are set, so no network type stays connected when the test wants to
        // be offline.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(detailed, type, 0, true, state));
        }
    }

    @Test
    public void helpNeedsAConnectionAndShowsTheHelpPage() throws Exception {
        network(NetworkInfo.State.DISCONNECTED);
        main.findViewById(R.id.syncBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please connect to Internet.", ShadowToast.getTextOfLatestToast());
        // With no connection the help page is not opened, so no page WebView exists yet.
        assertNull(main.findViewById(R.id.pageWebView));

        network(NetworkInfo.State.CONNECTED);
        String page = open(R.id.syncBtn, "HELP & SUPPORT", R.id.pageWebView, HOST + "help_mobile.php?loginid=1001");
        assertTrue(page, page.contains("Help &amp; Support") && page.contains(Session.EMAIL));
    }
}
