/*
 * Pushes the rows of the local SQLite database that carry ipadFlag='Y' to a web server in three
 * requests, runs the SQL statements the server sends back, and then closes the session. onCreate
 * starts SigOutThr, which runs logOut on a background thread; logOut hands off to checkOutOthers,
 * then SignOut1, then logoutSuccess, each ending by calling the next. The steps share the
 * logoutsuccess flag, the tblMemberId list of members already sent, and the storeSyncDate bound.
 * They also share a db/dbHelper pair that is reopened before each query and shut by close(). On
 * success the profile row is marked logged out and a new "Last Synced" time is stored before the
 * login screen opens.
 */
package talvetec.com.newvideoproject;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.net.ProtocolException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Signout extends AppCompatActivity {
    /**
     * Overall result of the pushes: set by each server response in logOut and checkOutOthers,
     * adjusted in SignOut1, and read by logoutSuccess to decide whether to mark the profile and
     * store a new sync time.
     */
    boolean logoutsuccess = false;
    /**
     * Holds the raw "Last Synced: ..." text from preferences until checkOutOthers rewrites it in
     * place to yyyy-MM-dd for use as a query bound.
     */
    String storeSyncDate = null;
    SQLiteDatabase db;
    /**
     * Replaced with a new helper before almost every query; close() shuts whichever helper and
     * database were opened last.
     */
    UprofdbHelper dbHelper;
    Context context;
    ProgressDialog dialog;
    private ProgressDialog rewardsLoader;

    /**
     * Local ids of every member sent in the first two pushes; SignOut1 turns it into a NOT IN list
     * so the third push skips their rows.
     */
    ArrayList<String> tblMemberId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signout);


        // Installs CustomizedExceptionHandler as the default handler for uncaught exceptions on
        // every thread, including the AsyncTask thread that runs the pushes.
        Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());
        context=this;

        // "Signout" is the flow value that makes logoutSuccess open the login screen and finish
        // this activity at the end.
        flow="Signout";

        // Read here on the UI thread so the background task starts with the last stored sync time;
        // null when no sync has ever succeeded.
        storeSyncDate = context.getSharedPreferences("MyUserId", Context.MODE_PRIVATE).getString("LastSynced", null);
        Log.d("storeSyncDate id", "" + storeSyncDate);
        new SigOutThr().execute();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }
    /**
     * First push: sends members that have no server MemberId, together with their flagged child
     * rows. The context, flow and sync date come in as arguments and overwrite the fields, so
     * later steps use these values.
     */
    public void logOut(String storeSync, Context con, String flow) {

        this.context=con;
        this.flow=flow;
        this.storeSyncDate=storeSync;
        String finalIpaddata = "";
        ArrayList<String> tblNamelist=null;
        ArrayList<String> tblLocalMemberId=null;

        // Column 2 of sqlite_master is tbl_name, so every table, index or trigger adds the name of
        // the table it belongs to. A table can therefore appear more than once in the list.
        String queryItemsExecute = "SELECT * FROM sqlite_master";
        Log.d("Query Edit Note List View....",queryItemsExecute);
      try {
          tblNamelist = new ArrayList<String>();
          dbHelper = new UprofdbHelper(context);
          db = dbHelper.getReadableDatabase();
          Cursor cursor = db.rawQuery(queryItemsExecute, null);
          Log.d("Query...",queryItemsExecute);
          if (cursor.moveToFirst()) {
              do {
                  String name = cursor.getString(2);
                  tblNamelist.add(name);
              } while (cursor.moveToNext());
              Log.d("Data tblNamelist......", tblNamelist.toString());
          }
      }
      catch (Exception e){
          Log.d("Exception......",e.toString());
      }



// First  Request start
        String queryItemsExecute1 = "SELECT * FROM tblMember where ipadFlag='Y' AND MemberId is null OR MemberId = 0 OR MemberId='null' OR MemberId='NULL'";
        Log.d("Query Edit Note List View....",queryItemsExecute1);
        try {
            // Created fresh here, so tblMemberId starts each logout run empty; checkOutOthers
            // later adds to this same list.
            tblMemberId=new ArrayList<String>();
            tblLocalMemberId=new ArrayList<String>();
            dbHelper = new UprofdbHelper(context);
            db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(queryItemsExecute1, null);
            Log.d("Query...",queryItemsExecute1);
            int columnCount = cursor.getColumnCount();
            Log.d("Column Count", new Integer(columnCount).toString());

            if (cursor.moveToFirst()) {
                String iPadValuePost = "";
                do {

                    String str = "";
                    String iMemberId = "";
                    // The last column is taken as the local member id and all the others become
                    // the value list. For a row ('A', null, 'O'Neil', 7), iMemberId becomes "'7'"
                    // and str becomes "'A','','O''Neil',".
                    for (int i = 0; i < columnCount; i++) {
                        String currentCol = cursor.getString(i);
                        if(i== columnCount - 1){
                             tblLocalMemberId.add(currentCol);
                            tblMemberId.add(currentCol);
                            iMemberId = "'" + currentCol + "'";

                        }else {
                            // Null and the text "null" both become an empty quoted string, and
                            // single quotes are doubled so each value stays one SQL string
                            // literal.
                            str += "'" + (currentCol == null || currentCol.equals("null") ? "" : currentCol.replace("'", "''")) + "',";
                        }

                    }

                    // Drops the trailing comma. With a single column str is empty, substring(0,
                    // -1) throws, and the outer catch ends the whole member loop.
                    String memberValues = str.substring(0, str.length() - 1);
                    Log.d("Data str......",str);

                    // One member segment looks like "#_#tblMember@@'7'@@'A','B'": table name,
                    // quoted local id, then the values, with "@@" between the fields.
                    String newIpadData = "@@" + iMemberId + "@@" + memberValues;
                    Log.d("Data New iPadValuePost......",newIpadData);

                    iPadValuePost = "#_#tblMember" + newIpadData ;
                    String iPadValueOther = "";
                    int otherTableCount = 0;

                    for (int ii = 0; ii < tblNamelist.size(); ii++) {

                        // contains() skips every table whose name includes "tblMember". A name
                        // such as tblCMember does not contain that text, so it is still scanned
                        // here.
                        if (!tblNamelist.get(ii).contains("tblMember")) {
                            // iMemberId is already quoted, so the child table's iMemberId column
                            // is compared with a string literal.
                            String queryCountCheck = "SELECT COUNT(*) FROM " + tblNamelist.get(ii) + " where ipadFlag='Y' AND iMemberId=" + iMemberId;
                            Log.d("First Request Table Name List View....",queryCountCheck);
                            try {
                                dbHelper = new UprofdbHelper(context);
                                db = dbHelper.getReadableDatabase();
                                Cursor cursor1 = db.rawQuery(queryCountCheck, null);
                                // If this query throws, otherTableCount keeps the value from the
                                // previous table in the loop.
                                otherTableCount = cursor1.getCount();
                            }
                            catch (Exception e){
                                Log.d("Exception......",e.toString());
                            }
                            
                            Log.d("First Request Table Count....", new Integer(otherTableCount).toString());
                            if (otherTableCount > 0) {
                                String queryItems1 = "SELECT * FROM " + tblNamelist.get(ii) + " where iMemberId=" + iMemberId + " AND ipadFlag='Y'";

                                try {
                                    dbHelper = new UprofdbHelper(context);
                                    db = dbHelper.getReadableDatabase();
                                    Cursor cursor1 = db.rawQuery(queryItems1, null);
                                    int otherColumnCount = cursor1.getColumnCount();
                                    Log.d("Query...",queryItems1);
                                    if (cursor1.moveToFirst()) {
                                        do {
                                            String str1 = "";
                                            for (int k = 0; k < otherColumnCount; k++) {
                                                String currentCol = cursor1.getString(k);
                                                str1 += "'" + (currentCol == null || currentCol.equals("null") ? "" : currentCol.replace("'", "''")) + "',";
                                                Log.d("str......",str);
                                            }
                                            String rowValues = str1.substring(0, str1.length() - 1);
                                            Log.d("Final Data str......",rowValues);

                                            // Each child row is appended as
                                            // "@_@<table>@@'v1','v2'", so all of a member's child
                                            // rows follow its "#_#tblMember" segment.
                                            iPadValueOther = iPadValueOther + "@_@" + tblNamelist.get(ii) + "@@" + rowValues;
                                            Log.d("Data New iPadValueOther......",iPadValueOther);
                                        } while (cursor1.moveToNext());

                                    }
                                }
                                catch (Exception e){
                                    Log.d("Exception......",e.toString());
                                }

                            }

                        }

                    }

                    Log.d("Data New iPadValueOther......",finalIpaddata);
                    // The payload is the concatenation of every member's segment plus its child
                    // segments, in cursor order.
                    finalIpaddata = finalIpaddata + iPadValuePost + iPadValueOther ;
                } while (cursor.moveToNext());
            }
            close();
        } catch (Exception e) {
            Log.d("Exception......",e.toString());
        }


        Log.d("final String To Post........",finalIpaddata);
        boolean isConnected = false;

        if(!finalIpaddata.contains("null") || !finalIpaddata.contains("NULL")){
            // With nothing collected, no request is made and logoutsuccess keeps its previous
            // value.
            if (finalIpaddata.length() != 0) {
                // When no network is connected, the request is skipped and logoutsuccess is left
                // as it was.
                isConnected = isOnline(context);
                if (isConnected == true) {
                    // The stored userId is posted as loginid next to the payload.
                    String id = context.getSharedPreferences("MyUserId", Context.MODE_PRIVATE).getString("userId", null);
                    Log.d("Dcomp id", id);
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("ipadData", finalIpaddata));
                    params.add(new BasicNameValuePair("loginid", id));


                    // url  of the page me nd going to call the parser..
                    String finalUrl = "http://server.example/getIpadLogoutData_android.php?";



                    String responce1 = "";
                    try {
                        // A ProtocolException is only printed; responce1 stays "" and the branch
                        // below treats that as failure.
                        responce1 = Glob.serverRequest(finalUrl, params);
                    } catch (ProtocolException e1) {
                        e1.printStackTrace();
                    }

                    Log.d("Logout Response1...................... ", responce1);

                    // An empty body or the text "TimeOUT", in any case, counts as a failed push.
                    if(responce1.length()!=0 && !responce1.equalsIgnoreCase("TimeOUT")) {
                        logoutsuccess = true;

                        // The response is split on "#_#" and element 0 is skipped, so anything
                        // before the first marker is ignored. For "x#_#A#_#B", statement A is
                        // compiled and executed, then B. Each one gets a freshly opened database.
                        String[] arr = responce1.split("#_#");
                        List listItem2 = Arrays.asList(arr);
                        Log.d("Update query...", listItem2.toString());
                        for (int l = 1; l < listItem2.size(); l++) {
                            String updateStatement = arr[l];
                            Log.d("First Query..", updateStatement);
                            dbHelper = new UprofdbHelper(context);
                            db = dbHelper.getReadableDatabase();

                            SQLiteStatement statement = db.compileStatement(updateStatement);
                            statement.execute();
                            Log.d("Record Successfully Updated", "Inserted");
                            close();

                        }
                    }
                    else{
                        logoutsuccess = false;
                    }
                }

            }
        }

        Log.d("tblLocalMemberId",tblLocalMemberId.toString());
        // Passes the local ids sent in this push, whether or not the request was actually made, so
        // the second push can leave them out.
        checkOutOthers(tblLocalMemberId);
    }

    /**
     * Second push: sends members that already have a MemberId and were modified on or after the
     * last sync date, leaving out those in tblLocalMemberId. Their flagged child rows go along,
     * and the server's response statements are run just as in logOut.
     */
    private void checkOutOthers(ArrayList<String> tblLocalMemberId) {
        String iPadValuePost2 = "";
        String finalIpaddata2 = "";
        ArrayList<String> tblNamelist2=null;
        // Turns the list's text form into an SQL list, for example [5, 9] becomes "(5, 9)" and an
        // empty list becomes "()". The ids are not quoted, and a null entry appears as null.
        String finalMemberId = tblLocalMemberId.toString().replace("[", "(").replace("]", ")");

        Log.d("String..", finalMemberId);

        // With no stored sync time the date bound becomes "". Otherwise the "Last Synced: " prefix
        // is stripped and the "MMM dd, yyyy hh:mm" text is rewritten as yyyy-MM-dd, the form used
        // in the >= comparisons.
        if (storeSyncDate == null) {
            storeSyncDate = "";
        } else {

            String splitDate = storeSyncDate.replace("Last Synced: ", "");
            SimpleDateFormat inputFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm");
            Date date = null;
            try {
                date = inputFormat.parse(splitDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");

            storeSyncDate = outputFormat.format(date);


        }



        String queryItemsExecute = "SELECT * FROM sqlite_master";
        Log.d("Query Edit Note List View....",queryItemsExecute);
        try {
            tblNamelist2 = new ArrayList<String>();
            dbHelper = new UprofdbHelper(context);
            db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(queryItemsExecute, null);
            Log.d("Query...",queryItemsExecute);
            if (cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(2);
                    tblNamelist2.add(name);
                } while (cursor.moveToNext());
                Log.d("Data tblNamelist......", tblNamelist2.toString());
            }
            close();
        }
        catch (Exception e){
            Log.d("Exception......",e.toString());
        }


        // The date is passed as the single ? argument, while the id list is joined into the SQL
        // text directly.
        String queryItemsExecute1 = "SELECT * FROM tblMember where ipadFlag='Y' AND LastModified >= ? AND iMemberId not in " + finalMemberId + " AND MemberId is not NULL AND MemberId != 0 AND MemberId !='null' AND MemberId !='NULL'";

        Log.d("Query Edit Note List View....",queryItemsExecute1);
        try {
            ArrayList<String> tblLocalMemberId2=new ArrayList<String>();
            dbHelper = new UprofdbHelper(context);
            db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(queryItemsExecute1, new String[]{storeSyncDate});
            Log.d("Query...",queryItemsExecute1);
            int columnCount = cursor.getColumnCount();
            Log.d("Column Count", new Integer(columnCount).toString());

            if (cursor.moveToFirst()) {


                do {

                    String str = "";
                    String iMemberId = "";
                    for (int i = 0; i < columnCount; i++) {
                        String currentCol = cursor.getString(i);
                        if(i== columnCount - 1){
                            tblLocalMemberId2.add(currentCol);
                            // Adds to the list created in logOut, so after this step tblMemberId
                            // holds the members of both pushes.
                            tblMemberId.add(currentCol);
                            Log.d("tblLocalMemberId Post 2.....", tblLocalMemberId2.toString());
                            iMemberId = "'" + currentCol + "'";
                            Log.d("iMemberId Post 2.....", iMemberId);
                        }else {
                            str += "'" + (currentCol == null || currentCol.equals("null") ? "" : currentCol.replace("'", "''")) + "',";
                        }
                    }

                    String memberValues = str.substring(0, str.length() - 1);
                    Log.d("Data str......",str);

                    String newIpadData = "@@" + iMemberId + "@@" + memberValues;
                    Log.d("iPadValuePost..", newIpadData);
                    iPadValuePost2 = "#_#tblMember" + newIpadData ;

                    String iPadValueOther2 = "";
                    // keeps the last successful count when a table's query fails
                    int otherTableCount = 0;

                    for (int ii = 0; ii < tblNamelist2.size(); ii++) {

                        String queryItems2 = "";
                        // Each table gets its own argument array. tblRecurpattern's query has no
                        // placeholder, so its arguments are set to null.
                        String[] dateArg = {storeSyncDate};

                        if (!tblNamelist2.get(ii).contains("tblMember")) {

                            // tblCMember rows are joined to tblMember on MemberId and filtered by
                            // JoinDate instead of LastModified.
                            if(tblNamelist2.get(ii).contains("tblCMember")){

                                queryItems2 = "SELECT c.* FROM " + tblNamelist2.get(ii) + " c" + ", tblMember m " + " where c.ipadFlag='Y' AND c.JoinDate >= ? AND m.MemberId = c.MemberId AND c.iMemberId=" + iMemberId;


                            }else if (tblNamelist2.get(ii).contains("tblRecurpattern")) {
                                // tblRecurpattern is not filtered by member, so its flagged rows
                                // are appended again for each member this loop visits.
                                queryItems2 = "SELECT * FROM " + tblNamelist2.get(ii) + " where ipadFlag='Y' ";
                                dateArg = null;
                            }
                            else {
                                queryItems2 = "SELECT * FROM " + tblNamelist2.get(ii) + " where iMemberId=" + iMemberId + " AND ipadFlag='Y' AND LastModified >= ?";
                            }
                            Log.d("insert query", queryItems2);
                            try {

                                dbHelper = new UprofdbHelper(context);
                                db = dbHelper.getReadableDatabase();
                                Cursor cursor2 = db.rawQuery(queryItems2, dateArg);
                                otherTableCount = cursor2.getCount();

                            } catch (Exception e) {
                                Log.d("Exception......", e.toString());
                            }
                            // Closes after the count, so the row query below must open a new
                            // helper.
                            close();
                            Log.d("Sec Req Table Count....", new Integer(otherTableCount).toString());

                            if (otherTableCount > 0) {

                                // Builds the same query again as the count step, so the count and
                                // the data read use one filter.
                                String queryItems5 = "";
                                if(tblNamelist2.get(ii).contains("tblCMember")){

                                    queryItems5 = "SELECT c.* FROM " + tblNamelist2.get(ii) + " c" + ", tblMember m " + " where c.ipadFlag='Y' AND c.JoinDate >= ? AND m.MemberId = c.MemberId AND c.iMemberId=" + iMemberId;


                                }else if (tblNamelist2.get(ii).contains("tblRecurpattern")) {
                                    queryItems5 = "SELECT * FROM " + tblNamelist2.get(ii) + " where ipadFlag='Y' ";
                                }

                                else {

                                    queryItems5 = "SELECT * FROM " + tblNamelist2.get(ii) + " where iMemberId=" + iMemberId + " AND ipadFlag='Y' AND LastModified >= ?";
                                }

                                try {
                                    dbHelper = new UprofdbHelper(context);
                                    db = dbHelper.getReadableDatabase();
                                    Cursor cursor4 = db.rawQuery(queryItems5, dateArg);
                                    int otherColumnCount = cursor4.getColumnCount();
                                    Log.d("Query...",queryItems5);
                                    if (cursor4.moveToFirst()) {
                                        do {
                                            String str1 = "";
                                            for (int k = 0; k < otherColumnCount; k++) {
                                                String currentCol = cursor4.getString(k);
                                                str1 += "'" + (currentCol == null || currentCol.equals("null") ? "" : currentCol.replace("'", "''")) + "',";
                                                Log.d("newStr......",str1);
                                            }

                                            String rowValues = str1.substring(0, str1.length() - 1);
                                            Log.d("Final Data str......",rowValues);

                                            iPadValueOther2 = iPadValueOther2 + "@_@" + tblNamelist2.get(ii) + "@@" + rowValues;
                                            Log.d("Data New iPadValueOther.",iPadValueOther2);
                                        } while (cursor4.moveToNext());

                                    }
                                    close();
                                } catch (Exception e) {
                                    Log.d("Exception......", e.toString());
                                }

                            }

                        }

                    }


                    // As in the first push, each member's "#_#tblMember" segment is followed by
                    // its child segments.
                    finalIpaddata2 = finalIpaddata2 + iPadValuePost2 + iPadValueOther2;
                } while (cursor.moveToNext());

            }
            close();
        }
        catch (Exception e){
            Log.d("Exception......", e.toString());
        }
        Log.d("final String To Post2........",finalIpaddata2);
        boolean isConnected2 = false;
        if(!finalIpaddata2.contains("null") || !finalIpaddata2.contains("NULL")){
            Log.d("final String To Post2........",finalIpaddata2);
            if (finalIpaddata2.length() != 0) {
                isConnected2 = isOnline(context);
                if (isConnected2 == true) {
                    String id = context.getSharedPreferences("MyUserId", Context.MODE_PRIVATE).getString("userId", null);
                    Log.d("Dcomp id", id);
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("ipadData", finalIpaddata2));
                    params.add(new BasicNameValuePair("loginid", id));

                    String finalUrl = "http://server.example/getIpadLogoutData_android.php?";

                    String responce1 = "";
                    try {
                        responce1 = Glob.serverRequest(finalUrl, params);
                    } catch (ProtocolException e1) {
                        e1.printStackTrace();
                    }

                    Log.d("Logout Response2...................... ", responce1);

                    if(responce1.length()!=0 && !responce1.equalsIgnoreCase("TimeOUT")){
                        // the first push's members went through too, or it had none
                        logoutsuccess = tblLocalMemberId.size() == 0 || logoutsuccess;

                        String[] arr2 = responce1.split("#_#");

                        // Statements come after the first "#_#" marker and run one by one, each on
                        // a newly opened database that is closed after the statement.
                        for (int ll = 1; ll < arr2.length; ll++) {
                            String updateStatement2 = arr2[ll];

                            Log.d("Update Query...", updateStatement2);
                            dbHelper = new UprofdbHelper(context);
                            db = dbHelper.getReadableDatabase();

                            SQLiteStatement statement = db.compileStatement(updateStatement2);

                            Log.d("Update Query...", updateStatement2);
                            statement.execute();
                            close();
                            Log.d("Record Successfully Updated", "Inserted");
                        }
                    }
                    else{
                        logoutsuccess = false;
                    }
                }

            }

        }

        // Runs the third push whether or not the second request was sent or succeeded.
        SignOut1();
    }

    /**
     * Third push: builds an INSERT statement for every flagged row left in each table except
     * tblMember and posts them to a second endpoint. It then settles logoutsuccess, marks the
     * profile row when it holds, and calls logoutSuccess.
     */
    private void SignOut1() {

        String finalMemberId = tblMemberId.toString().replace("[", "(").replace("]", ")");


        Log.d("String..",finalMemberId);




        String finalIpaddata3 = "";
        ArrayList<String> tblNamelist3=null;
        String queryItemsExecute2 = "SELECT * FROM sqlite_master";
        Log.d("Query Edit Note List View....",queryItemsExecute2);
        try {
            tblNamelist3 = new ArrayList<String>();
            dbHelper = new UprofdbHelper(context);
            db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(queryItemsExecute2, null);
            Log.d("Query...",queryItemsExecute2);
            if (cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(2);
                    // Only the exact name tblMember, ignoring case, is left out here, unlike the
                    // contains() test in the first two pushes.
                    if (!name.equalsIgnoreCase("tblMember")) {
                        tblNamelist3.add(name);
                    }
                } while (cursor.moveToNext());
                Log.d("Data tblNamelist......", tblNamelist3.toString());
            }
            close();
        }
        catch (Exception e){
            Log.d("Exception......",e.toString());
        }

        boolean isConnected3 = false;

        String insertQueries = "";

        int tableCount = 0;
        for (int i = 0; i < tblNamelist3.size(); i++) {

            String queryCountCheck2;
            // With no members sent earlier, the NOT IN filter is left out and every flagged row is
            // counted.
            if (tblMemberId.size() == 0) {
                queryCountCheck2 = "SELECT COUNT(*) FROM " + tblNamelist3.get(i) + " where ipadFlag='Y'";

            } else {
                queryCountCheck2 = "SELECT COUNT(*) FROM " + tblNamelist3.get(i) + " where ipadFlag='Y' AND iMemberId NOT IN " + finalMemberId;
            }
            try {
                dbHelper = new UprofdbHelper(context);
                db = dbHelper.getReadableDatabase();
                Cursor cursor2 = db.rawQuery(queryCountCheck2, null);
                tableCount = cursor2.getCount();
                close();
            }
            catch (Exception e){
                Log.d("Exception......",e.toString());
            }


            Log.d("Third Request Table Count....", new Integer(tableCount).toString());

            String columnNames = "";

            if (tableCount > 0) {

                String queryItemsExecute3 = "PRAGMA table_info(" + tblNamelist3.get(i) + ")";
                Log.d("Query Edit Note List View....", queryItemsExecute3);
                try {
                    dbHelper = new UprofdbHelper(context);
                    db = dbHelper.getReadableDatabase();
                    Cursor cursor3 = db.rawQuery(queryItemsExecute3, null);
                    Log.d("Query...", queryItemsExecute3);
                    if (cursor3.moveToFirst()) {
                         columnNames="";
                        do {
                            String value = cursor3.getString(1);
                            if(!value.contains("ipadFlag")) {
                                  if (!value.contains("iMemberId")){

                                      columnNames += value + ",";
                                }

                            }
                        } while (cursor3.moveToNext());
                        Log.d("Data tblNamelist......", tblNamelist3.toString());
                    }
                    close();
                }
                catch (Exception e){
                    Log.d("Exception......",e.toString());
                }

            }

            else {
                columnNames = "";
            }

            if (columnNames.trim().length() != 0) {
                String lastSynced = context.getSharedPreferences("MyUserId", Context.MODE_PRIVATE).getString("LastSynced", null);
                Log.d("Dcomp id", "" + lastSynced);
                // Without a usable stored sync time, no INSERT is built for this table.
                if (lastSynced == null || lastSynced.contains("null") || lastSynced.length() == 0) {
                }
                else {
                    String splitDate = lastSynced.replace("Last Synced: ", "");
                    Log.d("Date", splitDate);

                    SimpleDateFormat inputFormat1 = new SimpleDateFormat("MMM dd,yyyy hh:mm");

                    Date date2 = null;
                    try {
                        date2 = inputFormat1.parse(splitDate);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat outputFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                    String dateString = outputFormat1.format(date2);
                    Log.d("F Date", dateString);

                    String queryItems3 = "";
                    String[] dateArg = {dateString};
                    Log.d("Array tblNamelist", tblNamelist3.toString());
                    Log.d("Array tblNamelist", tblNamelist3.get(i));

                    // Table choice follows checkOutOthers: tblCMember is filtered by JoinDate
                    // through the tblMember join, tblRecurpattern has no date filter, and the rest
                    // use LastModified. Here none of the queries is limited to one member.
                    if (tblNamelist3.get(i).contains("tblCMember")){


                        queryItems3 = "SELECT c.* FROM " + tblNamelist3.get(i) + " c" + ", tblMember m " + " where c.ipadFlag='Y' AND c.JoinDate >= ? AND m.MemberId = c.MemberId ";

                    }else if (tblNamelist3.get(i).contains("tblRecurpattern")) {
                        queryItems3 = "SELECT * FROM " + tblNamelist3.get(i) + " where ipadFlag='Y' ";
                        dateArg = null;
                    }

                    else {

                        queryItems3 = "SELECT * FROM " + tblNamelist3.get(i) + " where ipadFlag='Y' AND LastModified >= ?";
                    }
                    try {



                        dbHelper = new UprofdbHelper(context);
                        db = dbHelper.getReadableDatabase();
                        Cursor cursor4 = db.rawQuery(queryItems3, dateArg);
                        int columnCount = cursor4.getColumnCount();
                        Log.d("Query...", queryItems3);
                        if (cursor4.moveToFirst()) {
                            do {
                                String str1 = "";
                                // Reads every column except the last two of each row; the values
                                // are quoted and escaped as in the earlier pushes.
                                for (int k = 0; k < columnCount-2; k++) {
                                    String currentCol = cursor4.getString(k);
                                    str1 += "'" + (currentCol == null || currentCol.equals("null") ? "" : currentCol.replace("'", "''")) + "',";
                                    Log.d("str......", str1);
                            }

                                String columnList = columnNames.substring(0, columnNames.length() - 1);
                                String rowValues = str1.substring(0, str1.length() - 1);
                                // For a table T with kept columns "a,b" and row values "'1','x'",
                                // this adds "#_#INSERT INTO T (a,b) VALUES ('1','x')".
                                insertQueries += "#_#INSERT INTO " + tblNamelist3.get(i) + " ("+columnList+") VALUES ("+rowValues+")";
                                finalIpaddata3 = insertQueries;


                            } while (cursor4.moveToNext());
                        }
                        close();
                    }
                    catch (Exception e){
                        Log.d("Exception......",e.toString());
                    }
                    Log.d("final String To Post3..", finalIpaddata3);
                }
            }

        }

        String responce3 = "";

        Log.d("Final send data....", finalIpaddata3);
        // The request is made only when some INSERT was built and a network is connected. The
        // response body is only logged, and responce3 stays "" otherwise.
        if (finalIpaddata3.trim().length() != 0) {
            isConnected3 = isOnline(context);
            if (isConnected3 == true) {
                String id = context.getSharedPreferences("MyUserId", Context.MODE_PRIVATE).getString("userId", null);
                Log.d("Dcomp id", id);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("ipadData", finalIpaddata3));
                params.add(new BasicNameValuePair("loginid", id));


                 String urlNew = "http://server.example/get_trrIpad_data_android.php?";

                try {
                    responce3 = Glob.serverRequest(urlNew,params);

                } catch (ProtocolException e) {
                    e.printStackTrace();
                }

                Log.d("Logout Response 3... ", responce3);

            }

        }
        // the members of the first two pushes (tblMemberId) must have gone through as well
        if (responce3.trim().length() != 0 && finalIpaddata3.trim().length() != 0 && !responce3.equalsIgnoreCase("TimeOUT")) {
            logoutsuccess = tblMemberId.size() == 0 || logoutsuccess;
        } else if (finalIpaddata3.trim().length() != 0) {
            logoutsuccess = false;
        }

        // Nothing needed sending, so success depends only on the earlier pushes; with no members
        // sent at all it becomes true.
        if (responce3.trim().length() == 0 && finalIpaddata3.trim().length() == 0) {
            logoutsuccess = tblMemberId.size() == 0 || logoutsuccess;
        }

        if (logoutsuccess) {
            dbHelper = new UprofdbHelper(context);
            db = dbHelper.getReadableDatabase();

            // The logged-out flag is set on profile row id=1.
            String queryItems6 = "UPDATE profile SET logOutFlag= 'Y' WHERE id=1";

            SQLiteStatement statement = db.compileStatement(queryItems6);
            Log.d("Update Query...", queryItems6);
            statement.execute();
            Log.d("Rec Success Updated", "Inserted");

            Cursor cur1 = db.rawQuery("SELECT * FROM profile where id=1", null);

            if (cur1.getCount() > 0) {
                try {
                    if (cur1.moveToFirst()) {
                        do {

                            String rememberMe = cur1.getString(12);
                            Log.d("insetDob.....", rememberMe);


                        } while (cur1.moveToNext());
                    }
                } catch (Exception e) {
                    cur1.close();
                }
                close();

            }
            close();
        }
        logoutSuccess();
    }

    /**
     * Drops the logout table, and when logoutsuccess holds stores the current time as "Last
     * Synced: MMM dd, yyyy hh:mm", the text checkOutOthers parses on the next run. It then opens
     * the login screen for the "Signout" flow.
     */
    private void logoutSuccess() {


        // drop the old logout table
        dbHelper = new UprofdbHelper(context);
        db = dbHelper.getReadableDatabase();

        String queryItems6 = "DROP TABLE IF EXISTS logout";

        SQLiteStatement statement = db.compileStatement(queryItems6);
        Log.d("Drop Query...", queryItems6);
        statement.execute();
        Log.d("Logout Tab drop success", "Inserted");
        close();

        Calendar cal = Calendar.getInstance();
        System.out.println("Current time =&gt; "+cal.getTime());

        // Date as MMM dd, yyyy hh:mm
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm");

        // in US Central time
        sdf.setTimeZone(TimeZone.getTimeZone("America/Chicago"));

        // Format the current time
        String cstDate = sdf.format(cal.getTime());

        // Creating an Editor object to edit(write to the file)
        SharedPreferences.Editor myEditor = context.getSharedPreferences("MyUserId", Context.MODE_PRIVATE).edit();
        // Storing the last sync time, when the push went through: the next push sends what changed since
        if (logoutsuccess) {
            myEditor.putString("LastSynced", "Last Synced: "+cstDate);
        }
        // commit() writes synchronously; when the push failed nothing was put, so the earlier
        // LastSynced value stays.
        myEditor.commit();
        Log.d("Last Sync Date....", cstDate);


        Log.d("Log Out Completed..", "Completed");

        // Other flow values passed to logOut finish without opening the login screen or finishing
        // this activity.
        if(flow.equalsIgnoreCase("Signout")) {
            Intent login = new Intent(context, LoginActivity.class);
            login.putExtra("value", "value");
            startActivity(login);
            finish();
        }
    }

    // Check For Internet Connectivity
    public boolean isOnline(Context context) {
        // Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED, and
        // false when there is no manager, no list or no connected network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (int count = 0; count < netInfo.length; count++) {
                    Log.i("Class", netInfo[count].getState().toString());
                    if (netInfo[count].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Does nothing when no helper has been created; otherwise it closes the current helper and
     * then the database field last assigned.
     */
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
            db.close();
        }
    }
    String flow = "";

    /**
     * Runs logOut off the UI thread with a progress dialog that cannot be cancelled; the dialog is
     * dismissed in onPostExecute once logOut returns.
     */
    class  SigOutThr extends AsyncTask<String, String, String>
    {

@Override
        protected void onPreExecute() {
    super.onPreExecute();

    dialog = new ProgressDialog(Signout.this);
    dialog.setMessage("Sync Data with web server. Please wait...");
    dialog.setIndeterminate(false);
    dialog.setCancelable(false);
    dialog.show();
}

        @Override
        protected String doInBackground(String... strings) {
            logOut(storeSyncDate, context, flow);
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            dialog.dismiss(); }
    }

}
