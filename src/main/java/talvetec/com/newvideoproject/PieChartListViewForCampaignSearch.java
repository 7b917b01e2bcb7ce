/*
 * Fills one list row per campaign map with the campaign's name, created date, scheduled date and a
 * pie chart of contact counts, and opens ManageCampaign for that row when its edit button is
 * tapped. getView reads the row's campaign id, queries the local SQLite database for the schedule
 * date and for the members linked to the campaign, and collects their ids in selectedMem. The
 * private count methods then turn selectedMem into an IN list, each run one query against a fresh
 * UprofdbHelper, and return the count as a string. The fields campId and selectedMem carry this
 * state from getView into those methods, so they must be set for the row before the counts are
 * taken, and every getView call overwrites them.
 */
package talvetec.com.newvideoproject;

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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PieChartListViewForCampaignSearch extends BaseAdapter {
	UprofdbHelper dbHelper;
	Context context;
	/**
	 * Current row's map; getView and the click listener both reassign it from data, so it reflects
	 * only the row most recently bound or tapped.
	 */
	HashMap<String, String> resultp = new HashMap<String, String>();
	ArrayList<HashMap<String, String>> data;
	LayoutInflater inflater;
	PieChart pieChart;
	TextView noChart;
    /**
     * Campaign id of the row being bound; all count methods except getunSubscribeCount bind it as
     * their query parameter, so getView sets it before calling them.
     */
    String campId;
    TextView schDateTime;
    String campScheduleDate = "";
    SQLiteDatabase db;
    RelativeLayout editrelative;
    /**
     * Counts are kept as the strings the cursors return and are parsed to numbers only when the
     * chart is built.
     */
    String unSubscribeContactsCount;
	String videoOpenedCount;
	String totalMailSent;
	String mailOpened;
	String scheduledContactCount;
	/**
	 * Member ids of the row being bound; the count methods build their IN lists from it, and its
	 * size is the chart's total.
	 */
	ArrayList<String> selectedMem;
	ArrayList<String> msgSendCount;
	
	public PieChartListViewForCampaignSearch(Context context,
			ArrayList<HashMap<String, String>> arraylist) {
		this.context = context;
		data = arraylist;
	}
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself rather than the row map, so callers that need the data must
	 * index data directly.
	 */
	public Object getItem(int position) {
		return position;
	}
	
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// A new row view is inflated on every call and convertView is not reused, so all the
		// database queries below run each time a row is shown.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view1 = inflater.inflate(R.layout.piechart_list_view_for_campaign, parent, false);
		// Installs the process-wide default handler for uncaught exceptions, replacing it again on
		// every row bind.
		Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());
		resultp = data.get(position);
		
	
		schDateTime = (TextView) view1.findViewById(R.id.scheduleddateTime);
		ImageButton editviewcampaign = (ImageButton) view1
				.findViewById(R.id.editManageCampaign);
		TextView cname = (TextView) view1.findViewById(R.id.campName);
		TextView cdate = (TextView) view1.findViewById(R.id.dateTime);
		pieChart = (PieChart) view1.findViewById(R.id.chart);
		noChart = (TextView) view1.findViewById(R.id.notchart);
		String MCampName = resultp.get(CampionFragment.MassCampaign);
		String createddate = resultp.get(CampionFragment.CreatedDate);
		// "-Not Provided-" is shown as it is, and so is a value that is not "yyyy-MM-dd HH:mm:ss";
		// any other value is rewritten as "MMM dd, yyyy".
		if (!createddate.equalsIgnoreCase("-Not Provided-")) {

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date dt = null;
			try {
				dt = simpleDateFormat.parse(createddate);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");

			createddate = dt == null ? createddate : sdf.format(dt);
		}
		
		campId = resultp.get(CampionFragment.MassEmailCampId);
		
		/**************Scheduled on**************/
		String date = "",hours = "",minutes="";
		// Only rows with Flag 'Y' count; with no such row, date, hours and minutes stay empty and
		// the row later shows Not Scheduled.
		String campscheduleDateQuery = "SELECT MailScheduleDate,hours,minutes "+
		 " FROM tblScheduleMassVideoEmail WHERE  CampaignId = ? AND Flag = 'Y' "+
		 " ORDER BY CampaignId desc ";
		UprofdbHelper helper = new UprofdbHelper(context);
		SQLiteDatabase db1 = helper.getReadableDatabase();
		Cursor campscheduledatecursor = db1.rawQuery(campscheduleDateQuery, new String[] { String.valueOf(campId) });
		   
		   selectedMem = new ArrayList<String>();
		   campScheduleDate ="";
		   try {
		    if (campscheduledatecursor.moveToFirst()) {
		     // Each row overwrites the three values, so the last row the cursor returns wins.
		     do {
		    	 date = campscheduledatecursor.getString(0);
		    	 hours = campscheduledatecursor.getString(1);
		    	 minutes = campscheduledatecursor.getString(2);
		     } while (campscheduledatecursor.moveToNext());
		    }
		   } catch (Exception e) {
			   campscheduledatecursor.close();
		   }
		   
		   campscheduledatecursor.close();
		   // getString returns null for a NULL column, hence the null check before formatting.
		   if(date != null && !date.isEmpty()){
			    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date dt = null;
				try {
					dt = simpleDateFormat.parse(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
				date = dt == null ? date : sdf.format(dt);
				// Hours and minutes are joined and turned into 12-hour form, e.g. hours 14 and
				// minutes 5 give 14:5, which parses as 14:05 and formats as 02:05 PM; if this
				// parse fails, only the date is kept.
				String time = hours+":"+minutes;
				DateFormat f1 = new SimpleDateFormat("HH:mm");
				DateFormat f2 = new SimpleDateFormat("hh:mm aa");

			    try {
					Date d = f1.parse(time);
					time = f2.format(d);
					System.out.println(time);
					date = date +" "+time;
				} catch (ParseException e) {
					e.printStackTrace();
				}
		   }
		   
		   // May be null when the column was NULL; the check before it is displayed covers that.
		   campScheduleDate = date;

			List<String> memberIdList = new ArrayList<String>();
			String memberIds = "";
			/*****Total Selected Member ID*****/
				String memberCountQuery = "SELECT MemberId FROM tblMassEmailVideoCMember "+
						 " WHERE MassEmailCampId = ? ";
						Cursor resultcur = db1.rawQuery(memberCountQuery, new String[] { String.valueOf(campId) });
					
				 // With no member rows memberIds stays empty, so the next query gets an empty IN
				 // list and returns no rows.
				 if(resultcur.getCount() != 0 ){
					 if (resultcur.moveToFirst()) {
							do {
								memberIdList.add(resultcur.getString(0));
							} while (resultcur.moveToNext());
						
						}
					// List.toString gives e.g. [3, 7, 9]; the text between the brackets, 3, 7, 9,
					// becomes the IN list.
					memberIds = memberIdList.toString();
					memberIds = memberIds.substring(memberIds.indexOf("[")+1,memberIds.indexOf("]"));
			 }
				 resultcur.close();

			 
			  /********Selected Member Email Id*****************/
			  String selectmember = "SELECT  FirstName,LastName,Email,M.MemberId  FROM tblMember M "+
			    " Left Join tblMassEmailVideoCMember C "+  
			    " ON M.MemberId =C.MemberId WHERE M.MemberId IN ("+memberIds+") AND MassEmailCampId = ?  "+
			    " order by M.MemberId ";
			   
			   // Joins tblMember with the campaign's member rows and keeps each MemberId in
			   // selectedMem, ordered by MemberId.
			   Cursor cursor = db1.rawQuery(selectmember, new String[] { String.valueOf(campId) });
			   selectedMem = new ArrayList<String>();
			   try {
				    if (cursor.moveToFirst()) {
				     do {
				    	
				    	 String memberIdCol = cursor.getString(cursor.getColumnIndex("MemberId"));
					    	 selectedMem.add(memberIdCol);
					    	
				    		
				     } while (cursor.moveToNext());
				    }
				   } catch (Exception e) {
				    cursor.close();
				   }
				   
				   cursor.close();
				   // Closes the helper used for the schedule and member queries; the count methods
				   // below open their own.
				   helper.close();


			  

			 System.out.println("ArraySelected:-" + selectedMem);
			  // Throws NumberFormatException if the row's MemberCount is missing or not an
			  // integer.
			  int memberCount = Integer.parseInt(resultp
					  .get(CampionFragment.MemberCount));
			  
			 System.out.println("Total Contact in Adapter="+memberCount);
				
			// The comma form is replaced first and then the semicolon form, e.g. it&#39;s becomes
			// it's.
			cname.setText(replaceHTmlcodetoApostrophy(replaceHTmlcodetoApostrophy1(MCampName)));
			cdate.setText(createddate);
			// These calls depend on campId and selectedMem already being set above for this row.
			unSubscribeContactsCount = getunSubscribeCount(selectedMem);
			videoOpenedCount = getvideosOpenedCount(selectedMem);
			totalMailSent = gettotalMailSentCount(selectedMem);
			mailOpened = gettotalMailOpenedCount(selectedMem);
			scheduledContactCount = getScheduledCount(selectedMem);
			
			// Contacts without a Status 'S' row; e.g. 10 selected and 4 scheduled give 6 Not
			// Scheduled.
			int cntUnScheduled = selectedMem.size()-Integer.parseInt(scheduledContactCount);
			
			float selected = Float.parseFloat(new Integer(selectedMem.size())
            .toString());
    // Each count string goes through Integer, which throws NumberFormatException on an empty or
    // non-numeric string, such as the empty default getunSubscribeCount returns when its query
    // fails.
    float cntScheduled = Float.parseFloat(new Integer(scheduledContactCount).toString());
    float cntUnsubscribe = Float.parseFloat(new Integer(unSubscribeContactsCount).toString());
    float cntVideoOpen = Float.parseFloat(new Integer(videoOpenedCount)
            .toString());
    float cntMailsent = Float.parseFloat(new Integer(totalMailSent).toString());
    float cntMailOpened = Float.parseFloat(new Integer(mailOpened)
            .toString());
    
   float cntunscheduled = Float.parseFloat(String.valueOf(cntUnScheduled));
    
            ArrayList<Entry> entries = new ArrayList<Entry>();

            ArrayList<String> labels = new ArrayList<String>();
            if(cntScheduled!=0){
            	// A slice and its label are added only for a nonzero count, so an empty category
            	// draws neither; a slice's index is its label's position.
            	entries.add(new Entry(cntScheduled, labels.size()));
                labels.add("Scheduled");
            }
            if(cntUnsubscribe!=0){
            	entries.add(new Entry(cntUnsubscribe, labels.size()));
                labels.add("Unsubscribed");
            }
            if(cntVideoOpen!=0){
            	entries.add(new Entry(cntVideoOpen, labels.size()));
                labels.add("Videos Opened");
            }
            if(cntMailsent!=0){
            	entries.add(new Entry(cntMailsent, labels.size()));
                labels.add("Mail Sent");
            }
            if(cntMailOpened!=0){
            	entries.add(new Entry(cntMailOpened, labels.size()));
                labels.add("Mail Opened");
            }
            if(cntunscheduled!=0){
	            entries.add(new Entry(cntunscheduled, labels.size()));
	            labels.add("Not Scheduled");
              }
		            PieDataSet dataset = new PieDataSet(entries, "");
		
		            PieData data = new PieData(labels, dataset);
					dataset.setColors(ColorTemplate.COLORFUL_COLORS); // set the color
					pieChart.setDescription("");
	
			        dataset.setValueTextSize(14f);
			        dataset.setValueTextColor(ContextCompat.getColor(
			                context, R.color.white));
			        dataset.setValueFormatter(new ValueFormatter() {
			            @Override
			            public String getFormattedValue(float value, Entry entry,
			                                            int dataSetIndex, ViewPortHandler viewPortHandler) {
			                // Drops the fraction, so a slice of 4.0 is labelled 4 followed by a
			                // space.
			                return (int) value + " ";
			            }
	        });
	        pieChart.setData(data);
        
	        pieChart.animateY(2000);
	        
	        pieChart.setHoleRadius(40f);
	        pieChart.setTransparentCircleAlpha(0);

	        // The centre shows the size of selectedMem, not the MemberCount from the row map.
	        pieChart.setCenterText("Total Contacts: "+selectedMem.size());
	        pieChart.setCenterTextSize(14f);
	        pieChart.setRotationAngle(0);
         
         // A scheduled date is shown as formatted; otherwise the label reads Not Scheduled in red.
         if(campScheduleDate != null && !campScheduleDate.isEmpty()){
			 schDateTime.setText(campScheduleDate);
		}else{
			schDateTime.setText("Not Scheduled");
			schDateTime.setTextColor(ContextCompat.getColor(context, R.color.Red));
		 }
		
		editviewcampaign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Reads the map again by the captured position, because resultp may by now hold a
				// row bound later.
				resultp = PieChartListViewForCampaignSearch.this.data.get(position);
				Intent intent = new Intent(context, ManageCampaign.class);
				intent.putExtra("campId",
						resultp.get(CampionFragment.MassEmailCampId));
				intent.putExtra("videoId",
						resultp.get(CampionFragment.videoId));
				// videoCode is always sent empty from this screen.
				intent.putExtra("videoCode","");
				intent.putExtra("pid",
						resultp.get(CampionFragment.pId));
				v.getContext().startActivity(intent);
			}
		});
		
		// With no selected members the chart is hidden and the no-chart text is shown in its
		// place.
		if(selected==0){
			noChart.setVisibility(View.VISIBLE);
			pieChart.setVisibility(View.GONE);
		}
		return view1;
	}

	/**
	 * This method used to remove escape charecters HTML code for '
	 * */
	public String replaceHTmlcodetoApostrophy(String str1) {

		// Throws NullPointerException if str1 is null, e.g. a row map without a campaign name.
		return str1.replace("&#39;", "'");
	}
	/**
	 * Handles the "&#39," form, which has a comma in place of the closing semicolon.
	 */
	public String replaceHTmlcodetoApostrophy1(String str1) {

		return str1.replace("&#39,", "'");
	}
	
	/************Scheduled Count*****************/
	   
	   private String getScheduledCount(ArrayList<String> list) {

		   // Arrays.toString gives e.g. [3, 7]; stripping the brackets leaves 3, 7 for the IN
		   // list, and an empty list leaves it empty.
		   String selectedMembers = Arrays.toString(list.toArray());
		   selectedMembers = selectedMembers.replace("[", "").replace("]", "");
		    UprofdbHelper dbhelp1 = null;
			SQLiteDatabase db = null;
			// Stays 0 if the query throws, since the exception is swallowed; count() without GROUP
			// BY returns exactly one row, so a successful query always sets it.
			String scheduledCount = "0";
			String countTotalMailquery = " SELECT  count(MemberId) as cntScheduled  FROM tblMassEmailVideoMsgSent CS "+
					 " WHERE `Status` = 'S' AND CampaignId = ? and MemberId in("+selectedMembers+") ";
			  
			try {
				dbhelp1 = new UprofdbHelper(context);
				db = dbhelp1.getReadableDatabase();
				Cursor cursor = db.rawQuery(countTotalMailquery, new String[] { String.valueOf(campId) });

				if (cursor.moveToFirst()) {
					do {
						scheduledCount = cursor.getString(cursor.getColumnIndex("cntScheduled"));
					} while (cursor.moveToNext());
				}
				dbhelp1.close();
				cursor.close();
			} catch (Exception e) {

			}

			return scheduledCount;
		}
	/************Total Mail Opened Count*****************/
	   
	   private String gettotalMailOpenedCount(ArrayList<String> list) {

		   String selectedMembers = Arrays.toString(list.toArray());
		   selectedMembers = selectedMembers.replace("[", "").replace("]", "");
		    UprofdbHelper dbhelp1 = null;
			SQLiteDatabase db = null;
			String mailOpenedCount = "0";
			// Counts sent rows with Open = 1 for this campaign among the selected members, and
			// only when the campaign's Flag is 'Y'; grouping by campaign yields no row when
			// nothing matches, so the 0 default is returned.
			String countTotalMailquery = " SELECT  count(C.MassEmailCampId) as cntMailOpened  FROM tblMassEmailVideoMsgSent CS,tblMassEmailVideoCampaign C "+
					 " WHERE `Status` = 'S'  and MemberId in("+selectedMembers+") "+ 
					 " AND C.MassEmailCampId = CS.CampaignId "+
					 " AND C.MassEmailCampId=?  AND C.Flag = 'Y' AND CS.Open = 1 "+
					 " group BY C.MassEmailCampId ORDER BY C.MassEmailCampId Desc limit 0,1 ";
			  
			try {
				dbhelp1 = new UprofdbHelper(context);
				db = dbhelp1.getReadableDatabase();
				Cursor cursor = db.rawQuery(countTotalMailquery, new String[] { String.valueOf(campId) });

				if (cursor.moveToFirst()) {
					do {
						mailOpenedCount = cursor.getString(cursor.getColumnIndex("cntMailOpened"));
					} while (cursor.moveToNext());
				}
				dbhelp1.close();
				cursor.close();
			} catch (Exception e) {

			}

			return mailOpenedCount;
		}
		
	/************Total Mail Sent Count*****************/
	   
	   private String gettotalMailSentCount(ArrayList<String> list) {

		   String selectedMembers = Arrays.toString(list.toArray());
		   selectedMembers = selectedMembers.replace("[", "").replace("]", "");
		    UprofdbHelper dbhelp1 = null;
			SQLiteDatabase db = null;
			String mailSentCount = "0";
			// Same as the mail-opened query without the Open filter, so it counts every Status 'S'
			// row for these members and this campaign.
			String countTotalMailquery = " SELECT  count(C.MassEmailCampId) as cntMailSent  FROM tblMassEmailVideoMsgSent CS,tblMassEmailVideoCampaign C "+
					 " WHERE `Status` = 'S'  and MemberId in("+selectedMembers+") "+ 
					 " AND C.MassEmailCampId = CS.CampaignId "+
					 " AND C.MassEmailCampId=?  AND C.Flag = 'Y' "+
					 " group BY C.MassEmailCampId ORDER BY C.MassEmailCampId Desc limit 0,1";
			  
			try {
				dbhelp1 = new UprofdbHelper(context);
				db = dbhelp1.getReadableDatabase();
				Cursor cursor = db.rawQuery(countTotalMailquery, new String[] { String.valueOf(campId) });

				if (cursor.moveToFirst()) {
					do {
						mailSentCount = cursor.getString(cursor.getColumnIndex("cntMailSent"));
					} while (cursor.moveToNext());
				}
				dbhelp1.close();
				cursor.close();
			} catch (Exception e) {

			}

			return mailSentCount;
		}
	   /************Video Opened Count*****************/
	   
	   private String getvideosOpenedCount(ArrayList<String> list) {

		   String selectedMembers = Arrays.toString(list.toArray());
		   selectedMembers = selectedMembers.replace("[", "").replace("]", "");
		    UprofdbHelper dbhelp1 = null;
			SQLiteDatabase db = null;
			String videosOpenedCount = "0";
			// Like the mail-opened query but filtered on imgOpen = 1 instead of Open.
			String countVideoOpenedquery = " SELECT  count(C.MassEmailCampId) as videoOpenedCnt  FROM tblMassEmailVideoMsgSent CS,tblMassEmailVideoCampaign C "+
					 " WHERE `Status` = 'S' and MemberId in("+selectedMembers+") "+ 
					 " AND C.MassEmailCampId = CS.CampaignId "+
					 " AND C.MassEmailCampId=?  AND C.Flag = 'Y' AND CS.imgOpen = 1 "+
					 " group BY C.MassEmailCampId ORDER BY C.MassEmailCampId Desc limit 0,1 ";
			try {
				dbhelp1 = new UprofdbHelper(context);
				db = dbhelp1.getReadableDatabase();
				Cursor cursor = db.rawQuery(countVideoOpenedquery, new String[] { String.valueOf(campId) });

				if (cursor.moveToFirst()) {
					do {
						videosOpenedCount = cursor.getString(cursor.getColumnIndex("videoOpenedCnt"));
					} while (cursor.moveToNext());
				}
				dbhelp1.close();
				cursor.close();
			} catch (Exception e) {

			}

			return videosOpenedCount;
		}
	   /******Count Unsubscribe Contacts*****/
	   private String getunSubscribeCount(ArrayList<String> arrayListSelected) {
			String selectedMembers = Arrays.toString(arrayListSelected.toArray());
			System.out.println("selectedMem:-"+arrayListSelected);
			UprofdbHelper dbhelp1 = null;
			SQLiteDatabase db = null;
			// Unlike the other count methods the default is empty, so a failed query returns an
			// empty string rather than 0.
			String unSubscribeContacts = "";
			// Counts selected members whose Subscribe is 'N'; the campaign is not part of this
			// query, so no arguments are bound.
			String unsubQuery = " SELECT  count(M.MemberId) as unsubCnt from tblMember M "
					+ " where M.MemberId IN ("
					+ selectedMembers.replace("[", "").replace("]", "")
					+ ") and M.Subscribe='N'";
			try {
				dbhelp1 = new UprofdbHelper(context);
				db = dbhelp1.getReadableDatabase();
				Cursor cursor = db.rawQuery(unsubQuery, null);

				if (cursor.moveToFirst()) {
					do {
						unSubscribeContacts = cursor.getString(cursor
								.getColumnIndex("unsubCnt"));
					} while (cursor.moveToNext());
				}
				dbhelp1.close();
				cursor.close();
			} catch (Exception e) {

			}

			return unSubscribeContacts;
		}
	   /**
	    * Closes dbHelper and db only when dbHelper is non-null; getView and the count methods open
	    * and close their own local helpers.
	    */
	   public void close(){
			if (dbHelper!=null) {
				dbHelper.close();
				db.close();
			}
			 
		}
	

}
