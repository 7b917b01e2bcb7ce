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
 * One of the four reports of the drawer, told apart by the argument "Report" (Engagement,
 * EmailOpen, Unsubscribe or VideoOpen): the backend's report page for the logged-in account.
 */
public class ReportsFragment extends Fragment {
    static final String REPORTS_URL = "http://www.app.videoapp.example/reports_mobile.php";
    public static final String PREFS_NAME = "MyUserId";
    WebView webView;
    String login_id, report;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reports, container, false);
        webView = (WebView) rootView.findViewById(R.id.reportsWebView);
        SharedPreferences settings1 = getActivity().getSharedPreferences(PREFS_NAME, 0);
        login_id = settings1.getString("userId", null);
        report = getArguments().getString("Report");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(pageUrl());
        return rootView;
    }

    /** The page's address for the logged-in account. */
    String pageUrl() {
        return Uri.parse(REPORTS_URL).buildUpon()
                .appendQueryParameter("loginid", login_id)
                .appendQueryParameter("report", report)
                .build().toString();
    }
}
