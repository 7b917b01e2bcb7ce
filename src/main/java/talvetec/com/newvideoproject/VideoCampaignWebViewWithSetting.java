package talvetec.com.newvideoproject;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Preview of a video campaign (extras template_path, MassEmailCampId, MassCampaign): the backend's
 * campaign preview page in a WebView, the campaign's name above it.
 */
public class VideoCampaignWebViewWithSetting extends AppCompatActivity {
    static final String CAMPAIGN_PREVIEW_URL = "http://www.app.videoapp.example/campaign_preview_mobile.php";
    WebView webView;
    TextView Titletextview;
    ImageView backbuttonarrow;
    String templatePath, massEmailCampId, massCampaign, login_id;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_campaign_web_view_with_setting);
        getSupportActionBar().hide();
        webView = (WebView) findViewById(R.id.campaignPreviewWebView);
        backbuttonarrow = (ImageView) findViewById(R.id.backbuttontab);
        Titletextview = (TextView) findViewById(R.id.appname);
        templatePath = getIntent().getStringExtra("template_path");
        massEmailCampId = getIntent().getStringExtra("MassEmailCampId");
        massCampaign = getIntent().getStringExtra("MassCampaign");
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyUserId", Context.MODE_PRIVATE);
        login_id = prefs.getString("userId", null);
        Titletextview.setText(massCampaign == null ? "CAMPAIGN PREVIEW" : massCampaign);

        backbuttonarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(pageUrl());
    }

    /** The page's address, built from the extras. */
    String pageUrl() {
        return Uri.parse(CAMPAIGN_PREVIEW_URL).buildUpon()
                .appendQueryParameter("loginid", login_id)
                .appendQueryParameter("campid", massEmailCampId)
                .appendQueryParameter("template_path", templatePath)
                .build().toString();
    }
}
