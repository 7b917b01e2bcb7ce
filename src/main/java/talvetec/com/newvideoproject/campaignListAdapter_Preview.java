/*
 * Shows one button per row of a list of string maps, labelled with the row's MassCampaign1 value.
 * Tapping a button reads that row's template path, mass email campaign id and campaign name into
 * fields, dismisses VideoListViewAdapter.setingAlert and starts VideoCampaignWebViewWithSetting
 * with the three values as extras. playvideo opens a dialog holding a WebView whose MyBrowser
 * client shows a progress dialog while each page loads. isOnline reports whether any network is
 * connected. getView and the click handlers overwrite the same fields, so those fields hold
 * whichever row was bound or tapped last.
 */
package talvetec.com.newvideoproject;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class campaignListAdapter_Preview extends BaseAdapter {
    ProgressDialog progressBar;
    /**
     * The click handler fills these fields just before it starts the activity, so after a tap they
     * hold that row's values until the next tap.
     */
    String pid,pcode,videoCode,status="",thumbUpdate="",title1,flow_check="",flow_dailog="",profileName="",campId,template_path="",MassEmailCampId="",MassCampaign="";
    /**
     * Each getView call and each click reassigns this, so after scrolling it holds the last row
     * bound, not any given row.
     */
    HashMap<String, String> resultp = new HashMap<String, String>();
    HashMap<String, String> resultp1 = new HashMap<String, String>();
    LayoutInflater inflater;
    int position1,positionOfData;
    /**
     * The caller's list is kept by reference, so rows the caller later adds or removes change
     * getCount without any copy here.
     */
    ArrayList<HashMap<String, String>> data;
    HashMap<String, String> item;
    BaseAdapter adapter;
    Context context;
    Dialog setingAlertAjay;
    NiftyDialogBuilder materialDesignAnimatedDialog;
    SQLiteDatabase db;
    UprofdbHelper dbHelper;
    String loginId,response1="",titleprofile=" ",titledefault="";
    private ProgressDialog pDialog;
    public campaignListAdapter_Preview(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }
    @Override
    public int getCount() {
        return data.size();
    }
    /**
     * Returns the position itself rather than the row map, so callers that need the row must index
     * data themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A new view is inflated on every call and convertView is ignored, so no recycled view carries
     * over a previous row's button text or listener.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        positionOfData = position;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resultp = data.get(position);

        View itemView = inflater.inflate(R.layout.profile_preview_adapter_design, parent, false);

        // Sets the process-wide default handler for uncaught exceptions each time a row is bound,
        // replacing whatever handler was set before.
        Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());

        materialDesignAnimatedDialog = NiftyDialogBuilder.getInstance(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyUserId", Context.MODE_PRIVATE);
        // loginId is null when no "userId" entry has been stored.
        loginId = sharedPreferences.getString("userId", null);

        final Button profileTitle = (Button) itemView.findViewById(R.id.profileTitle);
        profileTitle.setText(resultp.get(VideoListViewAdapter.MassCampaign1));
        profileTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is read again from data at click time because the resultp field may
                // since have been overwritten by later getView calls; the final position is
                // captured per row.
                resultp = data.get(position);
                videoCode = resultp.get(VideoListViewAdapter.code);
                flow_check = resultp.get(VideoListViewAdapter.check_profile_flow);
                pid = resultp.get(VideoListViewAdapter.pid);
                title1 = resultp.get(VideoListViewAdapter.v_title1);
                template_path = resultp.get(VideoListViewAdapter.template_path1);
                MassEmailCampId= resultp.get(VideoListViewAdapter.MassEmailCampId1);
                MassCampaign= resultp.get(VideoListViewAdapter.MassCampaign1);
                // VideoListViewAdapter.setingAlert is dereferenced here, so it must be set before
                // any row is tapped.
                VideoListViewAdapter.setingAlert.dismiss();

                // context is cast to Activity to start the screen, so the adapter must be built
                // with an Activity.
                Intent i = new Intent(context, VideoCampaignWebViewWithSetting.class);
                i.putExtra("template_path",template_path);
                i.putExtra("MassEmailCampId",MassEmailCampId);
                i.putExtra("MassCampaign",MassCampaign);
                ((Activity) context).startActivity(i);
            }
        });
        return itemView;
    }


    /**
     * Loads vurl into a WebView inside a no-title dialog, sending every link through MyBrowser.
     */
    public void playvideo(String vurl)

    {
       final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.video_dialog_box);
        // The dialog is shown before loading starts, so MyBrowser's progress dialog appears above
        // it.
        dialog.show();

        WebView video = (WebView) dialog.findViewById(R.id.videoPreview);
        video.setWebViewClient(new campaignListAdapter_Preview.MyBrowser());
        WebSettings webSettings = video.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        video.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // replace rewrites every "../" in the string, not just a leading one: "../a/../b.mp4" gets
        // the host prefix inserted twice.
        if(vurl.contains("../")) {
            String url_formated = vurl.replace("../","http://www.host.example/");
            video.loadUrl(url_formated);
        }else{
            video.loadUrl(vurl);
        }

    }

    public class MyBrowser extends WebViewClient {



        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start creates a new dialog and progressBar keeps only the latest one, so the
            // one an earlier start showed (a redirect) is dismissed first; onPageFinished dismisses the latest.
            if (progressBar != null) progressBar.dismiss();
            progressBar = new ProgressDialog(context);
            progressBar.setTitle("Please wait ");
            progressBar.setMessage("Loading...");
            progressBar.show();


        }

        /**
         * Every link is loaded in this same WebView, and returning true stops the system from
         * handling the URL elsewhere.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This relies on onPageStarted having run first for this load, since that is the only
            // place progressBar is assigned.
            progressBar.dismiss();



        }


    }
    /**
     * Returns true as soon as any network reports CONNECTED, logging each state it checks; it
     * returns false when there is no connectivity manager or no network list.
     */
    public boolean isOnline(Context c) {
        ConnectivityManager cm =
                (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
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
}
