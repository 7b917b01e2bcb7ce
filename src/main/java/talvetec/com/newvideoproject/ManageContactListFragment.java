/*
 * Shows the active contacts stored in the local SQLite database as a list, with an image in place
 * of the list when there are none. onCreateView wires the host activity's search icon to
 * Searching_Activity and the add button to addContact, and reads the company id and access type
 * from the "MyUserId" preferences. onResume shows a blocking progress dialog and starts a thread
 * that posts to displayListHandler. That handler's displayListView builds the SQL into the shared
 * query field and calls getDataResult, which runs it, turns each row into a map of strings and
 * shows the result. displaySearchListView builds a name-filtered variant of the same query and is
 * reached through displaySearchHandler.
 */
package talvetec.com.newvideoproject;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Both query builders must run before getDataResult, because it reads whatever SQL is in the query
 * field at that moment.
 */
public class ManageContactListFragment extends Fragment {

    Context c;
    ImageButton im1, search;
    EditText search_edittext;
    RelativeLayout searchText;
    ListView listview;
    ImageView noContactimg;
    Spinner search_spinner;
    /**
     * query holds the SQL for getDataResult. dcuType and dccomp_id come from preferences in
     * onCreateView and must be set before any query is built, because both builders call
     * equalsIgnoreCase on dcuType.
     */
    String query,dcuType,dccomp_id;
    FloatingActionButton add;
    /**
     * search_edit_textdata is pasted into the LIKE patterns of the search query. While it stays at
     * its initial empty value, each pattern becomes '%%', which matches any non-null name.
     */
    String spinnerStr,search_edit,s,search_edit_textdata="",likequery;
    ArrayList<HashMap<String, String>> arraylist;
    String editTextStr;
    /**
     * These constants are the keys of each row map that getDataResult builds, and the map is what
     * ListViewForManageContcat receives. Each key string equals its constant's name.
     */
    static String iMEMBER_ID= "iMEMBER_ID";
    static String FIRST_LAST_NAME = "FIRST_LAST_NAME";
    static String PHONE_1 = "PHONE_1";
    static String PEMAIL = "PEMAIL";
    static String LEAD_SOURCE= "LEAD_SOURCE";
    static String LAST_MODIFIED = "LAST_MODIFIED";
    static String EXISTING_AGENT = "EXISTING_AGENT";
    static String RETS_FLAG = "RETS_FLAG";
    static String MOB = "MOB";
    static String FAX = "FAX";
    static String CATEGORY = "CATEGORY";
    static String PRIMARY_STATUS = "PRIMARY_STATUS";
    static String SECOND_STATUS= "SECOND_STATUS";
    static String COUNTY = "COUNTY";
    static String CITY = "CITY";
    static String ZIP = "ZIP";
    static String COUNTRY= "COUNTRY";
    static String STATE = "STATE";
    static String CONTACT_TYPE_REG = "CONTACT_TYPE_REG";
    static String PHONE_2 = "PHONE_2";
    static String COMPANY = "COMPANY";
    /**
     * LoginType is used both as a preference key and as a row-map key, so every row carries the
     * stored login type under the same name.
     */
    static String BROKER_ID = "BROKER_ID",LoginType="LoginType";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not applied
        // against the container.
        View v=inflater.inflate(R.layout.fragment_manage_contact_list,null);
        // Replaces the process-wide default handler for uncaught exceptions on every thread, and
        // does so again each time this view is created.
        Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());
        // The icon is looked up in the host activity's layout, not in the fragment view, so it
        // must exist there or the next call fails on null.
        ImageView searchIMG = getActivity().findViewById(R.id.search);
        noContactimg = v.findViewById(R.id.nocontactimg);
        searchIMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent si = new Intent(getActivity(),Searching_Activity.class);
                startActivity(si);
            }
        });
        listview = (ListView) v.findViewById(R.id.listContact);
        add = (FloatingActionButton) v.findViewById(R.id.addBtn);
        // Both values are null if they were never stored.
        SharedPreferences prefs = getActivity().getSharedPreferences("MyUserId",Context.MODE_PRIVATE);
        dccomp_id=prefs.getString("dccomp_id",null);
        dcuType=prefs.getString("access",null);
        // Lets the system choose the orientation while this fragment's view is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        c = getActivity();
        add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),addContact.class);
                startActivity(intent);
                // The slide animations apply to the addContact launch that was just started.
                getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog is indeterminate, and setCancelable(false) keeps the back key from closing
        // it.
        ProgressDialog dialog = ProgressDialog.show(getActivity(), "Loading...",
                "Please wait...", true);
        dialog.setCancelable(false);
        // Consumes the first press of the search key so it does nothing while loading. Every other
        // key, including repeats of search, is passed on.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                    return true;
                } else
                    return false;
            }
        });
        // The worker thread only posts a message and closes the dialog. The query and the view
        // updates run on the thread that owns displayListHandler.
        new Thread() {
            public void run() {
                // Handler.sendMessage-style calls may be made from any thread; the message is
                // handled on the thread that owns displayListHandler, so the list is built there and not on
                // this worker thread.
                displayListHandler.sendEmptyMessage(0);
                dialog.dismiss();
            }
        }.start();
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that builds this fragment, which is
     * where handleMessage then runs.
     */
    private Handler displayListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            displayListView();
        }
    };
    /**
     * Runs the name-filtered search in the same way as displayListHandler runs the full list.
     */
    private Handler displaySearchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            displaySearchListView();
        }
    };

    private void displaySearchListView() {
        // The 21 columns are read by position in getDataResult, so their order must stay in step
        // with it. In this variant, column 10 is the contact type's description from
        // tblContTypeMst.
        query = "SELECT M.iMemberId , M.FirstName  ||' '|| M.LastName , M.Phone1 , M.Email   , M.LeadSource , " +
                "M.LastModified   , M.ExistingAgentFlag  , M.RETSFlag  , Mobile, M.Fax," +
                "( SELECT CT.`Desc` FROM tblContTypeMst CT WHERE M.ContactType = CT.TypeId ) AS CONTACT_TYPE_RED , " +
                "M.County AS COUNTY  , M.City AS CITY  , M.Zip AS ZIP  ,  ( SELECT CS1.`Desc` FROM tblContStatus CS1 WHERE  M.ContStatus1 = CS1.StatusId ) AS PRIMARY_STATUS  , " +
                "( SELECT CS2.`Desc` FROM tblContStatus CS2 WHERE  M.ContStatus2 = CS2.StatusId ) AS SECONDARY_STATUS  , " +
                "( SELECT S.`Desc` FROM tblCountryState S WHERE M.StateId = S.csId ) AS STATE  , " +
                "( SELECT C.`Desc` FROM tblCountryState C WHERE M.CountryId = C.csId ) AS COUNTRY," +
                "M.Phone2,M.company,M.BrokerId";
                // Keeps only members with Flag 'Y' and MemberType 'C'. The trailing AND joins the
                // name filter that follows.
                query+=" FROM tblMember M WHERE  M.Flag = 'Y' AND M.MemberType = 'C' AND ";
                // Matches the text anywhere in the first name, the last name or "first last". For
                // example, "n Sm" matches "John Smith" through the combined form only. SQLite's
                // LIKE ignores case for ASCII letters.
                query+="(M.FirstName LIKE '%"+search_edit_textdata+"%' OR  M.LastName LIKE '%"+search_edit_textdata+"%' OR " +
                "M.FirstName  ||' '|| M.LastName LIKE '%"+search_edit_textdata+"%')";
                // For access type "B", in either case, only rows whose ParentId or BrokerId equals
                // the stored company id are kept. Other types see every matching contact.
                if(dcuType.equalsIgnoreCase("B")){
                    query+=" AND (ParentId = '"+dccomp_id+"' OR BrokerId = '"+dccomp_id+"' )  ";
                }
                // GROUP BY gives one row per member id. LastModified is sorted as case-insensitive
                // text, newest-looking values first.
                query+=" group by M.iMemberId ORDER BY M.LastModified COLLATE NOCASE DESC";
            getDataResult();
    }

    private void displayListView() {
        // Same column layout as the search query, except that column 10 is the raw ContactType
        // value rather than its description.
        query="SELECT M.iMemberId , M.FirstName  ||' '|| M.LastName , M.Phone1 , M.Email   , M.LeadSource , M.LastModified   , M.ExistingAgentFlag  , M.RETSFlag  , " +
                "Mobile, M.Fax,M.ContactType AS CONTACT_TYPE_RED , " +
                "M.County AS COUNTY  , M.City AS CITY  , M.Zip AS ZIP  ,  ( SELECT CS1.`Desc` FROM tblContStatus CS1 WHERE  M.ContStatus1 = CS1.StatusId ) AS PRIMARY_STATUS  , " +
                "( SELECT CS2.`Desc` FROM tblContStatus CS2 WHERE  M.ContStatus2 = CS2.StatusId ) AS SECONDARY_STATUS  , " +
                "( SELECT S.`Desc` FROM tblCountryState S WHERE M.StateId = S.csId ) AS STATE  , " +
                "( SELECT C.`Desc` FROM tblCountryState C WHERE M.CountryId = C.csId ) AS COUNTRY," +
                "M.Phone2,M.Company,M.BrokerId ";
                // Unlike the search variant, there is no name filter here, so any active contact
                // of type 'C' qualifies.
                query+=" FROM tblMember M WHERE  M.Flag = 'Y' AND M.MemberType = 'C'";
                // Same company restriction as in the search query, applied only for access type
                // "B".
                if(dcuType.equalsIgnoreCase("B")) {
                    query+=" AND (ParentId = '"+dccomp_id+"' OR BrokerId = '"+dccomp_id+"' )  ";
                }
                  query+=" group by M.iMemberId ORDER BY M.LastModified COLLATE NOCASE DESC";

            // query must hold the finished SQL before this call, because getDataResult runs
            // whatever is in the field.
            getDataResult();
    }

    /**
     * Rebuilds arraylist from scratch on every call, so each load fully replaces the previous
     * contents. An exception is logged and the user told that the list could not be loaded; the
     * screen then shows whatever rows were collected before it, or the empty-state image if none were.
     */
    public void getDataResult(){
        try{
            arraylist=new ArrayList<HashMap<String, String>>();
            // A new helper is opened for each load and closed after the rows are copied.
            UprofdbHelper mhelper=new UprofdbHelper(getActivity());
            SQLiteDatabase db=mhelper.getReadableDatabase();
            // The SQL already holds every value, so no bind arguments are passed.
            Cursor c=db.rawQuery(query,null);
            // moveToFirst is false for an empty result. In that case no row is added, and the
            // empty-state image is shown.
            if(c.moveToFirst()){
                do{
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Each cell keeps its text unless it is SQL NULL, blank after trim, or exactly
                    // "NULL", and then becomes "-Not Provided-". So "  " and "NULL" are replaced,
                    // but "null" is kept because equals is case-sensitive.
                    if(!c.isNull(0)&&c.getString(0).trim().length()!=0
                            &&!c.getString(0).trim().equals("NULL"))
                    {
                        map.put(iMEMBER_ID,c.getString(0));
                    }
                    else
                    {
                        map.put(iMEMBER_ID,"-Not Provided-");
                    }
                    // In SQLite, || gives NULL when either name is NULL, so a contact missing its
                    // first or its last name shows "-Not Provided-" for the whole name.
                    if(!c.isNull(1)&&c.getString(1).trim().length()!=0
                            &&!c.getString(1).trim().equals("NULL"))
                    {
                        map.put(FIRST_LAST_NAME,c.getString(1));
                    }
                    else
                    {
                        map.put(FIRST_LAST_NAME,"-Not Provided-");
                    }
                    if(!c.isNull(2)&&c.getString(2).trim().length()!=0
                            &&!c.getString(2).trim().equals("NULL"))
                    {
                        map.put(PHONE_1,c.getString(2));
                    }
                    else
                    {
                        map.put(PHONE_1,"-Not Provided-");
                    }
                    if(!c.isNull(3)&&c.getString(3).trim().length()!=0
                            &&!c.getString(3).trim().equals("NULL"))
                    {
                        map.put(PEMAIL,c.getString(3));
                    }
                    else
                    {
                        map.put(PEMAIL,"-Not Provided-");
                    }
                    if(!c.isNull(4)&&c.getString(4).trim().length()!=0
                            &&!c.getString(4).trim().equals("NULL"))
                    {
                        map.put(LEAD_SOURCE,c.getString(4));
                    }
                    else
                    {
                        map.put(LEAD_SOURCE,"-Not Provided-");
                    }
                    if(!c.isNull(5)&&c.getString(5).trim().length()!=0
                            &&!c.getString(5).trim().equals("NULL"))
                    {
                        map.put(LAST_MODIFIED,c.getString(5));
                    }
                    else
                    {
                        map.put(LAST_MODIFIED,"-Not Provided-");
                    }
                    if(!c.isNull(6)&&c.getString(6).trim().length()!=0
                            &&!c.getString(6).trim().equals("NULL"))
                    {
                        map.put(EXISTING_AGENT,c.getString(6));
                    }
                    else
                    {
                        map.put(EXISTING_AGENT,"-Not Provided-");
                    }
                    if(!c.isNull(7)&&c.getString(7).trim().length()!=0
                            &&!c.getString(7).trim().equals("NULL"))
                    {
                        map.put(RETS_FLAG,c.getString(7));
                    }
                    else
                    {
                        map.put(RETS_FLAG,"-Not Provided-");
                    }
                    if(!c.isNull(8)&&c.getString(8).trim().length()!=0
                            &&!c.getString(8).trim().equals("NULL"))
                    {
                        map.put(MOB,c.getString(8));
                    }
                    else
                    {
                        map.put(MOB,"-Not Provided-");
                    }
                    if(!c.isNull(9)&&c.getString(9).trim().length()!=0
                            &&!c.getString(9).trim().equals("NULL"))
                    {
                        map.put(FAX,c.getString(9));
                    }
                    else
                    {
                        map.put(FAX,"-Not Provided-");
                    }
                    // Columns are read out of order here (11 to 13, then 10). That is harmless
                    // because each value goes into a HashMap under its own key.
                    if(!c.isNull(11)&&c.getString(11).trim().length()!=0
                            &&!c.getString(11).trim().equals("NULL"))
                    {
                        map.put(COUNTY,c.getString(11));
                    }
                    else
                    {
                        map.put(COUNTY,"-Not Provided-");
                    }
                    if(!c.isNull(12)&&c.getString(12).trim().length()!=0
                            &&!c.getString(12).trim().equals("NULL"))
                    {
                        map.put(CITY,c.getString(12));
                    }
                    else
                    {
                        map.put(CITY,"-Not Provided-");
                    }
                    if(!c.isNull(13)&&c.getString(13).trim().length()!=0
                            &&!c.getString(13).trim().equals("NULL"))
                    {
                        map.put(ZIP,c.getString(13));
                    }
                    else
                    {
                        map.put(ZIP,"-Not Provided-");
                    }
                    // Column 10 is stored as CATEGORY. It holds the type description after a
                    // search and the raw ContactType value after a full load.
                    if(!c.isNull(10)&&c.getString(10).trim().length()!=0
                            &&!c.getString(10).trim().equals("NULL"))
                    {
                        map.put(CATEGORY,c.getString(10));
                    }
                    else
                    {
                        map.put(CATEGORY,"-Not Provided-");
                    }
                    if(!c.isNull(14)&&c.getString(14).trim().length()!=0
                            &&!c.getString(14).trim().equals("NULL"))
                    {
                        map.put(PRIMARY_STATUS,c.getString(14));
                    }
                    else
                    {
                        map.put(PRIMARY_STATUS,"-Not Provided-");
                    }
                    if(!c.isNull(15)&&c.getString(15).trim().length()!=0
                            &&!c.getString(15).trim().equals("NULL"))
                    {
                        map.put(SECOND_STATUS,c.getString(15));
                    }
                    else
                    {
                        map.put(SECOND_STATUS,"-Not Provided-");
                    }
                    if(!c.isNull(16)&&c.getString(16).trim().length()!=0
                            &&!c.getString(16).trim().equals("NULL"))
                    {
                        map.put(STATE,c.getString(16));
                    }
                    else
                    {
                        map.put(STATE,"-Not Provided-");
                    }
                    if(!c.isNull(17)&&c.getString(17).trim().length()!=0
                            &&!c.getString(17).trim().equals("NULL"))
                    {
                        map.put(COUNTRY,c.getString(17));
                    }
                    else
                    {
                        map.put(COUNTRY,"-Not Provided-");
                    }
                    if(!c.isNull(18)&&c.getString(18).trim().length()!=0
                            &&!c.getString(18).trim().equals("NULL"))
                    {
                        map.put(PHONE_2,c.getString(18));
                    }else
                    {
                        map.put(PHONE_2,"-Not Provided-");
                    }
                    if(!c.isNull(19)&&c.getString(19).trim().length()!=0
                            &&!c.getString(19).trim().equals("NULL"))
                    {
                        map.put(COMPANY,c.getString(19));
                    }else
                    {
                        map.put(COMPANY,"-Not Provided-");
                    }
                    if(!c.isNull(20)&&c.getString(20).trim().length()!=0
                            &&!c.getString(20).trim().equals("NULL"))
                    {
                        map.put(BROKER_ID,c.getString(20));
                    }else
                    {
                        map.put(BROKER_ID,"-Not Provided-");
                    }
                    // The same preference value is read for each row and copied into every map. It
                    // is null if LoginType was never stored.
                    SharedPreferences prefs = getActivity().getSharedPreferences("MyUserId", Context.MODE_PRIVATE);
                    map.put(LoginType, prefs.getString(LoginType, null));
                    arraylist.add(map);
                }while(c.moveToNext());
            }
                // The helper and the cursor are closed only after the loop has finished copying
                // the rows.
                mhelper.close();
                c.close();
        }catch(Exception e){
            Log.d("Exception......",e.toString());
            Toast.makeText(getActivity(), "Unable to load contacts.", Toast.LENGTH_LONG).show();
        }
        // arraylist is replaced first thing in the try, so this check always sees the list from
        // this load, even a partial one.
        if (arraylist.size() != 0) {
            listview.setVisibility(View.VISIBLE);
            noContactimg.setVisibility(View.GONE);
            // A new adapter is built over the fresh list on each load, which replaces the previous
            // contents of the list.
            listview.setAdapter(new ListViewForManageContcat(getActivity(), arraylist));
        } else {
            // The list is hidden so that only the empty-state image shows.
            listview.setVisibility(View.GONE);
            noContactimg.setVisibility(View.VISIBLE);
            noContactimg.setImageResource(R.drawable.nocontactfound);
        }
    }
}
