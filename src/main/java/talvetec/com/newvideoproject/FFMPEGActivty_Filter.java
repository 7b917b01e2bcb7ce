/*
 * Records a clip with the device camera app, copies it to a file in the app's external Movies
 * folder, and shows one row per filter, each with the clip's thumbnail. Creating the screen
 * launches the capture. Its result builds the list, and a tap on a row runs Mp4Composer from the
 * copied file into a new file through the matching GlFilter. videoPath is set when the capture
 * returns and is read by the tap handler, so rows exist only once it is known. A cancelled or
 * failed capture closes the screen.
 */
package talvetec.com.newvideoproject;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daasuu.mp4compose.composer.Mp4Composer;
import com.daasuu.mp4compose.filter.GlFilter;
import com.daasuu.mp4compose.filter.GlGrayScaleFilter;
import com.daasuu.mp4compose.filter.GlSepiaFilter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Media, camera: records a video with the camera app, lists the filters (MP4ComposerRvAdapter)
 * and writes the recorded video with the tapped filter through Mp4Composer.
 */
public class FFMPEGActivty_Filter extends AppCompatActivity implements MP4ComposerRvAdapter.CustomItemClickListener {
    /**
     * Matches the capture result to its launch in onActivityResult; results with any other request
     * code are ignored there.
     */
    private static final int VIDEO_CAPTURE_REQUEST_CODE = 70;
    RecyclerView filterList;
    TextView statusText, Titletextview;
    ImageView backbuttonarrow;
    String videoPath;
    ProgressDialog pDialog;
    /**
     * Row names and filters pair by index: the row at position 1 is "Sepia" and applies
     * filters[1], so both arrays must keep the same order and length.
     */
    final String[] filterNames = {"Normal", "Sepia", "Gray Scale"};
    final GlFilter[] filters = {new GlFilter(), new GlSepiaFilter(), new GlGrayScaleFilter()};

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ffmpeg_filter);
        getSupportActionBar().hide();
        filterList = (RecyclerView) findViewById(R.id.filterRecyclerView);
        statusText = (TextView) findViewById(R.id.filterStatus);
        backbuttonarrow = (ImageView) findViewById(R.id.backbuttontab);
        Titletextview = (TextView) findViewById(R.id.appname);
        Titletextview.setText("Video Filter");
        filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        backbuttonarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The capture is launched only on a fresh start. After a recreation such as a rotation,
        // the capture already running returns its result to the new instance instead of a second
        // camera being opened.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), VIDEO_CAPTURE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != VIDEO_CAPTURE_REQUEST_CODE) {
            return;
        }
        // No OK result, no data or no URI counts as a cancel and closes the screen, since there is
        // nothing to filter.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            Toast.makeText(this, "User cancelled video recording", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The recorded video is copied to a file first: Mp4Composer reads a path.
        File captured = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "capture_" + System.currentTimeMillis() + ".mp4");
        try {
            Glob.copy(this, data.getData(), captured);
        } catch (IOException e) {
            Toast.makeText(this, "Sorry! Failed to record video", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        videoPath = captured.getPath();

        // Every row shows the same thumbnail of the recorded clip; only the name differs.
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        ArrayList<VideoFilterItem> items = new ArrayList<VideoFilterItem>();
        for (String name : filterNames) {
            items.add(new VideoFilterItem(name, thumbnail));
        }
        // The activity is both the context and the click listener, so taps arrive in onItemClick
        // with the row position.
        filterList.setAdapter(new MP4ComposerRvAdapter(this, items, this));
    }

    @Override
    public void onItemClick(View v, int position) {
        // Each run writes a new file named by filter position and time, e.g. filter_2_<millis>.mp4
        // for Gray Scale, so earlier outputs are kept.
        final File filtered = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES),
                "filter_" + position + "_" + System.currentTimeMillis() + ".mp4");
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Applying filter, please wait...");
        // Not cancelable, so the dialog stays up until the composer reports completion or failure.
        pDialog.setCancelable(false);
        pDialog.show();
        new Mp4Composer(videoPath, filtered.getPath())
                .filter(filters[position])
                .listener(new Mp4Composer.Listener() {
                    @Override
                    public void onProgress(double progress) {
                    }

                    @Override
                    public void onCompleted() {
                        // The listener's work is posted with runOnUiThread before it touches the
                        // dialog and views, which may only be changed on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pDialog.dismiss();
                                statusText.setText("Saved: " + filtered.getPath());
                                Toast.makeText(FFMPEGActivty_Filter.this, "Filter applied successfully.", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onCanceled() {
                    }

                    @Override
                    public void onFailed(Exception exception) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pDialog.dismiss();
                                Toast.makeText(FFMPEGActivty_Filter.this, "Unable to apply filter.", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                })
                .start();
    }
}
