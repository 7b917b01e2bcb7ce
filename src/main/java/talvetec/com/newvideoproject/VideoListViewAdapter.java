/*
 * Binds each video record, a map of strings, to a list row that shows its title, a formatted
 * creation date and a thumbnail, and wires four row actions: settings, full-screen playback,
 * campaign creation and preview. The settings and video-only preview actions read the video's
 * local profile ids from SQLite and ask the server for the video's status over Volley. They then
 * either offer to delete the video locally, or drop the profile ids the server lists and open a
 * profile picker. Creating a profile chains two AsyncTasks whose server replies run as SQL
 * locally. Click handlers store the chosen row's code, id and title in fields that later methods
 * read, so those fields must be set first.
 */
package talvetec.com.newvideoproject;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.services.s3.AmazonS3;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row is inflated fresh and its views are kept in instance fields that always point at the
 * most recently bound row. Listeners are attached to those fields inside the same getView call,
 * and each handler rereads its own row through the position it captured.
 */
public class VideoListViewAdapter extends BaseAdapter {

    /**
     * Must be an Activity: several handlers cast it to Activity to start screens, and it also
     * backs the dialogs, the database helpers and the Volley queue.
     */
    Context context;
    String titleStr,videoNameStr;
    LayoutInflater inflater;
    NiftyDialogBuilder materialDesignAnimatedDialog;
    /**
     * Holds the row map from the latest getView call or click and is reassigned often, so it is
     * only reliable right after it is assigned.
     */
    HashMap<String, String> resultp = new HashMap<String, String>();
    ImageView imgVideoSetting,imgVideoCreateCampagin,imgVideoPreview;
    /**
     * One map per video, keyed by the VideoFragment constants; getCount and getView index it
     * directly, so it must not be null.
     */
    ArrayList<HashMap<String, String>> data;
    SQLiteDatabase db;
    /**
     * Keys for the maps handed to the profile and campaign list adapters. v_id1 and v_title1 start
     * out as key names, but the settings and preview handlers overwrite them with the selected
     * video's id and title, so the maps use the literal keys "v_id" and "v_title" instead. Being
     * static, every one of these is shared by all adapter instances.
     */
    static String pid = "id", ptitle = "prof_title", template_path1 = "template_path", v_id1 = "v_id",v_title1 = "v_title", MassEmailCampId1 = "MassEmailCampId", ipadFlag1 = "ipadFlag", code = "vcode", MassCampaign1 = "MassCampaign", check_profile_flow = "check_profile_flow";
    /**
     * Set to "setting" before a profile dialog is built and copied into every list map under the
     * check_profile_flow key, so the list adapters can tell which path opened them.
     */
    static String flow = "";
    ImageView videoThumbnail;
    /**
     * Static, so a later dismiss call reaches the dialog built most recently by any instance; the
     * new-profile handlers dismiss setingAlert through this field.
     */
    static Dialog setingAlert, previewTypeAlert;
    /**
     * id and vcode hold the id and code of the video bound most recently in getView; the thumbnail
     * lookups depend on them.
     */
    String id = "", vcode = "", url = "",splashImageUrl,splashImgLogoPathUrl, splashTempPathUrl,campId;
    /**
     * Reread from shared preferences on every getView and used to build S3 paths and server query
     * strings; it is null when no user id has been stored.
     */
    String login_id="";
    UprofdbHelper dbHelper;
    ProgressDialog pDialog;
    ProgressDialog dialogVolleyForProfileId;
    /**
     * Created lazily on the first getView and then reused by both profile status requests.
     */
    RequestQueue queueForProfileId;
    /**
     * Local profile ids for profileVcode, refilled by getArrayListprofileIdAppSide right before
     * each status request and read again in that request's callback.
     */
    ArrayList arraylistProfileIdAppSide;
    ArrayList<String> msgSendCount;
    ArrayList<String> selectedMem;
    /**
     * Code of the video the user last acted on. Every dialog, query and request that follows a
     * click reads it, which is why each handler sets it before doing anything else.
     */
    String profileVcode;
    String queryProfileId, queryipadFlag;
    /**
     * Raw replies from the profile-creation tasks, written in doInBackground and read in
     * onPostExecute of the same task; checksetting writes response1 as well.
     */
    String response1, response2;
    private AmazonS3 s3;
    String profileName = "";
    /**
     * Ends with the loginid parameter, so login_id and then "&vcode=" plus the video code are
     * appended straight onto it to form the status request.
     */
    String urlVolleyForProfileId = "http://www.app.videohost.example/active_vprofile_mobile.php?loginid=", responseProfileId = "", VideoID = "";
    /**
     * Filled in the status callbacks: the server-side list holds the ids returned under "N", and
     * the intersection holds the local ids found in it.
     */
    ArrayList arraylistProfileIdServerSide;
    ArrayList arraylistIntersection;

    /**
     * Keeps a reference to the caller's list rather than a copy, so rows the caller adds appear
     * after notifyDataSetChanged.
     */
    public VideoListViewAdapter(Context context, ArrayList<HashMap<String, String>> arraylist) {
        this.context = context;
        data = arraylist;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the row map; code that needs the row
        // reads it from data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds a row for position: the title and date come from the row map, the thumbnail source is
     * chosen from the local tblVideos table, and the four action listeners are attached.
     * convertView is never reused, so every call inflates a new layout.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declare Variables

        TextView txtTitle, CreatedDate;
        String strDate = "", thumbnail="";
        SQLiteDatabase db;
        // Stays null when the stored date cannot be parsed, which makes the raw text show in the
        // row instead.
        Date d1 = null;


        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resultp = data.get(position);
        // attachToRoot is false so the ListView adds the row itself, while parent still supplies
        // the layout params.
        View itemView = inflater.inflate(R.layout.list_view_adapter_for_video, parent, false);

        // Replaces the default handler for uncaught exceptions on all threads each time a row is
        // bound.
        Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());
        // Locate the TextViews in the row layout
        txtTitle = (TextView) itemView.findViewById(R.id.videoName);
        CreatedDate = (TextView) itemView.findViewById(R.id.videoDateTime);
        //Get view from layout
        videoThumbnail = (ImageView) itemView.findViewById(R.id.videoThumbnail);
        materialDesignAnimatedDialog = NiftyDialogBuilder.getInstance(context);

        // Locate the action ImageViews in the row layout
        imgVideoSetting = (ImageView) itemView.findViewById(R.id.videoSetting);
        imgVideoCreateCampagin = (ImageView) itemView.findViewById(R.id.videoCampaign);
        imgVideoPreview = (ImageView) itemView.findViewById(R.id.videoPreview);

        // Private preferences file holding the logged-in user's id; the null default carries
        // through into every URL built below.
        SharedPreferences sharedprreferences = context.getSharedPreferences("MyUserId", Context.MODE_PRIVATE);
        login_id = sharedprreferences.getString("userId", null);

        // The id is read from the row map and not from the shared fields, so the database lookup
        // below matches this row.
        id = resultp.get(VideoFragment.vid);
        /* Start get thumbnail value from database */
        String selectQuery="SELECT code,thumb_url FROM tblVideos WHERE id = '" + id + "' ";
        UprofdbHelper dbHelper=new UprofdbHelper(context);
        db=dbHelper.getReadableDatabase();
        Cursor c=db.rawQuery(selectQuery, null);

        // One queue per adapter, created only once, because getView runs for every visible row.
        if (queueForProfileId == null) {
            queueForProfileId = Volley.newRequestQueue(context);
        }

        if(c.moveToFirst()) {
            do {
                vcode=c.getString(0);
                thumbnail=c.getString(1);
            }
            while(c.moveToNext());
        }
        c.close();
        db.close();

        System.out.println("Thumb Count" + thumbnail.toString());
        // A thumb_url that is blank or "0" counts as no uploaded thumbnail. Otherwise the image
        // comes from the user's bucket under splashImage/<vcode>_play.jpg; for code ab12 the key
        // is splashImage/ab12_play.jpg.
        if (thumbnail.trim().length() != 0 && !thumbnail.equalsIgnoreCase("0")) {
            String picassourl = "https://s3.amazonaws.com/videohost-" + login_id + "/splashImage/" + vcode + "_play.jpg?";
            System.out.println("Picasso url 1" + picassourl.toString());
            // NO_CACHE makes Picasso skip its memory cache, so a thumbnail replaced under the same
            // URL is fetched again rather than shown from memory.
            Picasso.with(context).load(picassourl).memoryPolicy(MemoryPolicy.NO_CACHE).into(videoThumbnail);

        } else {
            String thumbImg = "";
            // Fallback source: the splash image path stored for the same video code. Any query
            // exception is logged and leaves thumbImg empty.
            String splashQuery = "SELECT splashImgPath FROM tblVideos WHERE code='" + vcode + "'";
            try {
                UprofdbHelper splashHelper = new UprofdbHelper(context);
                SQLiteDatabase splashDb = splashHelper.getReadableDatabase();
                Cursor splashCursor = splashDb.rawQuery(splashQuery, null);
                if (splashCursor.moveToFirst()) {
                    do {
                        thumbImg = splashCursor.getString(splashCursor.getColumnIndex("splashImgPath"));

                    } while (splashCursor.moveToNext());

                }
                splashHelper.close();
                splashCursor.close();
            } catch (Exception e) {
                Log.d("Exception......", e.toString());
            }
            // A full splash path is loaded as is; with no stored path the bundled splash_default
            // image is shown instead.
            if(thumbImg != null && !thumbImg.equalsIgnoreCase("")) {
                System.out.println("Picasso url 2" + thumbImg.toString());
                Picasso.with(context)
                        .load(thumbImg)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(videoThumbnail);

            } else {
                videoThumbnail.setImageResource(R.drawable.splash_default);
            }

        }
        /* End get thumbnail value from database */
        imgVideoSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Settings path: the row's code, id and title go into the shared fields first,
                // because getArrayListprofileIdAppSide, the status request and the profile dialog
                // all read them. The else branch opens the picker straight from local data,
                // skipping the server check.
                if (isOnline(context)) {
                    flow = "setting";
                    // Rereads the map through the captured position, since resultp may by now hold
                    // a later row.
                    resultp = data.get(position);
                    profileVcode = resultp.get(VideoFragment.code);
                    v_id1 = resultp.get(VideoFragment.vid);
                    v_title1 = resultp.get(VideoFragment.title);
                    if (isOnline(context)) {
                        // The local id list has to be ready before the request, because the
                        // response callback compares the server's ids against it.
                        getArrayListprofileIdAppSide();
                        System.out.println("ArraylistProfileIdAppSide:-" + arraylistProfileIdAppSide);
                        getVolleyResponseForProfileId();
                    } else {
                        selectProfileDialog();
                    }
                } else {
                    Toast.makeText(context, "Please connect to Internet. ", Toast.LENGTH_LONG).show();
                }
            }
        });
        //Full screen thumbnail click
        videoThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Full-screen playback: looks up the stored object key for this row's video and
                // hands the full URL to any app that plays mp4.
                resultp = data.get(position);
                String vname = "";
                // Matches on the row's own id from the captured position; if several rows match,
                // the last url wins.
                String cVidQry = "SELECT url  FROM tblVideos WHERE id = '" + resultp.get(VideoFragment.vid) + "'";
                UprofdbHelper dbHelper = new UprofdbHelper(context);
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                Cursor c = db.rawQuery(cVidQry, null);
                try {
                    if (c.moveToFirst()) {
                        do {
                            vname = c.getString(c.getColumnIndex("url"));
                            System.out.println("TextAdd=" + vname);
                            // The stored url is a key relative to the user's bucket, so a url of
                            // video/x.mp4 becomes the object video/x.mp4 in the bucket named from
                            // login_id.
                            vname = "https://s3.amazonaws.com/videohost-" + login_id + "/" + vname;
                            System.out.println("" + vname);

                        } while (c.moveToNext());
                    }
                } catch(Exception e) {

                }
                c.close();
                db.close();
                // Offline taps do nothing. setDataAndType replaces the data set by the constructor
                // and adds the video/mp4 type so a video player can take the intent; the cast
                // requires context to be an Activity.
                if (isOnline(context)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(vname));
                    intent.setDataAndType(Uri.parse(vname), "video/mp4");
                    ((Activity) context).startActivity(intent);
                }
            }
        });
        //Set listener for create campaign
        imgVideoCreateCampagin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Campaign creation reads its own row again and passes the video id, code and
                // login id to the campaign web screen as extras.
                resultp = data.get(position);
                profileVcode = resultp.get(VideoFragment.code);
                VideoID = resultp.get(VideoFragment.vid);
                if (isOnline(context)) {
                    // Extra names VideoId, Vcode and loginID must match what
                    // CreateNewCampWebViewActivity reads.
                    Intent intent = new Intent(context, CreateNewCampWebViewActivity.class);
                    intent.putExtra("VideoId", VideoID);
                   intent.putExtra("Vcode", profileVcode);
                    intent.putExtra("loginID", login_id);
                    ((Activity) context).startActivity(intent);

                } else {
                    Toast.makeText(context, "Please connect to Internet. ", Toast.LENGTH_LONG).show();
                }
            }
        });
//Set listener for preview
        imgVideoPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is passed; the dialog's buttons reread the row themselves when
                // pressed.
                selectPreviewTypeDialog(position);
            }
        });
        // Capture position and set to the TextViews
        txtTitle.setText(resultp.get(VideoFragment.title));

        // The remaining fields are copied from the same row map that filled the title; the splash
        // values end up in adapter fields.
        String createdDate = resultp.get(VideoFragment.CreatedDate);
        titleStr = resultp.get(VideoFragment.title);
        videoNameStr= resultp.get(VideoFragment.Video_name);
        splashImageUrl = resultp.get(VideoFragment.splashImgPath);
        splashImgLogoPathUrl = resultp.get(VideoFragment.splashImgLogoPath);
        splashTempPathUrl =  resultp.get(VideoFragment.splashTempPath);
        // The "-Not Provided-" marker leaves the date view with whatever text its layout defines.
        if (createdDate.equalsIgnoreCase("-Not Provided-")) {

        } else {
            if (createdDate.trim().length() != 0) {
                // Stored dates must match "yyyy-MM-dd HH:mm:ss"; a parse failure is printed and
                // leaves d1 null.
                SimpleDateFormat sourceDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    d1 = sourceDateFormat.parse(createdDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                sourceDateFormat = new SimpleDateFormat("MMM dd, yyyy");
                // A parsed date is rewritten as an abbreviated month name in the device locale, a
                // two-digit day and the year; unparsable text is shown unchanged.
                strDate = d1 == null ? createdDate : sourceDateFormat.format(d1);
            } else {
                // An empty date string shows the placeholder word "Date".
                strDate = "Date";
            }
            CreatedDate.setText(strDate);
        }
        return itemView;
    }

    /**
     * Shows a two-button chooser for the row at position. Video only runs the same status check
     * and profile sync as the settings icon but ends in the preview profile list; video with email
     * template opens the template preview screen. Neither button closes the chooser; only the
     * cross button does.
     */
    private void selectPreviewTypeDialog(int position) {
        previewTypeAlert = new Dialog(context, R.style.profile_alert);
        previewTypeAlert.setContentView(R.layout.preview_type_layout);
        Button BtnOnlyVideo = (Button) previewTypeAlert.findViewById(R.id.BtnOnlyVideo);
        Button BtnVideoEmailTemplate = (Button) previewTypeAlert.findViewById(R.id.BtnVideoEmailTemplate);
        ImageView imgClosePreviewDialog  = (ImageView) previewTypeAlert.findViewById(R.id. cross_button);
        imgClosePreviewDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                previewTypeAlert.dismiss()
                ;
            }
        });
        // Same preparation as the settings icon: the shared fields are set from the captured row
        // before the local ids are read and the preview status request is sent.
        BtnOnlyVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline(context)) {
                    flow = "setting";
                    resultp = data.get(position);
                    profileVcode = resultp.get(VideoFragment.code);
                    v_id1 = resultp.get(VideoFragment.vid);
                    v_title1 = resultp.get(VideoFragment.title);
                    if (isOnline(context)) {
                        getArrayListprofileIdAppSide();
                        System.out.println("ArraylistProfileIdAppSide:-" + arraylistProfileIdAppSide);
                        getVolleyResponseForProfileId_Preview();
                    } else {
                        selectProfileDialogForPreview();
                    }
                } else {
                    Toast.makeText(context, "Please connect to Internet. ", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Opens the template preview with the same three extras the campaign screen receives.
        BtnVideoEmailTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultp = data.get(position);
                profileVcode = resultp.get(VideoFragment.code);
                VideoID = resultp.get(VideoFragment.vid);
                if (isOnline(context)) {
                    Intent intent = new Intent(context, CampaignTemplatePreviewWebView.class);
                    intent.putExtra("VideoId", VideoID);
                    intent.putExtra("Vcode", profileVcode);
                    intent.putExtra("loginID", login_id);
                    ((Activity) context).startActivity(intent);

                } else {
                    Toast.makeText(context, "Please connect to Internet. ", Toast.LENGTH_LONG).show();
                }

            }
        });


        // previewTypeAlert is static, so this chooser replaces any one built earlier by another
        // instance.
        previewTypeAlert.show();
    }

    /**
     * Lists the video's campaigns whose Flag is 'Y', newest campaign id first, in a
     * campaignListAdapter_Preview. v_id1, profileVcode, v_title1 and flow must already be set,
     * since every map copies them, and with no campaigns a plain alert is shown instead.
     */
    private void selectCampaignDialogForPreview() {
        setingAlert = new Dialog(context, R.style.profile_alert);
        setingAlert.setContentView(R.layout.campaign_preview_layout);
        ListView listProfileName = (ListView) setingAlert.findViewById(R.id.profileName);
        ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
        ImageView imgClosePreviewDialog  = (ImageView) setingAlert.findViewById(R.id. cross_button);
        imgClosePreviewDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setingAlert.dismiss();
            }
        });
        // v_id1 goes into the SQL unquoted, so the query expects it to hold a numeric video id.
        String selectQuery = "SELECT MassEmailCampId,ipadFlag,template_path,MassCampaign from tblMassEmailVideoCampaign where Flag='Y' and videoId="
                + v_id1 + " order by MassEmailCampId desc";
        UprofdbHelper dbHelper = new UprofdbHelper(context);
        db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(template_path1, c.getString(2));
                map.put(MassEmailCampId1, c.getString(0));
                map.put(MassCampaign1, c.getString(3));
                map.put(code, profileVcode);
                map.put("v_id", v_id1);
                map.put("v_title", v_title1);
                map.put(check_profile_flow, flow);

                arraylist.add(map);
            } while (c.moveToNext());
        }
        dbHelper.close();
        db.close();
        // The list dialog is shown only when at least one campaign row came back.
        if (arraylist.size() != 0) {
            setingAlert.show();
            listProfileName.setAdapter(new campaignListAdapter_Preview(context, arraylist));

        } else {
            // With no campaigns, the list dialog is dismissed and hidden and an AlertDialog is
            // shown whose OK button only closes it.
            setingAlert.dismiss();
            listProfileName.setVisibility(View.GONE);
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle("No Campaigns are created for this video.");
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alert.show();
        }

    }


    /**
     * Builds the preview profile picker: a synthetic "Default" entry with id "0" first, then one
     * entry per tblProfiles row whose code is profileVcode. With stored profiles A and B the list
     * reads Default, A, B; with none it is Default alone. Each entry also carries the video code,
     * id, title and flow for profileListAdapter_Preview.
     */
    private void selectProfileDialogForPreview() {
        setingAlert = new Dialog(context, R.style.profile_alert);
        setingAlert.setContentView(R.layout.profile_preview_layout);
        ListView listProfileName = (ListView) setingAlert.findViewById(R.id.profileName);
        ImageView imgClosePreviewDialog = (ImageView) setingAlert.findViewById(R.id.cross_button_videoPreview);
        imgClosePreviewDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setingAlert.dismiss();
            }
        });
        ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
        // Reads tblProfiles after any deletions made by the status callback, so the profiles it
        // removed no longer appear.
        String selectQuery = "select id,title from tblProfiles where code='" + profileVcode + "'";

        UprofdbHelper dbHelper = new UprofdbHelper(context);
        db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        Log.d("Cursor Data...", String.valueOf(c.getCount()));
        if (c.getCount() != 0) {
            if (c.moveToFirst()) {
                int i = 0;
                do {
                    // The i == 0 check inserts Default exactly once, ahead of the first real
                    // profile.
                    if (i == 0) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(ptitle, "Default");
                        map.put(pid, "0");
                        map.put(code, profileVcode);
                        map.put("v_id", v_id1);
                        map.put("v_title", v_title1);
                        map.put(check_profile_flow, flow);
                        arraylist.add(map);
                    }

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(ptitle, c.getString(1));
                    map.put(pid, c.getString(0));
                    map.put(code, profileVcode);
                    map.put("v_id", v_id1);
                    map.put("v_title", v_title1);
                    map.put(check_profile_flow, flow);
                    arraylist.add(map);
                    i++;
                } while (c.moveToNext());
            }
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(ptitle, "Default");
            map.put(pid, "0");
            map.put(code, profileVcode);
            map.put("v_id", v_id1);
            map.put("v_title", v_title1);
            map.put(check_profile_flow, flow);
            arraylist.add(map);
        }

        // The adapter gets a fresh list, so entries built for an earlier video never carry over.
        listProfileName.setAdapter(new profileListAdapter_Preview(context, arraylist));
        dbHelper.close();
        db.close();
        setingAlert.show();
    }

    /////////////////////// Other Methods /////////////////////////////
    public boolean isOnline(Context c) {
        // Returns true on the first network the ConnectivityManager lists as CONNECTED; with Wi-Fi
        // disconnected and mobile connected, it returns true on the mobile entry. A null manager
        // or list, or no connected entry, gives false.
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {

                    Log.i("Class", netInfo[i].getState().toString());
                    // Only CONNECTED counts; CONNECTING and the other states fall through to the
                    // next entry.
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Asks the server for the status and profile ids of profileVcode under login_id. An "Inactive"
     * status brings up a dialog whose OK deletes the video locally and returns to MainActivity.
     * Any other status removes each local profile the server lists under "N" and opens the preview
     * picker. Callers must fill arraylistProfileIdAppSide first.
     */
    private void getVolleyResponseForProfileId_Preview() {
        // GET with an empty JSON object as the body; the login id and video code travel in the
        // query string.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlVolleyForProfileId+ login_id + "&vcode="+ profileVcode, new JSONObject(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only the last element of "Status" counts: for ["Active","Inactive"] the loop
                    // ends holding "Inactive". An empty array leaves it empty, which takes the
                    // sync branch.
                    JSONArray statusArray = response.getJSONArray("Status");
                    String Response_for_Status = "";
                    if (statusArray != null) {
                        for (int j = 0; j < statusArray.length(); j++) {
                            Response_for_Status = statusArray.getString(j);

                        }
                    }
                    System.out.println("Response For Status:-" + Response_for_Status.toString());

                    // The deletion dialog comes from the shared NiftyDialogBuilder instance taken
                    // in getView.
                    if (Response_for_Status.toString().equalsIgnoreCase("Inactive")) {
                        materialDesignAnimatedDialog
                                .setButton1Click(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UprofdbHelper dbHelper = new UprofdbHelper(context);
                                        db = dbHelper.getWritableDatabase();
                                        // Removes every local tblVideos row with this code before
                                        // navigating away.
                                        db.execSQL("DELETE FROM tblVideos WHERE code ='" + profileVcode + "'");
                                        db.close();
                                        Intent intent = new Intent(context, MainActivity.class);
                                        // CLEAR_TOP brings an existing MainActivity back to the
                                        // top of the task and finishes the activities above it.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        ((Activity)context).startActivity(intent);
                                        materialDesignAnimatedDialog.cancel();
                                    }
                                })
                                .withTitle("Delete Video")
                                .withTitleColor("#ffffff")
                                .withMessage("This Video is deleted from the server.")
                                .withMessageColor("#000000")
                                .withDialogColor("#827f7f")
                                .withButton1Text("OK")
                                .withDividerColor("#000000")
                                .withDuration(500)
                                .isCancelableOnTouchOutside(false)
                                .withEffect(Effectstype.Fall)
                                .show();
                    } else {


                        // A missing "N" key throws JSONException, which skips the picker but still
                        // reaches the dismiss after the catch.
                        JSONArray profileIdArray = response.getJSONArray("N");
                        System.out.println(" Response:-" + profileIdArray);
                        arraylistProfileIdServerSide = new ArrayList();

                        if (profileIdArray != null) {
                            for (int i = 0; i < profileIdArray.length(); i++) {
                                arraylistProfileIdServerSide.add(profileIdArray.getString(i));
                            }
                        }
                        System.out.println("ArraylistProfileIdServerSide:-" + arraylistProfileIdServerSide);
                        System.out.println("1:-" + arraylistProfileIdAppSide);
                        System.out.println("2:-" + arraylistProfileIdServerSide);
                        arraylistIntersection = new ArrayList();
                        // Example: local ids 4 and 7 with server ids 7 and 9 give an intersection
                        // of 7; row 7 is deleted from tblProfiles, so the picker then shows
                        // Default and 4.
                        Iterator iterator = arraylistProfileIdAppSide.iterator();
                        while (iterator.hasNext()) {
                            Object o = iterator.next();
                            if (arraylistProfileIdServerSide.contains(o)) {
                                arraylistIntersection.add(o);
                                UprofdbHelper dbHelper = new UprofdbHelper(context);
                                db = dbHelper.getReadableDatabase();
                                db.delete("tblProfiles", "id" + "='" + o + "'", null);
                                dbHelper.close();
                                db.close();
                            }
                        }
                        System.out.println("Resulted Array:-" + arraylistIntersection);
                        selectProfileDialogForPreview();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after both the success and JSON-error paths. dialogVolleyForProfileId is
                // already assigned by then, because Volley delivers responses on the main thread,
                // which is still inside this method when the request is queued.
                dialogVolleyForProfileId.dismiss();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Poor Internet Connection.", Toast.LENGTH_SHORT).show();
                dialogVolleyForProfileId.dismiss();
            }
        });

        // 500000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queueForProfileId.add(jsonObjectRequest);
        // Back cancels the spinner; nothing cancels the queued request with it.
        dialogVolleyForProfileId = ProgressDialog.show(context, "Updating Profile(s)...", "Please wait...", true);
        dialogVolleyForProfileId.setCancelable(true);
        // The first press of the search key is consumed; every other key gets the dialog's normal
        // handling.
        dialogVolleyForProfileId.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
    /**
     * Same request and response handling as the preview variant, except that a successful sync
     * ends in selectProfileDialog, the picker with create and cancel buttons.
     */
    private void getVolleyResponseForProfileId() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlVolleyForProfileId+ login_id + "&vcode="+ profileVcode, new JSONObject(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // As in the preview variant, only the last status string decides between the
                    // deletion dialog and the profile sync.
                    JSONArray statusArray = response.getJSONArray("Status");
                    String Response_for_Status = "";
                    if (statusArray != null) {
                        for (int j = 0; j < statusArray.length(); j++) {
                            Response_for_Status = statusArray.getString(j);

                        }
                    }
                    System.out.println("Response For Status:-" + Response_for_Status.toString());

                    if (Response_for_Status.toString().equalsIgnoreCase("Inactive")) {
                        materialDesignAnimatedDialog
                                .setButton1Click(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UprofdbHelper dbHelper = new UprofdbHelper(context);
                                        db = dbHelper.getWritableDatabase();
                                        db.execSQL("DELETE FROM tblVideos WHERE code ='" + profileVcode + "'");
                                        db.close();
                                        Intent intent = new Intent(context, MainActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        ((Activity)context).startActivity(intent);
                                        materialDesignAnimatedDialog.cancel();
                                    }
                                })
                                .withTitle("Delete Video")
                                .withTitleColor("#ffffff")
                                .withMessage("This Video is deleted from the server.")
                                .withMessageColor("#000000")
                                .withDialogColor("#827f7f")
                                .withButton1Text("OK")
                                .withDividerColor("#000000")
                                .withDuration(500)
                                .isCancelableOnTouchOutside(false)
                                .withEffect(Effectstype.Fall)
                                .show();
                    } else {


                        // Each server id is read as a string, matching the string ids gathered
                        // from the local table.
                        JSONArray profileIdArray = response.getJSONArray("N");
                        System.out.println("Response:-" + profileIdArray);
                        arraylistProfileIdServerSide = new ArrayList();

                        if (profileIdArray != null) {
                            for (int i = 0; i < profileIdArray.length(); i++) {
                                arraylistProfileIdServerSide.add(profileIdArray.getString(i));
                            }
                        }
                        System.out.println("ArraylistProfileIdServerSide:-" + arraylistProfileIdServerSide);
                        System.out.println("1:-" + arraylistProfileIdAppSide);
                        System.out.println("2:-" + arraylistProfileIdServerSide);
                        arraylistIntersection = new ArrayList();
                        Iterator iterator = arraylistProfileIdAppSide.iterator();
                        while (iterator.hasNext()) {
                            Object o = iterator.next();
                            if (arraylistProfileIdServerSide.contains(o)) {
                                arraylistIntersection.add(o);
                                UprofdbHelper dbHelper = new UprofdbHelper(context);
                                db = dbHelper.getReadableDatabase();
                                db.delete("tblProfiles", "id" + "='" + o + "'", null);
                                dbHelper.close();
                                db.close();
                            }
                        }
                        System.out.println("Resulted Array:-" + arraylistIntersection);
                        // The picker reads tblProfiles after the deletions above, so it shows only
                        // the profiles that remain.
                        selectProfileDialog();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialogVolleyForProfileId.dismiss();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Poor Internet Connection.", Toast.LENGTH_SHORT).show();
                dialogVolleyForProfileId.dismiss();
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queueForProfileId.add(jsonObjectRequest);
        dialogVolleyForProfileId = ProgressDialog.show(context, "Updating Profile(s)...", "Please wait...", true);
        dialogVolleyForProfileId.setCancelable(true);
        dialogVolleyForProfileId.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
    /**
     * Returns the ipadFlag of the tblProfiles row whose id is o, the last match if several. It
     * returns an empty string when no row matches or the query throws.
     */
    private String getIpadFlag(Object o) {
        String Str_ipadFlag="";
        queryipadFlag = "SELECT ipadFlag FROM tblProfiles WHERE id='" + o + "'";
        try {
            UprofdbHelper dbHelper = new UprofdbHelper(context);
            SQLiteDatabase dbipadFlag = dbHelper.getReadableDatabase();
            Cursor cursoripadFlag = dbipadFlag.rawQuery(queryipadFlag, null);
            if (cursoripadFlag.moveToFirst()) {
                do {
                    Str_ipadFlag = cursoripadFlag.getString(cursoripadFlag.getColumnIndex("ipadFlag"));
                }
                while (cursoripadFlag.moveToNext());
            }
            dbHelper.close();
            cursoripadFlag.close();
        } catch(Exception e) {
            Log.d("Exception......", e.toString());
        }
        return Str_ipadFlag;
    }
    /**
     * Rebuilds arraylistProfileIdAppSide with the ids of each local profile for profileVcode, in
     * query order. Any exception is logged and keeps the ids collected so far, possibly none.
     */
    private void getArrayListprofileIdAppSide() {
        arraylistProfileIdAppSide = new ArrayList();
        String Str_profileId = "";
        queryProfileId = "select id from tblProfiles where code='" + profileVcode + "'";

        try {
            UprofdbHelper dbHelper = new UprofdbHelper(context);
            SQLiteDatabase dbviewprofile = dbHelper.getReadableDatabase();
            Cursor cursorviewprofile = dbviewprofile.rawQuery(queryProfileId, null);
            if (cursorviewprofile.moveToFirst()) {
                do {
                    // Ids are kept as strings so that contains in the status callback matches them
                    // against the strings read from the JSON array.
                    Str_profileId = cursorviewprofile.getString(0);
                    arraylistProfileIdAppSide.add(Str_profileId);
                }
                while (cursorviewprofile.moveToNext());
            }
            dbHelper.close();
            cursorviewprofile.close();
        } catch(Exception e) {
            Log.d("Exception......", e.toString());
        }
    }

    /**
     * Settings profile picker: lists Default plus each stored profile for profileVcode, like the
     * preview picker, and adds buttons to create a profile or close. Creating a profile opens a
     * name dialog and closes this one; a successful creation reopens the picker through
     * getUpdateProfile.
     */
    public void selectProfileDialog() {
        setingAlert = new Dialog(context, R.style.profile_alert);
        setingAlert.setContentView(R.layout.profile_layout);
        ListView listProfileName = (ListView) setingAlert.findViewById(R.id.profileName);
        Button newProfile = (Button) setingAlert.findViewById(R.id.newProfile);
        Button selectProfile = (Button) setingAlert.findViewById(R.id.selectProfile);
        Button cancelProfile = (Button) setingAlert.findViewById(R.id.cancelProfile);
        ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();

        String selectQuery = "select id,title from tblProfiles where code='" + profileVcode + "'";
        UprofdbHelper dbHelper = new UprofdbHelper(context);
        db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        Log.d("Cursor Data...", String.valueOf(c.getCount()));
        if (c.getCount() != 0) {
            if (c.moveToFirst()) {
                int i = 0;
                do {
                    if (i == 0) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(ptitle, "Default");
                        map.put(pid, "0");
                        map.put(code, profileVcode);
                        map.put("v_id", v_id1);
                        map.put("v_title", v_title1);
                        map.put(check_profile_flow, flow);

                        arraylist.add(map);
                    }

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(ptitle, c.getString(1));
                    map.put(pid, c.getString(0));
                    map.put(code, profileVcode);
                    map.put("v_id", v_id1);
                    map.put("v_title", v_title1);
                    map.put(check_profile_flow, flow);
                    arraylist.add(map);
                    i++;
                } while (c.moveToNext());
            }
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(ptitle, "Default");
            map.put(pid, "0");
            map.put(code, profileVcode);
            map.put("v_id", v_id1);
            map.put("v_title", v_title1);
            map.put(check_profile_flow, flow);
            arraylist.add(map);
        }
        // Adapter is set before the button listeners, using the entries built above.
        listProfileName.setAdapter(new profileListAdapter(context, arraylist));
        dbHelper.close();
        db.close();

        // The name dialog lives only inside this listener; profileName is the value that crosses
        // over into the background tasks.
        newProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog_new_profile = new Dialog(context, R.style.profile_alert);
                dialog_new_profile.setContentView(R.layout.new_profile_layout);
                final EditText newProfileName = (EditText) dialog_new_profile.findViewById(R.id.new_profile_name);
                Button addProfile = (Button) dialog_new_profile.findViewById(R.id.addProfile1);
                Button cancelNewProfile = (Button) dialog_new_profile.findViewById(R.id.cancelProfile1);

                addProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        profileName = newProfileName.getText().toString();
                        // Matches any character other than a letter, digit or space: "My Profile1"
                        // passes, while "My-Profile" and "Profile_2" are rejected.
                        Pattern special = Pattern.compile("[^A-Za-z0-9 ]", Pattern.CASE_INSENSITIVE);
                        Matcher m = special.matcher(profileName);
                        boolean b = m.find();
                        // Branch order: special characters first, then a usable name, then
                        // "default" in any case, then an empty name. A name of only spaces matches
                        // none of these, so nothing happens and the name dialog stays open.
                        if (isOnline(context)) {
                            if (b == true) {
                                Toast.makeText(context, "Special Characters are not allowed.", Toast.LENGTH_LONG).show();
                                setingAlert.dismiss();
                            } else if (profileName.trim().length() != 0 && !profileName.equalsIgnoreCase("default")) {
                                // profileName has to be set before execute, because the task's
                                // background thread reads it to build the request.
                                new getProfileId().execute();
                                dialog_new_profile.dismiss();
                            } else if (profileName.equalsIgnoreCase("default")) {
                                Toast.makeText(context, "Please Enter Profile Name other than (default).", Toast.LENGTH_LONG).show();
                                setingAlert.dismiss();
                            } else if (profileName.equalsIgnoreCase("")) {
                                Toast.makeText(context, "Please Enter Profile Name.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, "Please connect to Internet..", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                cancelNewProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_new_profile.dismiss();
                    }
                });
                dialog_new_profile.show();
                // The picker closes as soon as the name dialog appears; success reopens it from
                // getUpdateProfile.
                setingAlert.dismiss();
            }
        });
        cancelProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setingAlert.dismiss();
            }
        });

        setingAlert.show();
    }

    /**
     * First of two chained tasks that create a profile: it sends the video code, login id and new
     * name to the profile endpoint, runs the SQL part of the reply locally and keeps the returned
     * profile id for getUpdateProfile.
     */
    class getProfileId extends AsyncTask<String, String, String> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Creating profile, please wait.");
            pDialog.setIndeterminate(false);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0)
                        return true;
                    else
                        return false;
                }
            });
            pDialog.show();


        }

        /**
         * Runs off the main thread; its only output is response1, which onPostExecute reads.
         */
        @Override
        protected String doInBackground(String... args) {
            String urlseq = "http://www.app.videohost.example/manage-profile-mobile.php?loginid=" + login_id + "&vcode=" + profileVcode + "&profSubject=" + profileName;
            List params = new ArrayList();
            System.out.println("Vcode==" + profileVcode);
            params.add(new BasicNameValuePair("vcode", profileVcode));
            params.add(new BasicNameValuePair("loginid", login_id));
            params.add(new BasicNameValuePair("profSubject", profileName));

            String urlseqlog = "http://www.app.videohost.example/ajax_videoSetting_android.php?" + params.toString();
            String urlseqlog1 = "http://www.app.videohost.example/manage-profile-mobile.php?vcode=" + profileVcode + "&loginid=" + login_id + "&profSubject=" + profileName;
            try {

                // response1 is assigned only when serverRequest returns; on ProtocolException it
                // keeps its previous value.
                String response_seq1 = Glob.serverRequest("http://www.app.videohost.example/manage-profile-mobile.php?", params);
                System.out.println("Response when new profile is created:-" + response_seq1.toString());
                response1 = response_seq1;
            } catch (ProtocolException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Success needs "##" in the reply and none of the fixed failure words. "exists" means
            // the name is already taken and gets its own message; every other failure shows the
            // connection message.
            if (response1.contains("##") && !response1.trim().equalsIgnoreCase("fail") && !response1.trim().equalsIgnoreCase("TimeOut") && !response1.trim().equalsIgnoreCase("exists")) {

                String profileSql = "";
                final UprofdbHelper dbHelper = new UprofdbHelper(context);
                final SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Response is "<sql statement>##<profile id>"
                String response_profile[] = response1.split("##");
                // Example: the reply "INSERT ...## 42 " splits into the SQL "INSERT ..." and the
                // id " 42 ", which becomes "42" once spaces are removed.
                profileSql = response_profile[0];
                responseProfileId = response_profile[1];
                responseProfileId = responseProfileId.replace(" ","");


                // The reply's SQL is executed exactly as sent, so the server's text decides what
                // is written to the local database.
                db.execSQL(profileSql);

                dbHelper.close();
                db.close();
                pDialog.dismiss();
                // Started only after the local insert, because getUpdateProfile deletes this id
                // again if its own step fails.
                new getUpdateProfile().execute();

            } else if (response1.trim().equalsIgnoreCase("exists")) {
                pDialog.dismiss();
                Toast.makeText(context, "Profile Name is already exists.", Toast.LENGTH_LONG).show();
            } else if (response1.trim().equalsIgnoreCase("TimeOUT")) {
                pDialog.dismiss();
                Toast.makeText(context, "Internet connection lost, please connect.", Toast.LENGTH_LONG).show();
            } else if (response1.trim().equalsIgnoreCase("fail")) {
                pDialog.dismiss();
                Toast.makeText(context, "Internet connection lost, please connect.", Toast.LENGTH_LONG).show();
            } else { // "Not exists", or any other answer without "##<profile id>"
                pDialog.dismiss();
                Toast.makeText(context, "Internet connection lost, please connect.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Second step of profile creation: sends the video code as vid, the login id and the new
     * profile id to the thumbnail endpoint, then runs the reply as SQL. Any failure reply deletes
     * the profile row inserted by getProfileId, so a half-created profile does not stay in
     * tblProfiles.
     */
    class getUpdateProfile extends AsyncTask<String, String, String> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Creating profile, please wait.");
            pDialog.setIndeterminate(false);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0)
                        return true;
                    else
                        return false;
                }
            });
            pDialog.show();


        }

        @Override
        protected String doInBackground(String... args) {
            // responseProfileId was set by getProfileId's onPostExecute, which runs before this
            // task is started.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            System.out.println("Vcode==" + profileVcode);
            params.add(new BasicNameValuePair("vid", profileVcode));
            params.add(new BasicNameValuePair("loginid", login_id));

            params.add(new BasicNameValuePair("profId", responseProfileId));

            try {

                String response_seq = Glob.serverRequest("http://www.app.videohost.example/thumb_profile_mobile.php?", params);
                System.out.println("Response when new profile is created after 1st req:-" + response_seq.toString() + "-Done");
                response2 = response_seq;
            } catch (ProtocolException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {

            // Anything other than an empty reply or one of the known failure words counts as SQL
            // to run.
            if (response2.trim().length() != 0 && !response2.trim().equalsIgnoreCase("fail") && !response2.trim().equalsIgnoreCase("TimeOut") && !response2.trim().equalsIgnoreCase("exists") && !response2.trim().equalsIgnoreCase("Not exists")) {

                pDialog.dismiss();
                final UprofdbHelper dbHelper = new UprofdbHelper(context);
                final SQLiteDatabase db = dbHelper.getWritableDatabase();

                db.execSQL(response2);

                dbHelper.close();
                db.close();
                // Reopens the picker so the new profile shows up in the list.
                selectProfileDialog();
            } else if (response2.trim().equalsIgnoreCase("TimeOUT")) {
                pDialog.dismiss();
                Toast.makeText(context, "Internet connection lost, please connect.", Toast.LENGTH_LONG).show();
                final UprofdbHelper dbHelper = new UprofdbHelper(context);
                final SQLiteDatabase db = dbHelper.getWritableDatabase();

                // Undoes the insert from the first step using the id it returned.
                db.execSQL("Delete From tblProfiles Where id = '" + responseProfileId + "' ");
                dbHelper.close();
                db.close();
            } else if (response2.trim().equalsIgnoreCase("fail")) {
                pDialog.dismiss();
                Toast.makeText(context, "Internet connection lost, please connect.", Toast.LENGTH_LONG).show();
                final UprofdbHelper dbHelper = new UprofdbHelper(context);
                final SQLiteDatabase db = dbHelper.getWritableDatabase();

                db.execSQL("Delete From tblProfiles Where id = '" + responseProfileId + "' ");
                dbHelper.close();
                db.close();
            } else { // "Not exists", "exists" or an empty answer
                pDialog.dismiss();
                Toast.makeText(context, "Internet connection lost, please connect.", Toast.LENGTH_LONG).show();
                final UprofdbHelper dbHelper = new UprofdbHelper(context);
                final SQLiteDatabase db = dbHelper.getWritableDatabase();

                db.execSQL("Delete From tblProfiles Where id = '" + responseProfileId + "' ");
                dbHelper.close();
                db.close();
            }


        }
    }

    /**
     * Checks the video's stored file with the server: a usable reply continues into the profile id
     * sync, "TimeOut" shows a message asking the user to try again, and "fail" offers to delete
     * the video locally and return to MainActivity.
     */
    class checksetting extends AsyncTask<String, String, String> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Loading please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0)
                        return true;
                    else
                        return false;
                }
            });
            pDialog.show();


        }

        @Override
        protected String doInBackground(String... args) {
            // The s3url parameter points at video/<code>.mp4 in the bucket named from login_id.
            response1 = Glob.justRequest("http://www.app.videohost.example/check_video.php?loginid=" + login_id + "&vcode=" + profileVcode + "&s3url=https://s3.amazonaws.com/videohost-" + login_id + "/video/" + profileVcode + ".mp4&flag=checkvideo");
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Any reply other than empty, "fail" or "Error" counts as success here, including
            // arbitrary server text.
            if (response1.trim().length() != 0 && !response1.trim().equalsIgnoreCase("fail") && !response1.trim().equalsIgnoreCase("Error")) {

                if (isOnline(context)) {
                    getArrayListprofileIdAppSide();
                    System.out.println("ArraylistProfileIdAppSide:-" + arraylistProfileIdAppSide);
                    getVolleyResponseForProfileId();
                } else {
                    selectProfileDialog();
                }

                pDialog.dismiss();

            } else if (response1.trim().equalsIgnoreCase("TimeOut")) {

                // The timeout dialog's OK only closes it; nothing is deleted.
                materialDesignAnimatedDialog
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                materialDesignAnimatedDialog.cancel();
                            }
                        })
                        .withTitle(" Error ")
                        .withTitleColor("#ffffff")
                        .withMessage("Error occur while loading. Please select again.")
                        .withMessageColor("#000000")
                        .withDialogColor("#827f7f")
                        .withButton1Text("OK")
                        .withDividerColor("#000000")
                        .withDuration(500)
                        .isCancelableOnTouchOutside(false)
                        .withEffect(Effectstype.Fall)
                        .show();
                pDialog.dismiss();
            } else if (response1.trim().equalsIgnoreCase("fail")) {

                pDialog.dismiss();


                // Same delete-and-return dialog as an "Inactive" status in the profile requests.
                materialDesignAnimatedDialog
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UprofdbHelper dbHelper = new UprofdbHelper(context);
                                db = dbHelper.getWritableDatabase();
                                db.execSQL("DELETE FROM tblVideos WHERE code ='" + profileVcode + "'");
                                db.close();
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ((Activity)context).startActivity(intent);
                                materialDesignAnimatedDialog.cancel();
                            }
                        })
                        .withTitle("Delete Video")
                        .withTitleColor("#ffffff")
                        .withMessage("This Video is deleted from the server.")
                        .withMessageColor("#000000")
                        .withDialogColor("#827f7f")
                        .withButton1Text("OK")
                        .withDividerColor("#000000")
                        .withDuration(500)
                        .isCancelableOnTouchOutside(false)
                        .withEffect(Effectstype.Fall)
                        .show();

            }
        }
    }
    /**
     * Posts vcode, loginid and profSubject as form fields to the profile endpoint and shows
     * whatever the server or Volley returns in a toast. A new RequestQueue is created on every
     * call, with a 30 second timeout.
     */
    private void getVolleyResponse() {
        {
            StringRequest postrequest = new StringRequest(Request.Method.POST, "http://www.app.videohost.example/manage-profile-mobile.php?", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    System.out.println("Profile_Response_Volley:-"+response);
                    Toast.makeText(context,"Response"+response.toString(),Toast.LENGTH_SHORT).show();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    System.out.println("Profile_Volley_Error:-"+error.toString());
                    Toast.makeText(context,"Response"+error.toString(),Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("vcode", profileVcode);
                    params.put("loginid", login_id);
                    params.put("profSubject", profileName);
                    return params;
                }
            };
            // This queue is separate from queueForProfileId and is built anew on each call.
            RequestQueue queue = Volley.newRequestQueue(context);
            postrequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(postrequest);
        }
    }
    /**
     * Downloads and decodes one image URL off the main thread, then places it in videoThumbnail,
     * which points at the thumbnail of the row most recently bound by getView.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urlDisplay = urls[0];
            Bitmap mIcon = null;
            try {
                InputStream in = new URL(urlDisplay).openStream();
                mIcon = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            // Any failure leaves mIcon null.
            return mIcon;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread; a null bitmap clears whatever image the view showed.
            videoThumbnail.setImageBitmap(result);
        }
    }
}
