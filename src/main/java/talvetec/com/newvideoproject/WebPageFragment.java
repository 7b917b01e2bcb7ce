package talvetec.com.newvideoproject;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A drawer page that shows one of the backend's pages for the logged-in account in a WebView.
 * Each subclass names its page.
 */
public abstract class WebPageFragment extends Fragment {
    public static final String PREFS_NAME = "MyUserId";
    WebView webView;
    String login_id;

    /** The page's address for the logged-in account. */
    abstract String pageUrl();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_page, container, false);
        webView = (WebView) rootView.findViewById(R.id.pageWebView);
        login_id = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("userId", null);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(pageUrl());
        return rootView;
    }
}
