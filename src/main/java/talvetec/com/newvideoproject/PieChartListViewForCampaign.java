/*
 * Backs a list with one row per campaign map: for each row, getView inflates a fresh layout and
 * formats the created date. It then reads the campaign's schedule from SQLite, collects the member
 * ids linked to the campaign and runs several count queries over those members. The counts that
 * are not zero become slices of a pie chart. The count helpers read the campId field and reassign
 * the db field, so getView must set campId for the current row before calling them. The row's edit
 * button opens ManageCampaign with that row's ids.
 */
package talvetec.com.newvideoproject;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Most fields hold the state of the row built most recently; each getView call overwrites them, so
 * they are not tied to any one list position.
 */
public class PieChartListViewForCampaign extends BaseAdapter  {

    Context context;
    ArrayList<HashMap<String, String>> data;
    LayoutInflater inflater;
    /**
     * Reassigned on every getView call and again inside each click listener, so it holds whichever
     * row map was read last.
     */
    HashMap<String, String> resultp = new HashMap<String, String>();

    TextView schDateTime;
    RelativeLayout editrelative;
    PieChart pieChart;
    TextView noChart;
    /**
     * campScheduleDate is reset to an empty string before each schedule lookup; campId is the
     * bound parameter for every campaign query in this class.
     */
    String  campScheduleDate="",campId;

    /**
     * The getView method declares its own local helper and database of the same names, so these
     * fields are touched only by the count helpers (db) and by close().
     */
    UprofdbHelper dbHelper;
    SQLiteDatabase db;

    /**
     * These hold the count strings returned by the query helpers for the current row; each must
     * parse as an integer when the chart values are built.
     */
    String totalMailSent;
    String videoOpenedCount;
    String scheduledContactCount;
    String unSubscribeContactsCount;
    String mailOpened;
    ArrayList<String> selectedMem;
    ArrayList<String> msgSendCount;

    public PieChartListViewForCampaign(Context context1, ArrayList<HashMap<String, String>> arraylist) {

        context = context1;
        data = arraylist;
    }

    @Override
    public int getCount() {
        // One list row per campaign map in the list passed to the constructor.
        return data.size();
    }

    @Override
    public Object getItem(int item) {
        // Returns the position as an Integer, not the row map; callers needing the data must index
        // into data themselves.
        return item;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @SuppressLint("SimpleDateFormat")
    public View getView(final int position, View view, ViewGroup parent)
    {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The passed-in view is never reused; every call inflates a new layout, so a row never
        // carries text or colours over from another row.
        View itemView = inflater.inflate(R.layout.piechart_list_view_for_campaign, parent, false);
        // Installs the handler as the default for every thread in the process, and repeats this on
        // every row build.
        Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());
        resultp = data.get(position);
        schDateTime=(TextView) itemView.findViewById(R.id.scheduleddateTime);
        ImageButton editManageCampaign = (ImageButton) itemView.findViewById(R.id.editManageCampaign);
        TextView campName = (TextView) itemView.findViewById(R.id.campName);
        TextView dateTime = (TextView) itemView.findViewById(R.id.dateTime);
        pieChart = (PieChart) itemView.findViewById(R.id.chart);
        noChart = (TextView) itemView.findViewById(R.id.notchart);
        String campaignname =resultp.get(CampionFragment.MassCampaign);
        String createdDate = resultp.get(CampionFragment.CreatedDate);
        SimpleDateFormat formatter1;
        Date newDateValue =null;
        // "-Not Provided-" marks a missing date; it is shown as is, and so is any other value that
        // does not match yyyy-MM-dd HH:mm:ss.
        if(!createdDate.equalsIgnoreCase("-Not Provided-")){
            formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                newDateValue = formatter1.parse(createdDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
            // If parsing failed, newDateValue is still null and the raw string is displayed
            // unchanged.
            createdDate = newDateValue == null ? createdDate : sdf.format(newDateValue);
        }
        campId =resultp.get(CampionFragment.MassEmailCampId);
        // The campaign id is bound as a parameter rather than concatenated into the SQL.
        String selectQuery = "SELECT MailScheduleDate,hours,minutes  FROM tblScheduleMassVideoEmail " +
                "WHERE  CampaignId = ? AND Flag = 'Y'  ORDER BY CampaignId desc ";
        UprofdbHelper dbHelper = new UprofdbHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor scheduleCursor = db.rawQuery(selectQuery, new String[]{campId});
        String SchedDate="";
        String hours = "";
        String minutes = "";
        campScheduleDate ="";
        try{
            // The loop leaves the values of the last row the cursor returns; with no matching row,
            // all three stay empty strings.
            if (scheduleCursor.moveToFirst()) {
                do {
                    SchedDate = scheduleCursor.getString(0);
                    hours = scheduleCursor.getString(1);
                    minutes = scheduleCursor.getString(2);
                } while (scheduleCursor.moveToNext());
            }
        }
        catch(Exception e){

            scheduleCursor.close();
        }
        scheduleCursor.close();
        dbHelper.close();

        // The column value can be null, hence the null check before isEmpty.
        if (SchedDate != null && !SchedDate.isEmpty()) {
            formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                newDateValue = formatter1.parse(SchedDate);
            } catch (ParseException e) {
                e.printStackTrace();
                // Without this reset, a failed parse would keep the created date parsed earlier
                // and show it as the schedule date.
                newDateValue = null;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
            SchedDate = newDateValue == null ? SchedDate : sdf.format(newDateValue);

            // Example: hours "9" and minutes "5" give "9:5", which the HH:mm parser accepts and
            // formats as "09:05 AM" in an English locale.
            String time = hours +":"+minutes;
            SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
            SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm aa");
            Date date = null;
            try {
                date = parseFormat.parse(time);
                String crossChkTime = displayFormat.format(date);
                System.out.println(crossChkTime);
                // If the time fails to parse, only the date part is kept.
                SchedDate = SchedDate + " "+ crossChkTime;
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        // Stays empty when the campaign has no flagged schedule row, which later shows "Not
        // Scheduled".
        campScheduleDate = SchedDate;

        // Every MemberId linked to this campaign, in cursor order, duplicates included.
        List<String> membersInsert = new ArrayList<>();
        String selectQMem="SELECT MemberId FROM tblMassEmailVideoCMember WHERE MassEmailCampId = ? ";
        UprofdbHelper mg = new UprofdbHelper(context);
        db = mg.getReadableDatabase();
        Cursor cursormem = db.rawQuery(selectQMem, new String[]{campId});
        if (cursormem.getCount() != 0) {
            if (cursormem.moveToFirst()) {
                do {
                    membersInsert.add(cursormem.getString(0));
                } while (cursormem.moveToNext());
            }
        }

        // The number of placeholders equals the number of member ids, and the arguments are the
        // ids followed by campId, which matches the order of the ? marks in the SQL. For example,
        // three members give "IN (?,?,?)" and four arguments.
        String selctQuery = "SELECT " +
                " FirstName,LastName,Email,M.MemberId " +
                " FROM tblMember M Left Join tblMassEmailVideoCMember C ON M.MemberId =C.MemberId WHERE M.MemberId IN (" +placeholders(membersInsert.size())+
                ") AND MassEmailCampId = ?  order by M.MemberId ";
        ArrayList<String> memberArgs = new ArrayList<String>(membersInsert);
        memberArgs.add(campId);
        Cursor cursors = db.rawQuery(selctQuery, memberArgs.toArray(new String[memberArgs.size()]));
        selectedMem = new ArrayList<String>();

        try {
            if (cursors.moveToFirst()) {
                do {
                    // The column is selected as M.MemberId, but the cursor names it "MemberId",
                    // which is the name this lookup uses.
                    String memId = cursors.getString(cursors.getColumnIndex("MemberId"));
                    selectedMem.add(memId);

                } while (cursors.moveToNext());

            }
        } catch (Exception e) {
            cursors.close();
        }
        cursors.close();
        mg.close();

        System.out.println("ArraySelected:-" + selectedMem);
        String TotalContact = resultp.get(CampionFragment.MemberCount);
        // The parsed total is only logged; the chart's centre text and the not-scheduled count use
        // selectedMem's size instead.
        int totalSize = Integer.parseInt(TotalContact);
        System.out.println("Total Contact in Adapter=" + totalSize);

        // The comma form is replaced first, then the semicolon form, so a name holding either
        // encoding ends up with a plain apostrophe.
        String renamedCampname = replaceHTmlcodetoApostrophy1(campaignname);
        campName.setText(replaceHTmlcodetoApostrophy(renamedCampname));

        dateTime.setText(createdDate);
        // Each helper opens its own database helper, assigns the db field, and returns the count
        // as a string, defaulting to "0" (or "" for unsubscribes) when its query fails.
        unSubscribeContactsCount = getunSubscribeCount(selectedMem);
        videoOpenedCount = getvideosOpenedCount(selectedMem);
        totalMailSent=gettotalMailSentCount(selectedMem);
        mailOpened = gettotalMailOpenedCount(selectedMem);
        scheduledContactCount= getScheduledCount(selectedMem);

        int selectedCount = selectedMem.size();
        // Members not yet scheduled: for example, 10 linked members with 4 scheduled give 6.
        int notSchedule = selectedCount - Integer.parseInt(scheduledContactCount);

        // Each count string goes through Integer and back to a string before becoming a float, so
        // any non-integer value throws NumberFormatException here.
        float scheduledCount = Float.parseFloat(new Integer(scheduledContactCount).toString());
        float unsubscribeCount = Float.parseFloat(new Integer(unSubscribeContactsCount).toString());
        float videoOpened = Float.parseFloat(new Integer(videoOpenedCount).toString());
        float mailsent = Float.parseFloat(new Integer(totalMailSent).toString());
        float mailOpens = Float.parseFloat(new Integer(mailOpened).toString());
        float notSchedule1 = Float.parseFloat(String.valueOf(notSchedule));

        // Only non-zero counts get a slice in the chart
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();

        // Labels are appended in the same order as their entries, and each entry's index is its
        // label's position, so each label stays paired with its value.
        if(scheduledCount!=0f) {
            // Each entry's index is the number of labels already added. Example: scheduled 0,
            // unsubscribed 2, mail sent 5 give entries (2,0) and (5,1) with labels "Unsubscribed"
            // and "Mail Sent".
            yVals1.add(new Entry(scheduledCount, xVals.size()));
            xVals.add("Scheduled");
        }

        if(unsubscribeCount!=0f) {
            yVals1.add(new Entry(unsubscribeCount, xVals.size()));
            xVals.add("Unsubscribed");
        }

        if(videoOpened!=0f) {
            yVals1.add(new Entry(videoOpened, xVals.size()));
            xVals.add("Videos Opened");
        }

        if(mailsent!=0f) {
            yVals1.add(new Entry(mailsent, xVals.size()));
            xVals.add("Mail Sent");
        }

        if(mailOpens!=0f) {
            yVals1.add(new Entry(mailOpens, xVals.size()));
            xVals.add("Mail Opened");
        }

        if(notSchedule1!=0f) {
            yVals1.add(new Entry(notSchedule1, xVals.size()));
            xVals.add("Not Scheduled");
        }

        // The data set label is empty, so the legend shows only the slice labels.
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        PieData data = new PieData(xVals, dataSet);
        dataSet.setColors(ColorTemplate.COLORFUL_COLORS);
        pieChart.setDescription("");
        dataSet.setValueTextSize(14);
        dataSet.setValueTextColor(ContextCompat.getColor(context,R.color.white));
        // Slice values are shown truncated to whole numbers with a trailing space, e.g. 5.0 as "5
        // ".
        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return ((int) value + " ");
            }
        });
        pieChart.setData(data);
        // Slices animate along the Y axis over 2000 milliseconds each time the row is built.
        pieChart.animateY(2000);
        pieChart.setHoleRadius(40f);
        pieChart.setTransparentCircleAlpha(0);
        pieChart.setCenterText("Total Contacts: "+selectedCount);
        pieChart.setCenterTextSize(14);
        pieChart.setRotationAngle(0);
        // Touch is disabled, so the chart cannot be rotated or have a slice selected.
        pieChart.setTouchEnabled(false);

            if(campScheduleDate!=null && !campScheduleDate.isEmpty()){
                schDateTime.setText(campScheduleDate);
            }else{
                schDateTime.setText("Not Scheduled");
                // The red colour is set only in this branch; because each call inflates a new
                // view, other rows keep the layout's default colour.
                schDateTime.setTextColor(ContextCompat.getColor(context, R.color.Red));
            }
        editManageCampaign.setOnClickListener(

                new View.OnClickListener() {

                    public void onClick(View v) {
                        // Get the position
                        resultp = PieChartListViewForCampaign.this.data.get(position);
                        Intent intent = new Intent(context,ManageCampaign.class);
                        intent.putExtra("campId", resultp.get(CampionFragment.MassEmailCampId));
                        intent.putExtra("videoId", resultp.get(CampionFragment.videoId));
                        // No video code is passed from this list; ManageCampaign receives an empty
                        // string.
                        intent.putExtra("videoCode", "");
                        intent.putExtra("pid", resultp.get(CampionFragment.pId));
                        v.getContext().startActivity(intent);

                    }
                });

        // With no linked members, the "no chart" text replaces the chart for this row.
        if(selectedCount==0){
            noChart.setVisibility(View.VISIBLE);
            pieChart.setVisibility(View.GONE);
        }


        return itemView;
    }
    //=========================================================================================================
    public String replaceApostrophyToHTmlcode(String notReplaced) {
        return notReplaced.replace("'", "&#39;");
    }

    public String replaceHTmlcodetoApostrophy(String notReplaced) {
        return notReplaced.replace("&#39;", "'");
    }

    /**
     * Handles the form with a comma after "&#39"; getView runs it before the semicolon form.
     */
    public String replaceHTmlcodetoApostrophy1(String notReplaced) {
        return notReplaced.replace("&#39,", "'");
    }

    /**
     * Builds the comma-separated ? list for an IN clause, for example "?,?,?" for 3 and an empty
     * string for 0.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }
    //=========================================================================================================
    private String getScheduledCount(ArrayList<String> selectedMem) {
        String cntScheduled="0";
        ArrayList<String> args = new ArrayList<String>();
        args.add(campId);
        args.addAll(selectedMem);


        String selectQUERY="SELECT  count(MemberId) as cntScheduled  " +
                "FROM tblMassEmailVideoMsgSent CS " +
                "WHERE `Status` = 'S' AND CampaignId = ? and MemberId in("+placeholders(selectedMem.size())+") ";
        try{
            UprofdbHelper mg = new UprofdbHelper(context);
            db = mg.getReadableDatabase();

            Cursor cursor = db.rawQuery(selectQUERY, args.toArray(new String[args.size()]));
            if (cursor.moveToFirst()) {
                do {
                    cntScheduled = cursor.getString(cursor.getColumnIndex("cntScheduled"));
                } while (cursor.moveToNext());
            }
            mg.close();
            cursor.close();
        }catch(Exception e){}

        return cntScheduled;
    }

    /**
     * Counts sent rows marked Open = 1 for this campaign and members. The arguments are the member
     * ids followed by campId, matching the SQL order. When no group matches, no row comes back and
     * the result stays "0".
     */
    private String gettotalMailOpenedCount(ArrayList<String> selectedMem) {
        String mail_Opened="0";
        ArrayList<String> args = new ArrayList<String>(selectedMem);
        args.add(campId);



        String selectQUERY="SELECT  count(C.MassEmailCampId) as cntMailOpened  " +
                "FROM tblMassEmailVideoMsgSent CS,tblMassEmailVideoCampaign C " +
                "WHERE `Status` = 'S'  and MemberId in("+placeholders(selectedMem.size())+")  " +
                "AND C.MassEmailCampId = CS.CampaignId  AND C.MassEmailCampId=?  " +
                "AND C.Flag = 'Y' AND CS.Open = 1 group BY C.MassEmailCampId ORDER BY C.MassEmailCampId Desc limit 0,1 ";
        try{
            UprofdbHelper mg = new UprofdbHelper(context);
            db = mg.getReadableDatabase();

            Cursor cursor = db.rawQuery(selectQUERY, args.toArray(new String[args.size()]));
            if (cursor.moveToFirst()) {
                do {
                    mail_Opened = cursor.getString(cursor.getColumnIndex("cntMailOpened"));
                } while (cursor.moveToNext());
            }
            mg.close();
            cursor.close();
        }catch(Exception e){}

        return mail_Opened;
    }

    /**
     * Same query shape as the mail-opened count but without the Open filter, so it counts every
     * sent row for the members in this flagged campaign.
     */
    private String gettotalMailSentCount(ArrayList<String> selectedMem) {
        String cntMailSend="0";
        ArrayList<String> args = new ArrayList<String>(selectedMem);
        args.add(campId);

        String selectQUERY="SELECT  count(C.MassEmailCampId) as cntMailSent " +
                " FROM tblMassEmailVideoMsgSent CS,tblMassEmailVideoCampaign C " +
                "WHERE `Status` = 'S'  and MemberId in("+placeholders(selectedMem.size())+")  " +
                "AND C.MassEmailCampId = CS.CampaignId  AND C.MassEmailCampId=?  " +
                "AND C.Flag = 'Y' group BY C.MassEmailCampId ORDER BY C.MassEmailCampId Desc limit 0,1";
        try{
            UprofdbHelper mg = new UprofdbHelper(context);
            db = mg.getReadableDatabase();

            Cursor cursor = db.rawQuery(selectQUERY, args.toArray(new String[args.size()]));
            if (cursor.moveToFirst()) {
                do {
                    cntMailSend = cursor.getString(cursor.getColumnIndex("cntMailSent"));
                } while (cursor.moveToNext());
            }
            mg.close();
            cursor.close();
        }catch(Exception e){}
        return cntMailSend;
    }

    /**
     * Counts sent rows with imgOpen = 1 for the given members in this flagged campaign, with the
     * argument order and "0" default of the other helpers.
     */
    private String getvideosOpenedCount(ArrayList<String> selectedMem) {
        String videoOpenedCount="0";
        ArrayList<String> args = new ArrayList<String>(selectedMem);
        args.add(campId);
         String selectQUERY="SELECT  count(C.MassEmailCampId) as videoOpenedCnt  " +
                 "FROM tblMassEmailVideoMsgSent CS,tblMassEmailVideoCampaign C " +
                 "WHERE `Status` = 'S' and MemberId in("+placeholders(selectedMem.size())+")  " +
                 "AND C.MassEmailCampId = CS.CampaignId  AND C.MassEmailCampId=?  " +
                 "AND C.Flag = 'Y' AND CS.imgOpen = 1 group BY C.MassEmailCampId ORDER BY C.MassEmailCampId Desc limit 0,1 ";
         try{
             UprofdbHelper mg = new UprofdbHelper(context);
             db = mg.getReadableDatabase();

             Cursor cursor = db.rawQuery(selectQUERY, args.toArray(new String[args.size()]));
             if (cursor.moveToFirst()) {
                 do {
                     videoOpenedCount = cursor.getString(cursor.getColumnIndex("videoOpenedCnt"));
                 } while (cursor.moveToNext());
             }
             mg.close();
             cursor.close();
         }catch(Exception e){}

        return videoOpenedCount;
    }

    /**
     * Counts the given members whose Subscribe flag is 'N'. An aggregate without GROUP BY always
     * returns one row, so a successful query yields a number; only a failure leaves the
     * empty-string default.
     */
    private String getunSubscribeCount(ArrayList<String> selectedMem) {
        System.out.println("selectedMem:-"+selectedMem);
        String[] args = selectedMem.toArray(new String[selectedMem.size()]);

        String unSubscribeCount="";
       String selectQUERYUnscribe ="SELECT  count(M.MemberId) as unsubCnt from tblMember M where M.MemberId IN ("+placeholders(selectedMem.size())+") and M.Subscribe='N'";
          try{
              UprofdbHelper mg = new UprofdbHelper(context);
              db = mg.getReadableDatabase();

              Cursor cursor = db.rawQuery(selectQUERYUnscribe, args);
              if (cursor.moveToFirst()) {
                  do {
                      unSubscribeCount = cursor.getString(cursor.getColumnIndex("unsubCnt"));
                  } while (cursor.moveToNext());
              }
              mg.close();
              cursor.close();
          }catch(Exception e){}

        return unSubscribeCount;
    }
    //=========================================================================================================
        public void close() {
            if (dbHelper != null) {
                dbHelper.close();
                db.close();
            }
        }

}
