/*
 * Collects a first name, last name and email, checks them in a fixed order when save is tapped,
 * and only then posts them to the backend from a background AsyncTask. The first check that fails
 * shows its own message and stops the chain. The duplicate-email check reads the local database
 * before any network call is made. The click handler writes FirstN, LastN and PEmail before
 * starting SaveContact, which reads them for both the request and the local insert. An answer
 * other than empty or the two known words is taken as the new contact's id and stored locally
 * before the screen closes.
 */
package talvetec.com.newvideoproject;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Adds a contact, opened by the add button of the contact list. The input checks are
 * EditContact's; the contact is created with save_member_android.php mode=2, whose answer is the
 * new MemberId, and then written to tblMember (and a note to tblNote) the way
 * SelectContactForCampaign's quick add does.
 */
public class addContact extends AppCompatActivity {
	EditText fname, lname, pEmail;
	Button save;
	TextView Titletextview;
	ImageView backbuttonarrow;
	String FirstN, LastN, PEmail, login_id, dccomp_id;

	public final Pattern EMAIL_ADDRESS_PATTERN = Pattern
			.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@"
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\."
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");
	/**
	 * Used with find(), so one matching character anywhere rejects the name; an empty name has
	 * nothing to find and falls through to the empty-name check.
	 */
	Pattern pattern = Pattern.compile("[^[a-zA-Z]$]", Pattern.CASE_INSENSITIVE);

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		getSupportActionBar().hide();
		fname = (EditText) findViewById(R.id.addfirstName);
		lname = (EditText) findViewById(R.id.addlastName);
		pEmail = (EditText) findViewById(R.id.addprimaryEmail);
		save = (Button) findViewById(R.id.addsaveContact);
		backbuttonarrow = (ImageView) findViewById(R.id.backbuttontab);
		Titletextview = (TextView) findViewById(R.id.appname);
		Titletextview.setText("ADD CONTACT");

		// Both values are null when the preferences hold no session; login_id goes to the backend
		// and dccomp_id to the local insert.
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyUserId", Context.MODE_PRIVATE);
		dccomp_id = prefs.getString("dccomp_id", null);
		login_id = prefs.getString("userId", null);

		backbuttonarrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				// Called right after finish() so the closing transition uses these slide
				// animations rather than the default one.
				overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
			}
		});

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FirstN = fname.getText().toString().trim();
				LastN = lname.getText().toString().trim();
				PEmail = pEmail.getText().toString().trim();

				// The checks stop at the first failure, so special characters are reported before
				// an empty field, and the network check comes last, after the local duplicate
				// lookup.
				if (pattern.matcher(FirstN).find()) {
					showSnackbar(view, "Special Characters  not allowed in First Name");
				} else if (pattern.matcher(LastN).find()) {
					showSnackbar(view, "Special Characters  not allowed in Last Name");
				} else if (FirstN.length() == 0) {
					showSnackbar(view, "Please Enter First Name.");
				} else if (LastN.length() == 0) {
					showSnackbar(view, "Please Enter Last Name.");
				} else if (PEmail.length() == 0) {
					showSnackbar(view, "Please Enter Email Id.");
				} else if (!checkMail(PEmail)) {
					showSnackbar(view, "Please Enter Valid Email Id.");
				} else if (emailExists(PEmail)) {
					showSnackbar(view, "Sorry! This Email Id is already register.");
				} else if (!isOnline(addContact.this)) {
					Toast.makeText(addContact.this, "Please connect to Internet.", Toast.LENGTH_LONG).show();
				} else {
					new SaveContact().execute();
				}
			}
		});
	}

	private void showSnackbar(View view, String message) {
		Snackbar toast = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
		toast.setActionTextColor(Color.RED);
		// A listener is needed for the action to appear at all; it does nothing because a Snackbar
		// hides itself when its action is tapped.
		toast.setAction("Dismiss", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		toast.show();
	}

	private boolean emailExists(String email) {
		UprofdbHelper mDbHelper = new UprofdbHelper(getBaseContext());
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		// Only rows with Flag 'Y' count as taken; SQLite matches table names without regard to
		// case, so tblmember is the same table as tblMember.
		Cursor emailCursor = db.rawQuery("SELECT * FROM tblmember WHERE Email = ? AND Flag = 'Y'", new String[]{email});
		boolean exists = emailCursor.getCount() != 0;
		emailCursor.close();
		// Closes the connection this check opened, so repeated taps do not pile up open
		// connections.
		db.close();
		return exists;
	}

	class SaveContact extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> userData = new ArrayList<>();
			userData.add(new BasicNameValuePair("mode", "2"));
			userData.add(new BasicNameValuePair("txtFirstName", FirstN));
			userData.add(new BasicNameValuePair("txtLastName", LastN));
			userData.add(new BasicNameValuePair("txtEmail", PEmail));
			userData.add(new BasicNameValuePair("loginid", login_id));
			String response = "";
			// On a ProtocolException the response stays empty, and onPostExecute then reports the
			// contact as not added.
			try {
				response = Glob.serverRequest("http://www.app.contacts.example/save_member_android.php?", userData).trim();
			} catch (ProtocolException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			// Empty means the request failed, "error" that the backend already has the email,
			// "TimeOut" a slow connection, all compared without case. Anything else is the new
			// MemberId: an answer of "742" is written to tblMember under that id.
			if (response.length() == 0) {
				Toast.makeText(addContact.this, "Sorry! Contact Not Successfully Added.", Toast.LENGTH_LONG).show();
			} else if (response.equalsIgnoreCase("error")) {
				Toast.makeText(addContact.this, "Email Id already exist. Please Enter another email id", Toast.LENGTH_LONG).show();
			} else if (response.equalsIgnoreCase("TimeOut")) {
				Toast.makeText(addContact.this, "Poor Internet Connection.", Toast.LENGTH_LONG).show();
			} else {
				SelectContactForCampaign.insertQuickContact(getBaseContext(), response, FirstN, LastN, PEmail, dccomp_id);
				Toast.makeText(addContact.this, "Contact Added successfully.", Toast.LENGTH_LONG).show();
				finish();
				overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
			}
		}
	}

	// INTERNET CONNECTION CHECKED
	public boolean isOnline(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			// One network in the CONNECTED state is enough; a missing service or no network list
			// gives false.
			NetworkInfo networkInfo[] = connectivityManager.getAllNetworkInfo();
			if (networkInfo != null) {
				for (int i = 0; i < networkInfo.length; i++) {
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
		return EMAIL_ADDRESS_PATTERN.matcher(params).matches();
	}
}
