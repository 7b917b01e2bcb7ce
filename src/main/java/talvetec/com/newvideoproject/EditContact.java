/*
 * Activity that opens one stored contact row from the local SQLite database, shows its name,
 * middle name, last name, primary email, contact types and two statuses, and saves edits back.
 * onCreate reads the login details from shared preferences, then getData fills the fields,
 * dispData writes them into the inputs, and loadcontType and loadSatus fill the lists that the
 * later code in onCreate and the spinner listeners depend on. The form stays read-only until Edit
 * is tapped. Save checks the input and turns the chosen descriptions back into ids. When a network
 * is connected it posts the contact to the server and, on an accepted reply, updates tblMember and
 * adds a tblNote row. Offline, it updates tblMember once the user confirms a dialog.
 */
package talvetec.com.newvideoproject;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.net.ProtocolException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class EditContact extends AppCompatActivity {
	private static final int PERMISSION_ALL = 0;

	/**
	 * Of these inputs, onCreate looks up only fname, mname, lname and pEmail; the others are
	 * declared but never bound.
	 */
	EditText fname,mname,lname,pEmail,sEmail,compName,add1,add2,city,county,home,fax,business,cell,msn,website,zip,yahoo,skype,aol,gtalk;

	Spinner primaryStatus, secondStatus,gender,country,state;
	Button contactType,save;
	TextView dob,Titletextview;
	ImageView backbuttonarrow;
	HorizontalScrollView ScrollView;
	ListView contactTypeList;
	ArrayAdapter<String> dataAdapter1;
	List<NameValuePair> userData;
	/**
	 * selectedCtypeId holds the comma-separated contact type ids read from the ContactType column,
	 * for example "2,5". It is "null" when the column is NULL.
	 */
	String selectedCtypeId,selectedCountryId,selectedStateId,StateId;

	int CountryId;

	/**
	 * PStatus and SStatus start as the stored status ids and are replaced by the chosen ids on
	 * save. CTypeId collects the chosen type ids. MemberId holds the server-side id, or "" when
	 * there is none. ExistingFlag is "Y" only when the contact type text is exactly "My Agent",
	 * ignoring case.
	 */
	String Midname,selectedCtype = "",selectedState,selectedCountry,brokId,FirstN,MidN,LastN,CompName,selectedGender,insetDob,dispDob,PEmail,SEmail,PStatus,SStatus,CTypeId = "",
			myAdd1,myAdd2,myCity,myZip,myCounty,myBusiness,myHome,myCell,myFax,myWeb,myMSN,myYahoo,mySkype,myAOL,myGtalk,userId,password,login_id,dccomp_id,
			iMemberId,MemberId = "",MemberType,domain,ExistingFlag;
	/**
	 * Descriptions of the items currently shown in the primary and secondary status spinners.
	 */
	String selectedPtype = "", selectedStype = "";

	/**
	 * The two selection counters let each status listener treat its first callback, which comes
	 * from the initial layout and not from the user, as the moment to restore the stored status.
	 */
	int counter1 = 0, counter2 = 0, counter3 = 0, counter4 = 0, primaryStatusSelections = 0, secondStatusSelections = 0;

	ImageButton addNote, setDob, actionPlan, cbaBtn, intHireList, soiBtn, tmaBtn, logCall, complSoiBtn, complCbaBtn, complTmaBtn, mailBtn, generateBussPlan, dripStatusList,
			dripOpenList,eMailBtn,compliBussPlan,hire,note,interview,edit,back,activityBtn,activityListView,scrollRight,scrollLeft;

	Spinner contType;

	Fragment fragment = null;

	int x = 10;

	final Context context = this;

	public final Pattern EMAIL_ADDRESS_PATTERN = Pattern
			.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@"
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\."
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");
	/**
	 * Set in onCreate and used by the save handler; matcher is reused for the first-name check and
	 * then the last-name check.
	 */
	Pattern pattern;
	Matcher matcher;
	boolean firstNameInvalid,lastNameInvalid;
	String MySelectDob,jobTitle;
	/**
	 * The primary email as loaded. The duplicate-email check on save is skipped while the entered
	 * email still equals this value, ignoring case.
	 */
	String validatePEmail;

	/**
	 * Container whose direct children are turned off at start and back on by the Edit tap.
	 */
	RelativeLayout RelativeLayoutEditOff;
	TextView EditOn;
	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with Calligraphy so its font handling applies to this activity's
		// views.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_contact);
		// Replaces the process-wide default handler for uncaught exceptions, not just the one for
		// this screen.
		Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());
		// The save handler calls find() with this pattern, so a match anywhere in a trimmed name
		// marks that name invalid.
		pattern = Pattern.compile("[^[a-zA-Z]$]",Pattern.CASE_INSENSITIVE);
		fname = (EditText) findViewById(R.id. editfirstName);
		mname = (EditText) findViewById(R.id. editmiddleName);
		lname = (EditText) findViewById(R.id. editlastName);
		pEmail = (EditText) findViewById(R.id. editprimaryEmail);

		contactType = (Button) findViewById(R.id. editcontactType);

		primaryStatus = (Spinner) findViewById(R.id. editprimaryStatus);
		secondStatus = (Spinner) findViewById(R.id. editsecondarySatus);
		contactTypeList = (ListView) findViewById(R.id. editcontactTypeList);

		save = (Button) findViewById(R.id.editsaveContact);

		backbuttonarrow=(ImageView)findViewById(R.id.backbuttontab);
		Titletextview=(TextView)findViewById(R.id.appname);
		Titletextview.setText("CONTACT DETAILS");
		EditOn = (TextView) findViewById(R.id.editOn);

		RelativeLayoutEditOff = (RelativeLayout) findViewById(R.id.RelativeLayoutEditOff);
		// Only the direct children are disabled; View.setEnabled does not pass the state down to a
		// child's own descendants.
		for(int i = 0; i < RelativeLayoutEditOff.getChildCount();  i++){
			View child = RelativeLayoutEditOff.getChildAt(i);
			child.setEnabled(false);
		}
		// Save stays hidden until edit mode, so nothing can be saved from the read-only view.
		save.setVisibility(View.GONE);

		EditOn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Enables every direct child and shows Save. No code here goes back to read-only;
				// the screen stays editable until it closes.
				RelativeLayoutEditOff = (RelativeLayout) findViewById(R.id.RelativeLayoutEditOff);
				for(int i = 0; i < RelativeLayoutEditOff.getChildCount();  i++){
					View child = RelativeLayoutEditOff.getChildAt(i);
					child.setEnabled(true);
				}
				save.setVisibility(View.VISIBLE);
			}
		});

        /*Receiving possible contact details*/
		iMemberId = getIntent().getStringExtra("iMemberId");

		SharedPreferences prefs =getApplicationContext().getSharedPreferences("MyUserId",Context.MODE_PRIVATE);
		dccomp_id = prefs.getString("dccomp_id",null);
		login_id = prefs.getString("userId", null);
		userId = prefs.getString("user_name", null);
		password = prefs.getString("password", null);
		domain = userId.split("@")[1];

		// getData must run before dispData, which copies the loaded email into validatePEmail.
		// loadcontType must run before the type-restoring code at the end of onCreate, which reads
		// dataAdapter1.
		getData();
		dispData();
		loadcontType();
		loadSatus();
		backbuttonarrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EditContact.this.finish();
				overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
			}
		});


		contactType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The first tap opens the type list. The next tap closes it and writes the checked
				// descriptions onto the button.
				if(contactTypeList.getVisibility() == View.GONE)
				{
					contactTypeList.setVisibility(View.VISIBLE);
				}
				else
				{
					contactTypeList.setVisibility(View.GONE);
					// Positions that were checked and then unchecked can stay in this array with a
					// false value, so each entry must be tested with valueAt.
					SparseBooleanArray checked = contactTypeList.getCheckedItemPositions();
					ArrayList<String> selectedItems = new ArrayList<String>();
					for (int j = 0; j < checked.size(); j++) {
						// Item position in adapter
						int position = checked.keyAt(j);
						// Add item if it is checked
						if (checked.valueAt(j)) {
							selectedItems.add(dataAdapter1.getItem(position));
						}

						Log.d("Selected Item ....",selectedItems.toString());
					}
					String selectedText = selectedItems.toString();
					// ArrayList.toString gives "[A, B]", and cutting the first and last characters
					// leaves "A, B". An empty list gives "[]", which becomes "" and then the
					// placeholder below.
					String finalSelectedStr = selectedText.substring(1,selectedText.length()-1);//Remove square brace which
					// are added automatically
					Log.d("finalSelectedStr ....",finalSelectedStr);
					if(finalSelectedStr.trim().length()==0)
						finalSelectedStr = "Select Contact Type";
					System.out.println("Final String"+finalSelectedStr);
					System.out.println("Selected type final " + finalSelectedStr);
					contactType.setText(finalSelectedStr);
				}
			}
		});

		// While a finger is down, the parent is told not to take over the drag, so the list
		// scrolls on its own. The event is then handed to the list itself, and returning true
		// marks it as handled.
		contactTypeList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v,MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						// Disallow ScrollView to intercept touch events.
						v.getParent().requestDisallowInterceptTouchEvent(true);
						break;

					case MotionEvent.ACTION_UP:
						// Allow ScrollView to intercept touch events.
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
				}
				// Handle ListView touch events.
				v.onTouchEvent(event);
				return true;
			}
		});

		primaryStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent,View view,int pos,long id) {
				primaryStatusSelections++;

				// The first callback restores the stored status. Every later callback only records
				// the description the user picked.
				if(primaryStatusSelections==1)
					//First Time on Item Selected event triggred When page is not loaded so this avoid this first time event
				{
					// A NULL column comes through String.valueOf as "null", and "0" is what save
					// writes when no status is chosen. Both mean no stored status, so the spinner
					// stays on "Select".
					if(PStatus.trim().length()==0 || PStatus.equals("0") || PStatus.equals("null") || PStatus.equals("NULL"))
					{
						primaryStatus.setSelection(0);
						selectedPtype = parent.getItemAtPosition(pos).toString();
					}
					else {
						// Looks up the description for the stored status id. If several rows
						// match, the last one read wins.
						String selectSql = "SELECT Desc  FROM tblcontstatus WHERE StatusId = ?";
						UprofdbHelper mDbHelper = new UprofdbHelper(getBaseContext());
						SQLiteDatabase db = mDbHelper.getReadableDatabase();
						Cursor cursor = db.rawQuery(selectSql, new String[]{PStatus});
						// Move to first row
						try {
							if (cursor.moveToFirst()) {
								do {
									selectedPtype = cursor.getString(cursor
											.getColumnIndex("Desc"));

								} while (cursor.moveToNext());
							}
						} catch (Exception e) {

						}
						// Finds the spinner position whose text equals the stored description.
						// With no match, or an empty description, index stays 0, which is
						// "Select".
						int index = 0;
						for (int j = 0; j < primaryStatus.getCount(); j++) {

							if(selectedPtype.length()==0)
								index=0;
							else
								if(primaryStatus.getItemAtPosition(j).equals(selectedPtype))
								{
									index = j;
								}
						}

						// When the index differs from the current position, the spinner reports a
						// new selection. That callback takes the else branch and records the
						// restored description, replacing the value set on the next line.
						primaryStatus.setSelection(index); // Old value set instead of select Status

						selectedPtype = parent.getItemAtPosition(pos).toString();

						cursor.close();
						db.close();
					}
				}
				else
				{
					selectedPtype = parent.getItemAtPosition(pos).toString();
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		secondStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent,View view,int pos,long id) {

				secondStatusSelections++;

				// Same restoring logic as the primary status listener, applied to the secondary
				// spinner and SStatus.
				if(secondStatusSelections==1)
				//First Time on Item Selected event triggred When page is not loaded so this avoid this first time event
				{
					if(SStatus.trim().length()==0 || SStatus.equals("0") || SStatus.equals("null") || SStatus.equals("NULL"))
					{
						secondStatus.setSelection(0);
						selectedStype = parent.getItemAtPosition(pos).toString();
					}
					else {
						String selectSql = "SELECT Desc  FROM tblcontstatus WHERE StatusId = ?";
						UprofdbHelper mDbHelper = new UprofdbHelper(getBaseContext());
						SQLiteDatabase db = mDbHelper.getReadableDatabase();
						Cursor cursor = db.rawQuery(selectSql, new String[]{SStatus});
						// Move to first row
						try {
							if (cursor.moveToFirst()) {
								do {
									selectedStype = cursor.getString(cursor
											.getColumnIndex("Desc"));

								} while (cursor.moveToNext());
							}
						} catch (Exception e) {

						}
						int index = 0;
						for (int j = 0; j < secondStatus.getCount(); j++) {

							if(selectedStype.length()==0)
								index=0;
							else
								if(secondStatus.getItemAtPosition(j).equals(selectedStype))
								{
									index = j;
								}
						}

						secondStatus.setSelection(index); // Old value set instead of select Status
						selectedStype = parent.getItemAtPosition(pos).toString();

						cursor.close();
						db.close();
					}
				}
				else
				{
					selectedStype = parent.getItemAtPosition(pos).toString();
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});


		//Save contact button click event
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				FirstN = fname.getText().toString().trim();
				LastN = lname.getText().toString().trim();
				PEmail = pEmail.getText().toString().trim();
				// SStatus briefly holds the selected description here; the status lookup further
				// down replaces it with an id.
				SStatus = secondStatus.getSelectedItem().toString().trim();


				// The checked types are joined the same way as in the type button handler, but an
				// empty choice becomes "Select" rather than the button placeholder.
				SparseBooleanArray checked = contactTypeList.getCheckedItemPositions();
				ArrayList<String> selectedItems = new ArrayList<String>();
				for (int j = 0; j < checked.size(); j++) {
					// Item position in adapter
					int position = checked.keyAt(j);
					// Add item if it is checked
					if (checked.valueAt(j)) {
						selectedItems.add(dataAdapter1.getItem(position));
					}

					Log.d("Selected Item ....",selectedItems.toString());
				}
				String selectedText = selectedItems.toString();
				String finalSelectedStr = selectedText.substring(1,selectedText.length()-1);//Remove square brace which
				// are added automatically
				Log.d("finalSelectedStr ....",finalSelectedStr);
				if(finalSelectedStr.trim().length()==0)
					finalSelectedStr = "Select";

				selectedCtype = finalSelectedStr;


				//First name validation
				matcher = pattern.matcher(FirstN);
				// Validation runs in this order: invalid first-name characters, invalid last-name
				// characters, empty first name, empty last name, empty email, bad email format.
				// The first failure shows a Snackbar and ends the save.
				firstNameInvalid = matcher.find();
				//Last name validation
				matcher = pattern.matcher(LastN);
				lastNameInvalid = matcher.find();

				if(firstNameInvalid)
				{
					Snackbar toast = Snackbar.make(view,"Special Characters  not allowed in First Name",Snackbar.LENGTH_LONG);
					//Changing message text color
					toast.setActionTextColor(Color.RED);
					toast.setAction("Dismiss", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
						}
					});
					toast.show();
					return;
				}
				if(lastNameInvalid)
				{
					Snackbar toast = Snackbar.make(view,"Special Characters  not allowed in Last Name",Snackbar.LENGTH_LONG);
					//Changing message text color
					toast.setActionTextColor(Color.RED);
					toast.setAction("Dismiss", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
						}
					});
					toast.show();
					return;
				}
				if (FirstN.length() == 0) {
					Snackbar toast = Snackbar.make(view,"Please Enter First Name.",Snackbar.LENGTH_LONG);
					//Changing message text color
					toast.setActionTextColor(Color.RED);
					toast.setAction("Dismiss", new View.OnClickListener() {
						@Override
						public void onClick(View view) {

						}
					});
					toast.show();
					return;
				}

				else if (LastN.length() == 0) {
					Snackbar toast = Snackbar.make(view,"Please Enter Last Name.",Snackbar.LENGTH_LONG);
					//Changing message text color
					toast.setActionTextColor(Color.RED);
					toast.setAction("Dismiss", new View.OnClickListener() {
						@Override
						public void onClick(View view) {

						}
					});
					toast.show();
					return;
				}
				else if (PEmail.length() == 0) {
					Snackbar toast = Snackbar.make(view,"Please Enter Email Id.",Snackbar.LENGTH_LONG);
					//Changing message text color
					toast.setActionTextColor(Color.RED);
					toast.setAction("Dismiss", new View.OnClickListener() {
						@Override
						public void onClick(View view) {

						}
					});
					toast.show();
					return;
				}
				else if (PEmail.length()!=0 && !checkMail(PEmail)) {
					Snackbar toast = Snackbar.make(view,"Please Enter Valid Email Id.",Snackbar.LENGTH_LONG);
					//Changing message text color
					toast.setActionTextColor(Color.RED);
					toast.setAction("Dismiss", new View.OnClickListener() {
						@Override
						public void onClick(View view) {

						}
					});
					toast.show();
					return;
				}

				Midname = mname.getText().toString().trim();
				if(Midname.length()==0)
					Midname = "";
				// The comparison is against the whole joined text, so "My Agent" selected together
				// with another type gives "N".
				if(selectedCtype.equalsIgnoreCase("My Agent"))
				{
					ExistingFlag = "Y";
				}
				else
				{
					ExistingFlag = "N";
				}
				UprofdbHelper mDbHelper = new UprofdbHelper(getBaseContext());
				SQLiteDatabase db_Read = mDbHelper.getReadableDatabase();

				// Looks for other active contacts (Flag 'Y') with the same email. A match blocks
				// the save only when the email was changed from the loaded one.
				String query =  "SELECT * FROM tblmember WHERE Email = ? AND Flag = 'Y' AND iMemberId != ?";
				Cursor emailCursor =  db_Read.rawQuery(query, new String[]{PEmail, iMemberId});
				if(emailCursor.getCount()!=0 && !validatePEmail.equalsIgnoreCase(PEmail))
				{
					Snackbar toast = Snackbar.make(view,"Sorry! This Email Id is already register.",Snackbar.LENGTH_LONG);
					//Changing message text color
					toast.setActionTextColor(Color.RED);
					toast.setAction("Dismiss", new View.OnClickListener() {
						@Override
						public void onClick(View view) {

						}
					});
					toast.show();
					return;
				}

				//Selection of type id
				if(selectedCtype.equalsIgnoreCase("Select") && selectedCtype.trim().length()==0 )
				{

				}
				else
				{
					// Several descriptions come joined by ", ". Each piece is trimmed and looked
					// up, and its TypeId is added after a comma. For example, "A, B" with ids 3
					// and 7 builds ",3" and then ",3,7".
					if(selectedCtype.contains(","))//More than one value selected;
						//no comma means only one value is selected
					{

						//This operation is for more than one selected value
						//comma separation string like 1,2,3
						String type[] = selectedCtype.split(",");
						// CTypeId is a field and keeps its value between saves, so it is cleared
						// before the ids are rebuilt.
						CTypeId = "";
						for(int i =0; i < type.length; i++)
						{
							String selectSql =  "SELECT TypeId  FROM tblconttypemst WHERE Desc = ?";
							UprofdbHelper mDbHelper1 = new UprofdbHelper(getBaseContext());
							SQLiteDatabase db1 = mDbHelper1.getReadableDatabase();
							Cursor cursor1 = db1.rawQuery(selectSql, new String[]{type[i].trim()});
							// looping through all rows and appending the type ids

							try {
								if (cursor1.moveToFirst()) {
									do {
										CTypeId = CTypeId + "," + cursor1.getString(cursor1.getColumnIndex("TypeId"));

									} while (cursor1.moveToNext());
								}
							} catch (Exception e)
							{

							}

							cursor1.close();

						}

						// Removes the comma added before the first id, so ",3,7" becomes "3,7".
						if(CTypeId.startsWith(","))
						{
							CTypeId = CTypeId.substring(1);
						}
					}

					else//if selected value is only one
					{
						//one operation is needed
						String selectSql =  "SELECT TypeId  FROM tblconttypemst WHERE Desc = ?";
						// A single description is looked up directly. If no row matches, as with
						// the "Select" placeholder, CTypeId keeps whatever value it already had.
						Cursor cursor1 = db_Read.rawQuery(selectSql, new String[]{selectedCtype});
						try {
							if (cursor1.moveToFirst()) {
								do {

									CTypeId=  cursor1.getString(cursor1.getColumnIndex("TypeId"));

								} while (cursor1.moveToNext());
							}
						} catch (Exception e)
						{
							cursor1.close();
						}
					}

				}

				//ContactStatus selection
				String selectedStatus = primaryStatus.getSelectedItem().toString();
				// The "Select" placeholder is stored as status id "0", which the restoring
				// listeners read as no status.
				if(selectedStatus.equalsIgnoreCase("Select"))
				{
					PStatus ="0";
				}
				else
				{
					// Turns the chosen description into its StatusId; if several rows match, the
					// last one wins.
					String selectSql = "SELECT StatusId  FROM tblcontstatus WHERE Desc = ?";
					Cursor cursor = db_Read.rawQuery(selectSql, new String[]{selectedStatus});
					try {
						if (cursor.moveToFirst()) {
							do {

								PStatus = cursor.getString(cursor.getColumnIndex("StatusId"));

							} while (cursor.moveToNext());
						}
					} catch (Exception e)
					{
						cursor.close();
					}
				}

				//ContactStatus selection
				selectedStatus =secondStatus.getSelectedItem().toString();
				// Same translation for the secondary status into SStatus.
				if(selectedStatus.equalsIgnoreCase("Select"))
				{
					SStatus ="0";
				}
				else
				{
					String selectSql = "SELECT StatusId  FROM tblcontstatus WHERE Desc = ?";
					Cursor cursor = db_Read.rawQuery(selectSql, new String[]{selectedStatus});
					try {
						if (cursor.moveToFirst()) {
							do {

								SStatus = cursor.getString(cursor.getColumnIndex("StatusId"));

							} while (cursor.moveToNext());
						}
					} catch (Exception e)
					{
						cursor.close();
					}
				}

				// Rows whose MemberId is the text "NULL" or "null" are left out, so a contact
				// without a server id sends MemberId as "".
				Cursor memberCursor = db_Read.rawQuery("Select MemberId from tblMember Where MemberId != 'NULL' AND MemberId != 'null' AND iMemberId=? ",
						new String[]{iMemberId});
				try {
					if (memberCursor.getCount() != 0) {
						if (memberCursor.moveToFirst()) {
							do {

								MemberId = memberCursor.getString(memberCursor.getColumnIndex("MemberId"));

							} while (memberCursor.moveToNext());
						}
					} else {
						MemberId = "";
					}
				} catch (Exception e) {
					memberCursor.close();
				}
				// With any connected network, the edit goes to the server first, and the local row
				// changes only after the reply is accepted.
				if (isOnline(EditContact.this)) {
					List<NameValuePair> userData = new ArrayList<>();
					// Form fields sent to the server. The middle name is not among them, though it
					// is written locally.
					userData.add(new BasicNameValuePair("mode", "1"));
					userData.add(new BasicNameValuePair("txtFirstName",FirstN));
					userData.add(new BasicNameValuePair("txtLastName",LastN));
					userData.add(new BasicNameValuePair("txtEmail",PEmail));
					userData.add(new BasicNameValuePair("loginid",login_id));
					userData.add(new BasicNameValuePair("primarystatus",PStatus));
					userData.add(new BasicNameValuePair("secStatus",SStatus));
					userData.add(new BasicNameValuePair("txtContactType",CTypeId));
					userData.add(new BasicNameValuePair("MemberId",MemberId));
					try
					{
						String response = Glob.serverRequest("http://www.app.contacts.example/save_member_android.php?",userData);
						System.out.println("Edit Contact Response" + response);
						//For API response error
						if(response.trim().length()!=0)
						{
							// An "error" reply is reported to the user as a duplicate email, and
							// nothing is written locally.
							if(response.equalsIgnoreCase("error"))
							{
								Toast.makeText(EditContact.this, "Email Id already exist. Please Enter another email id", Toast.LENGTH_LONG).show();
							}
							else {
								// Both timestamps are formatted from the same instant in a fixed
								// time zone, so the note's created and modified times are equal.
								Calendar c = Calendar.getInstance();
								SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								df.setTimeZone(TimeZone.getTimeZone("America/Denver"));
								String formattedDate1 = df.format(c.getTime());
								String formattedDate = df.format(c.getTime());

								// The name, email and row id are bound as parameters, while the
								// type ids, agent flag and status ids are placed directly into the
								// SQL text.
								String updateSql = "UPDATE tblMember SET LastModified = '"+formattedDate+"',FirstName = ? ,MiddleName = ?,LastName = ?," +
										"" +
										"ContactType = '" + CTypeId + "', " +
										"Email = ?, " +
										"Flag = 'Y',ExistingAgentFlag ='"+ExistingFlag+"', ipadFlag='Y',ContStatus1='"+PStatus+"',ContStatus2='"+SStatus+"' WHERE iMemberId = ?";
								UprofdbHelper mDbHelper2 = new UprofdbHelper(getBaseContext());
								SQLiteDatabase db_Update = mDbHelper2.getReadableDatabase();
								SQLiteStatement updateStatement = db_Update.compileStatement(updateSql);
								updateStatement.bindString(1, FirstN);
								updateStatement.bindString(2, Midname);
								updateStatement.bindString(3, LastN);
								updateStatement.bindString(4, PEmail);
								updateStatement.bindString(5, iMemberId);
								updateStatement.execute();

								//Add Note for Update
								String fullName = FirstN + Midname + LastN;

								// Reads the server-side MemberId again after the update so the
								// note can carry it in NoteFor.
								Cursor memberCursor2 = db_Update.rawQuery("Select MemberId from tblMember Where MemberId != 'NULL' AND MemberId != 'null' AND iMemberId=? ",
										new String[]{iMemberId});
								try {
									if (memberCursor2.getCount() != 0) {
										if (memberCursor2.moveToFirst()) {
											do {

												MemberId = memberCursor2.getString(memberCursor2.getColumnIndex("MemberId"));

											} while (memberCursor2.moveToNext());
										}
									} else {
										MemberId = "";
									}
								} catch (Exception e) {
									memberCursor2.close();
								}
							/*Inserting note record in tblNote*/
								db_Update.execSQL("INSERT INTO tblNote ( Schedular, NoteFor, Subject," +
										"Desc, NoteFrom,   CreatedDate, LastModified, Flag,EntryType," +
										"UpdFlag,NoteParentId, ipadFlag, iMemberId) " +
										"VALUES ('" + dccomp_id + "','"+MemberId+"','contact updated',?,'N','" + formattedDate1 + "','" + formattedDate + "','Y','','N','0','Y',?)",
										new Object[]{fullName, iMemberId});




								// The activity closes only on this success path; the error replies
								// and the caught exception leave the form open.
								Toast.makeText(EditContact.this, "Contact updated successfully.", Toast.LENGTH_LONG).show();
								finish();

							}


						}
						else
						{
							// A blank reply is treated as a failed update, and nothing is written
							// locally.
							Toast.makeText(EditContact.this, "Sorry! Contact(s) Not Successfully Updated.", Toast.LENGTH_LONG)
									.show();
						}
					} catch (ProtocolException e)
					{
						e.printStackTrace();
					}

				} else {

					// Offline, the update runs only when the user taps Ok in this dialog. Closing
					// the dialog any other way leaves the row unchanged.
					final Dialog dialog = new Dialog(EditContact.this,R.style.FullHeightDialog);
					dialog.setContentView(R.layout.custom_alert_with_ok);
					Button okButton = (Button) dialog.findViewById(R.id.ok);
					TextView alerMessage = (TextView) dialog.findViewById(R.id.alertMessage);
					alerMessage.setText("You Update this contact in offline mode. You can not select this contact for campaign before sync.");
					okButton.setText("Ok");
					okButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Calendar c = Calendar.getInstance();
							SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							// Offline timestamps use the America/Chicago zone, while the online
							// path uses America/Denver.
							df.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
							String formattedDate1 = df.format(c.getTime());
							String formattedDate = df.format(c.getTime());
							UprofdbHelper mDbHelper = new UprofdbHelper(getBaseContext());
							SQLiteDatabase db_Read = mDbHelper.getReadableDatabase();
							String nameRecord = "INSERT INTO tblmember(ParentId, FirstName, MiddleName, LastName, Company, Gender, BirthDate,\" +\n"
									+ "                            \" ContactType, ContStatus1, ContStatus2,Address1, Address2, City, Zip, StateId, County, CountryId,\" +\n"
									+ "                            \" Phone1, Phone2, Mobile, Fax, Email, Website,CreatedDate, LastModified, Flag , ExistingAgentFlag ,\" +\n"
									+ "                            \" SecEmail,IM_Msn,IM_Skype,IM_Aol,IM_Gtalk,IM_Yahoo,MemberType,Status,Subscribe,LCDate,LastMsgSent,\" +\n"
									+ "                            \"LastMsgId,UnSubDate,OptinStatus,OptinMsgSentDate,OptinMsgOpenDate,MemberRetsId,RETSFlag,OfficeId,\" +\n"
									+ "                            \"BCounter,LeadSource, ipadFlag, BrokerId)\" +\n"
									+ "                            \" VALUES('\" + 1 + \"','\" + FirstN + \"','\" + Midname + \"','\" + LastN + \"','','',''\" +\n"
									+ "                            \",'\" + CTypeId + \"','\" + PStatus + \"','\" + SStatus + \"','','','','',\" +\n"
									+ "                            \"'','',\" + 0 + \",'','','','','\" + PEmail + \"',\" +\n"
									+ "                            \"'','\" + createdDate + \"','\" + modifyDate + \"','Y','\" + ExistingFlag + \"','',''\" +\n"
									+ "                            \",'','','','','C','Active','Y','0000-00-00 00:00:00',\" +\n"
									+ "                            \"'0000-00-00 00:00:00','0','0000-00-00 00:00:00','N','0000-00-00 00:00:00','0000-00-00 00:00:00',\" +\n"
									+ "                            \"'0','N','0','0','M','Y','\" + dccomp_id + \"')\"";
							// Logs the text built into nameRecord; that text is only logged, not
							// run.
							Log.d("Record inserted",nameRecord);
							// Writes the same columns as the online update, all as bound
							// parameters. Unlike the online path, it adds no tblNote row.
							db_Read.execSQL("UPDATE tblMember SET LastModified = ?, FirstName = ?, MiddleName = ?, LastName = ?, ContactType = ?, Email = ?, Flag = 'Y', ExistingAgentFlag = ?, ipadFlag = 'Y', ContStatus1 = ?, ContStatus2 = ? WHERE iMemberId = ?",
									new Object[]{formattedDate, FirstN, Midname, LastN, CTypeId, PEmail, ExistingFlag, PStatus, SStatus, iMemberId});

							Toast.makeText(EditContact.this, "Contact Successfully Updated.", Toast.LENGTH_LONG).show();
							Log.d("Record inserted","Inserted");
							mDbHelper.close();
							db_Read.close();
							finish();

							// finish() has already been requested above; cancelling the dialog
							// here closes it while the activity finishes.
							dialog.cancel();
						}
					});

					dialog.show();
				}

			}

		});

		// Restores the stored contact types. An empty value, "0" or "null" means none, and the
		// button shows the placeholder.
		String spResult[]= new String[selectedCtypeId.length()];//For split
		//For selected contact type id
		if(selectedCtypeId.trim().length()!=0 && !selectedCtypeId.equals("0") && !selectedCtypeId.equals("null") && !selectedCtypeId.equals("NULL"))
		{
			if(selectedCtypeId.contains(",")) // split if one more value in string
			{
				// Each id is looked up on its own, and its description is put in front of the text
				// built so far, followed by ", ". Ids "2,5" with descriptions D2 and D5 give "D2,
				// " and then "D5, D2, ", so the order is reversed and a trailing ", " remains.
				spResult = selectedCtypeId.split(",");
				for (int j=0; j<spResult.length ;j++)
				{
					String selectSql =  "SELECT Desc FROM tblconttypemst WHERE TypeId = ?";

					UprofdbHelper mDbHelper = new UprofdbHelper(getBaseContext());
					SQLiteDatabase db = mDbHelper.getReadableDatabase();
					Cursor cursor = db.rawQuery(selectSql, new String[]{spResult[j]});

					try {
						if (cursor.moveToFirst()) {
							do {

								selectedCtype=cursor.getString(cursor.getColumnIndex("Desc"))+", "+selectedCtype; // get Desc by typeId

							} while (cursor.moveToNext());
						}
					} catch (Exception e)
					{
					}
					cursor.close();
					db.close();
				}

			}

			else
			{

				String selectSql =  "SELECT Desc FROM tblconttypemst WHERE TypeId = ?";

				UprofdbHelper mDbHelper = new UprofdbHelper(getBaseContext());
				SQLiteDatabase db = mDbHelper.getReadableDatabase();
				Cursor cursor = db.rawQuery(selectSql, new String[]{selectedCtypeId});

				try {
					if (cursor.moveToFirst()) {
						do {

							// A single id gives its description with no separator; with no
							// matching row, selectedCtype stays "".
							selectedCtype=cursor.getString(cursor.getColumnIndex("Desc")) ;// get Desc by typeId

						} while (cursor.moveToNext());
					}
				} catch (Exception e)
				{
				}

				cursor.close();
				db.close();

			}

		}
		else {
			contactType.setText("Select Contact Type");
		}
		System.out.println("Contact type"+ selectedCtype);
		// Shows the placeholder when no description was found, even if a type id was stored.
		if (selectedCtype.equalsIgnoreCase("")) {
			contactType.setText("Select Contact Type");
		}
		else {
			System.out.println("Contact type after skip comma"+ selectedCtype);
			contactType.setText(selectedCtype);
		}

		//Check the saved contact types in the listview
		String spResult1[]= new String[selectedCtypeId.length()];//For split

		// Checks the list rows whose text matches the restored descriptions, ignoring case. With
		// several descriptions, each piece is trimmed, and the empty piece after the trailing
		// comma matches nothing.
		if(selectedCtype.length()!=0) {

			if(selectedCtype.contains(",")) //if multiple value selected
			{
				spResult1 = selectedCtype.split(",");
				for (int j = 0; j < spResult1.length; j++) {
					String type = spResult1[j];
					for (int i = 0; i < dataAdapter1.getCount(); i++) {

						if (type.trim().equalsIgnoreCase(dataAdapter1.getItem(i)) ) {
							contactTypeList.setItemChecked(i, true);
						}
					}
				}
			}
			else
			{
				// For a single description with no matching row, index stays 0, so the first list
				// entry is checked.
				int index = 0;
				for (int i = 0; i < dataAdapter1.getCount(); i++) {
					if (selectedCtype.trim().equalsIgnoreCase(dataAdapter1.getItem(i)) ) {
						index = i;
					}
				}
				contactTypeList.setItemChecked(index, true);
			}

		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Both orientation branches are empty, so a configuration change does nothing beyond the
		// superclass handling.
		super.onConfigurationChanged(newConfig);

		// Checks the orientation of the screen
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	//Back button press event
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		// The action-bar home button closes the screen the same way the back arrow does, but
		// without the slide animation.
		if (id == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);

	}

	private void getData()
	{
		//Edit contact auto populate field
		UprofdbHelper mDbHelper = new UprofdbHelper(getBaseContext());
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		// Loads the contact by iMemberId. The left join with tblCMember keeps the row even when it
		// has no match there. If several rows come back, the last one's values remain in the
		// fields.
		String selectSql="SELECT M.BrokerId,M.FirstName,M.MiddleName,M.LastName,M.Company,M.Gender,M.BirthDate," +
				"M.ContactType,M.ContStatus1,M.ContStatus2 " +
				",M.Address1,M.Address2,M.City,M.Zip,M.CountryId,M.StateId,M.County,M.Phone1,M.Phone2,M.Mobile,M.Fax,M.Email,M.Website," +
				"M.SecEmail,M.IM_Msn,M.IM_Skype,M.IM_Aol,M.IM_Gtalk,M.IM_Yahoo," +
				"tc.Status bounce_status  FROM tblMember M left join tblCMember tc on M.iMemberId = tc.iMemberId " +
				"WHERE M.iMemberId = ?";
		Cursor cursor = db.rawQuery(selectSql, new String[]{iMemberId});
		try {
			if (cursor.moveToFirst()) {
				do {
					brokId= cursor.getString(cursor.getColumnIndex("BrokerId"));
					FirstN = cursor.getString(cursor.getColumnIndex("FirstName"));
					MidN= cursor.getString(cursor.getColumnIndex("MiddleName"));
					LastN  = cursor.getString(cursor.getColumnIndex("LastName"));
					CompName  = cursor.getString(cursor.getColumnIndex("Company"));
					selectedGender  = cursor.getString(cursor.getColumnIndex("Gender"));
					insetDob  = cursor.getString(cursor.getColumnIndex("BirthDate"));
					Log.d("insetDob.....",""+insetDob);
					// a NULL type or status becomes "null", which the screen treats as none chosen
					selectedCtypeId = String.valueOf(cursor.getString(cursor.getColumnIndex("ContactType")));
					PStatus = String.valueOf(cursor.getString(cursor.getColumnIndex("ContStatus1")));
					SStatus = String.valueOf(cursor.getString(cursor.getColumnIndex("ContStatus2")));
					myAdd1 = cursor.getString(cursor.getColumnIndex("Address1"));
					myAdd2 = cursor.getString(cursor.getColumnIndex("Address2"));
					myCity = cursor.getString(cursor.getColumnIndex("City"));

					myZip = cursor.getString(cursor.getColumnIndex("Zip"));
					selectedCountryId  = cursor.getString(cursor.getColumnIndex("CountryId"));
					selectedStateId = cursor.getString(cursor.getColumnIndex("StateId"));
					myCounty = cursor.getString(cursor.getColumnIndex("County"));
					myBusiness = cursor.getString(cursor.getColumnIndex("Phone1"));
					myHome = cursor.getString(cursor.getColumnIndex("Phone2"));
					myCell  = cursor.getString(cursor.getColumnIndex("Mobile"));
					myFax = cursor.getString(cursor.getColumnIndex("Fax"));
					PEmail = cursor.getString(cursor.getColumnIndex("Email"));
					myWeb = cursor.getString(cursor.getColumnIndex("Website"));
					SEmail = cursor.getString(cursor.getColumnIndex("SecEmail"));
					myMSN = cursor.getString(cursor.getColumnIndex("IM_Msn"));
					mySkype = cursor.getString(cursor.getColumnIndex("IM_Skype"));
					myAOL = cursor.getString(cursor.getColumnIndex("IM_Aol"));
					myGtalk = cursor.getString(cursor.getColumnIndex("IM_Gtalk"));
					myYahoo = cursor.getString(cursor.getColumnIndex("IM_Yahoo"));

				} while (cursor.moveToNext());
			}
		} catch (Exception e)
		{
		}
		cursor.close();


	}



	/**
	 * Only the first, middle and last names and the primary email are shown. validatePEmail keeps
	 * the loaded email for the duplicate check on save.
	 */
	private void dispData()
	{
		//Displaying field values
		fname.setText(FirstN);
		mname.setText(MidN);
		lname.setText(LastN);
		pEmail.setText(PEmail);
		validatePEmail = PEmail;
		System.out.println("Type id"+selectedCtypeId.toString());

	}

	// Load contactType data in multiselect listview from db
	private void loadcontType() {
		// Only contact types with Flag 'Y' are offered. A stored type id that is not in this list
		// cannot be checked back.
		List<String> list = new ArrayList<>();

		UprofdbHelper mDbHelper = new UprofdbHelper(getBaseContext());
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT Desc FROM tblconttypemst where Flag='Y'", null);
		if (cursor.moveToFirst()) {
			do {

				list.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		// Data adapter for contact type list
		dataAdapter1 = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice,
				list);
		dataAdapter1.setDropDownViewResource(android.R.layout.simple_list_item_1);

		// Multiple-choice mode is what lets getCheckedItemPositions report several checked rows.
		contactTypeList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		contactTypeList.setAdapter(dataAdapter1);
		cursor.close();
		db.close();

	}

	//Load status spinner from tblcontstatus
	//Primary and secondary status are loaded from the same table
	private void loadSatus() {
		// Builds the status choices, with "Select" first, followed by every description in
		// tblcontstatus in query order.
		List<String> list = new ArrayList<>();

		UprofdbHelper mDbHelper1 = new UprofdbHelper(getBaseContext());
		SQLiteDatabase db1 = mDbHelper1.getReadableDatabase();
		String selectSql = " SELECT Desc FROM tblcontstatus";
		Cursor cursor = db1.rawQuery(selectSql, null);
		// looping through all rows and adding to list

		if (cursor.moveToFirst()) {
			// "Select" is added only before the first row, so an empty table leaves both spinners
			// with no items at all.
			int count = 0;
			do {
				if(count==0)
				{
					list.add("Select");
				}
				list.add(cursor.getString(0));
				count++;
			} while (cursor.moveToNext());

		}
		// Data adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Attaching data adapter to spinner
		primaryStatus.setAdapter(dataAdapter);
		// Both spinners share one adapter, so their positions map to the same descriptions.
		secondStatus.setAdapter(dataAdapter);
		cursor.close();
		db1.close();
	}

	// INTERNET CONNECTION CHECKED
	public boolean isOnline(Context context) {
		// Returns true when any network known to the ConnectivityManager reports CONNECTED, and
		// false when there is no manager, no network list, or no connected entry.
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {

			NetworkInfo networkInfo[] = connectivityManager.getAllNetworkInfo();
			if (networkInfo != null) {
				for (int i = 0; i < networkInfo.length; i++) {
					Log.i("Class", networkInfo[i].getState().toString());
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}

			}
		}

		return false;
	}

	// Email validation
	public boolean checkMail(String params) {
		// The address must fit EMAIL_ADDRESS_PATTERN from start to end; partial matches are
		// rejected.
		return EMAIL_ADDRESS_PATTERN.matcher(params).matches();
	}



}
