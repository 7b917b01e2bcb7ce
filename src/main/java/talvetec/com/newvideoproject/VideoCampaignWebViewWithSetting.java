package talvetec.com.newvideoproject;

/**
 * Preview of a video campaign (extras template_path, MassEmailCampId, MassCampaign): the backend's
 * campaign preview page in a WebView, the campaign's name above it.
 */
public class VideoCampaignWebViewWithSetting extends WebPageActivity {

    @Override
    String pageTitle() {
        String massCampaign = getIntent().getStringExtra("MassCampaign");
        return massCampaign == null ? "CAMPAIGN PREVIEW" : massCampaign;
    }

    @Override
    String pageUrl() {
        return page("campaign_preview_mobile.php", loginId())
                .appendQueryParameter("campid", getIntent().getStringExtra("MassEmailCampId"))
                .appendQueryParameter("template_path", getIntent().getStringExtra("template_path"))
                .build().toString();
    }
}
