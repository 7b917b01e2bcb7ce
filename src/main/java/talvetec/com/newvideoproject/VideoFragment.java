/*
 * Shows the videos stored in the local SQLite table tblVideos and refreshes that table from the
 * server. On normal-size screens rows are shown five at a time in a ListView whose Previous/Next
 * footer buttons move the offset pCount; larger screens show every row in a GridView. Refresh
 * downloads a text file to external storage, empties tblVideos and tblProfiles, replays each
 * record of the file as an INSERT, then reloads the view. The shared field query carries the SQL
 * from whichever method builds it to getDataResult or VideoListDisplay, and background threads
 * reach the views only through displayListHandler. A polling thread, started in onCreateView and
 * stopped in onPause, toasts when connectivity is lost.
 */
package talvetec.com.newvideoproject;

import android.app.ProgressDialog;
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
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.github.clans.fab.FloatingActionButton;
import com.kaopiz.kprogresshud.KProgressHUD;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Much state here is shared across paths: query, arraylist, count and pCount are written by the UI
 * thread, by VideoListDisplay's background thread and by handler callbacks, so the SQL in query
 * must be set right before the code that executes it.
 */
public class VideoFragment extends Fragment {

    /**
     * Inserted between two % signs in the LIKE pattern of displaySearchListView; the empty default
     * gives '%%', which matches every non-null title.
     */
    String search_edit_textdata="";
    ListView listview;
    GridView gridView;
    VideoListViewAdapter adapter;
    /**
     * Rebuilt from scratch by each load; holds one map per row, keyed by the key names declared
     * below, and is handed straight to the adapter.
     */
    ArrayList<HashMap<String,String>> arraylist;
    /**
     * Built in onCreateView as non-cancellable, so the back key cannot close it; the download
     * task, VideoListDisplay and the lost-network handler must dismiss it themselves.
     */
    KProgressHUD hud;



    /**
     * context is set to the hosting activity in onCreateView before the network thread starts,
     * because isConnected reads it from that thread.
     */
    Context appContext,context;
    /**
     * Holds only the size bits of screenLayout (small, normal, large or xlarge);
     * SCREENLAYOUT_SIZE_NORMAL selects the paged list, other sizes the full list or grid.
     */
    int screenSize;



    FloatingActionButton upload;

    /************ Keys used in the video data maps ************/

    static String code = "code";
    static String MemberId = "MemberId";
    static String title = "title";
    static String Video_name = "Video_name";
    static String url = "url";
    static String player = "player";
    static String shareIcon = "shareIcon";
    static String splashImgPath = "splashImgPath";
    static String splashImgLogoPath = "splashImgLogoPath";
    static String splashTempPath = "splashTempPath";
    static String logopath = "logopath";
    /**
     * vid is filled from the id column, the thirteenth column selected, not from a column of that
     * name.
     */
    static String vid = "vid";

    static String CreatedDate = "CreatedDate";

    /**
     * dialogVolley is shown while getVolleyResponse's request is pending and is dismissed by both
     * its success and error listeners.
     */
    ProgressDialog dialog,dialogVolley;

    ProgressDialog pDialog;
    /**
     * Server-side codes come from the "N" array of the Volley response, app-side codes from
     * getArrayListVcodeAppSide, and the intersection collects codes found in both.
     */
    ArrayList arraylistIntersection,arraylistVcodeAppSide,arraylistVcodeServerSide;

    /**
     * One Volley queue per created view; getVolleyResponse adds its request here.
     */
    RequestQueue queue;

    /**
     * Set to "yes" only after the import loop has read the whole downloaded file; onPostExecute
     * treats any other value as a failed refresh.
     */
    String complete="";

    /**
     * String form of downloadSuccess, used only for logging.
     */
    String status = "";
    /**
     * Result of the most recent downloadFile call; doInBackground imports the file only when this
     * is true.
     */
    boolean downloadSuccess;
    /**
     * Each builder (displayListView, displaySearchListView, getTotalVideos, VideoListDisplay)
     * overwrites this, and getDataResult runs whatever was stored last.
     */
    String query;
    String queryVcode,queryipadFlag;
    /**
     * getVolleyResponse appends login_id to this base to form the GET address.
     */
    String urlVolley = "http://www.app.videoapp.example/active_vcode_mobile.php?loginid=";
    ImageButton search,search_image;

    EditText search_edittext;

    // pCount is the offset of the current page, nCount the number of videos per page
    int pCount = 0, nCount = 5 ;

    // Declare Variable
    Button BtnPrevious, BtnNext;

    /**
     * Made visible by getTotalVideos when tblVideos has no rows and hidden otherwise.
     */
    ImageView NoVideoFoundImg;
    /**
     * Read from the MyUserId preferences in onCreateView; if a key is absent the value is null,
     * and string concatenation then inserts the text "null" into request addresses.
     */
    String dccomp_id,login_id;


    /**
     * Kept as fields so the import in DownloadFileThread uses one helper and database across the
     * delete and insert steps.
     */
    UprofdbHelper dbHelper;
    SQLiteDatabase db;

    // DataBase name
    private static final String DATABASE_NAME = "TrrVideoLightDB";

    /**
     * Name of the preferences file that holds dccomp_id and userId.
     */
    public static final String PREFS_NAME = "MyUserId";


    /**
     * Builds the view, wires the action-bar icons, footer paging and upload button, locks
     * normal-size screens to portrait, loads the stored ids and starts the network polling thread;
     * the list itself is first filled by onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_video, null);
        // Replaces the process-wide default handler for uncaught exceptions on every thread, each
        // time this view is created.
        Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());


        upload=(FloatingActionButton)rootView.findViewById(R.id.upload);
        NoVideoFoundImg=(ImageView) rootView.findViewById(R.id.novideoimg);


        // The search and refresh icons belong to the activity's layout, not to rootView, so they
        // are looked up through getActivity().
        ImageView searchIcon=(ImageView) getActivity().findViewById(R.id.search);
        searchIcon.setVisibility(ImageView.VISIBLE);
        searchIcon.setImageResource(R.drawable.search);

        final ImageView refresh=(ImageView)getActivity().findViewById(R.id.refresh);
        refresh.setVisibility(ImageView.VISIBLE);
        refresh.setImageResource(R.drawable.refresh);

        // The spinner is configured once here and reused by every download and page load of this
        // view.
        hud=KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setBackgroundColor(getResources().getColor(R.color.orange))
                .setCancellable(false)
                .setLabel("Please wait");

        // when user clicks on refresh it downloads the file
        refresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checks for any connected network before starting the download; offline, only a
                // toast appears and the table is left untouched.
                if (isOnline(getActivity()))
                {
                    // downloads the updated data
                    new DownloadFileThread().execute();
                }
                else
                {
                    Toast.makeText(getActivity(),"Please connect to Internet." , Toast.LENGTH_SHORT).show();
                }

            }
        });

        // when user searches on search image of action bar it starts search activity
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(),Search_activity_for_Video.class);
                startActivity(i);
            }
        });
        // Must exist before getVolleyResponse runs, since it adds its request to this queue.
        queue = Volley.newRequestQueue(getActivity());    // This is for getting response of newer volley request
        // Set before startCheckNetwork below, because the polling thread calls isConnected, which
        // dereferences context.
        context=getActivity();


        // Starts Checking Network availibilty

        startCheckNetwork();

        // Clears any earlier lock first, so only normal-size screens end up fixed to portrait by
        // the branch below.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);


        // The mask keeps only the size class: a phone reporting normal size yields
        // SCREENLAYOUT_SIZE_NORMAL whatever its other layout flags are.
        screenSize = (getResources().getConfiguration().screenLayout& Configuration.SCREENLAYOUT_SIZE_MASK);

        // Check device has a normal-size screen
        if (screenSize==Configuration.SCREENLAYOUT_SIZE_NORMAL)
        {
            // Lock orientation to Portrait mode
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }


        listview = (ListView) rootView.findViewById(R.id.listVideo);
        gridView=(GridView)rootView.findViewById(R.id.gridview);



        // Normal-size screens get a paged list with previous/next buttons
        if (screenSize==Configuration.SCREENLAYOUT_SIZE_NORMAL)
        {
            // The footer and its buttons exist only on normal-size screens; on other sizes
            // BtnPrevious and BtnNext stay null, which is why getDataResult checks BtnNext before
            // use.
            View listFooterView =  inflater.inflate(R.layout.layout_footer, null);
            listview.addFooterView(listFooterView);

            BtnPrevious = (Button)listFooterView.findViewById(R.id.BtnPrevious);
            // hides the back button visibility since page count is 0
            BtnPrevious.setVisibility(View.GONE);

            BtnNext = (Button) listFooterView.findViewById(R.id.BtnNext);

            // Disabled while loading so repeated taps do not advance the offset several times; the
            // load re-enables it when it gets rows back.
            BtnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /* Switch to the next page: move the offset pCount forward
                    and re-populate the listview
                    */
                    BtnNext.setClickable(false);
                    // Example: from the first page pCount goes 0 to 5, and VideoListDisplay then
                    // queries LIMIT 5,5, that is the sixth to tenth rows in descending id order.
                    pCount = pCount + nCount;
                    new VideoListDisplay().execute();
                }
            });

            // Steps back one page, e.g. pCount 10 becomes 5; the button is hidden whenever pCount
            // is 0, so it is not offered on the first page.
            BtnPrevious.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    /* Switch to the previous page: move the offset pCount back
                    and re-populate the listview
                    */
                    pCount = pCount - nCount;
                    new VideoListDisplay().execute();
                }
            });


        }

        // Private preferences written elsewhere; only two keys are read here.
        SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        dccomp_id = settings.getString("dccomp_id", null);
        login_id= settings.getString("userId", null);

        // Clears the VideoData preferences before opening the add-video screen, so that screen
        // starts with none of the values a previous upload left there.
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hits Silicompressor after clearing data in VideoData SharedPreferences
                context.getSharedPreferences("VideoData",Context.MODE_PRIVATE).edit().clear().commit();
                Intent i=new Intent(getActivity(),SiliCompressorAddVideo.class);
                startActivity(i);
                // Called right after startActivity so the slide animations apply to this
                // transition.
                getActivity(). overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        });

        return rootView;
    }

    /**
     * Lists the rows whose title contains search_edit_textdata, newest CreatedDate first and
     * without paging, by storing the query and handing it to getDataResult.
     */
    private void displaySearchListView() {
        query = "SELECT code,MemberId,title,Video_name,url,player,shareIcon,splashImgPath,splashImgLogoPath,splashTempPath,logopath,CreatedDate,id from tblVideos where title LIKE '%" + search_edit_textdata + "%' ORDER BY CreatedDate COLLATE NOCASE DESC";
        getDataResult();
    }

    /**
     * Counts the rows to toggle the empty image, then posts to displayListHandler from a new
     * thread; the handler runs displayListView on the thread the fragment was created on, where
     * the views may be touched.
     */
    @Override
    public void onResume() {
        super.onResume();
        getTotalVideos();
        new Thread() {
            public void run() {
                displayListHandler.sendEmptyMessage(0);
            };
        }.start();
    }

    public boolean onTouchEvent(MotionEvent event) {

        synchronized(this)
        {

            return true ;
        }
    }

    /**
     * onScrollListener loads another page only while this is below 2.
     */
    private int pageCount = 0;

    /**
     * Fetches the server's list of codes for login_id and deletes every local tblVideos row whose
     * code is in it, then redisplays the list. arraylistVcodeAppSide must be filled by
     * getArrayListVcodeAppSide first, because the success listener iterates it.
     */
    public void getVolleyResponse(){
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, urlVolley+login_id, new JSONObject(), // This class is used to get Json response from a URL
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) // Gives response at success
                    {
                        try {
                            // getJSONArray throws JSONException when "N" is missing or not an
                            // array; the catch below then skips the deletes and the redisplay, but
                            // the dialog is still dismissed.
                            JSONArray jsonArray=response.getJSONArray("N"); // Gets array object with required item name ie "N"
                            System.out.println(" Response:-" + jsonArray);
                            arraylistVcodeServerSide=new ArrayList();

                            if (jsonArray!=null) { //Separates items of json array in different string array
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    arraylistVcodeServerSide.add(jsonArray.getString(i));
                                }
                            }
                            System.out.println("ArraylistVcodeServerSide:-" + arraylistVcodeServerSide);
                            System.out.println("1:-" + arraylistVcodeAppSide);
                            System.out.println("2:-" + arraylistVcodeServerSide);

                            arraylistIntersection=new ArrayList();
                            // When element of Array list AppSide matches ArrayList Server Side deletes video data from sqlite and adds that element to a new Array list
                            for (Object obj :arraylistVcodeAppSide) {
                                // contains compares with equals, so a code must match exactly:
                                // with app-side ["A1","B2"] and server ["B2"], only the B2 row is
                                // deleted and the intersection is ["B2"].
                                if(arraylistVcodeServerSide.contains(obj))
                                {
                                    arraylistIntersection.add(obj);

                                    // A helper and database are opened and closed for each
                                    // matching code, so each delete stands alone.
                                    UprofdbHelper dbHelper=new UprofdbHelper(getActivity());
                                    SQLiteDatabase db=dbHelper.getReadableDatabase();
                                    db.delete("tblVideos", "code=?", new String[]{String.valueOf(obj)});
                                    dbHelper.close();
                                    db.close();
                                }
                            }

                            System.out.println("Resulted Array:-"+arraylistIntersection);

                            // Reloads the current page so deleted rows disappear from the view.
                            displayListView(); // Calls display listview after fetchin the remainig of array list
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                        // Reached both after a successful update and after a JSONException, so the
                        // dialog never stays open on a malformed response.
                        dialogVolley.dismiss();
                    }

                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Toast.makeText(getActivity(), "Poor Internet Connection.", Toast.LENGTH_SHORT).show();
                        dialogVolley.dismiss();
                    }
                });

        // Initial timeout of 500,000 ms (500 seconds), with Volley's default retry count and
        // backoff multiplier.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(500000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The dialog is created after the request is queued; Volley delivers results to the main
        // thread after this method returns, so dialogVolley is set before either listener
        // dismisses it.
        queue.add(jsonRequest);
        dialogVolley = ProgressDialog.show(getActivity(),"Updating Video(s)...","Please wait...",true);
        dialogVolley.setCancelable(true);
        // Swallows only the first press of the search key; other keys, including back, keep their
        // normal handling, and back cancels the dialog since it is cancelable.
        dialogVolley.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                    return true; // Consume the event
                } else {
                    return false; // Handle this event as normal
                }
            }
        });


    }

    /**
     * Returns the ipadFlag of the last row whose code equals obj, or the empty string when no row
     * matches or the query throws.
     */
    private  String getIpadFlag(Object obj){
        String  ipadFlag="";
        queryipadFlag="SELECT ipadFlag FROM tblVideos WHERE code=?";
        try{
            UprofdbHelper dbHelper=new UprofdbHelper(getActivity());
            SQLiteDatabase db=dbHelper.getReadableDatabase();

            Cursor cc=db.rawQuery(queryipadFlag, new String[]{String.valueOf(obj)});

            if (cc.moveToFirst()){
                do{
                    ipadFlag=cc.getString(cc.getColumnIndex("ipadFlag"));
                } while(cc.moveToNext());
            }
            dbHelper.close();
            cc.close();

        }  catch (Exception e) {

            Log.d("Exception......",e.toString());
            System.out.println("Exception......" + e.toString());
        }
        return ipadFlag;
    }

    // Collects the vcodes of the videos stored in the local database
    private void getArrayListVcodeAppSide(){
        // Newest rows first; the order does not affect the later contains checks.
        queryVcode="SELECT  code from tblVideos ORDER BY CreatedDate COLLATE NOCASE DESC";
        try{

            // Replaced on each call; if the query throws, the list keeps whatever codes were read
            // before the failure.
            arraylistVcodeAppSide = new ArrayList<String>();
            UprofdbHelper dbHelper=new UprofdbHelper(getActivity());
            SQLiteDatabase db=dbHelper.getReadableDatabase();

            Cursor cc=db.rawQuery(queryVcode, null);

            if (cc.moveToFirst()){
                do{
                    // Column 0 is code, the only column selected.
                    arraylistVcodeAppSide.add(cc.getString(0));
                } while(cc.moveToNext());
            }
            dbHelper.close();
            cc.close();

        }  catch (Exception e) {

            Log.d("Exception......",e.toString());
        }
    }

    /**
     * Background threads send empty messages here; the handler is bound to the looper of the
     * thread that built the fragment, so displayListView and its view updates run there.
     */
    private Handler displayListHandler = new Handler(){
        public void handleMessage(Message msg) {
            displayListView();
        };
    };

    /**
     * Same pattern as displayListHandler, but runs the title search instead of the paged list.
     */
    private Handler displaySearchHandler = new Handler(){
        public void handleMessage(Message msg) {
            displaySearchListView();
        };
    };

    /**
     * Stores the list query for the current screen size and runs it through getDataResult on the
     * calling thread.
     */
    public void displayListView() {

            // Paged query on normal-size screens, full list otherwise
            if (screenSize==Configuration.SCREENLAYOUT_SIZE_NORMAL)
            {
                // LIMIT offset,count: with pCount 10 and nCount 5 this returns the eleventh to
                // fifteenth rows by descending id; an offset past the end returns no rows.
                query = "SELECT  code,MemberId,title,Video_name,url,player,shareIcon,splashImgPath,splashImgLogoPath,splashTempPath,logopath,CreatedDate,id from tblVideos ORDER BY id COLLATE NOCASE DESC limit " + pCount + "," + nCount + " ";
            }
            else
            {
                query = "SELECT  code,MemberId,title,Video_name,url,player,shareIcon,splashImgPath,splashImgLogoPath,splashTempPath,logopath,CreatedDate,id from tblVideos ORDER BY id COLLATE NOCASE DESC ";
            }

            getDataResult();
    }

    /**
     * Row count of the last query run; getTotalVideos, getDataResult and VideoListDisplay all
     * overwrite it, and the "No more Videos" toast depends on it.
     */
    int count;

    /**
     * Counts every row of tblVideos and shows the empty-state image only when the count is zero;
     * it also leaves query holding this count query.
     */
    public void getTotalVideos(){
        query = "SELECT * from tblVideos";
        SQLiteDatabase db;
        UprofdbHelper dbHelper = new UprofdbHelper(getActivity());
        db = dbHelper.getReadableDatabase();

        Cursor cc = db.rawQuery(query, null);
        count=cc.getCount();
        System.out.println("Total Videos count "+count);

        if(count==0)
        {
            System.out.println("Entered");
            NoVideoFoundImg.setVisibility(View.VISIBLE);
        }
        else
            NoVideoFoundImg.setVisibility(View.GONE);

        dbHelper.close();
        db.close();
    }

    /**
     * Runs query and maps each row into arraylist, then shows it in a grid on large and xlarge
     * screens or in the list otherwise. Columns are read by index, so the SELECT must keep the
     * order code, MemberId, title, Video_name, url, player, shareIcon, splashImgPath,
     * splashImgLogoPath, splashTempPath, logopath, CreatedDate, id.
     */
    public void getDataResult(){

        Cursor cc;
        try{

            arraylist = new ArrayList<HashMap<String, String>>();
            UprofdbHelper dbHelper=new UprofdbHelper(getActivity());
            SQLiteDatabase db=dbHelper.getReadableDatabase();

            cc=db.rawQuery(query, null);

            count=cc.getCount();
            System.out.println("Total Videos"+count);

            if (cc.moveToFirst()){
                do {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // isNull is tested first so getString().trim() never runs on a SQL NULL; a
                    // value that is blank or trims to the text NULL (e.g. " NULL ") becomes -Not
                    // Provided-, while kept values are stored untrimmed.
                    if (cc.isNull(0) == false && cc.getString(0).trim().length() != 0 && !cc.getString(0).trim().equals("NULL") )
                        map.put("code", cc.getString(0));
                    else
                        map.put("code", "-Not Provided-");

                    if(cc.isNull(1) == false && cc.getString(1).trim().length() != 0 && !cc.getString(1).trim().equals("NULL") )
                        map.put("MemberId", cc.getString(1));
                    else
                        map.put("MemberId", "-Not Provided-");

                    if(cc.isNull(2) == false && cc.getString(2).trim().length() != 0 && !cc.getString(2).trim().equals("NULL") )
                        map.put("title", cc.getString(2));
                    else
                        map.put("title", "-Not Provided-");

                    if(cc.isNull(3) == false && cc.getString(3).trim().length() != 0 && !cc.getString(3).trim().equals("NULL") )
                        map.put("Video_name", cc.getString(3));
                    else
                        map.put("Video_name", "-Not Provided-");

                    if(cc.isNull(4) == false && cc.getString(4).trim().length() != 0 && !cc.getString(4).trim().equals("NULL") )
                        map.put("url", cc.getString(4));
                    else
                        map.put("url", "-Not Provided-");

                    if(cc.isNull(5) == false && cc.getString(5).trim().length() != 0 && !cc.getString(5).trim().equals("NULL") )
                        map.put("player", cc.getString(5));
                    else
                        map.put("player", "-Not Provided-");

                    if(cc.isNull(6) == false && cc.getString(6).trim().length() != 0 && !cc.getString(6).trim().equals("NULL") )
                        map.put("shareIcon", cc.getString(6));
                    else
                        map.put("shareIcon", "-Not Provided-");

                    if(cc.isNull(7) == false && cc.getString(7).trim().length() != 0 && !cc.getString(7).trim().equals("NULL") )
                        map.put("splashImgPath", cc.getString(7));
                    else
                        map.put("splashImgPath", "-Not Provided-");

                    if(cc.isNull(8) == false && cc.getString(8).trim().length() != 0 && !cc.getString(8).trim().equals("NULL") )
                        map.put("splashImgLogoPath", cc.getString(8));
                    else
                        map.put("splashImgLogoPath", "-Not Provided-");

                    if(cc.isNull(9) == false && cc.getString(9).trim().length() != 0 && !cc.getString(9).trim().equals("NULL") )
                        map.put("splashTempPath", cc.getString(9));
                    else
                        map.put("splashTempPath", "-Not Provided-");

                    if(cc.isNull(10) == false && cc.getString(10).trim().length() != 0 && !cc.getString(10).trim().equals("NULL") )
                        map.put("logopath", cc.getString(10));
                    else
                        map.put("logopath", "-Not Provided-");

                    if(cc.isNull(11) == false && cc.getString(11).trim().length() != 0 && !cc.getString(11).trim().equals("NULL") )
                        map.put("CreatedDate", cc.getString(11));
                    else
                        map.put("CreatedDate", "-Not Provided-");

                    // The id column is stored under the vid key.
                    if(cc.isNull(12) == false && cc.getString(12).trim().length() != 0 && !cc.getString(12).trim().equals("NULL") )
                        map.put("vid", cc.getString(12));
                    else
                        map.put("vid", "-Not Provided-");

                    arraylist.add(map);

                } while (cc.moveToNext());
            }

            // Any exception above is swallowed by the empty catch, leaving arraylist with the rows
            // read before the failure.
            dbHelper.close();
            cc.close();


        } catch (Exception e){

        }

        // When the query returns no rows the views keep their previous adapter, so the last shown
        // page stays on screen.
        if(arraylist.size()!=0) {

            // Re-read from the configuration rather than taken from the field, and this local
            // hides the field inside the method.
            int screenSize = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

            // Small, normal and undefined sizes fall through to the ListView branch.
            switch (screenSize) {
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    gridView.setVisibility(View.VISIBLE);
                    gridView.setAdapter(new VideoListViewAdapter(getActivity(), arraylist));
                    // Paging buttons only exist on normal-size screens
                    if (BtnNext != null)
                        BtnNext.setClickable(true);
                    break;
                default:
                    listview.setVisibility(View.VISIBLE);
                    listview.setAdapter(new VideoListViewAdapter(getActivity(), arraylist));
                    if (BtnNext != null)
                    {
                        BtnNext.setClickable(true);

                        // Previous is hidden on the first page so the offset cannot be stepped
                        // below zero from the list.
                        if (pCount==0)
                        {
                            BtnPrevious.setVisibility(View.GONE);
                        }
                        else
                            BtnPrevious.setVisibility(View.VISIBLE);
                    }
                    break;

            }

        } // End if block when list is not empty

        System.out.println("Videos arraylist"+arraylist.size());

        // count is the cursor size of the same query, so both are zero together unless reading
        // failed after the count was taken.
        if(arraylist.size()==0&&count==0) // No (more) videos to show
        {
            Toast.makeText(getActivity(), "No more Videos found ",Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Builds a listener that, once scrolling stops with the last visible item within one position
     * of the end, advances pCount by one page and reloads the list through displayListHandler.
     */
    private AbsListView.OnScrollListener onScrollListener() {
        return new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int threshold = 1;
                // ListView's count includes the footer view: with five rows and the footer it is
                // 6, so reaching position 5 triggers the next page.
                int count = listview.getCount();

                if (scrollState == SCROLL_STATE_IDLE) {
                    if (listview.getLastVisiblePosition() >= count - threshold && pageCount < 2) {
                        pCount = pCount+ nCount;
                        Thread displayListThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                displayListHandler.sendEmptyMessage(0);
                            }
                        });
                        displayListThread.start();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        };
    }


    /**
     * Returns true if any network reported by the ConnectivityManager is in the CONNECTED state,
     * and false when there is no manager or no network; a network still connecting does not count
     * here.
     */
    public boolean isOnline(Context c){
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm != null){
            NetworkInfo[] ni = cm.getAllNetworkInfo();
            if(ni != null){
                for(int i = 0; i < ni.length; i++){
                    Log.i("Class", ni[i].getState().toString());
                    if(ni[i].getState() == NetworkInfo.State.CONNECTED ){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The first flag keeps the polling loop running until onPause clears it; the second remembers
     * the last state seen, so the lost-network toast appears only on a change from available to
     * unavailable.
     */
    private boolean isCheckNetworkThreadActive = false;
    private boolean isNetworkAvaiableUIActive = false;


    /** interval between network checks, in milliseconds */
    private static final int NETWORK_CHECK_INTERVAL = 5*1000;

    /**
     * Starts the polling thread only when none is marked active; it is started only from
     * onCreateView.
     */
    private void startCheckNetwork() {
        if(!isCheckNetworkThreadActive) {
            isCheckNetworkThreadActive = true;
            Thread checkNetworkThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The flag is checked once per round, so after stopCheckNetwork the thread
                    // ends within one sleep interval, up to five seconds later.
                    while (isCheckNetworkThreadActive) {
                        if (isConnected()) {
                            setNetworkAvaiableUI();
                        } else {
                            setNetworkNotAvaiableUI();
                        }
                        try {
                            // Five seconds between checks; an interrupt only prints a trace and
                            // the loop goes on.
                            Thread.sleep(NETWORK_CHECK_INTERVAL);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            checkNetworkThread.setName("Check Network Thread");
            checkNetworkThread.start();
        }
    }

    /** Checking network is avaiable.
     * <p> return true if network is avaiable.</p>
     */
    public boolean isConnected() {
        // Unlike isOnline, this looks only at the active network and also accepts a connecting
        // one.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * The flag is set on the polling thread before posting, so later rounds with the network still
     * up post nothing more.
     */
    private void setNetworkAvaiableUI() {
        if(!isNetworkAvaiableUIActive) {
            isNetworkAvaiableUIActive = true;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isNetworkAvaiableUIActive = true;
                }
            });
        }
    }

    /**
     * Runs only on a change from available to unavailable: it hides the spinner and shows the
     * toast on the UI thread. While the flag is still false at start, an offline device gets no
     * toast until it has been seen online once.
     */
    private void setNetworkNotAvaiableUI() {
        if(isNetworkAvaiableUIActive) {
            isNetworkAvaiableUIActive = false;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(hud.isShowing())
                        hud.dismiss();
                    Toast.makeText(getContext(),"Please connect to Internet.",Toast.LENGTH_SHORT).show();
                    isNetworkAvaiableUIActive = false;
                }
            });
        }
    }

    /**
     * The polling thread notices this at its next loop check.
     */
    private void stopCheckNetwork() {
        isCheckNetworkThreadActive = false;
    }


    /**
     * Polling stops whenever the fragment pauses; onResume does not restart it.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopCheckNetwork();
    }

    /***Downloads file from url establishes connection, opens file and writes it to local memory **/

    public boolean downloadFile(String url){
        // The target is the fixed abc.txt in the app's external Files directory, so each download
        // replaces the previous one; null means the directory could not be created.
        File file = getOutputMediaFile();

        if (file == null) {
            Log.d("Error", "Error creating media file, check storage permissions: ");
            return false;
        }

        try {
            // A null url throws here, and the catch below turns it into a false result.
            System.out.println("PAth " + url.toString());

            URL url2 = new URL(url);

            URLConnection ucon = url2.openConnection();

            // Read timeout 50 seconds, connect timeout 100 seconds; a stall longer than either
            // throws and returns false.
            ucon.setReadTimeout(50000);

            ucon.setConnectTimeout(100000);

            InputStream inputStream = ucon.getInputStream();

            BufferedInputStream inStream = new BufferedInputStream(inputStream, 5 * 1024);
            // Removes the old copy before writing so no earlier content survives.
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream outStream = new FileOutputStream(file);
            byte[] buff = new byte[5 * 1024];

            //Read bytes (and store them) until there is nothing more to read(-1)
            int len;
            // Each read yields up to 5,120 bytes and only len bytes are written, so a short final
            // chunk (e.g. 2,000 bytes of a 12,240-byte file) is copied exactly.
            while ((len = inStream.read(buff)) != -1) {
                outStream.write(buff, 0, len);
            }

            //clean up
            outStream.flush();
            outStream.close();
            inStream.close();
            // true only after the whole stream is copied; any exception returns false and may
            // leave a partial file behind.
            return true;
        }catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

    }
    /**
     * Downloads the data file, rewrites the local tables from it in doInBackground, then cleans up
     * and reloads the view in onPostExecute; it is started from the refresh icon.
     */
    class DownloadFileThread extends AsyncTask<String,String,String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            complete = ""; // set by this download's import, not an earlier one
            // The spinner stays up until onPostExecute dismisses it, or until the network thread
            // does so when the connection drops.
            hud.show();
        }

        /**
         * Downloading file in background thread *
         */
        @Override
        protected String doInBackground(String... f_url) {
            String textFileUrl;
            // Checked again here because the network can drop between the tap and the task start.
            if (isOnline(getActivity())) {
                // The string this returns is used as the address of the data file.
                textFileUrl = Glob.justRequest("http://app.videoapp.example/video_data_android.php?loginid="+login_id);
                System.out.println("text file url in Videos " + textFileUrl);
                downloadSuccess = downloadFile(textFileUrl);     // Downloads file through httpconnection and writes this file in a seperate file
                status = String.valueOf(downloadSuccess);
                System.out.println("Response in Videos =" + status);
            }

            // Import happens only after a successful download; otherwise doInBackground returns
            // with complete still empty.
            if (downloadSuccess) //If the file was downloaded
            {
                try {
                    ArrayList list = new ArrayList();
                    dbHelper = new UprofdbHelper(getActivity());
                    db = dbHelper.getReadableDatabase();

                    // Column 2 of sqlite_master is tbl_name, so index entries repeat their table's
                    // name; a repeated DELETE on an emptied table does nothing.
                    Cursor cc = db.rawQuery("SELECT * FROM sqlite_master", null);
                    Log.d("Query...", "SELECT * FROM sqlite_master");
                    if (cc.moveToFirst()) {  // Table names stored in List
                        do {
                            list.add(cc.getString(2));
                        } while (cc.moveToNext());

                        System.out.println("Data TableNameList===" + list.toString());
                    }

                    for (int i = 0; i < list.size(); i++) {

                        String table = (String) list.get(i);


                        // Only these two tables are emptied before the import; other tables named
                        // in the file receive new rows on top of their existing ones.
                        if (table.equalsIgnoreCase("tblVideos") || table.equalsIgnoreCase("tblProfiles")) {

                            System.out.println("Table names  To be Deleted" + table.toString());

                            String deletequery = "DELETE FROM " + table;

                            System.out.println("Delete Query" + deletequery);

                            db.execSQL(deletequery);

                        }

                    }

                    // Same path downloadFile wrote to, since getOutputMediaFile builds it the same
                    // way.
                    File file = getOutputMediaFile();
                    BufferedReader br = null; // Used to read a file in efficient way

                    try {

                        // If opening fails br stays null, the first readLine below throws, the
                        // inner catch logs it and complete stays empty.
                        br = new BufferedReader(new FileReader(file)); // File reader reads the file
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    }


                    // A record has the form #_#table@_@values@_@ with values separated by
                    // semicolons, e.g. #_#tblVideos@_@'c1';'t'@_@ becomes INSERT INTO tblVideos
                    // VALUES('c1','t'); a record may span several lines, which are joined without
                    // line breaks.
                    String strSplit = "#_#"; //Seperates each query
                    String strSplit2 = "@_@";

                    String strLine = ""; //contains single query
                    String strLine1 = "";
                    String tableName = ""; //table of the query being read
                    int autoincrement_id = 1;

                    try {
                        // A line that does not start a new record and ends with @_@ supplies
                        // another row for the last table named; each row runs in its own
                        // transaction, and a failing statement ends the loop through the catch
                        // below, so complete stays empty while rows already inserted remain.
                        while ((strLine1 = br.readLine()) != null) {
                            if (strLine1 != null) {
                                strLine = strLine.concat(strLine1); //contains single query, if query is big in size this concats each line of text FIle to form query and stores in strLine variable declared outside while loop
                                if (strLine.startsWith(strSplit)) { //Checks if the line startswith string #_#, which indicates this is a newly started query strLine may contain previous sql query

                                    if (strLine.endsWith(strSplit2)) { //Checks if the line end with string @_@, which indicates it is ending of just started new sql query

                                        String response[] = strLine.split(strSplit);
                                        // Splitting "tblVideos@_@'c1';'t'@_@" on @_@ gives
                                        // ["tblVideos", "'c1';'t'"]; trailing empty parts are
                                        // dropped.
                                        String response1[] = response[1].split(strSplit2);

                                        tableName = response1[0]; //Contains table name
                                        String value = response1[1];  //Contains string til ";;"

                                        Log.d("Response String", value);

                                        // tblMember rows get one extra trailing value from
                                        // autoincrement_id; the first record starting with #_#
                                        // uses 1 as is.
                                        if (tableName.equals("tblMember")) {
                                            String tblQuery = "INSERT INTO " + tableName + " VALUES("
                                                    + value.replaceAll(";", ",").concat("," + autoincrement_id) + ");"; //values to mInsert
                                            Log.d("Response String", tblQuery);

                                            db.beginTransaction();
                                            db.execSQL(tblQuery); //Insert query cert
                                            db.setTransactionSuccessful();
                                        } else if (value.endsWith("'N'") && !tableName.equals("tblMember")) {
                                            String tblQuery = "INSERT INTO " + tableName + " VALUES("
                                                    + value.replaceAll(";", ",").concat(",''") + ");"; //values to mInsert
                                            Log.d("Response String", tblQuery);
                                            db.beginTransaction();
                                            db.execSQL(tblQuery); //Insert query cert
                                            db.setTransactionSuccessful();
                                        } else {
                                            String tblQuery = "INSERT INTO " + tableName + " VALUES("
                                                    + value.replaceAll(";", ",") + ");"; //values to mInsert
                                            Log.d("Response String", tblQuery);
                                            db.beginTransaction();
                                            db.execSQL(tblQuery); //Insert query cert
                                            db.setTransactionSuccessful();
                                        }

                                        // Commits the row, since setTransactionSuccessful was
                                        // called after execSQL.
                                        db.endTransaction();
                                        // Cleared so the next line starts a new record instead of
                                        // extending this one.
                                        strLine = "";

                                    }
                                }  else if (strLine1.endsWith(strSplit2)) { //Checks if the line end with string @_@, which indicates it is ending of just started new sql query
                                    // Special block for picking last query in sql file
                                    strLine = strLine + strLine1;
                                    // strLine already ends with strLine1, so it now holds that
                                    // text twice; element 0 of the split is still just the values
                                    // before the first @_@.
                                    String response1[] = strLine.split(strSplit2);
                                    String value = response1[0];  //Contains string til ";;"

                                    if (tableName.equals("tblMember")) {
                                        // Incremented before use, so value-only tblMember lines
                                        // after the first record get 2, 3, and so on.
                                        autoincrement_id++;
                                        String tblQuery = "INSERT INTO " + tableName + " VALUES("
                                                + value.replaceAll(";", ",").concat("," + autoincrement_id) + ");"; //values to mInsert
                                        db.beginTransaction();
                                        db.execSQL(tblQuery); //Insert query cert
                                        db.setTransactionSuccessful();
                                    } else if (value.endsWith("'N'") && !tableName.equals("tblMember")) {
                                        String tblQuery = "INSERT INTO " + tableName + " VALUES("
                                                + value.replaceAll(";", ",").concat(",''") + ");"; //values to mInsert
                                        db.beginTransaction();
                                        db.execSQL(tblQuery); //Insert query cert
                                        db.setTransactionSuccessful();
                                    } else {
                                        String tblQuery = "INSERT INTO " + tableName + " VALUES("
                                                + value.replaceAll(";", ",") + ");"; //values to mInsert
                                        db.beginTransaction();
                                        db.execSQL(tblQuery); //Insert query cert
                                        db.setTransactionSuccessful();
                                    }
                                    db.endTransaction();
                                    strLine = "";

                                }
                            }
                        }
                        // Reached only when readLine returns null after every record was
                        // processed.
                        complete="yes";
                        br.close();
                    } catch(Exception e){
                        Log.d("Exception......",e.toString());
                        System.out.println("Exception......"+e.toString());

                    }  // while ends

                } catch (Exception e) {
                    Log.d("Exception......",e.toString());
                    System.out.println("Exception......"+e.toString());
                }
            }
            // The result is unused; onPostExecute reads complete instead.
            return null;
        }

        /** After completing background task Dismiss the progress dialog **/
        @Override
        protected void onPostExecute(String file_url) {
            // On success it deletes the downloaded files, hides the spinner, recounts the rows and
            // reloads the list; otherwise it hides the spinner, reloads the existing rows and
            // shows the same internet toast, whatever the cause of the failure.
            if(complete!=null&&complete.equalsIgnoreCase("yes"))
            {
                File dir = getMediaStorageDir();
                if (dir.isDirectory())
                {
                    String[] children = dir.list();
                    // list returns only names, so each is joined with dir; only entries directly
                    // inside the directory are deleted.
                    for (int i = 0; i < children.length; i++)
                    {
                        new File(dir, children[i]).delete();
                    }
                }

                hud.dismiss();
                getTotalVideos();
                new Thread() {
                    public void run() {
                        displayListHandler.sendEmptyMessage(0);
                    };
                }.start();
            }
            else
            {
                hud.dismiss();
                new Thread() {
                    public void run() {
                        displayListHandler.sendEmptyMessage(0);
                    };
                }.start();
                Toast.makeText(getActivity(),"Please connect to Internet. " , Toast.LENGTH_SHORT).show();
            }

        }

    }



    /**
     * Returns the download directory, creating it if needed
     **/
    private File getMediaStorageDir() {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(Environment
                .getExternalStorageDirectory()
                + "/Android/data/"
                + getActivity().getPackageName()
                + "/Files");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // null here means the directory could not be created.
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Same path getOutputMediaFile uses, so the cleanup in onPostExecute removes the
        // downloaded file.
        return mediaStorageDir;
    }

    /** Returns the file the downloaded data is written to */
    private File getOutputMediaFile() {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/"
                + getActivity().getPackageName()
                + "/Files");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // A fixed file name, so downloadFile and the import always meet at the same file.
        return new File(mediaStorageDir.getPath() + File.separator
                + "abc" + ".txt");
    }


    public static final long MAX_CLICK_INTERVAL=3000;
    private long mLastClickTime=0;
    private boolean runningThread=false;


    /**
     * Does the same paged query and row mapping as displayListView and getDataResult, but reads
     * the database off the main thread and updates the views in onPostExecute with the spinner
     * showing; only the footer buttons start it.
     */
    private class VideoListDisplay extends AsyncTask<String, Integer,Boolean>
    {

        @Override
        protected void onPreExecute() {
            hud.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {

            // Paged query on normal-size screens, full list otherwise
            if (screenSize==Configuration.SCREENLAYOUT_SIZE_NORMAL)
            {
                // Same LIMIT scheme as displayListView, using the pCount the footer button just
                // changed.
                query = "SELECT  code,MemberId,title,Video_name,url,player,shareIcon,splashImgPath,splashImgLogoPath,splashTempPath,logopath,CreatedDate,id from tblVideos ORDER BY id COLLATE NOCASE DESC limit " + pCount + "," + nCount + " ";
            }
            else
            {
                query = "SELECT  code,MemberId,title,Video_name,url,player,shareIcon,splashImgPath,splashImgLogoPath,splashTempPath,logopath,CreatedDate,id from tblVideos ORDER BY id COLLATE NOCASE DESC ";
            }


            try{

                // Replaced on the background thread and read by onPostExecute on the main thread
                // after doInBackground returns.
                arraylist = new ArrayList<HashMap<String, String>>();
                UprofdbHelper dbHelper=new UprofdbHelper(getActivity());
                SQLiteDatabase db=dbHelper.getReadableDatabase();

                Cursor cc=db.rawQuery(query, null);

                count=cc.getCount();
                System.out.println("Total Videos"+count);

                if (cc.moveToFirst()){
                    do {
                        HashMap<String, String> map = new HashMap<String, String>();
                        // Same null, blank and NULL-text rule as getDataResult, yielding -Not
                        // Provided- for such values.
                        if (cc.isNull(0) == false && cc.getString(0).trim().length() != 0 && !cc.getString(0).trim().equals("NULL") )
                            map.put("code", cc.getString(0));
                        else
                            map.put("code", "-Not Provided-");

                        if(cc.isNull(1) == false && cc.getString(1).trim().length() != 0 && !cc.getString(1).trim().equals("NULL") )
                            map.put("MemberId", cc.getString(1));
                        else
                            map.put("MemberId", "-Not Provided-");

                        if(cc.isNull(2) == false && cc.getString(2).trim().length() != 0 && !cc.getString(2).trim().equals("NULL") )
                            map.put("title", cc.getString(2));
                        else
                            map.put("title", "-Not Provided-");

                        if(cc.isNull(3) == false && cc.getString(3).trim().length() != 0 && !cc.getString(3).trim().equals("NULL") )
                            map.put("Video_name", cc.getString(3));
                        else
                            map.put("Video_name", "-Not Provided-");

                        if(cc.isNull(4) == false && cc.getString(4).trim().length() != 0 && !cc.getString(4).trim().equals("NULL") )
                            map.put("url", cc.getString(4));
                        else
                            map.put("url", "-Not Provided-");

                        if(cc.isNull(5) == false && cc.getString(5).trim().length() != 0 && !cc.getString(5).trim().equals("NULL") )
                            map.put("player", cc.getString(5));
                        else
                            map.put("player", "-Not Provided-");

                        if(cc.isNull(6) == false && cc.getString(6).trim().length() != 0 && !cc.getString(6).trim().equals("NULL") )
                            map.put("shareIcon", cc.getString(6));
                        else
                            map.put("shareIcon", "-Not Provided-");

                        if(cc.isNull(7) == false && cc.getString(7).trim().length() != 0 && !cc.getString(7).trim().equals("NULL") )
                            map.put("splashImgPath", cc.getString(7));
                        else
                            map.put("splashImgPath", "-Not Provided-");

                        if(cc.isNull(8) == false && cc.getString(8).trim().length() != 0 && !cc.getString(8).trim().equals("NULL") )
                            map.put("splashImgLogoPath", cc.getString(8));
                        else
                            map.put("splashImgLogoPath", "-Not Provided-");

                        if(cc.isNull(9) == false && cc.getString(9).trim().length() != 0 && !cc.getString(9).trim().equals("NULL") )
                            map.put("splashTempPath", cc.getString(9));
                        else
                            map.put("splashTempPath", "-Not Provided-");

                        if(cc.isNull(10) == false && cc.getString(10).trim().length() != 0 && !cc.getString(10).trim().equals("NULL") )
                            map.put("logopath", cc.getString(10));
                        else
                            map.put("logopath", "-Not Provided-");

                        if(cc.isNull(11) == false && cc.getString(11).trim().length() != 0 && !cc.getString(11).trim().equals("NULL") )
                            map.put("CreatedDate", cc.getString(11));
                        else
                            map.put("CreatedDate", "-Not Provided-");

                        if(cc.isNull(12) == false && cc.getString(12).trim().length() != 0 && !cc.getString(12).trim().equals("NULL") )
                            map.put("vid", cc.getString(12));
                        else
                            map.put("vid", "-Not Provided-");

                        arraylist.add(map);

                    } while (cc.moveToNext());
                }

                dbHelper.close();
                cc.close();


            } catch (Exception e){

            }
            // Returns true regardless of outcome; read errors are swallowed and leave the rows
            // gathered so far.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            // With no rows the previous page stays on screen and the list is not replaced.
            if(arraylist.size()!=0) {

                int screenSize = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

                switch (screenSize) {
                    case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                        gridView.setVisibility(View.VISIBLE);
                        gridView.setAdapter(new VideoListViewAdapter(getActivity(), arraylist));
                        // The spinner is closed here, before Next is made clickable again.
                        hud.dismiss();
                        BtnNext.setClickable(true);
                        break;
                    default:
                        listview.setVisibility(View.VISIBLE);
                        listview.setAdapter(new VideoListViewAdapter(getActivity(), arraylist));
                        hud.dismiss();
                        BtnNext.setClickable(true);

                        // Previous shows only on pages after the first, the same rule as in
                        // getDataResult.
                        if (pCount==0)
                        {
                            BtnPrevious.setVisibility(View.GONE);
                        }
                        else
                            BtnPrevious.setVisibility(View.VISIBLE);
                        break;

                }

            } // End if block when list is not empty

            System.out.println("Videos arraylist"+arraylist.size());

            // Closes the spinner and reports that no more videos were found when this page query
            // returned nothing.
            if(arraylist.size()==0&&count==0) // No (more) videos to show
            {
                hud.dismiss();
                Toast.makeText(getActivity(), "No more Videos found ", Toast.LENGTH_LONG).show();

            }
        }
    }
}
