/*
 * Shows the video email campaigns stored in a local SQLite database after refreshing that database
 * from a server. On each resume, DownloadFileThread downloads a text dump to external storage,
 * empties up to seven local tables and replays each dump record as an INSERT. It then deletes the
 * dump and posts to displayListHandler. displayListView or displaySearchListView writes the shared
 * query field, and getDataResult runs it, turning each row into a string map for
 * PieChartListViewForCampaign. The rows show in a grid on large screens, or in a list paged by a
 * Next/Previous footer on normal screens. The company and login ids come from SharedPreferences
 * read in onCreateView, so onCreateView must run before any query or download.
 */
package talvetec.com.newvideoproject;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods pass their results through shared fields rather than return values: query, count,
 * arraylist and pageStart are each written by one step and read by the next. Everything runs on
 * the main thread except DownloadFileThread.doInBackground, which also writes downloaded, status,
 * complete, dbHelper and db.
 */
public class CampionFragment extends Fragment {
    /**
     * Each constant holds its own name, which is the same string getDataResult uses as a key in
     * every row map.
     */
    static String MassEmailCampId="MassEmailCampId";
    static String MemCampId="MemCampId";
    static String MemberCount="MemberCount";
    static String EmailSubject="EmailSubject";
    static String videoId="videoId";
    static String UploadedFilePath="UploadedFilePath";
    static String Description="Description";
    static String SelectedTemplate="SelectedTemplate";
    static String TemplateColor="TemplateColor";
    static String CreatedDate="CreatedDate";
    static String LastModified="LastModified";
    static String iMemberId="iMemberId";
    static String MassCampaign="MassCampaign";
    static String MailScheduleDate="MailScheduleDate";
    static String pId="pId";
    /**
     * pageStart is the zero-based row offset for the LIMIT clause, and Next and Previous move it
     * by pageSize. For example, two Next clicks from 0 give 20, so the page shows the 21st to 30th
     * newest campaigns.
     */
    int pageStart=0;
    int pageSize=10;
    ListView listview;
    GridView gridView;
    Context context;
    /**
     * Holds the masked screen-size bucket, not an orientation. displayListView compares it with
     * SCREENLAYOUT_SIZE_NORMAL to decide whether to page.
     */
    int screenSizeOrientation;
    ArrayList<HashMap<String, String>> arraylist;
    ProgressDialog pDialog;
    ProgressDialog dialog;
    ProgressDialog dialog1;
    /**
     * The app-side list is filled by getArrayListMassEmailCampIdAppSide and the server-side list
     * by getVolleyResponse. The intersection keeps the app-side ids that also appear on the
     * server.
     */
    ArrayList arraylistMassEmailCampIdAppSide;
    ArrayList arraylistMassEmailCampIdServerSide;
    ArrayList arraylistIntersection;
    UprofdbHelper dbHelper;
    SQLiteDatabase db;
    /**
     * Set on the background thread from downloadFile. Because it is a field, it keeps its value
     * from an earlier run when doInBackground finds no network.
     */
    boolean downloaded;
    /**
     * When empty, the LIKE pattern becomes '%%', which matches every non-null campaign name.
     */
    String search_edit_textdata="";

    PieChartListViewForCampaign adapter;
    /**
     * Becomes "yes" only after the whole dump has been read without an exception. onPostExecute
     * checks it to choose between refreshing the list and showing the connection toast.
     */
    String complete="";
    String status="";
    FloatingActionButton add;
    EditText search_edittext;
    RelativeLayout searchText;
    ImageButton search;
    RequestQueue queue;
    /**
     * getVolleyResponse appends login_id to this base address.
     */
    String url="http://www.app.campaign-host.example/active_campiagnData_mobile.php?loginid=";
    String dccomp_id;
    Button BtnNext,BtnPrevious;
    String dcuType, login_id;
    /**
     * Set twice per refresh: first to the number of active contacts, then by getDataResult to the
     * number of campaign rows its query returned. Only the second value reaches the row maps and
     * the empty check.
     */
    int count;
    /**
     * query is written by displayListView or displaySearchListView and read by getDataResult, so
     * one of those must set it first.
     */
    String query,queryMassEmailCampId,queryipadFlag,likequery;
    ImageView noCampaignImg;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_campion, null);
        // Installs a process-wide default handler for uncaught exceptions on every thread, and
        // does so each time the view is created.
        Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());
        // The search icon is looked up in the host activity's layout, not in rootView, so the
        // activity must contain R.id.search.
        ImageView imgsearch= (ImageView) getActivity().findViewById(R.id.search);
        noCampaignImg=(ImageView) rootView.findViewById(R.id.nocampaignimg);
        imgsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), Search_activity_for_campaign.class);
                startActivity(intent);

            }
        });
        listview=(ListView)rootView.findViewById(R.id.listCampion);
        gridView=(GridView)rootView.findViewById(R.id.gridview);
        add=(FloatingActionButton)rootView.findViewById(R.id.addCampion);
        // A new Volley queue is created per view creation; getVolleyResponse is the only method
        // that adds to it.
        queue = Volley.newRequestQueue(getActivity());
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyUserId",
                Context.MODE_PRIVATE);
        // getString returns null for a missing key. A null value is then concatenated into the SQL
        // and URLs as the text "null".
        dccomp_id = sharedPreferences.getString("dccomp_id", null);
        dcuType= sharedPreferences.getString("access",null);
        login_id= sharedPreferences.getString("userId",null);

        // Resets orientation first so larger screens rotate freely; only normal-size screens are
        // then locked to portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        context=getActivity();
        // Masking keeps only the size bits of screenLayout, giving SMALL, NORMAL, LARGE, XLARGE or
        // UNDEFINED.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        screenSizeOrientation=screenSize;
        if(screenSize==Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blanks the stored campId and videoCode and passes the same empty values as
                // intent extras when opening ManageCampaign.
                SharedPreferences settings = getActivity().getSharedPreferences("MyCampId", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("campId", "");
                editor.putString("videoCode", "");
                editor.commit();
                Intent intent=new Intent(getActivity(),ManageCampaign.class);
                intent.putExtra("campId","");
                intent.putExtra("videoCode", "");
                startActivity(intent);
            }
        });
        // Only normal screens get the paging footer. On other sizes BtnNext and BtnPrevious stay
        // null, which getDataResult checks before touching BtnPrevious.
        if(screenSize==Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            View footerView = inflater.inflate(R.layout.layout_footer, null);
            listview.addFooterView(footerView);
            BtnPrevious = (Button) footerView.findViewById(R.id.BtnPrevious);
            // Hidden at first because pageStart starts at 0.
            BtnPrevious.setVisibility(View.GONE);
            BtnNext = (Button) footerView.findViewById(R.id.BtnNext);
            BtnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There is no upper bound. Past the last page the query returns no rows, so
                    // getDataResult shows the empty image and toast and leaves the previous
                    // adapter in place.
                    pageStart = pageStart + pageSize;
                    // The message is sent from a worker thread, but displayListHandler was created
                    // on the fragment's thread, so displayListView runs back on that thread after
                    // this click returns.
                    new Thread() {
                        public void run() {
                            displayListHandler.sendEmptyMessage(0);

                        }
                    }.start();
                }
            });
            BtnPrevious.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getDataResult only shows Previous when pageStart isn't 0, which keeps
                    // pageStart from dropping below 0 through this button.
                    pageStart = pageStart - pageSize;
                    new Thread() {
                        public void run() {
                            displayListHandler.sendEmptyMessage(0);

                        }
                    }.start();

                }

            });
        }

        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including a return from ManageCampaign or the search screen, downloads and
        // imports the whole dump again.
        if (isOnline(getActivity())) {
            new DownloadFileThread().execute();
        } else {
            Toast.makeText(getActivity(), "Please connect to Internet.", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Fetches the server's campaign ids under key "N" and intersects them with
     * arraylistMassEmailCampIdAppSide. For each shared id whose local ipadFlag is "N", it sets
     * that campaign's Flag to "N", then redraws through displayListView.
     * arraylistMassEmailCampIdAppSide must already be filled by
     * getArrayListMassEmailCampIdAppSide, because the loop iterates it directly.
     */
    public void getVolleyResponse(){

        JsonObjectRequest jsonObjectRequest  = new JsonObjectRequest(Request.Method.GET,url + login_id,
                new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getJSONArray throws JSONException when "N" is missing or not an array. That
                    // skips the intersection and the redraw, but dialog1 is still dismissed after
                    // the catch.
                    JSONArray jsonArray = response.getJSONArray("N");
                    System.out.println(" Response:-" + jsonArray);
                    arraylistMassEmailCampIdServerSide=new ArrayList();
                    if(jsonArray!=null){
                        for (int i=0;i<jsonArray.length();i++){
                            arraylistMassEmailCampIdServerSide.add(jsonArray.getString(i));
                        }
                    }
                    System.out.println("ArraylistMassEmailCampIdServerSide:-"+arraylistMassEmailCampIdServerSide);
                    System.out.println("1:-"+arraylistMassEmailCampIdAppSide);
                    System.out.println("2:-"+arraylistMassEmailCampIdServerSide);

                    // Order follows the app-side list, and both lists hold strings. For example,
                    // app-side ["5","3","9"] and server ["9","5"] give ["5","9"].
                    arraylistIntersection=new ArrayList<String>();
                    for(Object e:arraylistMassEmailCampIdAppSide)
                    {

                        if(arraylistMassEmailCampIdServerSide.contains(e))
                        {

                            arraylistIntersection.add(e);

                            // Every list query filters on C.Flag = 'Y', so campaigns set to "N"
                            // here drop out of the redraw that follows.
                            String flag  = getIpadFlag(e);
                            System.out.println("ipf"+flag);
                            if(flag.equalsIgnoreCase("N")){

                                System.out.println("True:-"+flag);
                                UprofdbHelper uprofdbHelper=new UprofdbHelper(getActivity());
                                // The update goes through the readable handle. SQLiteOpenHelper
                                // returns a writable database from getReadableDatabase unless
                                // opening it for writing fails.
                                SQLiteDatabase sqLiteDatabase=uprofdbHelper.getReadableDatabase();
                                ContentValues cv = new ContentValues();
                                cv.put("Flag", "N");
                                sqLiteDatabase.update("tblMassEmailVideoCampaign", cv, "MassEmailCampId=?",
                                        new String[]{String.valueOf(e)});
                                uprofdbHelper.close();
                                sqLiteDatabase.close();

                            }
                        }

                    }
                    System.out.println("Resulted Array:-"+arraylistIntersection);
                    displayListView();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs on the main thread after the request completes. By then dialog1 has been
                // assigned further down in getVolleyResponse.
                dialog1.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "Poor Internet Connection.", Toast.LENGTH_SHORT).show();
                dialog1.dismiss();
            }
        });

        // Allows 500000 ms, about 8.3 minutes, per attempt; the retry count and backoff stay at
        // Volley's defaults.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
        // The dialog is shown after the request is queued. It still exists before any callback,
        // because Volley delivers responses on the main thread, which is busy until this method
        // returns.
        dialog1=ProgressDialog.show(getActivity(), "Updating Campaign(s)...", "Please wait...", true);
        dialog1.setCancelable(true);
        // A repeat count of 0 means only the first search-key press is consumed; auto-repeat
        // events of a held key are passed on.
        dialog1.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface,
                                 int keyCode, KeyEvent keyEvent) {
                // Block the search key
                if ((keyCode == KeyEvent.KEYCODE_SEARCH) && (keyEvent.getRepeatCount() == 0)) {
                    return true;
                }
                return false;
            }
        });

    }
    /**
     * Returns the ipadFlag of the last matching row. It returns "" when no row matches or the
     * query throws, and null when that row's column is NULL. The cursor is read to the end, so
     * duplicate ids yield the final row's value.
     */
    private String getIpadFlag(Object e) {
        String flag="";
        queryipadFlag="SELECT ipadFlag FROM tblMassEmailVideoCampaign WHERE MassEmailCampId=?";
        try{
            UprofdbHelper uprofdbHelper=new UprofdbHelper(getActivity());
            SQLiteDatabase sqLiteDatabase=uprofdbHelper.getReadableDatabase();
            Cursor c=sqLiteDatabase.rawQuery(queryipadFlag, new String[]{String.valueOf(e)});
            if (c.moveToFirst()) {
                do {
                    flag = c.getString(c.getColumnIndex("ipadFlag"));

                } while (c.moveToNext());
            }
            uprofdbHelper.close();
            c.close();
        }
        catch(Exception exe){
            Log.d("Exception......",exe.toString());
        }
        return flag;
    }
    /**
     * Fills a fresh arraylistMassEmailCampIdAppSide, in query order, with the ids of active
     * campaigns whose name matches search_edit_textdata. If anything throws, the list keeps
     * whatever ids were added before the failure.
     */
    private void getArrayListMassEmailCampIdAppSide() {
        // Grouping by MassEmailCampId collapses the extra rows the schedule join can produce, so
        // each campaign id appears once.
        queryMassEmailCampId="SELECT  C.MassEmailCampId,C.MemCampId,C.MassCampaign,C.EmailSubject," +
                "C.videoId,C.UploadedFilePath,C.Description,C.SelectedTemplate,C.TemplateColor," +
                "C.CreatedDate,C.LastModified,C.iMemberId, S.MailScheduleDate, C.ProfileId " +
                "  FROM tblMassEmailVideoCampaign  C INNER JOIN tblMember M ON M.BrokerId = C.MemCampId " +
                "LEFT OUTER JOIN  tblScheduleMassVideoEmail S  ON C.MassEmailCampId = S.CampaignId  " +
                "WHERE M.ParentId= '1' AND BrokerId = '"+ dccomp_id +"' AND C.MassCampaign LIKE '%"+search_edit_textdata+"%' AND M.Flag = 'Y'  AND MemberType = 'C'  AND C.Flag = 'Y'  AND M.BrokerId = C.MemCampId   group by MassEmailCampId  ";
        try{
            arraylistMassEmailCampIdAppSide = new ArrayList();
            UprofdbHelper uprofdbHelper=new UprofdbHelper(getActivity());
            SQLiteDatabase sqLiteDatabase=uprofdbHelper.getReadableDatabase();
            Cursor c=sqLiteDatabase.rawQuery(queryMassEmailCampId, null);
            if (c.moveToFirst()) {
                do {
                    arraylistMassEmailCampIdAppSide.add(c.getString(0));

                } while (c.moveToNext());
            }
            uprofdbHelper.close();
            c.close();
        }
        catch(Exception e){
            Log.d("Exception......",e.toString());
        }

    }

    /**
     * Chooses the list query by screen size and counts active contacts into count, then hands off
     * to getDataResult, which runs query and redraws.
     */
    private void displayListView() {
        // Only normal screens page the results. SQLite reads LIMIT a,b as offset a and count b, so
        // pageStart 10 with pageSize 10 gives the 11th to 20th newest ids. Other sizes load every
        // campaign at once.
        if(screenSizeOrientation==Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            query = "SELECT  C.MassEmailCampId,C.MemCampId,C.MassCampaign,C.EmailSubject," +
                    "C.videoId,C.UploadedFilePath,C.Description,C.SelectedTemplate,C.TemplateColor," +
                    "C.CreatedDate,C.LastModified,C.iMemberId, S.MailScheduleDate, C.ProfileId " +
                    " FROM tblMassEmailVideoCampaign  C INNER JOIN tblMember M ON M.BrokerId = C.MemCampId " +
                    "LEFT OUTER JOIN  tblScheduleMassVideoEmail S  ON C.MassEmailCampId = S.CampaignId  " +
                    "WHERE M.ParentId= '1' AND BrokerId = '" + dccomp_id + "'  AND M.Flag = 'Y'  AND MemberType = 'C'  AND C.Flag = 'Y'  AND M.BrokerId = C.MemCampId   group by MassEmailCampId order by  C.MassEmailCampId desc limit " + pageStart + "," + pageSize + " ";
        }
        else {
            query = "SELECT  C.MassEmailCampId,C.MemCampId,C.MassCampaign,C.EmailSubject," +
                    "C.videoId,C.UploadedFilePath,C.Description,C.SelectedTemplate,C.TemplateColor," +
                    "C.CreatedDate,C.LastModified,C.iMemberId, S.MailScheduleDate, C.ProfileId " +
                    " FROM tblMassEmailVideoCampaign  C INNER JOIN tblMember M ON M.BrokerId = C.MemCampId " +
                    "LEFT OUTER JOIN  tblScheduleMassVideoEmail S  ON C.MassEmailCampId = S.CampaignId  " +
                    "WHERE M.ParentId= '1' AND BrokerId = '" + dccomp_id + "'  AND M.Flag = 'Y'  AND MemberType = 'C'  AND C.Flag = 'Y'  AND M.BrokerId = C.MemCampId   group by MassEmailCampId order by  C.MassEmailCampId desc ";
        }
        UprofdbHelper uprofdbHelper = new UprofdbHelper(getActivity());
        SQLiteDatabase sqLiteDatabase = uprofdbHelper.getReadableDatabase();
        // getDataResult replaces this contact count with its own row count before anything reads
        // it.
        String query1 = "SELECT MemberId FROM tblMember WHERE MemberType = 'C' and Flag='Y'";
        Cursor c1 = sqLiteDatabase.rawQuery(query1, null);
        count = c1.getCount();
        System.out.println("Total Count-"+count);
        c1.close();
        sqLiteDatabase.close();
        uprofdbHelper.close();
        getDataResult();
    }
    /**
     * Uses the same filters as displayListView, adds the name filter from search_edit_textdata and
     * drops ordering and paging. It is reached through displaySearchHandler.
     */
    private void displaySearchListView() {
        query = "SELECT  C.MassEmailCampId,C.MemCampId,C.MassCampaign,C.EmailSubject," +
                "C.videoId,C.UploadedFilePath,C.Description,C.SelectedTemplate,C.TemplateColor," +
                "C.CreatedDate,C.LastModified,C.iMemberId, S.MailScheduleDate, C.ProfileId " +
                "  FROM tblMassEmailVideoCampaign  C INNER JOIN tblMember M ON M.BrokerId = C.MemCampId " +
                "LEFT OUTER JOIN  tblScheduleMassVideoEmail S  ON C.MassEmailCampId = S.CampaignId  " +
                "WHERE M.ParentId= '1' AND BrokerId = '" + dccomp_id + "' AND C.MassCampaign LIKE '%" +search_edit_textdata + "%' AND M.Flag = 'Y'  AND MemberType = 'C'  AND C.Flag = 'Y'  AND M.BrokerId = C.MemCampId   group by MassEmailCampId  ";
        UprofdbHelper uprofdbHelper = new UprofdbHelper(getActivity());
        SQLiteDatabase sqLiteDatabase = uprofdbHelper.getReadableDatabase();
        String query1 = "SELECT MemberId FROM tblMember WHERE MemberType = 'C' and Flag='Y'";
        Cursor c1 = sqLiteDatabase.rawQuery(query1, null);
        count = c1.getCount();
        System.out.println("Total Contact="+count);
        c1.close();
        sqLiteDatabase.close();
        uprofdbHelper.close();
        getDataResult();

    }

    /**
     * Runs query and builds one map per row from the fourteen selected columns, plus MemberCount.
     * It then shows an empty-state image or binds PieChartListViewForCampaign to a grid on large
     * and xlarge screens, or to the list otherwise.
     */
    private void getDataResult() {
        try{
            // A new list is built on every call, so an adapter never receives rows from an earlier
            // page or search.
            arraylist = new ArrayList<HashMap<String, String>>();
            UprofdbHelper uprofdbHelper=new UprofdbHelper(getActivity());
            SQLiteDatabase sqLiteDatabase=uprofdbHelper.getReadableDatabase();
            Cursor c=sqLiteDatabase.rawQuery(query, null);
            // From here count is the number of campaign rows this query returned. A full page of
            // 10 rows therefore puts "10" under MemberCount in every map.
            count=c.getCount();
            System.out.println("Total Campaign="+count);
            if (c.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // The same rule applies to each column: SQL NULL, text that is blank after
                    // trimming, or the literal text "NULL" become "-Not Provided-". For example, "
                    // " and " NULL " both map to "-Not Provided-", while "Spring" is kept.
                    if (!c.isNull(0) && c.getString(0).trim().length() != 0 && !c.getString(0).trim().equals("NULL")) {
                        map.put("MassEmailCampId", c.getString(0));
                    } else {
                        map.put("MassEmailCampId", "-Not Provided-");
                    }
                    if (!c.isNull(1) && c.getString(1).trim().length() != 0 && !c.getString(1).trim().equals("NULL")) {
                        map.put("MemCampId", c.getString(1));
                    } else {
                        map.put("MemCampId", "-Not Provided-");
                    }
                    if (!c.isNull(2) && c.getString(2).trim().length() != 0 && !c.getString(2).trim().equals("NULL")) {
                        map.put("MassCampaign", c.getString(2));
                    } else {
                        map.put("MassCampaign", "-Not Provided-");
                    }
                    if (!c.isNull(3) && c.getString(3).trim().length() != 0 && !c.getString(3).trim().equals("NULL")) {
                        map.put("EmailSubject", c.getString(3));
                    } else {
                        map.put("EmailSubject", "-Not Provided-");
                    }
                    if (!c.isNull(4) && c.getString(4).trim().length() != 0 && !c.getString(4).trim().equals("NULL")) {
                        map.put("videoId", c.getString(4));
                    } else {
                        map.put("videoId", "-Not Provided-");
                    }
                    if (!c.isNull(5) && c.getString(5).trim().length() != 0 && !c.getString(5).trim().equals("NULL")) {
                        map.put("UploadedFilePath", c.getString(5));
                    } else {
                        map.put("UploadedFilePath", "-Not Provided-");
                    }
                    if (!c.isNull(6) && c.getString(6).trim().length() != 0 && !c.getString(6).trim().equals("NULL")) {
                        map.put("Description", c.getString(6));
                    } else {
                        map.put("Description", "-Not Provided-");
                    }
                    if (!c.isNull(7) && c.getString(7).trim().length() != 0 && !c.getString(7).trim().equals("NULL")) {
                        map.put("SelectedTemplate", c.getString(7));
                    } else {
                        map.put("SelectedTemplate", "-Not Provided-");
                    }
                    if (!c.isNull(8) && c.getString(8).trim().length() != 0 && !c.getString(8).trim().equals("NULL")) {
                        map.put("TemplateColor", c.getString(8));
                    } else {
                        map.put("TemplateColor", "-Not Provided-");
                    }
                    if (!c.isNull(9) && c.getString(9).trim().length() != 0 && !c.getString(9).trim().equals("NULL")) {
                        map.put("CreatedDate", c.getString(9));
                    } else {
                        map.put("CreatedDate", "-Not Provided-");
                    }
                    if (!c.isNull(10) && c.getString(10).trim().length() != 0 && !c.getString(10).trim().equals("NULL")) {
                        map.put("LastModified", c.getString(10));
                    } else {
                        map.put("LastModified", "-Not Provided-");
                    }
                    if (!c.isNull(11) && c.getString(11).trim().length() != 0 && !c.getString(11).trim().equals("NULL")) {
                        map.put("iMemberId", c.getString(11));
                    } else {
                        map.put("iMemberId", "-Not Provided-");
                    }
                    if (!c.isNull(12) && c.getString(12).trim().length() != 0 && !c.getString(12).trim().equals("NULL")) {
                        map.put("MailScheduleDate", c.getString(12));
                    } else {
                        map.put("MailScheduleDate", "-Not Provided-");
                    }
                    if (!c.isNull(13) && c.getString(13).trim().length() != 0 && !c.getString(13).trim().equals("NULL")) {
                        map.put("pId", c.getString(13));
                    } else {
                        map.put("pId", "-Not Provided-");
                    }
                    // Integer.toString never yields null or "null", so the first branch is the one
                    // taken.
                    String countText = Integer.toString(count);
                    if (!countText.equalsIgnoreCase(null) && !countText.equalsIgnoreCase("null")) {
                        map.put("MemberCount", countText);
                    } else {
                        map.put("MemberCount", "-Not Provided-");
                    }

                    arraylist.add(map);
                } while (c.moveToNext());

            }
            uprofdbHelper.close();
            c.close();
        }
        catch(Exception e){

        }
        // A count of zero shows the empty image, but the adapter already on the list or grid is
        // not replaced.
        if(count==0) {
            noCampaignImg.setVisibility(View.VISIBLE);
            noCampaignImg.setImageResource(R.drawable.nocampaignfound);
        }
        if(arraylist.size()!=0) {
            // SMALL and UNDEFINED fall into the default branch along with NORMAL, so they use the
            // list.
            int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            switch (screenSize) {
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    noCampaignImg.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    gridView.setAdapter(new PieChartListViewForCampaign(getActivity(), arraylist));
                    break;
                default:
                    noCampaignImg.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    listview.setAdapter(new PieChartListViewForCampaign(getActivity(), arraylist));
                    // only the normal size pages the list, with the footer that holds BtnPrevious
                    if (pageStart == 0 && BtnPrevious != null) {
                        BtnPrevious.setVisibility(View.GONE);
                    } else if (BtnPrevious != null) {
                        BtnPrevious.setVisibility(View.VISIBLE);
                    }
            }

        }
        // Only when no rows came back does the user get the toast as well as the image.
        if(arraylist.size()==0&& count==0){
            Toast.makeText(getActivity(), "No more Campaign(s) found ", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * handleMessage therefore runs there whichever thread sends the message.
     */
    private Handler displayListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            displayListView();
        }
    };
    /**
     * Same pattern as displayListHandler, routing to the name-filtered query instead.
     */
    private Handler displaySearchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            displaySearchListView();
        }
    };
    /**
     * The spinner shows in onPreExecute. doInBackground downloads and imports the dump into SQLite
     * off the main thread. onPostExecute clears the download folder and triggers the redraw, or
     * shows a connection toast when the import did not complete.
     */
    class DownloadFileThread extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog can't be cancelled by back or an outside touch, and the search key is
            // swallowed, so it stays up until onPostExecute dismisses it.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Updating Campaign(s) Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialogInterface,
                                     int keyCode, KeyEvent keyEvent) {
                    // Block the search key
                    if ((keyCode == KeyEvent.KEYCODE_SEARCH) && (keyEvent.getRepeatCount() == 0)) {
                        return true;
                    }
                    return false;
                }
            });
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... url) {

            // Connectivity is checked again because the network may have dropped since onResume.
            if (isOnline(getActivity())) {
                // The string returned by Glob.justRequest is used as the address of the dump file
                // to download.
                String URL = Glob.justRequest("http://www.app.campaign-host.example/get_campaign_data_android.php?loginid="+login_id);
                System.out.println("text file url in Campaign "+URL);
                downloaded = downloadFile(URL);
                status = String.valueOf(downloaded);
                System.out.println("Response in Campaign ="+status);
            }
            if(downloaded){
                try{
                    List<String> dataTableNameList=new ArrayList<String>();
                    dbHelper=new UprofdbHelper(getActivity());
                    db=dbHelper.getReadableDatabase();
                    // Column 2 of sqlite_master is tbl_name. Index rows also report their table's
                    // name, so a table can appear twice, and deleting its rows twice changes
                    // nothing.
                    String sqlquery1="SELECT * FROM sqlite_master";
                    Cursor cursor1=db.rawQuery(sqlquery1, null);
                    Log.d("Query...",sqlquery1);
                    if (cursor1.moveToFirst()) {
                        do {
                            String dataTableName=cursor1.getString(2);
                            dataTableNameList.add(dataTableName);
                        } while (cursor1.moveToNext());
                        System.out.println("Data TableNameList==="+dataTableNameList.toString());
                    }
                    for(int i=0;i<dataTableNameList.size();i++){
                        String table=dataTableNameList.get(i);
                        // Only these seven tables are emptied before the import; every other table
                        // keeps its rows.
                        if(table.equalsIgnoreCase("tblMassEmailVideoCampaign")|| table.equalsIgnoreCase("tblScheduleMassVideoEmail") || table.equalsIgnoreCase("tblMassEmailVideoMsgSent") || table.equalsIgnoreCase("tblMassEmailVideoCMember") || table.equalsIgnoreCase("tblMember") || table.equalsIgnoreCase("tblCMember") || table.equalsIgnoreCase("tblStatistics")){
                            System.out.println("Table names  To be Deleted"+table);
                            String deleteQuery="DELETE FROM "+table;
                            System.out.println("Delete Query"+deleteQuery);
                            db.execSQL(deleteQuery);
                        }

                    }
                    // This is the same path downloadFile wrote to. If opening it throws, the
                    // exception is only printed, br stays null, and the readLine below throws into
                    // the outer catch.
                    File sfile=getOutputMediaFile();
                    BufferedReader br=null;
                    try {
                        br = new BufferedReader(new FileReader(sfile));

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    String sCurrentLine="";
                    int rowNo=1;

                    String tableName="";
                    // A line "#_#table@_@values@_@" names the table; following lines ending in "@_@" add more rows to it
                    String sCurrentLineWholeText="";
                    // Each line is appended to the buffer, so a record that spans several lines is
                    // handled once its last line arrives.
                    while ((sCurrentLine = br.readLine()) != null) {
                        sCurrentLineWholeText+=sCurrentLine;
                        if(sCurrentLineWholeText.startsWith("#_#")){
                            if(sCurrentLineWholeText.endsWith("@_@")){
                                // Traced with the header "#_#tblX@_@'1';'a'@_@": the first split
                                // gives "tblX@_@'1';'a'@_@", and the second gives
                                // ["tblX","'1';'a'"] because Java drops trailing empty parts. The
                                // row values become "'1','a'".
                                String tableAndValues=sCurrentLineWholeText.split("#_#")[1];
                                String[] splitText=tableAndValues.split("@_@");
                                tableName=splitText[0];
                                String data=splitText[1];
                                Log.d("Response String",data);
                                if(tableName.equals("tblMember")){
                                    String data_new=data.replaceAll(";",",");
                                    // tblMember rows get rowNo as an extra last value, so the
                                    // header row of tblMember gets 1.
                                    data_new=data_new.concat(","+rowNo);
                                    String query="INSERT INTO "+tableName+" VALUES("+data_new+");";// row number appended as last value
                                    Log.d("Response String",query);
                                    // Each row gets its own transaction, so rows already inserted
                                    // stay committed if a later row fails.
                                    db.beginTransaction();
                                    db.execSQL(query);
                                    db.setTransactionSuccessful();
                                }
                                else{
                                    // Data ending in 'N' gets '' appended as one extra value
                                    // before the insert.
                                    if(data.endsWith("'N'") && !tableName.equals("tblMember")){
                                        String data_new=data.replaceAll(";",",");// '' appended as last value
                                        data_new=data_new.concat(","+"''");
                                        String query="INSERT INTO "+tableName+" VALUES("+data_new+");";
                                        Log.d("Response String",query);
                                        db.beginTransaction();
                                        db.execSQL(query);
                                        db.setTransactionSuccessful();
                                    }
                                    else {
                                        String data_new=data.replaceAll(";",",");
                                        String query="INSERT INTO "+tableName+" VALUES("+data_new+");";
                                        Log.d("Response String",query);
                                        db.beginTransaction();
                                        db.execSQL(query);
                                        db.setTransactionSuccessful();
                                    }
                                }

                                // Ends the transaction begun in whichever branch ran, committing
                                // it because setTransactionSuccessful was called. Clearing the
                                // buffer starts the next record.
                                db.endTransaction();
                                sCurrentLineWholeText="";
                            }
                        }
                        else{
                            // Continuation records reuse tableName from the most recent header
                            // line.
                            if(sCurrentLine.endsWith("@_@")){
                                // The buffer already ends with sCurrentLine, so the text before
                                // its first "@_@" is the buffered record. For example, the buffer
                                // "'2';'b'@_@" gives "'2';'b'".
                                String data=(sCurrentLineWholeText+sCurrentLine).split("@_@")[0];
                                if(tableName.equals("tblMember")){
                                    // rowNo is incremented before use, so tblMember continuation
                                    // rows get 2, 3 and so on after the header row's 1. It is
                                    // never reset, and only tblMember rows advance it.
                                    rowNo++;
                                    String data_new=data.replaceAll(";",",");
                                    data_new=data_new.concat(","+rowNo);
                                    String query="INSERT INTO "+tableName+" VALUES("+data_new+");";
                                    db.beginTransaction();
                                    db.execSQL(query);
                                    db.setTransactionSuccessful();
                                }
                                else{
                                    if(data.endsWith("'N'") && !tableName.equals("tblMember")){
                                        String data_new=data.replaceAll(";",",");
                                        data_new=data_new.concat(","+"''");
                                        String query="INSERT INTO "+tableName+" VALUES("+data_new+");";
                                        db.beginTransaction();
                                        db.execSQL(query);
                                        db.setTransactionSuccessful();
                                    }
                                    else {
                                        String data_new=data.replaceAll(";",",");
                                        String query="INSERT INTO "+tableName+" VALUES("+data_new+");";
                                        db.beginTransaction();
                                        db.execSQL(query);
                                        db.setTransactionSuccessful();
                                    }
                                }

                                db.endTransaction();
                                sCurrentLineWholeText="";
                            }
                        }
                    }
                    // Reached only if the whole file was read and every insert succeeded; any
                    // exception jumps to the catch and leaves complete unchanged.
                    complete="yes";
                    br.close();
                }
                catch(Exception e){
                    Log.d("Exception......",e.toString());
                    System.out.println("Exception......"+e.toString());
                }

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (complete != null && complete.equalsIgnoreCase("yes")) {
                // Deletes every file in the folder, including the dump, so the next run starts
                // from a fresh download.
                File f = removeMediaFile();
                if (f.isDirectory()) {
                    String[] children = f.list();
                    for (int i = 0; i < children.length; i++) {
                        new File(f, children[i]).delete();
                    }
                }

                pDialog.dismiss();
                // Uses the same handler path as the paging buttons, so displayListView runs on the
                // main thread.
                new Thread() {
                    public void run() {
                        displayListHandler.sendEmptyMessage(0);

                    }
                }.start();
            } else {
                // Also covers a failed download or import, not just a lost network, because it is
                // reached whenever complete isn't "yes".
                pDialog.dismiss();
                Toast.makeText(getActivity(), "Please connect to Internet. ", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Returns true as soon as any network reports CONNECTED. It returns false when the service or
     * the network array is null, or when no network is connected.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null) {
            NetworkInfo[] netInfo = connectivity.getAllNetworkInfo();
            if (netInfo != null) {
                for (int index = 0; index < netInfo.length; index++) {
                    Log.i("Class", netInfo[index].getState().toString());
                    if (netInfo[index].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Streams the response body into the dump file in 5 KB chunks and returns true only when the
     * whole body was written. It returns false when the storage folder can't be created or any
     * step throws.
     */
    public boolean downloadFile(String URL) {
        File bundleFile = getOutputMediaFile();

        if (bundleFile == null) {
            Log.d("Error", "Error creating media file, check storage permissions: ");
            return false;
        }

        try {
            System.out.println("PAth " + URL.toString());
            URL url = new URL(URL);
            URLConnection ucon = url.openConnection();
            // Allows up to 50 s between reads and 100 s to connect.
            ucon.setReadTimeout(50000);
            ucon.setConnectTimeout(100000);

            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is, 5 * 1024);

            // The old file is removed only after the input stream opened. If the connection fails
            // earlier, the previous file stays.
            if (bundleFile.exists())
                bundleFile.delete();
            FileOutputStream fos = new FileOutputStream(bundleFile);

            byte[] buffer = new byte[5 * 1024];
            int readCount = 0;
            while ((readCount = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, readCount);
            }
            fos.flush();
            fos.close();
            bis.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Resolves the same folder as getOutputMediaFile, creating it if needed. It returns null only
     * when the folder is missing and can't be created.
     */
    private File removeMediaFile() {
        File rmFile = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
                + getActivity().getPackageName() + "/Files");
        if (!rmFile.exists()) {
            if (!rmFile.mkdirs()) {
                return null;
            }
        }
        return rmFile;

    }

    /**
     * Returns the fixed dump path abc.txt inside the app's folder on external storage, creating
     * the folder first. It returns null when the folder can't be created, which downloadFile
     * checks.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
                + getActivity().getPackageName() + "/Files");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        File myFile = new File(mediaStorageDir.getPath() + File.separator
                + "abc.txt");

        return myFile;
    }

}
