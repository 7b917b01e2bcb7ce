/*
 * Lets the user choose which local contacts belong to a mass-email video campaign, across three
 * tabs: not-selected candidates, selected active members, and members with scheduled sends.
 * onCreate reads the campaign id from SharedPreferences, wires every button, and loads the first
 * not-selected page; each loader queries the local SQLite store through UprofdbHelper, turns rows
 * into "First Last (email)" strings, and swaps in a new dataAdapter1 on contactList. The fields
 * pCount and nCount hold the shared LIMIT offset and page size. Whichever of selectView,
 * scheduledView or notSelectView is visible tells search and paging which tab is active. The
 * insertContact and removeContact AsyncTasks take the checked rows, post their MemberIds to the
 * server, copy the outcome into tblMassEmailVideoCMember, and reload a tab.
 */
package talvetec.com.newvideoproject;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.net.ProtocolException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity hosted inside a TabActivity, since the floating button and the empty not-selected alert
 * cast getParent() to TabActivity to change tabs; it must not be started standalone when those
 * paths run.
 */
public class SelectContactForCampaign extends AppCompatActivity {
    ListView contactList;
    ImageButton previousBtn,nextBtn,searchContact;
    EditText searchTxt;
    Button contactName,selected,notselected,scheduledButton, insertContactBtn, deleteContactBtn;
    public final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile( "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
    /**
     * saveResult is written by the background tasks and read in onPostExecute as "yes", "no" or
     * "Delete"; it is a field, so a run that assigns nothing leaves the previous value in place,
     * while videoCode and flow come from preferences and may be null.
     */
    String saveResult="",videoCode = "", flow="";
    /**
     * Shared drawable set as the background of the two inactive tab buttons each time a tab is
     * chosen; the active one gets a solid colour instead.
     */
    GradientDrawable gd;
    RelativeLayout r1;
    /**
     * pCount is the row offset and nCount the page size used in every "Limit pCount,nCount"; each
     * tab switch resets them to 0 and 10, and the previous and next buttons move pCount by 10.
     */
    int pCount=0,nCount=0;
    /**
     * Read from the MyUserId preferences and sent as the loginid parameter with every server
     * request.
     */
    String login_id;
    /**
     * Dialog ids passed to showDialog and dismissDialog; onCreateDialog switches on them to choose
     * the "Selecting" or "Removing" spinner text.
     */
    public static final int progress_bar_type = 0;
    public static final int progress_bar_type_delete = 1;

    /**
     * Filled only by loadContactName, one map per tblMember row keyed by the names below, then
     * given to selectContactAdapter.
     */
    ArrayList<HashMap<String, String>> arraylist;
    /**
     * Key names for the maps in arraylist; loadContactName writes the same text as literals rather
     * than through these fields.
     */
    static String FirstName = "FirstName";
    static String LastName = "LastName";
    static String Email = "Email";
    static String CampId = "CampId";
    static String MemberId = "MemberId";
    CheckBox selectAll;

    /**
     * Adapter currently attached to contactList; every loader replaces it, and the insert and
     * remove tasks and the scheduled paging read checked positions through it, so positions always
     * refer to the last page loaded.
     */
    ArrayAdapter<String> dataAdapter1;
    ArrayAdapter<String> selectedContact;
    /**
     * response holds the last quick-add reply; insertContact appends it as an extra MemberId when
     * it is non-empty and is neither "error" nor "TimeOUT", and dccomp_id is the broker id written
     * into new members and notes.
     */
    String response = "",dccomp_id;

    FrameLayout selectFrame,notselectedFrame;

    View selectView;
    FloatingActionMenu materialDesignFAM;
    FloatingActionButton floatingActionButton1, floatingActionButton2, floatingActionButton3,floatingActionButton4;
    View notSelectView,scheduledView;
    TextView mSelectAllName;
    /**
     * mysearchTxt starts empty and is consulted by paging and loadSearchContact, while the tab
     * loaders read searchTxt directly; campId is the campaign every query filters on.
     */
    String mysearchTxt = "",campId;
    /**
     * One dialog instance shared by both dialog ids; each onCreateDialog call overwrites it.
     */
    private ProgressDialog pDialog;

    private static final int PERMISSION_ALL = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets its font settings apply to the views
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_select_contact_for_campion);
        // This sets the handler for every thread of the process, not only this screen's, and it
        // stays in force after the activity finishes.
        Thread
                .setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());

        // White background with rounded corners and a thin black border
        gd = new GradientDrawable();
        // Fill, 5 px corner radius and 1 px black stroke make the outlined look of an inactive tab
        // button.
        gd.setColor(Color.WHITE);
        gd.setCornerRadius(5);
        gd.setStroke(1,Color.BLACK);

        contactList = (ListView)findViewById(R.id.contactList);
        searchContact = (ImageButton)findViewById(R.id.search);
        searchTxt = (EditText)findViewById(R.id.search_edittext);
        previousBtn = (ImageButton)findViewById(R.id.previousContactList);
        nextBtn = (ImageButton)findViewById(R.id.nextContactList);
        selectAll = (CheckBox)findViewById(R.id.selectAllCheckBoxContact);

        selected = (Button)findViewById(R.id.selected);
        notselected = (Button)findViewById(R.id.notselected);
        scheduledButton = (Button)findViewById(R.id.scheduledButton);

        selectFrame = (FrameLayout)findViewById(R.id.tabselected);

        mSelectAllName = (TextView)findViewById(R.id.tv2);
        selectView = (View)findViewById(R.id.selectedview);
        notSelectView = (View)findViewById(R.id.notselectedview);
        scheduledView = (View)findViewById(R.id.scheduledview);
        r1 = (RelativeLayout)findViewById(R.id.r1);

        materialDesignFAM = (FloatingActionMenu) findViewById(R.id.material_design_android_floating_action_menu);
        floatingActionButton1 = (FloatingActionButton) findViewById(R.id.material_design_floating_action_menu_item1);
        floatingActionButton2 = (FloatingActionButton) findViewById(R.id.material_design_floating_action_menu_item2);
        floatingActionButton3 = (FloatingActionButton) findViewById(R.id.material_design_floating_action_menu_item3);
        floatingActionButton4 = (FloatingActionButton) findViewById(R.id.material_design_floating_action_menu_item4);

        // Initial state shows the list frame with the add button and hides the remove button; the
        // not-selected branch below then reveals the quick-add button and the menu.
        selectFrame.setVisibility(View.VISIBLE);
        floatingActionButton4.setVisibility(View.GONE);

        floatingActionButton1.setVisibility(View.VISIBLE);
        floatingActionButton4.setVisibility(View.GONE);

        // The list is not allowed to grow its own scroll container; touches reach it through the
        // listener that follows.
        contactList.setTextFilterEnabled(true);
        contactList.setScrollContainer(false);
        // Portrait is forced, so the orientation switch in onConfigurationChanged receives no
        // landscape changes from this screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // campId defaults to "" so the trim test below never sees null; videoCode and flow default
        // to null and are only compared with a literal as receiver, which tolerates null.
        SharedPreferences pref = getSharedPreferences("MyCampId", Context.MODE_PRIVATE);
        campId = pref.getString("campId", "");
        videoCode = pref.getString("videoCode", null);
        flow = pref.getString("flow", null);

        // dccomp_id and login_id may be null if the user preferences hold no such keys; they are
        // passed on as they are.
        SharedPreferences pref1 = getApplicationContext().getSharedPreferences("MyUserId", Context.MODE_PRIVATE);
        dccomp_id = pref1.getString("dccomp_id", null);
        login_id = pref1.getString("userId", null);

        // With no campaign id, no list is loaded; a non-cancellable dialog sends the user to
        // ManageCampaign and finishes this screen.
        if(campId.trim().length() == 0){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please create campaign and then visit this tab to select contact(s).");
            builder.setCancelable(false);
            builder.setPositiveButton("Ok!", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent in = new Intent(SelectContactForCampaign.this, ManageCampaign.class);
                    in.putExtra("campId", "");
                    // Coming from the campaign list the video code is blanked; any other flow,
                    // including null, forwards the stored code.
                    if("campaignList".equalsIgnoreCase(flow))
                        in.putExtra("videoCode", "");
                    else
                        in.putExtra("videoCode", videoCode);
                    startActivity(in);
                    finish();
                }
            });
            builder.show();
        }else{
            // Start on the not-selected tab at offset 0 with pages of 10.
            nCount = 10;
            notSelectView.setVisibility(View.VISIBLE);

            floatingActionButton2.setVisibility(View.VISIBLE);
            materialDesignFAM.setVisibility(View.VISIBLE);

            loadNotSelectedContact(pCount,nCount);
        }

        // Selected tab: shows the remove button instead of the add button, resets paging and
        // select-all, and loads active campaign members.
        selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notselected.setBackground(gd);
                scheduledButton.setBackground(gd);
                // The active tab gets a solid highlight colour; the other two share the outlined
                // drawable.
                selected.setBackgroundColor(Color.parseColor("#ff9500"));

                pCount = 0;
                nCount = 10;
                floatingActionButton1.setVisibility(View.GONE);
                floatingActionButton4.setVisibility(View.VISIBLE);
                notSelectView.setVisibility(View.GONE);
                scheduledView.setVisibility(View.GONE);
                selectView.setVisibility(View.VISIBLE);
                floatingActionButton2.setVisibility(View.GONE);
                materialDesignFAM.setVisibility(View.VISIBLE);
                selectFrame.setVisibility(View.VISIBLE);

                floatingActionButton4.setVisibility(View.VISIBLE);
                selectAll.setChecked(false);
                selectAll.setVisibility(View.VISIBLE);
                mSelectAllName.setVisibility(View.VISIBLE);

                loadNewContact(pCount,nCount);
            }
        });
        // Not-selected tab: mirrors the selected-tab handler but shows the add and quick-add
        // buttons and loads contacts not yet in the campaign.
        notselected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scheduledButton.setBackground(gd);
                selected.setBackground(gd);
                notselected.setBackgroundColor(Color.parseColor("#ff9500"));

                pCount = 0;
                nCount = 10;

                floatingActionButton4.setVisibility(View.GONE);

                selectView.setVisibility(View.GONE);
                floatingActionButton2.setVisibility(View.VISIBLE);

                notSelectView.setVisibility(View.VISIBLE);
                materialDesignFAM.setVisibility(View.VISIBLE);
                scheduledView.setVisibility(View.GONE);
                selectFrame.setVisibility(View.VISIBLE);
                floatingActionButton1.setVisibility(View.VISIBLE);
                floatingActionButton4.setVisibility(View.GONE);

                selectAll.setChecked(false);
                selectAll.setVisibility(View.VISIBLE);
                mSelectAllName.setVisibility(View.VISIBLE);

                loadNotSelectedContact(pCount,nCount);
            }
        });
        // Scheduled tab is read-only: the whole action menu is hidden and select-all is made
        // INVISIBLE, which keeps its layout space, unlike GONE.
        scheduledButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notselected.setBackground(gd);
                selected.setBackground(gd);
                scheduledButton.setBackgroundColor(Color.parseColor("#ff9500"));

                pCount = 0;
                nCount = 10;
                materialDesignFAM.setVisibility(View.GONE);
                notSelectView.setVisibility(View.GONE);
                selectView.setVisibility(View.GONE);

                selectFrame.setVisibility(View.VISIBLE);
                floatingActionButton4.setVisibility(View.GONE);
                scheduledView.setVisibility(View.VISIBLE);

                selectAll.setChecked(false);
                selectAll.setVisibility(View.INVISIBLE);
                mSelectAllName.setVisibility(View.INVISIBLE);

                loadScheduleContact(pCount,nCount);
            }
        });

        // Search reruns the active tab's loader at the current pCount rather than resetting it,
        // and the loaders read searchTxt themselves; when neither the selected nor the scheduled
        // view is visible, the not-selected tab is assumed.
        searchContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectView.getVisibility() == View.VISIBLE){
                    loadNewContact(pCount,nCount);
                }else if(scheduledView.getVisibility() == View.VISIBLE){
                    loadScheduleContact(pCount,nCount);
                }else{
                    loadNotSelectedContact(pCount,nCount);
                }
            }
        });

        // Every touch is passed straight to the list's own handler and then consumed by returning
        // true, so no parent or other listener receives it.
        contactList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                v.onTouchEvent(m);
                return true;
            }
        });

        previousBtn.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the selected and not-selected tabs the page moves only while nothing is
                // checked; otherwise a toast asks the user to act on the checked rows first.
                if(selectView.getVisibility() == View.VISIBLE){
                    if(contactList.getCheckedItemCount() == 0){
                        // At offset 0 there is no earlier page, so only select-all is cleared;
                        // otherwise the offset drops by 10, e.g. 20 becomes 10, showing rows
                        // 11–20.
                        if(pCount != 0){
                            previousBtn.setVisibility(View.VISIBLE);
                            nextBtn.setVisibility(View.VISIBLE);
                            selectAll.setChecked(false);
                            nCount=10;
                            pCount=pCount - 10;

                            // Both branches make the same call, and the loader itself applies any
                            // search text.
                            if(mysearchTxt.trim().length() != 0){
                                loadNewContact(pCount,nCount);
                            }else{
                                loadNewContact(pCount,nCount);
                            }
                        }else selectAll.setChecked(false);
                    }else if (contactList.getCheckedItemCount() > 0) {
                        Toast.makeText(SelectContactForCampaign.this, "Please Remove Checked Contacts First.", Toast.LENGTH_SHORT).show();
                    }
                }else if(scheduledView.getVisibility() == View.VISIBLE){
                    if(pCount != 0){
                        previousBtn.setVisibility(View.VISIBLE);
                        nextBtn.setVisibility(View.VISIBLE);
                        selectAll.setChecked(false);
                        nCount=10;
                        pCount=pCount - 10;

                        if(mysearchTxt.trim().length() != 0){
                            loadScheduleContact(pCount,nCount);
                        }else{
                            loadScheduleContact(pCount,nCount);
                        }
                    }
                }else{
                    if(contactList.getCheckedItemCount() == 0){
                        if(pCount != 0){
                            previousBtn.setVisibility(View.VISIBLE);
                            nextBtn.setVisibility(View.VISIBLE);
                            selectAll.setChecked(false);
                            nCount=10;
                            pCount=pCount - 10;

                            if(mysearchTxt.trim().length() != 0){
                                loadNotSelectedContact(pCount,nCount);
                            }else{
                                loadNotSelectedContact(pCount,nCount);
                            }
                        }else selectAll.setChecked(false);
                    }else if (contactList.getCheckedItemCount() > 0) {
                        Toast.makeText(SelectContactForCampaign.this, "Please Save Checked Contacts First.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        nextBtn.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected tab: counts every active member of the campaign with an unpaged query
                // and advances only while pCount < total − 10; with 25 members the offset goes 0 →
                // 10 → 20 and stays at 20.
                if(selectView.getVisibility() == View.VISIBLE){
                    if(contactList.getCheckedItemCount() == 0){
                        List contacts = new ArrayList();
                        List contactNumber = new ArrayList();

                        String query = "SELECT  FirstName,LastName,Email,M.MemberId  FROM tblMember M Left Join tblMassEmailVideoCMember C ON M.MemberId =C.MemberId WHERE C.Status = 'A' AND MassEmailCampId =? order by M.MemberId COLLATE NOCASE DESC ";
                        UprofdbHelper db1 = new UprofdbHelper(getBaseContext());
                        SQLiteDatabase sq = db1.getReadableDatabase();
                        Cursor c1 = sq.rawQuery(query, new String[]{campId});
                        if (c1.moveToFirst()) {
                            do{
                                contacts.add(c1.getString(0)+" "+c1.getString(1)+"\n\n("+c1.getString(2)+")");
                            } while(c1.moveToNext());
                        }

                        int length = contacts.size();
                        if(pCount < length-10){

                            nextBtn.setVisibility(View.VISIBLE);
                            previousBtn.setVisibility(View.VISIBLE);
                            selectAll.setChecked(false);
                            nCount=10;
                            pCount = pCount + 10;

                            // The next page is loaded only when mysearchTxt is empty; with text
                            // present the offset still advances but the list is not reloaded.
                            if(mysearchTxt.trim().length() == 0){
                                loadNewContact(pCount,nCount);
                            }
                        }else selectAll.setChecked(false);
                    }else if (contactList.getCheckedItemCount() > 0) {
                        Toast.makeText(SelectContactForCampaign.this, "Please Remove Checked Contacts First.", Toast.LENGTH_SHORT).show();
                    }
                }else if(scheduledView.getVisibility() == View.VISIBLE){
                    // Scheduled tab: gathers members with an 'S' row in tblMassEmailVideoMsgSent
                    // for this campaign, builds their display strings, and uses that count as the
                    // paging bound.
                    if(contactList.getCheckedItemCount() == 0){
                        List MemberId = new ArrayList();

                        String selectCampaign = "SELECT  `MemberId`  FROM `tblMassEmailVideoMsgSent` WHERE `Status` = 'S' AND CampaignId = ?  ORDER BY `MemberId` ASC";
                        UprofdbHelper db = new UprofdbHelper(getBaseContext());
                        SQLiteDatabase sq = db.getReadableDatabase();
                        Cursor c = sq.rawQuery(selectCampaign, new String[]{campId});
                        List ContactsNumber = new ArrayList();

                        if (c.getCount() != 0) {
                            if (c.moveToFirst()) {
                                do {
                                    MemberId.add(c.getString(0));
                                } while (c.moveToNext());
                            }
                            // One lookup per MemberId; a member with no tblMember row adds
                            // nothing, so the bound can be smaller than the number of sent rows.
                            for (int i = 0; i < MemberId.size(); i++) {
                                String selectData = "SELECT FirstName,LastName,Email FROM tblMember WHERE MemberId = ?  ";
                                db = new UprofdbHelper(getBaseContext());
                                sq = db.getReadableDatabase();
                                Cursor d = sq.rawQuery(selectData, new String[]{String.valueOf(MemberId.get(i))});
                                if (d.moveToFirst()) {
                                    do {
                                        ContactsNumber.add(d.getString(0) + " " + d.getString(1) + "\n(" + d.getString(2) + ")");

                                    } while (d.moveToNext());
                                }
                                d.close();
                            }

                            // Rows in the current page whose text equals a scheduled contact's
                            // string, ignoring case, are checked; the string format must match the
                            // one loadScheduleContact builds for a hit.
                            for (int i = 0; i < ContactsNumber.size(); i++) {
                                String selectedVal = (String) ContactsNumber.get(i);

                                for (int j = 0; j < dataAdapter1.getCount(); j++) {
                                    if (selectedVal.trim().equalsIgnoreCase(dataAdapter1.getItem(j))) {
                                        contactList.setItemChecked(j, true);
                                    }
                                }
                            }
                        }
                        c.close();
                        sq.close();
                        int length = ContactsNumber.size();
                        // Same bound as the selected tab, e.g. 14 scheduled contacts allow one
                        // step from 0 to 10.
                        if(pCount < length-10){

                            nextBtn.setVisibility(View.VISIBLE);
                            previousBtn.setVisibility(View.VISIBLE);
                            selectAll.setChecked(false);
                            nCount=10;
                            pCount = pCount + 10;

                            if(mysearchTxt.trim().length() == 0){
                                loadScheduleContact(pCount,nCount);
                            }
                        }
                    }else if (contactList.getCheckedItemCount() > 0) {
                        Toast.makeText(SelectContactForCampaign.this, "Please Remove Checked Contacts First.", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // Not-selected tab: the exclusion list is every active campaign member plus
                    // every member with any sent row for the campaign, and the remaining eligible
                    // contacts give the paging bound.
                    if(contactList.getCheckedItemCount() == 0){
                        List contacts = new ArrayList();
                        String query = "SELECT  M.MemberId  FROM tblMember M Left Join tblMassEmailVideoCMember C ON M.MemberId =C.MemberId WHERE C.Status = 'A' AND MassEmailCampId =?  order by M.MemberId COLLATE NOCASE DESC  ";
                        UprofdbHelper db = new UprofdbHelper(getBaseContext());
                        SQLiteDatabase sq = db.getReadableDatabase();
                        Cursor c = sq.rawQuery(query, new String[]{campId});
                        if (c.moveToFirst()) {
                            do{
                                contacts.add(c.getString(0));
                            } while(c.moveToNext());
                        }

                        String directEmail = "SELECT MemberId FROM tblMassEmailVideoMsgSent where CampaignId=?";
                        db = new UprofdbHelper(getBaseContext());
                        sq = db.getReadableDatabase();
                        Cursor c2 = sq.rawQuery(directEmail, new String[]{campId});
                        if(c2.moveToFirst())
                        {
                            do {
                                contacts.add(c2.getString(0));
                            }while (c2.moveToNext());
                        }

                        List contactMembers = new ArrayList();
                        // sqlList returns quoted literals; with no ids it yields "NOT in ()",
                        // which SQLite accepts as always true, so every eligible contact counts.
                        String query1 = "SELECT  FirstName,LastName,Email,M.MemberId  FROM tblMember M Left Join tblCMember C ON M.MemberId =C.MemberId WHERE   M.MemberId NOT in (" + sqlList(contacts) + ") and MemberType='C' AND Subscribe = 'Y'  and M.ParentId= '1'  AND M.Flag = 'Y'  AND M.EMAIL  <>'' order by M.MemberId ";
                        UprofdbHelper db1 = new UprofdbHelper(getBaseContext());
                        SQLiteDatabase sq1 = db1.getReadableDatabase();
                        Cursor c1 = sq1.rawQuery(query1, null);
                        if (c1.moveToFirst()) {
                            do {
                                contactMembers.add(c1.getString(0) + " " + c1.getString(1) + "\n\n(" + c1.getString(2) + ")");
                            } while (c1.moveToNext());
                        }
                        int length1 = contactMembers.size();
                        if (pCount < length1 - 10) {
                            nextBtn.setVisibility(View.VISIBLE);
                            previousBtn.setVisibility(View.VISIBLE);
                            selectAll.setChecked(false);
                            nCount = 10;
                            pCount = pCount + 10;

                            if (mysearchTxt.trim().length() == 0) {
                                loadNotSelectedContact(pCount, nCount);
                            }
                        } else {
                            nextBtn.setVisibility(View.VISIBLE);
                            selectAll.setChecked(false);
                        }
                    }else if (contactList.getCheckedItemCount() > 0) {
                        Toast.makeText(SelectContactForCampaign.this, "Please Save Checked Contacts First.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Acts on every row of the current page only, since getCount is the size of the adapter
        // just loaded.
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectAll.isChecked()) {
                    for(int i = 0;i<contactList.getCount();i++)
                    {
                        contactList.setItemChecked(i, true);
                    }
                }else{
                    for(int i = 0;i<contactList.getCount();i++)
                    {
                        contactList.setItemChecked(i, false);
                    }
                }
            }
        });
        // Add button: needs a connected network and at least one checked row, then the
        // insertContact task posts the checked members.
        floatingActionButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isOnline = isOnline(SelectContactForCampaign.this);
                if (isOnline) {
                    if (contactList.getCheckedItemCount() > 0) {
                        new insertContact().execute();
                    }else{
                        Snackbar snackbar = Snackbar.make(view, "Please First Select Atleast One Contact", Snackbar.LENGTH_LONG);
                        snackbar.setActionTextColor(Color.RED);
                        snackbar.setAction("Dismiss", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                        snackbar.show();
                    }
                } else {
                    Toast.makeText(SelectContactForCampaign.this, "Please connect to Internet.", Toast.LENGTH_LONG).show();
                }
            }
        });
        floatingActionButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Quick-add dialog: a borderless popup whose button validates the three fields and
                // registers the new contact with the server.
                final Dialog dialog = new Dialog(SelectContactForCampaign.this);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_pop_up_window);
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                Button addDialogButton = (Button)dialog.findViewById(R.id.addContactDialogBtn);
                addDialogButton.setText("Add Contact");
                addDialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView quickfirstName = (TextView) dialog.findViewById(R.id.qfirstName);
                        TextView quicklastName = (TextView) dialog.findViewById(R.id.qlastName);
                        TextView quickemail = (TextView) dialog.findViewById(R.id.qeMail);
                        String getquickfirstName = quickfirstName.getText().toString();
                        String getquicklastname = quicklastName.getText().toString();
                        String getquickemail = quickemail.getText().toString();
                        // Fields are checked in order—first name, last name, email present, email
                        // format—and only the first failure is reported; the dialog stays open
                        // until a request is attempted.
                        if (getquickfirstName.trim().length() == 0) {
                            Snackbar snackbar = Snackbar.make(v, "Please Enter First Name.", Snackbar.LENGTH_LONG);
                            snackbar.setActionTextColor(Color.RED);
                            snackbar.setAction("Dismiss", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                            snackbar.show();
                        } else if (getquicklastname.trim().length() == 0) {
                            Snackbar snackbar = Snackbar.make(v, "Please Enter Last Name.", Snackbar.LENGTH_LONG);
                            snackbar.setActionTextColor(Color.RED);
                            snackbar.setAction("Dismiss", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                            snackbar.show();
                        } else if (getquickemail.trim().length() == 0) {
                            Snackbar snackbar = Snackbar.make(v, "Please Enter Email Address.", Snackbar.LENGTH_LONG);
                            snackbar.setActionTextColor(Color.RED);
                            snackbar.setAction("Dismiss", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                            snackbar.show();
                        } else if (getquickemail.length() != 0 && !checkMail(getquickemail)) {
                            Snackbar snackbar = Snackbar.make(v, "Please Enter Valid Email Address.", Snackbar.LENGTH_LONG);
                            snackbar.setActionTextColor(Color.RED);
                            snackbar.setAction("Dismiss", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                            snackbar.show();
                        } else {

                            boolean isOnline = isOnline(SelectContactForCampaign.this);
                            if (isOnline) {
                                List nameValuePairs = new ArrayList();
                                // Mode "2" plus the names, the email and loginid are sent; the
                                // call runs inside the click handler, so the reply is awaited
                                // before anything else here happens.
                                nameValuePairs.add(new BasicNameValuePair("mode", "2"));
                                nameValuePairs.add(new BasicNameValuePair("txtFirstName", getquickfirstName));
                                nameValuePairs.add(new BasicNameValuePair("txtLastName", getquicklastname));
                                nameValuePairs.add(new BasicNameValuePair("txtEmail", getquickemail));
                                nameValuePairs.add(new BasicNameValuePair("loginid", login_id));
                                String urlValue = "http://www.app.example/save_member_android.php" + "?";
                                try {
                                    response = Glob.serverRequest(urlValue, nameValuePairs);
                                    // An empty or "TimeOUT" reply counts as failure and "error" as
                                    // a duplicate email; any other text is taken as the new
                                    // MemberId and is also kept in response for the next
                                    // insertContact run.
                                    if(response.trim().length() != 0 && !response.equalsIgnoreCase("TimeOUT")){
                                        if(response.equalsIgnoreCase("error")){
                                            Toast.makeText(SelectContactForCampaign.this,"Email Id already exist. Please Enter another email id",Toast.LENGTH_LONG).show();
                                        }else{
                                            // The contact is stored locally only after the server
                                            // assigns its id, so the local row carries the
                                            // server's MemberId.
                                            insertQuickContact(getBaseContext(), response, getquickfirstName, getquicklastname, getquickemail, dccomp_id);
                                            Toast.makeText(SelectContactForCampaign.this, "Contact Added successfully.", Toast.LENGTH_LONG).show();
                                        }
                                    }else {
                                        Toast.makeText(SelectContactForCampaign.this, "Sorry! Contact(s) Not selected Successfully.", Toast.LENGTH_LONG).show();
                                    }

                                } catch (ProtocolException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(SelectContactForCampaign.this, "Please connect to Internet.", Toast.LENGTH_LONG).show();
                            }
                            // Reached after an online attempt or the offline toast; a validation
                            // failure returns earlier and leaves the dialog open.
                            dialog.cancel();
                        }


                    }
                });
                dialog.show();
            }

        });
        floatingActionButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the parent TabActivity to its third tab; if the parent is not a
                // TabActivity the cast throws.
                TabHost tabH = ((TabActivity) getParent()).getTabHost();
                tabH.setCurrentTab(2);
            }
        });
        // Remove button: same guards as the add button, then the removeContact task marks the
        // checked members inactive.
        floatingActionButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isOnline = isOnline(SelectContactForCampaign.this);
                if (isOnline) {
                    if (contactList.getCheckedItemCount() > 0) {
                        new deleteContact().execute();
                    }else{
                        Snackbar snackbar = Snackbar.make(view, "Please First Select Atleast One Contact", Snackbar.LENGTH_LONG);
                        snackbar.setActionTextColor(Color.RED);
                        snackbar.setAction("Dismiss", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                        snackbar.show();
                    }
                } else {
                    Toast.makeText(SelectContactForCampaign.this, "Please connect to Internet.", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every orientation case only breaks, so configuration changes get the default handling
        // and nothing more.
        switch (newConfig.orientation)
        {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Both ids build the same non-cancellable spinner and differ only in message; the dialog
        // is stored in pDialog so later code shares it.
        switch (id) {
            case progress_bar_type:
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Selecting contact(s) please wait... ");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.setCancelable(false);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,KeyEvent event) {

                        // A first press of the search key is consumed so it cannot close the
                        // dialog; other keys return false, and setCancelable(false) already blocks
                        // back-button dismissal.
                        if (keyCode == KeyEvent.KEYCODE_SEARCH
                                && event.getRepeatCount() == 0) {
                            return true;
                        } else {
                            return false;
                        }

                    }
                });
                pDialog.show();
                return pDialog;
            case progress_bar_type_delete:
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Removing contact(s) please wait... ");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.setCancelable(false);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,KeyEvent event) {

                        if (keyCode == KeyEvent.KEYCODE_SEARCH
                                && event.getRepeatCount() == 0) {
                            return true;
                        } else {
                            return false;
                        }

                    }
                });
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    /**
     * Adds the checked contacts to the campaign: onPreExecute reads the selection on the UI
     * thread, doInBackground maps emails to MemberIds and posts them, and onPostExecute reports
     * the outcome and reloads.
     */
    class insertContact extends AsyncTask<String, String, String> {
        /**
         * Per-run lists: display strings, extracted emails, and the MemberIds built from them in
         * the background.
         */
        ArrayList<String> selectedItems = new ArrayList<String>();
        ArrayList<String> selectedContactsEmail = new ArrayList<String>();
        ArrayList<String> selectedMemberId = new ArrayList<String>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(progress_bar_type);
            // The sparse array can also hold positions later unchecked with a false value, so only
            // entries whose value is true are used.
            SparseBooleanArray sp = contactList.getCheckedItemPositions();

            for (int i = 0; i < sp.size(); i++) {
                int key = sp.keyAt(i);
                if (sp.valueAt(i)) {
                    int pos = key;
                    selectedItems.add(dataAdapter1.getItem(pos));
                    String str = dataAdapter1.getItem(pos);
                    String result1 = str.substring(str.indexOf("(") + 1, str.indexOf(")"));
                    selectedContactsEmail.add(result1.trim());
                    Log.d("Selected Item ....", result1);
                }
            }
            // With no usable selection the user is told at once and the spinner is closed.
            if(selectedContactsEmail.size() == 0)
            {
                Toast.makeText(SelectContactForCampaign.this, "Please first select at least one contact.", Toast.LENGTH_SHORT).show();
                dismissDialog(progress_bar_type);
            }
        }
        protected String doInBackground(String... f_url) {
            UprofdbHelper dbHelper = new UprofdbHelper(SelectContactForCampaign.this);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            for(int i = 0;i<selectedContactsEmail.size();i++) {
                // Each email is resolved to a MemberId through the helper; the id list keeps the
                // order of the checked rows.
                String MemberId = dbHelper.getMemberIdFromEmail(selectedContactsEmail.get(i));
                selectedMemberId.add(MemberId);
            }
            // The id returned by the last quick-add is also sent, so a contact just created via
            // the dialog joins the campaign with this run.
            if(response.trim().length() != 0){
                if(!response.trim().equalsIgnoreCase("error") && !response.trim().equalsIgnoreCase("TimeOUT")){
                    selectedMemberId.add(response);
                }
            }
            Log.d("Member Id", selectedMemberId.toString());
            // List.toString gives "[12, 15]", and cutting between the brackets leaves "12, 15",
            // the comma list sent as data.
            String str = selectedMemberId.toString();
            String selectedEmail = str.substring(str.indexOf("[") + 1, str.indexOf("]"));

            boolean isOnline = isOnline(SelectContactForCampaign.this);
            if(isOnline) {
                // JoinDate is formatted in a fixed named time zone rather than the device's, as
                // "yyyy-MM-dd HH:mm:ss".
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                TimeZone zone = TimeZone.getTimeZone("America/Denver");
                df.setTimeZone(zone);
                String JoinDate = df.format(c.getTime());
                List nameValuePairs = new ArrayList();
                nameValuePairs.add(new BasicNameValuePair("data", selectedEmail.trim()));
                nameValuePairs.add(new BasicNameValuePair("campid", campId));
                nameValuePairs.add(new BasicNameValuePair("loginid", login_id));
                String urlValue = "http://www.app.example/save_schedule_video_contact_android.php" + "?";
                try {
                    // Empty or "TimeOUT" means "no"; "error" gives a toast; "Delete" means the
                    // server no longer has the campaign; any other reply is taken as success and
                    // copied into the local table.
                    String serverResponse = Glob.serverRequest(urlValue, nameValuePairs);

                    if (serverResponse.trim().length() != 0 && !serverResponse.equalsIgnoreCase("TimeOUT")) {
                        if(serverResponse.equalsIgnoreCase("error")){

                            // doInBackground runs off the UI thread, so the toast is posted
                            // through runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SelectContactForCampaign.this,"Email Id already exist. Please Enter another email id",Toast.LENGTH_LONG).show();
                                }
                            });

                        }else if(serverResponse.equalsIgnoreCase("Delete")){
                            saveResult = "Delete";
                        }else{

                            dbHelper = new UprofdbHelper(SelectContactForCampaign.this.getBaseContext());
                            db = dbHelper.getReadableDatabase();

                            // An active-member row is inserted only when none exists for this
                            // campaign and member, so a contact picked twice does not get a second
                            // active row.
                            for (int i = 0; i < selectedMemberId.size(); i++) {
                                String queryMember = "SELECT MemberId FROM tblMassEmailVideoCMember WHERE MassEmailCampId = ? and MemberId=? and Status='A'";
                                dbHelper = new UprofdbHelper(SelectContactForCampaign.this.getBaseContext());// your database handler
                                db = dbHelper.getReadableDatabase();
                                Cursor ct = db.rawQuery(queryMember, new String[]{campId, selectedMemberId.get(i)});
                                if(ct.getCount() == 0) {
                                    ContentValues contentValuesTblMassEmailVideoCMember = new ContentValues();
                                    contentValuesTblMassEmailVideoCMember.put("MemberId", selectedMemberId.get(i));
                                    contentValuesTblMassEmailVideoCMember.put("JoinDate", JoinDate);
                                    contentValuesTblMassEmailVideoCMember.put("MassEmailCampId", campId);
                                    contentValuesTblMassEmailVideoCMember.put("LstMsgSntId", "0");
                                    // New rows start with no message sent: last message id "0" and
                                    // all-zero dates.
                                    contentValuesTblMassEmailVideoCMember.put("LstMsgSntDt", "0000-00-00 00:00:00");
                                    contentValuesTblMassEmailVideoCMember.put("Status", "A");
                                    contentValuesTblMassEmailVideoCMember.put("CampaignFull", "N");
                                    contentValuesTblMassEmailVideoCMember.put("MassMailSubscribe", "");
                                    contentValuesTblMassEmailVideoCMember.put("MassMailUnSubDate", "0000-00-00 00:00:00");
                                    contentValuesTblMassEmailVideoCMember.put("ipadFlag", "Y");
                                    contentValuesTblMassEmailVideoCMember.put("iMemberId", "");
                                    db.insert("tblMassEmailVideoCMember", "''", contentValuesTblMassEmailVideoCMember);
                                }
                            }
                            db.close();
                            saveResult = "yes";
                        }
                    } else {
                        saveResult = "no";
                    }

                } catch (ProtocolException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Updating progress bar
         * */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // A run with nothing selected repeats the "select at least one contact" toast and
            // closes the spinner, whatever saveResult holds.
            if(selectedContactsEmail.size() == 0)
            {
                Toast.makeText(SelectContactForCampaign.this, "Please first select at least one contact.", Toast.LENGTH_SHORT).show();
                dismissDialog(progress_bar_type);
            }else {
                // Compared ignoring case, so the "yes" set in the background matches.
                if (saveResult.equalsIgnoreCase("Yes")) {

                    Toast.makeText(SelectContactForCampaign.this.getApplicationContext(), "Contact(s) selected successfully.", Toast.LENGTH_LONG).show();

                    // Clears the checks and select-all, then shows the first not-selected page,
                    // where the added contacts no longer appear.
                    SparseBooleanArray sp = contactList.getCheckedItemPositions();

                    for (int i = 0; i < sp.size(); i++) {
                        contactList.setItemChecked(i, false);
                    }
                    selectAll.setChecked(false);
                    dismissDialog(progress_bar_type);
                    // Literal 0 and 10 are passed, so the pCount and nCount fields keep their
                    // earlier values for the next paging click.
                    loadNotSelectedContact(0, 10);
                } else if (saveResult.equalsIgnoreCase("Delete")){
                    dismissDialog(progress_bar_type);
                    AlertDialog.Builder builder = new AlertDialog.Builder(SelectContactForCampaign.this);
                    builder.setMessage(" This Campaign is deleted from server.  Please Create new campaign. ");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Ok!",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    UprofdbHelper sqdb = new UprofdbHelper(getBaseContext());
                                    SQLiteDatabase db = sqdb
                                            .getWritableDatabase();
                                    db.execSQL("DELETE FROM tblMassEmailVideoCampaign WHERE MassEmailCampId =?", new Object[]{campId});

                                    SelectContactForCampaign.this.finish();
                                }
                            });

                    builder.show();
                }else {
                    dismissDialog(progress_bar_type);
                    AlertDialog.Builder builder = new AlertDialog.Builder(SelectContactForCampaign.this);
                    builder.setMessage("Sorry unable to select contact. Because of Poor Internet Connection.");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Ok!",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                }
                            });

                    builder.show();
                }
            }
        }
    }


    /**
     * Removes checked members from the campaign: same selection and id mapping as insertContact, a
     * different endpoint, and a local status change to 'D' instead of an insert.
     */
    class deleteContact extends AsyncTask<String, String, String> {
        ArrayList<String> selectedItems = new ArrayList<String>();
        ArrayList<String> selectedContactsEmail = new ArrayList<String>();
        ArrayList<String> selectedMemberId = new ArrayList<String>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(progress_bar_type_delete);
            SparseBooleanArray sp = contactList.getCheckedItemPositions();

            // Only positions whose value is still true are taken, as in insertContact.
            for (int i = 0; i < sp.size(); i++) {
                int key = sp.keyAt(i);
                if (sp.valueAt(i)) {
                    int pos = key;
                    selectedItems.add(dataAdapter1.getItem(pos));
                    String str = dataAdapter1.getItem(pos);
                    String result1 = str.substring(str.indexOf("(") + 1, str.indexOf(")"));
                    selectedContactsEmail.add(result1.trim());
                    Log.d("Selected Item ....", result1);
                }
            }
            if(selectedContactsEmail.size() == 0)
            {
                Toast.makeText(SelectContactForCampaign.this, "Please first select at least one contact.", Toast.LENGTH_LONG).show();
                dismissDialog(progress_bar_type_delete);
            }
        }
        protected String doInBackground(String... f_url) {
            UprofdbHelper dbHelper = new UprofdbHelper(SelectContactForCampaign.this);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            for(int i = 0;i<selectedContactsEmail.size();i++) {
                String MemberId = dbHelper.getMemberIdFromEmail(selectedContactsEmail.get(i));
                selectedMemberId.add(MemberId);
            }

            Log.d("Member Id", selectedMemberId.toString());
            String str = selectedMemberId.toString();
            // "[12, 15]" becomes "12, 15"; unlike insertContact, no quick-add id is appended.
            String selectedEmail = str.substring(str.indexOf("[") + 1, str.indexOf("]"));

            boolean isOnline = isOnline(SelectContactForCampaign.this);
            if(isOnline) {
                List nameValuePairs = new ArrayList();
                nameValuePairs.add(new BasicNameValuePair("data", selectedEmail.trim()));
                nameValuePairs.add(new BasicNameValuePair("campid", campId));
                nameValuePairs.add(new BasicNameValuePair("loginid", login_id));
                String urlValue = "http://www.app.example/delete_send_mass_list_android.php" + "?";
                try {
                    String serverResponse = Glob.serverRequest(urlValue, nameValuePairs);
                    // Here "Delete" is tested before "error"; any other non-empty, non-timeout
                    // reply leads to the local update.
                    if (serverResponse.trim().length() != 0 && !serverResponse.equalsIgnoreCase("TimeOUT")) {
                        if(serverResponse.equalsIgnoreCase("Delete")){

                            saveResult = "Delete";

                        }else if(serverResponse.equalsIgnoreCase("error")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SelectContactForCampaign.this,"Email Id already exist. Please Enter another email id",Toast.LENGTH_LONG).show();
                                }
                            });

                        }else{

                            // For each selected id, all active member ids of the campaign are
                            // reloaded and the matching one set to 'D', e.g. selected [12] with
                            // active [10, 12] updates only member 12.
                            for (int i = 0; i < selectedMemberId.size(); i++) {

                                String queryMember = "SELECT MemberId FROM tblMassEmailVideoCMember WHERE Status = 'A' and MassEmailCampId=?";
                                UprofdbHelper dbHelper1 = new UprofdbHelper(SelectContactForCampaign.this.getBaseContext());// your database handler
                                SQLiteDatabase db1 = dbHelper1.getReadableDatabase();
                                Cursor ct = db1.rawQuery(queryMember, new String[]{campId});
                                if(ct.getCount() != 0) {
                                    if (ct.moveToFirst()) {
                                        do {
                                            String id = ct.getString(0);
                                            if (selectedMemberId.get(i).equalsIgnoreCase(id)) {
                                                // Status 'D' takes the member out of the selected
                                                // tab, whose loader requires Status = 'A'.
                                                db1.execSQL("UPDATE tblMassEmailVideoCMember SET Status = 'D' WHERE MemberId = ? AND `MassEmailCampId` = ?", new Object[]{selectedMemberId.get(i), campId});
                                            }
                                        } while (ct.moveToNext());
                                    }
                                }
                            }
                            saveResult = "yes";
                        }
                    } else {
                        saveResult = "no";
                    }

                } catch (ProtocolException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Updating progress bar
         * */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // Success clears the checks and reloads the first page of the selected tab, now
            // without the removed members.
            if(saveResult.equalsIgnoreCase("Yes")){

                Toast.makeText(SelectContactForCampaign.this,"Contact(s) Removed successfully.",Toast.LENGTH_LONG).show();

                SparseBooleanArray sp = contactList.getCheckedItemPositions();

                for (int i = 0; i < sp.size(); i++) {
                    contactList.setItemChecked(i, false);
                }
                selectAll.setChecked(false);
                dismissDialog(progress_bar_type_delete);
                loadNewContact(0,10);
            }
            else if(saveResult.equalsIgnoreCase("Delete"))
            {
                dismissDialog(progress_bar_type_delete);
                AlertDialog.Builder builder = new AlertDialog.Builder(SelectContactForCampaign.this);
                builder.setMessage(" This Campaign is deleted from server.Please Create new campaign. ");
                builder.setCancelable(false);
                builder.setPositiveButton("Ok!",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                UprofdbHelper sqdb = new UprofdbHelper(getBaseContext());
                                SQLiteDatabase db = sqdb
                                        .getWritableDatabase();
                                db.execSQL("DELETE FROM tblMassEmailVideoCampaign WHERE MassEmailCampId =?", new Object[]{campId});

                                SelectContactForCampaign.this.finish();
                            }
                        });

                builder.show();
            }
            else{
                dismissDialog(progress_bar_type_delete);
                AlertDialog.Builder builder = new AlertDialog.Builder(SelectContactForCampaign.this);
                builder.setMessage("Sorry unable to remove contact. Because of Poor Internet Connection.");
                builder.setCancelable(false);
                builder.setPositiveButton("Ok!",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                            }
                        });

                builder.show();
            }

        }
    }
    /**
     * Builds two lists: map rows for selectContactAdapter from every flagged member, then a paged
     * list of type-C members labelled Selected or Not Selected, whose ArrayAdapter is set last and
     * replaces the first.
     */
    private void loadContactName(int pCount, int nCount) {
        try {
            // A fresh list each call; an exception while reading is swallowed and leaves whatever
            // rows were added before it.
            arraylist = new ArrayList<HashMap<String, String>>();
            UprofdbHelper uadb = new UprofdbHelper(SelectContactForCampaign.this);
            String query = "SELECT FirstName,LastName,Email,MemberId FROM tblMember WHERE Flag = 'Y'";
            SQLiteDatabase sq = uadb.getReadableDatabase();
            Cursor c = sq.rawQuery(query, null);
            if (c.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Missing or "NULL" values are shown as not provided
                    if ((c.isNull(0)) || (c.getString(0).trim().length() == 0) || (c.getString(0).trim().equals("NULL"))) {
                        map.put("FirstName", "-Not Provided-");
                    } else {
                        map.put("FirstName", c.getString(0));
                    }

                    if ((c.isNull(1)) || (c.getString(1).trim().length() == 0) || (c.getString(1).trim().equals("NULL"))) {
                        map.put("LastName", "-Not Provided-");
                    } else {
                        map.put("LastName", c.getString(1));
                    }


                    if ((c.isNull(2)) || (c.getString(2).trim().length() == 0) || (c.getString(2).trim().equals("NULL"))) {
                        map.put("Email", "-Not Provided-");
                    } else {
                        map.put("Email", c.getString(2));
                    }

                    if ((c.isNull(3)) || (c.getString(3).trim().length() == 0) || (c.getString(3).trim().equals("NULL"))) {
                        map.put("MemberId", "-Not Provided-");
                    } else {
                        map.put("MemberId", c.getString(3));
                    }
                    // Every row carries the current campaign id so the adapter can tell which
                    // campaign it belongs to.
                    map.put("CampId", campId);

                    arraylist.add(map);
                } while (c.moveToNext());

            }
            uadb.close();
            c.close();
        } catch (Exception e) {

        }
        // No flagged members hides the list and shows a "No Record Found" alert.
        if(arraylist.size() != 0) {
            contactList.setVisibility(View.VISIBLE);
            contactList.setAdapter(new selectContactAdapter(SelectContactForCampaign.this, arraylist));
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }else{
            contactList.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(SelectContactForCampaign.this);
            builder.setTitle("No Record Found")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            builder.show();
        }
        List contactItems = new ArrayList();
        List directEmail = new ArrayList();
        String query2 = "SELECT MemberId FROM tblMassEmailVideoMsgSent where CampaignId=?";
        UprofdbHelper uadb = new UprofdbHelper(getBaseContext());
        SQLiteDatabase sq2 = uadb.getReadableDatabase();
        Cursor c2 = sq2.rawQuery(query2, new String[]{campId});
        if (c2.moveToFirst()) {
            do {
                directEmail.add(c2.getString(0));
            } while (c2.moveToNext());
        }
        // "[7, 9]" becomes "7, 9", and an empty list gives "".
        String str1 = directEmail.toString();
        String result = str1.substring(str1.indexOf("[") + 1, str1.indexOf("]"));

        // The joined ids are bound as one string value to the single placeholder; the LIMIT takes
        // nCount rows from offset pCount, e.g. 10,10 gives rows 11–20.
        String query1 = "SELECT FirstName,LastName,Email,MemberId FROM tblMember WHERE Flag = 'Y' and MemberType='C' and MemberId not in (?) order by MemberId COLLATE NOCASE DESC Limit " + pCount + "," + nCount;
        SQLiteDatabase sq1 = new UprofdbHelper(getBaseContext()).getReadableDatabase();
        Cursor c1 = sq1.rawQuery(query1, new String[]{result});

        if (c1.moveToFirst()) {
            do{
                // Mark contacts already active in this campaign
                String status = sq1.rawQuery("SELECT MemberId from tblMassEmailVideoCMember where MemberId=? and MassEmailCampId=? and Status='A'", new String[]{c1.getString(3), campId}).getCount() != 0
                        ? "<html><font color=\"red\">Selected</font></html>" : "Not Selected";
                // Adding the parsed HTML to a String uses its plain text, so the row ends with
                // "Selected" or "Not Selected" without colour.
                contactItems.add(c1.getString(0) + " " + c1.getString(1) + "\n\n(" + c1.getString(2) + ")\n\n\t" + Html.fromHtml(status));
            }while(c1.moveToNext());
        }

        // Multiple choice lets several rows be checked for the insert and remove tasks.
        dataAdapter1 = new ArrayAdapter<String>(SelectContactForCampaign.this, R.layout.multi_choice_listview, contactItems);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_list_item_1);
        contactList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        contactList.setAdapter(dataAdapter1);
        c1.close();
        c2.close();
        sq1.close();
    }
    /**
     * Search variant of loadContactName's second list: same exclusion and paging, filtered by
     * mysearchTxt on first name, last name or email, with a green "Selected" or " - " label.
     */
    private void loadSearchContact(int pCount, int nCount) {
        List contactItems = new ArrayList();
        List directEmail = new ArrayList();
        String query2 = "SELECT MemberId FROM tblMassEmailVideoMsgSent where CampaignId=?";
        UprofdbHelper uadb = new UprofdbHelper(getBaseContext());
        SQLiteDatabase sq2 = uadb.getReadableDatabase();
        Cursor c2 = sq2.rawQuery(query2, new String[]{campId});
        if (c2.moveToFirst()) {
            do {
                directEmail.add(c2.getString(0));
            } while (c2.moveToNext());
        }
        String str1 = directEmail.toString();
        String result = str1.substring(str1.indexOf("[") + 1, str1.indexOf("]"));

        // Wrapping in % makes LIKE match anywhere in the field, e.g. "ann" matches "Joanna"; % or
        // _ typed by the user also act as wildcards.
        String searchPattern = "%" + mysearchTxt + "%";
        String userQuery = "SELECT FirstName,LastName,Email,MemberId FROM tblMember WHERE Flag = 'Y' and MemberType='C' and ( FirstName like ? OR LastName like ? OR Email like ? ) and MemberId not in (?) order by MemberId COLLATE NOCASE DESC Limit "+pCount+","+nCount;
        SQLiteDatabase sq1 = new UprofdbHelper(getBaseContext()).getReadableDatabase();
        Cursor c1 = sq1.rawQuery(userQuery, new String[]{searchPattern, searchPattern, searchPattern, result});

        if (c1.moveToFirst()) {
            do {
                // Mark contacts already active in this campaign
                String status = sq1.rawQuery("SELECT MemberId from tblMassEmailVideoCMember where MemberId=? and MassEmailCampId=? and Status='A'", new String[]{c1.getString(3), campId}).getCount() != 0
                        ? "<html><font color=\"green\">Selected</font></html>" : " - ";
                contactItems.add(c1.getString(0) + " " + c1.getString(1) + "\n\n(" + c1.getString(2) + ")\n\n\t" + Html.fromHtml(status));
            } while (c1.moveToNext());
        }
        dataAdapter1 = new ArrayAdapter<String>(SelectContactForCampaign.this, R.layout.multi_choice_listview, contactItems);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_list_item_1);
        contactList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        contactList.setAdapter(dataAdapter1);
        c1.close();
        c2.close();
        sq1.close();
    }

    /**
     * Checks the rows on the current page whose text equals "First Last\n(email)" for any member
     * with a row for this campaign in tblMassEmailVideoCMember, whatever its status.
     */
    private void getSelectedContact() {
        List MemberId = new ArrayList();
        String selectCampaign = "SELECT MemberId FROM tblMassEmailVideoCMember WHERE MassEmailCampId = ?";
        UprofdbHelper db = new UprofdbHelper(getBaseContext());
        SQLiteDatabase sq = db.getReadableDatabase();
        Cursor c = sq.rawQuery(selectCampaign, new String[]{campId});
        List ContactsNumber = new ArrayList();

        if (c.getCount() != 0) {
            if (c.moveToFirst()) {
                do {
                    MemberId.add(c.getString(0));
                } while (c.moveToNext());
            }
            for (int i = 0; i < MemberId.size(); i++) {
                String selectData = "SELECT FirstName,LastName,Email FROM tblMember WHERE MemberId = ?";
                db = new UprofdbHelper(getBaseContext());
                sq = db.getReadableDatabase();
                Cursor d = sq.rawQuery(selectData, new String[]{String.valueOf(MemberId.get(i))});
                if (d.moveToFirst()) {
                    do {
                        ContactsNumber.add(d.getString(0) + " " + d.getString(1) + "\n(" + d.getString(2) + ")");

                    } while (d.moveToNext());
                }
                d.close();
            }

            for (int i = 0; i < ContactsNumber.size(); i++) {
                String selectedVal = (String) ContactsNumber.get(i);

                // Each candidate string is compared with every adapter item, ignoring case after
                // trimming only the candidate.
                for (int j = 0; j < dataAdapter1.getCount(); j++) {
                    if (selectedVal.trim().equalsIgnoreCase(dataAdapter1.getItem(j))) {
                        contactList.setItemChecked(j, true);
                    }
                }
            }
        }
        c.close();
        sq.close();
    }
    /**
     * Lists contacts with an 'S' row in tblMassEmailVideoMsgSent for the campaign, optionally
     * filtered by searchTxt and paged by pCount and nCount, as single-line items; the choice mode
     * is not changed here.
     */
    private void loadScheduleContact(int pCount, int nCount) {
        List MemberId = new ArrayList();
        String selectCampaign = "SELECT  `MemberId`  FROM `tblMassEmailVideoMsgSent` WHERE `Status` = 'S' AND CampaignId = ?  ORDER BY `MemberId` ASC";
        UprofdbHelper db = new UprofdbHelper(getBaseContext());
        SQLiteDatabase sq = db.getReadableDatabase();
        Cursor c = sq.rawQuery(selectCampaign, new String[]{campId});
        String mid="";
        if (c.getCount() != 0) {
            if (c.moveToFirst()) {
                do {
                    MemberId.add(c.getString(0));
                } while (c.moveToNext());
            }
            String str = MemberId.toString();
            // Ids become quoted literals, e.g. '4','9'; with no sent rows mid stays "" and "IN ()"
            // matches nothing in SQLite.
            mid = sqlList(MemberId);
            System.out.println("Scheduled MemberId"+str.toString());
        }
        List ContactsNumber = new ArrayList();

        String selectData;
        String[] selectionArgs = null;
        if(searchTxt.getText().toString().trim().length() != 0){
            String searchPattern = "%" + searchTxt.getText().toString() + "%";
            selectionArgs = new String[]{searchPattern, searchPattern, searchPattern, searchPattern};
            // The fourth pattern matches first and last name joined by a space, so "ann lee" finds
            // Ann Lee, which no single-column test would.
            selectData = "SELECT FirstName,LastName,Email FROM tblMember WHERE MemberId IN ("+mid+") and ( FirstName like ? OR LastName like ? OR Email like ? OR FirstName  ||' '|| LastName LIKE ?) order by MemberId COLLATE NOCASE DESC Limit "+ pCount+","+nCount+" ";
        }else{
            selectData = "SELECT FirstName,LastName,Email FROM tblMember WHERE MemberId IN ("+mid+") order by MemberId COLLATE NOCASE DESC Limit "+ pCount+","+nCount+" ";
        }

        db = new UprofdbHelper(getBaseContext());
        sq = db.getReadableDatabase();
        // selectionArgs stays null without search text, matching the query that has no
        // placeholders.
        Cursor d = sq.rawQuery(selectData, selectionArgs);
        if (d.moveToFirst()) {
            do {
                ContactsNumber.add(d.getString(0) + " " + d.getString(1) + "\n(" + d.getString(2) + ")");

            } while (d.moveToNext());
        }
        // An empty page still gets its empty adapter below; the alert's OK switches to the
        // not-selected tab as its button handler does.
        if(ContactsNumber.size() == 0){
            AlertDialog.Builder builder = new AlertDialog.Builder(SelectContactForCampaign.this);
            builder.setTitle("No Scheduled Contact(s) Found")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Switch back to the not-selected tab
                            scheduledButton.setBackground(gd);
                            selected.setBackground(gd);
                            notselected.setBackgroundColor(Color.parseColor("#ff9500"));

                            // The parameters shadow the fields, so the this-qualified names are
                            // needed to reset the shared paging state.
                            SelectContactForCampaign.this.pCount = 0;
                            SelectContactForCampaign.this.nCount = 10;
                            selectView.setVisibility(View.GONE);
                            floatingActionButton2.setVisibility(View.VISIBLE);
                            notSelectView.setVisibility(View.VISIBLE);
                            materialDesignFAM.setVisibility(View.VISIBLE);
                            scheduledView.setVisibility(View.GONE);
                            selectFrame.setVisibility(View.VISIBLE);
                            floatingActionButton1.setVisibility(View.VISIBLE);
                            floatingActionButton4.setVisibility(View.GONE);

                            selectAll.setChecked(false);
                            selectAll.setVisibility(View.VISIBLE);
                            mSelectAllName.setVisibility(View.VISIBLE);
                            loadNotSelectedContact(SelectContactForCampaign.this.pCount,SelectContactForCampaign.this.nCount);
                        }
                    });
            builder.show();
        }

        dataAdapter1 = new ArrayAdapter<String>(SelectContactForCampaign.this, android.R.layout.simple_list_item_1, ContactsNumber);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_list_item_1);
        contactList.setAdapter(dataAdapter1);
    }
    /**
     * Shows active campaign members except those with a tblCMember row of status 'B' (flagged
     * type-C members of parent 1) and those with an 'S' sent row, optionally filtered by searchTxt
     * and paged.
     */
    private void loadNewContact(int pCount, int nCount) {
        List MemberId = new ArrayList();
        // Group by leaves one id per member even when several tblCMember rows match.
        String selectCampaign = "SELECT  M.MemberId   FROM tblMember M left join tblCMember tc on M.MemberId = tc.MemberId WHERE M.Flag = 'Y' AND M.MemberType = 'C'  AND  tc.Status = 'B'  AND M.ParentId=1    group by M.MemberId ";

        UprofdbHelper db = new UprofdbHelper(getBaseContext());
        SQLiteDatabase sq = db.getReadableDatabase();
        Cursor c = sq.rawQuery(selectCampaign, null);
        String mid="";
        if (c.getCount() != 0) {
            if (c.moveToFirst()) {
                do {
                    MemberId.add(c.getString(0));
                } while (c.moveToNext());
                System.out.println("Selected contact1="+MemberId.size());
            }
            System.out.println("Selected contact2="+MemberId.toString());
            // Empty results leave mid as "", and "NOT IN ()" then excludes nothing in SQLite.
            mid = sqlList(MemberId);
        }
        List loadContact = new ArrayList();
        String schedular = "SELECT  `MemberId`  FROM `tblMassEmailVideoMsgSent` WHERE `Status` = 'S' AND CampaignId = ?  ORDER BY `MemberId` ASC";
        UprofdbHelper sentHelper = new UprofdbHelper(getBaseContext());
        SQLiteDatabase sentDb = sentHelper.getReadableDatabase();
        Cursor sentCursor = sentDb.rawQuery(schedular, new String[]{campId});
        String cid="";
        if (sentCursor.getCount() != 0) {
            if (sentCursor.moveToFirst()) {
                do {
                    loadContact.add(sentCursor.getString(0));
                } while (sentCursor.moveToNext());
            }
            cid = sqlList(loadContact);
        }
        List ContactsNumber = new ArrayList();
        String selectData;
        String[] selectionArgs = null;
        if(searchTxt.getText().toString().trim().length() != 0){
            String searchPattern = "%" + searchTxt.getText().toString() + "%";
            // campId comes first because its placeholder precedes the four LIKE placeholders in
            // the query text.
            selectionArgs = new String[]{campId, searchPattern, searchPattern, searchPattern, searchPattern};
            selectData = "SELECT  FirstName,LastName,Email,M.MemberId  FROM tblMember M Left Join tblMassEmailVideoCMember C ON M.MemberId =C.MemberId WHERE M.MemberId NOT IN ("+mid+")AND M.MemberId NOT IN ("+cid+") AND C.Status = 'A' AND MassEmailCampId =? and ( FirstName like ? OR LastName like ? OR Email like ? OR FirstName  ||' '|| LastName LIKE ?) order by M.MemberId COLLATE NOCASE DESC Limit "+ pCount+","+nCount+" ";
        }else{
            selectionArgs = new String[]{campId};
            selectData = "SELECT  FirstName,LastName,Email,M.MemberId  FROM tblMember M Left Join tblMassEmailVideoCMember C ON M.MemberId =C.MemberId WHERE M.MemberId NOT IN ("+mid+")AND M.MemberId NOT IN ("+cid+") AND C.Status = 'A' AND MassEmailCampId =?  order by M.MemberId COLLATE NOCASE DESC Limit "+ pCount+","+nCount+" ";
        }
        sq = db.getReadableDatabase();
        Cursor d = sq.rawQuery(selectData, selectionArgs);
        if (d.moveToFirst()) {
            do {
                ContactsNumber.add(d.getString(0) + " " + d.getString(1) + "\n\n(" + d.getString(2) + ")");

            } while (d.moveToNext());
        }

        // No rows: the alert's OK moves to the scheduled tab; that tab's own empty alert moves to
        // not-selected.
        if(ContactsNumber.size() == 0){
            AlertDialog.Builder builder = new AlertDialog.Builder(SelectContactForCampaign.this);
            builder.setTitle("No Selected Contact(s) Found")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Switch to the scheduled tab
                            notselected.setBackground(gd);
                            selected.setBackground(gd);
                            scheduledButton.setBackgroundColor(Color.parseColor("#ff9500"));

                            // Qualified with this because the parameters shadow the paging fields.
                            SelectContactForCampaign.this.pCount = 0;
                            SelectContactForCampaign.this.nCount = 10;
                            materialDesignFAM.setVisibility(View.GONE);
                            notSelectView.setVisibility(View.GONE);
                            selectView.setVisibility(View.GONE);
                            selectFrame.setVisibility(View.VISIBLE);
                            floatingActionButton4.setVisibility(View.GONE);
                            scheduledView.setVisibility(View.VISIBLE);
                            selectAll.setChecked(false);
                            selectAll.setVisibility(View.INVISIBLE);
                            mSelectAllName.setVisibility(View.INVISIBLE);

                            loadScheduleContact(SelectContactForCampaign.this.pCount,SelectContactForCampaign.this.nCount);
                        }
                    });
            builder.show();
        }
        dataAdapter1 = new ArrayAdapter<String>(SelectContactForCampaign.this, R.layout.multi_choice_listview, ContactsNumber);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_list_item_1);
        contactList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        contactList.setAdapter(dataAdapter1);
    }
    /**
     * Shows eligible contacts outside the campaign: the ids to exclude come from active campaign
     * members and from any sent row for the campaign, and the rest are filtered to subscribed
     * type-C members of parent 1 with a flag and an email.
     */
    private void loadNotSelectedContact(int pCount, int nCount) {
        String query1 = "SELECT M.MemberId  FROM tblMember M Left Join tblMassEmailVideoCMember C ON M.MemberId =C.MemberId WHERE C.Status = 'A' AND MassEmailCampId =?  order by M.MemberId COLLATE NOCASE DESC Limit "+pCount+","+nCount+" ";

        UprofdbHelper uadb = new UprofdbHelper(getBaseContext());
        SQLiteDatabase sq1 = uadb.getReadableDatabase();
        Cursor c1 = sq1.rawQuery(query1, new String[]{campId});
        System.out.println("not Selected cursor countcontact="+c1.getCount());

        List contacts = new ArrayList();
        if (c1.moveToFirst()) {
            do{
                contacts.add(c1.getString(0));
            } while(c1.moveToNext());
        }

        // Members with any sent row for the campaign, whatever its status, are excluded as well.
        String directEmail = "SELECT MemberId FROM tblMassEmailVideoMsgSent where CampaignId=?";
        UprofdbHelper db = new UprofdbHelper(getBaseContext());
        SQLiteDatabase sq = db.getReadableDatabase();
        Cursor c2 = sq.rawQuery(directEmail, new String[]{campId});
        if(c2.moveToFirst())
        {
            do {
                contacts.add(c2.getString(0));
            }while (c2.moveToNext());
        }

            // Quoted, comma-joined ids; an empty list gives "" and excludes nothing.
            String result = sqlList(contacts);

        List contactMembers = new ArrayList();

            String query;
            String[] selectionArgs = null;
            if (searchTxt.getText().toString().trim().length() != 0) {
                // Four patterns for first name, last name, email and "First Last".
                String searchPattern = "%" + searchTxt.getText().toString() + "%";
                selectionArgs = new String[]{searchPattern, searchPattern, searchPattern, searchPattern};
                query = "SELECT  FirstName,LastName,Email,M.MemberId  FROM tblMember M Left Join tblCMember C ON M.MemberId =C.MemberId WHERE   M.MemberId NOT in (" + result + ") and MemberType='C' AND Subscribe = 'Y'  and M.ParentId= '1'  AND M.Flag = 'Y'  and ( FirstName like ? OR LastName like ? OR Email like ? OR FirstName  ||' '|| LastName LIKE ?) AND M.EMAIL  <>'' order by M.MemberId COLLATE NOCASE DESC Limit " + pCount + "," + nCount + "";
            } else {
                query = "SELECT  FirstName,LastName,Email,M.MemberId  FROM tblMember M Left Join tblCMember C ON M.MemberId =C.MemberId WHERE   M.MemberId NOT in (" + result + ") and MemberType='C' AND Subscribe = 'Y'  and M.ParentId= '1'  AND M.Flag = 'Y'  AND M.EMAIL  <>'' Group By M.MemberId order by M.MemberId COLLATE NOCASE DESC Limit " + pCount + "," + nCount + "";
            }

            db = new UprofdbHelper(getBaseContext());
            sq = db.getReadableDatabase();
            Cursor cs = sq.rawQuery(query, selectionArgs);
            if (cs.moveToFirst()) {
                do {
                    contactMembers.add(cs.getString(0) + " " + cs.getString(1) + "\n\n(" + cs.getString(2) + ")");
                } while (cs.moveToNext());
            }
        // Makes the r1 layout visible whenever this tab loads.
        r1.setVisibility(View.VISIBLE);
        // Nothing to add: the alert's OK switches the parent TabActivity to its first tab.
        if(contactMembers.size() == 0){
            AlertDialog.Builder builder = new AlertDialog.Builder(SelectContactForCampaign.this);
            builder.setTitle("No Not-Selected Contact(s) Found")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            TabHost tabH = ((TabActivity) getParent()).getTabHost();
                            tabH.setCurrentTab(0);
                        }
                    });
            builder.show();
        }

        dataAdapter1 = new ArrayAdapter<String>(SelectContactForCampaign.this, R.layout.multi_choice_listview, contactMembers);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_list_item_1);
        contactList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        contactList.setAdapter(dataAdapter1);
    }
    public boolean checkMail(String s) {
        // matches() requires the whole string to fit the pattern, not just a part of it.
        Matcher matcher = EMAIL_ADDRESS_PATTERN.matcher(s);
        return matcher.matches();
    }

    /**
     * Joins the values as SQL literals for an IN list: sqlEscapeString wraps each in single quotes
     * and doubles any inner quote, and null becomes NULL, e.g. ["12", "O'Neil", null] gives
     * '12','O''Neil',NULL; an empty list gives "".
     */
    private static String sqlList(List values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) sb.append(',');
            Object value = values.get(i);
            sb.append(value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value.toString()));
        }
        return sb.toString();
    }

    /** Stores a contact the backend has just created (its MemberId) in tblMember, with its note. */
    static void insertQuickContact(Context context, String MemberId, String getquickfirstName, String getquicklastname,
                                   String getquickemail, String dccomp_id) {
        // Creation and modification dates come from the same instant, formatted in a fixed named
        // time zone.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TimeZone zone = TimeZone.getTimeZone("America/Denver");
        df.setTimeZone(zone);
        String formattedDate = df.format(c.getTime());
        String LastModified = df.format(c.getTime());
        UprofdbHelper dbHelper = new UprofdbHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        // These values meet the not-selected tab's filter—parent "1", type C, flag Y, subscribed,
        // non-empty email—so the new contact shows there on the next load.
        contentValues.put("MemberId", MemberId);
        contentValues.put("ParentId", "1");
        contentValues.put("FirstName", getquickfirstName);
        contentValues.put("MiddleName", "");
        contentValues.put("LastName", getquicklastname);
        contentValues.put("Company", "");
        contentValues.put("Gender", "");
        contentValues.put("BirthDate", "");
        contentValues.put("ContactType", "");
        contentValues.put("ContStatus1", "");
        contentValues.put("ContStatus2", "");
        contentValues.put("Address1", "");
        contentValues.put("Address2", "");
        contentValues.put("City", "");
        contentValues.put("Zip", "");
        contentValues.put("StateId", "");
        contentValues.put("County", "");
        contentValues.put("CountryId", 0);
        contentValues.put("Phone1", "");
        contentValues.put("Phone2", "");
        contentValues.put("Mobile", "");
        contentValues.put("Fax", "");
        contentValues.put("Email", getquickemail);
        contentValues.put("Website", "");
        contentValues.put("CreatedDate", formattedDate);
        contentValues.put("LastModified", LastModified);
        contentValues.put("Flag", "Y");
        contentValues.put("ExistingAgentFlag", "");
        contentValues.put("SecEmail", "");
        contentValues.put("IM_Msn", "");
        contentValues.put("IM_Skype", "");
        contentValues.put("IM_Aol", "");
        contentValues.put("IM_Gtalk", "");
        contentValues.put("IM_Yahoo", "");
        contentValues.put("MemberType", "C");
        contentValues.put("Status", "Active");
        contentValues.put("Subscribe", "Y");
        contentValues.put("LCDate", "0000-00-00 00:00:00");
        contentValues.put("LastMsgSent", "0000-00-00 00:00:00");
        contentValues.put("LastMsgId", "0");
        contentValues.put("UnSubDate", "0000-00-00 00:00:00");
        contentValues.put("OptinStatus", "N");
        contentValues.put("OptinMsgSentDate", "0000-00-00 00:00:00");
        contentValues.put("OptinMsgOpenDate", "0000-00-00 00:00:00");
        contentValues.put("MemberRetsId", "0");
        contentValues.put("RETSFlag", "N");
        contentValues.put("OfficeId", "0");
        contentValues.put("BCounter", "0");
        contentValues.put("LeadSource", "M");
        contentValues.put("ipadFlag", "Y");
        contentValues.put("BrokerId", dccomp_id);
        // SQLite table names ignore case, so "tblmember" is tblMember; insert returns the new row
        // id, or −1 on failure, and that value is stored in the note's iMemberId.
        long iMemberId = db.insert("tblmember", "''", contentValues);
        String str = getquickfirstName + getquicklastname;
        // The note stores dccomp_id as Schedular, the server MemberId as NoteFor, and the names
        // joined without a space as Desc, e.g. "Ann" and "Lee" give "AnnLee".
        db.execSQL("INSERT INTO tblNote ( Schedular, NoteFor, Subject,Desc, NoteFrom,   CreatedDate, LastModified, Flag,EntryType,UpdFlag,NoteParentId, ipadFlag, iMemberId) VALUES (?,?,'contact updated',?,'N',?,?,'Y','','N','0','Y',?)",
                new Object[]{dccomp_id, MemberId, str, formattedDate, LastModified, iMemberId});
        dbHelper.close();
        db.close();
    }

    /**
     * True as soon as any network reports CONNECTED; each state checked along the way is logged,
     * and no service or no list gives false.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr != null) {
            NetworkInfo[] mNetworkInfo = conMgr.getAllNetworkInfo();
            if (mNetworkInfo != null) {
                for (int i = 0; i < mNetworkInfo.length; i++) {
                    Log.i("Class", mNetworkInfo[i].getState().toString());
                    if (mNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
