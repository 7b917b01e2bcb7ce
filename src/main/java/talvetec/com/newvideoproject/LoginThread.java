/*
 * Runs after sign-in: it copies the user's details from the launching intent and, if a network is
 * connected, starts a background task that fills the local SQLite database from two server
 * responses. The first response is a set of SQL statements that are run as they are. The second
 * names a data file whose records are parsed into values and inserted one row per transaction,
 * with the percentage shown on the bar. After a profile row and a logout row are added, the
 * Logincomplite flag is set. The task's completion then opens the main screen, or an error dialog
 * that leads back to login.
 */
package talvetec.com.newvideoproject;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class LoginThread extends AppCompatActivity {

    ProgressBar progressBar;
    TextView statusText;
    /**
     * The helper and database are created inside the background task and shared between its steps
     * and its error handling.
     */
    UprofdbHelper dbHelper;
    SQLiteDatabase db;
    /**
     * This and the fields below come from the intent extras in onCreate and are written unchanged
     * into the profile row at the end of the download.
     */
    String General_URL;
    String UserId;
    String user_name;
    String access;
    String dccomp_id;
    String dcid;
    String logId;
    String LoginType;
    String BALSFlag;
    String password;
    String rememberMe;
    ViewFlipper flipper;
    Context context;
    /**
     * Set to "Yes" on the worker thread only after every insert has succeeded, and read in
     * onPostExecute to choose between the main screen and the error dialog; it stays empty on any
     * failure.
     */
    String Logincomplite = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_login_thread);
        // From here on, this handler receives uncaught exceptions from every thread that sets no
        // handler of its own, not only from this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());

		/*
		 * Keep the screen on while the data is loaded
		 */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        context = LoginThread.this;
        statusText = (TextView) findViewById(R.id.pstatus);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // Each extra is null if the caller did not put it; the values are only stored here and
        // used later by the task.
        UserId = getIntent().getStringExtra("UserId");
        user_name = getIntent().getStringExtra("user_name");
        access = getIntent().getStringExtra("access");
        dccomp_id = getIntent().getStringExtra("dccomp_id");
        dcid = getIntent().getStringExtra("dcid");
        General_URL = getIntent().getStringExtra("General_URL");
        logId = getIntent().getStringExtra("logId");
        LoginType = getIntent().getStringExtra("LoginType");
        BALSFlag = getIntent().getStringExtra("BALSFlag");
        password = getIntent().getStringExtra("password");
        rememberMe = getIntent().getStringExtra("rememberMe");
        // if internet connection is available, then only download
        if (isOnline(context)) {
            // When offline, no task starts, so onPostExecute never runs and the screen stays on
            // the progress view with the toast.
            new DownloadFileFromURL().execute();
        }
        // if no Internet connection available
        else {
            Toast.makeText(context, "Please connect to Internet.", Toast.LENGTH_LONG).show();
        }

        //Set an initial progress
        progressBar.setProgress(0);
        // Setting up the bar after execute() is still in time, because progress updates are
        // delivered on the main thread, which is busy with onCreate until it returns.
        progressBar.setMax(100);
        //Change the color of progressBar
        Resources res = getResources();
        Drawable drawable = res.getDrawable(R.drawable.custom_progressbar);
        progressBar.setProgressDrawable(drawable);

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED, logging each state it checks; returns
     * false if the service or its list is missing or none is connected.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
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

    /**
     * The values of a data-file row, taken out of their SQL literals to be bound as arguments:
     * 'text' (a quote in it doubled), NULL, a number, or pieces joined by || where char(n,...)
     * gives characters by their codes. Values are separated by commas.
     */
    static Object[] literals(String row) {
        ArrayList<Object> values = new ArrayList<Object>();
        String value = null;
        int i = 0;
        // The loop runs one step past the end, where a virtual comma flushes the last value, so an
        // empty row yields one null value and a trailing comma adds a final null.
        while (i <= row.length()) {
            char ch = i < row.length() ? row.charAt(i) : ',';
            if (ch == ',') {
                // A value is added at each comma even if nothing set it, which is how NULL and
                // empty fields become null entries.
                values.add(value);
                value = null;
                i++;
            } else if (ch == '\'') {
                // Text continues any value already built, so 'ab'||'cd' gives "abcd"; inside the
                // quotes a doubled quote is appended once and its second quote skipped, so 'a''b'
                // leaves "a'b" with i on the closing quote.
                StringBuilder text = new StringBuilder(value == null ? "" : value);
                for (i++; i < row.length() && (row.charAt(i) != '\'' || row.startsWith("''", i)); i++) {
                    text.append(row.charAt(i));
                    if (row.charAt(i) == '\'') {
                        i++;
                    }
                }
                value = text.toString();
                i++;
            } else if (row.regionMatches(true, i, "char(", 0, 5)) {
                StringBuilder text = new StringBuilder(value == null ? "" : value);
                // Codes between "char(" and the next ')' are parsed as decimal and appended as
                // characters, so char(65,66) adds "AB"; a code that is not a number throws
                // NumberFormatException.
                int end = row.indexOf(')', i);
                for (String code : row.substring(i + 5, end).split(",")) {
                    text.append((char) Integer.parseInt(code.trim()));
                }
                value = text.toString();
                i = end + 1;
            } else if (row.regionMatches(true, i, "NULL", 0, 4)) {
                // NULL leaves the value null; the match ignores case.
                i += 4;
            } else if (ch == ' ' || ch == '|') {
                // Spaces and the bars of a || join are skipped, so the pieces on either side end
                // up in one value.
                i++;
            } else {
                // Anything else, such as a number, is taken up to the next comma, trimmed and kept
                // as a string; for example 'a''b',NULL,12,char(65,66)||'x' gives "a'b", null,
                // "12", "ABx".
                int end = row.indexOf(',', i) < 0 ? row.length() : row.indexOf(',', i);
                value = row.substring(i, end).trim();
                i = end;
            }
        }
        return values.toArray();
    }

    /** INSERT INTO "<table>" VALUES(?,...) for n values; the table's name from the file is quoted as a name. */
    static String insertInto(String table, int n) {
        // For table tblMember and n = 3 this returns INSERT INTO "tblMember" VALUES(?,?,?); a
        // double quote in the name is doubled, so the name cannot close the quoted identifier
        // early.
        String marks = "";
        for (int i = 0; i < n; i++) {
            marks += i == 0 ? "?" : ",?";
        }
        return "INSERT INTO \"" + table.replace("\"", "\"\"") + "\" VALUES(" + marks + ");";
    }

    /**
     * Does the downloading off the main thread; it takes no parameters and returns null, and only
     * onProgressUpdate and onPostExecute touch the views.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {

            // Only logs the current time in a fixed time zone; nothing else uses it.
            Calendar cal = Calendar.getInstance();
            System.out.println("Current time =&gt; " + cal.getTime());
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm");
            sdf.setTimeZone(TimeZone.getTimeZone("America/Denver"));
            Log.d("LAst Sync Date", sdf.format(cal.getTime()));

            try {
                String bus_url = "http://api.videohost.example/videoxmldb.php?loginid=" + UserId;
                String respo = Glob.justRequest(bus_url);
                Log.d("bussiness respo....", respo);
                try {
                    // The piece before the first #_# is skipped and each later piece is run as one
                    // statement, so x#_#S1#_#S2 runs S1 then S2; any failure here is swallowed and
                    // the second request still runs.
                    if (respo.contains("#_#")) {
                        String[] parts = respo.split("#_#");
                        int len = parts.length;
                        Log.d("parts....", new Integer(len).toString());
                        dbHelper = new UprofdbHelper(getBaseContext());
                        db = dbHelper.getReadableDatabase();
                        for (int j = 1; j < len; j++) {
                            Log.d("parts....", new Integer(j).toString());
                            db.execSQL(parts[j]);
                        }
                    }
                } catch (Exception e) {
                }
                // get second response
                String tableUrl = Glob.justRequest("http://api.videohost.example/exportsqlite_video_android.php?loginid=" + UserId);
                Log.d("TextFile....", tableUrl);

                try {
                    // The second response is read as a file address, and the file is fetched only
                    // when the text contains "http".
                    if (tableUrl.contains("http")) {
                        dbHelper = new UprofdbHelper(getBaseContext());
                        db = dbHelper.getReadableDatabase();
                        try {
                            // Open a connection to that URL.
                            Log.d("Isert data", tableUrl);
                            URL url = new URL(tableUrl);
                            URLConnection ucon = url.openConnection();
                            int lenghtOfFile = ucon.getContentLength();
                            Log.d("Length of File", new Integer(lenghtOfFile)
                                    .toString());

                            BufferedReader in = new BufferedReader(
                                    new InputStreamReader(url.openStream()),
                                    10000);
                            String inputLine;
                            // Progress is the characters read so far times 100 over the reported
                            // content length, so 2500 of 10000 publishes 25.
                            long total = 0;
                            // str gathers lines until a record is complete, tab keeps the table of
                            // the last header record for the rows that follow it, and colId
                            // numbers tblMember rows.
                            String str = "";
                            int colId = 1;
                            String tab = "";
                            while ((inputLine = in.readLine()) != null) {
                                String userDetail = "";
                                total = total + inputLine.length();
                                int progress = (int) ((total * 100) / lenghtOfFile);
                                publishProgress("" + progress);
                                // readLine drops the line break, so a record spread over several
                                // lines is joined with nothing between the pieces.
                                str += inputLine;
                                // A record that starts with #_# carries its table:
                                // #_#tblMember@_@row@_@ splits into tab "tblMember" and the row;
                                // it is handled only once the gathered text ends with @_@.
                                if (str.startsWith("#_#")) {
                                    if (str.endsWith("@_@")) {
                                        String[] parts = str.split("#_#");
                                        String[] parts1 = parts[1].split("@_@");
                                        tab = parts1[0];
                                        userDetail = parts1[1];
                                        Log.d("Response String", userDetail);
                                        if (tab.equals("tblMember")) {
                                            // Semicolons become commas so that literals splits on
                                            // them; a tblMember row also gets colId as its last
                                            // value, used here as it stands, so the header row
                                            // gets 1.
                                            userDetail = userDetail
                                                    .replaceAll(";", ",")
                                                    .concat("," + colId);
                                            Object[] values = literals(userDetail);
                                            String tmp = insertInto(tab, values.length);
                                            Log.d("Response String", tmp);
                                            // Each row gets its own transaction, which ends only
                                            // after str is cleared below; a row that throws skips
                                            // that end and leaves the transaction to the outer
                                            // catch.
                                            db.beginTransaction();
                                            db.execSQL(tmp, values);
                                            db.setTransactionSuccessful();

                                        } else if ((userDetail.endsWith("'N'")
                                                && !tab.equals("tblMember"))) {
                                            userDetail = userDetail.replaceAll(
                                                    ";", ",") + ",''";
                                            Object[] values = literals(userDetail);
                                            String tmp = insertInto(tab, values.length);
                                            Log.d("Response String", tmp);
                                            db.beginTransaction();
                                            db.execSQL(tmp, values);
                                            db.setTransactionSuccessful();

                                        } else {
                                            userDetail = userDetail.replaceAll(
                                                    ";", ",");
                                            Object[] values = literals(userDetail);
                                            String tmp = insertInto(tab, values.length);
                                            Log.d("Response String", tmp);
                                            db.beginTransaction();
                                            db.execSQL(tmp, values);
                                            db.setTransactionSuccessful();

                                        }
                                        str = "";
                                        db.endTransaction();
                                    }

                                } else if (inputLine.endsWith("@_@")) {
                                    String[] parts = str.split("@_@");
                                    userDetail = parts[0];
                                    if (tab.equals("tblMember")) {
                                        // colId is raised before use, so the rows after the header
                                        // row get 2, 3 and so on.
                                        colId = colId + 1;
                                        userDetail = userDetail
                                                .replaceAll(";", ",")
                                                .concat("," + colId);
                                        Object[] values = literals(userDetail);
                                        String tmp = insertInto(tab, values.length);
                                        db.beginTransaction();
                                        db.execSQL(tmp, values);
                                        db.setTransactionSuccessful();

                                    } else if (userDetail.endsWith("'N'")
                                            && !tab.equals("tblMember")) {
                                        userDetail = userDetail.replaceAll(
                                                ";", ",") + ",''";
                                        Object[] values = literals(userDetail);
                                        String tmp = insertInto(tab, values.length);
                                        db.beginTransaction();
                                        db.execSQL(tmp, values);
                                        db.setTransactionSuccessful();

                                    } else {
                                        userDetail = userDetail
                                                .replaceAll(";", ",");
                                        Object[] values = literals(userDetail);
                                        String tmp = insertInto(tab, values.length);
                                        db.beginTransaction();
                                        db.execSQL(tmp, values);
                                        db.setTransactionSuccessful();

                                    }

                                    // Clearing str starts the next record; text that does not yet
                                    // end a record stays gathered and is joined with the next
                                    // line.
                                    str = "";

                                    db.endTransaction();
                                }
                            }
                            in.close();

                            // user values are bound as arguments, the password is kept out of the log
                            String profileSql = "INSERT INTO profile(user_name,login_id,access,dccomp_id,dcid," +
                                    "General_URL,logId,LoginType,BALSFlag,password,logOutFlag,RememberMe,Islogin)" +
                                    " VALUES(?,?,?,?,?,?,?,?,?,?,'N',?,'Y')";
                            Log.d("Table...........", profileSql);

                            // The values fill the question marks in order, while logOutFlag and
                            // Islogin are fixed literals in the statement.
                            db.execSQL(profileSql, new Object[]{user_name, UserId, access, dccomp_id, dcid,
                                    General_URL, logId, LoginType, BALSFlag, password, rememberMe});

                            Log.d("Profile Table...........", "Inserted Successfully.....");
                            Log.d("Table123...........", "INSERT INTO logout (logOutFlag) VALUES ('" + "Y" + "')");
                            // Adds one logout row flagged Y; the login counts as complete only
                            // after this insert succeeds.
                            db.execSQL("INSERT INTO logout (logOutFlag) VALUES ('" + "Y" + "')");
                            Log.d("logout ...........", "Added successfully .....");
                            Logincomplite = "Yes";
                        } catch (MalformedURLException e) {
                            // A bad address or a read failure is printed and leaves Logincomplite
                            // empty, so onPostExecute shows the dialog.
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // Reached by any failure from a row or profile insert, including a
                    // NumberFormatException from literals; rows inserted before it stay committed
                    // because each had its own transaction.
                    Log.d("Insert table exception....", e.toString());
                    // a row that failed to insert leaves its transaction open, which would keep the database locked
                    if (db != null && db.inTransaction()) {
                        db.endTransaction();
                    }
                }
            }catch (NumberFormatException e)
            {
                Toast.makeText(LoginThread.this, "Unexpected Response", Toast.LENGTH_SHORT).show();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Runs on the main thread with the percentage string from publishProgress, setting the
            // bar and showing text such as 25/100.
            progressBar.setProgress(Integer.parseInt(progress[0]));
            statusText.setText(progress[0] + "/100");
        }

        @Override
        protected void onPostExecute(String file_url) {
            // equalsIgnoreCase on the initial empty string is false, so any failed step leads to
            // the dialog.
            if (Logincomplite.equalsIgnoreCase("Yes")) {
                Intent in = new Intent(LoginThread.this, MainActivity.class);
                startActivity(in);
                finish();
            } else {
                // alertdialog
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                // set dialog message
                alertDialogBuilder.setMessage("Sorry unable to login. Because of Poor Internet Connection.");
                // The dialog is not cancelable, so OK is the only way out; it opens the login
                // screen with value "blank" and closes this one.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent in = new Intent(LoginThread.this, LoginActivity.class);
                        in.putExtra("value", "blank");
                        startActivity(in);
                        finish();
                    }
                });
                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();
                // show it

                alertDialog.show();
            }
        }


    }

}
