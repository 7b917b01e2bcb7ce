/*
 * Shows one button per row of a list of string maps, labelled with the row's ptitle value. Tapping
 * a button reads that row's code, profile flow flag, pid and "v_title" into fields, dismisses
 * VideoListViewAdapter.setingAlert and starts VideoWebViewWithSetting with the video code, pid and
 * title as extras. getView and the click handler share and overwrite the same fields, so they hold
 * the last row bound or tapped.
 */
package talvetec.com.newvideoproject;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class profileListAdapter_Preview extends BaseAdapter {
    String pid,pcode,videoCode,status="",thumbUpdate="",videoTitle,flow_check="",flow_dailog="",profileName="",campId;
    HashMap<String, String> resultp = new HashMap<String, String>();
    HashMap<String, String> resultp1 = new HashMap<String, String>();
    LayoutInflater inflater;
    int position1,positionOfData;
    /**
     * The caller's list is kept by reference, so getCount follows any later change the caller
     * makes to it.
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
    public profileListAdapter_Preview(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }
    @Override
    public int getCount() {
        return data.size();
    }
    /**
     * Returns the position itself, not the row's map.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new view on every call and ignores convertView, so each row always gets a fresh
     * button and listener.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        positionOfData = position;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resultp = data.get(position);

        View itemView = inflater.inflate(R.layout.profile_preview_adapter_design, parent, false);

        // Replaces the process-wide default uncaught exception handler on every bind.
        Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());

        materialDesignAnimatedDialog = NiftyDialogBuilder.getInstance(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyUserId", Context.MODE_PRIVATE);
        // loginId is null when no "userId" value is stored.
        loginId = sharedPreferences.getString("userId", null);

        final Button profileTitle = (Button) itemView.findViewById(R.id.profileTitle);
        profileTitle.setText(resultp.get(VideoListViewAdapter.ptitle));
        profileTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is read again at click time because resultp may have been overwritten by
                // binding other rows since this one was created.
                resultp = data.get(position);
                videoCode = resultp.get(VideoListViewAdapter.code);
                flow_check = resultp.get(VideoListViewAdapter.check_profile_flow);
                pid = resultp.get(VideoListViewAdapter.pid);
                // The title is read with the literal key "v_title", unlike the other values, which
                // use the keys defined in VideoListViewAdapter.
                videoTitle = resultp.get("v_title");
                // setingAlert must already exist, since it is dismissed before the activity
                // starts.
                VideoListViewAdapter.setingAlert.dismiss();
                // context must be an Activity, because it is cast to one to start the screen.
                Intent i = new Intent(context, VideoWebViewWithSetting.class);
                i.putExtra("videoCode",videoCode);
                i.putExtra("pid",pid);
                i.putExtra("title",videoTitle);
                ((Activity) context).startActivity(i);
            }
        });
        return itemView;
    }


    /**
     * Returns true for the first network whose state is CONNECTED, after logging each state; it
     * returns false if the manager or its network list is null.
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
