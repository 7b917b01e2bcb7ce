/*
 * Uploads a recorded video to Amazon S3 and then registers it with the app's server in three
 * chained steps. onHandleIntent reads the file path, code, title and orientation from the intent
 * and starts a TransferUtility upload into a per-user bucket under the key "video/<code>.mp4".
 * When the transfer completes, UploadListener starts addVideoToBackend, which can start
 * addVCodecRequest, which can start AddVideoFile; each step gets its own copies of path, code,
 * title and orientation. The steps share the "VideoData" SharedPreferences and the tblVideos
 * table, where addVideoToBackend inserts a row by code that AddVideoFile later updates.
 */
package talvetec.com.newvideoproject;

import android.app.Activity;
import android.app.IntentService;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.iceteck.silicompressorr.SiliCompressor;

import java.io.File;
import java.net.ProtocolException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Intents are handled one at a time on the IntentService worker thread, but upload callbacks and
 * the AsyncTasks run later, after onHandleIntent has returned.
 */
public class VideoUploadService extends IntentService
{
    String flow,fixcode,path;
    String code = "";
    private TransferUtility transferUtility;
    /**
     * Replaced in onCreate by the stored "userId"; it becomes null when that preference is absent,
     * and it is used in the bucket name and every server request.
     */
    String login_id = " ";
    private Context context;
    String videoId = "";
    String status="";
    String videoPath = "";
    String titleStr = "";
    String splashImageUrl = "";
    String splashImgLogoPathUrl = "";
    String splashTempPathUrl = "";
    String videoAddUrl = "";
    String compressedVideoPath="";
    String videoOrie="";

    /**
     * Android creates services through this no-argument constructor; the name only labels the
     * worker thread.
     */
    public VideoUploadService() {
        super("VideoUploadService");
    }

    public VideoUploadService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context=getApplicationContext();
        // Created once per service instance and used by beginUpload for every intent.
        transferUtility = Util.getTransferUtility(this);
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyUserId", Context.MODE_PRIVATE);
        login_id = prefs.getString("userId", null);

    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Each intent overwrites these shared fields, so work that outlives this call must copy
        // them, as UploadListener does.
        context = getApplicationContext();
        // The intent must carry a "path" extra, because the print below dereferences it.
        path=intent.getStringExtra("path");
        System.out.println("Path of S3Upload"+path.toString());
        code=intent.getStringExtra("code");
        System.out.println("Vcode of S3Upload=="+code);
        fixcode=intent.getStringExtra("code");
        flow = intent.getStringExtra("flow");
        videoId = intent.getStringExtra("videoId");
        titleStr = intent.getStringExtra("videoTitle");
        videoOrie=intent.getStringExtra("videoOrientation");
        System.out.println("Video Orientation in service=="+videoOrie);
        // When no network is connected the intent is dropped after the toast; nothing is queued or
        // retried.
        if (isOnline(context))
        {
            System.out.println("Path to upload to s3"+path.toString());
            beginUpload(path);
        } else {
            Toast.makeText(context, "Please connect to Internet.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Starts an S3 upload and returns at once; progress and completion arrive through
     * UploadListener.
     */
    private void beginUpload(String filePath) {

        if (filePath == null)
        {
            Toast.makeText(this, "Could not find the filepath of the selected file",
                    Toast.LENGTH_LONG).show();
            return;
        }
        File file = new File(filePath);
        System.out.println("File path="+file.getPath());
        // The .mp4 test reads the service field path rather than filePath; paths without ".mp4"
        // start no upload and show no message.
        if (path.contains(".mp4")){
            // Each user has a bucket named by a fixed prefix plus login_id; for code "ab12" the
            // object key is "video/ab12.mp4".
            String bucketName="vidmav-"+login_id;
            System.out.println("BucketNAme="+bucketName);
            TransferObserver observer = transferUtility.upload(
                    bucketName,     /* The bucket to upload to */
                    "video/"+code+".mp4",    /* The key for the uploaded object */
                    file,       /* The file where the data to upload exists */
                    CannedAccessControlList.PublicRead  /* Permission*/
            );
            // The listener is created now, so it captures this intent's values before the next
            // intent replaces the fields.
            observer.setTransferListener(new UploadListener());
        }

    }

    /**
     * Reacts to transfer states for one upload and starts the server registration once the object
     * is stored.
     */
    private class UploadListener implements TransferListener {
        // this upload's own values: the next intent sets the service's fields while this one runs
        String path = VideoUploadService.this.path, code = VideoUploadService.this.code,
                titleStr = VideoUploadService.this.titleStr, videoOrie = VideoUploadService.this.videoOrie;

        @Override
        public void onError(int id, Exception e) {
            System.out.println("s3 Upload exception"+e.toString());
        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            // For 512 of 2048 bytes this gives 25; when bytesTotal is 0 the double division yields
            // NaN or Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
            int percentage = (int) ((double) bytesCurrent * 100.0 / bytesTotal);
            System.out.println("S3 upload Progress"+percentage);
        }

        @Override
        public void onStateChanged(int id, TransferState newState) {
            // States are matched by their enum name, ignoring case.
            String stateName=newState.toString();
            System.out.println("newState1"+stateName);
            if (stateName.equalsIgnoreCase("COMPLETED")) {
                Toast.makeText(context, "Please be patient you will be notified as soon the video is encoded.", Toast.LENGTH_LONG).show();
                if (path.contains(".mp4")) {
                    // For "/sdcard/DCIM/clip.mp4" this gives "clip.mp4".
                    String fileName = path.substring(path.lastIndexOf('/') + 1);
                    // Records the latest upload's key, file name and code; addVideoToBackend
                    // writes the same keys again and AddVideoFile removes some of them at the end.
                    SharedPreferences r = getSharedPreferences("VideoData", MODE_PRIVATE);
                    SharedPreferences.Editor ed = r.edit();
                    ed.putString("video_path", "video/" + code + ".mp4");
                    ed.putString("video_name", fileName);
                    ed.putString("code", code);
                    ed.commit();
                    // Passes this listener's copies, not the service fields, so a newer intent
                    // cannot change what this chain registers.
                    new addVideoToBackend(path, code, titleStr, videoOrie).execute();
                }
            }
            if(stateName.equalsIgnoreCase("TimeOut") || stateName.equalsIgnoreCase("FAILED") || stateName.equalsIgnoreCase("WAITING_FOR_NETWORK")){
                Toast.makeText(context,"Please check internet Connection",Toast.LENGTH_LONG).show();
            }
        }

    }



    /**
     * Returns the activity's content view, the frame that holds the layout set with
     * setContentView.
     */
    public static View getRootViewFromActivity(Activity activity)
    {
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    // ------------------------------ check Connection ---------------------------------------------

    public boolean isOnline(Context ctx)
    {
        // Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED; the
        // connectivity service comes from the service itself.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null)
        {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null)
                for (int i = 0; i < netInfo.length; i++)
                {
                    Log.i("Class", netInfo[i].getState().toString());
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
        }
        return false;
    }

    //-----------------compress video-------------------------------------
    class VideoCompressAsyncTask extends AsyncTask<String,String,String> {
        /**
         * Context handed to SiliCompressor.
         */
        Context mContext;

        public VideoCompressAsyncTask(Context context){
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Expects paths[0] as the source video and paths[1] as the output location, and returns
         * null when SiliCompressor throws URISyntaxException.
         */
        @Override
        protected String doInBackground(String... paths) {
            String filePath = null;
            try {

                filePath = SiliCompressor.with(mContext).compressVideo(paths[0], paths[1]);
                System.out.println("");

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return filePath;

        }
        @Override
        protected void onPostExecute(String compressedFilePath) {
            super.onPostExecute(compressedFilePath);
            File imageFile = new File(compressedFilePath);

            // 3,145,728 bytes gives 3072 KB, which the branch below prints as "3.0 MB".
            float length = imageFile.length() / 1024f; // Size in KB
            String value;
            if (length >= 1024)
                value = length / 1024f+" MB";
            else
                value = length+" KB";
            System.out.println("size of Compressed video in service"+value);



            System.out.println("Silicompressor File Path in service  "+compressedFilePath);
            Toast.makeText(context,"Video Compressed Successfully.",Toast.LENGTH_LONG).show();
            // Uploads the compressed file through the same path as a normal intent.
            beginUpload(compressedFilePath);


            Log.i("Silicompressor", "Path: " + compressedFilePath);
        }
    }

    /**
     * Asks the server whether the uploaded video is known, stores the returned thumbnail count,
     * and on success or "exists" starts addVCodecRequest.
     */
    class addVideoToBackend extends AsyncTask<String,String,String>
    {
        ProgressDialog pDialog;
        String  status= "",s3Url;
        String path, code, titleStr, videoOrie, thumbCount;

        addVideoToBackend(String path, String code, String titleStr, String videoOrie) {
            this.path = path; this.code = code; this.titleStr = titleStr; this.videoOrie = videoOrie;
        }
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Built from the same bucket and key that beginUpload used, so the server is given the
            // public URL of this upload.
            s3Url = "https://s3.amazonaws.com/vidmav-"+login_id+"/video/"+code+".mp4";


        }

        @Override
        protected String doInBackground(String... params)
        {
            System.out.println("S3 url add video to backend =="+s3Url );

            String response=Glob.justRequest("http://www.app.vidmav.com/check_video.php?"+"loginid=" + login_id+"&vcode="+code+"&s3url="+s3Url+"&flag="+"download");
            System.out.println("Check_Video Response" + response);

            // Expected replies are "exists", text containing "success", "fail" or "TimeOut"; any
            // other reply leaves status empty and onPostExecute does nothing.
            if(response.equalsIgnoreCase("exists")){
                status="exists";
            }
            else if(response.contains("success"))
            {
                // The value after "@@" is the thumbnail count; "success@@7" gives "7".
                String serverResponse=response.split("@@")[1];
                System.out.println("Success Upload Respone from server="+ serverResponse);

                SharedPreferences r = getSharedPreferences("VideoData", MODE_PRIVATE);
                SharedPreferences.Editor ed = r.edit();
                ed.putString("video_thumb_count", serverResponse);
                ed.commit();
                thumbCount = serverResponse;

                // store data into sqlite db

                UprofdbHelper mHelper = new UprofdbHelper(context);
                SQLiteDatabase db = mHelper.getWritableDatabase();
                // Creates the tblVideos row for this code that AddVideoFile later fills in with an
                // UPDATE matched on code.
                db.execSQL("INSERT INTO tblVideos ( thumb_url,code) VALUES (?,?)",
                        new Object[]{serverResponse, String.valueOf(code)});
                mHelper.close();
                db.close();
                status="success";
            }

            else if(response.equalsIgnoreCase("fail")){
                status="fail";
            }
            else if(response.equalsIgnoreCase("TimeOut")){
                status="TimeOut";
            }
            // The result is passed through the status field, which onPostExecute reads on the UI
            // thread.
            return null;

        }
        protected void onPostExecute(String result)
        {
            // "exists" continues the chain like "success", but then thumbCount stays null.
            if(status.equalsIgnoreCase("success")||status.equalsIgnoreCase("exists")) {
                String fileName = path.substring(path.lastIndexOf('/') + 1);
                SharedPreferences r = getSharedPreferences("VideoData", MODE_PRIVATE);
                SharedPreferences.Editor ed = r.edit();
                ed.putString("video_path", "video/"+code+".mp4");
                ed.putString("video_name", fileName);
                ed.putString("code", code);
                ed.commit();
                Toast.makeText(context,"Video uploaded successfully, preparing your video for platform. Please continue with your current task, we will notify you once your video is ready." , Toast.LENGTH_LONG).show();
                // Continues with this task's own values, including the thumbnail count read in
                // doInBackground.
                new addVCodecRequest(path, code, titleStr, videoOrie, thumbCount).execute();
            }
            if (status.equalsIgnoreCase("TimeOut")) {
                Toast.makeText(context,"Poor Internet Connection,Please Try Again Later",Toast.LENGTH_LONG).show();
                Toast.makeText(context, "Please check internet Connection.", Toast.LENGTH_LONG).show();
            }
             if (status.equalsIgnoreCase("fail")) {
                Toast.makeText(context, "Please check internet Connection.", Toast.LENGTH_LONG).show();
            }

        }
    }

    //--------------------add Codec start -------------------------

    class addVCodecRequest extends AsyncTask<String, String, String>
    {
        ProgressDialog pDialog;
        String status = "", path, code, titleStr, videoOrie, thumbCount;

        addVCodecRequest(String path, String code, String titleStr, String videoOrie, String thumbCount) {
            this.path = path; this.code = code; this.titleStr = titleStr; this.videoOrie = videoOrie; this.thumbCount = thumbCount;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected String doInBackground(String... params) {
            // Posts profId 0 with the video code and login id; the list capacity of 2 is only an
            // initial size.
            List<NameValuePair> nmPairList = new ArrayList<NameValuePair>(2);
            nmPairList.add(new BasicNameValuePair("profId", "0"));
            nmPairList.add(new BasicNameValuePair("vcode", code));
            nmPairList.add(new BasicNameValuePair("loginid", login_id));
            try
            {

                String response = Glob.serverRequest("http://www.app.vidmav.com/addVCodec_android.php", nmPairList);
                System.out.println("Response of Codec Url"+response);
                // An empty reply leaves status empty, so onPostExecute neither continues nor shows
                // a message.
                if (response.trim().length() != 0) {


                    // Only the reply "Uploaded", ignoring case, continues the chain; any other
                    // non-empty reply reports a lost connection.
                    if (response.equalsIgnoreCase("Uploaded")) {
                        status = "yes";
                    } else {
                        status = "No";
                    }
                }
            } catch (ProtocolException e) {
                e.printStackTrace();
            }
            return null;

        }
        protected void onPostExecute(String result) {
            if(status.equalsIgnoreCase("yes"))
            {

                // The local video is deleted once the server confirms it, and the scan broadcast
                // lets the media store drop its entry for the removed file.
                File file = new File(path);
                file.delete();
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                // The last step runs only after the local file has been removed, so it must use
                // the name and key derived from path, not the file itself.
                new AddVideoFile(path, code, titleStr, videoOrie, thumbCount).execute();
            }
            if(status.equalsIgnoreCase("No"))
            {   Toast.makeText(context,R.string.connection_lost_msg,Toast.LENGTH_LONG).show();


            }

        }
    }

    //-------------------- add codec end --------------------------

    class AddVideoFile extends AsyncTask<String, String, String> {
        String videoNameStr = "", name = "",s3Url="", videoPath = "";
        String status = "", path, code, titleStr, videoOrie, thumbCount;

        AddVideoFile(String path, String code, String titleStr, String videoOrie, String thumbCount) {
            this.path = path; this.code = code; this.titleStr = titleStr; this.videoOrie = videoOrie; this.thumbCount = thumbCount;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Derives the file name and S3 key from this task's own path and code rather than from
            // the shared preferences.
            s3Url = "https://s3.amazonaws.com/vidmav-"+login_id+"/video/"+code+".mp4";
            // this upload's file name and key (the prefs hold those of the latest upload)
            videoNameStr = path.substring(path.lastIndexOf('/') + 1);
            videoPath = "video/" + code + ".mp4";
            // The server URLs for splash images and for adding a video come from string resources
            // and are stored in service fields.
            splashImageUrl = getString(R.string.splashImgPath);
            splashImgLogoPathUrl = getString(R.string.splashImgLogoPath);
            splashTempPathUrl = getString(R.string.splashTempPath);
            videoAddUrl = getString(R.string.videoAdd);
            // For "clip.mp4" the name sent to the server is "clip".
            name = videoNameStr.split(".mp4")[0];
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> nmPairList = new ArrayList<NameValuePair>(2);
            nmPairList.add(new BasicNameValuePair("vsettingtype", "addvideo"));
            nmPairList.add(new BasicNameValuePair("videotitle", titleStr));
            nmPairList.add(new BasicNameValuePair("vcode", code));
            nmPairList.add(new BasicNameValuePair("s3file", videoPath));
            nmPairList.add(new BasicNameValuePair("videomode", videoOrie));
            System.out.println("S3 url add video to file =="+s3Url);

            nmPairList.add(new BasicNameValuePair("loginid", login_id));
            nmPairList.add(new BasicNameValuePair("videoname", name));


            try {
                String response = Glob.serverRequest(videoAddUrl, nmPairList);
                System.out.println("Add Video Response"+response);
                // "exists" and "TimeOut" stop here; any other reply is treated as the new video id
                // and written to the database.
                if (response.equalsIgnoreCase("exists")) {
                    status = "exists";
                } else if (response.equalsIgnoreCase("TimeOut")) {
                    status = "TimeOut";
                } else {
                    new UprofdbHelper(getBaseContext()).getWritableDatabase();

                    // getting current date from android
                    Calendar c = Calendar.getInstance();
                    // The timestamp is formatted in a fixed time zone, not the device's, so stored
                    // dates do not depend on where the phone is.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    df.setTimeZone(TimeZone.getTimeZone("America/Denver"));
                    String formattedDate = df.format(c.getTime());
                    // Sends the thumbnail count from addVideoToBackend, which is "null" in the URL
                    // when that step ended with "exists"; the reply becomes splashImgPath.
                    String splashResponse=Glob.justRequest("http://www.app.vidmav.com/splash_update_thumb_android.php?loginid="+login_id+"&vcode="+code+"&filecnt="+thumbCount);
                    System.out.println("Splash image response"+ splashResponse);

                    // Fills the row inserted by addVideoToBackend, matching on code; the player,
                    // share icons, size and playback flags are fixed values.
                    String data = "UPDATE tblVideos SET id =?, code=?, title=?, url=?, Video_name=?," +
                            "CreatedDate=?, Flag='Y',ipadFlag='Y',player='player008_black.swf',shareIcon ='facebook#twitter#google-plus#linkedin'," +
                            " splashImgPath=?, splashImgLogoPath=?, splashTempPath=?, width='600',height='339',org_width='720',org_height='300',autoplay='N',replay='N' WHERE " +
                            " code=?";
                    UprofdbHelper mHelper = new UprofdbHelper(context);
                    SQLiteDatabase db = mHelper.getReadableDatabase();
                    SQLiteStatement stmt = db.compileStatement(data);
                    // bind values in the order of the placeholders above
                    String[] bindValues = {response, code, titleStr, videoPath, name, formattedDate, splashResponse,
                            splashImgLogoPathUrl, splashTempPathUrl, code};
                    for (int i = 0; i < bindValues.length; i++) {
                        // Placeholders are numbered from 1; String.valueOf turns a null value into
                        // the text "null", so bindString never gets null.
                        stmt.bindString(i + 1, String.valueOf(bindValues[i]));
                    }
                    stmt.execute();

                   mHelper.close();
                    db.close();

                   // Set only after the UPDATE has run; a ProtocolException leaves status empty
                   // and leads to the generic connection message.
                   status = "yes";
                }
            } catch (ProtocolException e) {
                e.printStackTrace();
            }


            return null;
        }

        protected void onPostExecute(String result) {
            // The check ignores case, so the "yes" set in doInBackground matches.
            if (status.equalsIgnoreCase("Yes")) {
                status = "";
                Toast.makeText(context, "Your Video is ready for use, please visit Videos section & refresh the list.", Toast.LENGTH_LONG).show();
            } else if (status.equalsIgnoreCase("exists")) {
                Toast.makeText(context, "Video title already exist.", Toast.LENGTH_LONG).show();
            } else if (status.equalsIgnoreCase("TimeOut")) {
                Toast.makeText(context, "Poor Internet Connection,Please Try Again Later", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Poor Internet Connection.", Toast.LENGTH_LONG).show();
            }
           // Runs for every outcome; it removes the name and code but leaves video_path and
           // video_thumb_count in the preferences.
           SharedPreferences prefs = getSharedPreferences("VideoData", MODE_PRIVATE);
            prefs.edit().remove("video_name").commit();
            prefs.edit().remove("image_name").commit();
            prefs.edit().remove("code").commit();

        }
    }

}
