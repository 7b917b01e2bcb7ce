/*
 * Lets a user choose which social networks are offered for sharing a video, or one profile of it,
 * and saves that choice. onCreateView reads the video title and the stored network list from the
 * local SQLite database, then ticks the matching check boxes through getDetails and
 * displayDetails, and makes each network icon toggle its box. The save button joins the ticked
 * boxes into a '#'-separated list. If any are ticked, UpdateShare posts the list and runs the
 * UPDATE statement the server sends back on the local database before opening
 * VideoWebViewWithSetting; if none are ticked, that screen opens directly. While the fragment is
 * resumed, a background thread polls connectivity every five seconds and shows a toast when a
 * connected state turns into a disconnected one.
 */
package talvetec.com.newvideoproject;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds its state in fields shared by the view setup, the click listeners, the Volley callbacks
 * and the network-check thread.
 */
public class FragmentSocial extends Fragment {

	ImageView skin1, skin2, skin3;
	ImageView fbshare, twit_share, gplus_share, linkedin_share, mailru_share,
			evernote_share, livejournal_share, digg_share, blogger_share,
			reddit_share, tumblr_share, pinterest_share, vk_share, ok_share;
	CheckBox fb_check, twit_check, gplus_check, LinkedIn_check, mailru_check,
			evernote_check, Livejournal_check, digg_check, blogger_check,
			reddit_check, tumbler_check, pinterest_check, vk_check, ok_check;
	/**
	 * Per-network tokens, each either "" or "<name>#". They are rebuilt on every save and joined
	 * in a fixed order.
	 */
	String fbstr = "", twitstr = "", gplusstr = "", linkestr = "",
			mailstr = "", evernotestr = "";
	String journalstr = "", diggstr = "", bloggerstr = "", redditstr = "",
			status = "";
	String tumblrstr = "", pinintereststr = "", vkstr = "", okstr = "";
	private ProgressDialog pDialog;
	/**
	 * Sent to the server as the skinval parameter by UpdateShare.
	 */
	String playerOption = "";
	String videoCode = "";
	/**
	 * Network list loaded by getDetails and read by displayDetails. It stays "" when no row
	 * matches or the query fails.
	 */
	String shareDetail = "";
	String playerIcon = "";
	String Title;
	Button save;
	/**
	 * The saved list without its trailing '#'. getParams reads it when the request is sent.
	 */
	String shareStr = "";
	/**
	 * Read from the "MyUserId" preferences. Either is null when its key was never stored; login_id
	 * goes out as loginid.
	 */
	String dccomp_id = "", login_id = "";
	/**
	 * "0" selects the video's own row in tblVideos. Any other value selects the matching row in
	 * tblProfiles.
	 */
	String pId = "";

	/**
	 * Set in onResume and used by isConnected and the disconnected toast on the checker thread.
	 */
	private Context context;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_setting_share, null);
		// The fragment must be created with arguments holding "Vcode" and "PID".
		Bundle bundle = this.getArguments();
		videoCode = bundle.getString("Vcode");
		pId = bundle.getString("PID");
		fb_check = (CheckBox) view.findViewById(R.id.fb_check);
		twit_check = (CheckBox) view.findViewById(R.id.twit_check);
		gplus_check = (CheckBox) view.findViewById(R.id.gplus_check);
		LinkedIn_check = (CheckBox) view.findViewById(R.id.linkedIn_check);
		mailru_check = (CheckBox) view.findViewById(R.id.mailru_check);
		evernote_check = (CheckBox) view.findViewById(R.id.evernote_check);
		Livejournal_check = (CheckBox) view.findViewById(R.id.livejournal_check);
		digg_check = (CheckBox) view.findViewById(R.id.digg_check);
		blogger_check = (CheckBox) view.findViewById(R.id.blogger_check);
		reddit_check = (CheckBox) view.findViewById(R.id.reddit_check);
		tumbler_check = (CheckBox) view.findViewById(R.id.tumbler_check);
		pinterest_check = (CheckBox) view.findViewById(R.id.pinterest_check);
		vk_check = (CheckBox) view.findViewById(R.id.vk_check);
		ok_check = (CheckBox) view.findViewById(R.id.ok_check);
		fbshare = (ImageView) view.findViewById(R.id.fbshare);
		twit_share = (ImageView) view.findViewById(R.id.twitshare);
		gplus_share = (ImageView) view.findViewById(R.id.gplus_share);
		linkedin_share = (ImageView) view.findViewById(R.id.linkedin_share);
		mailru_share = (ImageView) view.findViewById(R.id.mailru_share);
		evernote_share = (ImageView) view.findViewById(R.id.evernote_share);
		livejournal_share = (ImageView) view.findViewById(R.id.livejournal_share);
		digg_share = (ImageView) view.findViewById(R.id.digg_share);
		blogger_share = (ImageView) view.findViewById(R.id.blogger_share);
		reddit_share = (ImageView) view.findViewById(R.id.reddit_share);
		tumblr_share = (ImageView) view.findViewById(R.id.tumblr_share);
		pinterest_share = (ImageView) view.findViewById(R.id.pinterest_share);
		vk_share = (ImageView) view.findViewById(R.id.vk_share);
		ok_share = (ImageView) view.findViewById(R.id.ok_share);

		// A disabled view does not deliver clicks, so the Facebook icon's toggle listener below
		// stays idle while its box can still be ticked directly.
		fbshare.setEnabled(false);
		save = (Button) view.findViewById(R.id.saveVideoShareSkinSetting);
		String query = "SELECT title FROM tblVideos WHERE code = ? ";
		UprofdbHelper helper = new UprofdbHelper(getActivity());
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor videoTitle = db.rawQuery(query, new String[]{String.valueOf(videoCode)});
		// If several rows share the code, the title of the last row wins. Title stays null when no
		// row matches.
		if (videoTitle.moveToFirst()) {
			do {
				Title = videoTitle.getString(0);
			} while (videoTitle.moveToNext());
		}
		videoTitle.close();
		db.close();
		SharedPreferences sp = getActivity().getSharedPreferences("MyUserId", Context.MODE_PRIVATE);
		dccomp_id = sp.getString("dccomp_id", null);
		login_id = sp.getString("userId", null);
		// getDetails must run before displayDetails, which reads shareDetail. Both must come after
		// the check boxes are looked up above.
		getDetails(videoCode);
		displayDetails();

		// Each icon only flips its own check box, so tapping the icon or the box edits the same
		// state; save reads only the boxes.
		fbshare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fb_check.isChecked() == true) {
					fb_check.setChecked(false);
				} else {
					fb_check.setChecked(true);
				}

			}
		});

		twit_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (twit_check.isChecked() == true) {
					twit_check.setChecked(false);
				} else {
					twit_check.setChecked(true);

				}
			}
		});
		gplus_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (gplus_check.isChecked() == true) {
					gplus_check.setChecked(false);

				} else {
					gplus_check.setChecked(true);
				}
			}
		});

		linkedin_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LinkedIn_check.isChecked() == true) {
					LinkedIn_check.setChecked(false);
				} else {
					LinkedIn_check.setChecked(true);
				}
			}
		});

		mailru_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mailru_check.isChecked() == true) {
					mailru_check.setChecked(false);
				} else {
					mailru_check.setChecked(true);
				}
			}
		});

		evernote_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (evernote_check.isChecked() == true) {
					evernote_check.setChecked(false);
				} else {
					evernote_check.setChecked(true);
				}
			}
		});

		livejournal_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Livejournal_check.isChecked() == true) {
					Livejournal_check.setChecked(false);
				} else {
					Livejournal_check.setChecked(true);
				}
			}
		});

		digg_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (digg_check.isChecked() == true) {
					digg_check.setChecked(false);
				} else {
					digg_check.setChecked(true);
				}
			}
		});

		blogger_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (blogger_check.isChecked() == true) {
					blogger_check.setChecked(false);
				} else {
					blogger_check.setChecked(true);
				}
			}
		});

		reddit_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reddit_check.isChecked() == true) {
					reddit_check.setChecked(false);
				} else {
					reddit_check.setChecked(true);
				}
			}
		});

		tumblr_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tumbler_check.isChecked() == true) {
					tumbler_check.setChecked(false);
				} else {
					tumbler_check.setChecked(true);
				}
			}
		});

		pinterest_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pinterest_check.isChecked() == true) {
					pinterest_check.setChecked(false);
				} else {
					pinterest_check.setChecked(true);
				}
			}
		});

		vk_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vk_check.isChecked() == true) {
					vk_check.setChecked(false);
				} else {
					vk_check.setChecked(true);
				}
			}
		});

		ok_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ok_check.isChecked() == true) {
					ok_check.setChecked(false);
				} else {
					ok_check.setChecked(true);
				}
			}
		});

		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Rebuild the selection from the current check boxes only
				fbstr = twitstr = gplusstr = linkestr = mailstr = evernotestr = journalstr = diggstr
						= bloggerstr = redditstr = tumblrstr = pinintereststr = vkstr = okstr = "";
				if (fb_check.isChecked()) {
					fbstr = "facebook#";
				}
				if (twit_check.isChecked()) {
					twitstr = "twitter#";
				}
				if (gplus_check.isChecked()) {
					gplusstr = "google-plus#";
				}
				if (LinkedIn_check.isChecked()) {
					linkestr = "linkedin#";
				}
				if (mailru_check.isChecked()) {
					mailstr = "mail-ru#";
				}
				if (evernote_check.isChecked()) {
					evernotestr = "evernote#";
				}
				if (Livejournal_check.isChecked()) {
					journalstr = "livejournal#";
				}
				if (digg_check.isChecked()) {
					diggstr = "digg#";
				}
				if (blogger_check.isChecked()) {
					bloggerstr = "blogger#";
				}
				if (reddit_check.isChecked()) {
					redditstr = "reddit#";
				}
				if (tumbler_check.isChecked()) {
					tumblrstr = "tumblr#";
				}
				if (pinterest_check.isChecked()) {
					pinintereststr = "pinterest#";
				}
				if (vk_check.isChecked()) {
					vkstr = "vkontakte#";
				}
				if (ok_check.isChecked()) {
					okstr = "odnoklassniki#";
				}

				// The order comes from this concatenation, not from tapping order. For example,
				// Facebook and Reddit ticked give "facebook#reddit#".
				String shareval = fbstr + twitstr + gplusstr + linkestr
						+ mailstr + evernotestr + journalstr + diggstr
						+ bloggerstr + redditstr + tumblrstr + pinintereststr
						+ vkstr + okstr;
				if (isOnline(getActivity())) {
					// Every token is either "" or ends in '#', so a non-empty list always has a
					// trailing '#' to strip, e.g. "facebook#reddit#" becomes "facebook#reddit".
					if (shareval.trim().length() != 0) {
						shareStr = subStringMethod(shareval);
						UpdateShare();
					} else if (shareval.trim().length() == 0) {
						Intent IntentObj = new Intent(getActivity(),
								VideoWebViewWithSetting.class);
						IntentObj.putExtra("videoCode", videoCode);
						IntentObj.putExtra("pid", pId);
						IntentObj.putExtra("title",Title);
						startActivity(IntentObj);
						getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
					}
				} else {
					Toast.makeText(getActivity(),
							"Please connect to Internet.", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		return view;
	}

	/**
	 * Checks only the active network. It relies on context, which onResume sets before the checker
	 * thread starts.
	 */
	public boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}

	/**
	 * Keeps the checker loop running. It is cleared by stopCheckNetwork and read by the thread on
	 * each pass.
	 */
	private boolean isCheckNetworkThreadActive = false;
	/**
	 * Remembers the last state handled, so the UI updates run only when connectivity changes.
	 */
	private boolean isNetworkAvaiableUIActive = false;
	private static final int NETWORK_CHECK_INTERVAL = 5000;

	/**
	 * Starts a thread only when the loop flag is clear. After onPause clears it, the loop ends
	 * once its current sleep finishes, up to five seconds later.
	 */
	private void startCheckNetwork() {
		if (!isCheckNetworkThreadActive) {
			isCheckNetworkThreadActive = true;
			Thread checkNetwork = new Thread(new Runnable() {
				@Override
				public void run() {
					while (isCheckNetworkThreadActive) {
						if (isConnected()) {
							setNetworkAvaiableUI();
						} else {
							setNetworkNotAvaiableUI();
						}
						try {
							// Waits 5000 ms between checks. An interruption is only printed and
							// the loop carries on.
							Thread.sleep(NETWORK_CHECK_INTERVAL);
						} catch (InterruptedException ie) {
							ie.printStackTrace();
						}
					}
				}
			});
			checkNetwork.setName("Check Network Thread");
			checkNetwork.start();
		}
	}

	/**
	 * The first connected check flips the flag and posts a runnable with an empty body, so nothing
	 * visible changes.
	 */
	private void setNetworkAvaiableUI() {
		if (!isNetworkAvaiableUIActive) {
			isNetworkAvaiableUIActive = true;
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}

	/**
	 * Shows a toast only on a change from connected to disconnected. The flag starts false, so
	 * being offline from the start shows no toast here.
	 */
	private void setNetworkNotAvaiableUI() {
		if (isNetworkAvaiableUIActive) {
			isNetworkAvaiableUIActive = false;
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context,"Please connect to Internet.",Toast.LENGTH_SHORT).show();
					System.out.println("Entered");
				}
			});
		}
	}

	private void stopCheckNetwork() {
		isCheckNetworkThreadActive = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		stopCheckNetwork();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Must be assigned before startCheckNetwork, because the thread calls isConnected, which
		// uses context.
		context = getActivity();
		startCheckNetwork();
	}

	/**
	 * Posts the share list as form fields and shows a spinner that cannot be cancelled. Volley
	 * delivers callbacks on the main thread, so they run after this method has created pDialog,
	 * and each path dismisses it.
	 */
	public void UpdateShare() {

		StringRequest strReq = new StringRequest(Request.Method.POST, "http://www.app.example/ajax_videoSetting_android.php?", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println("Volley Response Share==" + response);
				status = ""; // only this reply's UPDATE counts as saved
				// An empty body is treated like a lost connection.
				if (response.equalsIgnoreCase("")) {
					pDialog.dismiss();
					Toast.makeText(getActivity(), R.string.connection_lost_msg,
							Toast.LENGTH_LONG).show();

				} else if (response.contains("UPDATE")) {
					// The server answers with the UPDATE statement to run on the local database
					UprofdbHelper helper = new UprofdbHelper(getActivity());
					SQLiteDatabase db = helper.getWritableDatabase();
					UprofdbHelper helperObj = new UprofdbHelper(getActivity());
					SQLiteDatabase dbObj = helperObj.getReadableDatabase();
					// The reply is compiled exactly as received, so it must be one valid SQL
					// statement. A syntax error throws SQLException out of onResponse before the
					// dialog is dismissed.
					SQLiteStatement statement = dbObj.compileStatement(response);
					statement.execute();
					helperObj.close();
					dbObj.close();
					status = "yes";
				} else {
					pDialog.dismiss();
					Toast.makeText(getActivity(), R.string.connection_lost_msg,
							Toast.LENGTH_LONG).show();
				}
				// Only reached as "yes" when the reply's UPDATE ran, since status is reset at the
				// top of this callback.
				if (status.equalsIgnoreCase("Yes")) {
					pDialog.dismiss();
					Toast.makeText(getActivity(),
							"Social Screen Saved Successfully",
							Toast.LENGTH_LONG).show();
					Intent IntentObj = new Intent(getActivity(),
							VideoWebViewWithSetting.class);
					IntentObj.putExtra("videoCode", videoCode);
					IntentObj.putExtra("pid", pId);
					IntentObj.putExtra("title",Title);
					startActivity(IntentObj);
					getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Volley calls this for timeouts, server errors and network failures once retries
				// are spent, not only when offline.
				Toast.makeText(getActivity(), "Please connect to Internet.",
						Toast.LENGTH_LONG).show();
				pDialog.dismiss();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("vsettingtype", "skinshare");
				params.put("shareval", shareStr);
				params.put("skinval", playerOption);
				params.put("loginid", login_id); 
				params.put("vcode", videoCode);
				params.put("profid", pId);
				return params;
			}
		};
		// A new queue is created for every save.
		RequestQueue MyRequestQueue = Volley.newRequestQueue(getActivity());
		// Each attempt waits up to 30 seconds, using Volley's default retry count and backoff
		// multiplier.
		strReq.setRetryPolicy(new DefaultRetryPolicy(30000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		MyRequestQueue.add(strReq);
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Saving please wait...");
		pDialog.setIndeterminate(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Neither back nor an outside touch closes the dialog; only the response callbacks dismiss
		// it.
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				// Consumes the first press of the search key so it cannot act behind the dialog;
				// repeats and other keys pass through.
				if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
					return true; // Pretend like we handled it
				} else {
					return false; // Any other key should operate normally
				}
			}
		});
		pDialog.show();
	}

	/**
	 * Removes exactly one trailing '#': "a#b#" becomes "a#b", "a##" becomes "a#". Null, "" and
	 * strings without a trailing '#' come back unchanged.
	 */
	public String subStringMethod(String str) {
		if (str != null && str.length() > 0
				&& str.charAt(str.length() - 1) == '#') {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}

	/**
	 * Returns true as soon as any network reports CONNECTED, logging each state it checks. It
	 * returns false when the manager or the list is null.
	 */
	public boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			if (netInfo != null) {
				// Scans the networks in order and stops at the first connected one.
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
	 * Uses the video's row when pId is "0", otherwise the profile row matching both code and id.
	 * If several rows match, the last one wins.
	 */
	private void getDetails(String vcode) {
		try {
			String query = "";
			String[] args;
			// A null pId throws here, and the catch below leaves shareDetail unchanged.
			if (pId.equalsIgnoreCase("0")) {
				query = "SELECT shareIcon from tblVideos where code=?";
				args = new String[]{String.valueOf(vcode)};
			} else {
				query = "SELECT shareIcon from tblProfiles where code=? AND id=?";
				args = new String[]{String.valueOf(vcode), pId};
			}
			UprofdbHelper helper = new UprofdbHelper(getActivity());
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursor = db.rawQuery(query, args);
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						shareDetail = cursor.getString(0);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Only ticks boxes and never clears them, and matching ignores case. For example,
	 * "twitter#vkontakte" ticks the Twitter and VK boxes, and unknown names are skipped.
	 */
	private void displayDetails() {
		if (shareDetail != null) {
			if (shareDetail.contains("#")) {

				// split drops trailing empty strings, so a stored "facebook#" gives just
				// ["facebook"].
				String[] mainarray = shareDetail.split("#");
				for (int i = 0; i < mainarray.length; i++) {
					if ((mainarray[i]).equalsIgnoreCase("facebook")) {
						fb_check.setChecked(true);

					} else if (mainarray[i].equalsIgnoreCase("twitter")) {
						twit_check.setChecked(true);
					} else if (mainarray[i].equalsIgnoreCase("google-plus")) {
						gplus_check.setChecked(true);
					} else if (mainarray[i].equalsIgnoreCase("linkedin")) {
						LinkedIn_check.setChecked(true);
					} else if (mainarray[i].equalsIgnoreCase("mail-ru")) {
						mailru_check.setChecked(true);
					} else if (mainarray[i].equalsIgnoreCase("evernote")) {
						evernote_check.setChecked(true);
					} else if (mainarray[i].equalsIgnoreCase("livejournal")) {
						Livejournal_check.setChecked(true);
					} else if (mainarray[i].equalsIgnoreCase("digg")) {
						digg_check.setChecked(true);
					} else if (mainarray[i].equalsIgnoreCase("blogger")) {
						blogger_check.setChecked(true);
					} else if (mainarray[i].equalsIgnoreCase("reddit")) {
						reddit_check.setChecked(true);
					} else if (mainarray[i].equalsIgnoreCase("tumblr")) {
						tumbler_check.setChecked(true);
					} else if (mainarray[i].equalsIgnoreCase("pinterest")) {
						pinterest_check.setChecked(true);
					} else if (mainarray[i].equalsIgnoreCase("vkontakte")) {
						vk_check.setChecked(true);
					} else if (mainarray[i].equalsIgnoreCase("odnoklassniki")) {
						ok_check.setChecked(true);
					}
				}
			} else {
				// A single stored name without any '#' is matched on its own.
				if (shareDetail.equalsIgnoreCase("facebook")) {
					fb_check.setChecked(true);
				} else if (shareDetail.equalsIgnoreCase("twitter")) {
					twit_check.setChecked(true);
				} else if (shareDetail.equalsIgnoreCase("google-plus")) {
					gplus_check.setChecked(true);
				} else if (shareDetail.equalsIgnoreCase("linkedin")) {
					LinkedIn_check.setChecked(true);
				} else if (shareDetail.equalsIgnoreCase("mail-ru")) {
					mailru_check.setChecked(true);
				} else if (shareDetail.equalsIgnoreCase("evernote")) {
					evernote_check.setChecked(true);
				} else if (shareDetail.equalsIgnoreCase("livejournal")) {
					Livejournal_check.setChecked(true);
				} else if (shareDetail.equalsIgnoreCase("digg")) {
					digg_check.setChecked(true);
				} else if (shareDetail.equalsIgnoreCase("blogger")) {
					blogger_check.setChecked(true);
				} else if (shareDetail.equalsIgnoreCase("reddit")) {
					reddit_check.setChecked(true);
				} else if (shareDetail.equalsIgnoreCase("tumblr")) {
					tumbler_check.setChecked(true);
				} else if (shareDetail.equalsIgnoreCase("pinterest")) {
					pinterest_check.setChecked(true);
				} else if (shareDetail.equalsIgnoreCase("vkontakte")) {
					vk_check.setChecked(true);
				} else if (shareDetail.equalsIgnoreCase("odnoklassniki")) {
					ok_check.setChecked(true);
				}
			}
		}
	}
}
