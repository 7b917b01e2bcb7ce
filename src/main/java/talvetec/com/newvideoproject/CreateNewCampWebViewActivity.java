package talvetec.com.newvideoproject;

/**
 * New campaign for a video (extras VideoId, Vcode, loginID): the backend's create-campaign page
 * in a WebView.
 */
public class CreateNewCampWebViewActivity extends WebPageActivity {

    @Override
    String pageTitle() {
        return "CREATE CAMPAIGN";
    }

    @Override
    String pageUrl() {
        return page("create_campaign_mobile.php", getIntent().getStringExtra("loginID"))
                .appendQueryParameter("videoid", getIntent().getStringExtra("VideoId"))
                .appendQueryParameter("vcode", getIntent().getStringExtra("Vcode"))
                .build().toString();
    }
}
