/*
 * Provides a contact search screen where each keystroke in the search box reruns a database query
 * for active contact members whose first, last or full name contains the typed text. The text
 * watcher stores the current text and calls displaySearchListView, which builds the SQL and its
 * bound arguments into the shared query and queryArgs fields and then calls getDataResult.
 * getDataResult runs that query, turns each row into a string map with placeholders for blank
 * values, and either shows the rows in the list or shows a no-result image. Company id and access
 * type, read once from stored preferences in onCreate, decide whether results are narrowed to one
 * company.
 */
package talvetec.com.newvideoproject;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Searching_Activity extends AppCompatActivity {


    private static final int PERMISSION_ALL = 0;
    ImageView backarrow;
    EditText edtsearch;
    Toolbar toolbar;
    /**
     * Latest text of the search box, copied in onTextChanged before each query rebuild; starts
     * empty, so a query built before any typing matches every non-null name.
     */
    private   String search_edit_textdata="";
    ListView searchlistView;
    ImageView clearTextimg;
    ImageView noResultimg;
    /**
     * Rows from the last query run, rebuilt from scratch by each getDataResult call and handed to
     * the list adapter.
     */
    ArrayList<HashMap<String, String>> arraylist;
    /**
     * SQL text rebuilt by displaySearchListView and read by getDataResult, so both must run in
     * that order for the query to match the current search text.
     */
    String query;
    // values bound to the placeholders of query
    String[] queryArgs;
    /**
     * Company id and access type loaded from the MyUserId preferences; a "B" access type adds the
     * company filter to the query.
     */
    String dccomp_id , dcuType;
    /**
     * Keys under which each result row's values are stored in the row maps passed to the list
     * adapter.
     */
    static String iMEMBER_ID = "iMEMBER_ID";
    static String FIRST_LAST_NAME = "FIRST_LAST_NAME";
    static String MOB = "MOB";
    static String PEMAIL = "PEMAIL";
    static String LEAD_SOURCE = "LEAD_SOURCE";
    static String LAST_MODIFIED = "LAST_MODIFIED";
    static String EXISTING_AGENT = "EXISTING_AGENT";
    static String RETS_FLAG = "RETS_FLAG";
    static String CATEGORY = "CATEGORY";
    static String PRIMARY_STATUS = "PRIMARY_STATUS";
    static String SECOND_STATUS = "SECOND_STATUS";
    static String STATE = "STATE";
    static String CITY= "CITY";
    static String COUNTY = "COUNTY";
    static String ZIP = "ZIP";
    static String FAX = "FAX";
    static String CONTACT_TYPE_REG = "CONTACT_TYPE_REG";
    static String COUNTRY = "COUNTRY";
    static String PHONE_1 ="PHONE_1";
    static String PHONE_2 ="PHONE_2";
    static String COMPANY = "COMPANY";
    static String BROKER_ID = "BROKER_ID";
    static String LoginType = "LoginType";
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so views inflated by this activity get its font
        // handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_searching_activity);

        backarrow= (ImageView) findViewById(R.id.edittextbackarraow);
        edtsearch = (EditText) findViewById(R.id.editsearch);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        searchlistView = (ListView) findViewById(R.id.searchlistview);
        clearTextimg = (ImageView) findViewById(R.id.clearText);
        noResultimg = (ImageView)
                findViewById(R.id.noResultimg);
        // Read once at creation, so a later change to these preferences is not seen until the
        // activity is created again.
        SharedPreferences sharesGetId = getApplicationContext().getSharedPreferences("MyUserId", Context.MODE_PRIVATE);
        dccomp_id =sharesGetId.getString("dccomp_id",null);
        dcuType = sharesGetId.getString("access",null);

        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Search is live: every text change, including the reset done by clear, triggers a fresh
        // query.
        edtsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Hidden on each change and shown again by getDataResult only if the new query
                // returns no rows.
                noResultimg.setVisibility(View.GONE);
                search_edit_textdata = edtsearch.getText().toString();
                displaySearchListView();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is shown only while there is text to clear.
                if (editable.length() != 0) {

                    clearTextimg.setVisibility(View.VISIBLE);
                } else {
                    clearTextimg.setVisibility(View.GONE);
                }
            }
        });
    }





    /**
     * Public with a single View parameter, the form Android needs for a click handler named in a
     * layout. Setting empty text fires the watcher, which reruns the search with an empty term and
     * so lists all rows the filters allow.
     */
    public void clear(View view) {
        edtsearch.setText("");
        clearTextimg.setVisibility(View.GONE);

    }
    /**
     * On any message it rebuilds and reruns the search with the current text, the same path the
     * text watcher takes.
     */
    private Handler displaySearchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            displaySearchListView();

        }

    };
    /**
     * Builds the SQL and its argument list, then runs it through getDataResult. The placeholders
     * are bound in order: three for the name test, then two for the company test, so args must be
     * added in that same order. For example, typing "ann" with access "B" gives five args: "ann",
     * "ann", "ann", then the company id twice; any other access type gives only the three name
     * args.
     */
    private void displaySearchListView() {
        ArrayList<String> args = new ArrayList<String>();
        // Selects 21 columns whose positions 0 to 20 are what getDataResult reads by index: id,
        // full name, phone 1, email, lead source, last modified, existing agent flag, RETS flag,
        // mobile, fax, contact type text, county, city, zip, primary and secondary status text,
        // state, country, phone 2, company and broker id. Adding or reordering columns here shifts
        // every index read there.
        query="SELECT M.iMemberId , M.FirstName  ||' '|| M.LastName" +
                " , M.Phone1 , M.Email   , M.LeadSource , M.LastModified" +
                "   , M.ExistingAgentFlag  , M.RETSFlag  , Mobile" +
                ", M.Fax,( SELECT CT.`Desc` FROM tblContTypeMst CT WHERE M.ContactType = CT.TypeId ) " +
                "AS CONTACT_TYPE_RED , M.County AS COUNTY " +
                " , M.City AS CITY " +
                " , M.Zip AS ZIP " +
                " ,  ( SELECT CS1.`Desc` FROM tblContStatus CS1 WHERE  M.ContStatus1 = CS1.StatusId ) AS PRIMARY_STATUS  , ( SELECT CS2.`Desc` FROM tblContStatus CS2 WHERE  M.ContStatus2 = CS2.StatusId ) AS SECONDARY_STATUS  , ( SELECT S.`Desc` FROM tblCountryState S WHERE M.StateId = S.csId ) AS STATE  , ( SELECT C.`Desc` FROM tblCountryState C WHERE M.CountryId = C.csId ) AS COUNTRY,M.Phone2,M.company,M.BrokerId "+
                " FROM tblMember M WHERE " +
                " M.Flag = 'Y' AND M.MemberType = 'C' AND (M.FirstName LIKE '%' || ? || '%' OR  M.LastName LIKE '%' || ? || '%' OR M.FirstName  ||' '|| M.LastName LIKE '%' || ? || '%')";
        args.add(search_edit_textdata);
        args.add(search_edit_textdata);
        args.add(search_edit_textdata);
        // Users with access type "B" see only members whose ParentId or BrokerId equals their
        // stored company id; other access types see every matching member.
        if(dcuType.equalsIgnoreCase("B")) {
        query = query + " AND (ParentId = ? OR BrokerId = ? )  ";
        args.add(String.valueOf(dccomp_id));
        args.add(String.valueOf(dccomp_id));
       }
        // Grouping by member id keeps one row per member, and rows are sorted by the last-modified
        // text in descending order, ignoring case.
        query=query+ " group by M.iMemberId ORDER BY M.LastModified COLLATE NOCASE DESC";
        queryArgs = args.toArray(new String[0]);
        getDataResult();
    }


    public void getDataResult() {

        try {
            // The list is replaced before the query runs, so a failed query leaves either an empty
            // list or only the rows read before the failure.
            arraylist = new ArrayList<HashMap<String, String>>();
            UprofdbHelper dbHelper = new UprofdbHelper( this);

            Cursor cur = dbHelper.getReadableDatabase().rawQuery(query, queryArgs);



            // moveToFirst returns false on an empty result, so no maps are added and the no-result
            // branch below runs.
            if (cur.moveToFirst()) {
                do {

                    HashMap<String, String> map = new HashMap<String, String>();

                    // Each column follows the same rule: its value is kept unchanged only if it is
                    // not SQL NULL, is not blank after trimming, and is not the text NULL;
                    // otherwise the key gets "-Not Provided-". For example, "  " and " NULL " both
                    // become the placeholder, while " Ann " is stored with its spaces.
                    if(!cur.isNull(0) && cur.getString(0).trim().length()!=0 && !cur.getString(0).trim().equals("NULL")){
                        map.put(iMEMBER_ID,cur.getString(0));
                    }else{
                        map.put(iMEMBER_ID,"-Not Provided-");
                    }

                    if(!cur.isNull(1) && cur.getString(1).trim().length()!=0 && !cur.getString(1).trim().equals("NULL")){
                        map.put(FIRST_LAST_NAME,cur.getString(1));
                    }else{
                        map.put(FIRST_LAST_NAME,"-Not Provided-");
                    }

                    if(!cur.isNull(2) && cur.getString(2).trim().length()!=0 && !cur.getString(2).trim().equals("NULL")){
                        map.put(PHONE_1,cur.getString(2));
                    }else{
                        map.put(PHONE_1,"-Not Provided-");
                    }

                    if(!cur.isNull(3) && cur.getString(3).trim().length()!=0 && !cur.getString(3).trim().equals("NULL")){
                        map.put(PEMAIL,cur.getString(3));
                    }else{
                        map.put(PEMAIL,"-Not Provided-");
                    }

                    if(!cur.isNull(4) && cur.getString(4).trim().length()!=0 && !cur.getString(4).trim().equals("NULL")){
                        map.put(LEAD_SOURCE,cur.getString(4));
                    }else{
                        map.put(LEAD_SOURCE,"-Not Provided-");
                    }

                    if(!cur.isNull(5) && cur.getString(5).trim().length()!=0 && !cur.getString(5).trim().equals("NULL")){
                        map.put(LAST_MODIFIED,cur.getString(5));
                    }else{
                        map.put(LAST_MODIFIED,"-Not Provided-");
                    }

                    if(!cur.isNull(6) && cur.getString(6).trim().length()!=0 && !cur.getString(6).trim().equals("NULL")){
                        map.put(EXISTING_AGENT,cur.getString(6));
                    }else{
                        map.put(EXISTING_AGENT,"-Not Provided-");
                    }

                    if(!cur.isNull(7) && cur.getString(7).trim().length()!=0 && !cur.getString(7).trim().equals("NULL")){
                        map.put(RETS_FLAG,cur.getString(7));
                    }else{
                        map.put(RETS_FLAG,"-Not Provided-");
                    }

                    if(!cur.isNull(8) && cur.getString(8).trim().length()!=0 && !cur.getString(8).trim().equals("NULL")){
                        map.put(MOB,cur.getString(8));
                    }else{
                        map.put(MOB,"-Not Provided-");
                    }


                    if(!cur.isNull(9) && cur.getString(9).trim().length()!=0 && !cur.getString(9).trim().equals("NULL")){
                        map.put(FAX,cur.getString(9));
                    }else{
                        map.put(FAX,"-Not Provided-");
                    }

                    // Columns are read out of select order here; index 10 is handled further down
                    // and stored under CATEGORY.
                    if(!cur.isNull(11) && cur.getString(11).trim().length()!=0 && !cur.getString(11).trim().equals("NULL")){
                        map.put(COUNTY,cur.getString(11));
                    }else{
                        map.put(COUNTY,"-Not Provided-");
                    }
                    if(!cur.isNull(12) && cur.getString(12).trim().length()!=0 && !cur.getString(12).trim().equals("NULL")){
                        map.put(CITY,cur.getString(12));
                    }else{
                        map.put(CITY,"-Not Provided-");
                    }

                    if(!cur.isNull(13) && cur.getString(13).trim().length()!=0 && !cur.getString(13).trim().equals("NULL")){
                        map.put(ZIP,cur.getString(13));
                    }else{
                        map.put(ZIP,"-Not Provided-");
                    }

                    // Column 10 is the contact type description from tblContTypeMst, stored under
                    // the CATEGORY key.
                    if(!cur.isNull(10) && cur.getString(10).trim().length()!=0 && !cur.getString(10).trim().equals("NULL")){
                        map.put(CATEGORY,cur.getString(10));
                    }else{
                        map.put(CATEGORY,"-Not Provided-");
                    }

                    if(!cur.isNull(14) && cur.getString(14).trim().length()!=0 && !cur.getString(14).trim().equals("NULL")){
                        map.put(PRIMARY_STATUS,cur.getString(14));
                    }else{
                        map.put(PRIMARY_STATUS,"-Not Provided-");
                    }
                    if(!cur.isNull(15) && cur.getString(15).trim().length()!=0 && !cur.getString(15).trim().equals("NULL")){
                        map.put(SECOND_STATUS, cur.getString(15));
                    }else{
                        map.put(SECOND_STATUS,"-Not Provided-");
                    }
                    if(!cur.isNull(16) && cur.getString(16).trim().length()!=0 && !cur.getString(16).trim().equals("NULL")){
                        map.put(STATE, cur.getString(16));
                    }else{
                        map.put(STATE,"-Not Provided-");
                    }
                    if(!cur.isNull(17) && cur.getString(17).trim().length()!=0 && !cur.getString(17).trim().equals("NULL")){
                        map.put(COUNTRY, cur.getString(17));
                    }else{
                        map.put(COUNTRY,"-Not Provided-");
                    }
                    if(!cur.isNull(18) && cur.getString(18).trim().length()!=0 && !cur.getString(18).trim().equals("NULL")){
                        map.put(PHONE_2, cur.getString(18));
                    }else{
                        map.put(PHONE_2,"-Not Provided-");
                    }
                    if(!cur.isNull(19) && cur.getString(19).trim().length()!=0 && !cur.getString(19).trim().equals("NULL")){
                        map.put(COMPANY, cur.getString(19));
                    }else{
                        map.put(COMPANY,"-Not Provided-");
                    }
                    if(!cur.isNull(20) && cur.getString(20).trim().length()!=0 && !cur.getString(20).trim().equals("NULL")){
                        map.put(BROKER_ID, cur.getString(20));
                    }else{
                        map.put(BROKER_ID,"-Not Provided-");
                    }
                    // Every row map also carries the stored login type, read from the same
                    // preferences on each row; it is null when no LoginType was saved.
                    SharedPreferences sharesGetUserType = getApplicationContext().getSharedPreferences("MyUserId", Context.MODE_PRIVATE);

                    map.put(LoginType,sharesGetUserType.getString("LoginType",null));


                    arraylist.add(map);

                } while (cur.moveToNext());

            }
            dbHelper.close();
            cur.close();
        } catch (Exception e) {
            // Any failure while opening, querying or reading is logged and reported with a toast,
            // and the method then continues to show whatever rows were collected.
            Log.d("Exception......",e.toString());
            Toast.makeText(this, "Unable to load contacts.", Toast.LENGTH_LONG).show();
        }
        // A new adapter is set on each run with data, replacing the previous results; with no rows
        // the list is hidden and the no-result image shown.
        if (arraylist.size() != 0) {
            searchlistView.setVisibility(View.VISIBLE);
            searchlistView.setAdapter(new ListViewForManageContcat(this, arraylist));

        } else {
            searchlistView.setVisibility(View.GONE);
            noResultimg.setVisibility(View.VISIBLE);
            noResultimg.setImageResource(R.drawable.noresult);
        }
    }


}
