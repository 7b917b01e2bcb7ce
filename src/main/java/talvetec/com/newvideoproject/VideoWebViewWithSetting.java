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
 * Preview of a video with one of its profiles (extras videoCode, pid, title): the backend's
 * preview page in a WebView, the video's title above it.
 */
public class VideoWebViewWithSetting extends AppCompatActivity {
    static final String PREVIEW_URL = "http://www.app.videoapp.example/video_preview_mobile.php";
    WebView webView;
    TextView Titletextview;
    ImageView backbuttonarrow;
    String videoCode, pid, title, login_id;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_web_view_with_setting);
        getSupportActionBar().hide();
        webView = (WebView) findViewById(R.id.videoPreviewWebView);
        backbuttonarrow = (ImageView) findViewById(R.id.backbuttontab);
        Titletextview = (TextView) findViewById(R.id.appname);
        videoCode = getIntent().getStringExtra("videoCode");
        pid = getIntent().getStringExtra("pid");
        title = getIntent().getStringExtra("title");
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyUserId", Context.MODE_PRIVATE);
        login_id = prefs.getString("userId", null);
        Titletextview.setText(title == null ? "VIDEO PREVIEW" : title);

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
        return Uri.parse(PREVIEW_URL).buildUpon()
                .appendQueryParameter("loginid", login_id)
                .appendQueryParameter("vcode", videoCode)
                .appendQueryParameter("pid", pid)
                .build().toString();
    }
}
