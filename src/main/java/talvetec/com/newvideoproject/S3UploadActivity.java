/*
 * Uploads a local file named by the starting Intent to an S3 bucket built from the stored user id,
 * then records where it went in the "VideoData" preferences. onCreate reads the extras and the
 * login id, checks for a connection and calls beginUpload, which picks an object key from the file
 * extension and the "flow" extra. UploadListener reacts to transfer states. For a video,
 * completion runs addVideoToBackend, which registers the upload with the server, stores the thumb
 * count, then chains addVCodecRequest before closing. For an image, completion stores the public
 * S3 URL and closes. The tasks share the activity fields path, code, login_id and status.
 */
package talvetec.com.newvideoproject;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class S3UploadActivity  extends AppCompatActivity {
    private static final String TAG = "UploadActivity";
    String originalSplash = "";
    String smallSplash = "";
    String largeSplash = "";
    String url = "http://www.app.mediaapp.example/check_video.php?";
    String Title = "";
    String videoId = "";
    private TransferUtility transferUtility;
    ProgressBar progressBar;
    String splashUploadUrl;
    TextView pVideostatustxt;
    /**
     * path, code, flow and login_id are set once in onCreate and then read by beginUpload, the
     * listener and every task. status is written on background threads by addVCodecRequest and
     * getThumbCount and read in their onPostExecute.
     */
    String path,  code, flow, status = "", finalresult = "",fixcode,login_id;
    TextView Titletextview, mtxtdata;
    ImageView backbuttonarrow;
    /**
     * This activity-level pDialog is the one shown by beginUpload's logo branch and by
     * getThumbCount. addVCodecRequest and addVideoToBackend each declare their own pDialog, which
     * hides this one inside them.
     */
    ProgressDialog pDialog,pDialog1;
    String s3Url;
    /**
     * Only the video upload's observer is kept in a field, so onDestroy can reach it. Image
     * observers live only in local variables.
     */
    TransferObserver videoObserver;
    NiftyDialogBuilder materialDesignAnimatedDialog;

    private static final int INDEX_NOT_CHECKED = -1;
    private static final int PERMISSION_ALL = 0;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font settings to every view this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s3upload_activity);
        // FLAG_KEEP_SCREEN_ON keeps the display awake while this window is shown, which covers the
        // upload and the backend steps that follow.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        progressBar = (ProgressBar) findViewById(R.id.s3Uploadprogressbar);
        // This must be set before beginUpload runs below, because every branch there calls
        // transferUtility.upload.
        transferUtility = Util.getTransferUtility(this);
        pVideostatustxt=(TextView)findViewById(R.id.pVideostatus);
        backbuttonarrow = (ImageView) findViewById(R.id.backbuttontab);
        Titletextview = (TextView) findViewById(R.id.appname);
        Titletextview.setText("Upload Video");
        // The default uncaught-exception handler is process-wide, so this replaces it for all
        // threads each time the activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());
        materialDesignAnimatedDialog = NiftyDialogBuilder.getInstance(this);

        //Get the Intent that started this activity and extract the file path

        Intent intent = getIntent();
        // The print below dereferences path. A missing "path" extra therefore throws
        // NullPointerException here, before beginUpload's own null check is reached.
        path = intent.getStringExtra("path");
        System.out.println("Path of S3Upload"+path.toString());
        code = intent.getStringExtra("code");
        System.out.println("Vcode of S3Upload=="+code);
        fixcode=intent.getStringExtra("code");


        // flow is only dereferenced when the path contains ".jpg", because the && short-circuits.
        // A video upload can therefore start without this extra.
        flow = intent.getStringExtra("flow");
        videoId = intent.getStringExtra("videoId");
        SharedPreferences mpref = getApplicationContext().getSharedPreferences("MyUserId",
                Context.MODE_PRIVATE);
        // If no "userId" is stored, this is null and string concatenation turns the bucket name
        // into "mediaapp-null".
        login_id = mpref.getString("userId",null);

        // isOnline returns true as soon as any network reports CONNECTED. When offline, the screen
        // closes without starting any transfer.
        if (isOnline(this)) {
            // upload the selected file
            System.out.println("Path to upload to s3"+path.length());
            beginUpload(path);
        } else {
            Toast.makeText(S3UploadActivity.this, "Please connect to Internet.", Toast.LENGTH_SHORT).show();
            S3UploadActivity.this.finish();
        }

        backbuttonarrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                S3UploadActivity.this.finish();
                S3UploadActivity.this.overridePendingTransition(R.anim.slide_up, R.anim.slide_down);

            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
     * Begins to upload the file specified by the file path.
     */
    private void beginUpload(String filePath) {
        if (filePath == null) {
            Toast.makeText(this, "Could not find the filepath of the selected file", Toast.LENGTH_LONG).show();
            return;
        }
        File file = new File(filePath);
        System.out.println("File path="+file.getPath());
        // The size is only logged. Integer division truncates it, so 1500 bytes shows as 1.
        long filesize = file.length() / 1024; //Output in KB
        System.out.println("File length which upload to S3 ="+filesize);
        // The three checks are independent ifs and use contains, not endsWith. A path containing
        // both ".mp4" and ".jpg" could start two uploads. For code "abc", the video goes to bucket
        // "mediaapp-<login_id>" under key "video/abc.mp4".
        if(path.contains(".mp4")) {
            String Bucket="mediaapp-"+login_id;
            System.out.println("BucketNAme="+Bucket);
            videoObserver = transferUtility.upload(Bucket, "video/" + code + ".mp4", file);
            videoObserver.setTransferListener(new S3UploadActivity.UploadListener());
        }
        // For code "abc", the logo key is "logoImage/abc_logo.jpg". Only this branch shows a
        // blocking spinner. The spinner cannot be cancelled, and it stays up until the activity
        // finishes on completion.
        if(path.contains(".jpg")&&flow.equalsIgnoreCase("logo")) {
            String Bucket="mediaapp-"+login_id;
            TransferObserver observer = transferUtility.upload(Bucket, "logoImage/" + code + "_logo.jpg", file);
            observer.setTransferListener(new S3UploadActivity.UploadListener());
            pDialog = new ProgressDialog(S3UploadActivity.this);
            // Set progress dialog message
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            // Returning true consumes only the first press of the search key. Repeats and all
            // other keys fall through to the dialog's default handling.
            pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {

                        return true; // Pretend we processed it
                    }
                    return false; // Any other keys are still processed as normal
                }
            });
            pDialog.show();
        }
        // For code "abc", the splash key is "splashImage/abc.jpg", and no dialog is shown. An
        // image whose flow is neither "logo" nor "splash" starts no upload.
        if(path.contains(".jpg")&&flow.equalsIgnoreCase("splash")) {
            String Bucket="mediaapp-"+login_id;
            TransferObserver observer = transferUtility.upload(Bucket, "splashImage/" + code + ".jpg", file);
            observer.setTransferListener(new S3UploadActivity.UploadListener());
        }
    }

    /*
     * A TransferListener class that can listen to a upload task and be notified
     * when the status changes.
     */
    private class UploadListener implements TransferListener {

        @Override
        public void onError(int id, Exception e) {
            // onError only logs. Closing the screen happens in onStateChanged if the state later
            // reaches FAILED.
            Log.e(TAG, "Error during upload: " + id, e);
        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            Log.d(TAG, String.format("onProgressChanged: %d, total: %d, current: %d",
                    id, bytesTotal, bytesCurrent));

            // Multiplying by 100.0 forces floating-point division. For example, 512000 of 2048000
            // bytes gives 25.0, which becomes 25. With bytesTotal 0, the result is NaN, cast to 0,
            // or Infinity, cast to Integer.MAX_VALUE.
            int percentage = (int) (bytesCurrent * 100.0 / bytesTotal);
            progressBar.setProgress(percentage);
            // The label shows the bare number with no percent sign.
            pVideostatustxt.setText(String.valueOf(percentage));
        }

        @Override
        public void onStateChanged(int id, TransferState newState) {
            Log.d(TAG, "onStateChanged: " + id + ", " + newState);
            // States are matched by the enum's name, ignoring case, rather than by comparing enum
            // constants.
            String stateName=newState.toString();
            System.out.println("newState1"+stateName);

            if(stateName.equalsIgnoreCase("COMPLETED")) {
                // The video keys are stored now and again after the server confirms. The screen
                // stays open, and the chained tasks close it later. For "/sdcard/DCIM/clip.mp4",
                // the filename is "clip.mp4". With no slash, lastIndexOf gives -1 and the whole
                // path is kept.
                if (path.contains(".mp4")) {
                    String filename = path.substring(path.lastIndexOf("/") + 1);
                    SharedPreferences settings = getSharedPreferences("VideoData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();

                    editor.putString("video_path", "video/" + code + ".mp4");
                    editor.putString("video_name", filename);
                    editor.putString("code", code);
                    editor.commit();
                    new S3UploadActivity.addVideoToBackend().execute();
                }
                if (path.contains(".jpg")) {
                    if (flow.equalsIgnoreCase("logo")) {
                        String filename = path.substring(path.lastIndexOf("/") + 1);

                        SharedPreferences settings = getSharedPreferences("VideoData", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();

                        // Unlike the video, which stores a bucket-relative key, a logo stores the
                        // full public URL: for code "abc",
                        // ".../mediaapp-<login_id>/logoImage/abc_logo.jpg".
                        editor.putString("image_path", "https://s3.amazonaws.com/mediaapp-"+login_id+"/logoImage/" + code + "_logo.jpg");
                        editor.putString("image_name", filename);
                        editor.putString("code", code);
                        editor.commit();
                        S3UploadActivity.this.finish();
                    } else if(flow.equalsIgnoreCase("splash")){
                        String filename = path.substring(path.lastIndexOf("/") + 1);
                        SharedPreferences settings = getSharedPreferences("VideoData", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();

                        editor.putString("image_name", filename);


                        editor.putString("code", code);
                        // The order of these checks decides which key is written. A code
                        // containing "new" counts as small even if it also contains "large". A
                        // code ending in "_play" stores no splash URL at all. For example,
                        // "abc_large" fills large_splash_path.
                        if(code.contains("new")){
                            editor.putString("small_splash_path", "https://s3.amazonaws.com/mediaapp-"+login_id+"/splashImage/"+code+".jpg");
                        }else if(code.contains("large")){
                            editor.putString("large_splash_path", "https://s3.amazonaws.com/mediaapp-"+login_id+"/splashImage/"+code+".jpg");
                        }else if(!code.endsWith("_play")){
                            editor.putString("original_splash_path", "https://s3.amazonaws.com/mediaapp-"+login_id+"/splashImage/"+code+".jpg");
                        }
                        editor.commit();

                        S3UploadActivity.this.finish();
                    }else{
                        String filename = path.substring(path.lastIndexOf("/") + 1);
                        SharedPreferences settings = getSharedPreferences("VideoData", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();

                        editor.putString("image_name", filename);
                        editor.putString("code", code);
                        if(code.contains("new")){
                            editor.putString("small_splash_path", "https://s3.amazonaws.com/mediaapp-"+login_id+"/splashImage/"+code+".jpg");
                        }else if(code.contains("large")){
                            editor.putString("large_splash_path", "https://s3.amazonaws.com/mediaapp-"+login_id+"/splashImage/"+code+".jpg");
                        }else{
                            editor.putString("original_splash_path", "https://s3.amazonaws.com/mediaapp-"+login_id+"/splashImage/"+code+".jpg");
                        }
                        editor.commit();

                        S3UploadActivity.this.finish();
                    }

                }
            }
            // A timeout, a failure or waiting for a network all close the screen. Closing runs
            // onDestroy, which detaches the video listener.
            if (stateName.equalsIgnoreCase("TimeOut")||stateName.equalsIgnoreCase("FAILED")||stateName.equalsIgnoreCase("WAITING_FOR_NETWORK")) {
                Toast.makeText(S3UploadActivity.this, "Please check internet Connection", Toast.LENGTH_LONG).show();
                S3UploadActivity.this.finish();
            }




        }
    }



    /**
     * String.valueOf turns null into the text "null", so a missing login id is sent literally. "a
     * b&c" encodes to "a+b%26c". UTF-8 is always supported, so the catch only wraps the checked
     * exception.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the video's upload goes on, but its listener would show this closed screen's dialogs
        if (videoObserver != null) {
            videoObserver.cleanTransferListener();
        }
    }

    @Override
    public void onBackPressed() {

        // Closing uses the same slide animation as the back arrow and the Up button instead of the
        // default transition.
        S3UploadActivity.this.finish();
        S3UploadActivity.this.overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
    }
    /**
     * The method walks every network the ConnectivityManager reports and stops at the first
     * CONNECTED one. It returns false when the service or the list is unavailable.
     */
    public boolean isOnline(S3UploadActivity s3UploadActivity) {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    Log.i("Class", info[i].getState().toString());
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * This task runs after addVideoToBackend succeeds. It posts profId "0", the video code and the
     * login id. It ends by closing the activity whatever the server answered.
     */
    class addVCodecRequest extends AsyncTask<String, String, String> {
        ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before making http request
            pDialog = new ProgressDialog(S3UploadActivity.this);
            // Set progress dialog message
            pDialog.setMessage("Preparing for customization, please wait.");
            pDialog.setIndeterminate(false);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {

                        return true; // Pretend we processed it
                    }
                    return false; // Any other keys are still processed as normal
                }
            });
            pDialog.show();



        }

        @Override
        protected String doInBackground(String... strings) {


            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("profId", "0"));
            params.add(new BasicNameValuePair("vcode", code));
            params.add(new BasicNameValuePair("loginid", login_id));

            String res="";
            try {
                res = Glob.serverRequest("http://www.app.mediaapp.example/addVCodec_android.php", params);
                System.out.println("Response of Codec Url"+res);


                // Only an exact "Uploaded" or "TimeOut", ignoring case, changes status. Any other
                // reply, or a ProtocolException, leaves status as it was, so onPostExecute just
                // closes.
                if (res.trim().length() != 0) {

                    if(res.equalsIgnoreCase("Uploaded")){
                        status="yes";
                    }
                    if(res.equalsIgnoreCase("TimeOut")){
                        status="No";
                    }


                }
            } catch (ProtocolException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * On success, the local video file is deleted. The media-scan broadcast for that path lets
         * the media store update its entry for the removed file.
         */
        protected void onPostExecute(String result) {
            if(status.equalsIgnoreCase("yes")){
                Toast.makeText(S3UploadActivity.this, "Video ready, please click Save Video.", Toast.LENGTH_LONG).show();
                File file = new File(path);
                file.delete();
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(file)));

            }

            if(status.equalsIgnoreCase("No")){
                Toast.makeText(S3UploadActivity.this, R.string.connection_lost_msg, Toast.LENGTH_LONG).show();
            }
            S3UploadActivity.this.finish();
        }

    }


    /**
     * This task posts the same three values to the thumbnail endpoint and records "No" on a
     * timeout. It shows its alert only when status equals "deleted", and it closes the activity in
     * every case.
     */
    class getThumbCount extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before making http request
            pDialog = new ProgressDialog(S3UploadActivity.this);
            // Set progress dialog message
            pDialog.setMessage("Loading please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {

                        return true; // Pretend we processed it
                    }
                    return false; // Any other keys are still processed as normal
                }
            });
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("profid", "0"));
                params.add(new BasicNameValuePair("vcode", code));
                params.add(new BasicNameValuePair("loginid", login_id));

                String res = Glob.serverRequest("http://www.app.mediaapp.example/create_thumb_android.php?", params);

                if (res.trim().length() != 0) {

                    if (res.equalsIgnoreCase("TimeOut")) {
                        status = "No";
                    }
                }


            } catch (ProtocolException e) {
                e.printStackTrace();
            }
            return null;
        }


        protected void onPostExecute(String result) {
            if (status.equalsIgnoreCase("deleted")) {
                pDialog.dismiss();
                materialDesignAnimatedDialog
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                status = "";
                                materialDesignAnimatedDialog.cancel();
                                // Besides closing this dialog, OK resets status and dismisses the
                                // static dialog held by VideoListViewAdapter.setingAlert.
                                VideoListViewAdapter.setingAlert.dismiss();
                            }
                        })
                        .setButton2Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                materialDesignAnimatedDialog.cancel();
                            }
                        })
                        .withTitle("Video is Not Available.")
                        .withTitleColor("#ffffff")
                        .withMessage("Video is Not Available")
                        .withMessageColor("#000000")
                        .withDialogColor("#827f7f")
                        .withButton1Text("OK")
                        .withDividerColor("#000000")
                        .withButton2Text("Cancel")
                        .withDuration(500)
                        .isCancelableOnTouchOutside(false)
                        .withEffect(Effectstype.Fall)
                        .show();
            }

            S3UploadActivity.this.finish();

        }

    }

    /**
     * The task's own status starts as "" in each instance, so earlier runs cannot leak into it.
     * Its s3Url likewise hides the activity's field.
     */
    class addVideoToBackend extends AsyncTask<String, String, String> {
        ProgressDialog pDialog;
        String s3Url,status="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before making http request
            pDialog = new ProgressDialog(S3UploadActivity.this);
            // Set progress dialog message
            pDialog.setMessage("Encoding video, please wait.");
            pDialog.setIndeterminate(false);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {

                        return true; // Pretend we processed it
                    }
                    return false; // Any other keys are still processed as normal
                }
            });
            pDialog.show();

            // This is built on the UI thread before doInBackground reads it. For code "abc", it is
            // ".../mediaapp-<login_id>/video/abc.mp4".
            s3Url="https://s3.amazonaws.com/mediaapp-"+login_id+"/video/"+code+".mp4";
        }

        @Override
        protected String doInBackground(String... strings) {


            // Each value is URL-encoded, so the slashes and colon in s3Url travel as one query
            // value, e.g. "https%3A%2F%2F...".
            String res = Glob.justRequest("http://www.app.mediaapp.example/check_video.php?loginid="+encodeQueryValue(login_id)+"&vcode="+encodeQueryValue(code)+"&s3url="+encodeQueryValue(s3Url)+"&flag=download");
            System.out.println("Check_Video Response"+res);
            // The server answers "exists", text containing "success", "fail" or "TimeOut". Any
            // other reply leaves status "", so onPostExecute only dismisses the dialog and the
            // screen stays open.
            if(res.equalsIgnoreCase("exists")){

                status="exists";
            }

            else if(res.contains("success")) {

                // The thumb count follows "@@": "success@@12" gives "12". A reply without "@@"
                // makes index 1 throw ArrayIndexOutOfBoundsException on the background thread.
                String thumbCount = res.split("@@")[1];

                System.out.println("Success Upload Respone from server=" + thumbCount);
                SharedPreferences settings = getSharedPreferences("VideoData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("video_thumb_count", thumbCount);
                editor.commit();
                UprofdbHelper dbHelper = new UprofdbHelper(S3UploadActivity.this);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // The count is bound as a parameter into the thumb_url column, next to the video
                // code.
                db.execSQL("INSERT INTO tblVideos ( thumb_url,code) VALUES (?,?)", new Object[]{thumbCount, code});
                dbHelper.close();
                db.close();

                status = "success";

            }
            else if(res.equalsIgnoreCase("fail")){


                status="fail";
            }
            else if(res.equalsIgnoreCase("TimeOut")){


                status="TimeOut";
            }
            return null;
        }



        protected void onPostExecute(String str) {

            pDialog.dismiss();
            // "exists" is treated like "success". Both rewrite the video keys and chain
            // addVCodecRequest, which closes the screen when it finishes.
            if(status.equalsIgnoreCase("success")||status.equalsIgnoreCase("exists")) {
                {
                    String filename = path.substring(path.lastIndexOf("/") + 1);
                    SharedPreferences settings = getSharedPreferences("VideoData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("video_path", "video/" + code + ".mp4");
                    editor.putString("video_name", filename);
                    editor.putString("code", code);
                    editor.commit();

                   new  addVCodecRequest().execute();

                }
            }
            // Only these two outcomes close the screen from here.
            if(status.equalsIgnoreCase("TimeOut")||status.equalsIgnoreCase("fail")){

                Toast.makeText(S3UploadActivity.this, "Please check internet Connection.", Toast.LENGTH_LONG).show();
                S3UploadActivity.this.finish();
            }



        }

    }




}
