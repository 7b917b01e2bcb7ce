/*
 * Pulls a server export for the logged-in user, saves it as a text file on external storage, and
 * rebuilds the local SQLite tables from it. onCreate reads the user id from shared preferences
 * and, when a network is connected, starts DownloadFileThread. That task asks the server for the
 * file's URL, copies the file with downloadFile, and empties every table except a fixed set of
 * kept ones. It then parses the file's records into INSERT statements and posts percent progress
 * to the bar. The fields complete and status carry the outcome from the worker thread to
 * onPostExecute and onBackPressed. On success, onPostExecute deletes the downloaded files; in
 * either case it finishes the activity.
 */
package talvetec.com.newvideoproject;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SyncDownloadfile extends AppCompatActivity {
    /**
     * Created in onPreExecute, which runs before doInBackground, so it already exists when
     * doInBackground or onPostExecute dismisses it.
     */
    ProgressDialog pDialog;
    String storeSyncDate;
    String login_id;
    boolean downloadSuccess;
    SQLiteDatabase db;
    UprofdbHelper dbHelper;
    /**
     * Set to "yes" by the background import only after every line of the file was read without an
     * exception. onBackPressed and onPostExecute test it to tell success from failure.
     */
    String complete = "";
    /**
     * Holds "true" or "false" from the download step, or stays empty when the background network
     * check fails. Only "false" makes doInBackground dismiss the dialog and finish early.
     */
    String status = "";
    TextView synctextview, progresstextview;
    ProgressBar progressbarsync;
    TextView Titletextview;
    ImageView backbuttonarrow;
    Context context;
    private static final int PERMISSION_ALL = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy library can apply its fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Becomes the handler for every thread of the process that has none of its own, including
        // the task's worker thread.
        Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());
        setContentView(R.layout.layout_syncdownloadfile);
        // Keeps the screen on while this activity is shown, so the device does not sleep during a
        // long sync.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;

        progressbarsync = (ProgressBar) findViewById(R.id.syncingprogressbard);
        synctextview = (TextView) findViewById(R.id.syncingdtxtview);
        progresstextview = (TextView) findViewById(R.id.syncdfilestatus);
        backbuttonarrow = (ImageView) findViewById(R.id.backbuttontab);
        Titletextview = (TextView) findViewById(R.id.appname);
        Titletextview.setText("Syncing");

        backbuttonarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        });
        SharedPreferences sharedpreferences = context.getSharedPreferences("MyUserId", Context.MODE_PRIVATE);
        // LastSynced is only logged. userId becomes the loginid parameter of the export request,
        // and a missing key gives null, which string concatenation appends as "null".
        storeSyncDate = sharedpreferences.getString("LastSynced", null);
        Log.d("storeSyncDate id", "" + storeSyncDate);
        login_id = sharedpreferences.getString("userId", null);
        // Checked here so an offline start shows a toast and closes at once. doInBackground checks
        // again, since the network can drop before the task runs.
        if (isOnline(this)) {
            new DownloadFileThread().execute();
        } else {
            Toast.makeText(this, "Please connect to Internet.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Saves the body found at fileUrl into the file from getOutputMediaFile. It returns true only
     * when the folder exists and the whole stream was copied; any exception, such as a malformed
     * URL or a timeout, is printed and yields false.
     */
    public boolean downloadFile(String fileUrl) {
        File dataFile;
        dataFile = getOutputMediaFile();

        if (dataFile == null) {
            Log.d("Error", "Error creating media file, check storage permissions: ");
            return false;
        }
        //Open a connection to that URL.
        try {

            URL url = new URL(fileUrl);
            URLConnection ucon = url.openConnection();
            //this timeout affects how long it takes for the app to realize there's a connection problem
            ucon.setReadTimeout(1000 * 50);
            // Connecting may take up to 100 s, twice the 50 s allowed between reads.
            ucon.setConnectTimeout(1000 * 100);

            //Define InputStreams to read from the URLConnection.
            // uses 5KB download buffer
            InputStream is = ucon.getInputStream();
            BufferedInputStream inStream = new BufferedInputStream(is, 1024 * 5);


            // Drops the copy left by an earlier run before the new one is written.
            if (dataFile.exists()) {
                dataFile.delete();
            }
            FileOutputStream outStream = new FileOutputStream(dataFile);
            byte[] buff = new byte[5 * 1024];

            //Read bytes (and store them) until there is nothing more to read(-1)
            int len;
            // read returns how many bytes it filled, e.g. 5120 for a full buffer and fewer for the
            // last chunk, so only len bytes are written each pass.
            while ((len = inStream.read(buff)) != -1) {
                outStream.write(buff, 0, len);
            }

            //clean up
            outStream.flush();
            outStream.close();
            inStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Returns the fixed path abc.txt under the package's folder on external storage, creating the
     * folder if needed. The result is null only when the folder is missing and mkdirs fails. The
     * download and the import both call this, so they agree on one file.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
                + getPackageName()
                + "/Files");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        return new File(mediaStorageDir.getPath() + File.separator + "abc" + ".txt");
    }

    /**
     * Same folder as getOutputMediaFile, but the folder itself is returned rather than a file in
     * it. onPostExecute empties it after a successful import.
     */
    private File removeMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
                + getPackageName()
                + "/Files");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        return mediaStorageDir;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored until the import sets complete to "yes", so the back key cannot leave
        // mid-sync. The header arrow still finishes at any time.
        if (complete.equalsIgnoreCase("yes") && complete != null) {
            finish();
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
        }
    }

    /**
     * Returns true as soon as any network reported by the ConnectivityManager is in state
     * CONNECTED, logging each state it checks. It returns false when there is no manager, no list
     * or no connected entry.
     */
    public boolean isOnline(SyncDownloadfile syncDownloadfile) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    Log.i("Class", netInfo[i].getState().toString());
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Background Async Task that downloads the export file and imports it into the local database
     */
    class DownloadFileThread extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The spinner cannot be cancelled by touch or back. The key listener swallows the
            // first press of the search key and lets other keys through.
            pDialog = new ProgressDialog(SyncDownloadfile.this);
            pDialog.setMessage("Syncing Data with Web Server Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });
            pDialog.show();

        }

        /**
         * Downloading file in background thread
         */
        protected String doInBackground(String... f_url) {
            String name;
            String value;
            String responseString;
            String textFUrl;
            File dataFile = null;


            // The server's reply is used as the download URL of the export file. When offline,
            // downloadSuccess stays false and none of the import runs, so onPostExecute reports
            // failure.
            if (isOnline(SyncDownloadfile.this)) {
                textFUrl = "http://app.example/exportsqlite_video_android.php?loginid=" + login_id;

                responseString = Glob.justRequest(textFUrl);

                System.out.println("text file " + responseString);

                downloadSuccess = downloadFile(responseString);
                status = String.valueOf(downloadSuccess);

                System.out.println("Response b=" + status);
            }


            if (downloadSuccess) {

                try {


                    value = "";
                    name = "";

                    ArrayList<String> tablename = new ArrayList<String>();
                    dbHelper = new UprofdbHelper(context);
                    // sqlite_master has one row per table, index, view and trigger. Column 2 is
                    // tbl_name, so an index repeats its table's name and that table is simply
                    // cleared twice.
                    db = dbHelper.getReadableDatabase();

                    String selectQuery = "SELECT * FROM sqlite_master";
                    Cursor cursor = db.rawQuery(selectQuery, null);
                    Log.d("Query...", "SELECT * FROM sqlite_master");

                    // looping through all rows and adding to list
                    if (cursor.moveToFirst()) {

                        do {

                            tablename.add(cursor.getString(2));

                        } while (cursor.moveToNext());
                        System.out.println("Data TableNameList===" + tablename.toString());
                    }
                    // the tables are emptied and refilled in one transaction: a failed import leaves them as they were
                    db.beginTransaction();
                    // Keeps the metadata and sequence tables and the listed tables across syncs.
                    // Every other table is emptied so the import replaces its rows.
                    for (int j = 0; j < tablename.size(); j++) {
                        name = tablename.get(j);
                        if (name.equalsIgnoreCase("android_metadata")) {
                        } else if (name.equalsIgnoreCase("profile")) {

                        } else if (name.equalsIgnoreCase("sqlite_sequence")) {

                        }else if (name.equalsIgnoreCase("logout")) {

                        }else if (name.equalsIgnoreCase("MailSent")) {

                        } else if (name.equalsIgnoreCase("tbldownloadCalls")) {

                        } else {

                            System.out.println("Table names  To be Deleted" + name);
                            String deleteStatement = "DELETE FROM " + name;
                            System.out.println("Delete Query" + deleteStatement);
                            db.execSQL(deleteStatement);

                        }
                    }

                    // Closes the dialog before parsing so the progress bar behind it can show the
                    // import.
                    pDialog.dismiss();
                    dataFile = getOutputMediaFile();

                    try {
                        // The byte length is the denominator. readLine strips line ends, so
                        // fullSize counts fewer characters and the bar can stop short of 100. For
                        // example, a 1000-byte file after lines totalling 250 characters posts
                        // "25".
                        long length = dataFile.length();
                        String text = "";
                        BufferedReader reader = null;

                        try {
                            reader = new BufferedReader(new FileReader(dataFile));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        long fullSize = 0;

                        String line = null;
                        name = "";

                        int inctNo = 1;
                        // Lines are appended to text with no separator until a record closes, and
                        // text is reset after each insert. A record may therefore span several
                        // lines.
                        while ((line = reader.readLine()) != null) {

                            fullSize += line.length();
                            publishProgress("" + (int) ((fullSize * 100) / length));
                            text += line;

                                // A record starts with "#_#<table>@_@" and ends with "@_@"
                                if (text.startsWith("#_#")) {
                                    // A header record that is still open waits for more lines. For
                                    // example, "#_#tblA@_@'1';'x'@_@" splits on "#_#" into "" and
                                    // "tblA@_@'1';'x'@_@". That splits on "@_@" into "tblA" and
                                    // "'1';'x'", with the trailing empty piece dropped, giving
                                    // INSERT INTO tblA VALUES('1','x');.
                                    if (text.endsWith("@_@")) {
                                        String[] mList1 = text.split("#_#");
                                        String[] mList2 = mList1[1].split("@_@");
                                        name = mList2[0];
                                        value = mList2[1];
                                        Log.d("Response String", value);
                                        // tblMember rows get an extra last column from inctNo. A
                                        // header record uses the current value without raising it,
                                        // e.g. 1 at the start.
                                        if (name.equals("tblMember")) {
                                            value = value.replaceAll(";", ",");
                                            value = value.concat("," + inctNo);
                                            String sql = "INSERT INTO " + name + " VALUES(" + value + ");";
                                            Log.d("Response String", sql);
                                            // Each insert opens a nested transaction marked
                                            // successful, so its row is kept only if the outer
                                            // import transaction is also marked successful.
                                            db.beginTransaction();
                                            db.execSQL(sql);
                                            db.setTransactionSuccessful();

                                        }
                                        else if (!value.endsWith("'N'") ||name.equals("tblMember")) {
                                            value = value.replaceAll(";", ",");
                                            String sql = "INSERT INTO " + name + " VALUES(" + value + ");";
                                            Log.d("Response String", sql);
                                            db.beginTransaction();
                                            db.execSQL(sql);
                                            db.setTransactionSuccessful();

                                        }
                                        else {
                                            value = value.replaceAll(";", ",");
                                            value  = value.concat(",''");
                                            String sql = "INSERT INTO " + name + " VALUES(" + value + ");";
                                            Log.d("Response String", sql);
                                            db.beginTransaction();
                                            db.execSQL(sql);
                                            db.setTransactionSuccessful();
                                        }
                                        db.endTransaction();
                                        text = "";

                                    }
                                } else {
                                    // A record with no header keeps the table name from the
                                    // previous record. It closes once a line ends with "@_@", and
                                    // everything before the first marker is its values.
                                    if (line.endsWith("@_@")) {
                                        String[] mList1 = text.split("@_@");
                                        value = mList1[0];
                                        if (name.equals("tblMember")) {
                                            // inctNo is raised before use, so after a header row
                                            // with 1, the following rows get 2, 3 and so on.
                                            inctNo = inctNo + 1;
                                            value = value.replaceAll(";", ",");
                                            value = value.concat("," + inctNo);
                                            String sql = "INSERT INTO " + name + " VALUES(" + value + ");";
                                            db.beginTransaction();
                                            db.execSQL(sql);
                                            db.setTransactionSuccessful();
                                        }
                                        else if (!value.endsWith("'N'") ||name.equals("tblMember")) {
                                            value = value.replaceAll(";", ",");
                                            String sql = "INSERT INTO " + name + " VALUES(" + value + ");";

                                            db.beginTransaction();
                                            db.execSQL(sql);
                                            db.setTransactionSuccessful();

                                        }
                                        else {
                                            value = value.replaceAll(";", ",");
                                            value  = value.concat(",''");
                                            String sql = "INSERT INTO " + name + " VALUES(" + value + ");";
                                            db.beginTransaction();
                                            db.execSQL(sql);
                                            db.setTransactionSuccessful();
                                        }
                                        db.endTransaction();
                                        text = "";

                                    }
                                }
                            }

                        // Reached only after the whole file is parsed. If anything threw, this is
                        // skipped, and the loop below ends the transaction unmarked, undoing both
                        // the deletes and the inserts.
                        db.setTransactionSuccessful();
                        complete = "yes";
                        reader.close();

                    } catch (Exception e) {
                        Log.d("Exception......", e.toString());
                    }
                    // ends the import's transaction, and a record's own one that an error left open
                    while (db.inTransaction()) {
                        db.endTransaction();
                    }

                } catch (Exception e) {
                    Log.d("Exception......", e.toString());

                }
            }
            // Only a failed download ("false") ends here early. onPostExecute still runs
            // afterwards and shows the failure toast.
            if (status != null && status.equalsIgnoreCase("false")) {
                pDialog.dismiss();

                finish();

            }

            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            super.onProgressUpdate(progress);
            // progress[0] is the whole-number percent string from doInBackground, e.g. "25", shown
            // as 25/100.
            progressbarsync.setProgress(Integer.parseInt(progress[0]));
            progresstextview.setText(progress[0] + "/100");

        }

        /**
         * After completing background task
         * Dismiss the progress dialog after the file was downloaded
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            pDialog.dismiss();

            // Only a complete import counts as success. An offline check, a failed download or any
            // parsing exception leads to the failure branch.
            if (complete != null && complete.equalsIgnoreCase("yes")) {
                File temp = removeMediaFile();
                // Deletes only entries directly inside the folder, abc.txt among them. File.delete
                // does nothing to a non-empty subfolder, so such folders remain.
                if (temp.isDirectory()) {
                    String[] children = temp.list();
                    for (int i = 0; i < children.length; i++) {
                        new File(temp, children[i]).delete();
                    }
                }
                Toast.makeText(SyncDownloadfile.this,"Syncing Data Successfully",Toast.LENGTH_SHORT).show();
                finish();
            }else{
                // Both branches finish the activity, so a retry means opening this screen again.
                Toast.makeText(SyncDownloadfile.this, "Syncing Data failed. Please try again.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }
}
