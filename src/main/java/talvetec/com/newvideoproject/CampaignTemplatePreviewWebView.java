package talvetec.com.newvideoproject;

import android.content.Context;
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
 * Preview of the video e-mail template of a video (extras VideoId, Vcode, loginID): the
 * backend's template page in a WebView.
 */
public class CampaignTemplatePreviewWebView extends AppCompatActivity {
    static final String TEMPLATE_PREVIEW_URL = "http://www.app.videoapp.example/campaign_template_preview_mobile.php";
    WebView webView;
    TextView Titletextview;
    ImageView backbuttonarrow;
    String videoId, vcode, login_id;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_template_preview_web_view);
        getSupportActionBar().hide();
        webView = (WebView) findViewById(R.id.templatePreviewWebView);
        backbuttonarrow = (ImageView) findViewById(R.id.backbuttontab);
        Titletextview = (TextView) findViewById(R.id.appname);
        videoId = getIntent().getStringExtra("VideoId");
        vcode = getIntent().getStringExtra("Vcode");
        login_id = getIntent().getStringExtra("loginID");
        Titletextview.setText("TEMPLATE PREVIEW");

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
        return Uri.parse(TEMPLATE_PREVIEW_URL).buildUpon()
                .appendQueryParameter("loginid", login_id)
                .appendQueryParameter("videoid", videoId)
                .appendQueryParameter("vcode", vcode)
                .build().toString();
    }
}
