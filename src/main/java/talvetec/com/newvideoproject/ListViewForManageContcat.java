/*
 * Builds contact list rows that show each contact's full name and email; tapping the edit button
 * or the message bar opens EditContact for that contact's iMemberId. For every row, getView also
 * reads stored login values from the "MyUserId" preferences and resolves the contact-type
 * descriptions through getContactTypeName. When the row's login type is not "N" and a broker id is
 * present, it also looks up the broker's name. The row's last-modified date is reformatted as
 * well. isOnline stands apart and reports whether any network interface is connected.
 */
package talvetec.com.newvideoproject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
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

public class ListViewForManageContcat extends BaseAdapter {

	Context context;
	ArrayList<HashMap<String, String>> data;
	public ArrayList<HashMap<String, String>> orig;
	HashMap<String, String> resultp = new HashMap<String, String>();
	
	String userId, password;
	String dccomp_id;
	String domain;
	String getType;
	String leadDisc;
	
	public ListViewForManageContcat(Context context,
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
		// getItem always returns null and getItemId always returns 0, so callers cannot map a
		// position back to its map through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	LayoutInflater inflater;
	RelativeLayout msgBar;
	public View getView(final int position, View view, ViewGroup parent) {

		// A new row view is inflated on every call; the recycled view argument is never used.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater
				.inflate(R.layout.mange_contac_list_view, parent, false);
		 Thread.setDefaultUncaughtExceptionHandler(new
				 CustomizedExceptionHandler());
		// Get the position
		resultp = data.get(position);
		ImageButton dateTimes = (ImageButton) itemView
				.findViewById(R.id.dateTime);
		final ImageButton btn = (ImageButton) itemView
				.findViewById(R.id.editManageContact);
		msgBar = (RelativeLayout) itemView.findViewById(R.id.msgBar);
		TextView firstName = (TextView) itemView.findViewById(R.id.firstName);
		TextView pEmailId = (TextView) itemView.findViewById(R.id.pEmailId);
		

		// The stored user_name must contain "@": if it is missing, split throws
		// NullPointerException, and if it has no "@", indexing [1] throws
		// ArrayIndexOutOfBoundsException.
		SharedPreferences shared = context.getSharedPreferences("MyUserId",Context.MODE_PRIVATE);
		userId = (shared.getString("user_name", null));
		password = (shared.getString("password", null));
		dccomp_id = (shared.getString("dccomp_id", null));
		domain = userId.split("@")[1];
		
		final String fullName = resultp.get(ManageContactListFragment.FIRST_LAST_NAME);
		final String iMemberId = resultp.get(ManageContactListFragment.iMEMBER_ID);
		Log.d("LAST_NAME....", iMemberId);
		final String email  = resultp.get(ManageContactListFragment.PEMAIL);
		final String mobNumber = resultp.get(ManageContactListFragment.MOB);
		final String phone1 = resultp.get(ManageContactListFragment.PHONE_1);
		final String phone2 = resultp.get(ManageContactListFragment.PHONE_2);
		String lastModified = resultp.get(ManageContactListFragment.LAST_MODIFIED);
		// Opens at least one database handle per row, plus one more for each comma-separated type
		// id.
		String contactTypeName = getContactTypeName(iMemberId);
		final String leadSource  = resultp.get(ManageContactListFragment.LEAD_SOURCE);
		final String fax = resultp.get(ManageContactListFragment.FAX);
		final String state = resultp.get(ManageContactListFragment.STATE);
		final String country = resultp.get(ManageContactListFragment.COUNTRY);
		final String county = resultp.get(ManageContactListFragment.COUNTY);
		final String city = resultp.get(ManageContactListFragment.CITY);
		final String zip = resultp.get(ManageContactListFragment.ZIP);
		final String primaryStatus = resultp.get(ManageContactListFragment.PRIMARY_STATUS);
		final String secondStatus = resultp.get(ManageContactListFragment.SECOND_STATUS);
		final String brokerId = resultp.get(ManageContactListFragment.BROKER_ID);

		String loginType = resultp.get(ManageContactListFragment.LoginType);
		// loginType and brokerId must not be null. A broker id that is blank or spells "null" in
		// any letter case counts as no broker.
		if (!loginType.equalsIgnoreCase("N")) {
			if (!(brokerId.trim().equalsIgnoreCase("null") || brokerId.trim().length() == 0
					|| brokerId.trim().equals("NULL"))) {
				SQLiteDatabase brokerDb =null;
				String brokerName = "";
				String brokerSql = "SELECT FirstName  ||' '|| LastName FROM tblMember where MemberId = ?";
				UprofdbHelper brokerHelper = new UprofdbHelper(context);
				brokerDb = brokerHelper.getReadableDatabase();
				Cursor bc = brokerDb.rawQuery(brokerSql, new String[] { brokerId });
				try {
					if (bc.moveToFirst()) {
						do {

							// Each matching row appends " Assigned Broker: " followed by a newline
							// and the name; the result stays local to this block.
							brokerName = brokerName + " Assigned Broker: "
									+ "\n" + bc.getString(0);

						} while (bc.moveToNext());
					}
				} catch (Exception e) {

				}
				bc.close();
				brokerHelper.close();
				brokerDb.close();
			}
		}
		
		firstName.setText(fullName);
		pEmailId.setText(email);
		// A "yyyy-MM-dd" value is shown as "MMM dd,yyyy", with no space after the comma; a value
		// that fails to parse is kept unchanged.
		SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = dateFormat1.parse(lastModified);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		SimpleDateFormat dateFormat2 = new SimpleDateFormat("MMM dd,yyyy");
		 String newstring = date == null ? lastModified : dateFormat2.format(date);

		// The cast needs the adapter's context to be an Activity; any other Context throws
		// ClassCastException on tap.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resultp = data.get(position);
				Intent intent = new Intent(context,EditContact.class);
				intent.putExtra("iMemberId", iMemberId);
				((Activity) context).startActivity(intent);
			}
		});

		msgBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resultp = data.get(position);
				Intent intent = new Intent(context,EditContact.class);
				intent.putExtra("iMemberId", iMemberId);
				((Activity) context).startActivity(intent);
			}
		});
		return itemView;
	}
	
	private String getContactTypeName(String memId) {
		String contactType = "";
		// If several tblMember rows share the iMemberId, the last ContactType returned wins; if
		// none match, it stays "".
		String contTypeSql = "Select ContactType from tblMember where iMemberId = ?";
		SQLiteDatabase contDb = new UprofdbHelper(context).getReadableDatabase();
		Cursor contTypeCur = contDb.rawQuery(contTypeSql, new String[] { memId });
		if (contTypeCur.moveToFirst()) {
			do {
				contactType = contTypeCur.getString(0);
			} while (contTypeCur.moveToNext());
		}
		contTypeCur.close();
		contDb.close();
		String conTypeDesc = "";
		
		// NULL, blank or the literal "null" maps to "Not provided".
		if (contactType == null || contactType.trim().length() == 0
				|| contactType.equalsIgnoreCase("null")) {
			conTypeDesc = "Not provided";
		} else {
			// Each id is looked up separately and its descriptions are joined with ", ". For "1,3"
			// with descriptions A and B, the first pass gives ", A", and substring(1) strips only
			// the comma to leave " A". The second pass yields " A, B", which keeps the leading
			// space. Ids with no match add nothing.
			if (contactType.contains(",")) {
				String[] typeIds = contactType.split(",");
				for (int k = 0; k < typeIds.length; k++) {
					String sql = "SELECT Desc FROM tblconttypemst WHERE TypeId = ?";
					Cursor descCursor = null;
					SQLiteDatabase db = (new UprofdbHelper(context))
							.getReadableDatabase();
					descCursor = db.rawQuery(sql, new String[] { typeIds[k] });
					try {
						if (descCursor.moveToFirst()) {
							do {
								conTypeDesc = conTypeDesc
										+ ", "
										+ descCursor.getString(descCursor
												.getColumnIndex("Desc"));
								if (conTypeDesc.startsWith(","))
									conTypeDesc = conTypeDesc.substring(1);

							} while (descCursor.moveToNext());
						}
					} catch (Exception e) {
						
					}
					descCursor.close();
					db.close();
				}
			} else {
				// For a single id, the last matching description is returned, or "" when none
				// matches.
				String sql = "SELECT Desc FROM tblconttypemst WHERE TypeId = ?";
				Cursor descCursor = null;
				SQLiteDatabase db = (new UprofdbHelper(context))
						.getReadableDatabase();
				descCursor = db.rawQuery(sql, new String[] { contactType });
				try {
					if (descCursor.moveToFirst()) {
						do {
							conTypeDesc = descCursor.getString(descCursor
									.getColumnIndex("Desc"));
						} while (descCursor.moveToNext());
					}
				} catch (Exception e) {
					
				}
				descCursor.close();
				db.close();
			}
		}
		return conTypeDesc;
	}


	/**
	 * Logs every interface's state and returns true at the first one in CONNECTED state. It
	 * returns false when there is no ConnectivityManager, no network list, or no connected
	 * interface.
	 */
	public boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo info[] = cm.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++) {
					Log.i("Class", info[i].getState().toString());
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
						return true;
				}
		}
		return false;
	}

}
