package talvetec.com.newvideoproject;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Help and support of the drawer: the backend's help page for the logged-in account.
 */
public class HelpFragment extends Fragment {
    static final String HELP_URL = "http://www.app.videoapp.example/help_mobile.php";
    public static final String PREFS_NAME = "MyUserId";
    WebView webView;
    String login_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help, container, false);
        webView = (WebView) rootView.findViewById(R.id.helpWebView);
        SharedPreferences settings1 = getActivity().getSharedPreferences(PREFS_NAME, 0);
        login_id = settings1.getString("userId", null);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(pageUrl());
        return rootView;
    }

    /** The page's address for the logged-in account. */
    String pageUrl() {
        return Uri.parse(HELP_URL).buildUpon()
                .appendQueryParameter("loginid", login_id)
                .build().toString();
    }
}
