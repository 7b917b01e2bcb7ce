/*
 * Lets the user edit the settings of one video, or of one profile of it: the splash image, the
 * output width and height, a trim range, and the autoplay and replay flags. On creation it reads
 * the local row from tblVideos when the profile id is "0" and from tblProfiles otherwise, and
 * fills the widgets from it. From API 19 it also runs checksetting, which asks the server for the
 * current size, aspect ratio and length. Each button then posts a form to the settings endpoint,
 * through Volley or an AsyncTask, and shows the shared pDialog until the reply arrives; on a
 * success reply the same change is written to the local SQLite row. A picked splash image is
 * compressed and scaled to several sizes, and storeImage writes each one to a file and passes it
 * to S3UploadActivity, named by the shared field code. Fields such as status, pDialog, code, uri,
 * widthI and heightI carry state between these steps, so the order in which they are set matters.
 */
package talvetec.com.newvideoproject;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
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
import com.iceteck.silicompressorr.SiliCompressor;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentVideo extends Fragment {
	
	/**
	 * JSON keys read from the check_video reply in checksetting. The hours, mins and secs values
	 * are combined into trimSec, and ratio feeds the TextWatcher that derives the height.
	 */
	private static final String TAG_WIDTH = "width";
	private static final String TAG_HEIGHT = "height";
	private static final String TAG_RATIO = "ratio";
	private static final String TAG_NEW_WIDTH = "newwidth";
	private static final String TAG_NEW_HEIGHT = "newheight";
	private static final String TAG_HOURS = "hours";
	private static final String TAG_MINUTES = "mins";
	private static final String TAG_SECONDS = "secs";

	ScrollView sv;
	Button resizebutton;
	Button save;
	String campId = "";
	Button end_edit_text;
	Button resetbtn;
	Button start_edit_text;
	Button save_nxt;
	private ProgressDialog pDialog;
	ImageButton videobtn, share, skin, logo;
	/**
	 * File-system path of the picked image or of its compressed copy, as resolved by getPath.
	 */
	String path = "";
	/**
	 * Name that the next stored image is passed under. It is first loaded from the row's code
	 * column; each resize method then sets it just before calling storeImage, which sends it to
	 * S3UploadActivity, so the value at call time decides the name.
	 */
	String code = "";
	/**
	 * videoCode comes from the fragment's "Vcode" argument and selects the local row. fixCode is
	 * the code column read back from that row, and it is the vcode posted in most requests and the
	 * base of every stored image name.
	 */
	String videoCode = "";
	String fixCode = "";
	/**
	 * Endpoint for the splash form, taken from the uploadLogo string resource.
	 * UpdateSplashtoServer replaces it with its own address, and because the field is shared,
	 * RemoveSplashScreen then posts to that address too.
	 */
	String splashUploadUrl = "";
	/**
	 * Result flag shared by every request. It is cleared before a request and set to "yes" on
	 * success, which is compared ignoring case; checksetting also stores "fail", "Error" or the
	 * raw reply in it. Listeners and onPostExecute methods read it to choose the message.
	 */
	String status = "";
	/**
	 * Paths of the original, small and large splash images. UpdateSplashScreen reads them from the
	 * VideoData preferences; Resize_Video also sets originalSplash from the server reply.
	 */
	String originalSplash = "";
	String smallSplash = "";
	String largeSplash = "";
	String login_id = "";

	String dccomp_id = "";
	/**
	 * trimSec is the video length in seconds, set by checksetting from hours, mins and secs. The
	 * trim dialog uses it as the slider's upper bound, so it stays 0 until checksetting has parsed
	 * a reply.
	 */
	int VideoTotalHr, VideoTotalMin, VideoTotalSec, trimSec;
	ImageView btnsplashRemove;
	/**
	 * widthvid is the width sent in a resize, as digits. ratiof is the height the TextWatcher
	 * computed from the width and ratio, and wid is the last width it parsed.
	 */
	String widthvid;
	String ratiof;
	int wid;
	File imageFile;
	String pathh;
	Uri uriForDefaultSplashPath;
	ProgressDialog progressBar;
	/**
	 * Width and height parsed from the two boxes; resizeOriginal scales the original splash to
	 * this size, and the resize request sends widthvid from the same parse.
	 */
	int widthI;

	/**
	 * Either "Y" or "N". UpdateAutoPlay_Replay posts them and, on success, writes them to the row.
	 */
	String autoplay = "N";
	String reply = "N";

	RadioButton autoplay_yes, autoplay_no, reply_yes, reply_no;
	Button autosave;

	Spinner hours;
	String time;

	NiftyDialogBuilder materialDesignAnimatedDialog;
	
	/**
	 * Dialog ids accepted by onCreateDialog, together with progress_bar_loader.
	 */
	public static final int progress_bar_type = 0;
	String trimurl = "";
	String pId;
	WebView video;
	String width1;
	String height1;
	/**
	 * Request code of the image picker; onActivityResult only acts on a result with this code.
	 */
	private static final int IMAGE_ACTIVITY_REQUEST_CODE = 50;
	String Start_time;

	String key = "";
	int width = 0;
	int height = 0;
	/**
	 * n numbers the files made by getOutputMediaFile, so names run MI_1.jpg, MI_2.jpg and so on;
	 * it starts again at 0 in each new fragment instance.
	 */
	int n = 0;
	String trimStartTime = "";
	String trimEndTime = "";
	String start_time = "";
	String end_time = "";
	int heightI;
	String widthf = "";
	String heightf = "";
	/**
	 * ratio is the aspect ratio in "w:h" form from checksetting; the TextWatcher does nothing
	 * until it contains a colon. newWidth and newHeight are the server's dimensions, written to
	 * the row and the boxes.
	 */
	String ratio = "";
	String newWidth = "";
	String newHeight = "";
	EditText maxHour, minHour, maxMinute, minMinute, maxSecond, minSecond;
	Spinner maxHourSpinner, minHourSpinner, maxMinuteSpinner, minMinuteSpinner, maxSecondSpinner, minSecondSpinner;

	JSONArray contacts = null;
	String widthStr = "";
	String heightStr = "";
	/**
	 * Raw reply of check_video. It is kept in a field so that onPostExecute can test it for
	 * "TimeOut" after doInBackground has finished.
	 */
	String response1;
	HashMap<String, String> resultp = new HashMap<String, String>();

	EditText width_edit, height_edit;
	Button trimbtn, browse;

	String Title = "";
	String flowvalue = "";
	String SplashImagePath = "";
	String queryToGetSplashImage;
	String splashImageBitmapstring = "";
	ImageView img;
	ArrayList<HashMap<String, String>> contactList;
	ArrayList<Bitmap> bmp_images;
	String playicon;
	/**
	 * The image being processed. onActivityResult sets it to the picked image and
	 * ImageCompressionAsyncTask to the compressed file; the two-argument resize methods read it to
	 * load the bitmap.
	 */
	Uri uri;
	String sharedPreffinalUri;
	String url1;

	/**
	 * Set in onResume and read by isConnected and the no-network toast, so it is null until the
	 * first onResume.
	 */
	private Context context;

	public static final int progress_bar_loader = 1;

	/**
	 * Inflates the settings layout, loads the local row into fields and widgets, wires every
	 * button, and from API 19 starts checksetting to refresh size, ratio and length from the
	 * server.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.activity_setting_splash_screen, null);

		// The fragment must be created with arguments holding Vcode and PID. A PID of "0" means
		// the video itself (tblVideos); any other value is the id of a tblProfiles row for the
		// same code.
		Bundle args = getArguments();
		videoCode = args.getString("Vcode");
		pId = args.getString("PID");

		System.out.println("SplashImage PRofileID=" + pId);
		System.out.println("SplashImage VideoCode=" + videoCode);

		img = (ImageView) rootView.findViewById(R.id.splashImage);

		browse = (Button) rootView.findViewById(R.id.settingBrowseBtn);
		save = (Button) rootView.findViewById(R.id.saveVideoSplashSetting);
		video = (WebView) rootView.findViewById(R.id.videoPlayerSettings);
		sv = (ScrollView) rootView.findViewById(R.id.ScrollView01);

		width_edit = (EditText) rootView.findViewById(R.id.width);
		height_edit = (EditText) rootView.findViewById(R.id.height);
		trimbtn = (Button) rootView.findViewById(R.id.trimbtn);
		resizebutton = (Button) rootView.findViewById(R.id.resizebutton);
		resetbtn = (Button) rootView.findViewById(R.id.resetbtn);
		save_nxt = (Button) rootView.findViewById(R.id.savenxtbtn);

		autoplay_yes = (RadioButton) rootView.findViewById(R.id.radioButton);
		autoplay_no = (RadioButton) rootView.findViewById(R.id.radioButton2);
		reply_yes = (RadioButton) rootView.findViewById(R.id.radioButton3);
		reply_no = (RadioButton) rootView.findViewById(R.id.radioButton1);
		
		autosave = (Button) rootView.findViewById(R.id.saveauto);         
		btnsplashRemove=(ImageView) rootView.findViewById(R.id.splashremove);

		materialDesignAnimatedDialog = NiftyDialogBuilder.getInstance(getActivity());

		campId = getActivity().getSharedPreferences("MyCampId", Context.MODE_PRIVATE).getString("campId", "");
		splashUploadUrl = getString(R.string.uploadLogo);
		
		// getDetails returns the stored splash path, or "" when no row matches, in which case the
		// bundled default image is shown.
		String url=getDetails();
		System.out.println("String Url:-"+url);
		
		if(url.isEmpty()){
			img.setImageResource(R.drawable.splash_default);	
		} else{
				Picasso.with(getActivity()).load(url).into(img);
				if(url.contains("_002.jpg"))
				{
					btnsplashRemove.setVisibility(View.GONE);
				}
				else
				{
					btnsplashRemove.setVisibility(View.GONE);	
				}
		}
		// The height box cannot be edited; the TextWatcher on the width box fills it from the
		// ratio.
		height_edit.setEnabled(false);
		
		// Checks the autoplay and replay radio buttons from the values stored in the row.
		displayDetails();

		SharedPreferences sh = getActivity().getSharedPreferences("MyUserId", Context.MODE_PRIVATE);
		// Both default to null when not stored. login_id is posted with every request and is part
		// of trimurl.
		dccomp_id = sh.getString("dccomp_id", null);
		login_id = sh.getString("userId", null);
		String imgQuery = "";
		
		// Loads code, width and height. If several rows match, the loop leaves the values of the
		// last one; if none match, code and fixCode stay empty and the boxes are cleared.
		if(pId.equalsIgnoreCase("0"))
		{
			imgQuery = "SELECT code,width,height FROM tblVideos WHERE code = '" + videoCode + "' ";
		}
		else
		{
			imgQuery = "SELECT code,width,height FROM tblProfiles WHERE code = '" + videoCode + "' AND id=" + pId;
		}
		UprofdbHelper dbHelper = new UprofdbHelper(getActivity());
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(imgQuery, null);
		if (cursor.moveToFirst())
		{
			do
			{
				code = cursor.getString(0);
				fixCode = cursor.getString(0);
				widthStr = cursor.getString(1);
				heightStr = cursor.getString(2);
			}
			while (cursor.moveToNext());

		}
		cursor.close();
		db.close();
		width_edit.setText(widthStr);
		height_edit.setText(heightStr);
		
		// trimurl is the stored video's address, named after fixCode, with "-" and pId added for a
		// profile; for example fixCode ab12 with pId 7 ends in ab12-7.mp4. checksetting sends it
		// as the s3url parameter.
		if(pId.equalsIgnoreCase("0"))
		{
			trimurl = "https://s3.amazonaws.com/videoapp-" + login_id + "/video/" + fixCode + ".mp4";
		}
		else
		{
			trimurl = "https://s3.amazonaws.com/videoapp-" + login_id + "/video/" + fixCode + "-" + pId + ".mp4";
		}

		// Reads thumb_url into url1. It filters on code, which at this point still holds the value
		// just read from the row.
		String imgQuery1 = "";
		
		if(pId.equalsIgnoreCase("0"))
		{
			imgQuery1 = "SELECT thumb_url FROM tblVideos WHERE code = '" + code + "' ";
		}
		else
		{
			imgQuery1 = "SELECT thumb_url FROM tblProfiles WHERE code = '" + code + "' AND id=" + pId;
		}
		UprofdbHelper dbHelper1 = new UprofdbHelper(getActivity());
		SQLiteDatabase db1 = dbHelper1.getReadableDatabase();
		Cursor cursor1 = db1.rawQuery(imgQuery1, null);
		if (cursor1.moveToFirst())
		{
			do
			{
				url1 = cursor1.getString(0);
			}
			while (cursor1.moveToNext());

		}
		cursor1.close();
		db1.close();
		
		// Reset needs a network; Reset_Video creates and shows its own progress dialog.
		resetbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isOnline(getActivity())){
					Reset_Video();
				}
				else{
					Toast.makeText(getActivity(), "Please connect to Internet.", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		resizebutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validates the width before resizing. An empty width shows a Snackbar; otherwise
				// both boxes must hold integers, because the height is parsed first. Widths from
				// 300 to 720 inclusive pass and anything else shows the range Snackbar.
				widthf = width_edit.getText().toString();
				heightf = height_edit.getText().toString();
				
				if(widthf.isEmpty()){
					Snackbar snackbar = Snackbar
							.make(v, "Please enter width.", Snackbar.LENGTH_LONG);
							snackbar.setActionTextColor(Color.RED);
							snackbar.setAction("Dismiss", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}
							});
							snackbar.show();
				}else
				{
					heightI = Integer.parseInt(heightf);
					widthI = Integer.parseInt(widthf);
					widthvid = Integer.toString(widthI);
					
					// For example 250 and 800 are rejected, while 300 and 720 go on to the network
					// check.
					if(widthI < 300 || widthI > 720){
					
					if (widthI < 300) {

						Snackbar snackbar = Snackbar
								.make(v, "Please enter width between 300 to 720.", Snackbar.LENGTH_LONG);
								snackbar.setActionTextColor(Color.RED);
								snackbar.setAction("Dismiss", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
						}
								});
								snackbar.show();

					} else if (widthI > 720) {

						Snackbar snackbar = Snackbar
								.make(v, "Please enter width between 300 to 720.", Snackbar.LENGTH_LONG);
								snackbar.setActionTextColor(Color.RED);
								snackbar.setAction("Dismiss", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
						}
								});
								snackbar.show();
					}
					}else{
						// Resize_Video posts widthvid and ratiof. ratiof is set only by the
						// TextWatcher, so the width must have been typed after checksetting
						// supplied a ratio.
						if(isOnline(getActivity())){
							Resize_Video();
						}
						else{
							Toast.makeText(getActivity(), "Please connect to Internet.", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		});
		
		
		// From here on, every change to the width box recomputes the height box.
		width_edit.addTextChangedListener(watch);

		trimbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// trimSec becomes the slider maximum. With 0 the range is 0 to 0, so both thumbs
				// give 00:00:00 and the dialog refuses to trim.
				String TrimSec=Integer.toString(trimSec);
				System.out.println("Trim Second"+TrimSec);
				if(isOnline(getActivity())){
					trimVideoWithFrames(videoCode, pId, dccomp_id, TrimSec);
				}
				else{
					Toast.makeText(getActivity(), R.string.connection_lost_msg, Toast.LENGTH_SHORT).show();
				}
			}
		});

		autosave.setOnClickListener(new View.OnClickListener() {
			         
			@Override
			public void onClick(View v) {
				// A radio pair with neither button checked keeps the previous value, which starts
				// as "N".
				if(isOnline(getActivity())){
					
				if(autoplay_yes.isChecked()){
					autoplay = "Y";
				}else if(autoplay_no.isChecked()){
					autoplay = "N";
				}
				
				if(reply_yes.isChecked()){
					reply = "Y";
				}else if(reply_no.isChecked()){
					reply = "N";
				}
				
				UpdateAutoPlay_Replay();
				}
				
				else{
					Toast.makeText(getActivity(), R.string.connection_lost_msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Without READ_EXTERNAL_STORAGE it only requests the permission (request code 123), and
		// the user must tap again after granting it. With the permission it opens a picker:
		// ACTION_GET_CONTENT below API 19, and from 19 ACTION_OPEN_DOCUMENT limited to local,
		// openable images. The result arrives in onActivityResult.
		browse.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isOnline(getActivity()))
				{
					int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);

					if (permissionCheck != PackageManager.PERMISSION_GRANTED)
					{
						Log.d("PLAYGROUND", "Permission is not granted, requesting");
						ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 123);
					}
					else
					{
						Log.d("PLAYGROUND", "Permission is granted");
						Intent intent = new Intent();
						
		                if (Build.VERSION.SDK_INT < 19) {
		                	  intent.setAction(Intent.ACTION_GET_CONTENT);
				              intent.setType("image/*");
			            } else {
			                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
			                intent.addCategory(Intent.CATEGORY_OPENABLE);
			                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
			                intent.setType("image/*");
			            }
		                startActivityForResult(intent, IMAGE_ACTIVITY_REQUEST_CODE);
					}
				}
				else
				{
					Toast.makeText(getActivity(), "Please connect to Internet.", Toast.LENGTH_LONG).show();
				}
			}
		});

		// Hides the button so it cannot be tapped again during the upload;
		// ImageCompressionAsyncTask shows it again after the next image is picked.
		save.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isOnline(getActivity()))
				{
					save.setVisibility(View.GONE);
					new UpdateSplashScreen().execute();
				}
				else
				{
					Toast.makeText(getActivity(), R.string.connection_lost_msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
				// An offline tap does nothing, not even a message.
				btnsplashRemove.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (isOnline(getActivity()))
						{
							System.out.println("Entered");
							new RemoveSplashScreen().execute();
						}
					}
				});
		

		// Moves the host's pager to the second page; the host must be a
		// TabbedActivityForVideoSettings.
		save_nxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((TabbedActivityForVideoSettings) getActivity()).mViewPager.setCurrentItem(1);
			}
		});
		
		
		  // checksetting only runs from API 19. Below that, ratio stays empty and trimSec stays 0,
		  // so the height is never derived and trimming always gives a zero-length range.
		  if (Build.VERSION.SDK_INT >= 19) {
		    if(isOnline(getActivity())){
					new checksetting().execute();
		  }else {
				Toast.makeText(getActivity(), R.string.connection_lost_msg, Toast.LENGTH_SHORT).show();
			}
		  } 
		
		return rootView;

	}

	/**
	 * Returns true as soon as any network listed by getAllNetworkInfo is CONNECTED, and false when
	 * none is or the service is missing. Every server call checks it first.
	 */
	public boolean isOnline(Context con) {
		ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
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
	/**
	 * isCheckNetworkThreadActive keeps the polling loop alive and stops a second thread from
	 * starting; isNetworkAvaiableUIActive holds the last state seen, so the UI reacts only when
	 * the state changes.
	 */
	private boolean isCheckNetworkThreadActive = false;
	private boolean isNetworkAvaiableUIActive = false;
	/**
	 * Looks only at the active network and counts "connecting" as connected. It needs context,
	 * which onResume sets.
	 */
	public boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}
	/**
	 * Pause in milliseconds between two polls of the network thread.
	 */
	private static final int NETWORK_CHECK_INTERVAL = 5000;

	/**
	 * Started from onResume and stopped from onPause by clearing the flag. The loop only sees the
	 * cleared flag after its current sleep, so a poll can still run up to 5 seconds after onPause.
	 */
	private void startCheckNetwork() {
		if (isCheckNetworkThreadActive == false) {
			isCheckNetworkThreadActive = true;
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (isCheckNetworkThreadActive) {
						if (isConnected()) {
							setNetworkAvaiableUI();
						} else {
							setNetworkNotAvaiableUI();
						}
						try {
							Thread.sleep(NETWORK_CHECK_INTERVAL);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
			thread.setName("Check Network Thread");
			thread.start();
		}
	}

	/**
	 * Only flips the flag on the first connected poll after a disconnect; the task it posts to the
	 * UI thread is empty.
	 */
	private void setNetworkAvaiableUI() {
		if (isNetworkAvaiableUIActive == false) {
			isNetworkAvaiableUIActive = true;
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {


				}
			});

		}
	}

	/**
	 * Shows the toast once per change from connected to disconnected, not on every poll. Because
	 * the flag starts false, a fragment that starts offline shows no toast until it has been seen
	 * online once.
	 */
	private void setNetworkNotAvaiableUI() {
		if (isNetworkAvaiableUIActive == true) {
			isNetworkAvaiableUIActive = false;
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "Please connect to Internet.", Toast.LENGTH_SHORT).show();
					System.out.println("Entered");

				}
			});
		}
	}

	private void stopCheckNetwork() {
		isCheckNetworkThreadActive = false;
	}

	public void onPause() {
		super.onPause();

		stopCheckNetwork();
	}
	
	/**
	 * Returns splashImgPath of the matching row, the last one if several match, or "" when none
	 * match. pId goes through Integer.parseInt here, so it must be numeric, unlike the string
	 * comparisons used elsewhere.
	 */
	public String getDetails(){
		String splashUrl="";
		
		int profileId = Integer.parseInt(pId);
		String selectQuery="";
		
		if(profileId == 0)
		{
			selectQuery="SELECT splashImgPath FROM tblVideos WHERE code = '"+videoCode+"'";
		}else{
			selectQuery="SELECT splashImgPath FROM tblProfiles WHERE code = '"+videoCode+"' AND id="+profileId;
		}

		UprofdbHelper helper = new UprofdbHelper(getActivity());
		SQLiteDatabase db=helper.getReadableDatabase();
		Cursor cursor=db.rawQuery(selectQuery, null);

		try {
			if(cursor.moveToFirst()){
				do{ 
					splashUrl=cursor.getString(0);
					System.out.println("Splash Image Path stored in Sqlite="+ splashUrl);
				} while (cursor.moveToNext());
			}
		}catch (Exception e){
			cursor.close();
		}
		cursor.close();
		return splashUrl;
	}
	
	/**
	 * Checks a radio button only when the stored value is Y or N, ignoring case. Any other value,
	 * including an empty one, leaves both buttons of that pair as they were in the layout.
	 */
	private void displayDetails()
	{
		String autoplayValue = "";
		String replayValue = "";
		String loadQuery = "";
		if(pId.equalsIgnoreCase("0"))
			loadQuery = "SELECT autoplay,replay FROM tblVideos WHERE code = '" + videoCode + "'";
		else
			loadQuery = "SELECT autoplay,replay FROM tblProfiles WHERE code = '" + videoCode + "' AND id=" + pId;
		UprofdbHelper dbHelper = new UprofdbHelper(getActivity());
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(loadQuery, null);

		try
		{
			if (cursor.moveToFirst())
			{
				do
				{
					autoplayValue = cursor.getString(0);
					replayValue = cursor.getString(1);
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			cursor.close();
		}
		cursor.close();
		
		if (autoplayValue != null)
		{
			if (autoplayValue.trim().length() != 0 || autoplayValue.equalsIgnoreCase("null"))
			{
				if(autoplayValue.equalsIgnoreCase("Y"))
					autoplay_yes.setChecked(true);
				else if(autoplayValue.equalsIgnoreCase("N"))
					autoplay_no.setChecked(true);
			}
		}
		if (replayValue != null)
		{
			if (replayValue.trim().length() != 0  || replayValue.equalsIgnoreCase("null"))
			{
				if(replayValue.equalsIgnoreCase("Y"))
					reply_yes.setChecked(true);
				else if(replayValue.equalsIgnoreCase("N"))
					reply_no.setChecked(true);
			}
		}
	}
	
	/**
	 * Posts vsettingtype ResetVideo with the login, fixCode and pId. The progress dialog is
	 * created after the request is queued; this still works because Volley delivers replies on the
	 * main thread, which cannot run the listener until this method has returned.
	 */
	public void Reset_Video(){
		StringRequest stringrequest = new StringRequest(Request.Method.POST, "http://www.app.videoapp.example/ajax_videoSetting_android.php?",
			
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					System.out.println("Volley Response Reset==" + response);
					status = ""; // only this reply counts

					// A reply containing "success" anywhere counts as success; an empty or any
					// other reply dismisses the dialog and shows the connection message.
					if(response.equalsIgnoreCase("")){
						pDialog.dismiss();
						Toast.makeText(getActivity(), R.string.connection_lost_msg, Toast.LENGTH_LONG).show();
					}else
					{
						if(response.contains("success"))
						{
							status="Yes";
						}else
						{
							pDialog.dismiss();
							Toast.makeText(getActivity(), R.string.connection_lost_msg, Toast.LENGTH_LONG).show();
						}
					}
					
					if (status.equalsIgnoreCase("Yes")){
						 pDialog.dismiss();
						Toast.makeText(getActivity(), "Video reset successfully", Toast.LENGTH_SHORT).show();
					}
				}
			},
			
			  // error returned by the Volley.
			
			new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getActivity(), "Please connect to Internet.", Toast.LENGTH_LONG).show();
				pDialog.dismiss();

			}
		}

		) {
			
			  // passing the values in hashmap.
			 
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("vsettingtype", "ResetVideo");
				params.put("loginid", login_id);
				params.put("vcode", fixCode);
				params.put("profid", pId);
				return params;
			}

		};
		// Each call makes a new RequestQueue. The retry policy waits 30000 ms on the first attempt
		// and allows one retry whose timeout grows by itself times 1.0, to 60000 ms, so a silent
		// server gets up to about 90 seconds before onErrorResponse runs.
		RequestQueue queue = Volley.newRequestQueue(getActivity());
		// make the request wait for 30 secs for its response
		stringrequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		queue.add(stringrequest);
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Loading, please wait.");
		pDialog.setIndeterminate(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				// Disable "SEARCH" key
				if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});
		pDialog.show();
		
	}
	
	public void Resize_Video(){
		StringRequest stringrequest = new StringRequest(Request.Method.POST, "http://www.app.videoapp.example/ajax_videoSetting_android.php?",
			
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					System.out.println("Volley Response Resize==" + response);
					System.out.println("Resize Response"+response1);
					status = ""; // only this reply counts

					// An empty reply closes the dialog without any message.
					if(response.equalsIgnoreCase("")){
						pDialog.dismiss();
					}else
					{
						// A reply without "success@@" also only closes the dialog; only the
						// success path sets status.
						if (response.contains("success@@")) {

							 String[] separated = response.split("@@");
							 originalSplash= separated[1];
							 System.out.println("Split Response"+originalSplash);
							
							UprofdbHelper dbHelper = new UprofdbHelper(getActivity());

							SQLiteDatabase mydb = dbHelper.getWritableDatabase();
							String updateQuery="";
							if(pId.equalsIgnoreCase("0"))
								updateQuery = "UPDATE tblVideos SET splashImgPath = '" + originalSplash + "',width = '" + widthvid + "',height='"+ ratiof+ "' WHERE code = '" + videoCode + "'";
							else
								updateQuery = "UPDATE tblProfiles SET splashImgPath = '" + originalSplash + "',width = '" + widthvid + "',height='"+ ratiof+ "' WHERE code = '" + videoCode + "' AND id=" + pId;
							UprofdbHelper helper = new UprofdbHelper(getActivity());

							SQLiteDatabase db=helper.getReadableDatabase();
							SQLiteStatement statement=db.compileStatement(updateQuery);
							status="yes";
							statement.execute();
							helper.close();

							db.close();
							
						} else
						{
							pDialog.dismiss();
						}
					}
					if (status.equalsIgnoreCase("Yes")){
						 pDialog.dismiss();
						 // Loads the new splash while skipping Picasso's memory cache, so an image
						 // held in memory under the same address is not reused.
						 Picasso.with(getActivity()).load(originalSplash).memoryPolicy(MemoryPolicy.NO_CACHE).into(img);
						Toast.makeText(getActivity(), "Video resized successfully.", Toast.LENGTH_SHORT).show();
						 pDialog.dismiss();
					}
				}
			},
			
			  // error returned by the Volley.
			
			new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("Resize Error"+error.toString());
				Toast.makeText(getActivity(), "Please connect to Internet.", Toast.LENGTH_LONG).show();
				pDialog.dismiss();

			}
		}

		) {
			
			  // passing the values in hashmap.
			 
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("vsettingtype", "resize");
				params.put("width", widthvid);
				params.put("height", ratiof);
				params.put("loginid", login_id);
				params.put("vcode", fixCode);
				params.put("profid", pId);
				return params;
			}

		};
		RequestQueue queue = Volley.newRequestQueue(getActivity());
		// make the request wait for 30 secs for its response
		stringrequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		queue.add(stringrequest);
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Resizing video, please wait.");
		pDialog.setIndeterminate(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				// Disable "SEARCH" key
				if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});
		pDialog.show();
		
	}

	/**
	 * Sets context before starting the poll thread, because isConnected reads it on that thread.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		context = getActivity();
		startCheckNetwork();
	}

	/**
	 * Shows a dialog with a range slider from 0 to secondsTrim seconds. On Trim, both thumb values
	 * are turned into hh:mm:ss strings, and trimRequest is called only if they differ and a
	 * network is present.
	 */
	private void trimVideoWithFrames(final String vcode, final String profileId, String companyId, final String secondsTrim) {

		final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_trim_demo, null);
	
		RangeSeekBar rangeSeekBar = new RangeSeekBar(getActivity());
		final RangeSeekBar rangeSeekBar1 = (RangeSeekBar) dialogView.findViewById(R.id.rangebar);
		
		rangeSeekBar1.setTextAboveThumbsColorResource(android.R.color.holo_blue_bright);
		
		rangeSeekBar1.setRangeValues(0, Integer.parseInt(secondsTrim));

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(dialogView);
		AlertDialog alertDialog = builder.create();
		builder.setPositiveButton("Trim", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Thumb values are whole seconds from the start of the video.
				final int trimmedEndTime = (Integer) rangeSeekBar1.getSelectedMaxValue();
				final int trimmedStartTime = (Integer) rangeSeekBar1.getSelectedMinValue();
				
				// split the selected start value into hours, minutes and seconds
				int hr = trimmedStartTime / 3600;
				int min, sec;
				
				//1 hour to 24 hour scenario calculation
				if(hr > 0)
				{
					// addHr removes the whole hours before minutes and seconds are split. For
					// example 3725 s gives hr 1, min (3725 - 3600) / 60 = 2 and sec 3725 - (3600 +
					// 120) = 5, so 01:02:05; 75 s takes the else branch and gives 00:01:15.
					int addHr = hr * 3600;
					min = (trimmedStartTime - addHr)/60;
					sec = trimmedStartTime - (addHr + min * 60);
				}
				else //minutes and seconds calculation
				{
					min = trimmedStartTime / 60;
					sec = trimmedStartTime - min * 60;
				}
				
				String hoursStr = Integer.toString(hr);
				String minutesStr = Integer.toString(min);
				String secondsStr = Integer.toString(sec);
				
				// Each part below 10 gets a leading zero; a part of 10 or more is printed as it
				// is.
				String StartString = (hr < 10 ? "0" + Integer.toString(hr) : hoursStr) + ":" + (min < 10 ? "0" + Integer.toString(min) : minutesStr) + ":" + (sec < 10 ? "0" + Integer.toString(sec) : secondsStr);
				
				// split the selected end value into hours, minutes and seconds
				int endHr = trimmedEndTime / 3600;
				int endMin, endSec;
				
				//1 hour to 24 hour scenario calculation
				if(endHr > 0)
				{
					// Same split for the end thumb; for example 59 s gives 00:00:59.
					int addHr = endHr * 3600;
					endMin = (trimmedEndTime - addHr)/60;
					endSec = trimmedEndTime - (addHr + endMin * 60);
				}
				else //minutes and seconds calculation
				{
					endMin = trimmedEndTime / 60;
					endSec = trimmedEndTime - endMin * 60;
				}
				
				hoursStr = Integer.toString(endHr);
				minutesStr = Integer.toString(endMin);
				secondsStr = Integer.toString(endSec);
				
				String EndString = (endHr < 10 ? "0" + Integer.toString(endHr) : hoursStr) + ":" + (endMin < 10 ? "0" + Integer.toString(endMin) : minutesStr) + ":" + (endSec < 10 ? "0" + Integer.toString(endSec) : secondsStr);
				
				
				// Equal strings mean equal second counts, so a zero-length range is never sent to
				// the server.
				if(!StartString.equals(EndString))
				{
					if(isOnline(getActivity()))
					{
						trimRequest(vcode,profileId,StartString,EndString);
					}
					else
					{
						Toast.makeText(getActivity(), "Please connect to Internet.", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(getActivity(), "Video Can't Be Trimmed, Because Start and End Time are Same.", Toast.LENGTH_SHORT).show();
				}
				// This toast with both times is shown in every case, after whichever result toast
				// was shown above.
				Toast.makeText(getActivity(), StartString+" "+EndString, Toast.LENGTH_LONG).show();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	/**
	 * Takes every fourth URL, at indexes 0, 4, 8 and so on, loads each through
	 * Glob.getBitmapFromURL into bmp_images, and joins the list into one image. bmp_images must be
	 * created beforehand, and it keeps bitmaps from earlier calls.
	 */
	private Bitmap imgConversion(String[] url)
	{
		for (int i = 0; i < url.length; i += 4)
		{
			Bitmap mBitmap = Glob.getBitmapFromURL(url[i]);
			bmp_images.add(mBitmap);
		}
		return mergeMultiple(bmp_images);
	}

	// Draws the given bitmaps side by side into one bitmap
	private Bitmap mergeMultiple(ArrayList<Bitmap> parts)
	{
		// The result is the first part's width times the count, by the first part's height. Since
		// i % count is i and i / count is 0 for every index, each part is drawn at x = its own
		// width times i and y = 0; for example three 100x50 parts give 300x50 with parts at 0, 100
		// and 200. There must be at least one part.
		int count = parts.size();
		Bitmap result = Bitmap.createBitmap(parts.get(0).getWidth() * count, parts.get(0).getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		for (int i = 0; i < parts.size(); i++)
		{
			canvas.drawBitmap(parts.get(i), parts.get(i).getWidth() * (i % count), parts.get(i).getHeight() * (i / count), paint);
		}
		return result;
	}
	
	/**
	 * Unlike the other requests it shows the dialog before queuing. Only a reply equal to
	 * "success", ignoring case, counts; any other reply opens the animated error dialog, and a
	 * Volley error only closes the progress dialog.
	 */
	private void trimRequest(final String VideoCode,final String ProfileId,final String startTime,final String endTime){
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Saving, please wait.");
		pDialog.setIndeterminate(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				// Disable "SEARCH" key
				if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});
		pDialog.show();
		StringRequest stringrequest = new StringRequest(Request.Method.POST, "http://www.app.videoapp.example/ajax_videoSetting_android.php?",
				
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						
						if(response.equalsIgnoreCase("success"))
						{
							pDialog.dismiss();
							
							Toast.makeText(getActivity(), "Video trimmed successfully.", Toast.LENGTH_LONG).show();
						}else
						{
							System.out.println("Trim Video respons"+response);
							pDialog.dismiss();
							// Both buttons of the error dialog only cancel it.
							materialDesignAnimatedDialog.setButton1Click(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									materialDesignAnimatedDialog.cancel();
								}
								
							});
							
							materialDesignAnimatedDialog
							.setButton2Click(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									materialDesignAnimatedDialog.cancel();
								}
							})
							.withTitle(
									"Trim Video")
							.withTitleColor("#ffffff")
							.withMessage("Unable to trim video, please try again.")
							.withMessageColor("#000000")
							.withDialogColor("#827f7f")
							.withButton1Text("OK")
							.withDividerColor("#000000")
							.withButton2Text("Cancel")
							.withDuration(500).isCancelableOnTouchOutside(false)
							.withEffect(
									Effectstype.Fall).show();
						}
					}
					
					
				},
				
				// error returned by the Volley.
				
				new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				pDialog.dismiss();

			}
		}

		) {
			
			  // passing the values in hashmap.
			 
			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<String, String>();
				params.put("vsettingtype", "trimAndroid");
				params.put("StartTime", startTime);
				params.put("EndTime", endTime);
				params.put("vcode", VideoCode);
				params.put("loginid", login_id);
				params.put("profid", ProfileId);

				return params;
			}

		};

		// A 500000 ms first timeout, doubled to 1000000 ms on the one retry, allows far longer
		// than the 30 s used by the other settings calls.
		RequestQueue queue = Volley.newRequestQueue(getActivity());
		stringrequest.setRetryPolicy(new DefaultRetryPolicy(500000, 1,
				1.0f));
		queue.add(stringrequest);
			
	}

	
	/**
	 * Posts the two flags with vsettingtype autoreplay. On a reply containing "success" it writes
	 * them to the row together with LastModified and sets Flag and ipadFlag to Y; the dialog is
	 * shown after queuing, as in Reset_Video.
	 */
	public void UpdateAutoPlay_Replay(){

		StringRequest stringrequest = new StringRequest(Request.Method.POST, "http://www.app.videoapp.example/ajax_videoSetting_android.php?",
			
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					System.out.println("Volley Response Auto play==" + response);
					status = ""; // only this reply counts

					if(response.equalsIgnoreCase("")){
						pDialog.dismiss();
					}else
					{
						if (response.contains("success")) {
							
							UprofdbHelper dbHelper = new UprofdbHelper(getActivity());

							SQLiteDatabase mydb = dbHelper.getWritableDatabase();
							String updateQuery="";
							// The timestamp uses the pattern yyyy-MM-dd HH:mm:ss in the
							// America/Denver zone, whatever the device's zone is.
							Calendar calendar = Calendar.getInstance();
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							simpleDateFormat.setTimeZone(TimeZone.getTimeZone("America/Denver"));

							String output = simpleDateFormat.format(calendar.getTime());
							String currentDate = simpleDateFormat.format(calendar.getTime());
							
							if(pId.equalsIgnoreCase("0"))
								updateQuery = "UPDATE tblVideos SET autoplay = '" + autoplay + "', replay='"+ reply+"',LastModified='" + output + "', Flag='Y',ipadFlag='Y' WHERE code = '" + videoCode + "'";
							else
								updateQuery = "UPDATE tblProfiles SET autoplay = '" + autoplay + "', replay='"+ reply+"',LastModified='" + output + "', Flag='Y',ipadFlag='Y' WHERE code = '" + videoCode + "' AND id=" + pId;
							UprofdbHelper helper = new UprofdbHelper(getActivity());

							SQLiteDatabase db=helper.getReadableDatabase();
							SQLiteStatement statement=db.compileStatement(updateQuery);
							
							statement.execute();
							helper.close();

							db.close();
							
							status="yes";
							
						} else
						{
							pDialog.dismiss();
						}
					}
					if (status.equalsIgnoreCase("Yes")){
						 pDialog.dismiss();
						 
						 Toast.makeText(getActivity(), "Saved successfully", Toast.LENGTH_LONG).show();
					}
				}
			},
			
			  // error returned by the Volley.
			
			new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getActivity(), "Please connect to Internet.", Toast.LENGTH_LONG).show();
				pDialog.dismiss();

			}
		}

		) {
			
			  // passing the values in hashmap.
			 
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("vsettingtype", "autoreplay");
				params.put("autoCheck", autoplay);
				params.put("replayCheck", reply);
				params.put("loginid", login_id);
				params.put("vcode", fixCode);
				params.put("profid", pId);
				return params;
			}

		};
		RequestQueue queue = Volley.newRequestQueue(getActivity());
		// make the request wait for 30 secs for its response
		stringrequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		queue.add(stringrequest);
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Saving, please wait.");
		pDialog.setIndeterminate(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				// Disable "SEARCH" key
				if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});
		pDialog.show();
		
	}

	/**
	 * Encodes the bitmap as JPEG at quality 100 and then as Base64 with DEFAULT flags, which
	 * inserts a line break every 76 characters.
	 */
	public String getStringImage(Bitmap bmp)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] imageBytes = baos.toByteArray();
		String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
		return encodedImage;
	}
	
	/**
	 * Loads the bitmap of the first URL on the background thread and puts it in the view on the
	 * main thread; if loading fails the view gets null, which clears it.
	 */
	public class DownloadImageTaskSplash extends AsyncTask<String, Void, Bitmap>
	{
		ImageView bmImage;

		public DownloadImageTaskSplash(ImageView bmImage)
		{
			this.bmImage = bmImage;
		}

		protected Bitmap doInBackground(String... urls)
		{
			String urldisplay = urls[0];
			Bitmap bitmap = null;
			try
			{
				InputStream in = new java.net.URL(urldisplay).openStream();
				bitmap = BitmapFactory.decodeStream(in);

			}
			catch (Exception e)
			{
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return bitmap;
		}

		protected void onPostExecute(Bitmap result)
		{
			bmImage.setImageBitmap(result);

		}

	}
	
	/**
	 * Asks check_video.php, with flag checkexist, whether the video still exists and for its size,
	 * ratio and length. doInBackground only fills fields; onPostExecute, on the main thread, shows
	 * errors or writes the new size to the database and the boxes.
	 */
	class checksetting extends AsyncTask<String, String, String> {
		String videoNameStr;
		String titleStr;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {

			response1 = Glob
					.justRequest("http://www.app.videoapp.example/check_video.php?"
					   + "loginid="+login_id+"&vcode="+fixCode+"&s3url="+trimurl+"&flag=checkexist&profid="+pId);
			System.out.println("Check Settings "+response1);
			
			// A blank, "fail" or "TimeOut" reply is not parsed; only "fail" changes status. Any
			// other reply is first stored in status, so status stays non-empty on success unless
			// the checks below set it to "Error".
			if (response1.trim().length() == 0 || response1.trim().equalsIgnoreCase("fail") || response1.trim().equalsIgnoreCase("TimeOut")) {
				if (response1.trim().equalsIgnoreCase("fail")) {
					status = "fail";
				}
						
			} else {

				status = response1;

				if (response1 != null) {

					try {

						JSONObject jsonObj = new JSONObject(response1);

						// The loop reads the same keys on every pass, once per key in the object,
						// so one pass would give the same values.
						for (int i = 0; i < jsonObj.length(); i++) {

							width1 = jsonObj.getString(TAG_WIDTH);
							height1 = jsonObj.getString(TAG_HEIGHT);
							
							ratio = jsonObj.getString(TAG_RATIO);
							newWidth = jsonObj.getString(TAG_NEW_WIDTH);
							newHeight = jsonObj.getString(TAG_NEW_HEIGHT);

							String hours = jsonObj.getString(TAG_HOURS);
							String mins = jsonObj.getString(TAG_MINUTES);
							String secs = jsonObj.getString(TAG_SECONDS);
							// For example hours "1", mins "2" and secs "5" give 3600 + 120 + 5 =
							// 3725 seconds for the slider.
							trimSec = Integer.parseInt(hours) * 3600 + Integer.parseInt(mins) * 60 + Integer.parseInt(secs);
							

							System.out.println("width" + width1.toString() + height1.toString());

							// A blank width or height marks the reply as "Error", whose dialog
							// closes the activity when OK is tapped.
							if (width1.trim().length() != 0 && height1.trim().length() != 0 && !hours.equals(null) && !mins.equals(null) && !secs.equals(null)) {
								
								HashMap<String, String> resultshashmap = new HashMap<String, String>();

								resultshashmap.put(TAG_WIDTH, width1);
								resultshashmap.put(TAG_HEIGHT, height1);
							
							} else {
								status = "Error";
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {

			// "Error" shows a dialog whose OK closes the activity. A blank status with a "TimeOut"
			// reply shows a toast. "fail" means the profile no longer exists on the server, so OK
			// deletes the local tblProfiles row and closes the activity. A blank status with any
			// other reply shows nothing.
			if (status.trim().length() == 0 || status.trim().equalsIgnoreCase("fail") || status.trim().equalsIgnoreCase("Error")) {

				if (status.trim().equalsIgnoreCase("Error")) {
					
					materialDesignAnimatedDialog
							.setButton1Click(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									getActivity().finish();
								}
							})
							.withTitle(" Error ")
							.withTitleColor("#ffffff")
							.withMessage(
									"Error occur while loading. Please select again.")
							.withMessageColor("#000000")
							.withDialogColor("#827f7f").withButton1Text("OK")
							.withDividerColor("#000000").withDuration(500)
							.isCancelableOnTouchOutside(false)
							.withEffect(Effectstype.Fall).show();
				} else if(response1.trim().equalsIgnoreCase("TimeOut")){
						
					Toast.makeText(getActivity(), "Please connect to Internet.",Toast.LENGTH_LONG).show();
					
				} else if (status.trim().equalsIgnoreCase("fail")) {

					materialDesignAnimatedDialog
							.setButton1Click(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									UprofdbHelper myDbHelper = new UprofdbHelper(getActivity());
									SQLiteDatabase db = myDbHelper.getWritableDatabase();
									String deleteQuery = "DELETE FROM tblProfiles WHERE code = '" + videoCode + "' AND id=" + pId;
									db.execSQL(deleteQuery);
									db.close();
									getActivity().finish();
								}
							})
							.withTitle("Delete Profile")
							.withTitleColor("#ffffff")
							.withMessage(
									"This Profile is deleted from server.")
							.withMessageColor("#000000")
							.withDialogColor("#827f7f").withButton1Text("OK")
							.withDividerColor("#000000").withDuration(500)
							.isCancelableOnTouchOutside(false)
							.withEffect(Effectstype.Fall).show();

				}

			} else {

				// Success: stores the server's newWidth and newHeight in the row and shows them in
				// the boxes.
				System.out.println("Width and height"+newHeight+newWidth);

				String updateQuery="";

				UprofdbHelper dbHelper = new UprofdbHelper(getActivity());

				SQLiteDatabase mydb = dbHelper.getWritableDatabase();
				if(pId.equalsIgnoreCase("0"))
					updateQuery = "UPDATE tblVideos SET width = '" + newWidth + "',height='"+ newHeight+ "' WHERE code = '" + videoCode + "'";
				else
					updateQuery = "UPDATE tblProfiles SET width = '" + newWidth + "',height='"+ newHeight+ "' WHERE code = '" + videoCode + "' AND id=" + pId;
				UprofdbHelper helper = new UprofdbHelper(getActivity());

				SQLiteDatabase db=helper.getReadableDatabase();
				SQLiteStatement statement=db.compileStatement(updateQuery);
				
				statement.execute();
				helper.close();

				db.close();
				
				// Setting the width fires the TextWatcher, which writes a ratio-based height;
				// setting the height afterwards replaces that with the server's value, so these
				// two lines must stay in this order.
				width_edit.setText(newWidth);	
				height_edit.setText(newHeight);

				widthf = width_edit.getText().toString();
				heightf = height_edit.getText().toString();
				
					// newWidth must be an integer here. A width below 300, the lower bound of the
					// resize check, makes the width box unfocusable.
					widthI = Integer.parseInt(widthf);
				
					if(widthI < 300)
					{
						width_edit.setFocusable(false);
					}
				
			}
		
		}
	}
	
	/**
	 * Keeps every link inside the WebView and shows a progress dialog from page start to page
	 * finish. Each page start makes a new dialog in progressBar, and finishing dismisses only the
	 * latest one.
	 */
	public class myWebClient extends WebViewClient
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			progressBar = new ProgressDialog(getActivity());
			progressBar.setMessage("Preparing Video Please wait...");
			progressBar.show();
		}

		@Override
		// Override page so it's load on my view only
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			view.loadUrl(url);
			return true;

		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			progressBar.dismiss();
		}
	}
	
	
	/**
	 * Reads the three splash paths from the VideoData preferences and posts them with vsettingtype
	 * splashImage to splashUploadUrl through Glob.serverRequest. If no ProtocolException is
	 * thrown, whatever the reply, the paths are written to the local row with LastModified and the
	 * flags. onPostExecute reports the result and then removes the keys, so a second save without
	 * a new image sends null paths.
	 */
	class UpdateSplashScreen extends AsyncTask<String, String, String>
	{

		String videoNameStr;
		String titleStr;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			status = ""; // only this save counts
			
			SharedPreferences sp = getActivity().getSharedPreferences("VideoData", Context.MODE_PRIVATE);
			
			originalSplash = sp.getString("original_splash_path",null);
			System.out.println("Orignal Splash Path from UplaodActivity="+originalSplash);
			smallSplash=sp.getString("small_splash_path",null);
			System.out.println("Small splash="+smallSplash);
			largeSplash=sp.getString("large_splash_path",null);
			System.out.println("Large Splash Path from UplaodActivity="+largeSplash);
			
			pDialog=new ProgressDialog(getActivity());
			pDialog.setMessage("Uploading image please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setOnKeyListener(new Dialog.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					//Disable "SEARCH" key
					if(keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0){
						return true;
					}
					return false;
				}
			});
			pDialog.show();

		}

		@Override
		protected String doInBackground(String... args)
		{
			System.out.println("Vcode splash ==" + fixCode);

			List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("vsettingtype", "splashImage"));
			nameValuePairs.add(new BasicNameValuePair("splashImgPath", originalSplash));
			nameValuePairs.add(new BasicNameValuePair("splashImgLogoPath", smallSplash));
			nameValuePairs.add(new BasicNameValuePair("splashTempPath", largeSplash));
			nameValuePairs.add(new BasicNameValuePair("vcode", fixCode));
			nameValuePairs.add(new BasicNameValuePair("loginid", login_id));
			nameValuePairs.add(new BasicNameValuePair("profid", pId));

			String urlSting=nameValuePairs.toString();
			
			String request = "http://www.app.videoapp.example/ajax_videoSetting_android.php?"+urlSting;
			
			try
			{
			// Any reply that comes back counts as success here; only a ProtocolException leaves
			// status empty.
			String	response=Glob.serverRequest(splashUploadUrl, nameValuePairs);
				
				System.out.println("response1 ==" + response.toString());
				
				 UprofdbHelper dbHelper = new UprofdbHelper(getActivity());
				
				 SQLiteDatabase mydb=dbHelper.getWritableDatabase();
				 
				 Calendar calendar = Calendar.getInstance();
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					simpleDateFormat.setTimeZone(TimeZone.getTimeZone("America/Denver"));

					String output = simpleDateFormat.format(calendar.getTime());
					String currentDate = simpleDateFormat.format(calendar.getTime());
	            String updateQuery="";
                if (pId.equalsIgnoreCase("0"))
                	updateQuery = "UPDATE tblVideos SET splashImgPath = '" + originalSplash + "',splashImgLogoPath='" + smallSplash + "',splashTempPath='" + largeSplash +"',LastModified='" + output + "', Flag='Y',ipadFlag='Y' WHERE code = '" + videoCode + "'";
                else
                	updateQuery = "UPDATE tblProfiles SET splashImgPath = '" + originalSplash + "',splashImgLogoPath='" + smallSplash + "',splashTempPath='" + largeSplash +"',LastModified='" + output + "', Flag='Y',ipadFlag='Y' WHERE code = '" + videoCode + "' AND id=" + pId;

				 UprofdbHelper helper = new UprofdbHelper(getActivity());
					
				 SQLiteDatabase db=helper.getReadableDatabase();
				
				 SQLiteStatement statement=db.compileStatement(updateQuery);
					
					statement.execute();
					helper.close();

					db.close();
					
					status = "yes";
			}
			catch (ProtocolException e)
			{
				e.printStackTrace();
			}
			return null;
		}
		

		@Override
		protected void onPostExecute(String file_url)
		{
			if (status.equalsIgnoreCase("Yes"))
			{
				pDialog.dismiss();
				Toast.makeText(getActivity(), "Splash image uploaded successfully.", Toast.LENGTH_SHORT).show();
			}
			else
			{
				pDialog.dismiss();

				// On failure, OK only clears status and Cancel closes the dialog.
				materialDesignAnimatedDialog.setButton1Click(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						status = "";
					}
				});

				materialDesignAnimatedDialog
						.setButton2Click(new View.OnClickListener()
						{

							@Override
							public void onClick(View v)
							{
								materialDesignAnimatedDialog.cancel();
							}
						})
						.withTitle("Internet Error")
						.withTitleColor("#ffffff")
						.withMessage("Poor Internet Connection.")
						.withMessageColor("#000000")
						.withDialogColor("#827f7f")
						.withButton1Text("OK")
						.withDividerColor("#000000")
						.withButton2Text("Cancel")
						.withDuration(500)
						.isCancelableOnTouchOutside(false)
						.withEffect(
								Effectstype.Fall).show();

			}
			
			// Four separate commits; the keys are cleared after success and after failure alike.
			SharedPreferences videoTab =getActivity().getSharedPreferences("VideoData", Context.MODE_PRIVATE);
			videoTab.edit().remove("original_splash_path").commit();	
			videoTab.edit().remove("small_splash_path").commit();
			videoTab.edit().remove("large_splash_path").commit();
			videoTab.edit().remove("code").commit();
			
		}

	}

	/**
	 * Posts splashImageBitmapstring, Base64 image text as getStringImage produces, with flag
	 * device to upload_image_iphone.php, and stores that address in splashUploadUrl for later
	 * calls too. Only a reply containing UPDATE leads to a local change and sets status; any other
	 * reply leaves status empty, so the failure dialog shows.
	 */
	class UpdateSplashtoServer extends AsyncTask<String, String, String>
	{

		String videoNameStr;
		String titleStr;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			status = ""; // only this save counts
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Uploading image please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setOnKeyListener(new Dialog.OnKeyListener()
			{

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					//Disable "SEARCH" key
					if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0)
					{
						return true;
					}
					return false;
				}
			});
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args)
		{
			System.out.println("splashdata ==" + splashImageBitmapstring.toString() + "Vcode =" + videoCode + "loginid=" + login_id + pId);
			System.out.println("splashdata 2 ==" + "Vcode =" + videoCode + "loginid=" + login_id + pId);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("uploaded_file", splashImageBitmapstring));
			pairs.add(new BasicNameValuePair("flag", "device"));
			pairs.add(new BasicNameValuePair("vcode", videoCode));
			pairs.add(new BasicNameValuePair("loginid", login_id));
			pairs.add(new BasicNameValuePair("profid", pId));

			String request = "http://www.app.videoapp.example/upload_image_iphone.php?" + pairs;
			splashUploadUrl = "http://www.app.videoapp.example/upload_image_iphone.php";
			try
			{
				String response = Glob.serverRequest(splashUploadUrl, pairs);
				System.out.println("response of splash request ==" + response.toString());
				// an error or time-out reply is no statement to run: the save failed
				if (!response.contains("UPDATE")) {
					return null;
				}
				UprofdbHelper dbHelper = new UprofdbHelper(getActivity());
				SQLiteDatabase mydb = dbHelper.getWritableDatabase();
				
				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				simpleDateFormat.setTimeZone(TimeZone.getTimeZone("America/Denver"));

				String output = simpleDateFormat.format(calendar.getTime());
				String currentDate = simpleDateFormat.format(calendar.getTime());
				
		        String updateQuery="";
                if (pId.equalsIgnoreCase("0"))
					updateQuery = "UPDATE tblVideos SET splashImgPath = '" + originalSplash + "',splashImgLogoPath='" + smallSplash + "',splashTempPath='" + largeSplash +"',LastModified='" + output + "', Flag='Y',ipadFlag='Y' WHERE code = '" + videoCode + "'";
				else
					updateQuery = "UPDATE tblProfiles SET splashImgPath = '" + originalSplash + "',splashImgLogoPath='" + smallSplash + "',splashTempPath='" + largeSplash +"',LastModified='" + output + "', Flag='Y',ipadFlag='Y' WHERE code = '" + videoCode + "' AND id=" + pId;

				 UprofdbHelper helper = new UprofdbHelper(getActivity());
					
				 SQLiteDatabase db=helper.getReadableDatabase();
				
				 // the server response is executed as the SQL statement
				 SQLiteStatement statement=db.compileStatement(response);
					
					statement.execute();
					helper.close();

					db.close();
					
					status="yes";

			}
			catch (ProtocolException e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url)
		{
			if (status.equalsIgnoreCase("Yes"))
			{
				pDialog.dismiss();
				Toast.makeText(getActivity(), "Splash image uploaded successfully.", Toast.LENGTH_SHORT).show();
			}
			else
			{
				pDialog.dismiss();

				materialDesignAnimatedDialog.setButton1Click(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						status = "";
					}
				});

				materialDesignAnimatedDialog
						.setButton2Click(new View.OnClickListener()
						{

							@Override
							public void onClick(View v)
							{
								materialDesignAnimatedDialog.cancel();
							}
						})
						.withTitle("Internet Error")
						.withTitleColor("#ffffff")
						.withMessage("Poor Internet Connection.")
						.withMessageColor("#000000")
						.withDialogColor("#827f7f")
						.withButton1Text("OK")
						.withDividerColor("#000000")
						.withButton2Text("Cancel")
						.withDuration(500)
						.isCancelableOnTouchOutside(false)
						.withEffect(
								Effectstype.Fall).show();

			}
		}

	}
	
	/**
	 * Posts the splashImage setting with all three paths empty, which clears the splash on the
	 * server. Like UpdateSplashtoServer, only a reply containing UPDATE changes the local row and
	 * sets status.
	 */
	class RemoveSplashScreen extends AsyncTask<String, String, String>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			status = ""; // only this removal counts
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Removing image please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setOnKeyListener(new Dialog.OnKeyListener()
			{

				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
				{
					// Disable "SEARCH" key
					if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0)
					{
						return true;
					}
					return false;
				}
			});
			pDialog.show();

		}

		@Override
		protected String doInBackground(String... args)
		{
			List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("vsettingtype", "splashImage"));
			nameValuePairs.add(new BasicNameValuePair("splashImgPath", ""));
			nameValuePairs.add(new BasicNameValuePair("splashImgLogoPath", ""));
			nameValuePairs.add(new BasicNameValuePair("splashTempPath", ""));
			nameValuePairs.add(new BasicNameValuePair("vcode", fixCode));
			nameValuePairs.add(new BasicNameValuePair("loginid", login_id));
			nameValuePairs.add(new BasicNameValuePair("profid", pId));
			try
			{
			String	response=Glob.serverRequest(splashUploadUrl, nameValuePairs);
				
				System.out.println("response remove splash==" + response.toString());
				// an error or time-out reply is no statement to run: the removal failed
				if (!response.contains("UPDATE")) {
					return null;
				}
				
				 UprofdbHelper dbHelper = new UprofdbHelper(getActivity());
				
				 SQLiteDatabase mydb=dbHelper.getWritableDatabase();

				 UprofdbHelper helper = new UprofdbHelper(getActivity());
					
				 SQLiteDatabase db=helper.getReadableDatabase();
				
				 // the server response is executed as the SQL statement
				 SQLiteStatement statement=db.compileStatement(response);
					
					statement.execute();
					helper.close();
					
					status = "yes";
			}
			catch (ProtocolException e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url)
		{
			// On success it reads splashImgPath back from the local row, shows it, hides the
			// remove button and, on a new thread, rebuilds the image set from that address through
			// setDefaultImageToS3.
			if (status.equalsIgnoreCase("Yes"))
			{
				pDialog.dismiss();
				if(pId.equalsIgnoreCase("0"))
				{
					queryToGetSplashImage = "SELECT splashImgPath FROM tblVideos WHERE code='"+ videoCode +"'";
				}else{
					queryToGetSplashImage = "SELECT splashImgPath FROM tblProfiles WHERE code='" + videoCode+ "' and id = '"+ pId + "'";
				}
				try{
					UprofdbHelper myDbHelper=new UprofdbHelper(getActivity());
					SQLiteDatabase db=myDbHelper.getReadableDatabase();
					Cursor myCursor=db.rawQuery(queryToGetSplashImage,null);
						if(myCursor.moveToFirst()){
							do{
								// If several rows match, the last one's path is kept; with no row,
								// SplashImagePath keeps its earlier value.
								SplashImagePath=myCursor.getString(myCursor.getColumnIndex("splashImgPath"));
								}while(myCursor.moveToNext());
						}
						myDbHelper.close();
						myCursor.close();
					}catch(Exception e){
						Log.d("Exception......",e.toString());
					}
				Picasso.with(getActivity()).load(SplashImagePath).memoryPolicy(MemoryPolicy.NO_CACHE).into(img);
				btnsplashRemove.setVisibility(View.GONE);
				// it downloads the default image, which the UI thread may not do
				new Thread(new Runnable() {
					@Override
					public void run() {
						setDefaultImageToS3(SplashImagePath);
					}
				}).start();
			}
			else
			{
				pDialog.dismiss();

				materialDesignAnimatedDialog.setButton1Click(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						status = "";
					}
				});

				materialDesignAnimatedDialog
						.setButton2Click(new View.OnClickListener()
						{

							@Override
							public void onClick(View v)
							{
								materialDesignAnimatedDialog.cancel();
							}
						})
						.withTitle("Internet Error")
						.withTitleColor("#ffffff")
						.withMessage("Poor Internet Connection.")
						.withMessageColor("#000000")
						.withDialogColor("#827f7f")
						.withButton1Text("OK")
						.withDividerColor("#000000")
						.withButton2Text("Cancel")
						.withDuration(500)
						.isCancelableOnTouchOutside(false)
						.withEffect(
								Effectstype.Fall).show();

			}
		}

	}
	
	/**
	 * params[0] is the source image path and params[1] the output directory; SiliCompressor writes
	 * a compressed copy there and returns its path. onPostExecute then runs the splash steps twice
	 * over that file: the first pass makes the small, large and original images, and the second
	 * makes the same three again, adds the play-icon image, and empties the Splashimages
	 * directory.
	 */
	class ImageCompressionAsyncTask extends AsyncTask<String, Void, String> {

	    Context mContext;
	    public ImageCompressionAsyncTask(Context context) {
	        mContext = context;
	    }

	    @Override
	    protected String doInBackground(String... params) {
	        return SiliCompressor.with(mContext).compress(params[0], new File(params[1]));
	    }

	    @Override
	    protected void onPostExecute(String imagePath) {
	        System.out.println("Print S"+imagePath);
		    System.out.println("Print S"+imagePath);
		    imageFile = new File(imagePath);
		    uri = Uri.fromFile(imageFile);

		    // first pass: small, large and original images
		    try {
		        // Resolves the compressed file's path and logs its size; a file Uri gives its path
		        // directly.
		        path = getPath(uri);
		        System.out.println("Path=="+path);
		        File file= new File(path);
		        long imgLength = file.length();
		        System.out.println("ImageLength:-"+imgLength);
		        
		        // Shows the compressed image as the preview before the sizes are made.
		        img.setImageURI(uri);
		        
		        try {
		            Bitmap  bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri));

		            int width = bitmap.getWidth();
		            int height = bitmap.getHeight();

		            System.out.println("Height and width of bitmap"+width+height);
		            
		            // Small uses a fixed 120x62, large keeps the bitmap's own size, and original
		            // uses the box values parsed in onActivityResult. Each one sets code and calls
		            // storeImage, which starts S3UploadActivity, so one pass starts three of them.
		            resizeSmallImage(width,height);
		            resizeLargeImage(width,height);
		            resizeOriginal(widthI, heightI);
		            // The play icon is scaled to 80x80 before it is laid over the 600x339 copy of
		            // the image.
		            Bitmap playbmp=BitmapFactory.decodeResource(getResources(), R.drawable.newplay_128);
		            Bitmap liveplaybmp= Bitmap.createScaledBitmap(playbmp, 80, 80, false);
		            ByteArrayOutputStream byteArrayOutputStreami = new ByteArrayOutputStream();
		            liveplaybmp.compress(Bitmap.CompressFormat.JPEG, 40, byteArrayOutputStreami);
		            Bitmap bitmappost = null;
		            try {
		                bitmappost = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
		                bitmappost=Bitmap.createScaledBitmap(bitmappost,600,339,false);	
		                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		                bitmappost.compress(Bitmap.CompressFormat.JPEG, 40, byteArrayOutputStream);
		            }
		            catch (IOException e){
		                e.printStackTrace();
		                System.out.println("Print error 1"+e.getMessage().toString());
		            }
		            
		            overlayBitmapToCenter(bitmappost, liveplaybmp);
		        } catch(FileNotFoundException e) {
		            e.printStackTrace();
		            System.out.println("Print error2 "+e.getMessage().toString());
		        }
		        save.setVisibility(View.VISIBLE);  
		        btnsplashRemove.setVisibility(View.GONE);
		        
		    } catch (URISyntaxException e) {
		        Toast.makeText(getActivity(),
		                "Unable to get the Image", Toast.LENGTH_LONG).show();
		    }

		    // Same file again for the second pass.
		    uri = Uri.fromFile(imageFile);

		    // second pass: same images plus the play icon image
		    try {
		        path = getPath(uri);
		        System.out.println("Path=="+path);
		        File file= new File(path);
		        long imgLength = file.length();
		        System.out.println("ImageLength:-"+imgLength);
		        
		        img.setImageURI(uri);
		        
		        try {
		            Bitmap  bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri));

		            int width = bitmap.getWidth();
		            int height = bitmap.getHeight();

		            System.out.println("Height and width of bitmap"+width+height);
		            
		            resizeSmallImage(width,height);
		            resizeLargeImage(width,height);
		            resizeOriginal(widthI, heightI);
		            Bitmap playbmp=BitmapFactory.decodeResource(getResources(), R.drawable.newplay_128);
		            Bitmap liveplaybmp= Bitmap.createScaledBitmap(playbmp, 80, 80, false);
		            ByteArrayOutputStream byteArrayOutputStreami = new ByteArrayOutputStream();
		            liveplaybmp.compress(Bitmap.CompressFormat.JPEG, 40, byteArrayOutputStreami);
		            Bitmap bitmappost = null;
		            try {
		                bitmappost = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
		                bitmappost=Bitmap.createScaledBitmap(bitmappost,600,339,false);	
		                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		                bitmappost.compress(Bitmap.CompressFormat.JPEG, 40, byteArrayOutputStream);
		            }
		            catch (IOException e){
		                e.printStackTrace();
		                System.out.println("Print error 1"+e.getMessage().toString());
		            }
		            
		            // The icon is centred on the 600x339 image: x = 600 / 2 - 80 / 2 = 260 and y =
		            // 339 / 2 - 80 / 2 = 129.5.
		            Bitmap bitmap1=overlayBitmapToCenter(bitmappost, liveplaybmp);
		            // resizePlayIcon scales to 600x339 itself and stores the result under the
		            // _play name.
		            resizePlayIcon(FragmentVideo.this.width, FragmentVideo.this.height, bitmap1);
		            // Deletes every file directly inside Pictures/Splashimages, the directory
		            // given to SiliCompressor, including the compressed copy; a non-empty
		            // subdirectory stays because File.delete does not remove it.
		            File remove = removeMediaFile();
		            System.out.println("Splash files to deleted"+remove.getPath());
		            if(remove.isDirectory()){
		                String[] children = remove.list();
		                for (int i = 0; i < children.length; i++)
		                {
		                    new File(remove, children[i]).delete();
		                }
		            }
		        } catch(FileNotFoundException e) {
		            e.printStackTrace();
		            System.out.println("Print error2 "+e.getMessage().toString());
		        }
		        save.setVisibility(View.VISIBLE);  
		        btnsplashRemove.setVisibility(View.GONE);
		        
		    } catch (URISyntaxException e) {
		        Toast.makeText(getActivity(),
		                "Unable to get the Image", Toast.LENGTH_LONG).show();
		    }
	    }
	}
	
	/**
	 * Loads the image at uri and scales it to 120x62 regardless of both arguments and of its
	 * aspect ratio, then stores it under fixCode + "new", or fixCode-pId + "new" for a profile;
	 * for example fixCode ab12 with pId 7 gives ab12-7new. Nothing is stored when offline.
	 */
	private void resizeSmallImage(int width2, int height2) {
			try {
				Bitmap  bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
				Bitmap bitmap120 = Bitmap.createScaledBitmap(bitmap, 120, 62, false);
		        
		        int smallWidth = bitmap120.getWidth();
		        int smallHeight = bitmap120.getHeight();
		        
		        System.out.println("Height and width of bitmap of small image"+smallWidth+smallHeight);
		        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				bitmap120.compress(Bitmap.CompressFormat.JPEG, 40, byteArrayOutputStream);//compress to which format you want.
				
				 if (pId.equalsIgnoreCase("0"))
					{
					code = fixCode + "new";
					}
					else
					{
						code = fixCode + "-" + pId + "new";
					}
		        
		        if (isOnline(getActivity()))
				{
		        	storeImage(bitmap120);
				}
				else
				{
					Toast.makeText(getActivity(), "Please connect to Internet.", Toast.LENGTH_LONG).show();
				}
		        
		    } catch (IOException e) {
		        e.printStackTrace();
		        
		        System.out.println("Print error in resize small "+e.toString());
		    }	
	}
	
	/**
	 * Scales the image at uri to width2 x height2, which callers pass as the bitmap's own size,
	 * and stores it under the "large" name.
	 */
	private void resizeLargeImage(int width2, int height2) {
		
		try {
			Bitmap  bitmap = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri), width2, height2, false);
	        
	        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 40, byteArrayOutputStream);//compress to which format you want.
			
			 if (pId.equalsIgnoreCase("0"))
				{
				code = fixCode + "large";
				}
				else
				{
					code = fixCode + "-" + pId + "large";
				}
			 
			 if (isOnline(getActivity()))
				{
	        storeImage(bitmap);
				}
				else
				{
					Toast.makeText(getActivity(), "Please connect to Internet.", Toast.LENGTH_LONG).show();
				}
	        
	    } catch (IOException e) {
	        e.printStackTrace();
	    }	
	}
	
	/**
	 * Same as the two-argument form, but for a bitmap already in memory; setDefaultImageToS3 uses
	 * it.
	 */
	private void resizeLargeImage(int width2, int height2,Bitmap bitmap) {
			
			Bitmap bitmapLarge = Bitmap.createScaledBitmap(bitmap, width2, height2, false);
		
	        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
	        bitmapLarge.compress(Bitmap.CompressFormat.JPEG, 40, byteArrayOutputStream);//compress to which format you want.
			
			 if (pId.equalsIgnoreCase("0"))
				{
				code = fixCode + "large";
				}
				else
				{
					code = fixCode + "-" + pId + "large";
				}
			 
			 if (isOnline(getActivity()))
				{
	        storeImage(bitmapLarge);
				}
				else
				{
					Toast.makeText(getActivity(), "Please connect to Internet.", Toast.LENGTH_LONG).show();
				}
	}
	
	/**
	 * Scales the image at uri to the box values, for example 640x360, and stores it under the
	 * plain name: fixCode, or fixCode-pId for a profile.
	 */
	private void resizeOriginal(int width2, int height2) {
		
		try {
			
			System.out.println("Orignal image Uri="+uri);
			Bitmap  bitmap = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri), width2, height2, false);
		    
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, byteArrayOutputStream);//compress to which format you want.
			
			 if (pId.equalsIgnoreCase("0"))
				{
				code = fixCode;
				}
				else
				{
					code = fixCode + "-" + pId;
				}
			 
			 if (isOnline(getActivity()))
				{
	        storeImage(bitmap);
				}
				else
				{
					Toast.makeText(getActivity(), "Please connect to Internet.", Toast.LENGTH_LONG).show();
				}
	        
	    } catch (IOException e) {
	        e.printStackTrace();
	    }	
	}

	/**
	 * Same as the two-argument form, but for a bitmap already in memory.
	 */
	private void resizeOriginal(int width2, int height2,Bitmap bitmap) {

		Bitmap bitmapOriginal = Bitmap.createScaledBitmap(bitmap, width2, height2, false);

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		bitmapOriginal.compress(Bitmap.CompressFormat.JPEG, 40, byteArrayOutputStream);//compress to which format you want.

		if (pId.equalsIgnoreCase("0"))
		{
			code = fixCode;
		}
		else
		{
			code = fixCode + "-" + pId;
		}

		if (isOnline(getActivity()))
		{
			storeImage(bitmapOriginal);
		}
		else
		{
			Toast.makeText(getActivity(), "Please connect to Internet.", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Always scales to 600x339, whatever width2 and height2 are, and stores the result under the
	 * "_play" name.
	 */
	private void resizePlayIcon(int width2, int height2,Bitmap newImagelargebitmap) {
		
		Bitmap bitmap600 = Bitmap.createScaledBitmap(newImagelargebitmap,600,339,false);
	
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		bitmap600.compress(Bitmap.CompressFormat.JPEG, 40, byteArrayOutputStream);//compress to which format you want.
		 
		 if (pId.equalsIgnoreCase("0"))
			{
			code = fixCode + "_play";
			}
			else
			{
				code = fixCode + "-" + pId + "_play";
			}
		 
        if (isOnline(getActivity()))
		{
        storeImage(bitmap600);
		}
		else
		{
			Toast.makeText(getActivity(), "Please connect to Internet.", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Same as the two-argument small form, but for a bitmap already in memory; the output is still
	 * 120x62.
	 */
	private void resizeSmallImage(int width2, int height2,Bitmap bitmap) {
			 
			Bitmap bitmap120 = Bitmap.createScaledBitmap(bitmap, 120, 62, false);
	        
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			bitmap120.compress(Bitmap.CompressFormat.JPEG, 40, byteArrayOutputStream);//compress to which format you want.
			
			 if (pId.equalsIgnoreCase("0"))
				{
				code = fixCode + "new";
				}
				else
				{
					code = fixCode + "-" + pId + "new";
				}
			 
			 if (isOnline(getActivity()))
				{
				 storeImage(bitmap120);
				}
				else
				{
					Toast.makeText(getActivity(), "Please connect to Internet.", Toast.LENGTH_LONG).show();
				}
	    } 	
	

	/**
	 * Draws bitmap2 centred on a new bitmap that has bitmap1's size and config and holds a copy of
	 * bitmap1. If bitmap2 is larger, the offsets become negative and its edges are cut off.
	 */
	public Bitmap overlayBitmapToCenter(Bitmap bitmap1, Bitmap bitmap2) {
	    int bitmap1Width = bitmap1.getWidth();
	    int bitmap1Height = bitmap1.getHeight();
	    int bitmap2Width = bitmap2.getWidth();
	    int bitmap2Height = bitmap2.getHeight();

	    float marginLeft = (float) (bitmap1Width * 0.5 - (bitmap2Width * 0.5));
	    float marginTop = (float) (bitmap1Height * 0.5 - (bitmap2Height * 0.5));

	    Bitmap overlayBitmap = Bitmap.createBitmap(bitmap1Width, bitmap1Height, bitmap1.getConfig());
	    Canvas canvas = new Canvas(overlayBitmap);
	    canvas.drawBitmap(bitmap1, new Matrix(), null);
	    canvas.drawBitmap(bitmap2, marginLeft, marginTop, null);
	    return overlayBitmap;
	}		
	
	/**
	 * Writes the image as PNG into the next MI_n.jpg file (quality 90 is ignored for PNG) and
	 * starts S3UploadActivity with the file path, flow "splash" and the current code. The upload
	 * name comes from the field, so every caller sets code just before calling. The file has a
	 * .jpg name although its bytes are PNG.
	 */
	private void storeImage(Bitmap image) {
		
		File pictureFile = getOutputMediaFile();
	    if (pictureFile == null) {
	        Log.d("Error",
	                "Error creating media file, check storage permissions: ");
	        return;
	    }
	    try {
	        FileOutputStream fos = new FileOutputStream(pictureFile);
	        image.compress(Bitmap.CompressFormat.PNG, 90, fos);
	        fos.close();
	        
	        String filePath = pictureFile.getPath();
	        
	        System.out.println("File Path small image="+filePath);

	      	Intent i = new Intent(getActivity(), S3UploadActivity.class);
	        i.putExtra("path", filePath);
	        i.putExtra("flow", "splash");
	        i.putExtra("code", code);
	        startActivity(i);

	    } catch (FileNotFoundException e) {
	        Log.d("Error1", "File not found: " + e.getMessage());
	        System.out.println("File not found"+e.getMessage());
	    } catch (IOException e) {
	        Log.d("Error1", "Error accessing file: " + e.getMessage());
	        System.out.println("Error accessing file"+e.getMessage());
	    }  
	}
	
	/**
	 * Uses Android/data/<package>/Files under external storage, creating it if missing, and
	 * returns null if it cannot be created. n is increased before naming, so the first file is
	 * MI_1.jpg; a file of the same name from an earlier instance is overwritten.
	 */
	private File getOutputMediaFile(){
	    
	    File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
	            + "/Android/data/"
	            + getActivity().getPackageName()
	            + "/Files");

	    // Create the storage directory if it does not exist
	    if (! mediaStorageDir.exists()){
	    
	        if (! mediaStorageDir.mkdirs()){
	        	
	            return null;
	        }
	    }
	    // Create a media file name
	    n++;
	    String mImageName="MI_"+ n +".jpg";
	   
	    return new File(mediaStorageDir.getPath() + File.separator + mImageName);
	}

	/**
	 * Builds, shows and returns a spinner that cannot be cancelled, in pDialog: id
	 * progress_bar_type gives the upload message and progress_bar_loader the loading message. Any
	 * other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case progress_bar_type:
				pDialog = new ProgressDialog(getActivity());
				pDialog.setMessage("Uploading image please wait...");
				pDialog.setIndeterminate(false);
				pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pDialog.setCancelable(false);
				pDialog.setCanceledOnTouchOutside(false);
				pDialog.setOnKeyListener(new Dialog.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
						// Disable "SEARCH" key
						if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
							return true;
						}
						return false;
					}
				});
				pDialog.show();
				return pDialog;
			case progress_bar_loader:
				pDialog = new ProgressDialog(getActivity());
				pDialog.setMessage("Loading Video Settings, please wait.");
				pDialog.setIndeterminate(false);
				pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pDialog.setCancelable(false);
				pDialog.setCanceledOnTouchOutside(false);
				pDialog.setOnKeyListener(new Dialog.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
						// Disable "SEARCH" key
						if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
							return true;
						}
						return false;
					}
				});
				pDialog.show();
				return pDialog;
			default:
				return null;
		}
	}

	/**
	 * Builds the key splashImage/<name>.jpg for the small image, for example
	 * splashImage/ab12new.jpg, and starts RemoveActivity with it. The four remove methods differ
	 * only in the suffix, which matches the names the resize methods store under, and each also
	 * sets the shared code field.
	 */
	private void removeSmallImage() {
		if (pId.equalsIgnoreCase("0"))
		{
			code = fixCode + "new";
			key = "splashImage/" + code + ".jpg";
			System.out.println("small Image key=" + key);
		}
		else
		{
			code = fixCode + "-" + pId + "new";
			key = "splashImage/" + code + ".jpg";
			System.out.println("small Image  pid key=" + key);
		}
		Intent i = new Intent(getActivity(), RemoveActivity.class);
		i.putExtra("key", key);
		startActivity(i);
	}

	private void removeLargeImage() {
		if (pId.equalsIgnoreCase("0"))
		{
			code = fixCode + "large";
			key = "splashImage/" + code + ".jpg";
		}
		else
		{
			code = fixCode + "-" + pId + "large";
			key = "splashImage/" + code + ".jpg";
			System.out.println("Large Image  pid key=" + key);
		}
		Intent i = new Intent(getActivity(), RemoveActivity.class);
		i.putExtra("key", key);
		startActivity(i);
	}

	private void removeOriginalImage() {
		if (pId.equalsIgnoreCase("0"))
		{
			code = fixCode;
			key = "splashImage/" + code + ".jpg";
		}
		else
		{
			code = fixCode + "-" + pId;
			key = "splashImage/" + code + ".jpg";
		}
		Intent i = new Intent(getActivity(), RemoveActivity.class);
		i.putExtra("key", key);
		startActivity(i);
	}

	private void removePlayIcon() {
		if (pId.equalsIgnoreCase("0"))
		{
			code = fixCode + "_play";
			key = "splashImage/" + code + ".jpg";
		}
		else
		{
			code = fixCode + "-" + pId + "_play";
			key = "splashImage/" + code + ".jpg";
		}
		Intent i = new Intent(getActivity(), RemoveActivity.class);
		i.putExtra("key", key);
		startActivity(i);
	}
	
	/**
	 * Runs on the worker thread that RemoveSplashScreen starts. Both boxes must hold integers. It
	 * downloads the image at url and pushes it through the same sizes as a picked image: small,
	 * large, original, and finally a 600x339 copy with the 80x80 play icon centred. A failed
	 * download is only printed.
	 */
	private void setDefaultImageToS3(String url){
		
		widthf = width_edit.getText().toString();
		heightf = height_edit.getText().toString();
		
		heightI = Integer.parseInt(heightf);
			widthI = Integer.parseInt(widthf);	
				widthvid = Integer.toString(widthI);
		
	        try {
	            URLConnection connection = new URL(url).openConnection();
	            InputStream inputStream = connection.getInputStream();
	            
	            Bitmap  bitmap = BitmapFactory.decodeStream(inputStream);
				
				int width = bitmap.getWidth();
		        int height = bitmap.getHeight();
				
				//Create 3 new images from original bitmap
				
				resizeSmallImage(width, height,bitmap);
				resizeLargeImage(width, height, bitmap);
				resizeOriginal(widthI, heightI,bitmap);
				
				//Resize play icon
				Bitmap playbmp=BitmapFactory.decodeResource(getResources(), R.drawable.newplay_128);
				Bitmap liveplaybmp= Bitmap.createScaledBitmap(playbmp, 80, 80, false);
				ByteArrayOutputStream byteArrayOutputStreami = new ByteArrayOutputStream();
				liveplaybmp.compress(Bitmap.CompressFormat.JPEG, 40, byteArrayOutputStreami);
				
				//Convert original image to 600 X 339 so we can put small play button icon on it
				
				Bitmap bitmap600 = Bitmap.createScaledBitmap(bitmap,600,339,false);
		        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				bitmap600.compress(Bitmap.CompressFormat.JPEG, 40, byteArrayOutputStream);
				
				Bitmap bitmapFinal=overlayBitmapToCenter(bitmap600, liveplaybmp);
				resizePlayIcon(this.width, this.height,bitmapFinal);
				
	        } catch (IOException e) {
	        	System.out.println(e);
	        }
	}
	
	/**
	 * Returns the public Pictures/Splashimages directory, creating it if needed, or null if that
	 * fails; this is the same directory onActivityResult gives SiliCompressor.
	 */
	private File removeMediaFile()
	{
		File mediaStorageDir = new File(Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
				+  "/Splashimages");
		// Create the storage directory if it does not exist

		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {

				return null;
			}
		}
		return mediaStorageDir;
	}
	
	/**
	 * Acts only on the image picker with RESULT_OK. Both boxes must hold integers. The picked Uri
	 * is saved as Image_Uri in the ImageUriData preferences, its file path is resolved, and the
	 * file is compressed into Pictures/Splashimages; ImageCompressionAsyncTask continues from
	 * there.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == IMAGE_ACTIVITY_REQUEST_CODE  && resultCode==Activity.RESULT_OK) {
			widthf = width_edit.getText().toString();
			heightf = height_edit.getText().toString();
			heightI = Integer.parseInt(heightf);
			widthI = Integer.parseInt(widthf);
			widthvid = Integer.toString(widthI);
            uri= data.getData();
            System.out.println("uri=="+uri);
            
                 sharedPreffinalUri=uri.toString();
            System.out.println("SharedPref="+sharedPreffinalUri);
                 SharedPreferences videoTab = getActivity().getSharedPreferences("ImageUriData", Context.MODE_PRIVATE);
			
			 SharedPreferences.Editor editor = videoTab.edit();
			 
				editor.putString("Image_Uri", sharedPreffinalUri);
				editor.commit();
                 
				try {
		            path = getPath(uri);
		            new ImageCompressionAsyncTask(getActivity()).execute(path,
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Splashimages");
		        } catch (URISyntaxException e) {
		            e.printStackTrace();
		        }
        }
	}

	@SuppressLint("NewApi")
	private String getPath(Uri uri) throws URISyntaxException {
        final boolean needToCheckUri = Build.VERSION.SDK_INT >= 19;
        String selection = null;
        String[] selectionArgs = null;
        // Document uris exist from KITKAT (Android 4.4) on and need to be resolved first
        if (needToCheckUri && DocumentsContract.isDocumentUri(getActivity(), uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                // split[1] must exist, so the document id must contain a colon.
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection = "_id=?";
                selectionArgs = new String[]{
                        split[1]
                };
            }
        }
        // Content Uris are queried for the DATA column; file Uris give their path. Any other
        // scheme, an empty result or any exception during the query gives null.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {
                    MediaStore.Images.Media.DATA
            };
            Cursor cursor = null;
            try {
                cursor = getActivity().getContentResolver()
                        .query(uri, projection, selection, selectionArgs, null);
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }
	
	/**
	 * These match the authorities of the three system document providers that getPath knows how to
	 * map.
	 */
	public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

	// Recomputes the height from the entered width and the video's aspect ratio
	TextWatcher watch = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			// Runs only on non-empty text, once checksetting has supplied a ratio containing ":".
			// Height = round(width / ratioW * ratioH) in float; for example width 640 with 16:9
			// gives 640 / 16 * 9 = 360, and 500 with 4:3 gives 375. The width text and both ratio
			// parts must be integers.
			if (s.length() > 0 && ratio.contains(":")) {

				widthf = width_edit.getText().toString();
				heightf = height_edit.getText().toString();
				
				String[] parts = ratio.split(":"); 
				
				String widthPart = parts[0]; 
				String heightPart = parts[1]; 
				
				wid = Integer.parseInt(widthf);
				int ratioWidth = Integer.parseInt(widthPart);
				int ratioHeight = Integer.parseInt(heightPart);
				int finalValue = Math.round((float) wid / ratioWidth * ratioHeight);
				
				ratiof = Integer.toString(finalValue);
				
				// Writing the height box does not fire this watcher again, because it is
				// registered only on the width box.
				height_edit.setText(ratiof);
				
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	};

}
