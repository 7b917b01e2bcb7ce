/*
 * Runs the sign-in screen: it checks the typed email and password, posts them to the login
 * endpoint in a background task, and when the reply contains "##" starts a second task. That
 * second task first pushes the previous user's flagged local rows to the server in three phases,
 * then wipes the local database and preferences and saves the new user's details from the login
 * reply. The two AsyncTasks share state through fields: response_Email_Password carries the login
 * reply between them, tblMemberId gathers member ids across the push phases, and logoutsuccess
 * records whether every phase sent its rows. A failed push stops the login before anything is
 * deleted; a completed one passes the new profile values on to LoginThread. While the activity is
 * resumed, a background thread polls connectivity and shows a toast when the network drops.
 */
package talvetec.com.newvideoproject;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.ProtocolException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * All form, profile and sync state lives in plain fields, so the UI handlers, both background
 * tasks and the helper methods they call read and write the same values; the order of AsyncTask
 * callbacks is what keeps those reads and writes apart.
 */
public class LoginActivity extends AppCompatActivity {
    EditText email, pass;
    Button login;
    /**
     * Set from the form on the click and set again, trimmed, in GetUserLogin.onPreExecute; the
     * trimmed copies are the ones posted.
     */
    String mail, pas;
    TextView versionTextView;
    /**
     * Id passed to showDialog and dismissDialog; onCreateDialog builds the progress spinner for
     * it.
     */
    public static final int progress_bar_type = 0;
    private ProgressDialog pDialog;
    /**
     * Profile values: getDetails fills them from the stored profile row, and DownloadFileFromURL
     * overwrites them from the login reply before saving them and passing them to LoginThread.
     * user_name starts as "" so that, when no stored profile was read, the push of a previous
     * user's data is skipped.
     */
    String user_name = "", logId, UserId, access, dccomp_id, dcid;
    /**
     * logoutFlag and rememberMeFlag start as "" so the equalsIgnoreCase checks on them still work
     * when getDetails finds no profile row.
     */
    String General_URL, LoginType, BALSFlag, password, logoutFlag = "", rememberMeFlag = "";
    String isLogin = "";
    /**
     * Raw login reply, written on GetUserLogin's background thread and read in its onPostExecute
     * and in DownloadFileFromURL, which splits it on "@@".
     */
    String response_Email_Password = null;
    /**
     * db is replaced every time a helper is opened; close() shuts whichever database db holds at
     * that moment, together with its helper.
     */
    SQLiteDatabase db, myDB = null;
    UprofdbHelper dbHelper;
    String mylastSyncDate = "";
    private Context context;
    CheckBox remember;
    /**
     * Local member ids gathered by phase 1 and by checkOutOthers; SignOut1 uses the whole list to
     * leave those members' rows out. The list is created only in phase 1 of DownloadFileFromURL,
     * so the later phases depend on that step having run.
     */
    ArrayList<String> tblMemberId;
    /**
     * rememberMe becomes "Y" when the box is ticked at a successful login and is passed to
     * LoginThread. Logincomplite is set to "Yes" only after the new user's details are saved, and
     * onPostExecute uses it to choose between opening LoginThread and showing the offline alert.
     */
    String rememberMe = "", Logincomplite = "";
    /**
     * True while every push phase of the previous user's data has sent its rows. It is set true
     * before phase 1, and any phase whose send fails or finds no connection clears it.
     */
    boolean logoutsuccess = false;
    public final Pattern EMAIL_ADDRESS_PATTERN = Pattern
            .compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}"
                    + "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+"
            );
    /**
     * Preference file that holds the saved profile values, the userId sent with every push, and
     * the "LastSynced" text that sets which changed rows get pushed.
     */
    public static final String PREFS_NAME = "MyUserId";
    TextView forgotPasswordTextView;
    List<NameValuePair> userData;
    /**
     * isCheckNetworkThreadActive keeps the polling loop running and stops a second poller from
     * starting while it is set. isNetworkAvaiableUIActive remembers the last reported state, so
     * the UI hears only about changes.
     */
    private boolean isCheckNetworkThreadActive,
            isNetworkAvaiableUIActive;
    private final static int NETWORK_CHECK_INTERVAL = 5000;//define Network Checking Interval
    private static final int PERMISSION_ALL = 0;
    private TextInputLayout inputLayoutName, inputLayoutEmail, inputLayoutPassword;
    /**
     * Wraps the base context with the Calligraphy wrapper before the activity uses it, so views
     * inflated here go through that library's font handling.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Restarts the connectivity poller that onPause stopped; when the flag is still set, as it is
     * straight after onCreate, no second thread is started.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startCheckNetwork();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        email = (EditText) findViewById(R.id.userName);
        pass = (EditText) findViewById(R.id.password);

        login = (Button) findViewById(R.id.submit);
        remember = (CheckBox) findViewById(R.id.rememberMe);
        inputLayoutEmail = (TextInputLayout) findViewById(R.id.input_layout_email);
        inputLayoutPassword = (TextInputLayout) findViewById(R.id.input_layout_password);

        email.addTextChangedListener(new  MyTextWatcher(email));
        pass.addTextChangedListener(new  MyTextWatcher(pass));
        // Combining the password variation with the text class makes the field mask what is typed.
        pass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        // context must be assigned before startCheckNetwork runs, because the polling thread's
        // isConnected and the tasks' isOnline calls all read it.
        context = getApplicationContext();

        startCheckNetwork();

        Intent in = getIntent();

        // The launching intent must carry a "value" extra. Any value other than "blank" (case
        // ignored) loads the stored profile, and that profile also decides whether a previous
        // user's data is pushed at the next login.
        if (!in.getStringExtra("value").equalsIgnoreCase("blank")){
            getDetails();
        }

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mail = email.getText().toString();
                pas = pass.getText().toString();
                // The checks run in a fixed order and the first match wins: both blank, then
                // password blank, then email blank. Because of trim, input made only of spaces
                // counts as blank. Only when both fields are filled is the email format checked
                // and the login started.
                if (mail.trim().length() == 0 && pas.trim().length() == 0) {
                    Snackbar snackbar = Snackbar
                            .make(v, "Please Enter Details.", Snackbar.LENGTH_LONG);
                    snackbar.setActionTextColor(Color.RED);
                    // The empty action only gives the snackbar a red Dismiss button; tapping it
                    // closes the snackbar.
                    snackbar.setAction("Dismiss", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    snackbar.show();
                }
                else if (pas.trim().length() == 0) {

                    Snackbar snackbar = Snackbar
                            .make(v, "Please Enter Password.", Snackbar.LENGTH_LONG);
                    snackbar.setActionTextColor(Color.RED);
                    snackbar.setAction("Dismiss", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    snackbar.show();

                }
                else if (mail.trim().length() == 0) {
                    Snackbar snackbar = Snackbar
                            .make(v, "Please Enter Email.", Snackbar.LENGTH_LONG);
                    snackbar.setActionTextColor(Color.RED);
                    snackbar.setAction("Dismiss", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    snackbar.show();

                }


                else {
                    if (mail.trim().length() != 0) {
                        // checkMail tests the untrimmed text, so leading or trailing spaces make
                        // an otherwise valid address fail.
                        if (checkMail(mail))
                        {
                            try {
                                // GetUserLoginId starts the request only when a network is
                                // connected; otherwise it shows a toast asking for a connection.
                                GetUserLoginId();
                            } catch (ProtocolException e) {
                                e.printStackTrace();
                            }

                        }
                        else {
                            Snackbar snackbar = Snackbar
                                    .make(v, "Please Enter Valid Email Address.", Snackbar.LENGTH_LONG);
                            snackbar.setActionTextColor(Color.RED);
                            snackbar.setAction("Dismiss", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                            snackbar.show();
                        }

                    }

                }
            }
        });


        versionTextView = (TextView) findViewById(R.id.versionTextView);
        versionTextView.setText("V " + "1.15");


        forgotPasswordTextView = (TextView) findViewById(R.id.forgotPasswordTextView);
        forgotPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentForgotPassword=new Intent(LoginActivity.this, Forgot_Password.class);
                startActivity(intentForgotPassword);
            }
        });
    }

    /**
     * Builds a dialog from the forgot-password layout that can't be dismissed by touching outside
     * it. Send trims the address and passes it to sendPopup only if it is non-empty and passes
     * checkMail; an empty or malformed address gets the same toast.
     */
    private void alertShow() {


        TypedValue tv = new TypedValue();

        getTheme().resolveAttribute(android.R.attr.alertDialogIcon, tv, true);

        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.layout_forgot_password_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setView(promptsView);

        final EditText etUserinput = (EditText)promptsView.findViewById(R.id.editTextDialogUserInput);

        builder.setCancelable(false)
                .setTitle("Enter Information")
                .setMessage("Enter your registered email address to receive password.")
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String emailAddress= etUserinput.getText().toString().trim();

                        if (emailAddress.length() == 0) {
                            sendAgainPopup();
                        }
                        else
                        {
                            if (checkMail(emailAddress)) {
                                sendPopup(emailAddress);
                            }
                            else {
                                sendAgainPopup();
                            }

                        }
                    }
                })
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();


    }

    private void sendAgainPopup() {
        Toast.makeText(getApplicationContext(), "Please provide Email Address", Toast.LENGTH_SHORT) .show();

    }

    /**
     * Posts the address as the "email" field. The success dialog is shown only when the reply
     * equals "success" ignoring case; any other reply, including the empty string left by a
     * ProtocolException, shows the not-found dialog.
     */
    private void sendPopup(String emailAddress) {

        String result="";

        List<NameValuePair> postData=new ArrayList<NameValuePair>();
        postData.add(new  BasicNameValuePair("email",emailAddress));

        try {
            result = Glob.serverRequest("http://www.app.videoportal.example/forgot_password_mobile.php?", postData);
        } catch (ProtocolException e) {
            e.printStackTrace();
        }

        if (result.equalsIgnoreCase("success")) {

            alertShowPositive();
        }
        else
            alertShowNegative();

    }

    /**
     * One-button dialog with the not-found message; Ok only cancels it.
     */
    private void alertShowNegative() {

        final Dialog dialog = new Dialog(LoginActivity.this,R.style.FullHeightDialog);
        dialog.setContentView(R.layout.custom_alert_with_ok);

        Button ok_btn = (Button) dialog
                .findViewById(R.id.ok);
        TextView showMessage = (TextView) dialog
                .findViewById(R.id.alertMessage);
        showMessage.setText("Email Address not found.");
        ok_btn.setText("Ok");
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });
        dialog.show();
    }

    /**
     * Same layout and behaviour as alertShowNegative, but with the success message.
     */
    private void alertShowPositive() {
        final Dialog dialog = new Dialog(LoginActivity.this,R.style.FullHeightDialog);
        dialog.setContentView(R.layout.custom_alert_with_ok);

        Button ok_btn = (Button) dialog
                .findViewById(R.id.ok);
        TextView showMessage = (TextView) dialog
                .findViewById(R.id.alertMessage);
        showMessage.setText("Your password has been sent to your Email Address.");
        ok_btn.setText("Ok");
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();



            }
        });
        dialog.show();


    }

    /**
     * Both orientation cases do nothing; the activity only passes the change on to the superclass.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int orientation = newConfig.orientation;

        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:

                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
        }
    }

    /**
     * Back finishes the activity and moves its task to the background; the key event is then still
     * passed to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            moveTaskToBack(true);
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Reads the profile row with id=1 and takes columns 1 to 13 by position, so the table's column
     * order must match these indices. When the cursor is empty, the fields keep their defaults.
     * When rememberMeFlag is "Y", the stored user name and password are put into the form and the
     * box is ticked.
     */
    private void getDetails() {
        dbHelper = new UprofdbHelper(getBaseContext());
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM profile where id=1", null);
        if (cursor.getCount() > 0) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        user_name = cursor.getString(1);
                        UserId = cursor.getString(2);
                        access = cursor.getString(3);
                        dccomp_id = cursor.getString(4);
                        dcid = cursor.getString(5);
                        General_URL = cursor.getString(6);
                        logId = cursor.getString(7);
                        LoginType = cursor.getString(8);
                        BALSFlag = cursor.getString(9);
                        password = cursor.getString(10);
                        logoutFlag = cursor.getString(11);
                        rememberMeFlag = cursor.getString(12);
                        isLogin = cursor.getString(13);

                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {

                cursor.close();

            }
            // close() runs only when a row was found, because it sits inside the count check.
            close();
        }
        if (rememberMeFlag.equalsIgnoreCase("Y")) {
            email.setText(user_name);
            pass.setText(password);
            remember.setChecked(true);
        }

    }

    /**
     * Uses isOnline, which accepts any connected network, as the gate before GetUserLogin is
     * started.
     */
    public void GetUserLoginId() throws ProtocolException {
        if (isOnline(context)) {
            new GetUserLogin().execute();
        } else {
            Toast.makeText(context, "Please connect to Internet.",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * First stage of login: it shows the spinner, posts the trimmed credentials, and uses the
     * reply to decide whether to continue with DownloadFileFromURL. The spinner stays up across
     * both tasks, and whichever branch ends the flow dismisses it.
     */
    class GetUserLogin extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The first time, showDialog calls onCreateDialog for progress_bar_type, and that call
            // creates pDialog.
            showDialog(progress_bar_type);
            mail = email.getText().toString().trim();
            pas = pass.getText().toString().trim();
        }

        /**
         * The form's email text is posted under the field name user_name, next to password; a
         * ProtocolException leaves an empty reply.
         */
        @Override
        protected String doInBackground(String... args) {
            try {
                userData = new ArrayList<>(2);
                userData.add(new BasicNameValuePair("user_name", mail));
                userData.add(new BasicNameValuePair("password", pas));
                response_Email_Password = Glob.serverRequest("http://www.app.videoportal.example/m.getLoginDetails.php", userData);
                // The response carries the user's password, so only its arrival is logged
                System.out.println("Response of first LoginRequest received");
            } catch (ProtocolException e) {
                e.printStackTrace();
                // An empty reply falls through to the last branch of onPostExecute, which reports
                // a poor connection.
                response_Email_Password = "";
            }

            return null;
        }

        /**
         * Runs only when publishProgress is called; progress[0] must be a whole number for
         * parseInt.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * A reply containing "##" is taken as an accepted login, and DownloadFileFromURL parses
         * the details inside it later. "wrong", matched with exact case, is a rejection. "TimeOUT"
         * and any other text are both treated as a connection problem.
         */
        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(String result) {

            if (response_Email_Password.contains("##")) {
                if (isOnline(context)) {
                    new DownloadFileFromURL().execute();
                } else {
                    dismissDialog(progress_bar_type);
                    Toast.makeText(LoginActivity.this,
                            "Please connect to Internet.", Toast.LENGTH_LONG)
                            .show();
                }
            } else if (response_Email_Password.equals("wrong")) {
                // The spinner stays up until the user taps Ok in this alert, whose handler
                // dismisses it.
                alertUserNotValid();
            } else if (response_Email_Password.equalsIgnoreCase("TimeOUT")) {
                dismissDialog(progress_bar_type);
                Toast.makeText(LoginActivity.this, "Poor internet connection.",
                        Toast.LENGTH_LONG).show();

            } else {
                dismissDialog(progress_bar_type);
                Toast.makeText(LoginActivity.this, "Poor internet connection.",
                        Toast.LENGTH_LONG).show();

            }

        }

    }

    /**
     * Second stage, on a background thread: it pushes the previous user's unsent rows (phase 1
     * here, then checkOutOthers and SignOut1). Only if that push succeeded, or was not needed,
     * does it wipe the local database and preferences and store the new user's details from the
     * login reply.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... f_url) {
            // Set when pending local data of the previous user was pushed to the server first
            boolean syncedLocalData = false;
            // The push runs only when a stored profile was read (user_name not empty) and its
            // logout flag is not "Y".
            if (!logoutFlag.equalsIgnoreCase("Y")) {
                if (!user_name.equalsIgnoreCase("")) {
                    syncedLocalData = true;
                    // each phase of the push that fails to send its rows clears it
                    logoutsuccess = true;

                    // mylastSyncDate is only logged here; checkOutOthers reads "LastSynced" again
                    // on its own.
                    mylastSyncDate = getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("LastSynced", null);
                    Log.d("Dcomp id", mylastSyncDate);
                    ArrayList<String> tblNamelist = null;
                    try {
                        tblNamelist = new ArrayList<String>();
                        dbHelper = new UprofdbHelper(context);
                        db = dbHelper.getReadableDatabase();
                        // Column 2 of sqlite_master is tbl_name, so the list holds the table that
                        // each schema entry belongs to.
                        String selectQuery = "SELECT * FROM sqlite_master";
                        Cursor c = db.rawQuery(selectQuery, null);
                        Log.d("Query...", selectQuery);
                        if (c.moveToFirst()) {

                            do {
                                tblNamelist.add(c.getString(2));

                            } while (c.moveToNext());
                            Log.d("Data tblNamelist......", tblNamelist.toString());
                        }
                    } catch (Exception e) {
                        Log.d("Exception......", e.toString());
                    }
                    ArrayList<String> tblLocalMemberId = null;
                    String str_Post = "";
                    try {
                        tblMemberId = new ArrayList<String>();
                        tblLocalMemberId = new ArrayList<String>();
                        dbHelper = new UprofdbHelper(context);
                        db = dbHelper.getReadableDatabase();

                        // Phase 1 takes the tblMember rows chosen by this filter on ipadFlag and
                        // on a MemberId that is null, zero or the text null in either case.
                        String selectQuery = "SELECT * FROM tblMember where ipadFlag='Y' AND MemberId is null OR MemberId = 0 OR MemberId='null' OR MemberId='NULL'";


                        Cursor c = db.rawQuery(selectQuery, null);
                        Log.d("Query...", selectQuery);
                        int columnCount = c.getColumnCount();
                        Log.d("Column Count", new Integer(columnCount).toString());
                        String iMemberId = "";
                        if (c.moveToFirst()) {
                            do {
                                String str = "";
                                // The last column of each row is taken as the local member id: it
                                // goes into both id lists and, quoted, becomes iMemberId. Every
                                // other column is wrapped in single quotes with inner quotes
                                // doubled, and null or the text "null" becomes ''. Example: the
                                // row ("O'Neil", null, 7) gives str "'O''Neil','',", and iMemberId
                                // "'7'".
                                for (int i = 0; i < columnCount; i++) {
                                    String currentCol = c.getString(i);
                                    if (i == columnCount - 1) {
                                        tblLocalMemberId.add(currentCol);
                                        tblMemberId.add(currentCol);
                                        iMemberId = "'" + currentCol + "'";
                                    } else
                                        str += "'" + (currentCol == null || currentCol.equals("null") ? "" : currentCol.replace("'", "''")) + "',";
                                }
                                // Drops the trailing comma, so the example above becomes
                                // 'O''Neil',''.
                                String datapassing = str.substring(0, str.length() - 1);
                                Log.d("Data str......", str);
                                // Format of parameter to be passed to Server
                                String iPadValuePost = "@@" + iMemberId + "@@" + datapassing;
                                // The member record is therefore "#_#tblMember@@'7'@@'O''Neil',''"
                                // in the example.
                                String iPadTableNamePost = "#_#tblMember" + iPadValuePost;
                                String iPadValueOther = "";
                                int otherTableCount = 0;
                                // Query Execution for all other request table for present Member Id
                                for (int i = 0; i < tblNamelist.size(); i++) {
                                    // Every other table is searched for this member's rows flagged
                                    // ipadFlag='Y'; the quoted iMemberId is written straight into
                                    // the SQL text.
                                    if (!tblNamelist.get(i).contains("tblMember")) {
                                        try {
                                            String selectSecondQuery = "SELECT COUNT(*) FROM " + tblNamelist.get(i) + " where ipadFlag='Y' AND iMemberId=" + iMemberId;
                                            dbHelper = new UprofdbHelper(context);
                                            db = dbHelper.getReadableDatabase();
                                            Cursor secondCursor = db.rawQuery(selectSecondQuery, null);
                                            // If this query throws, otherTableCount keeps the
                                            // value from the previous table.
                                            otherTableCount = secondCursor.getCount();
                                        } catch (Exception e) {
                                            Log.d("Exception......", e.toString());
                                        }
                                        if (otherTableCount > 0) {
                                            String selectThirdQuery = "SELECT * FROM " + tblNamelist.get(i) + " where iMemberId=" + iMemberId + " AND ipadFlag='Y'";
                                            try {
                                                dbHelper = new UprofdbHelper(context);
                                                db = dbHelper.getReadableDatabase();
                                                Cursor secondCursor = db.rawQuery(selectThirdQuery, null);
                                                int otherColumnCount = secondCursor.getColumnCount();
                                                Log.d("Query...", selectThirdQuery);
                                                if (secondCursor.moveToFirst()) {

                                                    do {
                                                        String newStr = "";
                                                        for (int index = 0; index < otherColumnCount; index++) {
                                                            // Each row of the other table is appended as
                                                            // "@_@table@@'v1','v2'", using the same quoting and
                                                            // null rule as the member row.
                                                            newStr += "'" + (secondCursor.getString(index) == null || secondCursor.getString(index).equals("null") ? "" : secondCursor.getString(index).replace("'", "''")) + "',";
                                                            Log.d("str......", str);
                                                        }
                                                        String datapassing1 = newStr.substring(0, newStr.length() - 1);
                                                        iPadValueOther += "@_@" + tblNamelist.get(i) + "@@" + datapassing1;
                                                        Log.d("Data iPadValueOther..", iPadValueOther);

                                                    } while (secondCursor.moveToNext());
                                                }

                                            } catch (Exception e) {
                                                Log.d("Exception......", e.toString());
                                            }

                                        }


                                    }
                                }
                                Log.d("DataNew iPadValueOther.", str_Post);
                                // Each member adds its tblMember record followed by all of its
                                // other-table records, so the payload runs member, children,
                                // member, children.
                                str_Post = str_Post + iPadTableNamePost + iPadValueOther;
                            } while (c.moveToNext());
                        }
                        close();
                    } catch (Exception e) {
                        Log.d("Exception......", e.toString());
                    }
                    Log.d("final String To Post.", str_Post);
                    // Sending needs a non-empty payload and a connection. No connection clears
                    // logoutsuccess, while an empty payload leaves it as it was set above.
                    if ((!str_Post.contains("null")
                                || !str_Post.contains("NULL")) && str_Post.length() != 0) {
                        if (isOnline(context)) {
                            // The login id sent is the userId saved in preferences by the previous
                            // login, so the rows are posted under that user.
                            String dcompid = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("userId", null);
                            Log.d("Dcomp id", dcompid);
                            List<NameValuePair> postData = new ArrayList<>(2);
                            postData.add(new BasicNameValuePair("ipadData", str_Post));
                            postData.add(new BasicNameValuePair("loginid", dcompid));
                            String response;
                            try {
                                response = Glob.serverRequest("http://hr-sync.example/company/" + "getIpadLogoutData_android.php?", postData);
                            } catch (ProtocolException e) {
                                e.printStackTrace();
                                response = "";
                            }
                            Log.d("Logout Response1.. ", response);
                            // Any reply that is non-empty and not "TimeOUT" counts as sent. The
                            // reply is split on "#_#", and each part after the first is run as an
                            // SQL statement on the local database; part 0 is whatever came before
                            // the first marker, for example "" when the reply starts with "#_#".
                            if ((response.length() != 0) && (!response.equalsIgnoreCase("TimeOUT"))) {
                                logoutsuccess = true;
                                String str_list[] = response.split("#_#");
                                List<String> allQuery = Arrays.asList(str_list);
                                Log.d("Update query...", allQuery.toString());
                                String sql = "";
                                for (int i = 1; i < allQuery.size(); i++) {
                                    sql = str_list[i];
                                    dbHelper = new UprofdbHelper(context);
                                    db = dbHelper.getReadableDatabase();
                                    SQLiteStatement statement = db.compileStatement(sql);
                                    statement.execute();
                                    close();
                                }
                            } else {
                                logoutsuccess = false;
                            }

                        } else {
                            logoutsuccess = false;
                        }
                    }
                    Log.d("tblLocalMemberId", tblLocalMemberId.toString());

                    try {
                        // Phases 2 and 3 run whatever phase 1's outcome was; they can only keep or
                        // clear the flag that phase 1 left.
                        checkOutOthers(tblLocalMemberId);
                    } catch (ProtocolException e) {
                        e.printStackTrace();
                        logoutsuccess = false;
                    }

                }
            }

            // the previous user's changes could not all be sent: they stay, with the database, and this login stops
            if (syncedLocalData && !logoutsuccess) {
                return null;
            }

            // The timestamp is formatted as "MMM dd, yyyy hh:mm" in the America/Denver zone and
            // saved below with the prefix "Last Synced: ". At the next push, checkOutOthers strips
            // that prefix and parses the rest.
            Calendar c = Calendar.getInstance();
            System.out.println("Current time =&gt; " + c.getTime());

            SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy hh:mm");
            df.setTimeZone(TimeZone.getTimeZone("America/Denver"));
            String formattedDate = df.format(c.getTime());
            Log.d("LAst Sync Date", formattedDate);

            try {
                // Deleting the database and clearing these preference files removes all of the
                // previous user's local data, which is why the early return above has to stop the
                // login whenever their push failed.
                context.deleteDatabase(UprofdbHelper.DATABASE_NAME);
                Log.d("DataBase deleted", "Database Deleted");
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
                context.getSharedPreferences("AllBUSSFOLLOUPARR", Context.MODE_PRIVATE).edit().clear().commit();
                context.getSharedPreferences("AllCBAARR", Context.MODE_PRIVATE).edit().clear().commit();
                context.getSharedPreferences("AllDripCall", Context.MODE_PRIVATE).edit().clear().commit();
                context.getSharedPreferences("AllGenBizPlanARR", Context.MODE_PRIVATE).edit().clear().commit();
                context.getSharedPreferences("AllSOIARR", Context.MODE_PRIVATE).edit().clear().commit();
                context.getSharedPreferences("AllTMAARR", Context.MODE_PRIVATE).edit().clear().commit();
                context.getSharedPreferences("BussFollowUpArrToRemove", Context.MODE_PRIVATE).edit().clear().commit();
                context.getSharedPreferences("CBAArrToRemove", Context.MODE_PRIVATE).edit().clear().commit();
                context.getSharedPreferences("DripCallArrToRemove", Context.MODE_PRIVATE).edit().clear().commit();
                context.getSharedPreferences("GenBizPlanArrToRemove", Context.MODE_PRIVATE).edit().clear().commit();
                context.getSharedPreferences("SOIArrToRemove", Context.MODE_PRIVATE).edit().clear().commit();
                context.getSharedPreferences("TMAArrToRemove", Context.MODE_PRIVATE).edit().clear().commit();
                Log.d("SharedPrefrence deleted", "Shared Prefrence Remove");

                // The login reply must split on "@@" into at least eleven parts: part 0 is
                // ignored, and parts 1 to 10 become the profile values in this order. For
                // "X@@a@@b@@c@@d@@e@@f@@g@@h@@i@@j", user_name is "a" and password is "j".
                String[] values = response_Email_Password.split("@@");
                user_name = values[1];
                UserId = values[2];
                access = values[3];
                dccomp_id = values[4];
                dcid = values[5];
                General_URL = values[6];
                logId = values[7];
                LoginType = values[8];
                BALSFlag = values[9];
                password = values[10];
                // The preferences were cleared above, so the editor starts from an empty file.
                // LastSynced is set to now, which becomes the lower date bound that checkOutOthers
                // and SignOut1 use at the next push.
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("user_name", user_name);
                editor.putString("userId", UserId);
                editor.putString("access", access);
                editor.putString("dccomp_id", dccomp_id);
                editor.putString("dcid", dcid);
                editor.putString("General_URL", General_URL);
                editor.putString("logId", logId);
                editor.putString("LoginType", LoginType);
                editor.putString("BALSFlag", BALSFlag);
                editor.putString("password", password);
                editor.putString("LastSynced", "Last Synced: "
                        + formattedDate);
                if (!syncedLocalData) {
                    Log.d("My User Id-------------", UserId);
                    Log.d("My mylastSyncDate---", formattedDate);
                }
                editor.commit();
                if (remember.isChecked()) {
                    rememberMe();
                }
                if (syncedLocalData) {
                    db.close();
                }
                // Set last, so onPostExecute opens LoginThread only when every step above has
                // completed.
                Logincomplite = "Yes";
            } catch (NumberFormatException e) {
                Toast.makeText(LoginActivity.this, "Unexpected Response", Toast.LENGTH_SHORT).show();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * A path that returned early or caught a NumberFormatException leaves Logincomplite unset;
         * the user then sees the connection alert, and the spinner is dismissed.
         */
        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(String result) {
            if (Logincomplite.equalsIgnoreCase("Yes")) {
                dismissDialog(progress_bar_type);
                // Passes the freshly parsed profile values and the remember-me choice to
                // LoginThread, then finishes this activity so that Back does not return to the
                // login form.
                Intent i = new Intent(LoginActivity.this, LoginThread.class);
                i.putExtra("UserId", UserId);
                i.putExtra("user_name", user_name);
                i.putExtra("access", access);
                i.putExtra("dccomp_id", dccomp_id);
                i.putExtra("dcid", dcid);
                i.putExtra("General_URL", General_URL);
                i.putExtra("logId", logId);
                i.putExtra("LoginType", LoginType);
                i.putExtra("BALSFlag", BALSFlag);
                i.putExtra("password", password);
                i.putExtra("rememberMe", rememberMe);
                startActivity(i);
                finish();
            } else {
                dismissDialog(progress_bar_type);
                android.support.v7.app.AlertDialog.Builder alertbuilder = new android.support.v7.app.AlertDialog.Builder(LoginActivity.this);
                alertbuilder.setMessage("Please connect to Internet.");
                alertbuilder.setCancelable(false);
                alertbuilder.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
                alertbuilder.show();

            }

        }
    }

    /**
     * Phase 2: it pushes flagged tblMember rows changed on or after the last sync date, leaving
     * out the members phase 1 already sent, together with each member's flagged rows in the other
     * tables, to the same endpoint as phase 1. It then calls SignOut1 for phase 3, unless the send
     * threw.
     */
    private void checkOutOthers(ArrayList<String> memberToBeExcluded) throws ProtocolException {

        // Turns the id list into an SQL list through its toString: ["5", "9"] becomes "(5, 9)",
        // and an empty list becomes "()". The ids are not quoted.
        String str_IdToBeExcluded = memberToBeExcluded.toString().replace("[", "(").replace("]", ")");
        Log.d("String..", str_IdToBeExcluded);
        // LastSynced is stored as "Last Synced: " followed by "MMM dd, yyyy hh:mm". The prefix is
        // stripped and the date is reformatted as yyyy-MM-dd, which is bound to the ? in the date
        // filters below.
        String storeSyncDate = getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("LastSynced", null);
        Log.d("storeSyncDate id", storeSyncDate);
        String date2 = null;
        if (!storeSyncDate.equalsIgnoreCase(null)) {
            storeSyncDate = storeSyncDate.replace("Last Synced: ", "");
            SimpleDateFormat format_SyncDate = new SimpleDateFormat("MMM dd, yyyy hh:mm");
            Date date = null;
            try {
                date = format_SyncDate.parse(storeSyncDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat myDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            date2 = myDateFormat.format(date);

        }

        // SHOW DATABASE
        Log.d("Query Edit Note List View....", "SELECT * FROM sqlite_master");

        ArrayList<String> tblNamelist = null;
        try {
            tblNamelist = new ArrayList<String>();
            dbHelper = new UprofdbHelper(context);
            db = dbHelper.getReadableDatabase();
            String selectQuery = "SELECT * FROM sqlite_master";
            Cursor c = db.rawQuery(selectQuery, null);
            Log.d("Query...", selectQuery);
            if (c.moveToFirst()) {

                do {
                    tblNamelist.add(c.getString(2));
                } while (c.moveToNext());
                Log.d("Data tblNamelist......", tblNamelist.toString());
            }
            close();
        } catch (Exception e) {
            Log.d("Exception......", e.toString());
        }

        ArrayList<String> tblLocalMemberId = null;
        String str_Post = "";
        try {
            tblLocalMemberId = new ArrayList<String>();

            // The ? is bound to date2, so only rows with LastModified on or after that day are
            // taken. The exclusion list and the MemberId tests keep out phase 1's members and
            // members without a server id.
            String selectQuery = "SELECT * FROM tblMember where ipadFlag='Y' AND LastModified >= ? AND iMemberId not in " + str_IdToBeExcluded
                    + " AND MemberId is not NULL AND MemberId != 0 AND MemberId !='null' AND MemberId !='NULL'";
            Log.d("Query Edit Note List View....", selectQuery);

            dbHelper = new UprofdbHelper(context);
            db = dbHelper.getReadableDatabase();

            Cursor cursor = db.rawQuery(selectQuery, new String[]{date2});
            Log.d("Query...", selectQuery);
            int columnCount = cursor.getColumnCount();
            Log.d("Column Count", new Integer(columnCount).toString());
            String iMemberId = "";
            if (cursor.moveToFirst()) {
                do {
                    String str = "";
                    for (int i = 0; i < columnCount; i++) {
                        String currentCol = cursor.getString(i);
                        if (i == columnCount - 1) {
                            tblLocalMemberId.add(currentCol);
                            tblMemberId.add(currentCol);
                            Log.d("tblLocalMemberId Post 2.....", tblLocalMemberId.toString());
                            iMemberId = "'" + currentCol + "'";
                            Log.d("iMemberId Post 2.....", iMemberId);
                        } else
                            str += "'" + (currentCol == null || currentCol.equals("null") ? "" : currentCol.replace("'", "''")) + "',";
                    }
                    String datapassing = str.substring(0, str.length() - 1);
                    Log.d("Data str......", str);
                    // Format of parameter to be passed to Server
                    String iPadValuePost = "@@" + iMemberId + "@@" + datapassing;
                    Log.d("Data New iPadValuePost......", iPadValuePost);
                    String iPadTableNamePost = "#_#tblMember" + iPadValuePost;
                    String iPadValueOther = "";
                    int otherTableCount = 0;
                    // Query Execution for all other request table for present Member Id
                    for (int i = 0; i < tblNamelist.size(); i++) {

                        String selectSecondQuery = "";
                        if (!tblNamelist.get(i).contains("tblMember")) {
                            // There are three query shapes. tblCMember rows are joined to
                            // tblMember on MemberId and filtered by JoinDate. tblRecurpattern
                            // takes every flagged row, not only this member's. All other tables
                            // take this member's flagged rows changed since date2. Because
                            // contains is used, any table whose name includes these texts follows
                            // the same branch.
                            if (tblNamelist.get(i).contains("tblCMember")) {
                                selectSecondQuery = "SELECT c.* FROM " + tblNamelist.get(i) + " c, tblMember m" +
                                        "  where c.ipadFlag='Y' AND c.JoinDate >= ? AND m.MemberId = c.MemberId AND c.iMemberId=" + iMemberId;
                            } else if (tblNamelist.get(i).contains("tblRecurpattern")) {
                                selectSecondQuery = "SELECT * FROM " + tblNamelist.get(i) + " where ipadFlag='Y' ";

                            } else {
                                selectSecondQuery = "SELECT * FROM " + tblNamelist.get(i) + " where iMemberId=" + iMemberId + " AND ipadFlag='Y' AND LastModified >= ?";
                            }

                            Log.d("Query Edit Note List View....", selectSecondQuery);
                            try {
                                dbHelper = new UprofdbHelper(context);
                                db = dbHelper.getReadableDatabase();
                                // date2 is bound only when the query text contains a ?, so the
                                // tblRecurpattern query runs with no arguments.
                                Cursor secondCursor = db.rawQuery(selectSecondQuery, selectSecondQuery.contains("?") ? new String[]{date2} : null);
                                otherTableCount = secondCursor.getCount();
                            } catch (Exception e) {
                                Log.d("Exception......", e.toString());
                            }
                            close();
                            Log.d("Second Request Table Count....", new Integer(otherTableCount).toString());
                            if (otherTableCount > 0) {
                                String selectThirdQuery = "";
                                if (tblNamelist.get(i).contains("tblCMember"))
                                    selectThirdQuery = "SELECT c.* FROM " + tblNamelist.get(i) + " c, tblMember m" +
                                            "  where c.ipadFlag='Y' AND c.JoinDate >= ? AND m.MemberId = c.MemberId AND c.iMemberId=" + iMemberId;
                                else if (tblNamelist.get(i).contains("tblRecurpattern")) {
                                    selectThirdQuery = "SELECT * FROM " + tblNamelist.get(i) + " where ipadFlag='Y' ";


                                } else {
                                    selectThirdQuery = "SELECT * FROM " + tblNamelist.get(i) + " where iMemberId=" + iMemberId + " AND ipadFlag='Y' AND LastModified >= ?";
                                }
                                try {
                                    dbHelper = new UprofdbHelper(context);
                                    db = dbHelper.getReadableDatabase();
                                    Cursor secondCursor = db.rawQuery(selectThirdQuery, selectThirdQuery.contains("?") ? new String[]{date2} : null);
                                    int otherColumnCount = secondCursor.getColumnCount();
                                    Log.d("Query...", selectThirdQuery);
                                    if (secondCursor.moveToFirst()) {

                                        do {
                                            String newStr = "";
                                            for (int index = 0; index < otherColumnCount; index++) {
                                                newStr += "'" + (secondCursor.getString(index) == null || secondCursor.getString(index).equals("null") ? "" : secondCursor.getString(index).replace("'", "''")) + "',";
                                                Log.d("newStr......", newStr);
                                            }
                                            String datapassing1 = newStr.substring(0, newStr.length() - 1);
                                            Log.d("Final Data str......", datapassing1);
                                            // Records use the same "@_@table@@values" form as in
                                            // phase 1.
                                            iPadValueOther += "@_@" + tblNamelist.get(i) + "@@" + datapassing1;
                                            Log.d("Data New iPadValueOther......", iPadValueOther);

                                        } while (secondCursor.moveToNext());
                                    }

                                    close();
                                } catch (Exception e) {
                                    Log.d("Exception......", e.toString());
                                }

                            }


                        }
                    }
                    str_Post = str_Post + iPadTableNamePost + iPadValueOther;
                } while (cursor.moveToNext());

            }
            close();
        } catch (Exception e) {
            Log.d("Exception......", e.toString());
        }
        Log.d("final String To Post2........", str_Post);
        // As in phase 1, sending needs a non-empty payload and a connection. A failed send or no
        // connection clears logoutsuccess, while having nothing to send leaves it unchanged.
        if (!str_Post.contains("null") || !str_Post.contains("NULL")) {
            Log.d("final String To Post2........", str_Post);
            if (str_Post.length() != 0) {
                if (isOnline(context)) {
                    String dcompid = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("userId", null);
                    Log.d("Dcomp id", dcompid);
                    List<NameValuePair> postData = new ArrayList<NameValuePair>();
                    postData.add(new BasicNameValuePair("ipadData", str_Post));
                    postData.add(new BasicNameValuePair("loginid", dcompid));
                    // Unlike phase 1, a ProtocolException here is not caught in this method. It
                    // reaches doInBackground, whose catch clears logoutsuccess and skips SignOut1.
                    String response = Glob.serverRequest("http://hr-sync.example/company/" +
                            "getIpadLogoutData_android.php?", postData);
                    Log.d("Logout Response2...................... ", response);
                    if ((response.length() != 0) && (!response.equalsIgnoreCase("TimeOUT"))) {
                        // sent; a failure of phase 1 stays
                        String str_list[] = response.split("#_#");
                        String sql = "";
                        // Each returned "#_#" part after the first is run locally, the same way as
                        // in phase 1.
                        for (int i = 1; i < str_list.length; i++) {
                            sql = str_list[i];
                            Log.d("Update Query...", sql);
                            dbHelper = new UprofdbHelper(context);
                            db = dbHelper.getReadableDatabase();
                            SQLiteStatement statement = db.compileStatement(sql);
                            Log.d("Update Query...", sql);
                            statement.execute();
                            close();
                            Log.d("Record Successfully Updated", "Inserted");
                        }

                    } else {
                        logoutsuccess = false;
                    }
                } else {
                    logoutsuccess = false;
                }
            }
        }
        // Phase 3 runs after either send branch, including when this phase failed, and relies on
        // tblMemberId holding the ids from phases 1 and 2.
        SignOut1();
    }

    /**
     * Phase 3: for each table other than tblMember that still has flagged rows outside the
     * collected member ids, it builds INSERT statements from those rows and posts them to a
     * separate endpoint. It then combines its own outcome with that of the earlier phases. If
     * every phase succeeded, it marks the profile logged out and records the sync time.
     */
    private void SignOut1() throws ProtocolException {
        String str_IdToBeExcluded = tblMemberId.toString().replace("[", "(").replace("]", ")");
        Log.d("String..", str_IdToBeExcluded);
        // SHOW DATABASE
        Log.d("Query Edit Note List View....", "SELECT * FROM sqlite_master");
        ArrayList<String> tblNamelist = null;
        try {
            tblNamelist = new ArrayList<String>();
            dbHelper = new UprofdbHelper(context);
            db = dbHelper.getReadableDatabase();
            String selectQuery = "SELECT * FROM sqlite_master";
            Cursor c = db.rawQuery(selectQuery, null);
            Log.d("Query...", selectQuery);
            if (c.moveToFirst()) {

                do {
                    String tblNameRaw = c.getString(2);
                    // Only the exact name tblMember is dropped (case ignored), so tables such as
                    // tblCMember stay in the list.
                    if (!tblNameRaw.equalsIgnoreCase("tblMember"))
                        tblNamelist.add(tblNameRaw);
                } while (c.moveToNext());
                Log.d("Data tblNamelist......", tblNamelist.toString());
            }
            close();
        } catch (Exception e) {
            Log.d("Exception......", e.toString());
        }
        // Query execution of all et eables and collect insert query
        String columnNames = "";
        String final_ColValue = "";
        String columnName = "";
        int count = 0;
        for (int i = 0; i < tblNamelist.size(); i++) {
            String selectSecondQuery = "";
            // When no ids were collected, the NOT IN clause is left out instead of being built
            // from an empty list.
            if (tblMemberId.size() == 0) {
                selectSecondQuery = "SELECT COUNT(*) FROM " + tblNamelist.get(i) + " where ipadFlag='Y'";
            } else
                selectSecondQuery = "SELECT COUNT(*) FROM " + tblNamelist.get(i) + " where ipadFlag='Y' AND iMemberId NOT IN " + str_IdToBeExcluded;
            try {
                dbHelper = new UprofdbHelper(context);
                db = dbHelper.getReadableDatabase();
                Cursor secondCursor = db.rawQuery(selectSecondQuery, null);
                count = secondCursor.getCount();
                close();
            } catch (Exception e) {
                Log.d("Exception......", e.toString());
            }
            Log.d("Third Request Table Count....", new Integer(count).toString());
            if (count > 0) {
                // Column 1 of table_info is the column name; names containing ipadFlag or
                // iMemberId are left out. For the columns id, title, ipadFlag and iMemberId,
                // columnNames becomes "id,title,".
                final String SQL_SELECT_INFO_ALL_COLUMNS = "PRAGMA table_info(" + tblNamelist.get(i) + ")";
                Log.d("Query Edit Note List View....", SQL_SELECT_INFO_ALL_COLUMNS);
                columnNames = "";

                try {
                    dbHelper = new UprofdbHelper(context);
                    db = dbHelper.getReadableDatabase();
                    Cursor fieldInfo = db.rawQuery(SQL_SELECT_INFO_ALL_COLUMNS, null);
                    Log.d("Query...", SQL_SELECT_INFO_ALL_COLUMNS);
                    if (fieldInfo.moveToFirst()) {
                        columnNames = "";
                        do {
                            columnName = fieldInfo.getString(1);
                            if (!columnName.contains("ipadFlag") && !columnName.contains("iMemberId"))
                                columnNames += columnName + ",";
                        } while (fieldInfo.moveToNext());
                    } else {
                        columnNames = "";
                    }
                    close();
                } catch (Exception e) {
                    Log.d("Exception......", e.toString());
                }

            } else {
                columnNames = "";
            }

            // Tables with no flagged rows, or whose column list could not be read, are skipped.
            if (columnNames.trim().length() != 0) {

                String storeSyncDate = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("LastSynced", null);
                Log.d("Dcomp id", storeSyncDate);
                // Rows are selected only when a LastSynced text is stored; its date is reformatted
                // as yyyy-MM-dd for the ? in the queries below.
                if (!storeSyncDate.contains("null") && storeSyncDate.length() != 0) {
                    storeSyncDate = storeSyncDate.replace("Last Synced: ", "");
                    Log.d("Date", storeSyncDate);
                    SimpleDateFormat format_SyncDate = new SimpleDateFormat("MMM dd,yyyy hh:mm");
                    Date date = null;
                    try {
                        date = format_SyncDate.parse(storeSyncDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat myDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String date2 = myDateFormat.format(date);
                    Log.d("F Date", date2);
                    String selectThirdQuery = "";
                    // The query shapes follow checkOutOthers but have no per-member filter:
                    // flagged tblCMember rows joined since date2, all flagged tblRecurpattern
                    // rows, and other tables' flagged rows changed since date2.
                    if (tblNamelist.get(i).contains("tblCMember")) {
                        selectThirdQuery = "SELECT c.* FROM " + tblNamelist.get(i) + " c, tblMember m" +
                                "  where c.ipadFlag='Y' AND c.JoinDate >= ? AND m.MemberId = c.MemberId ";
                    } else if (tblNamelist.get(i).contains("tblRecurpattern")) {
                        selectThirdQuery = "SELECT * FROM " + tblNamelist.get(i) + " where ipadFlag='Y' ";


                    } else {
                        selectThirdQuery = "SELECT * FROM " + tblNamelist.get(i) + " where ipadFlag='Y' AND LastModified >= ?";
                    }


                    try {
                        dbHelper = new UprofdbHelper(context);
                        db = dbHelper.getReadableDatabase();
                        Cursor secondCursor = db.rawQuery(selectThirdQuery, selectThirdQuery.contains("?") ? new String[]{date2} : null);
                        int columnCount = secondCursor.getColumnCount();
                        Log.d("Query...", selectThirdQuery);
                        if (secondCursor.moveToFirst()) {
                            do {
                                String str = "";
                                // Values are taken from every result column except the last two,
                                // quoted as in the earlier phases, and paired with columnNames.
                                // The pairing lines up only when ipadFlag and iMemberId are the
                                // table's last two columns.
                                for (int index = 0; index < (columnCount - 2); index++) {
                                    str += "'" + (secondCursor.getString(index) == null || secondCursor.getString(index).equals("null") ? "" : secondCursor.getString(index).replace("'", "''")) + "',";
                                    Log.d("str......", str);
                                }
                                String columnList = columnNames.substring(0, columnNames.length() - 1);
                                str = str.substring(0, str.length() - 1);
                                // Each row becomes one statement prefixed with "#_#", for example
                                // "#_#INSERT INTO tblNote (id,title) VALUES ('3','Hi')".
                                final_ColValue += ("#_#INSERT INTO " + tblNamelist.get(i) + " (" + columnList + ") VALUES (" + str + ")");
                            } while (secondCursor.moveToNext());
                        }
                        close();
                    } catch (Exception e) {
                        Log.d("Exception......", e.toString());
                    }
                    Log.d("final String To Post3........", final_ColValue);
                }

            }
        }

        Log.d("Final send data....", final_ColValue);
        String secondStringResponse = "";
        // Nothing is sent when no table produced a statement; being offline with statements
        // pending leaves secondStringResponse empty.
        if (final_ColValue.trim().length() != 0) {
            if (isOnline(context)) {
                String dcompid = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("userId", null);
                Log.d("Dcomp id", dcompid);
                List<NameValuePair> list1 = new ArrayList<NameValuePair>();
                list1.add(new BasicNameValuePair("ipadData", final_ColValue));
                list1.add(new BasicNameValuePair("loginid", dcompid));
                secondStringResponse = Glob.serverRequest("http://hr-sync.example/company/" +
                        "get_trrIpad_data_android.php?", list1);
                Log.d("Logout Response 3...................... ", secondStringResponse);

            }
        }
        // what phases 1 and 2 left: true unless one of them failed to send its rows
        boolean earlierPhasesSent = logoutsuccess;
        // Case by case: statements sent with a real reply keep the earlier result. Statements
        // pending with an empty reply or "TimeOUT" set it false. With nothing to send and no
        // reply, the first test sets false, and the next check then restores the earlier result.
        if ((secondStringResponse.trim().length() != 0) && (final_ColValue.trim().length() != 0) && (!secondStringResponse.equalsIgnoreCase("TimeOUT"))) {
            logoutsuccess = earlierPhasesSent;

        } else {
            logoutsuccess = false;
        }
        if ((secondStringResponse.trim().length() == 0) && (final_ColValue.trim().length() == 0)) {
            logoutsuccess = earlierPhasesSent;
        }
        // Runs only when every phase sent its rows or had nothing to send; it sets logOutFlag to
        // 'Y' on the profile row with id=1.
        if (logoutsuccess) {
            dbHelper = new UprofdbHelper(context);
            db = dbHelper.getReadableDatabase();
            String sqlquery = "UPDATE profile SET logOutFlag= 'Y' WHERE id=1";
            SQLiteStatement statement = db.compileStatement(sqlquery);
            Log.d("Update Query...", sqlquery);
            statement.execute();
            Log.d("Record Successfully Updated", "Inserted");
            close();

        }

        // a failed push keeps the last-sync date, so that the next try selects the same rows
        if (logoutsuccess) {
            logoutSuccess();
        }
    }


    /**
     * Drops the logout table that poorInternet creates, then records the current time as the new
     * LastSynced, in the same format and zone that DownloadFileFromURL uses.
     */
    private void logoutSuccess() {
        dbHelper = new UprofdbHelper(context);
        db = dbHelper.getReadableDatabase();
        String sql = "DROP TABLE IF EXISTS logout";
        SQLiteStatement statement = db.compileStatement(sql);
        Log.d("Drop Query...", sql);
        statement.execute();
        Log.d("Log out Tablr drop successfully", "Inserted");
        close();

        //Getting time stamp when sync was last performed
        Calendar c = Calendar.getInstance();
        System.out.println("Current time =&gt; " + c.getTime());

        SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy hh:mm");
        df.setTimeZone(TimeZone.getTimeZone("America/Denver"));
        String formattedDate = df.format(c.getTime());
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("LastSynced", "Last Synced: "
                + formattedDate);
        editor.commit();
        Log.d("Last Sync Date....", formattedDate);
        Log.d("Log Out Completed..", "Completed");
    }


    /**
     * Shown for a "wrong" reply; tapping Ok dismisses both this alert and the progress spinner
     * that GetUserLogin left open.
     */
    public void alertUserNotValid() {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage("Invalid Username or Password");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog(progress_bar_type);

                    }
                });


        builder.show();

    }


    /**
     * Offline fallback: when the trimmed user name and password typed in match the stored ones
     * (case ignored), it adds a logout entry "Y" to a table created on demand and lets the user go
     * on with local data through cannotGetNewRecord; otherwise only an alert is shown. Both alerts
     * dismiss the spinner on Ok, so the spinner must already have been shown through showDialog.
     */
    public void poorInternet() {

        if (email.getText().toString().trim().equalsIgnoreCase(user_name) && pass.getText().toString().trim().equalsIgnoreCase(password)) {
            dbHelper = new UprofdbHelper(getBaseContext());
            db = dbHelper.getReadableDatabase();
            db.execSQL("CREATE TABLE IF NOT EXISTS logout(id INTEGER PRIMARY KEY AUTOINCREMENT, logOutFlag)");
            dbHelper.insertLogout(db, "Y");
            cannotGetNewRecord();

        } else {

            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setMessage("Sorry unable to login,Please connect to Internet.");
            builder.setCancelable(false);

            builder.setPositiveButton("Ok!",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog(progress_bar_type);

                        }

                    });
            builder.show();
        }


    }

    /**
     * Explains that the earlier local data will be used; on Ok it dismisses the spinner, opens
     * MainActivity and finishes this screen.
     */
    public void cannotGetNewRecord() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage("n YoBecause of poor internet connection you can not sync with latest data. \\u login with your previous data.\n" +
                " To get latest data please check internet connection");
        builder.setCancelable(false);

        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog(progress_bar_type);
                        Intent i = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(i);
                        finish();
                    }

                });
        builder.show();

    }

    /**
     * Called by showDialog the first time an id is shown. For progress_bar_type it builds a
     * spinner that Back and outside touches can't cancel, and that swallows the first press of the
     * search key. Unknown ids return null.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {

            case progress_bar_type:
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Preparing your account... please wait.");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.setCancelable(false);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_SEARCH
                                && event.getRepeatCount() == 0) {
                            return true; // Pretend we processed it
                        }
                        return false; // Any other keys are still
                        // processed as normal
                    }
                });

                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    /**
     * Returns true as soon as any network listed by getAllNetworkInfo is CONNECTED. Unlike
     * isConnected, it does not count a network that is still connecting.
     */
    public boolean isOnline(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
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

    private void rememberMe() {
        rememberMe = "Y";

    }

    public boolean checkRememberMe() {
        return false;

    }

    /**
     * Closes the helper and the database db currently holds; when no helper has been created yet
     * it does nothing. Each query block in the push phases opens a fresh helper and relies on this
     * call to release it.
     */
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
            db.close();
        }
    }

    //FOR CHECKING EMAIL VALIDATION

    public boolean checkMail(String email) {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();

    }

    /**
     * Attached to both fields, but the branches for each field id do nothing, so typing has no
     * effect beyond changing the text.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.userName:

                    break;
                case R.id.password:

                    break;
            }
        }
    }

    /**
     * Starts one background thread that checks connectivity every NETWORK_CHECK_INTERVAL
     * milliseconds and reports changes to the UI. stopCheckNetwork only clears the flag, so the
     * thread ends after its current sleep, up to 5000 ms later.
     */
    private void startCheckNetwork() {
        if (!isCheckNetworkThreadActive) {
            isCheckNetworkThreadActive = true;
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (isCheckNetworkThreadActive) {

                        if (isConnected()) {
                            setNetworkAvaiableUI();
                        } else {
                            setNetworkNotAvaiableUI();
                        }
                        try {
                            Thread.sleep(NETWORK_CHECK_INTERVAL);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            th.setName("Check Network Thread");
            th.start();
        }
    }

    /**
     * Looks only at the active network; with no active network it returns false.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Reports only the change from unavailable to available. Because the flag starts false, the
     * first available poll prints once.
     */
    private void setNetworkAvaiableUI() {
        if (!isNetworkAvaiableUIActive) {
            isNetworkAvaiableUIActive = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("Network Available");

                }
            });
        }
    }

    /**
     * Reports only the change from available to unavailable. Because the flag starts false, a
     * device that is offline from the start gets no toast until it has been online once.
     */
    private void setNetworkNotAvaiableUI() {
        if (isNetworkAvaiableUIActive) {
            isNetworkAvaiableUIActive = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("Entered in login activity");
                    Toast.makeText(context, "Please connect to Internet.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void stopCheckNetwork() {
        isCheckNetworkThreadActive = false;
    }

    /**
     * Stops polling whenever the activity leaves the foreground; onResume starts it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopCheckNetwork();
    }


}
