/*
 * Builds one list row per mass-email campaign from the row's map (name, creation date, member
 * count) plus local SQLite lookups: the campaign's active schedule, its active members minus
 * blocked contacts, and the members it has already messaged. getView runs every query on each call
 * and stores intermediate results in fields (campId, selectedMem, msgSendCount, campScheduleDate,
 * scheduledContactCount), so those fields describe only the row built most recently. The edit
 * button and the row's layout both start ManageCampaign with the campaign id, video id and pid of
 * their own position.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ListViewForCampaign extends BaseAdapter {

	Context context;
	ArrayList<HashMap<String, String>> data;
	/**
	 * Reassigned by getView and by both click handlers, so it holds the map of whichever row was
	 * built or clicked last.
	 */
	HashMap<String, String> resultp = new HashMap<String, String>();
	LayoutInflater inflater;
	RelativeLayout editrelative;
	String campId;
	SQLiteDatabase db;
	ArrayList<String> selectedMem;
	ArrayList<String> msgSendCount;
	UprofdbHelper dbHelper;
	TextView schDateTime;

	/**
	 * Reset to "" before the schedule lookup, so a campaign without a flagged schedule ends up
	 * empty and is shown as "Not Scheduled".
	 */
	String campScheduleDate = "";

	public ListViewForCampaign(Context context,
			ArrayList<HashMap<String, String>> arraylist) {
		this.context = context;
		data = arraylist;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Number of rows in the cursor for status 'S' sends of the current campaign, so it normally
	 * equals msgSendCount.size(), which is filled from the same cursor.
	 */
	int scheduledContactCount;
	public View getView(final int position, View view, ViewGroup parent) {

		// The recycled view argument is ignored: a new row is inflated on every call, and every
		// query below is run again for each row shown.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.list_view_for_campaign,
				parent, false);
		 // This replaces the process-wide default handler for uncaught exceptions, not only this
		 // row's handler, and does so on every getView call.
		 Thread.setDefaultUncaughtExceptionHandler(new
				 CustomizedExceptionHandler());
		resultp = data.get(position);
		schDateTime = (TextView) itemView.findViewById(R.id.scheduleddateTime);
		ImageButton btn = (ImageButton) itemView
				.findViewById(R.id.editManageCampaign);
		TextView txtName = (TextView) itemView.findViewById(R.id.campName);
		TextView dateTime = (TextView) itemView.findViewById(R.id.dateTime);
		TextView contact = (TextView) itemView.findViewById(R.id.contact_no);
		TextView selectedCount = (TextView) itemView
				.findViewById(R.id.selectedContactCount);
		TextView notSelectedCount = (TextView) itemView
				.findViewById(R.id.notSelectedContactCount);
		TextView msgSendCountText = (TextView) itemView
				.findViewById(R.id.scheduleMsgSend);
		editrelative = (RelativeLayout) itemView
				.findViewById(R.id.Editrelativelayout);
		TextView schText = (TextView) itemView.findViewById(R.id.scheduleTextView);
		TextView schCountText = (TextView) itemView.findViewById(R.id.scheduleContactCount);
		
		String mass_Campaign = resultp.get(CampionFragment.MassCampaign);
		String CreatedDate = resultp.get(CampionFragment.CreatedDate);

		// The "-Not Provided-" placeholder, and any value that does not match "yyyy-MM-dd HH:mm:ss",
		// is shown as stored; a matching one is shown as "MMM dd, yyyy".
		if (!CreatedDate.equalsIgnoreCase("-Not Provided-")) {

			String oldstring = CreatedDate;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = null;
			try {
				date = format.parse(oldstring);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			SimpleDateFormat format2 = new SimpleDateFormat("MMM dd, yyyy");
			CreatedDate = date == null ? oldstring : format2.format(date);
		}

		campId = resultp.get(CampionFragment.MassEmailCampId);

		// Only schedules flagged 'Y' count; when several rows match, the loop below keeps the
		// values of the last one the cursor returns.
		String QUERY = "SELECT MailScheduleDate,hours,minutes "
				+ " FROM tblScheduleMassVideoEmail WHERE  CampaignId = ?"
				+ " AND Flag = 'Y' "
				+ " ORDER BY CampaignId desc ";
		

		SQLiteDatabase db = (new UprofdbHelper(context)).getReadableDatabase();
		String Schtime = "";
		String Schhour = "";
		String Schminute = "";
		Cursor cursor1 = db.rawQuery(QUERY, new String[] { campId });
		selectedMem = new ArrayList<String>();
		campScheduleDate = "";
		try {
			if (cursor1.moveToFirst()) {
				do {

					Schtime = cursor1.getString(0);
					Schhour = cursor1.getString(1);
					Schminute = cursor1.getString(2);
				} while (cursor1.moveToNext());
			}
		} catch (Exception e) {
			cursor1.close();
		}
		cursor1.close();
		String oldstring = Schtime;

		// Hours and minutes are appended as stored, with no padding, so hour "9" and minute "5"
		// give "<date> 9:5". A date that fails to parse is kept in its raw form.
		if (Schtime != null && !Schtime.isEmpty()) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = null;
			try {
				date = format.parse(oldstring);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			SimpleDateFormat format2 = new SimpleDateFormat("MMM dd, yyyy");
			String newstring = date == null ? oldstring : format2.format(date);
			Schtime = newstring + " " +Schhour +":" +Schminute;


		}
		campScheduleDate = Schtime;
		// The blocked list holds member ids with Flag 'Y', MemberType 'C' and ParentId 1 whose
		// tblCMember row has Status 'B'. Because the WHERE clause tests tc.Status, members without
		// a tblCMember row never qualify.
		List<String> blockedIds = new ArrayList<>();

			SQLiteDatabase blockedDb = (new UprofdbHelper(context))
					.getReadableDatabase();
			Cursor blockedCursor = blockedDb
					.rawQuery(
							"SELECT  M.MemberId   "
									+ " FROM tblMember M left join tblCMember tc on M.MemberId = tc.MemberId WHERE M.Flag = 'Y' AND M.MemberType = 'C'  AND  tc.Status = 'B'  AND M.ParentId=1 "
									+ "   group by M.MemberId ", null);
			String blockedPlaceholders = "";
			// Builds one "?" per excluded member id, so three ids give "?, ?, ?". With no ids, blockedPlaceholders
			// stays empty and the clause becomes "NOT IN ()", which SQLite accepts and which
			// excludes nothing.
			if (blockedCursor.getCount() != 0) {
				if (blockedCursor.moveToFirst()) {
					do {
						blockedIds.add(blockedCursor.getString(0));
					} while (blockedCursor.moveToNext());
				}
				// one placeholder per blocked id for the NOT IN clause
				StringBuilder placeholders = new StringBuilder();
				for (int i = 0; i < blockedIds.size(); i++) {
					if (i > 0) {
						placeholders.append(", ");
					}
					placeholders.append("?");
				}
				blockedPlaceholders = placeholders.toString();
			}
			blockedCursor.close();
			blockedDb.close();



		ArrayList<String> memberF = new ArrayList<String>();

		// Counts only members whose link row for this campaign has Status 'A' and who are not in
		// the blocked list.
		String selMemQ = "SELECT  FirstName,LastName,Email,M.MemberId FROM tblMember M left join tblMassEmailVideoCMember C  ON M.MemberId =C.MemberId WHERE M.MemberId  NOT IN  ("+ blockedPlaceholders +") AND C.Status = 'A'  AND MassEmailCampId = ?  order by M.MemberId ";
		// The argument order must match the placeholders: the blocked ids fill the NOT IN list
		// first, and campId binds the final "?".
		List<String> selMemArgs = new ArrayList<String>(blockedIds);
		selMemArgs.add(campId);

		db.close();
		db = (new UprofdbHelper(context)).getReadableDatabase();




		Cursor cursor = db.rawQuery(selMemQ, selMemArgs.toArray(new String[0]));
		selectedMem = new ArrayList<String>();
		try {
			if (cursor.moveToFirst()) {
				do {

					selectedMem.add(cursor.getString(cursor .getColumnIndex("MemberId")));
				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			cursor.close();
		}
		cursor.close();


		String MssgCountQuery = "SELECT MemberId FROM tblMassEmailVideoMsgSent WHERE Status = 'S' AND CampaignId = ?" + " ORDER BY MemberId ASC ";
		Cursor SentMcursor = db.rawQuery(MssgCountQuery, new String[] { campId });
		scheduledContactCount = SentMcursor.getCount();
		msgSendCount = new ArrayList<String>();
		try {
			if (SentMcursor.moveToFirst()) {
				do {

					msgSendCount.add(SentMcursor.getString(SentMcursor .getColumnIndex("MemberId")));
				} while (SentMcursor.moveToNext());

			}
		} catch (Exception e) {
			SentMcursor.close();
		}
		SentMcursor.close();
		db.close();


		// MemberCount must be a decimal integer string; otherwise parseInt throws
		// NumberFormatException and the row is not built.
		int totalContact = Integer.parseInt(resultp.get(CampionFragment.MemberCount));

		System.out.println("Total Contact in Adapter="+totalContact);
		// Nothing clamps the difference: with a MemberCount of 5 and 7 selected members, the row
		// shows -2.
		int notselMemCount = totalContact - (selectedMem.size()) ;
		
		txtName.setText(mass_Campaign);
		dateTime.setText(CreatedDate);
		contact.setText(resultp.get(CampionFragment.MemberCount));
		selectedCount.setText(new Integer(selectedMem.size()).toString());
		notSelectedCount.setText(new Integer(notselMemCount).toString());
		msgSendCountText.setText(new Integer(msgSendCount.size()).toString());
		schCountText.setText(String.valueOf(scheduledContactCount));

		// The else branch needs no color reset, because each row is a freshly inflated view.
		if (campScheduleDate == null || campScheduleDate.isEmpty() ) {

			schDateTime.setText("Not Scheduled");
			schDateTime.setTextColor(ContextCompat.getColor(context, R.color.Red));


		} else {

			schDateTime.setText(campScheduleDate);

		}

		// data.get(position) is read at click time, so the extras come from whatever map is at
		// that position when the tap happens. videoCode is always sent empty.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resultp = data.get(position);
				Intent intent = new Intent(context, ManageCampaign.class);
	
				intent.putExtra("campId",
						resultp.get(CampionFragment.MassEmailCampId));
				intent.putExtra("videoId",
						resultp.get(CampionFragment.videoId));
				intent.putExtra("videoCode", "");
				intent.putExtra("pid",
						resultp.get(CampionFragment.pId));
				v.getContext().startActivity(intent);

			}
		});

		editrelative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resultp = data.get(position);
				Intent intent = new Intent(context, ManageCampaign.class);

				intent.putExtra("campId",
						resultp.get(CampionFragment.MassEmailCampId));
				intent.putExtra("videoId",
						resultp.get(CampionFragment.videoId));
				intent.putExtra("videoCode", "");
				intent.putExtra("pid",
						resultp.get(CampionFragment.pId));

				v.getContext().startActivity(intent);
			}
		});

		return itemView;
	}

	/**
	 * Closes the helper and db only when dbHelper has been set. getView opens and closes its own
	 * handles, so it does not depend on this method.
	 */
	public void close() {
		if (dbHelper != null) {
			dbHelper.close();
			db.close();
		}
	}
}
