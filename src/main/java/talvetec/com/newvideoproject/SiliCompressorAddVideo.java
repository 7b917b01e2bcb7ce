/*
 * Lets the user pick a video and give it a title. The video is then copied to the cache, its
 * orientation is read, it is compressed with SiliCompressor, and VideoUploadService is started
 * with the compressed file. A timestamp taken when upload is tapped names the cache copy, the
 * stored key and the service's code extra, and so ties them together. The chosen URI and the title
 * wait in fields until upload is tapped. On success the details also go to the VideoData
 * preferences and the screen closes; on failure a toast is shown and the screen stays open.
 */
package talvetec.com.newvideoproject;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iceteck.silicompressorr.SiliCompressor;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Adds a video, opened by the upload button of the video list: the user picks a video and gives
 * it a title; the video is compressed with SiliCompressor and handed to VideoUploadService
 * (extras path, code, videoTitle, videoOrientation), which uploads it to S3 and registers it.
 */
public class SiliCompressorAddVideo extends AppCompatActivity {
    private static final int VIDEO_ACTIVITY_REQUEST_CODE = 60;
    Button selectVideo, upload;
    EditText videoTitle;
    TextView videoName, Titletextview;
    ImageView backbuttonarrow;
    /**
     * Set only by a successful pick; upload will not start while it is null.
     */
    Uri videoUri;
    /**
     * Stays landscape unless the metadata shows the video is portrait.
     */
    String code, titleStr, videoOrientation = "landscape";
    ProgressDialog pDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sili_compressor_add_video);
        getSupportActionBar().hide();
        selectVideo = (Button) findViewById(R.id.selectVideoBtn);
        upload = (Button) findViewById(R.id.uploadVideoBtn);
        videoTitle = (EditText) findViewById(R.id.videoTitleEdit);
        videoName = (TextView) findViewById(R.id.selectedVideoName);
        backbuttonarrow = (ImageView) findViewById(R.id.backbuttontab);
        Titletextview = (TextView) findViewById(R.id.appname);
        Titletextview.setText("Upload Video");

        backbuttonarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        });

        selectVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                startActivityForResult(intent, VIDEO_ACTIVITY_REQUEST_CODE);
            }
        });

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleStr = videoTitle.getText().toString().trim();
                // The checks run in order (video, then title, then network), and only the first
                // problem is reported.
                if (videoUri == null) {
                    showSnackbar(v, "Please Select Video.");
                } else if (titleStr.length() == 0) {
                    showSnackbar(v, "Please Enter Video Title.");
                } else if (!isOnline(SiliCompressorAddVideo.this)) {
                    Toast.makeText(SiliCompressorAddVideo.this, "Please connect to Internet.", Toast.LENGTH_SHORT).show();
                } else {
                    // The millisecond timestamp, e.g. "1234567890123", names the cache copy
                    // 1234567890123.mp4 and the stored key video/1234567890123.mp4.
                    code = String.valueOf(System.currentTimeMillis());
                    // The output folder is Silicompressor under the app's external Movies folder;
                    // the task creates it before compressing.
                    new VideoCompressAsyncTask(SiliCompressorAddVideo.this).execute(
                            getExternalFilesDir(Environment.DIRECTORY_MOVIES) + "/Silicompressor");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves any earlier choice in place.
        if (requestCode == VIDEO_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            videoUri = data.getData();
            // Only the last segment of the URI is shown as the name.
            videoName.setText(videoUri.getLastPathSegment());
        }
    }

    private void showSnackbar(View v, String message) {
        Snackbar snackbar = Snackbar.make(v, message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        snackbar.setAction("Dismiss", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        snackbar.show();
    }

    //-----------------compress video-------------------------------------
    class VideoCompressAsyncTask extends AsyncTask<String, String, String> {
        Context mContext;
        File source;

        public VideoCompressAsyncTask(Context context) {
            mContext = context;
        }

        /**
         * The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(SiliCompressorAddVideo.this);
            pDialog.setMessage("Compressing video, please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... paths) {
            String filePath = null;
            // Named by code, so each upload gets its own cache copy.
            source = new File(getCacheDir(), code + ".mp4");
            try {
                // The picked video is copied to a file first: SiliCompressor reads a path.
                Glob.copy(mContext, videoUri, source);

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(source.getPath());
                String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                retriever.release();
                // When the size metadata is missing, the current orientation is kept.
                if (width != null && height != null) {
                    // A 90 or 270 degree rotation swaps the visible sides. So 1920x1080 with
                    // rotation 90 is portrait, 1080x1920 with rotation 0 is portrait, and
                    // 1080x1920 with rotation 90 is landscape.
                    boolean turned = "90".equals(rotation) || "270".equals(rotation);
                    boolean tall = Integer.parseInt(height) > Integer.parseInt(width);
                    videoOrientation = (tall != turned) ? "portrait" : "landscape";
                }

                new File(paths[0]).mkdirs();
                // Returns the compressed file's path; an exception anywhere above leaves filePath
                // null.
                filePath = SiliCompressor.with(mContext).compressVideo(source.getPath(), paths[0]);
            } catch (IOException | URISyntaxException e) {
                e.printStackTrace();
            }
            return filePath;
        }

        @Override
        protected void onPostExecute(String compressedFilePath) {
            super.onPostExecute(compressedFilePath);
            pDialog.dismiss();
            // The cache copy is deleted unless the compressor handed back that same file, which
            // would still be needed for the upload.
            if (!source.getPath().equals(compressedFilePath)) {
                source.delete();
            }
            // Null means the copy, the metadata read or the compression threw.
            if (compressedFilePath == null) {
                Toast.makeText(mContext, "Unable to compress the selected video.", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(mContext, "Video Compressed Successfully.", Toast.LENGTH_LONG).show();

            SharedPreferences r = getSharedPreferences("VideoData", MODE_PRIVATE);
            SharedPreferences.Editor ed = r.edit();
            // Stores the key video/<code>.mp4 and the compressed file's bare name, e.g.
            // /a/b/clip.mp4 gives clip.mp4. commit writes them synchronously, before the service
            // is started.
            ed.putString("video_path", "video/" + code + ".mp4");
            ed.putString("video_name", compressedFilePath.substring(compressedFilePath.lastIndexOf('/') + 1));
            ed.putString("code", code);
            ed.commit();

            // The service gets the local file, code, title and orientation; this screen closes
            // right after starting it.
            Intent intent = new Intent(SiliCompressorAddVideo.this, VideoUploadService.class);
            intent.putExtra("path", compressedFilePath);
            intent.putExtra("code", code);
            intent.putExtra("videoTitle", titleStr);
            intent.putExtra("videoOrientation", videoOrientation);
            startService(intent);
            finish();
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
        }
    }

    // ------------------------------ check Connection ---------------------------------------------
    public boolean isOnline(Context ctx) {
        // True when any network reports CONNECTED; a missing connectivity service or no networks
        // gives false.
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null)
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
        }
        return false;
    }
}
