/*
 * Lets the user pick which of fourteen sharing services apply to one video. It loads the saved
 * choice from the local SQLite table tblVideos, then saves changes to the server and back into
 * that row. When the view is created, the code binds the checkboxes and icons and reads the video
 * id from the intent and the login id from preferences. getDetails then loads the player, share
 * list and code, and displayDetails ticks the matching boxes. Save joins the ticked names into a
 * '#'-separated string and, when online with at least one choice, runs UpdateShare on a background
 * thread, which reads the string fields set on the UI thread and reports back through status.
 */
package talvetec.com.newvideoproject;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VideoShareFrag extends Fragment {
	/**
	 * One checkbox per service; their checked state is the only source Save reads, so icon taps
	 * and displayDetails both act through these boxes.
	 */
	CheckBox fb_check,twit_check,gplus_check,LinkedIn_check,mailru_check,
			evernote_check,Livejournal_check,digg_check,blogger_check,reddit_check,
			tumbler_check,pinterest_check,vk_check,ok_check;
	/**
	 * Tappable icons; each one flips the checkbox of the same service. skin1 to skin3 are declared
	 * but never bound in this class.
	 */
	ImageView fbshare,twit_share,gplus_share,linkedin_share,mailru_share,
	evernote_share,livejournal_share,digg_share,blogger_share,reddit_share,
	tumblr_share,pinterest_share,vk_share,ok_share,skin1,skin2,skin3;
	/**
	 * Each per-service string holds either "" or the service name followed by "#". Save rebuilds
	 * them on every click. status is set to "Yes" in the background task, read in onPostExecute,
	 * and cleared when the user dismisses the alert.
	 */
	String fbstr="",twitstr="",gplusstr="",linkestr="",
			mailstr="",evernotestr="",journalstr="",diggstr="",bloggerstr="",
			redditstr="",status="",vcode="",tumblrstr="",pinintereststr="",
			vkstr="",okstr="";
	Button save;
	/**
	 * playerOption, shareDetail and vcode come from the video's database row. shareStr is built on
	 * Save and read by UpdateShare off the UI thread, so it must be assigned before execute() is
	 * called.
	 */
	String playerOption = "",videoId = "",shareDetail = "",playerIcon = "",
			shareStr="",skinUrl="",dccomp_id="",login_id="";
	/**
	 * Created in onPreExecute through onCreateDialog and dismissed in onPostExecute; AsyncTask
	 * runs those two on the UI thread in that order, so the field is set before it is dismissed.
	 */
	private ProgressDialog pDialog;
	/**
	 * The only id onCreateDialog handles; any other id gets null and shows no dialog.
	 */
	public static final int progress_bar_type = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.activity_setting_share, null);
		// Installs the handler for the whole process, not just this fragment, and repeats the
		// install every time the view is recreated.
		Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());
		fb_check=(CheckBox)view.findViewById(R.id.fb_check);
		twit_check=(CheckBox)view.findViewById(R.id.twit_check);
		gplus_check=(CheckBox)view.findViewById(R.id.gplus_check);
		LinkedIn_check=(CheckBox)view.findViewById(R.id.linkedIn_check);
		mailru_check=(CheckBox)view.findViewById(R.id.mailru_check);
		evernote_check=(CheckBox)view.findViewById(R.id.evernote_check);
		Livejournal_check=(CheckBox)view.findViewById(R.id.livejournal_check);
		digg_check=(CheckBox)view.findViewById(R.id.digg_check);
		blogger_check=(CheckBox)view.findViewById(R.id.blogger_check);
		reddit_check=(CheckBox)view.findViewById(R.id.reddit_check);
		tumbler_check=(CheckBox)view.findViewById(R.id.tumbler_check);
		pinterest_check=(CheckBox)view.findViewById(R.id.pinterest_check);
		vk_check=(CheckBox)view.findViewById(R.id.vk_check);
		ok_check=(CheckBox)view.findViewById(R.id.ok_check);


		fbshare=(ImageView)view.findViewById(R.id.fbshare);
		twit_share=(ImageView)view.findViewById(R.id.twitshare);
		gplus_share=(ImageView)view.findViewById(R.id.gplus_share);
		linkedin_share=(ImageView)view.findViewById(R.id.linkedin_share);
		mailru_share=(ImageView)view.findViewById(R.id.mailru_share);
		evernote_share=(ImageView)view.findViewById(R.id.evernote_share);
		livejournal_share=(ImageView)view.findViewById(R.id.livejournal_share);
		digg_share=(ImageView)view.findViewById(R.id.digg_share);
		blogger_share=(ImageView)view.findViewById(R.id.blogger_share);
		reddit_share=(ImageView)view.findViewById(R.id.reddit_share);
		tumblr_share=(ImageView)view.findViewById(R.id.tumblr_share);
		pinterest_share=(ImageView)view.findViewById(R.id.pinterest_share);
		vk_share=(ImageView)view.findViewById(R.id.vk_share);
		ok_share=(ImageView)view.findViewById(R.id.ok_share);
		// getStringExtra returns null when the extra is absent; getDetails then queries with
		// String.valueOf(null), the text "null".
		videoId=getActivity().getIntent().getStringExtra("videoId");
		skinUrl=getResources().getString(R.string.uploadLogo);
		// Both ids come from the "MyUserId" preferences, and the default is null when a key is
		// missing; login_id is later sent as loginid.
		SharedPreferences prefs=getActivity().getSharedPreferences("MyUserId",
		        getActivity().MODE_PRIVATE);
		dccomp_id=prefs.getString("dccomp_id", null);
		login_id=prefs.getString("userId",null);


		// Order matters: the checkboxes must already be bound, because displayDetails ticks them,
		// and getDetails must fill shareDetail first.
		getDetails(videoId);
		displayDetails();

		save=(Button)view.findViewById(R.id.saveVideoShareSkinSetting);
		// Each icon listener flips its own checkbox, so tapping an icon is the same as tapping the
		// box. The same pattern repeats for all fourteen pairs below.
		fbshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fb_check.isChecked()){
					fb_check.setChecked(false);
				}else{
					fb_check.setChecked(true);
				}
			}
		});


		twit_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(twit_check.isChecked()){
					twit_check.setChecked(false);
				}else{
					twit_check.setChecked(true);
				}			}
		});

		gplus_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(gplus_check.isChecked()){
					gplus_check.setChecked(false);
				}else{
					gplus_check.setChecked(true);
				}			}
		});


		linkedin_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(LinkedIn_check.isChecked()){
					LinkedIn_check.setChecked(false);
				}else{
					LinkedIn_check.setChecked(true);
				}			}
		});


		mailru_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mailru_check.isChecked()){
					mailru_check.setChecked(false);
				}else{
					mailru_check.setChecked(true);
				}			}
		});

		evernote_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(evernote_check.isChecked()){
					evernote_check.setChecked(false);
				}else{
					evernote_check.setChecked(true);
				}			}
		});

		livejournal_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(Livejournal_check.isChecked()){
					Livejournal_check.setChecked(false);
				}else{
					Livejournal_check.setChecked(true);
				}			}
		});

		digg_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(digg_check.isChecked()){
					digg_check.setChecked(false);
				}else{
					digg_check.setChecked(true);
				}			}
		});

		blogger_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(blogger_check.isChecked()){
					blogger_check.setChecked(false);
				}else{
					blogger_check.setChecked(true);
				}			}
		});


		reddit_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(reddit_check.isChecked()){
					reddit_check.setChecked(false);
				}else{
					reddit_check.setChecked(true);
				}			}
		});


		tumblr_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(tumbler_check.isChecked()){
					tumbler_check.setChecked(false);
				}else{
					tumbler_check.setChecked(true);
				}			}
		});

		pinterest_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(pinterest_check.isChecked()){
					pinterest_check.setChecked(false);
				}else{
					pinterest_check.setChecked(true);
				}			}
		});


		vk_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(vk_check.isChecked()){
					vk_check.setChecked(false);
				}else{
					vk_check.setChecked(true);
				}			}
		});


		ok_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(ok_check.isChecked()){
					ok_check.setChecked(false);
				}else{
					ok_check.setChecked(true);
				}			}
		});


		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String shareStr1="";
				// start from the current selection only
				fbstr=twitstr=gplusstr=linkestr=mailstr=evernotestr=journalstr=diggstr=bloggerstr=redditstr=tumblrstr=pinintereststr=vkstr=okstr="";
				if(fb_check.isChecked()){
					fbstr="facebook"+"#";
				}
				if(twit_check.isChecked()){
					twitstr="twitter"+"#";
				}
				if(gplus_check.isChecked()){
					gplusstr="google-plus"+"#";
				}
				if(LinkedIn_check.isChecked()){
					linkestr="linkedIn"+"#";
				}
				if(mailru_check.isChecked()){
					mailstr="mail-ru"+"#";
				}
				if(evernote_check.isChecked()){
					evernotestr="evernote"+"#";
				}
				if(Livejournal_check.isChecked()){
					journalstr="livejournal"+"#";
				}
				if(digg_check.isChecked()){
					diggstr="digg"+"#";
				}
				if(blogger_check.isChecked()){
					bloggerstr="blogger"+"#";
				}
				if(reddit_check.isChecked()){
					redditstr="reddit"+"#";
				}
				if(tumbler_check.isChecked()){
					tumblrstr="tumblr"+"#";
				}
				if(pinterest_check.isChecked()){
					pinintereststr="pinterest"+"#";
				}
				if(vk_check.isChecked()){
					vkstr="vkontakte"+"#";
				}
				if(ok_check.isChecked()){
					okstr="odnoklassniki"+"#";
				}



				// The join order is fixed by this line, not by click order. With Reddit clicked
				// before Facebook, the result is still "facebook#reddit#".
				shareStr1=fbstr+twitstr+gplusstr+linkestr+mailstr+evernotestr+journalstr+diggstr+bloggerstr+redditstr+tumblrstr+pinintereststr+vkstr+okstr;

				// When isOnline is false the click ends here, with no dialog and no save.
				boolean netStatus=isOnline(getActivity());
				if(netStatus)
				{
					// shareStr1 stays "" when no box is ticked, which shows the prompt instead of
					// saving. Otherwise subStringMethod drops the last '#', so "facebook#reddit#"
					// is stored and sent as "facebook#reddit".
					if(shareStr1.trim().length()!=0){
						shareStr=subStringMethod(shareStr1);
						new UpdateShare().execute();
					}else{
						AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity());
						alertBox.setMessage("Please Select at list one share option");
						alertBox.setCancelable(false);
						alertBox.setPositiveButton("Ok!", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}});
						alertBox.show();
					}
				}
			}
		});

		return view;
	}



	/**
	 * Loads the stored player, share list and video code for this video. The player and code are
	 * later sent to the server, so this must run before any save. If several rows match, the last
	 * row's values are kept. Any error is swallowed, and the fields keep their current values,
	 * starting from "".
	 */
	private void getDetails(String id){
		try{
			// Only the first three columns are read, by index 0 to 2 in this SELECT order;
			// reordering the list would change which field gets which value.
			String qry="SELECT player,shareIcon,code from tblVideos where id=?";
			UprofdbHelper helper = new UprofdbHelper(getActivity());
			SQLiteDatabase db = helper.getReadableDatabase();
			// The id is bound as a parameter rather than pasted into the SQL text.
			Cursor cs=db.rawQuery(qry, new String[]{String.valueOf(id)});
			if (cs.moveToFirst()) {
				do {
					playerOption=cs.getString(0);
					shareDetail=cs.getString(1);
					vcode=cs.getString(2);
				} while (cs.moveToNext());
			}
		}catch(Exception e){

		}
	}


	/**
	 * Ticks the box for each name in shareDetail and never clears any box. Names match
	 * case-insensitively, and unknown names are ignored. "facebook#tumblr" ticks two boxes; a
	 * single "twitter" with no '#' goes through the second branch; an empty or blank value ticks
	 * nothing.
	 */
	private void displayDetails(){
		// trim() means a value of only spaces counts as empty.
		if(shareDetail.trim().length()!=0){
			if(shareDetail.contains("#")){
				// split drops trailing empty parts, so a stored "facebook#" still yields just
				// "facebook". An empty middle part, as in "a##b", matches no name.
				String[] arr=shareDetail.split("#");
				for (int i=0;i<arr.length;i++){
					if(arr[i].equalsIgnoreCase("facebook")){
						fb_check.setChecked(true);
					}else if(arr[i].equalsIgnoreCase("twitter")){
						twit_check.setChecked(true);
					}else if(arr[i].equalsIgnoreCase("google-plus")){
						gplus_check.setChecked(true);
					}else if(arr[i].equalsIgnoreCase("linkedIn")){
						LinkedIn_check.setChecked(true);
					}else if(arr[i].equalsIgnoreCase("mail-ru")){
						mailru_check.setChecked(true);
					}else if(arr[i].equalsIgnoreCase("evernote")){
						evernote_check.setChecked(true);
					}else if(arr[i].equalsIgnoreCase("livejournal")){
						Livejournal_check.setChecked(true);
					}else if(arr[i].equalsIgnoreCase("digg")){
						digg_check.setChecked(true);
					}else if(arr[i].equalsIgnoreCase("blogger")){
						blogger_check.setChecked(true);
					}else if(arr[i].equalsIgnoreCase("reddit")){
						reddit_check.setChecked(true);
					}else if(arr[i].equalsIgnoreCase("tumblr")){
						tumbler_check.setChecked(true);
					}else if(arr[i].equalsIgnoreCase("pinterest")){
						pinterest_check.setChecked(true);
					}else if(arr[i].equalsIgnoreCase("vkontakte")){
						vk_check.setChecked(true);
					}else if(arr[i].equalsIgnoreCase("odnoklassniki")){
						ok_check.setChecked(true);
					}
				}

			}else{

				// Runs when the whole value is a single name; it repeats the same name-to-box
				// mapping as the loop above.
				if(shareDetail.equalsIgnoreCase("facebook")){
					fb_check.setChecked(true);
				}else if(shareDetail.equalsIgnoreCase("twitter")){
					twit_check.setChecked(true);
				}else if(shareDetail.equalsIgnoreCase("google-plus")){
					gplus_check.setChecked(true);
				}else if(shareDetail.equalsIgnoreCase("linkedIn")){
					LinkedIn_check.setChecked(true);
				}else if(shareDetail.equalsIgnoreCase("mail-ru")){
					mailru_check.setChecked(true);
				}else if(shareDetail.equalsIgnoreCase("evernote")){
					evernote_check.setChecked(true);
				}else if(shareDetail.equalsIgnoreCase("livejournal")){
					Livejournal_check.setChecked(true);
				}else if(shareDetail.equalsIgnoreCase("digg")){
					digg_check.setChecked(true);
				}else if(shareDetail.equalsIgnoreCase("blogger")){
					blogger_check.setChecked(true);
				}else if(shareDetail.equalsIgnoreCase("reddit")){
					reddit_check.setChecked(true);
				}else if(shareDetail.equalsIgnoreCase("tumblr")){
					tumbler_check.setChecked(true);
				}else if(shareDetail.equalsIgnoreCase("pinterest")){
					pinterest_check.setChecked(true);
				}else if(shareDetail.equalsIgnoreCase("vkontakte")){
					vk_check.setChecked(true);
				}else if(shareDetail.equalsIgnoreCase("odnoklassniki")){
					ok_check.setChecked(true);
				}
			}

		}
	}


	/**
	 * Sends the share selection to the server, then mirrors it into the local row. status
	 * becomes "Yes" only if both steps finish. A ProtocolException leaves it empty, and the user
	 * then sees the connection message.
	 */
	class UpdateShare extends AsyncTask<String, String, String> {


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the spinner on the UI thread before doInBackground starts.
			onCreateDialog(progress_bar_type);

		}

		@Override
		protected String doInBackground(String... args) {
			// Builds the request fields: a fixed setting type, the joined share list, the player
			// value from the database, the login id, and the video code.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("vsettingtype",
					"skinshare"));
			params.add(new BasicNameValuePair("shareval", shareStr));
			params.add(new BasicNameValuePair("skinval", playerOption));
			params.add(new BasicNameValuePair("loginid", login_id));
			params.add(new BasicNameValuePair("vcode", vcode));
			String param1="http://www.videoapp.example/ajax_videoSetting_android.php?" + params;
			try {
				// Glob.serverRequest receives skinUrl, read from the uploadLogo resource, along
				// with params. If it throws ProtocolException, the local UPDATE and the setting of
				// status are both skipped.
				Glob.serverRequest(skinUrl, params);
				new UprofdbHelper(getActivity()).getWritableDatabase();
				Calendar calendar = Calendar.getInstance();
				DateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// LastModified is formatted in the America/Denver zone, not the device zone. An
				// instant of 18:00 UTC in winter is stored as "yyyy-MM-dd 11:00:00".
				dateFormat.setTimeZone(TimeZone.getTimeZone("America/Denver"));
				String todaysdate = dateFormat.format(calendar.getTime());
				String strDate = dateFormat.format(calendar.getTime());

				// Besides the new list and time, the row's Flag and ipadFlag are both set to 'Y'.
				String sql = "UPDATE tblVideos SET shareIcon=?,LastModified=?"
						+ ", Flag='Y',ipadFlag='Y' WHERE id = ?";
				UprofdbHelper helper = new UprofdbHelper(getActivity());
				SQLiteDatabase db = helper.getReadableDatabase();
				SQLiteStatement statement = db.compileStatement(sql);
				// Binding shareStr here, the same string sent to the server, keeps the local row
				// in step with what was sent. displayDetails reads it back on the next visit.
				statement.bindString(1, String.valueOf(shareStr));
				statement.bindString(2, todaysdate);
				// Rows are matched on videoId from the intent, the same key getDetails used.
				statement.bindString(3, String.valueOf(videoId));
				statement.execute();
				helper.close();
				db.close();
				// Reached only after both the server call and the UPDATE finish without a
				// ProtocolException.
				status="Yes";

			} catch (ProtocolException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String file_url) {
			// Both branches dismiss the spinner first; the message depends only on whether status
			// reached "Yes".
			if(status.equalsIgnoreCase("Yes")){
				pDialog.dismiss();
				AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity());
				alertBox.setMessage("Splash Image uploaded Successfully Added");
				alertBox.setCancelable(false);
				alertBox.setPositiveButton("Ok!", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// status is reset only when the alert is acknowledged, so the next save
						// starts from an empty state.
						status="";

					}});
				alertBox.show();
			}else{
				pDialog.dismiss();
				AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity());
				alertBox.setMessage("Poor Internet Connection.");
				alertBox.setCancelable(false);
				alertBox.setPositiveButton("Ok!", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						status="";

					}});
				alertBox.show();
			}
		}

	}

	/**
	 * Removes at most one trailing '#'. "facebook#twitter#" becomes "facebook#twitter", "#"
	 * becomes "", and "a##" becomes "a#". A null or empty string is returned unchanged.
	 */
	public String subStringMethod(String str) {
		String s="";
		if(str!=null && str.length()>0 && str.charAt(str.length()-1)=='#') {
			s = str.substring(0, str.length()-1);
		}
		else {
			s=str;
		}
		return s;
	}


	/**
	 * Builds, shows and keeps the spinner in pDialog for UpdateShare to dismiss later. The back
	 * key and outside touches cannot close it.
	 */
	protected Dialog onCreateDialog(int id) {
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
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Only the first press of the search key is consumed; repeated key events
						// and every other key fall through to normal handling.
						if(keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
							return true; // Pretend we processed it
						}
						return false; // Any other keys are still processed as normal
					}
				});
				pDialog.show();
				return pDialog;

			default:
				return null;
		}
	}


	/**
	 * Returns true as soon as any network reports CONNECTED. It returns false when the service or
	 * the list is missing or none is connected, and logs each state it checks under the tag
	 * "Class".
	 */
	public boolean isOnline(Context c) {
		ConnectivityManager cm = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo []info = cm.getAllNetworkInfo();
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
}
