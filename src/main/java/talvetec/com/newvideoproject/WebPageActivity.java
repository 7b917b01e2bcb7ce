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
 * A screen that shows one of the backend's pages in a WebView, under a bar with a back arrow
 * and the page's title. Each subclass names its page and title from its extras.
 */
public abstract class WebPageActivity extends AppCompatActivity {
    static final String HOST = "http://www.app.videoapp.example/";
    WebView webView;
    TextView Titletextview;
    ImageView backbuttonarrow;

    /** The page's title in the bar. */
    abstract String pageTitle();

    /** The page's address, built from the extras. */
    abstract String pageUrl();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        getSupportActionBar().hide();
        webView = (WebView) findViewById(R.id.pageWebView);
        backbuttonarrow = (ImageView) findViewById(R.id.backbuttontab);
        Titletextview = (TextView) findViewById(R.id.appname);
        Titletextview.setText(pageTitle());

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

    /** The script's address on the backend, with its first parameter. */
    static Uri.Builder page(String script, String loginId) {
        return Uri.parse(HOST + script).buildUpon().appendQueryParameter("loginid", loginId);
    }

    /** The logged-in account's id. */
    String loginId() {
        return getApplicationContext().getSharedPreferences("MyUserId", Context.MODE_PRIVATE).getString("userId", null);
    }
}
