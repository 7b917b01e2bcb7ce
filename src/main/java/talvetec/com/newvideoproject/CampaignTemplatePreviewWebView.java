package talvetec.com.newvideoproject;

/**
 * Preview of the video e-mail template of a video (extras VideoId, Vcode, loginID): the
 * backend's template page in a WebView.
 */
public class CampaignTemplatePreviewWebView extends WebPageActivity {

    @Override
    String pageTitle() {
        return "TEMPLATE PREVIEW";
    }

    @Override
    String pageUrl() {
        return page("campaign_template_preview_mobile.php", getIntent().getStringExtra("loginID"))
                .appendQueryParameter("videoid", getIntent().getStringExtra("VideoId"))
                .appendQueryParameter("vcode", getIntent().getStringExtra("Vcode"))
                .build().toString();
    }
}
