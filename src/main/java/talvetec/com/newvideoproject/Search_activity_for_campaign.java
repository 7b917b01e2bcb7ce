/*
 * Searches mass email video campaigns by name as the user types, and lists them with a contact
 * count. Each edit of the search box stores the text and calls displaySearchListView, which builds
 * a join query limited to the broker id read from preferences. It also counts the active contacts
 * in tblMember and then calls getDataResult. That method runs the query, maps each row plus the
 * shared count to string keys, and gives the list to PieChartListViewForCampaignSearch, or shows a
 * no-result image. The query, text and count are fields set before getDataResult reads them, so
 * that call order must stay.
 */
package talvetec.com.newvideoproject;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Search_activity_for_campaign extends AppCompatActivity {
    ImageView backarrow;
    EditText edtsearch;

    /**
     * Key names equal to the map keys that getDataResult writes.
     */
    static String MemCampId = "MemCampId";
    static String MassEmailCampId = "MassEmailCampId";
    static String MassCampaign = "MassCampaign";
    static String EmailSubject = "EmailSubject";


    static String Description = "Description";
    static String SelectedTemplate = "SelectedTemplate";
    static String TemplateColor = "TemplateColor";


    static String LastModified = "LastModified";
    static String iMemberId = "iMemberId";
    static String CreatedDate = "CreatedDate";
    /**
     * Key for the contact count added to every row.
     */
    static String MemberCount = "MemberCount";
    /**
     * Key under which the C.ProfileId column is stored.
     */
    static String pId = "pId";

    static String videoId = "videoId";
    static String UploadedFilePath = "UploadedFilePath";
    static String MailScheduleDate = "MailScheduleDate";

    String dccomp_id,dcuType;
    ArrayList<HashMap<String, String>> arraylist;

    /**
     * Number of active contacts, set by displaySearchListView just before getDataResult copies it
     * into each row.
     */
    int count;
    private static final int PERMISSION_ALL = 0;
    private String search_edit_textdata = "";
    String query;
    ListView searchlistView;
    Toolbar toolbar;
    ImageView clearTextimg;
    ImageView noResultimg;

    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_for_search_activity_campaign);

        backarrow = (ImageView)findViewById(R.id.edittextbackarraow);
        edtsearch = (EditText)findViewById(R.id.editsearch);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        searchlistView =(ListView)findViewById(R.id.searchlistview);
        clearTextimg = (ImageView)findViewById(R.id.clearText);

        noResultimg = (ImageView)findViewById(R.id.noResultimg);

        SharedPreferences settings1 = getApplicationContext().getSharedPreferences("MyUserId", Context.MODE_PRIVATE);
        // This id is spliced into the query as the broker; when the key was never stored it is
        // null, and string concatenation writes the text null there.
        dccomp_id = settings1.getString("dccomp_id", null);
        dcuType = settings1.getString("access", null);

        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edtsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the one made by clear; getDataResult shows the
                // image again only if the new query returns no rows.
                noResultimg.setVisibility(View.GONE);



                search_edit_textdata = edtsearch.getText().toString();
                // The query, the count and the list are all rebuilt on the UI thread for each
                // change to the text.
                displaySearchListView();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the box holds text.
                if (s.length() != 0) {
                    clearTextimg.setVisibility(View.VISIBLE);
                } else {
                    clearTextimg.setVisibility(View.GONE);
                }

            }
        });

    }

    /**
     * Takes a View so it can act as a click callback. Empty text fires the watcher, which reruns
     * the search with the pattern %% and so lists every campaign that has a non-NULL name and
     * passes the other filters.
     */
    public void clear(View v) {
        edtsearch.setText("");
        clearTextimg.setVisibility(View.GONE);

    }

    /**
     * Campaigns are joined to members whose BrokerId equals MemCampId, filtered to the stored
     * broker, ParentId 1, and flagged active rows. The LEFT OUTER JOIN keeps campaigns that have
     * no schedule row, and they get a NULL MailScheduleDate. GROUP BY MassEmailCampId merges the
     * repeats the joins produce, so there is one row per campaign.
     */
    private void displaySearchListView() {
        // single quotes in the search text are doubled so they stay inside the SQL literal
        query = "SELECT  C.MassEmailCampId,C.MemCampId,C.MassCampaign,C.EmailSubject,C.videoId,C.UploadedFilePath,C.Description,C.SelectedTemplate,C.TemplateColor,C.CreatedDate,C.LastModified,C.iMemberId, S.MailScheduleDate, C.ProfileId   FROM tblMassEmailVideoCampaign  C INNER JOIN tblMember M " +
                "ON M.BrokerId = C.MemCampId LEFT OUTER JOIN  tblScheduleMassVideoEmail S  ON C.MassEmailCampId = S.CampaignId  WHERE M.ParentId= '1' AND BrokerId = '" + dccomp_id + "' AND C.MassCampaign LIKE '%" + search_edit_textdata.replace("'", "''") +
                "%' AND M.Flag = 'Y'  AND MemberType = 'C'  AND C.Flag = 'Y'  AND M.BrokerId = C.MemCampId   group by MassEmailCampId  ";

        // number of active contacts, shown as the member count of every campaign row
        UprofdbHelper dbh = new UprofdbHelper(this);
        SQLiteDatabase db = dbh.getReadableDatabase();
        // This count has no broker filter, so it counts every active contact in the table,
        // whichever broker is searched.
        Cursor cursor = db.rawQuery("SELECT MemberId FROM tblMember WHERE MemberType = 'C' and Flag='Y'", null);

        // The count is printed to standard output on every search.
        count = cursor.getCount();

        System.out.println("Total Contact="+count);
        cursor.close();
        db.close();
        dbh.close();
        // The database is opened and closed for the count before getDataResult opens its own
        // connection.
        getDataResult();
    }
    private void getDataResult() {
        try {
            // The list is assigned before anything that can throw, so the size check after the
            // catch always has a list; after an exception it holds only the rows already read.
            arraylist = new ArrayList<HashMap<String, String>>();
            UprofdbHelper dbh = new UprofdbHelper(this);
            SQLiteDatabase db = dbh.getReadableDatabase();

            // Column indexes 0 to 13 below follow the order of the SELECT, so adding or moving a
            // column there means changing every index.
            Cursor cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<String, String>();

                    // isNull is tested first because getString on a NULL column returns null and
                    // trim would throw; a value that is blank or exactly NULL after trimming gets
                    // the same placeholder.
                    if (cursor.isNull(0) || cursor.getString(0).trim().length() == 0 || (cursor.getString(0).trim().equals("NULL"))) {
                        map.put("MassEmailCampId", "-Not Provided-");
                    } else {
                        map.put("MassEmailCampId", cursor.getString(0));
                    }
                    if (cursor.isNull(1) || cursor.getString(1).trim().length() == 0 || (cursor.getString(1).trim().equals("NULL"))) {
                        map.put("MemCampId", "-Not Provided-");
                    } else {
                        map.put("MemCampId", cursor.getString(1));
                    }

                    if (cursor.isNull(2) || cursor.getString(2).trim().length() == 0 || (cursor.getString(2).trim().equals("NULL"))) {
                        map.put("MassCampaign", "-Not Provided-");
                    } else {
                        map.put("MassCampaign", cursor.getString(2));
                    }
                    if (cursor.isNull(3) || cursor.getString(3).trim().length() == 0 || (cursor.getString(3).trim().equals("NULL"))) {
                        map.put("EmailSubject", "-Not Provided-");
                    } else {
                        map.put("EmailSubject", cursor.getString(3));
                    }

                    if (cursor.isNull(4) || cursor.getString(4).trim().length() == 0 || (cursor.getString(4).trim().equals("NULL"))) {
                        map.put("videoId", "-Not Provided-");
                    } else {
                        map.put("videoId", cursor.getString(4));
                    }

                    if (cursor.isNull(5) || cursor.getString(5).trim().length() == 0 || (cursor.getString(5).trim().equals("NULL"))) {
                        map.put("UploadedFilePath", "-Not Provided-");
                    } else {
                        map.put("UploadedFilePath", cursor.getString(5));
                    }

                    if (cursor.isNull(6) || cursor.getString(6).trim().length() == 0 || (cursor.getString(6).trim().equals("NULL"))) {
                        map.put("Description", "-Not Provided-");
                    } else {
                        map.put("Description", cursor.getString(6));
                    }

                    if (cursor.isNull(7) || cursor.getString(7).trim().length() == 0 || (cursor.getString(7).trim().equals("NULL"))) {
                        map.put("SelectedTemplate", "-Not Provided-");
                    } else {
                        map.put("SelectedTemplate", cursor.getString(7));
                    }


                    if (cursor.isNull(8) || cursor.getString(8).trim().length() == 0 || (cursor.getString(8).trim().equals("NULL"))) {
                        map.put("TemplateColor", "-Not Provided-");
                    } else {
                        map.put("TemplateColor", cursor.getString(8));
                    }


                    if (cursor.isNull(9) || cursor.getString(9).trim().length() == 0 || (cursor.getString(9).trim().equals("NULL"))) {
                        map.put("CreatedDate", "-Not Provided-");
                    } else {
                        map.put("CreatedDate", cursor.getString(9));
                    }

                    if (cursor.isNull(10) || cursor.getString(10).trim().length() == 0 || (cursor.getString(10).trim().equals("NULL"))) {
                        map.put("LastModified", "-Not Provided-");
                    } else {
                        map.put("LastModified", cursor.getString(10));
                    }


                    if (cursor.isNull(11) || cursor.getString(11).trim().length() == 0 || (cursor.getString(11).trim().equals("NULL"))) {
                        map.put("iMemberId", "-Not Provided-");
                    } else {
                        map.put("iMemberId", cursor.getString(11));
                    }

                    // A campaign without a matching schedule row arrives here as NULL and so gets
                    // the placeholder.
                    if (cursor.isNull(12) || cursor.getString(12).trim().length() == 0 || (cursor.getString(12).trim().equals("NULL"))) {
                        map.put("MailScheduleDate", "-Not Provided-");
                    } else {
                        map.put("MailScheduleDate", cursor.getString(12));
                    }
                    // C.ProfileId is stored under the key pId.
                    if (cursor.isNull(13) || cursor.getString(13).trim().length() == 0 || (cursor.getString(13).trim().equals("NULL"))) {
                        map.put("pId", "-Not Provided-");
                    } else {
                        map.put("pId", cursor.getString(13));
                    }

                    // The count from displaySearchListView as decimal text, for example 42 becomes
                    // "42"; every row gets the same value.
                    String total = Integer.toString(count);


                    if (!total.equalsIgnoreCase(null) && !total.equalsIgnoreCase("null")) {
                        map.put("MemberCount", total);
                    } else {
                        map.put("MemberCount", "-Not Provided-");
                    }

                    arraylist.add(map);

                }
                while (cursor.moveToNext());
            }
            dbh.close();
            cursor.close();
        } catch (Exception e) {

        }

        // Each search sets a new adapter on the list; with no rows the list is hidden and the
        // noresult drawable is shown in its place.
        if (arraylist.size() != 0) {
            searchlistView.setVisibility(View.VISIBLE);
            PieChartListViewForCampaignSearch adapter = new PieChartListViewForCampaignSearch(Search_activity_for_campaign.this, arraylist);
            searchlistView.setAdapter(adapter);
        } else {
            searchlistView.setVisibility(View.GONE);
            noResultimg.setVisibility(View.VISIBLE);
            noResultimg.setImageResource(R.drawable.noresult);
        }


    }

}
