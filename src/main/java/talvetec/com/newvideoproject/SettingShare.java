/*
 * Lets the user choose which social services one video can be shared to, then saves that choice on
 * the server and in the local database. On creation it reads the video's player option, stored
 * share list and code from tblVideos, ticks the matching checkboxes, and makes each service icon
 * toggle its checkbox. The save button joins the ticked services into a '#'-separated list in a
 * fixed order, drops the trailing '#', and, when a network is connected, runs UpdateShare. That
 * task sends the list with the player option, login id and video code, updates the video's row,
 * and reports the outcome through the shared status field.
 */
package talvetec.com.newvideoproject;

import android.app.Dialog;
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.net.ProtocolException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SettingShare extends Fragment {


	/**
	 * The checked state of these fourteen boxes is the only input the save handler reads.
	 * displayDetails sets them from the stored list, and the icon listeners toggle them.
	 */
	CheckBox fb_check, twit_check,gplus_check,LinkedIn_check,Livejournal_check,tumbler_check,
	mailru_check,evernote_check,digg_check,blogger_check,reddit_check,pinterest_check,vk_check,ok_check;
	/**
	 * Per-service tokens, rebuilt on every save. status becomes "yes" only after a save completes
	 * and is cleared when either result dialog is confirmed. vcode is filled by getDetails.
	 */
	String fbstr = "",twitstr = "",gplusstr = "",linkestr = "",mailstr = "",evernotestr = "",journalstr = "",
			diggstr = "",bloggerstr = "",redditstr = "",status = "",vcode = "",tumblrstr = "",pinintereststr = "",
			vkstr = "",okstr = "";
	/**
	 * shareStr holds the joined list without its trailing '#'. It is written on the UI thread
	 * before UpdateShare starts and is read in the background. dccomp_id and login_id come from
	 * the "MyUserId" preferences and are null when absent.
	 */
	String playerOption = "",videoId = "",shareDetail = "",playerIcon = "",shareStr = "",skinUrl = "",dccomp_id="",login_id="";
	ImageView fbshare,twit_share,gplus_share,linkedin_share,mailru_share,evernote_share,
		livejournal_share,digg_share,blogger_share,reddit_share,
	tumblr_share,pinterest_share,vk_share,ok_share;
	Button save;
	ImageView skin1, skin2, skin3;
	// Progress Dialog
	private ProgressDialog pDialog;
	/**
	 * The dialog id that onCreateDialog matches to build its progress spinner.
	 */
	public static final int progress_bar_type = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.activity_setting_share, null);
		// Sets the process-wide default handler for uncaught exceptions, and does so again each
		// time this view is created.
		Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());
		fb_check = (CheckBox)rootView.findViewById(R.id.fb_check);
		twit_check = (CheckBox)rootView.findViewById(R.id.twit_check);
		gplus_check = (CheckBox)rootView.findViewById(R.id.gplus_check);
		LinkedIn_check = (CheckBox)rootView.findViewById(R.id.linkedIn_check);
		mailru_check = (CheckBox)rootView.findViewById(R.id.mailru_check);
		evernote_check = (CheckBox)rootView.findViewById(R.id.evernote_check);
		Livejournal_check = (CheckBox)rootView.findViewById(R.id.livejournal_check);
		digg_check = (CheckBox)rootView.findViewById(R.id.digg_check);
		blogger_check = (CheckBox)rootView.findViewById(R.id.blogger_check);
		reddit_check = (CheckBox)rootView.findViewById(R.id.reddit_check);
		tumbler_check = (CheckBox)rootView.findViewById(R.id.tumbler_check);
		pinterest_check = (CheckBox)rootView.findViewById(R.id.pinterest_check);
		vk_check = (CheckBox)rootView.findViewById(R.id.vk_check);
		ok_check = (CheckBox)rootView.findViewById(R.id.ok_check);
		fbshare = (ImageView) rootView.findViewById(R.id.fbshare);
		twit_share = (ImageView) rootView.findViewById(R.id.twitshare);
		gplus_share = (ImageView) rootView.findViewById(R.id.gplus_share);
		linkedin_share = (ImageView) rootView.findViewById(R.id.linkedin_share);
		mailru_share = (ImageView) rootView.findViewById(R.id.mailru_share);
		evernote_share = (ImageView) rootView.findViewById(R.id.evernote_share);
		livejournal_share = (ImageView) rootView.findViewById(R.id.livejournal_share);
		digg_share = (ImageView) rootView.findViewById(R.id.digg_share);
		blogger_share = (ImageView) rootView.findViewById(R.id.blogger_share);
		reddit_share = (ImageView) rootView.findViewById(R.id.reddit_share);
		tumblr_share = (ImageView) rootView.findViewById(R.id.tumblr_share);
		pinterest_share = (ImageView) rootView.findViewById(R.id.pinterest_share);
		vk_share = (ImageView) rootView.findViewById(R.id.vk_share);
		ok_share = (ImageView) rootView.findViewById(R.id.ok_share);

		// SettingSkin hands the video id in the arguments bundle.
		videoId = getArguments().getString("videoId");
		// The request target that UpdateShare passes to Glob.serverRequest comes from a string
		// resource, not from myURL.
		skinUrl = getString(R.string.uploadLogo);
		// **********get Company id and get login id from SharedPreference**********
		SharedPreferences MyUserIdPrefs = getActivity().getSharedPreferences(
				"MyUserId", getActivity().MODE_PRIVATE);
		dccomp_id = MyUserIdPrefs.getString("dccomp_id", null);
		login_id=MyUserIdPrefs.getString("userId", null);
		// Order matters here. The checkboxes must be looked up first, and getDetails must fill
		// shareDetail before displayDetails reads it.
		getDetails(videoId);
		displayDetails();

		rootView.findViewById(R.id.share_view).setVisibility(View.VISIBLE);
		save =	(Button) rootView.findViewById(R.id.saveVideoShareSkinSetting);

		// Each service icon flips its checkbox, so tapping either the icon or the box changes the
		// selection. The thirteen listeners below follow the same pattern.
		fbshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(fb_check.isChecked()){
					fb_check.setChecked(false);
				}else {
					fb_check.setChecked(true);
				}
			}
		});

		twit_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(twit_check.isChecked()){
					twit_check.setChecked(false);
				}else {
					twit_check.setChecked(true);
				}
			}
		});

		gplus_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(gplus_check.isChecked()){
					gplus_check.setChecked(false);
				}else {
					gplus_check.setChecked(true);
				}
			}
		});

		linkedin_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(LinkedIn_check.isChecked())
				{
					LinkedIn_check.setChecked(false);
				}else {
					LinkedIn_check.setChecked(true);
				}
			}
		});

		mailru_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mailru_check.isChecked()){
					mailru_check.setChecked(false);
				}else {
					mailru_check.setChecked(true);
				}
			}
		});

		evernote_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(evernote_check.isChecked()){
					evernote_check.setChecked(false);
				}else {
					evernote_check.setChecked(true);
				}
			}
		});
		
		livejournal_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				   if(Livejournal_check.isChecked())
				   {
					   Livejournal_check.setChecked(false);
				   }else {
					   Livejournal_check.setChecked(true);
				   }
			}
		});
		
		digg_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(digg_check.isChecked()){
					digg_check.setChecked(false);
				}else {
					digg_check.setChecked(true);
				}
			}
		});
		
		blogger_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(blogger_check.isChecked()){
					blogger_check.setChecked(false);
				}else {
					blogger_check.setChecked(true);
				}
			}
		});
		
		reddit_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				   if(reddit_check.isChecked()){
					   reddit_check.setChecked(false);
				   }else {
					   reddit_check.setChecked(true);
				   }
			}
		});
		
		tumblr_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(tumbler_check.isChecked()){
					tumbler_check.setChecked(false);
				}else {
					tumbler_check.setChecked(true);
				}
			}
		});
		
		pinterest_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				   if(pinterest_check.isChecked()){
					   pinterest_check.setChecked(false);
				   }else {
					   pinterest_check.setChecked(true);
				   }
			}
		});
		
		vk_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				   if(vk_check.isChecked()){
					   vk_check.setChecked(false);
				   }else {
					   vk_check.setChecked(true);
				   }
			}
		});
		
		ok_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(ok_check.isChecked()){
					ok_check.setChecked(false);
				}else {
					ok_check.setChecked(true);
				}
			}
		});
		// Builds the share list from the current checkbox states and starts the upload.
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String ShareString  = "";
				// All tokens are reset first so that a service unticked since the previous save is
				// not carried into this one.
				fbstr = twitstr = gplusstr = linkestr = mailstr = evernotestr = journalstr = diggstr = bloggerstr
						= redditstr = tumblrstr = pinintereststr = vkstr = okstr = "";
				if(fb_check.isChecked()){
                    fbstr =  "facebook#" ;
				}
				if(twit_check.isChecked()){
					twitstr =  "twitter#" ;
				}
				if(gplus_check.isChecked()){
					gplusstr =  "google-plus#" ;
				}
				if(LinkedIn_check.isChecked()){
					linkestr =  "linkedIn#" ;
				}
				if(mailru_check.isChecked()){
					mailstr =  "mail-ru#" ;
				}
				if(evernote_check.isChecked()){
					evernotestr =  "evernote#" ;
				}
				if(Livejournal_check.isChecked()){
					journalstr =  "livejournal#" ;
				}
				if(digg_check.isChecked()){
					diggstr =  "digg#" ;
				}
				if(blogger_check.isChecked()){
					bloggerstr =  "blogger#" ;
				}
				if(reddit_check.isChecked()){
					redditstr =  "reddit#" ;
				}
				if(tumbler_check.isChecked()){
					tumblrstr = "tumblr#";
				}
				if(pinterest_check.isChecked()){
					pinintereststr = "pinterest#";
				}
				if(vk_check.isChecked()){
					vkstr = "vkontakte#";
				}
				if (ok_check.isChecked()){
					okstr = "odnoklassniki#";
				}
				// Tokens always join in this fixed order. For example, Facebook and Reddit ticked
				// gives "facebook#reddit#", which subStringMethod turns into "facebook#reddit".
				ShareString = fbstr+twitstr+gplusstr+linkestr+mailstr+evernotestr+journalstr+diggstr+
						bloggerstr+redditstr+tumblrstr+pinintereststr+vkstr+okstr;

				// When isOnline returns false the tap does nothing visible and no dialog is shown.
				if (isOnline(getActivity())==true){
					// The string is empty only when no box is ticked, because every token is
					// non-empty.
					if(ShareString.trim().length()!=0){
					shareStr = subStringMethod(ShareString);
						new UpdateShare().execute();
					}else{
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								getActivity());
						alertDialogBuilder
								.setMessage("Please select at least one share option");
						alertDialogBuilder.setCancelable(false);
						alertDialogBuilder.setPositiveButton("Ok!",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
									}
								});
						alertDialogBuilder.show();
					}
				}

			}});
		
		return rootView;
	
	}
/**
 * Reads the player option, share list and code for the given id with a bound parameter. If several
 * rows match, the last row's values win. If none match or an exception is thrown, the fields keep
 * their earlier values, initially "".
 */
private void getDetails(String videoid){
        try {
                String sql = "SELECT player,shareIcon,code from tblVideos where id=?";

                // Instance of database class
                UprofdbHelper helper = new UprofdbHelper(getActivity());
                SQLiteDatabase db = helper.getReadableDatabase();
                // Execute a select statement
                Cursor cursor=db.rawQuery(sql,new String[]{videoid});
                if (cursor.moveToFirst()) {
                    do  {
                        playerOption = cursor.getString(0);
                        shareDetail = cursor.getString(1);
                        vcode = cursor.getString(2);
                    } while(cursor.moveToNext());
                }
        } catch (Exception e) {
        }
    }

	/**
	 * Ticks the checkbox for each service named in shareDetail. Names are matched ignoring case,
	 * and unknown names are ignored. Boxes are only ever set, never cleared. For example,
	 * "twitter#vkontakte" ticks the Twitter and VK boxes and leaves the rest as they were.
	 */
	private void displayDetails() {
		if(shareDetail.trim().length()!=0){
		if(shareDetail.contains("#")){
		String str[] = shareDetail.split("#");
			for (int a = 0; a < str.length; a++) {
				if (str[a].equalsIgnoreCase("facebook")){
					fb_check.setChecked(true);
				}else if (str[a].equalsIgnoreCase("twitter")){
					twit_check.setChecked(true);
				}else if (str[a].equalsIgnoreCase("google-plus")){
					gplus_check.setChecked(true);
				}else if (str[a].equalsIgnoreCase("linkedIn")){
					LinkedIn_check.setChecked(true);
				}else if (str[a].equalsIgnoreCase("mail-ru")){
					mailru_check.setChecked(true);
				}else if (str[a].equalsIgnoreCase("evernote")){
					evernote_check.setChecked(true);
				}else if (str[a].equalsIgnoreCase("livejournal")){
					Livejournal_check.setChecked(true);
				}else if (str[a].equalsIgnoreCase("digg")){
					digg_check.setChecked(true);
				}else if (str[a].equalsIgnoreCase("blogger")){
					blogger_check.setChecked(true);
				}else if (str[a].equalsIgnoreCase("reddit")){
					reddit_check.setChecked(true);
				}else if (str[a].equalsIgnoreCase("tumblr")){
					tumbler_check.setChecked(true);
				}else if (str[a].equalsIgnoreCase("pinterest")){
					pinterest_check.setChecked(true);
				}else if (str[a].equalsIgnoreCase("vkontakte")){
					vk_check.setChecked(true);
				}else if (str[a].equalsIgnoreCase("odnoklassniki")){
					ok_check.setChecked(true);
				}
			}
		}else{
			// A stored value without '#' names at most one service and is compared whole.
			if (shareDetail.equalsIgnoreCase("facebook")){
				fb_check.setChecked(true);
				}else if (shareDetail.equalsIgnoreCase("twitter")){
					twit_check.setChecked(true);
				}else if (shareDetail.equalsIgnoreCase("google-plus")){
					gplus_check.setChecked(true);
				}else if (shareDetail.equalsIgnoreCase("linkedIn")){
					LinkedIn_check.setChecked(true);
				}else if (shareDetail.equalsIgnoreCase("mail-ru")){
					mailru_check.setChecked(true);
				}else if (shareDetail.equalsIgnoreCase("evernote")){
					evernote_check.setChecked(true);
				}else if (shareDetail.equalsIgnoreCase("livejournal")){
					Livejournal_check.setChecked(true);
				}else if (shareDetail.equalsIgnoreCase("digg")){
					digg_check.setChecked(true);
				}else if (shareDetail.equalsIgnoreCase("blogger")){
					blogger_check.setChecked(true);
				}else if (shareDetail.equalsIgnoreCase("reddit")){
					reddit_check.setChecked(true);
				}else if (shareDetail.equalsIgnoreCase("tumblr")){
					tumbler_check.setChecked(true);
				}else if (shareDetail.equalsIgnoreCase("pinterest")){
					pinterest_check.setChecked(true);
				}else if (shareDetail.equalsIgnoreCase("vkontakte")){
					vk_check.setChecked(true);
				}else if (shareDetail.equalsIgnoreCase("odnoklassniki")){
					ok_check.setChecked(true);
				}
		}
	  }
	}
	/**
	 * Removes exactly one trailing '#'. "a#" becomes "a" and "a##" becomes "a#". A null or empty
	 * input is returned unchanged.
	 */
	public  String subStringMethod(String str) {
		if (str != null && str.length() > 0
				&& str.charAt(str.length() - 1) == '#') {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(final int id) {
		switch (id) {
		case progress_bar_type:
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Loading... \n Please wait.");
			pDialog.setIndeterminate(false);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog,
						int keyCode, KeyEvent event) {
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
	 * Returns true as soon as any network reports CONNECTED, and logs each state it checks on the
	 * way. It returns false when the connectivity service or its network list is null.
	 */
	public boolean isOnline(Context context) {

		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr != null) {
			NetworkInfo[] netInfo = connMgr.getAllNetworkInfo();
			if (netInfo != null) {
				for (int a = 0; a < netInfo.length; a++) {
					Log.i("Class", netInfo[a].getState().toString());
					if (netInfo[a].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * Runs the save in three steps. onPreExecute shows a blocking spinner on the UI thread,
	 * doInBackground sends the request and updates the local row, and onPostExecute dismisses the
	 * spinner and shows a result based on status.
	 */
	class UpdateShare extends AsyncTask<String, String, String> {
		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage(" Applying social share to video, please wait... ");
			pDialog.setIndeterminate(false);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog,
						int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH
							&& event.getRepeatCount() == 0) {
						return true; // Pretend we processed it
					}
					return false; // Any other keys are still
									// processed as normal
				}
			});
			pDialog.show();
		}
		@Override
		protected String doInBackground(String... args) {
			// The request carries the setting type "skinshare", the joined share list, the player
			// option read in getDetails, the login id and the video code.
			List<NameValuePair> nameVal = new ArrayList<NameValuePair>();
			nameVal.add(new BasicNameValuePair("vsettingtype", "skinshare"));
			nameVal.add(new BasicNameValuePair("shareval",
					shareStr));
			nameVal.add(new BasicNameValuePair("skinval", playerOption));
			nameVal.add(new BasicNameValuePair("loginid", login_id));
			nameVal.add(new BasicNameValuePair("vcode", vcode));
			String myURL = ("http://www.app.video-service.example/ajax_videoSetting_android.php?" + nameVal)
					.toString();
			try {
				// The server call comes first, so the local row is updated and status is set
				// only when the call returns without throwing. Only ProtocolException is caught;
				// in that case status stays "" and the failure dialog is shown.
				Glob.serverRequest(skinUrl, nameVal);
				new UprofdbHelper(getActivity()).getWritableDatabase();
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat dt = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// LastModified is formatted as "yyyy-MM-dd HH:mm:ss" in the America/Denver zone,
				// whatever the device's own zone is.
				dt.setTimeZone(TimeZone.getTimeZone("America/Denver"));
				String dateTime = dt.format(cal.getTime());
				// Besides the share list and time, the row's Flag and ipadFlag columns are both
				// set to 'Y'.
				String sql = "UPDATE tblVideos SET shareIcon=?"
						+ ",LastModified=?"
						+ ", Flag='Y'"
						+",ipadFlag='Y'"
						+" WHERE id = ?";
				UprofdbHelper helperObj = new UprofdbHelper(getActivity());
				SQLiteDatabase db = helperObj.getReadableDatabase();
				SQLiteStatement stat = db.compileStatement(sql);
				stat.bindString(1, shareStr);
				stat.bindString(2, dateTime);
				// A null videoId binds SQL NULL. Because "id = NULL" is never true in SQL, no row
				// is updated in that case.
				if (videoId != null) {
					stat.bindString(3, videoId);
				} else {
					stat.bindNull(3);
				}
				stat.execute();
				helperObj.close();
				db.close();
				// status is assigned last, so it is reached only after the request and the update
				// both return without throwing.
				status = "yes";
			} catch (final ProtocolException e) {
				e.printStackTrace();
			}

			// The task's result value is always null. The outcome is passed to onPostExecute
			// through the status field.
			return null;

		}
		@Override
		protected void onPostExecute(String result) {
			// status is set to lowercase "yes" in doInBackground. equalsIgnoreCase is what lets
			// this comparison with "Yes" match it.
			if (status.equalsIgnoreCase("Yes")) {
				// On success the spinner closes and a confirmation dialog is shown, which cannot
				// be dismissed without pressing its button.
				pDialog.dismiss();
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						getActivity());
				alertDialogBuilder
						.setMessage("Social share selected successfully.");
				alertDialogBuilder.setCancelable(false);
				alertDialogBuilder.setPositiveButton("Ok!",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								// Opens ManageCampaign with this video's id and code, so the next
								// screen works on the same video.
								Intent swipeI = new Intent(getActivity().getBaseContext(), ManageCampaign.class);
								swipeI.putExtra("videoId", videoId);
								swipeI.putExtra("videoCode", vcode);
								swipeI.putExtra("campId", "");
								getActivity().startActivity(swipeI);
								// status is cleared only once the user confirms. The campaign
								// screen then opens for the same video with an empty campId.
								status = "";
							}
						});
				alertDialogBuilder.show();
			} else {
				// Any status other than "yes" lands here, including after a caught
				// ProtocolException.
				pDialog.dismiss();
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						getActivity());
				alertDialogBuilder.setMessage("Poor Internet Connection.");
				alertDialogBuilder.setCancelable(false);
				alertDialogBuilder.setPositiveButton("Ok!",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirming clears status and finishes the hosting activity, so
								// the user leaves this screen without a retry.
								status = "";
								getActivity().finish();
							}
						});
				alertDialogBuilder.show();
			}
		}
	}
}
