/*
 * Searches the local SQLite table tblVideos by title as the user types, and lists the matches.
 * Each edit of the search box stores the current text and calls displaySearchListView, which
 * builds the SQL string. getDataResult then runs it, turns each row into a map from key name to
 * string, and gives the list to VideoListViewSearchAdapter, or shows a no-result image when
 * nothing matches. The text and the query are shared fields, so displaySearchListView has to run
 * before getDataResult reads the query. The back arrow finishes the activity, and clear empties
 * the box, which starts a new search by itself.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Search_activity_for_Video extends AppCompatActivity {
    ImageView backarrow;
    EditText edtsearch;
    private static final String DATABASE_NAME = "TrrVideoLightDB";
    /**
     * Key names equal to the map keys that getDataResult writes; the row's id column is stored
     * under vid.
     */
    static String vid = "vid";
    static String title = "title";
    static String MemberId = "MemberId";
    static String code = "code";

    static String url = "url";
    static String Video_name = "Video_name";
    static String player = "player";
    static String shareIcon = "shareIcon";
    static String logopath = "logopath";
    static String splashTempPath = "splashTempPath";
    static String splashImgLogoPath = "splashImgLogoPath";
    static String splashImgPath = "splashImgPath";
    static String CreatedDate = "CreatedDate";
    String dccomp_id,dcuType;
    ArrayList<HashMap<String, String>> arraylist;
    private static final int PERMISSION_ALL = 0;
    /**
     * Last text read from the search box; it starts empty, and an empty pattern matches every row
     * whose title is not NULL.
     */
    private String search_edit_textdata = "";
    /**
     * Written by displaySearchListView and read by getDataResult, so it always holds the most
     * recently built search.
     */
    String query;
    ListView searchlistView;
    Toolbar toolbar;
    ImageView clearTextimg;
    ImageView noResultimg;
    public static final String PREFS_NAME = "MyUserId";
    /**
     * Wraps the base context with Calligraphy so the fonts it configures apply to the views this
     * activity inflates.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_for_search_activity_video);

        backarrow = (ImageView)findViewById(R.id.edittextbackarraow);
        edtsearch = (EditText)findViewById(R.id.editsearch);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        searchlistView =(ListView)findViewById(R.id.searchlistview);
        clearTextimg = (ImageView)findViewById(R.id.clearText);
        noResultimg = (ImageView)findViewById(R.id.noResultimg);

        // Either value stays null when its key was never stored.
        SharedPreferences settings = getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        dccomp_id = settings.getString("dccomp_id", null);
        dcuType = settings.getString("access", null);

        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edtsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the one made by clear; the image is hidden first
                // and getDataResult shows it again only if the new query returns no rows.
                noResultimg.setVisibility(View.GONE);

                search_edit_textdata = edtsearch.getText().toString();
                // The query runs synchronously on the UI thread, once for each change to the text.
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
     * Takes a View so it can act as a click callback. Setting empty text fires the watcher, which
     * reruns the search with an empty pattern and so lists every video that has a title.
     */
    public void clear(View v) {
        edtsearch.setText("");
        clearTextimg.setVisibility(View.GONE);

    }

    /**
     * Reruns the search for any message it receives; the no-argument constructor ties it to the
     * looper of the thread that created the activity.
     */
    private Handler displaySearchHandler = new Handler() {

        public void handleMessage(Message msg) {

            displaySearchListView();
        }
    };

    /**
     * Example: typing O'Brien gives LIKE '%O''Brien%'. SQLite's LIKE ignores ASCII letter case,
     * and a % or _ typed by the user keeps its wildcard meaning.
     */
    private void displaySearchListView() {


             // single quotes in the search text are doubled so they stay inside the SQL literal
             query = "SELECT code,MemberId,title,Video_name,url,player,shareIcon,splashImgPath,splashImgLogoPath,splashTempPath,logopath,CreatedDate,id from tblVideos where title LIKE '%"
                     + search_edit_textdata.replace("'", "''") + "%' ORDER BY CreatedDate COLLATE NOCASE DESC";

        getDataResult();
    }

    public void getDataResult() {
        try {
            // The fresh list is assigned before anything that can throw, so the size check after
            // the catch always has a list; after an exception it holds only the rows read up to
            // that point.
            arraylist = new ArrayList<HashMap<String, String>>();
            UprofdbHelper dbh = new UprofdbHelper(this);

            // Column indexes 0 to 12 below follow the order of the SELECT, so adding or moving a
            // column there means changing every index.
            Cursor cursor = dbh.getReadableDatabase().rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<String, String>();

                    // isNull is tested first because getString on a NULL column returns null and
                    // trim would throw; a value that is blank or exactly NULL after trimming gets
                    // the same placeholder.
                    if (cursor.isNull(0) || cursor.getString(0).trim().length() == 0 || (cursor.getString(0).trim().equals("NULL"))) {
                        map.put("code", "-Not Provided-");
                    } else {
                        map.put("code", cursor.getString(0));
                    }
                    if (cursor.isNull(1) || cursor.getString(1).trim().length() == 0 || (cursor.getString(1).trim().equals("NULL"))) {
                        map.put("MemberId", "-Not Provided-");
                    } else {
                        map.put("MemberId", cursor.getString(1));
                    }

                    if (cursor.isNull(2) || cursor.getString(2).trim().length() == 0 || (cursor.getString(2).trim().equals("NULL"))) {
                        map.put("title", "-Not Provided-");
                    } else {
                        map.put("title", cursor.getString(2));
                    }
                    if (cursor.isNull(3) || cursor.getString(3).trim().length() == 0 || (cursor.getString(3).trim().equals("NULL"))) {
                        map.put("Video_name", "-Not Provided-");
                    } else {
                        map.put("Video_name", cursor.getString(3));
                    }

                    if (cursor.isNull(4) || cursor.getString(4).trim().length() == 0 || (cursor.getString(4).trim().equals("NULL"))) {
                        map.put("url", "-Not Provided-");
                    } else {
                        map.put("url", cursor.getString(4));
                    }

                    if (cursor.isNull(5) || cursor.getString(5).trim().length() == 0 || (cursor.getString(5).trim().equals("NULL"))) {
                        map.put("player", "-Not Provided-");
                    } else {
                        map.put("player", cursor.getString(5));
                    }

                    if (cursor.isNull(6) || cursor.getString(6).trim().length() == 0 || (cursor.getString(6).trim().equals("NULL"))) {
                        map.put("shareIcon", "-Not Provided-");
                    } else {
                        map.put("shareIcon", cursor.getString(6));
                    }

                    if (cursor.isNull(7) || cursor.getString(7).trim().length() == 0 || (cursor.getString(7).trim().equals("NULL"))) {
                        map.put("splashImgPath", "-Not Provided-");
                    } else {
                        map.put("splashImgPath", cursor.getString(7));
                    }


                    if (cursor.isNull(8) || cursor.getString(8).trim().length() == 0 || (cursor.getString(8).trim().equals("NULL"))) {
                        map.put("splashImgLogoPath", "-Not Provided-");
                    } else {
                        map.put("splashImgLogoPath", cursor.getString(8));
                    }


                    if (cursor.isNull(9) || cursor.getString(9).trim().length() == 0 || (cursor.getString(9).trim().equals("NULL"))) {
                        map.put("splashTempPath", "-Not Provided-");
                    } else {
                        map.put("splashTempPath", cursor.getString(9));
                    }

                    if (cursor.isNull(10) || cursor.getString(10).trim().length() == 0 || (cursor.getString(10).trim().equals("NULL"))) {
                        map.put("logopath", "-Not Provided-");
                    } else {
                        map.put("logopath", cursor.getString(10));
                    }


                    if (cursor.isNull(11) || cursor.getString(11).trim().length() == 0 || (cursor.getString(11).trim().equals("NULL"))) {
                        map.put("CreatedDate", "-Not Provided-");
                    } else {
                        map.put("CreatedDate", cursor.getString(11));
                    }

                    // The table's id column is stored under the key vid.
                    if (cursor.isNull(12) || cursor.getString(12).trim().length() == 0 || (cursor.getString(12).trim().equals("NULL"))) {
                        map.put("vid", "-Not Provided-");
                    } else {
                        map.put("vid", cursor.getString(12));
                    }

                    arraylist.add(map);
                }
                while (cursor.moveToNext());
            }
            dbh.close();
            cursor.close();
        } catch (Exception e) {

        }

        // Each search sets a new adapter built from the new list; with no rows the list is hidden
        // and the noresult drawable is shown in its place.
        if(arraylist.size() !=0){
            searchlistView.setVisibility(View.VISIBLE);
            searchlistView.setAdapter(new VideoListViewSearchAdapter(Search_activity_for_Video.this, arraylist));

        }else {
            searchlistView.setVisibility(View.GONE);
            noResultimg.setVisibility(View.VISIBLE);
            noResultimg.setImageResource(R.drawable.noresult);
        }


    }
}
