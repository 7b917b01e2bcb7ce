/*
 * Reads the logged-in id from preferences and builds an S3 client. A background task then deletes
 * the object named by the extra key from the bucket "mediaapp-" plus that id. The screen finishes
 * when the task ends, whether or not the delete worked.
 */
package talvetec.com.newvideoproject;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.DeleteObjectRequest;

/**
 * Deletes one S3 object, the extra "key" (e.g. "splashImage/<code>.jpg"), from the bucket the
 * splash images are uploaded to by S3UploadActivity, then finishes.
 */
public class RemoveActivity extends AppCompatActivity {
    private static final String TAG = "RemoveActivity";
    String key, login_id;
    AmazonS3 s3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove);
        key = getIntent().getStringExtra("key");
        SharedPreferences mpref = getApplicationContext().getSharedPreferences("MyUserId", Context.MODE_PRIVATE);
        login_id = mpref.getString("userId", null);
        s3 = Util.getS3Client(this);
        new S3RemoveTask().execute();
    }

    private class S3RemoveTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... arg0) {
            try {
                // Any exception from the delete is caught and logged, so the result becomes false
                // instead of a crash.
                s3.deleteObject(new DeleteObjectRequest("mediaapp-" + login_id, key));
                return true;
            } catch (Exception exception) {
                Log.e(TAG, "Error during delete: " + key, exception);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Log.d(TAG, "Removed " + key + ": " + result);
            // Finishing does not depend on the result; a failed delete shows up only in the log.
            finish();
        }
    }
}
