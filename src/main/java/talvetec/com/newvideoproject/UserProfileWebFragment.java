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
 * Profile and settings of the drawer: the backend's profile page for the logged-in account.
 */
public class UserProfileWebFragment extends Fragment {
    static final String USER_PROFILE_URL = "http://www.app.videoapp.example/user_profile_mobile.php";
    public static final String PREFS_NAME = "MyUserId";
    WebView webView;
    String login_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_profile_web, container, false);
        webView = (WebView) rootView.findViewById(R.id.userProfileWebView);
        SharedPreferences settings1 = getActivity().getSharedPreferences(PREFS_NAME, 0);
        login_id = settings1.getString("userId", null);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(pageUrl());
        return rootView;
    }

    /** The page's address for the logged-in account. */
    String pageUrl() {
        return Uri.parse(USER_PROFILE_URL).buildUpon()
                .appendQueryParameter("loginid", login_id)
                .build().toString();
    }
}
