/*
 * Gets one image and copies it to a file if it came as a content or file URI. It then compresses
 * it with SiliCompressor into a folder under the app's external Pictures directory and shows the
 * result with its size. The source is the extra path when flow is "capture"; otherwise it is a
 * gallery pick launched on a fresh start. Both sources feed the same background task. A cancelled
 * pick closes the screen, and a failed copy shows a toast.
 */
package talvetec.com.newvideoproject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iceteck.silicompressorr.SiliCompressor;

import java.io.File;
import java.io.IOException;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Media, gallery: picks an image from the gallery (or takes the extra "path" when "flow" is
 * "capture"), compresses it with SiliCompressor and shows the compressed image with its size.
 */
public class MainActivityImage extends AppCompatActivity {
    private static final int IMAGE_ACTIVITY_REQUEST_CODE = 50;
    ImageView img, backbuttonarrow;
    TextView Titletextview, imageSize;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_image);
        getSupportActionBar().hide();
        img = (ImageView) findViewById(R.id.compressedImage);
        imageSize = (TextView) findViewById(R.id.compressedImageSize);
        backbuttonarrow = (ImageView) findViewById(R.id.backbuttontab);
        Titletextview = (TextView) findViewById(R.id.appname);
        Titletextview.setText("Image");
        backbuttonarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String path = getIntent().getStringExtra("path");
        // The flow check ignores case; a capture without a path falls through to the picker
        // branch.
        if ("capture".equalsIgnoreCase(getIntent().getStringExtra("flow")) && path != null) {
            new ImageCompressionAsyncTask(this).execute(path);
        } else if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE_ACTIVITY_REQUEST_CODE) {
            // The picked URI is passed on as a string; the task tells it from a plain path by its
            // content: or file: prefix.
            if (resultCode == Activity.RESULT_OK && data != null) {
                new ImageCompressionAsyncTask(this).execute(data.getData().toString());
            } else {
                // Any other result, such as a cancelled pick, closes the screen, since there is no
                // image to show.
                finish();
            }
        }
    }

    class ImageCompressionAsyncTask extends AsyncTask<String, Void, String> {
        Context mContext;

        public ImageCompressionAsyncTask(Context context) {
            mContext = context;
        }

        @Override
        protected String doInBackground(String... args) {
            String path = args[0];
            try {
                // Plain paths from the capture flow are compressed as they are; only URIs need the
                // copy.
                if (path.startsWith("content:") || path.startsWith("file:")) {
                    // A picked image is copied to a file first: SiliCompressor reads a path.
                    File picked = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
                    Glob.copy(MainActivityImage.this, Uri.parse(path), picked);
                    path = picked.getPath();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A null result makes onPostExecute show the failure toast.
                return null;
            }
            // Output goes to MediaImages under the app's external Pictures folder; mkdirs leaves
            // an existing folder as it is.
            File destDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "MediaImages");
            destDir.mkdirs();
            return SiliCompressor.with(mContext).compress(path, destDir);
        }

        @Override
        protected void onPostExecute(String imagePath) {
            if (imagePath == null) {
                Toast.makeText(mContext, "Sorry! Failed to load image", Toast.LENGTH_SHORT).show();
                return;
            }
            File imageFile = new File(imagePath);
            img.setImageBitmap(BitmapFactory.decodeFile(imagePath));
            // The size is shown in KB below 1024 KB and in MB from there on. For example, 512000
            // bytes gives 500.0 KB, and 2621440 bytes gives 2560 KB, shown as 2.5 MB.
            float length = imageFile.length() / 1024f; // Size in KB
            String value;
            if (length >= 1024)
                value = length / 1024f + " MB";
            else
                value = length + " KB";
            imageSize.setText(value);
            Toast.makeText(mContext, "Image Compressed Successfully.", Toast.LENGTH_LONG).show();
        }
    }
}
