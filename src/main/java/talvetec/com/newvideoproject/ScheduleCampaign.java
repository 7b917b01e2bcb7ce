/*
 * Lets the user schedule a locally stored email video campaign, either for a picked date, time and
 * time zone or for five minutes from now. onCreate reads the campaign and user ids from two
 * shared-preference files, then fills the screen from the local SQLite database: the campaign name
 * and template path, the time zone spinner, and any schedule already saved. Both schedule buttons
 * first rebuild the list of contacts that can receive the campaign and stop if it is empty. They
 * then validate the input, reduce the time to 24-hour hour and minute strings, and start the
 * scheduleCampaign task. The click handlers pass timeZoneStr, dateArr and date1 to that task
 * through fields, so those fields must be set before execute is called. The server's reply decides
 * the outcome: a marker word, or an SQL statement that is run against the local database.
 */
package talvetec.com.newvideoproject;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.net.ProtocolException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ScheduleCampaign extends AppCompatActivity {

    TextView selectCampionName;
    Spinner selectTimeZone;
    TextView selectedDate, selectedTime , preview;
    ImageButton datebtn, timebtn ;
    Button schedule ,scheduleNowbtn;
    /**
     * campId, videoCode and flow come from the "MyCampId" preferences; dccomp_id and login_id come
     * from "MyUserId". All of them are null when the key is missing. date1 holds the scheduled day
     * as yyyy-MM-dd and is sent to the server.
     */
    String campId, dccomp_id, login_id ,videoCode ,date1  ,flow;
    /**
     * dateArr holds the 24-hour time split on ':' into {hours, minutes}. timeZoneStr is the zone
     * id taken from zoneId. insertDate is yyyy-MM-dd and dispDate is the dd-MM-yyyy text shown on
     * screen.
     */
    String dateArr[], timeZoneStr = "", insertDate, insertTime, dispDate, dispTime;
    /**
     * Zone id read from the saved schedule row; empty when there is none.
     */
    String mytimezoneStr = "";
    /**
     * Dialog id passed to showDialog and dismissDialog, and matched in onCreateDialog.
     */
    public static final int progress_bar_type = 0;
    private ProgressDialog pDialog;
    LinearLayout linearLayoutOfPreviewTemplate;
    ProgressDialog progressBar;
    RelativeLayout relativeLayoutOfScheduleCampaign;
    /**
     * The task sets this to "yes" or "Delete". Any other value makes onPostExecute show the
     * connection alert.
     */
    String saveResult = "";
    /**
     * zoneId is indexed in step with the spinner labels, so spinner position i maps to zoneId[i].
     */
    String templatePath = "", zoneId[];
    /**
     * count lets the spinner listener restore the saved zone only once. pos is the index of
     * mytimezoneStr in zoneId, or -1 when the zone is not found.
     */
    int count = 0, pos = 0;
    String finalDate = "";
    private static final int PERMISSION_ALL = 0;
    Date currentDateFormat;
    Date currentTimeFormat;
    Date selectedDateFormat;
    Date selectedTimeFormat;
    String selectContactFlag = "Yes";
    /**
     * Filled by loadNewContact. The click handlers only check its size.
     */
    List<String> SelectedContact;
    /**
     * The hour the time dialog last set, after conversion to 12-hour form.
     */
    private int hour1;
    private int minute1;
    NiftyDialogBuilder materialDesignAnimatedDialog;


    /**
     * Working strings shared by the two schedule handlers. time ends up in HH:mm form before it is
     * split into dateArr.
     */
    String date="",time="";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so the Calligraphy library can apply its fonts to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public ScheduleCampaign() {
        super();
        // Created here so loadNewContact can append to it from the first click.
        SelectedContact = new ArrayList<String>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        setContentView(R.layout.activity_schedule_campion);

        // Sets the default handler for uncaught exceptions on every thread in the process, not
        // just this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());

        // A single dialog builder, reused each time "schedule now" is pressed.
        materialDesignAnimatedDialog=NiftyDialogBuilder.getInstance(this);

        selectCampionName = (TextView) findViewById(R.id.CampaignNameForSchedule);
        selectTimeZone = (Spinner) findViewById(R.id.selectTimeZone);
        selectedDate = (TextView) findViewById(R.id.selecetdDate);
        selectedTime = (TextView) findViewById(R.id.selectedTime);
        datebtn = (ImageButton) findViewById(R.id.selectSheduleDate);
        timebtn = (ImageButton) findViewById(R.id.selectSheduleTime);
        schedule = (Button) findViewById(R.id.scheduleBtn);
        preview = (TextView) findViewById(R.id.templatePreview);
        scheduleNowbtn = (Button)findViewById(R.id.scheduleBtnNow);

        relativeLayoutOfScheduleCampaign = (RelativeLayout) findViewById(R.id.relativeForScheduleCampaign);
        linearLayoutOfPreviewTemplate = (LinearLayout) findViewById(R.id.linearLayoutOfPreviewTemplate);

        SharedPreferences sh_Pref = getApplicationContext().getSharedPreferences("MyCampId", MODE_PRIVATE);
        campId = sh_Pref.getString("campId", null);
        videoCode     =   sh_Pref.getString("videoCode",null);
        flow   = sh_Pref.getString("flow",null);

        SharedPreferences sh_Pref1 = getApplicationContext().getSharedPreferences("MyUserId", MODE_PRIVATE);
        dccomp_id = sh_Pref1.getString("dccomp_id", null);
        login_id = sh_Pref1.getString("userId", null);
        // campId must be present in the preferences, because trim() is called on it. An empty id
        // blocks the screen with a non-cancelable alert that sends the user back to
        // ManageCampaign.
        if (campId.trim().length() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ScheduleCampaign.this);
            builder.setMessage("Please create campaign, and then visit this tab to Schedule Campaign.");
            builder.setCancelable(false);
            builder.setPositiveButton("Ok!", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(ScheduleCampaign.this, ManageCampaign.class);
                    intent.putExtra("campId","");
                    // When the flow was entered from the campaign list, an empty video code is
                    // forwarded; otherwise the stored one is.
                    if(flow.equalsIgnoreCase("campaignList")){
                        intent.putExtra("videoCode","");
                    }
                    else {
                        intent.putExtra("videoCode",videoCode);
                    }
                    startActivity(intent);
                    ScheduleCampaign.this.finish();
                }
            });
            builder.show();
        }
        else
        {
            // The order matters. loadCampaign sets templatePath. timeZoneData must build zoneId
            // before setData, which looks up the saved zone's index in that array.
            loadCampaign();
            timeZoneData();
            setData();

            // templatePath starts as "" and stays "" when no campaign row matches. Only a row
            // whose template_path is NULL makes it null and hides the preview link.
            if(templatePath == null)
            {
                preview.setVisibility(View.GONE);
            }
            else
            {
                preview.setVisibility(View.VISIBLE);
            }
        }

        datebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds insertDate (yyyy-MM-dd) and dispDate (dd-MM-yyyy). The picker's month is
                // zero-based, hence the +1. For example, month index 2 and day 7 give "03" and
                // "07".
                android.app.DatePickerDialog.OnDateSetListener listener = new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthofYear, int dayofMonth) {
                        String txtYear = new Integer(year).toString();
                        String txtMonth = new Integer(monthofYear + 1).toString();
                        String txtDay = new Integer(dayofMonth).toString();

                        // The four branches pad a month and/or day below 10 to two digits, so the
                        // shown text parses as dd-MM-yyyy later.
                        if ((monthofYear + 1) < 10 && (dayofMonth) < 10) {
                            txtMonth = "0" + txtMonth;
                            txtDay = "0" + txtDay;
                            insertDate = txtYear + "-" + txtMonth + "-" + txtDay;
                            dispDate = txtDay + "-" + txtMonth + "-" + txtYear;
                            selectedDate.setText(dispDate);
                        }
                        else if ((monthofYear + 1) < 10) {
                            txtMonth = "0" + txtMonth;
                            insertDate = txtYear + "-" + txtMonth + "-" + txtDay;
                            dispDate = txtDay + "-" + txtMonth + "-" + txtYear;
                            selectedDate.setText(dispDate);
                        }
                        else if ((dayofMonth) < 10) {
                            txtDay = "0" + txtDay;
                            insertDate = txtYear + "-" + txtMonth + "-" + txtDay;
                            dispDate = txtDay + "-" + txtMonth + "-" + txtYear;
                            selectedDate.setText(dispDate);
                        }
                        else {
                            insertDate = txtYear + "-" + txtMonth + "-" + txtDay;
                            dispDate = txtDay + "-" + txtMonth + "-" + txtYear;
                            selectedDate.setText(dispDate);
                        }
                    }
                };

                DatePickerDialog dialog = null;
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                // The picker opens on today's date in the device calendar.
                dialog = new DatePickerDialog(ScheduleCampaign.this, listener, year, month, day);
                dialog.setTitle("Select date");
                dialog.show();
            }
        });

        timebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               TimePickerDialog.OnTimeSetListener listener1 =new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        //to change  hours and minute
                        hour1 = hourOfDay;
                        minute1 = minute;
                        String A_P_M;

                        // Converts the picker's 24-hour value to 12-hour form: 13–23 subtract 12
                        // and become PM, 0 becomes 12 AM, 12 stays 12 PM, and 1–11 are AM. For
                        // example, 15:05 becomes "3:05 PM", which the schedule button later parses
                        // with "hh:mm a".
                        if (hour1 > 12) {
                            hour1 -= 12;
                            A_P_M = "PM";
                        } else if (hour1 == 0) {
                            hour1 += 12;
                            A_P_M = "AM";
                        } else if (hour1 == 12){
                            A_P_M = "PM";
                        }  else{
                            A_P_M = "AM";
                        }
                        String minutes;
                        // Pads the minute, so 5 becomes "05".
                        if (minute1 < 10)
                            minutes = "0" + minute1;
                        else
                            minutes = String.valueOf(minute1);

                        String aTime = hour1 + ":" + minutes + " " + A_P_M;
                        selectedTime.setText(aTime);
                    }
                };

                TimePickerDialog dialog = null;
                Calendar cal = Calendar.getInstance();
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int minute = cal.get(Calendar.MINUTE);
                // The last argument, false, asks for a 12-hour picker. The dialog opens on the
                // current hour and minute.
                dialog = new TimePickerDialog(ScheduleCampaign.this, android.app.AlertDialog.THEME_TRADITIONAL, listener1, hour, minute, false);

                dialog.setTitle("Select Time");
                dialog.show();
            }
        });

        selectTimeZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // The spinner reports a selection once its adapter is set. On that first callback
            // only, the position of the saved zone is applied, so the user's own later choices are
            // not overridden.
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // Restore the saved time zone only on the first selection callback
                if (count == 0) {

                    if (mytimezoneStr.trim().length() != 0) {

                        selectTimeZone.setSelection(ScheduleCampaign.this.pos);
                    }
                    count++;
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                       // Opens the campaign's template in a web view dialog.
                       playvideo(templatePath);

            }
        });


        scheduleNowbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Check the contact if selected or not
                loadNewContact(v);
                // Schedule-now requires at least one eligible contact. Otherwise it shows a
                // snackbar and stops.
                if (SelectedContact.size() == 0 )
                {
                    selectContactFlag = "No";
                    final Snackbar snackbar = Snackbar.make(v, "Please select Contact(s) to schedule campaign.", Snackbar.LENGTH_LONG);
                    snackbar.setActionTextColor(Color.RED);
                    snackbar.setAction("Dismiss", new View.OnClickListener() {
                        @Override
                        public void onClick(View v1) {
                        }
                    });
                    snackbar.show();
                    return;
                }

                // Index 0 is the "Select" placeholder. Any other label counts as a chosen zone.
                if (selectTimeZone.getSelectedItem().toString().trim().length() != 0 && !selectTimeZone.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                    materialDesignAnimatedDialog.setButton1Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Schedule five minutes from now
                            Calendar c = Calendar.getInstance();
                            c.add(Calendar.MINUTE, 5);
                            time = c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
                            System.out.println("device current time " + time);
                            Calendar calendar = Calendar.getInstance();
                            int year = calendar.get(Calendar.YEAR);
                            int month = calendar.get(Calendar.MONTH) + 1; // Calendar months start at zero
                            // The day is built as d-M-yyyy. The default lenient parse with
                            // "dd-MM-yyyy" accepts the single digits, and the result is
                            // reformatted as yyyy-MM-dd.
                            date = calendar.get(Calendar.DAY_OF_MONTH) + "-" + month + "-" + year;
                            SimpleDateFormat fmtIn = new SimpleDateFormat("dd-MM-yyyy");
                            Date dateIn = null;
                            try {
                                dateIn = fmtIn.parse(date);
                                // Switching the pattern after parsing lets the same formatter
                                // produce date1 in the yyyy-MM-dd form the server expects.
                                fmtIn.applyPattern("yyyy-MM-dd");
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            date1 = fmtIn.format(dateIn);
                            System.out.println("device Current date=" + date1);
                            int position = selectTimeZone.getSelectedItemPosition();
                            // The spinner position indexes zoneId directly, so both arrays must
                            // keep the same order.
                            timeZoneStr = zoneId[position];
                            dateArr = time.split(":");
                            // The task is started only when some network reports CONNECTED.
                            // Otherwise the user gets a toast.
                            if (isOnline(ScheduleCampaign.this)) {
                                new scheduleCampaign().execute();
                            } else {
                                Toast.makeText(ScheduleCampaign.this, "Please connect to Internet..", Toast.LENGTH_LONG).show();
                            }
                            materialDesignAnimatedDialog.dismiss();
                        }
                    });
                    materialDesignAnimatedDialog.setButton2Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            materialDesignAnimatedDialog.dismiss();
                        }
                    })
                            .withTitle("Schedule Campaign")
                            .withTitleColor("#ffffff")
                            .withMessage("Do you want to Schedule Camapaign Now?")
                            .withMessageColor("#000000")
                            .withDialogColor("#827f7f")
                            .withButton1Text("Yes")
                            .withButton2Text("No")
                            .withDividerColor("#000000")
                            .withDuration(500)
                            .isCancelableOnTouchOutside(false)
                            .withEffect(Effectstype.Fall)
                            .show();
                } else {


                    materialDesignAnimatedDialog.dismiss();
                    final Snackbar snackbar = Snackbar.make(v, "Please select time zone.", Snackbar.LENGTH_LONG);
                    snackbar.setActionTextColor(Color.RED);
                    snackbar.setAction("Dismiss", new View.OnClickListener() {
                        @Override
                        public void onClick(View v1) {
                        }
                    });
                    snackbar.show();
                }


            }
        });

        schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Check the contact if selected or not
                loadNewContact(v);
                if (SelectedContact.size() == 0 )
                {
                    selectContactFlag = "No";
                    final Snackbar snackbar = Snackbar.make(v, "Please select Contact(s) to schedule campaign.", Snackbar.LENGTH_LONG);
                    snackbar.setActionTextColor(Color.RED);
                    snackbar.setAction("Dismiss", new View.OnClickListener() {
                        @Override
                        public void onClick(View v1) {
                        }
                    });
                    snackbar.show();
                    return;
                }

            // Clears any error markers left from an earlier attempt.
            selectedDate.setError(null);
            selectedTime.setError(null);

            date = selectedDate.getText().toString();
            time = selectedTime.getText().toString();

                // Convert the displayed 12-hour time to 24-hour format
                SimpleDateFormat fmt1 = new SimpleDateFormat("hh:mm a");
                SimpleDateFormat fmtIn1 = new SimpleDateFormat("HH:mm");
                Date time12Hour = null;
                try {
                    time12Hour = fmt1.parse(time);
                    time = fmtIn1.format(time12Hour);
                    System.out.println("selected time in schedule"+fmtIn1.format(time12Hour));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            // "date" and "time" are compared as placeholder texts, meaning nothing was picked.
            if (date.trim().length() != 0 && !date.equalsIgnoreCase("date")) {
                if (time.trim().length() != 0 && !time.equalsIgnoreCase("time") && !time.equalsIgnoreCase(":")) {

                    // Converts the dd-MM-yyyy text on screen into the yyyy-MM-dd date1 sent to the
                    // server.
                    SimpleDateFormat fmtIn = new SimpleDateFormat("dd-MM-yyyy");
                    Date dateIn = null;

                    try {
                        dateIn = fmtIn.parse(date);
                        fmtIn.applyPattern("yyyy-MM-dd");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    date1 = fmtIn.format(dateIn);

                    // Today is rebuilt from its day, month and year only, so both dates parse to
                    // midnight and after() is a pure day comparison.
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1; // Calendar months start at zero
                    String today = calendar.get(Calendar.DAY_OF_MONTH) + "-" + month + "-" + year;

                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                    try {
                        currentDateFormat = dateFormat.parse(today);
                        selectedDateFormat = dateFormat.parse(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Only a strictly earlier day is rejected, so today passes through to the time
                    // check.
                    if (currentDateFormat.after(selectedDateFormat)) {

                        final Snackbar snackbar = Snackbar.make(v, "Please select date greater than today's date or Equals to today's date.", Snackbar.LENGTH_LONG);
                        snackbar.setActionTextColor(Color.RED);
                        snackbar.setAction("Dismiss", new View.OnClickListener() {
                            @Override
                            public void onClick(View v1) {

                            }
                        });
                        snackbar.show();
                        return;
                    }
                    else if (currentDateFormat.equals(selectedDateFormat))
                    {
                        // For today, both times are parsed with "HH:mm" onto the same base day, so
                        // comparing them compares times of day. A time equal to the current minute
                        // is allowed, because only a strictly earlier one is rejected.
                        Calendar c = Calendar.getInstance();
                        String currentTime = c.get(Calendar.HOUR_OF_DAY)+":"+ c.get(Calendar.MINUTE);

                        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                        try {
                            currentTimeFormat = timeFormat.parse(currentTime);
                            selectedTimeFormat = timeFormat.parse(time);

                            System.out.println("data"+ currentDateFormat + selectedDateFormat);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (currentTimeFormat.after(selectedTimeFormat)) {
                        final Snackbar snackbar = Snackbar.make(v, "Please select Time greater than current time or Equals to current time.", Snackbar.LENGTH_LONG);
                        snackbar.setActionTextColor(Color.RED);
                        snackbar.setAction("Dismiss", new View.OnClickListener() {
                            @Override
                            public void onClick(View v1) {

                            }
                        });
                        snackbar.show();
                        return;
                    }
                    }
                    if (selectTimeZone.getSelectedItem().toString().trim().length() != 0 && !selectTimeZone.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                        int position = selectTimeZone.getSelectedItemPosition();
                        timeZoneStr = zoneId[position];
                        // For example, "15:05" gives dateArr {"15", "05"}, which is sent as hrs
                        // and mins.
                        dateArr = time.split(":");
                        if (isOnline(ScheduleCampaign.this)) {
                            new scheduleCampaign().execute();
                        } else {


                            final Snackbar snackbar = Snackbar.make(v, "Please connect to Internet..", Snackbar.LENGTH_LONG);
                            snackbar.setActionTextColor(Color.RED);
                            snackbar.setAction("Dismiss", new View.OnClickListener() {
                                @Override
                                public void onClick(View v1) {

                                }
                            });
                            snackbar.show();
                        }
                    } else {

                        final Snackbar snackbar = Snackbar.make(v, "Please select time zone.", Snackbar.LENGTH_LONG);
                        snackbar.setActionTextColor(Color.RED);
                        snackbar.setAction("Dismiss", new View.OnClickListener() {
                            @Override
                            public void onClick(View v1) {

                            }
                        });
                        snackbar.show();
                    }
                } else {

                    final Snackbar snackbar = Snackbar.make(v, "Please select schedule time.", Snackbar.LENGTH_LONG);
                    snackbar.setActionTextColor(Color.RED);
                    snackbar.setAction("Dismiss", new View.OnClickListener() {
                        @Override
                        public void onClick(View v1) {

                        }
                    });
                    snackbar.show();
                }
            } else {
            final Snackbar snackbar = Snackbar.make(v, "Please select schedule date.", Snackbar.LENGTH_LONG);
            snackbar.setActionTextColor(Color.RED);
            snackbar.setAction("Dismiss", new View.OnClickListener() {
                @Override
                public void onClick(View v1) {

                }
            });
            snackbar.show();
             }
            }
        });

    }

    /**
     * Fills the spinner with display labels and fills zoneId with matching zone ids at the same
     * positions. Position 0 is the "Select" placeholder in both arrays, so adding a zone means
     * adding it to both arrays at the same index.
     */
    private void timeZoneData() {

        String[] tzArr = {"Select", "(GMT-10:00) Hawaii", "(GMT-09:00) Alaska", "(GMT-08:00) PST (US & Canada)", "(GMT-07:00) MST (US & Canada)", "(GMT-06:00) CST (US & Canada)", "(GMT-05:00) EST (US & Canada)", "(GMT-04:00) Atlantic Time (Canada)",
                "(GMT+05:30) IST"};

        zoneId = new String[]{
                "Select",
                "Pacific/Honolulu",
                "America/Anchorage",
                "America/Los_Angeles",
                "America/Denver",
                "America/Chicago",
                "America/New_York",
                "America/Montreal",
                "Asia/Kolkata",

        };

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, tzArr);
        selectTimeZone.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Reads the saved schedule for campId. If several rows match, the loop keeps the values of the
     * last one.
     */
    private void setData() {

        String scheduleDate = "", hours = "", time = "";
        String query = "SELECT MailScheduleDate,hours,minutes,timezone FROM tblScheduleMassVideoEmail WHERE Flag = 'Y' AND CampaignId = ? ";
        SQLiteDatabase db = new UprofdbHelper(getBaseContext()).getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{campId});

        if (cursor.moveToFirst()) {
            do {
                scheduleDate = cursor.getString(0);
                hours = cursor.getString(1);
                time = cursor.getString(2);
                mytimezoneStr = cursor.getString(3);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // A saved "yyyy-MM-dd HH:mm:ss" value is shown as dd-MM-yyyy. With no row, a single space
        // is shown instead.
        if (scheduleDate.trim().length() != 0) {

            Date dateTime = null;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                dateTime = dateFormat.parse(scheduleDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy");
            finalDate = displayFormat.format(dateTime);
        } else {
            finalDate = " ";
        }
        selectedDate.setText(finalDate);

        // Here time holds the minutes
        time=hours+":"+time;
        DateFormat f1 = new SimpleDateFormat("HH:mm");
        DateFormat f2 = new SimpleDateFormat("hh:mm aa");
        try {
            Date d = f1.parse(time);

            time = f2.format(d);
            System.out.println(time);

            selectedTime.setText(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        List<String> list = Arrays.asList(zoneId);
        // pos becomes -1 when the saved zone is not one of the listed ids.
        pos = list.indexOf(mytimezoneStr);
    }

    /**
     * Formats an hour and minute as 12-hour text by the same rules as the time dialog. For
     * example, 0 and 7 give "12:07 AM".
     */
    private void updateTime(int hours, int mins) {

        String timeSet = "";
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12)
            timeSet = "PM";
        else
            timeSet = "AM";


        String minutes = "";
        if (mins < 10)
            minutes = "0" + mins;
        else
            minutes = String.valueOf(mins);

        String aTime = hours + ":" + minutes + " " + timeSet;

        selectedTime.setText(aTime);
    }

    /**
     * Takes the name and template path from the first active campaign row with this id. Both stay
     * at their defaults when there is no row.
     */
    private void loadCampaign() {

        String campaignName = "";
        String query = "SELECT MassCampaign,template_path FROM tblMassEmailVideoCampaign WHERE Flag = 'Y' AND MassEmailCampId = ? ";
        SQLiteDatabase db = new UprofdbHelper(getBaseContext()).getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{campId});

        if (cursor.moveToFirst()) {
            campaignName = cursor.getString(0);
            templatePath = cursor.getString(1);
            System.out.println("Teplate-Path:-" + templatePath);
        }

        cursor.close();
        db.close();
        // Two decoding passes: "&#39," and then "&#39;" are each turned into an apostrophe. For
        // example, "it&#39;s" is shown as "it's".
        String campaignNameText = replaceHTmlcodetoApostrophy1(campaignName);
        selectCampionName.setText(replaceHTmlcodetoApostrophy(campaignNameText));
    }

    /**
     * Encodes apostrophes as "&#39;". replaceHTmlcodetoApostrophy reverses this.
     */
    public String replaceApostrophyToHTmlcode(String text) {
        return text.replace("'", "&#39;");
    }

    public String replaceHTmlcodetoApostrophy(String text) {
        return text.replace("&#39;", "'");
    }

    public String replaceHTmlcodetoApostrophy1(String text) {
        return text.replace("&#39,", "'");

    }

    /**
     * Returns true as soon as any network reports CONNECTED, and logs each state it checks. A
     * missing manager or network list gives false.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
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
     * Sends the schedule to the server off the main thread. It reads timeZoneStr, dateArr, date1,
     * campId and login_id from the activity, so a click handler must set them before execute.
     */
    class scheduleCampaign extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // showDialog with this id leads to onCreateDialog, which builds the spinner dialog.
            showDialog(progress_bar_type);
        }

        @Override
        protected String doInBackground(String... arg0) {

            // The request carries the zone id, minutes and hours as separate strings, the
            // yyyy-MM-dd date, the campaign id and the login id.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("local_timezone", timeZoneStr));
            params.add(new BasicNameValuePair("mins", dateArr[1].trim()));
            params.add(new BasicNameValuePair("hrs", dateArr[0].trim()));
            params.add(new BasicNameValuePair("date1", date1));
            System.out.println("date1"+date1);
            params.add(new BasicNameValuePair("campid", campId));
            params.add(new BasicNameValuePair("loginid", login_id));


            try {

                // Glob.serverRequest sends the parameters to the scheduling endpoint. Its reply
                // string is interpreted below.
                String server_response = Glob.serverRequest("http://www.app.example/save_mass_emails_video_cron_android.php?", params);

                System.out.println("Schedule Response" + server_response.toString());

                if (server_response.length() != 0) {

                    // "Delete" means the campaign no longer exists on the server. "TimeOut" leaves
                    // saveResult unchanged, so the connection alert follows.
                    if (server_response.equalsIgnoreCase("Delete"))
                        saveResult = "Delete";
                    else if (server_response.equalsIgnoreCase("TimeOut")) {
                        // Toasts must be shown on the UI thread, and doInBackground runs on a
                        // worker thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ScheduleCampaign.this, "Poor Internet Connection,Please Try Again Later", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        // The server answers with the SQL statement to store locally
                        SQLiteDatabase db = new UprofdbHelper(getBaseContext()).getReadableDatabase();
                        // Any other non-empty reply is run as an SQL statement on the local
                        // database, and success is recorded as "yes".
                        db.execSQL(server_response);
                        saveResult = "yes";
                    }
                }
            } catch (ProtocolException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Parses the first value as a whole-number percentage for the dialog.
            pDialog.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onPostExecute(String s) {

            // The comparison ignores case, so the "yes" set above matches. The parent is cast to
            // TabActivity, so this screen must be running as a tab, and both the tab host and this
            // activity are finished.
            if (saveResult.equalsIgnoreCase("Yes")) {
                Toast.makeText(getApplicationContext(), "Campaign scheduled successfully.", Toast.LENGTH_LONG).show();

                ((TabActivity) getParent()).finish();
                ScheduleCampaign.this.finish();

                dismissDialog(progress_bar_type);
            }
            else if (saveResult.equalsIgnoreCase("Delete"))
            {
                dismissDialog(progress_bar_type);

                AlertDialog.Builder builder = new AlertDialog.Builder(ScheduleCampaign.this);
                builder.setMessage(" This Campaign is deleted from server." +
                        "Please Create new campaign.");
                builder.setCancelable(false);

                builder.setPositiveButton("Ok!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the campaign row locally once the user acknowledges that the
                        // server deleted it.
                        SQLiteDatabase db = (new UprofdbHelper(getBaseContext())).getWritableDatabase();
                        db.execSQL("DELETE FROM tblMassEmailVideoCampaign WHERE MassEmailCampId = ?", new Object[]{campId});
                        ScheduleCampaign.this.finish();
                    }
                });
                builder.show();
            }
            else
            {
                // Covers every other outcome: an empty reply, "TimeOut", or an exception caught
                // during the request.
                dismissDialog(progress_bar_type);

                AlertDialog.Builder builder = new AlertDialog.Builder(ScheduleCampaign.this);
                builder.setMessage("Poor Internet Connection.");
                builder.setCancelable(false);

                builder.setPositiveButton("Ok!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                builder.show();
            }
        }
    }


    /**
     * Called by showDialog. For progress_bar_type it builds a spinner dialog that the user cannot
     * cancel by touch or back, shows it, and keeps it in pDialog for onProgressUpdate. Any other
     * id yields no dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {

            case progress_bar_type:
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Scheduling campaign please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.setCancelable(false);
                pDialog.setCanceledOnTouchOutside(false);

                pDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
                {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Consumes only the first press of the search key, so that key does not
                        // reach the activity while scheduling runs; all other keys pass through.
                        if ((keyCode ==  KeyEvent.KEYCODE_SEARCH) && event.getRepeatCount() == 0) {
                            // Don't propagate longer
                            return true; // Consume the event
                        } else {
                            return false; // Propagate the event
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
     * Shows a "Loading..." progress dialog for each page start and dismisses it when the page
     * finishes. Links load inside the same WebView instead of opening another app.
     */
    public class MyBrowser extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar = new ProgressDialog(ScheduleCampaign.this);
            progressBar.setTitle("Please wait ");
            progressBar.setMessage("Loading...");
            progressBar.show();
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.dismiss();
        }

    }

    /**
     * Shows the template in a full dialog with JavaScript, built-in zoom and wide-viewport
     * overview enabled. The cross image closes it.
     */
    public void playvideo(String url) {
        final Dialog dialog = new Dialog(ScheduleCampaign.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.video_dialog_box);
        dialog.show();

        ImageView ImageViewCross= (ImageView) dialog.findViewById(R.id.cross_button_templatePreview);
        WebView wV = (WebView) dialog.findViewById(R.id.videoPreview);

        ImageViewCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        wV.setWebViewClient(new MyBrowser());

        wV.getSettings().setLoadsImagesAutomatically(true);
        wV.getSettings().setJavaScriptEnabled(true);
        wV.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        wV.getSettings().setBuiltInZoomControls(true);
        wV.getSettings().setUseWideViewPort(true);
        wV.getSettings().setLoadWithOverviewMode(true);


        // Relative template paths are resolved against the template host
        if (url.contains("../")) {

            url = url.replace("../", "http://www.templates.example/");
            System.out.println("Preview Template url " + url);
            wV.loadUrl(url);

        } else {

            wV.loadUrl(url);
            System.out.println("Preview Template url1 " + url);

        }

    }

    /**
     * Returns the screen width as a percentage of 800 pixels. For example, a width of 1080 gives
     * 1.35 × 100, which is 135.
     */
    @SuppressWarnings("deprecation")
    private int getScale(){
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        Double val = new Double(width)/new Double(800);
        val = val * 100D;
        return val.intValue();
    }



    /**
     * Adds to SelectedContact every active member of this campaign who is neither blocked nor
     * already sent the campaign. Two lookups build comma-separated id lists, which are then
     * spliced into the NOT IN clauses of a third query.
     */
    private void  loadNewContact(View view) {

        String blockedMemberIds = "";

        // Blocked contacts
        List<String> blockedIds =  new ArrayList<String>();
        // Blocked contacts are type 'C' members under parent 1 whose contact status is 'B'. The
        // query groups by member so each id appears once.
        String blockedQuery="SELECT  M.MemberId   FROM tblMember M left join tblCMember tc on M.MemberId = tc.MemberId WHERE M.Flag = 'Y' AND M.MemberType = 'C'  AND  tc.Status = 'B'  AND M.ParentId=1    group by M.MemberId ";
        SQLiteDatabase blockedDb = new UprofdbHelper(getBaseContext()).getReadableDatabase();
        Cursor blockedCursor = blockedDb.rawQuery(blockedQuery, null);
        if (blockedCursor.getCount() != 0) {
            if (blockedCursor.moveToFirst()) {
                do {
                    blockedIds.add(blockedCursor.getString(0));
                } while (blockedCursor.moveToNext());
                System.out.println("Selected contact1="+blockedIds.size());
            }
            String blockedIdsText = blockedIds.toString();
            System.out.println("Selected contact2=" + blockedIdsText);
            // List.toString gives "[3, 7]", and stripping the brackets leaves "3, 7" for the SQL
            // list. With no rows the string stays "", and SQLite treats NOT IN () as excluding
            // nothing.
            blockedMemberIds = blockedIdsText.substring(blockedIdsText.indexOf("[") + 1, blockedIdsText.indexOf("]"));

        }


        // Contacts the campaign was already sent to
        List<String> sentIds =  new ArrayList<String>();

        // Members that already have a sent ('S') record for this campaign, in ascending id order.
        String query = "SELECT  `MemberId`  FROM `tblMassEmailVideoMsgSent` " +
                "WHERE `Status` = 'S' AND CampaignId = ?  ORDER BY `MemberId` ASC";
        SQLiteDatabase db = new UprofdbHelper(getBaseContext()).getReadableDatabase();
        Cursor sentCursor = db.rawQuery(query, new String[]{campId});
        String  sentMemberIds = "";
        if (sentCursor.getCount() != 0) {
            if (sentCursor.moveToFirst()) {
                do {
                    sentIds.add(sentCursor.getString(0));
                } while (sentCursor.moveToNext());
            }
            String sentIdsText = sentIds.toString();
            sentMemberIds = sentIdsText.substring(sentIdsText.indexOf("[") + 1, sentIdsText.indexOf("]"));
        }

            // The id lists are spliced into the SQL text, while campId is bound as a parameter.
            // Only members whose status in this campaign is 'A' are kept.
            String selectNewContactQuery = "SELECT  FirstName,LastName,Email,M.MemberId  FROM tblMember M Left Join tblMassEmailVideoCMember C ON M.MemberId =C.MemberId WHERE M.MemberId NOT IN (" + blockedMemberIds + ")" +
                    "AND M.MemberId NOT IN (" + sentMemberIds + ") AND C.Status = 'A' AND MassEmailCampId = ?  order by M.MemberId COLLATE NOCASE DESC ";
            SQLiteDatabase db1 = new UprofdbHelper(getBaseContext()).getReadableDatabase();
            Cursor newContactCursor = db1.rawQuery(selectNewContactQuery, new String[]{campId});
        if (newContactCursor.moveToFirst()) {
            do {
                // Each entry reads "First Last", a blank line, then "(email)".
                SelectedContact.add(newContactCursor.getString(0) + " " + newContactCursor.getString(1) + "\n" + "\n" + "(" + newContactCursor.getString(2) + ")");
            } while (newContactCursor.moveToNext());
        }

        }

}
