/*
 * Shows a video's profiles as a list, one row per map in data, and runs the server calls that
 * select, create and delete those profiles. Each row has a title button, a select button and a
 * delete button. Tapping either title button dismisses the static VideoListViewAdapter.setingAlert
 * and opens the settings or campaign screen chosen by the row's check_profile_flow value. Deleting
 * asks for confirmation and starts deleteProfile1, which on a "delete" reply drops the row from
 * tblProfiles and from data. selectProfileDialog builds a picker from tblProfiles backed by a
 * fresh instance of this adapter, and its new-profile form starts getProfileId, which stores the
 * server's reply and reopens the picker. Clicks and tasks share fields such as resultp, pid,
 * pcode, videoCode, status and response1, so each task reads whatever the most recent click or
 * task left there.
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
import android.database.sqlite.SQLiteStatement;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Each element of data is a row map read through the key constants of VideoListViewAdapter
 * (ptitle, code, pid and check_profile_flow), and the adapter keeps a reference to the caller's
 * list rather than a copy.
 */
public class profileListAdapter extends BaseAdapter {

    /**
     * Must be an Activity when a row is tapped, because the click handlers cast it to Activity to
     * start the next screen.
     */
    private Context context;
    /**
     * Shared with the caller; updateAdapter swaps it and deleteProfile1 removes from it, and each
     * change is followed by notifyDataSetChanged so the list redraws.
     */
    ArrayList<HashMap<String, String>> data;
    /**
     * pid and videoCode are overwritten by each row click; loginId is reread from shared
     * preferences on every getView and is null when no userId is stored.
     */
    String videoCode, loginId,pid;
    /**
     * Set to each row as it is drawn, so after a full draw it holds the last row drawn, not the
     * one the user taps.
     */
    int positionOfData;
    /**
     * Progress spinner shared by DeleteProfile and getThumbCount; getProfileId and deleteProfile1
     * declare their own field of the same name, so their spinners never touch this one.
     */
    private ProgressDialog pDialog;
    /**
     * Points at the row map last drawn or clicked; handlers reassign it from data at click time
     * because drawing later rows replaces it.
     */
    HashMap<String, String> resultp = new HashMap<String, String>();
    HashMap<String, String> resultp1 = new HashMap<String, String>();
    /**
     * Video code of the row confirmed for deletion; selectProfileDialog and getProfileId also read
     * it, so they use whatever the last delete confirmation set.
     */
    String pcode;
    /**
     * Written on a background thread by getProfileId or deleteProfile1 and read in their
     * onPostExecute; if getProfileId's request throws ProtocolException, its onPostExecute sees
     * the previous reply.
     */
    String response1="";
    /**
     * Outcome flag compared case-insensitively: "yes" on success, "No" on a timeout or a short
     * splash reply, "deleted" when the server reports the profile gone, and "" to reset.
     */
    String status="";
    /**
     * Holds the UPDATE statement built in getThumbCount before it is compiled and executed.
     */
    String thumbUpdate="";
    String profileName="";
    UprofdbHelper dbHelper;
    SQLiteDatabase db;
    String flow_dailog = "";
    HashMap<String, String> item;
    LayoutInflater inflater;
    String campId;
    /**
     * Row's check_profile_flow value; "setting" and "campaign" in any case pick the next screen,
     * and any other value makes a tap only dismiss the alert.
     */
    String flow_check="";
    /**
     * Obtained from NiftyDialogBuilder.getInstance on every getView, so handlers use the instance
     * fetched last; it serves the delete confirmation and getThumbCount's result dialogs.
     */
    NiftyDialogBuilder materialDesignAnimatedDialog;
    /**
     * Keeps startCheckNetwork to one polling thread and tells that thread when to stop.
     */
    private boolean isCheckNetworkThreadActive = false;
    /**
     * Milliseconds between connectivity checks, so the poller checks every five seconds and can
     * take up to that long to notice stopCheckNetwork.
     */
    private static final int NETWORK_CHECK_INTERVAL = 5000;
    /**
     * Last connectivity state seen by the poller; the warning toast fires only when it flips from
     * true to false.
     */
    private boolean isNetworkAvaiableUIActive = false;
    String titleprofile=" ";
    String titledefault="";

    BaseAdapter adapter;
    /**
     * Not the row index used by the click handlers; getView's parameter of the same name shadows
     * it.
     */
    int position;
    Dialog setingAlertAjay;

    //Constructor to initialize values
    public profileListAdapter(Context context, ArrayList<HashMap<String, String>> data) {


        this.context = context;
        this.data = data;

    }

    @Override
    public int getCount() {
        // One row per map in data, so an empty list shows no rows.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the row map; code needing the map must index
        // data directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        positionOfData=position;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        resultp = data.get(position);
        final View view = inflater.inflate(R.layout.profile_adapter_design, parent, false);
        // Installs the default handler for uncaught exceptions in every thread of the process,
        // again for each row drawn.
        Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());
        materialDesignAnimatedDialog = NiftyDialogBuilder.getInstance(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyUserId",
                Context.MODE_PRIVATE);
        // Key "userId" in the private "MyUserId" preferences; the value is sent to the server by
        // the delete and create calls.
        loginId = sharedPreferences.getString("userId", null);
        Button ptitle=(Button)view.findViewById(R.id.profileTitle);
        ImageButton deleteProfile=(ImageButton)view.findViewById(R.id.deleteProfileBtn);
        Button ptileSelect=(Button)view.findViewById(R.id.profileTitleSelect);
        ptitle.setText(resultp.get(VideoListViewAdapter.ptitle));
        ptitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Rereads the row through the captured final position, because resultp now holds
              // whichever row getView drew last.
              resultp = data.get(position);
              videoCode = resultp.get(VideoListViewAdapter.code);
              flow_check=resultp.get(VideoListViewAdapter.check_profile_flow);
               pid = resultp.get(VideoListViewAdapter.pid);

                // Closes the shared settings alert before navigating, so it is gone even when
                // flow_check matches neither branch.
                VideoListViewAdapter.setingAlert.dismiss();
                // Case-insensitive: a row flagged "Setting" opens TabbedActivityForVideoSettings
                // with flow "select", and one flagged "CAMPAIGN" opens ManageCampaign.
                if(flow_check.equalsIgnoreCase("setting"))
                {
                    Intent intent = new Intent(context, TabbedActivityForVideoSettings.class);
                    intent.putExtra("videoCode", videoCode);
                    intent.putExtra("pid", pid);
                    intent.putExtra("flow","select");
                    System.out.println("VideoWebViewwith settings PID=" + pid);
                    ((Activity) context).startActivity(intent);
                }
                else if(flow_check.equalsIgnoreCase("campaign"))
                {
                    pid = resultp.get(VideoListViewAdapter.pid);
                    Intent intent = new Intent(context, ManageCampaign.class);
                    intent.putExtra("videoCode", videoCode);
                    intent.putExtra("pid", pid);
                    intent.putExtra("campId","");
                    ((Activity) context).startActivity(intent);
                }
            }

        });

        // Same navigation as the title button, so both buttons of a row behave alike.
        ptileSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultp = data.get(position);
                videoCode = resultp.get(VideoListViewAdapter.code);
                flow_check=resultp.get(VideoListViewAdapter.check_profile_flow);
                pid = resultp.get(VideoListViewAdapter.pid);
                VideoListViewAdapter.setingAlert.dismiss();
                if(flow_check.equalsIgnoreCase("setting"))
                {
                    Intent intent = new Intent(context, TabbedActivityForVideoSettings.class);
                    intent.putExtra("videoCode", videoCode);
                    intent.putExtra("pid", pid);
                    intent.putExtra("flow","select");
                    System.out.println("VideoWebViewwith settings PID=" + pid);
                    ((Activity) context).startActivity(intent);
                }
                else if(flow_check.equalsIgnoreCase("campaign"))
                {
                    pid = resultp.get(VideoListViewAdapter.pid);
                    Intent intent = new Intent(context, ManageCampaign.class);
                    intent.putExtra("videoCode", videoCode);
                    intent.putExtra("pid", pid);
                    intent.putExtra("campId","");
                    ((Activity) context).startActivity(intent);
                }
            }
        });

      // Opens a Yes/No confirmation; nothing is sent to the server until Yes is pressed.
      deleteProfile.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              materialDesignAnimatedDialog
                      .setButton1Click(new View.OnClickListener() {
                          @Override
                          public void onClick(View view) {
                              resultp1 = data.get(0);
                              resultp = data.get(position);
                              // remember which row is being deleted
                              positionOfData = position;
                              // The caption decides deletability: "Default", "default" or
                              // "DEFAULT" all block deletion, and any other title proceeds.
                              titleprofile= resultp.get(VideoListViewAdapter.ptitle);
                              System.out.println("Title=="+titledefault.toString());
                              System.out.println("PPTitle=="+titleprofile.toString());
                              // pcode and pid captured here are what deleteProfile1 sends, so they
                              // must be set before the task starts.
                              pcode = resultp.get(VideoListViewAdapter.code);
                              pid = resultp.get(VideoListViewAdapter.pid);

                               // The two checks are exact opposites, so exactly one branch runs
                               // per confirmation.
                               if (titleprofile.equalsIgnoreCase("Default")) {
                                   Toast.makeText(context, "Default profile cannot be deleted.", Toast.LENGTH_LONG).show();
                                   materialDesignAnimatedDialog.dismiss();
                               }
                               if(!titleprofile.equalsIgnoreCase("Default")) {
                                   // The task captures positionOfData when it is constructed and
                                   // reads pid, pcode and loginId when it runs; the confirmation
                                   // closes at once while the task's own spinner shows.
                                   new deleteProfile1().execute();
                                  materialDesignAnimatedDialog.dismiss();
                               }
                          }
                      })
                      .setButton2Click(new View.OnClickListener() {
                          @Override
                          public void onClick(View view) {
                              materialDesignAnimatedDialog.dismiss();
                          }
                      })
                      .withTitle("Delete Profile")
                      .withTitleColor("#ffffff")
                      .withMessage("                 Confirm")
                      .withMessageColor("#000000")
                      .withDialogColor("#827f7f")
                      .withButton1Text("Yes")
                      .withButton2Text("No")
                      .withDividerColor("#000000")
                      .withDuration(500)
                      .isCancelableOnTouchOutside(false)
                      .withEffect(Effectstype.Fall)
                      .show();
          }
      });


        return view;
    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false when the connectivity
     * service or the network list is null or no network is connected; each state it checks is
     * logged.
     */
    public boolean isOnline(Context cnt) {
        ConnectivityManager cm = (ConnectivityManager) cnt
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {

            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    Log.i("Class", netInfo[i].getState().toString());
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Looks only at the active network and also counts one that is still connecting, so it can
     * return true where isOnline returns false.
     */
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        boolean isConnected = activeNetwork != null
                && activeNetwork.isConnectedOrConnecting();

        return isConnected;
    }

    /**
     * The flag check stops a second call from starting another thread while one is running; the
     * loop ends after stopCheckNetwork clears the flag and the current sleep finishes.
     */
    private void startCheckNetwork() {
        if (!isCheckNetworkThreadActive) {
            isCheckNetworkThreadActive = true;

            Thread checkNetwork = new Thread(new Runnable() {

                @Override
                public void run() {
                    // Checks the flag once per cycle, then sleeps; an interrupt only prints its
                    // trace and the loop carries on.
                    while (isCheckNetworkThreadActive) {
                        if (isConnected()) {
                            setNetworkAvaiableUI();
                        } else {
                            setNetworkNotAvaiableUI();
                        }
                        try {
                            Thread.sleep(NETWORK_CHECK_INTERVAL);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            checkNetwork.setName("Check Network Thread");
            checkNetwork.start();
        }
    }

    /**
     * Marks the network as available without any message, which lets the next outage be reported.
     */
    private void setNetworkAvaiableUI() {
        if (!isNetworkAvaiableUIActive) {
            isNetworkAvaiableUIActive = true;
        }
    }

    /**
     * Toasts once per outage: later failed checks find the flag already false and stay silent
     * until a successful check sets it again.
     */
    private void setNetworkNotAvaiableUI() {
        if (isNetworkAvaiableUIActive) {
            isNetworkAvaiableUIActive = false;
            Toast.makeText(context, "Please connect to Internet.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only clears the flag; the thread exits on its next pass.
     */
    private void stopCheckNetwork(){
        isCheckNetworkThreadActive=false;
    }

    /**
     * Posts loginid, vcode and profid as form fields; a trimmed reply of "delete" in any case
     * removes the local tblProfiles row with id pid, and any other reply or a network error shows
     * a toast.
     */
    public void DeleteProfile() {
        StringRequest sr = new StringRequest(Request.Method.POST, "http://api.video-service.example/delete_profile_android.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("Volley Response==" + response);

                // Trimmed, so a reply of "delete\n" or "DELETE" still counts as success.
                if (response.trim().equalsIgnoreCase("delete")){
                    pDialog.dismiss();
                    UprofdbHelper dbHelper = new UprofdbHelper(context);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    String query;
                    query = "DELETE FROM tblProfiles WHERE id = ?";
                    db.execSQL(query, new Object[]{pid});
                    db.close();
                    status="yes";
                }
                else {
                    status="";
                    pDialog.dismiss();
                    Toast.makeText(context,"Poor internet connection",Toast.LENGTH_LONG).show();
                }
                // Matches the "yes" set just above because the comparison ignores case; after a
                // failure status is "" and this block is skipped.
                if(status.equalsIgnoreCase("Yes")){
                    pDialog.dismiss();
                    materialDesignAnimatedDialog.dismiss();
                    Toast.makeText(context,"Profile Deleted Successfully",Toast.LENGTH_LONG).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(context,"Please connect to Internet.",Toast.LENGTH_LONG).show();
            }
        })
        {
             @Override
            protected Map<String, String> getParams() {
               Map<String,String> params = new HashMap<String, String>();
               params.put("loginid", loginId);
               params.put("vcode", pcode);
               params.put("profid", pid);
               return params;
               }
           };

        // A new request queue is created on each call.
        RequestQueue rQueue = Volley.newRequestQueue(context);
        // Allows 30000 ms per attempt, with Volley's default retry count and backoff multiplier.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rQueue.add(sr);
        // The spinner is built after the request is queued; this works because Volley delivers the
        // listeners on the main thread, which cannot run them until this method has returned and
        // pDialog is set.
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Deleting please wait....");
        pDialog.setIndeterminate(false);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Back and touches outside cannot close the spinner; only the response or error listener
        // dismisses it.
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Consumes only the first press of the search key; repeated events fall through.
                if (keyCode == KeyEvent.KEYCODE_SEARCH
                        && event.getRepeatCount() == 0) {
                    return true; // Pretend we processed it
                }
                return false; // Any other keys are still processed as normal
            }
        });
        pDialog.show();
    }

    /**
     * Adopts the given list itself, not a copy, and redraws; later changes the caller makes to
     * data1 show on the next redraw.
     */
    public void updateAdapter(ArrayList<HashMap<String, String>>data1){
        data = data1;
        notifyDataSetChanged();
    }
    /**
     * Builds and shows the profile picker for the video in pcode, listing a synthetic Default
     * entry with id "0" ahead of every stored profile.
     */
    public void selectProfileDialog(){
        setingAlertAjay = new Dialog(
                context, R.style.profile_alert);
        setingAlertAjay.setContentView(R.layout.profile_layout);
        ListView lv = (ListView) setingAlertAjay
                .findViewById(R.id.profileName);
        Button newP = (Button) setingAlertAjay
                .findViewById(R.id.newProfile);
        Button selectP = (Button) setingAlertAjay
                .findViewById(R.id.selectProfile);
        Button cancelp = (Button) setingAlertAjay
                .findViewById(R.id.cancelProfile);
        ArrayList<HashMap<String, String>> profileList = new ArrayList<HashMap<String, String>>();

        // ----------------------- Get Profile Data and show list ---------------------------------
        String selectQuery="select id,title from tblProfiles where code='"+pcode+"'";
        UprofdbHelper dbHelper = new UprofdbHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor ac = db.rawQuery(selectQuery, null);

        Log.d("Cursor Data...", String.valueOf(ac.getCount()));
        if(ac.getCount()!=0) {
            if (ac.moveToFirst()) {

                int count=0;
                do {

                    // count is 0 only on the first pass, so Default is added once, before the
                    // first database row.
                    if (count==0)
                    {
                        item = new HashMap<String, String>();
                        item.put("prof_title", "Default");
                        item.put("id", "0");
                        item.put("vcode", pcode);
                        item.put("v_id", pid);
                        // Every entry copies pcode, pid and the static v_title1 and flow of
                        // VideoListViewAdapter, so all rows of one picker share the same video and
                        // flow.
                        item.put("v_title", VideoListViewAdapter.v_title1);
                        item.put("check_profile_flow",VideoListViewAdapter.flow);
                        profileList.add(item);
                    }
                    item = new HashMap<String, String>();
                    item.put("prof_title", ac.getString(1));
                    item.put("id", ac.getString(0));
                    item.put("vcode", pcode);
                    item.put("v_id", pid);
                    item.put("v_title", VideoListViewAdapter.v_title1);
                    item.put("check_profile_flow",VideoListViewAdapter.flow);
                    profileList.add(item);
                    count++;

                } while (ac.moveToNext());
            }
        }
        else{
            item = new HashMap<String, String>();
            item.put("prof_title", "Default");
            item.put("id", "0");
            item.put("vcode", pcode);
            item.put("v_id", pid);
            item.put("v_title", VideoListViewAdapter.v_title1);
            item.put("check_profile_flow", VideoListViewAdapter.flow);
            profileList.add(item);

        }


        // A separate adapter instance backs the list, with its own copies of these fields; the
        // picker's rows act on that instance, not on this one.
        lv.setAdapter(new profileListAdapter(context,profileList));
        // The rows are already copied into profileList, so the helper and database can be closed
        // before the list is drawn.
        dbHelper.close();
        db.close();

        newP.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final Dialog d = new Dialog(context,
                        R.style.profile_alert);
                d.setContentView(R.layout.new_profile_layout);
                final EditText newProfileName = (EditText) d
                        .findViewById(R.id.new_profile_name);
                Button addProfile = (Button) d
                        .findViewById(R.id.addProfile1);
                Button cancelProfile = (Button) d
                        .findViewById(R.id.cancelProfile1);
                addProfile.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        profileName=newProfileName.getText().toString();

                        // Any character other than a letter, digit or space is rejected: "Summer
                        // Sale 2" passes, "Sale-2" fails on the hyphen.
                        final Pattern p = Pattern.compile("[^A-Za-z0-9 ]", Pattern.CASE_INSENSITIVE);
                        final Matcher m = p.matcher(profileName);
                        boolean b = m.find();
                        // Connectivity is checked first; online input then goes through the
                        // special-character test, the empty-or-default test, and only then starts
                        // getProfileId.
                        if (isOnline(context))
                                if (b){
                                Toast.makeText(context,
                                       "Special Characters are not allowed.",
                                        Toast.LENGTH_LONG).show();
                            }

                            // a "default" profile cannot be created
                            else if(profileName.trim().length()==0 || profileName.equalsIgnoreCase("default"))
                        {
                            // Input of only spaces trims to empty and gets the generic message;
                            // "Default" in any case gets the specific one.
                            if(profileName.equalsIgnoreCase("default")) {
                                Toast.makeText(context,
                                        "Please Enter Profile Name other than (default).",
                                        Toast.LENGTH_LONG).show();
                            }
                            else{
                                Toast.makeText(context,
                                        "Please Enter Profile Name.",
                                        Toast.LENGTH_LONG).show();
                            }
                        }

                        else {
                            // The form closes at once; the picker is rebuilt later by
                            // getProfileId's onPostExecute when the server accepts the name.
                            new getProfileId().execute();
                                d.dismiss();
                            }
                        else
                        {
                                // Reached only when isOnline finds no connected network.
                                Toast.makeText(context, "Please connect to Internet..", Toast.LENGTH_LONG).show();
                        }

                    }
                });
                cancelProfile.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
                d.show();
            }
        });

        cancelp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setingAlertAjay.dismiss();
            }
        });
        setingAlertAjay.show();
        flow_dailog="remove";
    }

    // Get Thumb Count Profile wise
   class getThumbCount extends AsyncTask<String, String, String> {


        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            // Shows a non-cancelable spinner in the shared pDialog, which onPostExecute dismisses
            // on every outcome.
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Loading please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH
                            && event.getRepeatCount() == 0) {
                        return true; // Pretend we processed it
                    }
                    return false; // Any other keys are still processed as
                    // normal
                }
            });
            pDialog.show();
        }

        /**
         * Posts profid, vcode and loginid; a "TimeOut" reply sets status "No", "delete" removes
         * the local profile and sets "deleted", and any other non-empty reply is treated as the
         * thumb value and sets "yes". An empty reply leaves status as an earlier run left it.
         */
        @Override
        protected String doInBackground(String... args) {

            // Reads the shared pid, videoCode and loginId fields, so they must be set before the
            // task runs.
            List<NameValuePair> nv = new ArrayList<NameValuePair>();

            nv.add(new BasicNameValuePair("profid", pid));
            System.out.println("ProId" + pid);

            nv.add(new BasicNameValuePair("vcode", videoCode));
            System.out.println("VCode=" + videoCode);
            nv.add(new BasicNameValuePair("loginid", loginId));
            String response = null;
            try {
                response = Glob
                        .serverRequest(
                                "http://api.video-service.example/create_thumb_android.php?",
                                nv);
                System.out.println("Response when profile is Selected="+response.toString());

                if (response.trim().length() != 0) {
                    if (response.equalsIgnoreCase("TimeOut")) {
                        status = "No";
                    } else if (response.equalsIgnoreCase("delete")) {
                        UprofdbHelper dbHelper = new UprofdbHelper(context);
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        String query;
                        query = "DELETE FROM tblProfiles WHERE id = ?";
                        db.execSQL(query, new Object[]{pid});
                        db.close();
                        status = "deleted";
                    }else {
                        String splashImgPath = "";
                        // pid must be numeric; id 0 is the Default entry built by
                        // selectProfileDialog, whose splash path is read from tblVideos instead of
                        // tblProfiles.
                        int id = Integer.parseInt(pid);
                        String query;
                        if (id != 0) {
                            query = "SELECT splashImgPath FROM tblProfiles WHERE code = '" + videoCode + "'" + " AND id=" + id;

                        } else {
                            query = "SELECT splashImgPath FROM tblVideos WHERE code = '" + videoCode + "'";
                        }
                        UprofdbHelper helper = new UprofdbHelper(context);
                        SQLiteDatabase sqlDB = helper.getReadableDatabase();
                        Cursor cur = sqlDB.rawQuery(query, null);
                        try {
                            // If several rows match, the value from the last one is kept.
                            if (cur.moveToFirst()) {
                                do {
                                    splashImgPath = cur.getString(0);
                                } while (cur.moveToNext());
                            }
                        }
                        catch(Exception e){
                            cur.close();
                        }
                        cur.close();
                        sqlDB.close();
                        helper.close();

                        // Only a video or profile still using the stock small splash image gets a
                        // second request, which sends the first reply as filecnt and stores the
                        // three returned paths; otherwise status becomes "yes" with no database
                        // change.
                        if (splashImgPath.equalsIgnoreCase("http://api.video-service.example/images/splashimage/splashimage_small.jpg")) {
                            nv.add(new BasicNameValuePair("filecnt", response));
                            String result = Glob.serverRequest("http://api.video-service.example/splash_update_profile_android.php?", nv);
                            // Example: "a.jpg##b.jpg##c.jpg" splits into splash, logo and temp
                            // paths; "x##y" gives two parts and ends the task with status "No".
                            String retSpl[] = result.split("##");
                            if (retSpl.length < 3) { // "fail", "TimeOut": no paths to store
                                status = "No";
                                return null;
                            }
                            String splashImgPath2 = retSpl[0];
                            String splashImgLogoPath = retSpl[1];
                            String splashTempPath = retSpl[2];

                            // The table is chosen from the pid stored in resultp, not the pid
                            // field; id 0 updates tblVideos by code, and any other id updates the
                            // matching tblProfiles row.
                            if(Integer.parseInt(resultp.get(VideoListViewAdapter.pid))==0) {
                                // The first reply is placed unquoted in the SET clause, so it
                                // enters the statement exactly as the server sent it.
                                thumbUpdate = "UPDATE tblVideos SET thumb_url = " + response + ", splashImgPath ='" + splashImgPath2 + "', splashImgLogoPath='" + splashImgLogoPath + "', splashTempPath='" + splashTempPath + "' WHERE code = '" + videoCode + "'";
                            }
                            else{
                                thumbUpdate = "UPDATE tblProfiles SET thumb_url = " + response + ", splashImgPath ='" + splashImgPath2 + "', splashImgLogoPath='" + splashImgLogoPath + "', splashTempPath='" + splashTempPath + "' WHERE code = '" + videoCode + "'"+ " AND id="+ pid;
                            }
                            dbHelper=new UprofdbHelper(context);
                            db=dbHelper.getReadableDatabase();
                            SQLiteStatement updateDbSQL = db.compileStatement(thumbUpdate);
                            updateDbSQL.execute();
                            dbHelper.close();
                            db.close();
                        }
                       status="yes";

                    }
                    }
            } catch (ProtocolException e) {
                e.printStackTrace();
            }
            return null;
        }
        /**
         * status picks the outcome: "yes" dismisses the settings alert and opens
         * VideoWebViewWithSetting or ManageCampaign per flow_check, "deleted" shows a
         * server-deleted notice, and anything else, including "No", shows the session timeout
         * notice.
         */
        @Override
        protected void onPostExecute(String file_url) {
            if (status.equalsIgnoreCase("Yes")) {
                pDialog.dismiss();
                VideoListViewAdapter.setingAlert.dismiss();
                if(flow_check.equalsIgnoreCase("setting"))
                {
                    // pid is reread from resultp, so the intent carries that row's id.
                    pid = resultp.get(VideoListViewAdapter.pid);
                    Intent intent = new Intent(context,
                            VideoWebViewWithSetting.class);
                    intent.putExtra("videoCode", videoCode);
                    intent.putExtra("pid", pid);
                    ((Activity) context).startActivity(intent);
                }
                else if(flow_check.equalsIgnoreCase("campaign"))
                {
                    pid = resultp.get(VideoListViewAdapter.pid);
                    Intent intent = new Intent(context, ManageCampaign.class);
                    intent.putExtra("videoCode", videoCode);
                    intent.putExtra("pid", pid);
                    intent.putExtra("campId","");
                    ((Activity) context).startActivity(intent);
                }

            } else
            if (status.equalsIgnoreCase("deleted")) {
                    pDialog.dismiss();
                materialDesignAnimatedDialog
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                    // Clears status so a later run does not inherit "deleted".
                                    status="";
                                    materialDesignAnimatedDialog.cancel();
                                    VideoListViewAdapter.setingAlert.dismiss();

                            }
                        })
                        .setButton2Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                    materialDesignAnimatedDialog.cancel();

                            }
                        })
                        .withTitle("Profile is deleted.")
                        .withTitleColor("#ffffff")
                        .withMessage("Profile is deleted from Server.")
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
            else {

                  pDialog.dismiss();
              materialDesignAnimatedDialog
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                status="";
                                materialDesignAnimatedDialog.cancel();
                                VideoListViewAdapter.setingAlert.dismiss();

                            }
                        })
                        .setButton2Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                materialDesignAnimatedDialog.cancel();

                            }
                        })
                        .withTitle("Profile is deleted.")
                        .withTitleColor("#ffffff")
                        .withMessage("Session is TimeOUT")
                        .withMessageColor("#ffffff")
                        .withDialogColor("#827f7f")
                        .withButton1Text("OK")
                        .withDividerColor("#000000")
                        .withButton2Text("Cancel")
                        .withDuration(500)
                        .isCancelableOnTouchOutside(false)
                        .withEffect(Effectstype.Fall)
                        .show();
                }
        }
    }


    /**
     * Sends the new profile name with pcode and loginId; its own pDialog field shadows the
     * adapter's shared spinner.
     */
    class getProfileId extends AsyncTask<String, String, String> {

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
            pDialog.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH
                            && event.getRepeatCount() == 0) {
                        return true; // Pretend we processed it
                    }
                    return false; // Any other keys are still processed as
                    // normal
                }
            });
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

             String url_addProfile = "http://api.video-service.example/manage-profile-mobile.php?loginid="
                    + loginId + "&vcode=" + pcode+"&profSubject="+profileName;

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            System.out.println("Vcode=="+pcode);
            // These three pairs are the only data sent with the request.
            nameValuePairs.add(new BasicNameValuePair("vcode", pcode));
            nameValuePairs.add(new BasicNameValuePair("loginid", loginId));
            nameValuePairs.add(new BasicNameValuePair("profSubject", profileName));
            String urlq = "http://api.video-service.example/ajax_videoSetting_android.php?"
                    + nameValuePairs.toString();
            String urlv = "http://api.video-service.example/manage-profile-mobile.php?vcode="
                    + pcode + "&loginid=" + loginId+"&profSubject="+profileName;


                try {
                    // Stored in the shared response1 for onPostExecute on the main thread.
                    response1 = Glob.serverRequest(
                            "http://api.video-service.example/manage-profile-mobile.php?",
                            nameValuePairs);
                    System.out.println("Response when new profile is created"+response1.toString());

            } catch (ProtocolException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // Any reply other than empty, "fail", "TimeOut", "exists" or "Not exists", compared
            // case-insensitively after trimming, counts as success.
            if (response1.trim().length() != 0&&!response1.trim().equalsIgnoreCase("fail")&&!response1.trim().equalsIgnoreCase("TimeOut")&&!response1.trim().equalsIgnoreCase("exists")&&!response1.trim().equalsIgnoreCase("Not exists")) {
                pDialog.dismiss();
                // the server answers with the SQL statement that stores the new profile, then ##<its id>
                UprofdbHelper dbHelper = new UprofdbHelper(context);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                    // A reply without "##" is executed whole, since split then returns a single
                    // part.
                    db.execSQL(response1.split("##")[0]);
                db.close();
                // Rebuilds the picker from tblProfiles so the new profile appears in it.
                selectProfileDialog();

            }
            else if(response1.trim().equalsIgnoreCase("exists")){
                pDialog.dismiss();
                Toast.makeText(context,"Profile Name is already exists.",Toast.LENGTH_LONG).show();
            }
            else if(response1.trim().equalsIgnoreCase("TimeOUT")){
                pDialog.dismiss();
                Toast.makeText(context,"Internet connection lost, please connect.",Toast.LENGTH_LONG).show();
            }
            else if(response1.trim().equalsIgnoreCase("fail") || response1.trim().length() == 0){
                pDialog.dismiss();
                Toast.makeText(context,"Internet connection lost, please connect.",Toast.LENGTH_LONG).show();
            }
            else if(response1.trim().equalsIgnoreCase("Not exists")){
                // "Not exists" gets the same connection message as a failure.
                pDialog.dismiss();
                Toast.makeText(context,"Internet connection lost, please connect.",Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Deletes the profile whose pid, pcode and loginId are in the shared fields, then on success
     * removes the row from both the local table and this adapter.
     */
    class deleteProfile1 extends AsyncTask<String, String, String> {

        ProgressDialog pDialog;
        // the row tapped: getView sets positionOfData for each row it draws meanwhile
        int position = positionOfData;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Deleting please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH
                            && event.getRepeatCount() == 0) {
                        return true; // Pretend we processed it
                    }
                    return false; // Any other keys are still processed as
                    // normal
                }
            });
            pDialog.show();
        }

        /**
         * Sends the three values as URL query parameters, each passed through Uri.encode so
         * characters such as spaces or "&" cannot break the query string.
         */
        @Override
        protected String doInBackground(String... args) {
            response1=Glob.justRequest("http://api.video-service.example/delete_profile_android.php?loginid="
                    + Uri.encode(loginId) + "&profid=" + Uri.encode(pid)+"&vcode="+Uri.encode(pcode));
            System.out.println("Profile Deleted Response="+response1.toString());

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Success only on a trimmed "delete" in any case; every other reply, including an
            // empty one, shows the connection toast.
            if (response1.trim().equalsIgnoreCase("delete")){
                materialDesignAnimatedDialog.dismiss();
                UprofdbHelper dbHelper = new UprofdbHelper(context);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                String query;
                query = "DELETE FROM tblProfiles WHERE id = ?";
                // The bound argument keeps pid out of the SQL text.
                db.execSQL(query, new Object[]{pid});
                db.close();
                pDialog.dismiss();
                Toast.makeText(context, "Profile Deleted Successfully", Toast.LENGTH_SHORT).show();
                // Removes the map at the captured index and redraws, so the row disappears without
                // reloading from the database.
                data.remove(position);
                notifyDataSetChanged();
            }
            else{
                pDialog.dismiss();
                Toast.makeText(context, "Poor internet connection", Toast.LENGTH_SHORT).show();
            }


        }


    }
}
