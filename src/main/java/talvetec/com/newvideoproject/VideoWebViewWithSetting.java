package talvetec.com.newvideoproject;

/**
 * Preview of a video with one of its profiles (extras videoCode, pid, title): the backend's
 * preview page in a WebView, the video's title above it.
 */
public class VideoWebViewWithSetting extends WebPageActivity {

    @Override
    String pageTitle() {
        String title = getIntent().getStringExtra("title");
        return title == null ? "VIDEO PREVIEW" : title;
    }

    @Override
    String pageUrl() {
        return page("video_preview_mobile.php", loginId())
                .appendQueryParameter("vcode", getIntent().getStringExtra("videoCode"))
                .appendQueryParameter("pid", getIntent().getStringExtra("pid"))
                .build().toString();
    }
}
