/*
 * Shows the profiles of one video as list rows. Each row is a HashMap keyed by constants on
 * VideoListViewSearchAdapter. A row's title and select buttons close
 * VideoListViewSearchAdapter.setingAlert and open a settings or campaign screen, chosen by the
 * row's check_profile_flow value. Its delete button asks for confirmation and then runs
 * deleteProfile1. Deleting and creating profiles talk to a remote PHP service through Glob or
 * Volley, and the outcome is copied into the local tblProfiles table through UprofdbHelper. The
 * fields pid, pcode, videoCode, loginId, resultp, status and response1 are shared between the
 * click handlers and the background tasks, so each task reads whatever the last handler stored.
 */
package talvetec.com.newvideoproject;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The adapter keeps the caller's list as data, and getItem returns the position rather than the
 * map, so row values are always read from data.
 */
public class profileListAdapterSearch extends BaseAdapter {
	Context context;
	/**
	 * profileName is filled by the add-profile handler in selectProfileDialog and then read by
	 * getProfileId on its background thread.
	 */
	String pid, profileName = "";
	LayoutInflater inflater;
	ArrayList<HashMap<String, String>> data;
	/**
	 * resultp is reassigned by getView for every row it draws and by each click handler, so code
	 * that runs later, such as getThumbCount, sees whichever row was assigned last.
	 */
	HashMap<String, String> item, resultp = new HashMap<String, String>();
	/**
	 * loginId is reloaded from the "MyUserId" preferences on every getView and is null when no
	 * "userId" is stored. pcode is set by the delete confirmation and read by deletion and by
	 * selectProfileDialog.
	 */
	String videoCode, loginId, pcode;
	BaseAdapter adapter;
	HashMap<String, String> resultp1 = new HashMap<String, String>();
	/**
	 * Shared by DeleteProfile and getThumbCount. getProfileId and deleteProfile1 each declare
	 * their own pDialog, which hides this one inside those tasks.
	 */
	private ProgressDialog pDialog;
	String flow_check = "";
	/**
	 * Written on the background thread of getProfileId or deleteProfile1 and read in that task's
	 * onPostExecute, after the request has finished.
	 */
	String response1 = "";
	String flow_dailog = "";
	int position1;
	/**
	 * These two fields are used only by the UPDATE in getThumbCount. Every other method opens its
	 * own local helper and database.
	 */
	UprofdbHelper dbHelper;
	SQLiteDatabase db;
	int positionOfData;

	/**
	 * The list is stored by reference, so later changes by the caller show up once
	 * notifyDataSetChanged is called. A null list makes getCount throw NullPointerException.
	 */
	public profileListAdapterSearch(Context context,
			ArrayList<HashMap<String, String>> result) {
		this.context = context;
		data = result;
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the boxed position, not the row HashMap.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	String titleprofile = " ";
	String titledefault = "";
	/**
	 * The builder comes from NiftyDialogBuilder.getInstance(context) on each getView. Its button
	 * listeners are set again each time it is shown, so the most recent setButton1Click and
	 * setButton2Click are the ones that run.
	 */
	NiftyDialogBuilder materialDesignAnimatedDialog;
	Dialog setingAlertAjay;

	/**
	 * Inflates a new view on every call and ignores convertView. As a side effect, it sets
	 * positionOfData and resultp to the row being drawn.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		positionOfData = position;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resultp = data.get(position);
		convertView = inflater.inflate(R.layout.profile_adapter_design, parent,
				false);
		Button profileTitle;
		ImageButton deleteProfile;
		Button profileTitleSelect;
		// Installs a new process-wide default uncaught-exception handler each time a row is drawn,
		// replacing whatever default handler was set before.
		Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());
		materialDesignAnimatedDialog = NiftyDialogBuilder.getInstance(context);
		SharedPreferences shared = context.getSharedPreferences("MyUserId",
				Context.MODE_PRIVATE);
		loginId = shared.getString("userId", null);
		profileTitle = (Button) convertView.findViewById(R.id.profileTitle);
		deleteProfile = (ImageButton) convertView
				.findViewById(R.id.deleteProfileBtn);
		profileTitleSelect = (Button) convertView.findViewById(R.id.profileTitleSelect);
		// The button label is the row's ptitle value.
		profileTitle.setText(resultp.get(VideoListViewSearchAdapter.ptitle));
		profileTitle.setOnClickListener(new View.OnClickListener() {

			public void onClick(View vw) {
				// Rereads the row through the final position captured by this listener, because
				// resultp may since have been overwritten by getView drawing other rows.
				resultp = data.get(position);
				videoCode = resultp.get(VideoListViewSearchAdapter.code);
				flow_check = resultp
						.get(VideoListViewSearchAdapter.check_profile_flow);
				pid = resultp.get(VideoListViewSearchAdapter.pid);
				// Requires VideoListViewSearchAdapter.setingAlert to be non-null. It is dismissed
				// before any navigation.
				VideoListViewSearchAdapter.setingAlert.dismiss();
				// flow_check must be non-null. Any value other than "setting" or "campaign"
				// (compared ignoring case) only dismisses the dialog and opens nothing.
				if (flow_check.equalsIgnoreCase("setting")) {
					Intent intent = new Intent(context,
							TabbedActivityForVideoSettings.class);
					intent.putExtra("videoCode", videoCode);
					intent.putExtra("pid", pid);
					// The settings screen receives flow "select" along with the video code and
					// profile id.
					intent.putExtra("flow", "select");
					System.out.println("VideoWebViewwith settings PID=" + pid);
					((Activity) context).startActivity(intent);
				} else if (flow_check.equalsIgnoreCase("campaign")) {
					pid = resultp.get(VideoListViewSearchAdapter.pid);
					Intent intent = new Intent(context, ManageCampaign.class);
					intent.putExtra("videoCode", videoCode);
					intent.putExtra("pid", pid);
					// An empty campId is passed to ManageCampaign.
					intent.putExtra("campId", "");
					((Activity) context).startActivity(intent);
				}
			}
		});

		// This second button behaves exactly like the title button above.
		profileTitleSelect.setOnClickListener(new View.OnClickListener() {

			public void onClick(View vw) {
				resultp = data.get(position);
				videoCode = resultp.get(VideoListViewSearchAdapter.code);
				flow_check = resultp
						.get(VideoListViewSearchAdapter.check_profile_flow);
				pid = resultp.get(VideoListViewSearchAdapter.pid);
				VideoListViewSearchAdapter.setingAlert.dismiss();
				if (flow_check.equalsIgnoreCase("setting")) {
					Intent intent = new Intent(context,
							TabbedActivityForVideoSettings.class);
					intent.putExtra("videoCode", videoCode);
					intent.putExtra("pid", pid);
					intent.putExtra("flow", "select");
					System.out.println("VideoWebViewwith settings PID=" + pid);
					((Activity) context).startActivity(intent);
				} else if (flow_check.equalsIgnoreCase("campaign")) {
					pid = resultp.get(VideoListViewSearchAdapter.pid);
					Intent intent = new Intent(context, ManageCampaign.class);
					intent.putExtra("videoCode", videoCode);
					intent.putExtra("pid", pid);
					intent.putExtra("campId", "");
					((Activity) context).startActivity(intent);
				}
			}
		});

		// The confirmation builder is shared, so this replaces the button handlers set by any
		// earlier use.
		deleteProfile.setOnClickListener(new View.OnClickListener() {

			public void onClick(View vw) {
				materialDesignAnimatedDialog
						.setButton1Click(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// data holds at least the tapped row, so index 0 exists here.
								resultp1 = data.get(0);
								resultp = data.get(position);
								// Remember which row is being deleted
								positionOfData = position;

								titleprofile = resultp
										.get(VideoListViewSearchAdapter.ptitle);
								System.out.println("Title=="
										+ titledefault.toString());
								System.out.println("PPTitle=="
										+ titleprofile.toString());
								pcode = resultp
										.get(VideoListViewSearchAdapter.code);
								pid = resultp
										.get(VideoListViewSearchAdapter.pid);
								// The check ignores case, so a profile titled "default" or
								// "DEFAULT" is also refused. Exactly one of the two following
								// branches runs.
								if (titleprofile.equalsIgnoreCase("Default")) {
									Toast
											.makeText(
													context,
													"Sorry!!You Can't delete Default profile",
													Toast.LENGTH_LONG).show();
									materialDesignAnimatedDialog.dismiss();
								}
								if (!titleprofile.equalsIgnoreCase("Default")) {
									// deleteProfile1 copies positionOfData into its own field when
									// it is constructed, so it captures the position set just
									// above. It reads pid, pcode and loginId from the fields
									// assigned here.
									new deleteProfile1().execute();
									materialDesignAnimatedDialog.dismiss();
								}
							}

						})
						.setButton2Click(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								materialDesignAnimatedDialog.dismiss();
							}
						}).withTitle("Delete Profile")
						.withTitleColor("#ffffff")
						.withMessage("                 Confirm")
						.withMessageColor("#000000")
						.withDialogColor("#827f7f").withButton1Text("Yes")
						.withButton2Text("No").withDividerColor("#000000")
						.withDuration(500).isCancelableOnTouchOutside(false)
						.withEffect(Effectstype.Fall).show();

			}
		});

		return convertView;
	}

	/**
	 * Walks every network the ConnectivityManager reports and returns true at the first one in
	 * state CONNECTED. It returns false when there is no manager, when the array is null, or when
	 * no network is connected.
	 */
	public boolean isOnline(Context myContext) {
		ConnectivityManager cm = (ConnectivityManager) myContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			if (netInfo != null) {
				for (int i = 0; i < netInfo.length; i++) {
					Log.i("Class", netInfo[i].getState().toString());
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	// For Delete Profile...
	public void DeleteProfile() {
		// Volley version of the delete request. It needs pid, pcode and loginId to be set first. A
		// reply of "delete" (trimmed, ignoring case) removes the local tblProfiles row.
		Response.Listener<String> responseListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				System.out.println("Volley Response==" + response);
				if (response.trim().equalsIgnoreCase("delete")) {
					pDialog.dismiss();
					UprofdbHelper dbHelper = new UprofdbHelper(context);
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					// The local row is matched by id only, with pid quoted as a string.
					db.execSQL("DELETE FROM tblProfiles WHERE id ='" + pid + "'");
					db.close();

					// status is the same field that getThumbCount sets, so a later read in either
					// place sees this value.
					status = "yes";
				} else {
					status = "";
					pDialog.dismiss();
					Toast.makeText(context, "Poor internet connection", Toast.LENGTH_LONG).show();
				}
				// Only the "yes" set on the success path reaches this branch.
				if (status.equalsIgnoreCase("Yes")) {
					pDialog.dismiss();
					materialDesignAnimatedDialog.dismiss();

					Toast.makeText(context,
							"Profile Deleted Successfully", Toast.LENGTH_LONG).show();

				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				pDialog.dismiss();
				Toast.makeText(context,
						"Please connect to Internet.", Toast.LENGTH_LONG).show();

			}
		};
		// getParams is called when Volley builds the POST body, so it reads loginId, pcode and pid
		// as they are at that moment.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://www.app.videoservice.example/delete_profile_android.php?",
				responseListener, errorListener) {
			@Override
			protected Map<String, String> getParams() {
				// Posting params to delete url
				Map<String, String> params = new HashMap<String, String>();
				params.put("loginid", loginId);
				params.put("vcode", pcode);
				params.put("profid", pid);
				return params;
			}
		};
		// A new RequestQueue is created on every call.
		RequestQueue requestQueue = Volley.newRequestQueue(context);
		// Allows 30 seconds per attempt, with Volley's default retry count and backoff multiplier.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(stringRequest);
		// The progress dialog is created after the request is queued. Volley delivers responses by
		// posting them to the main thread, so pDialog is already set when a listener dismisses it.
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("Deleting please wait....");
		pDialog.setIndeterminate(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The dialog cannot be cancelled by back or by an outside touch, and the search key is
		// swallowed, so it stays up until a listener dismisses it.
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH
						&& event.getRepeatCount() == 0) {
					// Swallow the search key.
					return true;
				} else {
					return false;
				}
			}
		});
		pDialog.show();
	}

	/**
	 * Swaps in the new list and redraws. The old list is left untouched.
	 */
	public void updateAdapter(ArrayList<HashMap<String, String>> newList) {

		data = newList;
		notifyDataSetChanged();
	}

	/**
	 * getThumbCount sets status to "yes", "No" or "deleted", and the dialogs reset it to "".
	 * DeleteProfile uses "yes" and "".
	 */
	String status = "";
	String thumbUpdate = "";

	/**
	 * Posts profid, vcode and loginid to the thumb service. Depending on the reply, it deletes the
	 * local profile, refreshes the splash paths, or just marks success. onPostExecute then
	 * navigates or shows a dialog according to status.
	 */
	class getThumbCount extends AsyncTask<String, String, String> {
		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(context);
			pDialog.setMessage("Loading please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH
							&& event.getRepeatCount() == 0) {
						// Swallow the search key.
						return true;
					} else {
						return false;
					}
				}
			});
			pDialog.show();
		}

		/**
		 * Creating thumbs for the selected profile
		 * */

		@Override
		protected String doInBackground(String... args) {

			String response = "";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("profid", pid));
			System.out.println("ProId" + pid);
			params.add(new BasicNameValuePair("vcode", videoCode));
			System.out.println("VCode=" + videoCode);
			params.add(new BasicNameValuePair("loginid", loginId));

			try {
				response = Glob.serverRequest(
						"http://www.app.videoservice.example/create_thumb_android.php?", params);
				System.out.println("Response when profile is Selected="
						+ response.toString());
				// An empty reply skips every branch and sets no status.
				if (response.trim().length() != 0) {
					if (response.equalsIgnoreCase("TimeOut")) {
						status = "No";

					} else if (response.equalsIgnoreCase("delete")) {
						UprofdbHelper dbHelper = new UprofdbHelper(context);
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						db.execSQL("DELETE FROM tblProfiles WHERE id ='" + pid
								+ "'");
						db.close();
						status = "deleted";
					} else {
						// Any other reply is taken as the thumb value, which is later sent as
						// filecnt and written to thumb_url.
						String query = "";
						String splashImgPath = "";
						// pid must be a decimal integer. Only ProtocolException is caught below,
						// so a NumberFormatException from here is not handled.
						int pId2 = Integer.parseInt(pid);
						// Id 0 is the "Default" entry that selectProfileDialog builds, so its
						// splash path is read from tblVideos instead of tblProfiles.
						if (pId2 != 0) {
							query = "SELECT splashImgPath FROM tblProfiles WHERE code = '"
									+ videoCode + "' AND id=" + pId2;
						} else {
							query = "SELECT splashImgPath FROM tblVideos WHERE code = '"
									+ videoCode + "'";
						}

						UprofdbHelper dbHelper = new UprofdbHelper(context);
						SQLiteDatabase db = dbHelper.getReadableDatabase();
						Cursor c = db.rawQuery(query, null);

						try {
							// When several rows match, the loop leaves splashImgPath holding the
							// last row's value.
							if (c.moveToFirst()) {
								do {
									splashImgPath = c.getString(0);

								} while (c.moveToNext());
							}
						} catch (Exception e) {
							c.close();
						}
						c.close();
						db.close();
						dbHelper.close();
						// Only a profile that still has the stock small splash image gets new
						// splash paths from the server. Any other path goes straight to status
						// "yes".
						if (splashImgPath
								.equalsIgnoreCase("http://www.app.videoservice.example/images/splashimage/splashimage_small.jpg")) {
							// filecnt is appended to the same list, so the splash request also
							// carries profid, vcode and loginid.
							params.add(new BasicNameValuePair("filecnt",
									response));
							String splash_path = Glob.serverRequest(
									"http://www.app.videoservice.example/splash_update_profile_android.php?",
									params);

							// The reply is split on "##". For example, "a##b##c" gives spsathu
							// "a", splogopath "b" and sptemppath "c", and any further parts are
							// ignored.
							String splImg[] = splash_path.split("##");
							if (splImg.length < 3) { // "fail", "TimeOut": no paths to store
								status = "No";
								return null;
							}

							String spsathu = splImg[0];
							String splogopath = splImg[1];
							String sptemppath = splImg[2];
							// Here the id comes from resultp's pid key rather than the pid field.
							// A value of 0 updates the video row.
							int pId = Integer.parseInt(resultp
									.get(VideoListViewSearchAdapter.pid));
							if (pId == 0) {

								// response is placed in the SQL without quotes, so this statement
								// only parses when the reply is a bare number or SQL literal.
								thumbUpdate = "UPDATE tblVideos SET thumb_url = "
										+ response
										+ ", splashImgPath ='"
										+ spsathu
										+ "', splashImgLogoPath='"
										+ splogopath
										+ "', splashTempPath='"
										+ sptemppath
										+ "' WHERE code = '" + videoCode + "'";
							} else {
								thumbUpdate = "UPDATE tblProfiles SET thumb_url = "
										+ response
										+ ", splashImgPath ='"
										+ spsathu
										+ "', splashImgLogoPath='"
										+ splogopath
										+ "', splashTempPath='"
										+ sptemppath
										+ "' WHERE code = '"
										+ videoCode
										+ "' AND id=" + pid + "";
							}
							profileListAdapterSearch.this.dbHelper = new UprofdbHelper(context);
							profileListAdapterSearch.this.db = profileListAdapterSearch.this.dbHelper.getReadableDatabase();
							profileListAdapterSearch.this.db.compileStatement(thumbUpdate).execute();

							profileListAdapterSearch.this.dbHelper.close();
							profileListAdapterSearch.this.db.close();

						}
						// Reached both after a splash refresh and when no refresh was needed.
						status = "yes";

					}
				}
			} catch (ProtocolException e) {
				// On a ProtocolException, status keeps the value it had before.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {

			// On success, navigation goes to VideoWebViewWithSetting rather than to the tabbed
			// settings screen used by the row buttons.
			if (status.equalsIgnoreCase("Yes")) {
				pDialog.dismiss();
				VideoListViewSearchAdapter.setingAlert.dismiss();
				if (flow_check.equalsIgnoreCase("setting")) {
					pid = resultp.get(VideoListViewSearchAdapter.pid);
					Intent intent = new Intent(context,
							VideoWebViewWithSetting.class);
					intent.putExtra("videoCode", videoCode);
					intent.putExtra("pid", pid);
					((Activity) context).startActivity(intent);
				} else if (flow_check.equalsIgnoreCase("campaign")) {
					pid = resultp.get(VideoListViewSearchAdapter.pid);
					Intent intent = new Intent(context, ManageCampaign.class);
					intent.putExtra("videoCode", videoCode);
					intent.putExtra("pid", pid);
					intent.putExtra("campId", "");
					((Activity) context).startActivity(intent);
				}

			} else if (status.equalsIgnoreCase("deleted")) {
				pDialog.dismiss();
				materialDesignAnimatedDialog
						.setButton1Click(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								status = "";
								materialDesignAnimatedDialog.cancel();
								VideoListViewSearchAdapter.setingAlert.dismiss();

							}

						})
						.setButton2Click(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								materialDesignAnimatedDialog.cancel();
							}
						}).withTitle("Profile is deleted.")
						.withTitleColor("#ffffff")
						.withMessage("Profile is deleted from Server.")
						.withMessageColor("#000000")
						.withDialogColor("#827f7f").withButton1Text("OK")
						.withDividerColor("#000000").withButton2Text("Cancel")
						.withDuration(500).isCancelableOnTouchOutside(false)
						.withEffect(Effectstype.Fall).show();

			} else {
				pDialog.dismiss();
				materialDesignAnimatedDialog
						.setButton1Click(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								status = "";
								materialDesignAnimatedDialog.cancel();
								VideoListViewSearchAdapter.setingAlert.dismiss();

							}

						})
						.setButton2Click(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								materialDesignAnimatedDialog.cancel();
							}
						}).withTitle("Profile is deleted.")
						.withTitleColor("#ffffff")
						.withMessage("Session is TimeOUT")
						.withMessageColor("#ffffff")
						.withDialogColor("#827f7f").withButton1Text("OK")
						.withDividerColor("#000000").withButton2Text("Cancel")
						.withDuration(500).isCancelableOnTouchOutside(false)
						.withEffect(Effectstype.Fall).show();
			}

		}

	}

	/**
	 * Builds a new dialog listing the profiles whose code equals pcode, with a synthetic "Default"
	 * entry with id "0" at the front. The list is backed by a fresh adapter instance. The dialog
	 * also hosts the form that creates a new profile through getProfileId.
	 */
	public void selectProfileDialog() {

		setingAlertAjay = new Dialog(context, R.style.profile_alert);

		setingAlertAjay.setContentView(R.layout.profile_layout);

		ListView mListView = (ListView) setingAlertAjay
				.findViewById(R.id.profileName);
		Button newProfile = (Button) setingAlertAjay
				.findViewById(R.id.newProfile);
		Button selectProfile = (Button) setingAlertAjay
				.findViewById(R.id.selectProfile);
		Button cancelProfile = (Button) setingAlertAjay
				.findViewById(R.id.cancelProfile);

		ArrayList<HashMap<String, String>> VideoProfileList = new ArrayList<HashMap<String, String>>();

		
		// pcode must already be set, which the delete confirmation in getView does.
		String query = "select id,title from tblProfiles where code='"
				+ pcode + "'";
		
		UprofdbHelper dbHelper = new UprofdbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery(query, null);
		Log.d("Cursor Data...", String.valueOf(c.getCount()));
		// When no profiles are stored, the list holds only the "Default" entry.
		if (c.getCount() == 0) {
			HashMap<String, String> video = new HashMap<String, String>();
			video.put("prof_title", "Default");
			video.put("id", "0");
			video.put("vcode", pcode);
			// Every entry gets the current pid field as v_id, not its own id.
			video.put("v_id", pid);
			video.put("v_title", VideoListViewSearchAdapter.v_title1);
			video.put("check_profile_flow", VideoListViewSearchAdapter.flow);
			VideoProfileList.add(video);
		} else {
			if (c.moveToFirst()) {
				int i = 0;
				do {
					// The "Default" entry always comes first
					if (i == 0) {
						HashMap<String, String> video = new HashMap<String, String>();
						video.put("prof_title", "Default");
						video.put("id", "0");
						video.put("vcode", pcode);
						video.put("v_id", pid);
						video.put("v_title", VideoListViewSearchAdapter.v_title1);
						video.put("check_profile_flow",
								VideoListViewSearchAdapter.flow);
						VideoProfileList.add(video);
					}
					HashMap<String, String> video = new HashMap<String, String>();
					video.put("prof_title", c.getString(1));
					video.put("id", c.getString(0));
					video.put("vcode", pcode);
					video.put("v_id", pid);
					video.put("v_title", VideoListViewSearchAdapter.v_title1);
					video.put("check_profile_flow",
							VideoListViewSearchAdapter.flow);
					VideoProfileList.add(video);
					i++;
				} while (c.moveToNext());
			}
		}

		// The new adapter has its own fields, so its row handlers do not change this instance's
		// pid, pcode or status.
		mListView.setAdapter(new profileListAdapterSearch(context,
				VideoProfileList));
		dbHelper.close();
		db.close();

		newProfile.setOnClickListener(new View.OnClickListener() {

			public void onClick(View vw) {

				final Dialog newProfileDialog = new Dialog(context, R.style.profile_alert);
				newProfileDialog.setContentView(R.layout.new_profile_layout);
				final EditText newProfileName;
				Button addProfile, cancelNewProfile;
				newProfileName = (EditText) newProfileDialog
						.findViewById(R.id.new_profile_name);
				addProfile = (Button) newProfileDialog.findViewById(R.id.addProfile1);
				cancelNewProfile = (Button) newProfileDialog
						.findViewById(R.id.cancelProfile1);

				addProfile.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						profileName = newProfileName.getText().toString();
						// Flags any character that is not a letter, digit or space. For example,
						// "My Profile1" passes and "promo-2" fails on the '-'.
						Matcher matcher = Pattern
								.compile("[^A-Za-z0-9 ]", Pattern.CASE_INSENSITIVE)
								.matcher(profileName);
						boolean b = matcher.find();
						// Checks run in this order: connectivity, then special characters, then
						// empty input, then the reserved name "default".
						if (isOnline(context)) {
							if (b == true) {
								Toast.makeText(context,
										"Special Characters are not allowed.",
										Toast.LENGTH_LONG).show();
							} else {
								// An empty or all-space name passes the regex, so it is caught
								// here after trimming.
								if (profileName.trim().length() == 0) {
									Toast.makeText(context,
											"Please Enter Profile Name.",
											Toast.LENGTH_LONG).show();
								} else if (profileName
										.equalsIgnoreCase("default")) {
									Toast.makeText(
											context,
											"Please Enter Profile Name other than (default).",
											Toast.LENGTH_LONG).show();
								} else {
									// getProfileId reads profileName, pcode and loginId from the
									// fields when its background step runs.
									new getProfileId().execute();
									newProfileDialog.dismiss();
								}
							}
						} else {
							Toast.makeText(context,
									"Please connect to Internet..",
									Toast.LENGTH_LONG).show();
						}

					}
				});
				cancelNewProfile.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						newProfileDialog.dismiss();

					}
				});
				newProfileDialog.show();
			}
		});

		cancelProfile.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setingAlertAjay.dismiss();
			}
		});

		setingAlertAjay.show();
		// Set after the dialog has been shown.
		flow_dailog = "remove";

	}

	/**
	 * Posts vcode, loginid and profSubject to the profile service. On a normal reply, it runs the
	 * returned SQL locally and reopens the profile dialog.
	 */
	class getProfileId extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */

		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(context);
			pDialog.setMessage("Loading please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH
							&& event.getRepeatCount() == 0) {
						// Swallow the search key.
						return true;
					} else {
						return false;
					}
				}
			});
			pDialog.show();
		}

		/**
		 * Creating a new profile on the server
		 * */
		@Override
		protected String doInBackground(String... args) {

			String profDataUrl = "http://www.app.videoservice.example/"
					+ "manage-profile-mobile.php?loginid=" + loginId + "&"
					+ "vcode=" + pcode + "&profSubject=" + profileName;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			System.out.println("Vcode==" + pcode);
			params.add(new BasicNameValuePair("vcode", pcode));
			params.add(new BasicNameValuePair("loginid", loginId));
			params.add(new BasicNameValuePair("profSubject", profileName));
			String profUrl = "http://www.app.videoservice.example/"
					+ "ajax_videoSetting_android.php?" + params.toString();
			String url1 = "http://www.app.videoservice.example/manage-profile-mobile.php?vcode="
					+ pcode + "&loginid=" + loginId + "&profSubject="
					+ profileName;
			try {
				// On a ProtocolException, response1 keeps the value from the previous request.
				response1 = Glob.serverRequest(
						"http://www.app.videoservice.example/manage-profile-mobile.php?", params);

				System.out.println("Response when new profile is created"
						+ response1.toString());

			} catch (ProtocolException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {

			// Any other non-empty response is an SQL statement to run locally, then ##<the profile's id>
			if (response1.trim().length() != 0
					&& !response1.trim().equalsIgnoreCase("fail")
					&& !response1.trim().equalsIgnoreCase("TimeOut")
					&& !response1.trim().equalsIgnoreCase("exists")
					&& !response1.trim().equalsIgnoreCase("Not exists")) {
				// For a reply of "X##42", only "X" is executed, and the part after "##" is not
				// read here.
				pDialog.dismiss();
				UprofdbHelper dbHelper = new UprofdbHelper(context);
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.execSQL(response1.split("##")[0]);
				db.close();
				// Builds and shows a new profile dialog, so the list is reread from tblProfiles
				// and includes the new row.
				selectProfileDialog();
			} else if (response1.trim().equalsIgnoreCase("exists")) {
				pDialog.dismiss();
				Toast.makeText(context, "Profile Name is already exists.", Toast.LENGTH_LONG).show();
			} else if (response1.trim().equalsIgnoreCase("TimeOUT")) {
				pDialog.dismiss();
				Toast.makeText(context,"Internet connection lost, please connect.", Toast.LENGTH_LONG).show();
			} else if (response1.trim().equalsIgnoreCase("fail") || response1.trim().length() == 0) {
				pDialog.dismiss();
				Toast.makeText(context,"Internet connection lost, please connect.", Toast.LENGTH_LONG).show();
			} else if (response1.trim().equalsIgnoreCase("Not exists")) {
				pDialog.dismiss();
				Toast.makeText(context,"Internet connection lost, please connect.", Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Sends a GET through Glob.justRequest with URI-encoded loginid, profid and vcode. When the
	 * reply is "delete", it removes the profile from tblProfiles and from this adapter's list.
	 */
	class deleteProfile1 extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */

		ProgressDialog pDialog;
		// the row tapped: getView sets positionOfData for each row it draws meanwhile
		int position = positionOfData;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(context);
			pDialog.setMessage("Deleting please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH
							&& event.getRepeatCount() == 0) {
						// Swallow the search key.
						return true;
					} else {
						return false;
					}
				}
			});
			pDialog.show();
		}

		/**
		 * Deleting the profile on the server
		 * */
		@Override
		protected String doInBackground(String... args) {
			response1 = Glob.justRequest("http://www.app.videoservice.example/"
					+ "delete_profile_android.php?" + "loginid=" + Uri.encode(loginId)
					+ "&profid=" + Uri.encode(pid) + "&vcode=" + Uri.encode(pcode));
			System.out.println("Profile Deleted Response="
					+ response1.toString());

			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {

			// Any reply other than "delete" (trimmed, ignoring case) is reported as a poor
			// connection, and the list is left as it was.
			if (response1.trim().equalsIgnoreCase("delete")) {
				materialDesignAnimatedDialog.dismiss();
				UprofdbHelper dbHelper = new UprofdbHelper(context);
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.execSQL("DELETE FROM tblProfiles WHERE id ='" + pid + "'");
				db.close();

				pDialog.dismiss();

				Toast.makeText(context, "Profile Deleted Successfully", Toast.LENGTH_SHORT).show();
				// Removes the entry at the captured position, which shifts every later row up by
				// one before the redraw.
				data.remove(position);
				notifyDataSetChanged();

			} else {
				pDialog.dismiss();
				Toast.makeText(context, "Poor internet connection", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
