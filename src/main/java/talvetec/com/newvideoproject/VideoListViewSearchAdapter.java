/*
 * Binds search results, a list of string maps keyed by VideoFragment's constants, to rows that
 * show a video's title, its creation date and a thumbnail looked up in the local SQLite tables,
 * and wires four tap targets on each row. The thumbnail plays the video from S3. The campaign icon
 * and the preview dialog's template button open web-view activities. The settings icon and the
 * preview dialog's video-only button read the local profile ids for the video's code, ask the
 * server for the video's status and a list of ids, delete the local profiles named in that list
 * and then open a profile chooser. Handlers hand data to the helpers through fields (resultp,
 * profileVcode, v_id1, v_title1, flow, the id lists), so each helper reads whatever the last click
 * or bind stored there. The getProfileId task creates a profile on the server, runs the SQL text
 * the server returns against the local database, and deletes that local row again when the
 * follow-up answer is not accepted.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.services.s3.AmazonS3;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.net.ProtocolException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListViewSearchAdapter extends BaseAdapter {
	
	ArrayList<String> selectedMem;
	/**
	 * Obtained from NiftyDialogBuilder.getInstance in getView on each bind; the server-response
	 * handlers and checksetting reuse it for their "Delete Video" and error popups.
	 */
	NiftyDialogBuilder materialDesignAnimatedDialog;
	
    Context context;
    ArrayList<HashMap<String, String>> data;
    /**
     * Holds the map of whichever row was bound or clicked most recently; getView and every click
     * handler overwrite it, so never rely on it between calls.
     */
    HashMap<String, String> resultp = new HashMap<String, String>();
    LayoutInflater inflater;
  
   
    ImageView imgVideoCreateCampagin;
    
    /**
     * Written in getView for each bound row, so after scrolling these hold the values of the last
     * row bound rather than of the row being clicked; login_id is the same for every row because
     * it comes from shared preferences.
     */
    String id="",vcode="",url="",login_id="";
    ProgressDialog pDialog;
    
    ImageView imgVideoSetting;
    ImageView imgVideoPreview;
    
    /**
     * Static, so one chooser dialog reference is shared by every instance of this adapter; each
     * dialog method replaces it with a new Dialog before showing it.
     */
    static Dialog setingAlert;
    /**
     * These start out as the map key names used by the chooser rows, but v_id1 and v_title1 are
     * overwritten with a real video id and title on each settings or preview click, and flow is
     * set to "setting"; being static, those values are visible to every adapter instance.
     */
    static String template_path1="template_path",pid="id",code="vcode",ptitle="prof_title",check_profile_flow="check_profile_flow",MassEmailCampId1="MassEmailCampId";
    static String MassCampaign1="MassCampaign",v_id1="v_id",v_title1="v_title",flow="",ipadFlag1="ipadFlag";
   
    ArrayList<String> msgSendCount;
    String queryProfileId,queryipadFlag;
    /**
     * App side holds the tblProfiles ids for profileVcode, server side holds the strings from the
     * response's "N" array, and the intersection collects the ids found in both, which are deleted
     * locally.
     */
    ArrayList arraylistProfileIdAppSide,arraylistProfileIdServerSide,arraylistIntersection;
    String profileVcode;
    String profileName="";
    
    SQLiteDatabase db;
    UprofdbHelper dbHelper;
    /**
     * Shown right after a profile-id request is queued and dismissed by both the success and the
     * error listener.
     */
    ProgressDialog dialogVolleyForProfileId;
    RequestQueue queueForProfileId;
    /**
     * Ends in "loginid=", so the requests append the login id and then "&vcode=" with the video
     * code.
     */
    String urlVolleyForProfileId="http://www.app.videoapp.example/active_vprofile_mobile.php?loginid=";
    String VideoID="";
    static Dialog previewTypeAlert;
    private AmazonS3 s3;
    String campId;
    ImageView videoThumbnail;
    /**
     * Written by the AsyncTasks' doInBackground or onPostExecute and read later in onPostExecute;
     * they keep the previous task's value until overwritten.
     */
    String response1,response2;
    /**
     * Refreshed from the row map on each bind, so they describe the last row bound.
     */
    String titleStr,videoNameStr,splashImageUrl,splashImgLogoPathUrl,splashTempPathUrl;
    
    /**
     * Keeps the caller's list itself, not a copy, so getCount follows later changes to it once the
     * adapter is notified.
     */
    public VideoListViewSearchAdapter(Context context,
            ArrayList<HashMap<String, String>> arraylist) {
        this.context = context;
        data = arraylist;
               
    }
    
	@Override
	public int getCount() {
		return data.size();
		
	}
	/**
	 * Returns the position boxed as an Integer, not the row map; callers that need the map must
	 * read data themselves.
	 */
	@Override
	public Object getItem(int arg0) {		
		return arg0;
	}
	
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	/**
	 * Inflates a new view on every call, ignoring the recycled view, and looks up the thumbnail in
	 * SQLite on the UI thread. The click listeners capture position and re-read data at click
	 * time, which keeps them tied to their own row even though the shared fields change.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resultp = data.get(position);	
		view = inflater.inflate(R.layout.list_view_adapter_for_video_search, parent,false); 
		
		// Replaces the process-wide default uncaught-exception handler with a new
		// CustomizedExceptionHandler each time a row is bound.
		Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());
		
		TextView title = (TextView) view.findViewById(R.id.videoName);
		TextView date = (TextView) view.findViewById(R.id.videoDateTime);
		videoThumbnail = (ImageView) view.findViewById(R.id.videoThumbnail);
		
        materialDesignAnimatedDialog = NiftyDialogBuilder.getInstance(context);		
		
		imgVideoSetting = (ImageView) view.findViewById(R.id.videoSetting);
		imgVideoCreateCampagin = (ImageView) view.findViewById(R.id.videoCampaign);
		imgVideoPreview = (ImageView)view.findViewById(R.id.videoPreview);
		
		// Reads "userId" from the "MyUserId" preferences; when the key is absent the value is null
		// and the string concatenations below write the text "null".
		SharedPreferences sharedPreferences = context.getSharedPreferences("MyUserId", Context.MODE_PRIVATE);
		login_id = sharedPreferences.getString("userId", null);		  		
		
		id = resultp.get(VideoFragment.vid);
		
		String videoThumb = "";
		// The loop keeps the code and thumbnail of the last matching row. With no matching row,
		// videoThumb stays empty, so the splash branch runs, and vcode keeps the value left by the
		// previously bound row.
		String sql = "SELECT code,thumb_url FROM tblVideos WHERE id = '" + id + "' ";
		
		UprofdbHelper dbHelper = new UprofdbHelper(context);
		SQLiteDatabase sqdb = dbHelper.getReadableDatabase();
		Cursor c = sqdb.rawQuery(sql, null);
		
		// The queue is created once per adapter, on the first bind, and is later shared by both
		// profile-id requests.
		if (queueForProfileId == null) {
			queueForProfileId = Volley.newRequestQueue(context);
		}
		
		if (c.moveToFirst()) {
			do {						
				vcode = c.getString(0);
				videoThumb = c.getString(1);
			} while (c.moveToNext());
		}
		c.close();
		sqdb.close();
		
		// An empty or "0" thumbnail means no play image exists, so the splash image path stored
		// for the same code is used instead, falling back to the bundled default drawable.
		if(videoThumb.trim().length()==0 || videoThumb.equalsIgnoreCase("0"))
		{
			String downloadImageUrl="";
			String splashQuery = "SELECT splashImgPath FROM tblVideos WHERE code='"+ vcode+ "'";
			
			try{
				UprofdbHelper splashHelper = new UprofdbHelper(context);
				SQLiteDatabase splashDb = splashHelper.getReadableDatabase();
				Cursor cur = splashDb.rawQuery(splashQuery, null);
				
				if (cur.moveToFirst()) {				
					do {
						
						// Like the first query, this keeps only the last row's path; a null column
						// value also leads to the default drawable below.
						downloadImageUrl = cur.getString(cur.getColumnIndex("splashImgPath"));						
						
					} while (cur.moveToNext());
					
				}
				// The helper is closed before the cursor; any exception in this block is only
				// logged, and downloadImageUrl then stays empty.
				splashHelper.close();
				cur.close();
			}catch(Exception e)
			{
				Log.d("Exception......",e.toString());
			}
			
			//Use the stored splash image if there is one, otherwise the default
			if(downloadImageUrl == null || downloadImageUrl.equalsIgnoreCase(""))
			{
				videoThumbnail.setImageResource(R.drawable.splash_default);
			}
			else
			{
				// NO_CACHE makes Picasso neither read nor store this image in its memory cache, so
				// it is fetched again on each bind.
				Picasso.with(context)
				.load(downloadImageUrl)
				.memoryPolicy(MemoryPolicy.NO_CACHE )
				.into(videoThumbnail);
			}
		}
		else	
		{		
			// The bucket name ends with the login id and the object key is
			// splashImage/<vcode>_play.jpg; for login id 42 and code ab12, the key is
			// splashImage/ab12_play.jpg in the bucket ending in -42.
			String displayUrl = "https://s3.amazonaws.com/videoapp-"
			+ login_id
			+ "/splashImage/"
			+ vcode
			+ "_play.jpg?";
			
			Picasso.with(context)
				.load(displayUrl)
				.memoryPolicy(MemoryPolicy.NO_CACHE )
				.into(videoThumbnail);
		}
		
		// Settings flow: the row's code, id and title are copied into the shared fields before the
		// helpers run, because they read them. The local id list must be built before the request,
		// since the response handler intersects against it.
		imgVideoSetting.setOnClickListener(new View.OnClickListener(){
			
		@Override
		public void onClick(View v) {	
			
			if (isOnline(context)) 
			{
				flow = "setting";
				
				resultp = data.get(position);
				profileVcode = resultp.get(VideoFragment.code);
				v_id1=resultp.get(VideoFragment.vid);
				v_title1=resultp.get(VideoFragment.title);
				
				  // This second connectivity test repeats the outer one, so the offline chooser in
				  // the else branch runs only if the connection drops between the two checks.
				  if (isOnline(context)) 
				  {
					  	getArrayListprofileIdAppSide();
					  	System.out.println("ArraylistProfileIdAppSide:-"+arraylistProfileIdAppSide);
						getVolleyResponseForProfileId();
					 						
				  }	
				  else
				  {							  
					  selectProfileDialog();
				  }
			}

			else
			{				
				Toast.makeText(context, "Please connect to Internet. ", Toast.LENGTH_LONG).show();
				   return;
			}
				
				
			}
		});
		
		// Looks up the stored relative url for this row's id, prefixes it with the login id's S3
		// bucket and opens it with any installed video player.
		videoThumbnail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resultp = data.get(position);
				String videoUrl="";
				String query="SELECT url  FROM tblVideos WHERE id = '"+ resultp.get(VideoFragment.vid) + "'";
				SQLiteDatabase videoDb=new UprofdbHelper(context).getReadableDatabase();
				Cursor c=videoDb.rawQuery(query,null);
				// Read errors are swallowed; if no row matches, videoUrl stays empty and the
				// intent is sent with an empty Uri.
				try{
					if (c.moveToFirst()) {
						do {						
							String urlString=c.getString(c.getColumnIndex("url"));
							System.out.println("TextAdd="+urlString);								
							videoUrl="https://s3.amazonaws.com/videoapp-"+login_id+"/"+urlString;
							System.out.println("PAth from Adapter="+videoUrl);
						} while (c.moveToNext());
					}
					} catch (Exception e) {
					}	
				c.close();
				videoDb.close();
				// When offline, the tap does nothing and shows no message.
				if(isOnline(context))
				{
				Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(videoUrl));
				// setDataAndType replaces the data passed to the constructor and adds the
				// video/mp4 type so that players register as handlers; the cast requires the
				// adapter to have been built with an Activity context.
				intent.setDataAndType(Uri.parse(videoUrl), "video/mp4");
				((Activity) context).startActivity(intent);
				}
			}
		});
		
		
		// Passes the row's id, code and the login id as the "VideoId", "Vcode" and "loginID"
		// extras to the campaign web view.
		imgVideoCreateCampagin.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				
			    resultp = data.get(position);
			    profileVcode = resultp.get(VideoFragment.code);
			    VideoID = resultp.get(VideoFragment.vid);
			    if (isOnline(context)) 
				{
					Intent i = new Intent(context,CreateNewCampWebViewActivity.class);				
					i.putExtra("VideoId", VideoID);
					i.putExtra("Vcode", profileVcode);
					i.putExtra("loginID", login_id);
					((Activity) context).startActivity(i);
				}
				
				else
				{				
					Toast.makeText(context, "Please connect to Internet. ", Toast.LENGTH_LONG).show();
				   return;
				}
			    
			    
			}
		});
		
		imgVideoPreview.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				
				selectPreviewTypeDialog(position);
				
			}
		});
				
		
		// resultp still holds this row's map at this point only because the listeners above have
		// not run yet; a click can later overwrite it.
		title.setText(resultp.get(VideoFragment.title));		
		String createdDate = resultp.get(VideoFragment.CreatedDate);	
		
		titleStr = resultp.get(VideoFragment.title);		
		videoNameStr = resultp.get(VideoFragment.Video_name);
		
		splashImageUrl= resultp.get(VideoFragment.splashImgPath);
		splashImgLogoPathUrl = resultp.get(VideoFragment.splashImgLogoPath);
		splashTempPathUrl=resultp.get(VideoFragment.splashTempPath);
		
		// "-Not Provided-" leaves the date view as inflated, an empty string shows "Date", and a
		// value in yyyy-MM-dd HH:mm:ss form is shown as abbreviated month, two-digit day and
		// four-digit year. Text that fails to parse leaves d null, and the raw string is shown as
		// is.
		if (!createdDate.equalsIgnoreCase("-Not Provided-")) {
			String date1 = "";
			if (createdDate.trim().length() != 0) {
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date d = null;
				try {
					d = formatter.parse(createdDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				formatter = new SimpleDateFormat("MMM dd, yyyy");
				date1 = d == null ? createdDate : formatter.format(d);
			} else
			{
				date1 = "Date";
			}
			date.setText(date1);
		}
		return view;
	}
	
	/**
	 * Offers two preview kinds for the row at position. The video-only button repeats the settings
	 * flow but ends in the preview profile chooser; the template button opens the campaign
	 * template web view. Neither button closes this dialog, only the cross does.
	 */
	private void selectPreviewTypeDialog(final int position) {
		
		previewTypeAlert = new Dialog(context,R.style.profile_alert);
		previewTypeAlert.setContentView(R.layout.preview_type_layout);
		
		Button BtnOnlyVideo = (Button) previewTypeAlert.findViewById(R.id.BtnOnlyVideo);
		Button BtnVideoEmailTemplate = (Button) previewTypeAlert.findViewById(R.id.BtnVideoEmailTemplate);
		ImageView cross_button = (ImageView) previewTypeAlert.findViewById(R.id.cross_button);
		
		cross_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				previewTypeAlert.dismiss();
			}
		});
		
		BtnOnlyVideo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (isOnline(context)) 
				{
					flow = "setting";					
					resultp = data.get(position);
					profileVcode = resultp.get(VideoFragment.code);
					v_id1=resultp.get(VideoFragment.vid);
					v_title1=resultp.get(VideoFragment.title);
					
					  // Same repeated connectivity test as in the settings handler; the offline
					  // chooser runs only if the connection drops between the two checks.
					  if (isOnline(context)) 
					  {
						  	getArrayListprofileIdAppSide();
						  	System.out.println("ArraylistProfileIdAppSide:-"+arraylistProfileIdAppSide);
							getVolleyResponseForProfileId_Preview();
							
							 						
					  }	
					  else
					  {							  
						  selectProfileDialogForPreview();
					  }
				}

				else
				{				
					Toast.makeText(context, "Please connect to Internet. ", Toast.LENGTH_LONG).show();
					   return;
				}
			}
		});
		
		BtnVideoEmailTemplate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resultp = data.get(position);
				profileVcode = resultp.get(VideoFragment.code);
				VideoID = resultp.get(VideoFragment.vid);
				if (isOnline(context)) 
				{
					Intent i = new Intent(context,CampaignTemplatePreviewWebView.class);				
					i.putExtra("VideoId", VideoID);
					i.putExtra("Vcode", profileVcode);
					i.putExtra("loginID", login_id);
					((Activity) context).startActivity(i);
				}
				
				else
				{				
					Toast.makeText(context, "Please connect to Internet. ", Toast.LENGTH_LONG).show();
				   return;
				}
			}
		});
		
		previewTypeAlert.show();
	}
	
	/**
	 * Lists the active (Flag 'Y') mass-email campaigns of video v_id1, newest campaign id first.
	 * v_id1 is inserted unquoted, so the query expects a numeric id. Each map copies the current
	 * shared code, id, title and flow so that campaignListAdapter_Preview can read them per row.
	 */
	private void selectCampaignDialogForPreview() {
		
		setingAlert = new Dialog(context,R.style.profile_alert);
		setingAlert.setContentView(R.layout.campaign_preview_layout);
	
		ListView profileName=(ListView) setingAlert.findViewById(R.id.profileName);
		ImageView cross_button = (ImageView) setingAlert.findViewById(R.id.cross_button);
		
		cross_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setingAlert.dismiss();
			}
		});
		
		ArrayList<HashMap<String, String>> dataCampList =  new ArrayList<HashMap<String, String>>();
		
		String query = "SELECT MassEmailCampId,ipadFlag,template_path,MassCampaign from tblMassEmailVideoCampaign where Flag='Y' and videoId="+v_id1+" order by MassEmailCampId desc";
		UprofdbHelper dbHelper = new UprofdbHelper(context);
		SQLiteDatabase db =dbHelper.getReadableDatabase();
				
		Cursor c=db.rawQuery(query, null);

		if (c.moveToFirst()) { 
			do {
				HashMap<String, String> map1 = new HashMap<String, String>();
				map1.put("template_path", c.getString(2));
				map1.put("MassEmailCampId",c.getString(0));
				map1.put("MassCampaign",c.getString(3));
				map1.put("vcode",profileVcode);
				map1.put("v_id",v_id1);
				map1.put("v_title",v_title1);
				map1.put("check_profile_flow", flow);
				dataCampList.add(map1);
				
			} while (c.moveToNext());
		}
		dbHelper.close();
		db.close();
		
		// The dialog is shown only when at least one campaign exists; otherwise a plain alert
		// reports that there are none, and its OK button just closes it.
		if(dataCampList.size()!=0){
			setingAlert.show();
			profileName.setAdapter(new campaignListAdapter_Preview(context, dataCampList));
			
		}else {
			setingAlert.dismiss();
			profileName.setVisibility(View.GONE);
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setTitle("No Campaigns are created for this video.").setPositiveButton("OK",new DialogInterface.OnClickListener() { 
		        
				@Override 
		        public void onClick(DialogInterface dialog, int which) {
				}
			});
		alert.show();
		}
	}

	/**
	 * Builds the profile list for profileVcode with a synthetic "Default" entry (id "0") first;
	 * two stored profiles A and B give three rows: Default, A, B. The dialog is also stored in
	 * VideoListViewAdapter's static field.
	 */
	private void selectProfileDialogForPreview() {
		
		setingAlert = new Dialog(context,R.style.profile_alert);
		setingAlert.setContentView(R.layout.profile_preview_layout);
		VideoListViewAdapter.setingAlert = setingAlert;
		ListView profileName=(ListView) setingAlert.findViewById(R.id.profileName);
		ArrayList<HashMap<String, String>> data =  new ArrayList<HashMap<String, String>>();
		ImageView cross_button = (ImageView) setingAlert.findViewById(R.id.cross_button_videoPreview);
		cross_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setingAlert.dismiss();
			}
		});
		
		
		String query = "";
        query = "select id,title from tblProfiles where code='"+profileVcode+"'";
        UprofdbHelper dbHelper = new UprofdbHelper(context);
		SQLiteDatabase db =dbHelper.getReadableDatabase();
		
		int i=0;
		Cursor c=db.rawQuery(query, null);
		Log.d("Cursor Data...", String.valueOf(c.getCount()));
		// When rows exist, the i==0 test inserts Default once before the first real profile; the
		// else branch covers a code with no profiles, giving a list with Default alone.
		if(c.getCount()!=0){
			if (c.moveToFirst()) { 
				do {
					// The "Default" profile always comes first
					if(i==0)
					{
						HashMap<String, String> map1 = new HashMap<String, String>();
						map1.put("prof_title", "Default");
						map1.put("id","0");
						map1.put("vcode",profileVcode);
						map1.put("v_id",v_id1);
						map1.put("v_title",v_title1);
						
						
						map1.put("check_profile_flow", flow);
						data.add(map1);
						
						
					
					}
					
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("prof_title", c.getString(1));
					map.put("id",c.getString(0));
					
					map.put("vcode",profileVcode);
					map.put("v_id",v_id1);
					map.put("v_title",v_title1);
					
					
					map.put("check_profile_flow", flow);
					data.add(map);
					i++;
					
				}while (c.moveToNext());
			}
		} else{
			HashMap<String, String> map1 = new HashMap<String, String>();
			map1.put("prof_title", "Default");
			map1.put("id","0");
			
			map1.put("vcode",profileVcode);
			map1.put("v_id",v_id1);
			map1.put("v_title",v_title1);
			
			
			map1.put("check_profile_flow", flow);
			data.add(map1);
		}
		profileName.setAdapter(new profileListAdapter_Preview(context, data));
		dbHelper.close();
		db.close();
		
		setingAlert.show();
		
	}

	/**
	 * Returns true as soon as any network reports CONNECTED; a missing ConnectivityManager or
	 * network array gives false.
	 */
	public boolean isOnline(Context pContext) {
	    ConnectivityManager cm =
	        (ConnectivityManager)pContext.getSystemService(Context.CONNECTIVITY_SERVICE);

	    if (cm != null) {
		    NetworkInfo[] netInfo = cm.getAllNetworkInfo(); 
		    if (netInfo != null)
		    	for (int i = 0; i < netInfo.length; i++) {
			Log.i("Class",netInfo[i].getState().toString());
			if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
			}
						
	    }
	    
	    
	    
	    return false;
	}
	
	/**
	 * Asks the server for the video's status and profile ids, using the shared login id and
	 * profileVcode. The listeners run on the main thread after this method returns, so the
	 * progress dialog created below always exists by the time they dismiss it.
	 */
	private void getVolleyResponseForProfileId_Preview() {
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				urlVolleyForProfileId+login_id+"&vcode="+profileVcode,
				new JSONObject(), 
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						
						try {
							// A missing "Status" or "N" key throws JSONException; it is printed
							// and the progress dialog is still dismissed after the try block.
							JSONArray array1 = response.getJSONArray("Status");
							String str1="";
							if (array1 != null) {

								// Only the last element survives: ["Active","Inactive"] gives
								// "Inactive". An empty array leaves "", which takes the profile
								// branch.
								for (int i = 0; i < array1.length(); i++) {
									str1 = array1.getString(i);
								}

							}
							System.out.println(" Response For Status:-"+str1.toString());
							
							if(str1.toString().equalsIgnoreCase("Inactive"))
							{
								  // An "Inactive" status (any case) offers a single OK button that
								  // deletes the local tblVideos rows for this code and returns to
								  // MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
								  materialDesignAnimatedDialog
									.setButton1Click(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											
											UprofdbHelper dbHelper = new UprofdbHelper(context);
											SQLiteDatabase db =dbHelper.getWritableDatabase();
											String query = "DELETE FROM tblVideos WHERE code ='"+ profileVcode + "'";						
											db.execSQL(query);	
											db.close();
																					
									        Intent i = new Intent(context, MainActivity.class);
											i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
											((Activity)context).startActivity(i);
										  										
											materialDesignAnimatedDialog.cancel();

										}
									  
									  }) 
										.withTitle("Delete Video")
										.withTitleColor("#ffffff")
										.withMessage("This Video is deleted from the server.")
										.withMessageColor("#000000")
										.withDialogColor("#827f7f")
										.withButton1Text("OK")
										.withDividerColor("#000000")
										.withDuration(500)
										.isCancelableOnTouchOutside(false)
										.withEffect(Effectstype.Fall)
										.show();
							}else{
							
							JSONArray array = response.getJSONArray("N");
							System.out.println("Response:-"+array);
							
							arraylistProfileIdServerSide=new ArrayList();
							if (array != null) {

								for (int i = 0; i < array.length(); i++) {
									arraylistProfileIdServerSide.add(array.getString(i));
								}

							}
							System.out.println("ArraylistProfileIdServerSide:-"+arraylistProfileIdServerSide);
							
							//-------Checking for intersectioned array-----------
							System.out.println("1:-"+ arraylistProfileIdAppSide);
							System.out.println("2:-"+ arraylistProfileIdServerSide);
															
							arraylistIntersection = new ArrayList();
							
							// Ids are compared as strings with equals: with local ids [5, 7, 9]
							// and server list [7], profile 7 is deleted and the intersection is
							// [7]. The chooser is then built from the remaining rows.
							for (Object r1 : arraylistProfileIdAppSide) {
								  if(arraylistProfileIdServerSide.contains(r1)) {
								    arraylistIntersection.add(r1);
									UprofdbHelper dbHelper = new UprofdbHelper(context);
									SQLiteDatabase db = dbHelper.getReadableDatabase();
									db.delete("tblProfiles", "id" + "='" + r1+ "'", null);	
									dbHelper.close();
									db.close();
								  }
							}
							
							System.out.println("Resulted Array:-"+ arraylistIntersection);
							
							
								//---End of checking-----------------------------
								
							selectProfileDialogForPreview();
						}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						dialogVolleyForProfileId.dismiss();
						
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						
						Toast.makeText(context,"Poor Internet Connection.", Toast.LENGTH_SHORT).show();
						dialogVolleyForProfileId.dismiss();
					}
				});
		
		// The first timeout is 500000 ms, with Volley's default retry count and backoff
		// multiplier.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
				500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		
		queueForProfileId.add(jsonObjectRequest);
		
		// Cancelable by the back key; the key listener below swallows only the first press of the
		// search key.
		dialogVolleyForProfileId = ProgressDialog.show(context, "Updating Profile(s)...", "Please wait...",true);
		
		dialogVolleyForProfileId.setCancelable(true);
		dialogVolleyForProfileId.setOnKeyListener(new Dialog.OnKeyListener() {
	        @Override
	        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
	            if (keyCode ==  KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
	                // Don't propagate event anywhere, p.s. do nothing.
	                return true;
	            } else
	                return false;
	        }
	    });
		
	}
	
	
	

	
	/**
	 * Same request and pruning as the preview variant, but it ends in the settings chooser, which
	 * allows adding a profile.
	 */
	private void getVolleyResponseForProfileId() {
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				urlVolleyForProfileId+login_id+"&vcode="+profileVcode,
				new JSONObject(), 
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						
						try {
							// Keeps the last element of "Status"; "Inactive" in any case leads to
							// the delete-video popup, and anything else, including an empty array,
							// leads to pruning and the chooser.
							JSONArray array = response.getJSONArray("Status");
							String str="";
							if (array != null) {

								for (int i = 0; i < array.length(); i++) {
									str = array.getString(i);
								}

							}
							System.out.println("Response For Status:-"+str.toString());
							
							if(str.toString().equalsIgnoreCase("Inactive"))
							{
								  materialDesignAnimatedDialog
									.setButton1Click(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											
											UprofdbHelper dbHelper = new UprofdbHelper(context);
											SQLiteDatabase db =dbHelper.getWritableDatabase();
											String query = "DELETE FROM tblVideos WHERE code ='"+ profileVcode + "'";	
											
											db.execSQL(query);	
											db.close();
									        Intent i = new Intent(context, MainActivity.class);
											i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
											((Activity)context).startActivity(i);
										  										
											materialDesignAnimatedDialog.cancel();

										}
									  
									  }) 
										.withTitle("Delete Video")
										.withTitleColor("#ffffff")
										.withMessage("This Video is deleted from the server.")
										.withMessageColor("#000000")
										.withDialogColor("#827f7f")
										.withButton1Text("OK")
										.withDividerColor("#000000")
										.withDuration(500)
										.isCancelableOnTouchOutside(false)
										.withEffect(Effectstype.Fall)
										.show();
							}else{
							
							JSONArray array1 = response.getJSONArray("N");
							System.out.println(" Response:-"+array1);
							
							arraylistProfileIdServerSide=new ArrayList();
							if (array1 != null) {

								for (int i = 0; i < array1.length(); i++) {
									arraylistProfileIdServerSide.add(array1.getString(i));
								}

							}
							System.out.println("ArraylistProfileIdServerSide:-"+arraylistProfileIdServerSide);
							
							//-------Checking for intersectioned array-----------
							System.out.println("1:-"+ arraylistProfileIdAppSide);
							System.out.println("2:-"+ arraylistProfileIdServerSide);
															
							arraylistIntersection = new ArrayList();
							
							// Each local id that also appears in the server's "N" list is removed
							// from tblProfiles before selectProfileDialog rebuilds its list from
							// that table.
							for (Object r : arraylistProfileIdAppSide) {
								  if(arraylistProfileIdServerSide.contains(r)) {
								    arraylistIntersection.add(r);
									UprofdbHelper dbHelper = new UprofdbHelper(context);
									SQLiteDatabase db = dbHelper.getReadableDatabase();
									db.delete("tblProfiles", "id" + "='" + r+ "'", null);	
									dbHelper.close();
									db.close();
								  }
							}
							
							System.out.println("Resulted Array:-"+ arraylistIntersection);
							
							
								//---End of checking-----------------------------
								
						       selectProfileDialog();
						}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						dialogVolleyForProfileId.dismiss();
						
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						
						Toast.makeText(context,"Poor Internet Connection.", Toast.LENGTH_SHORT).show();
						dialogVolleyForProfileId.dismiss();
					}
				});
		
		// Same 500000 ms first timeout and default retries as the preview request.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
				500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		
		queueForProfileId.add(jsonObjectRequest);
		
		dialogVolleyForProfileId = ProgressDialog.show(context, "Updating Profile(s)...", "Please wait...",true);
		
		dialogVolleyForProfileId.setCancelable(true);
		dialogVolleyForProfileId.setOnKeyListener(new Dialog.OnKeyListener() {
	        @Override
	        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
	            if (keyCode ==  KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
	                // Don't propagate event anywhere, p.s. do nothing.
	                return true;
	            } else
	                return false;
	        }
	    });
		
	}	
	
	/**
	 * Returns the ipadFlag of the last tblProfiles row with this id, or "" when there is no row or
	 * the query throws.
	 */
	private String getIpadFlag(Object x) {
		String output="";
		queryipadFlag = "SELECT ipadFlag FROM tblProfiles WHERE id='" + x + "'";
		try{
			UprofdbHelper dbHelper = new UprofdbHelper(context);
			SQLiteDatabase db =dbHelper.getReadableDatabase();
			Cursor cur = db.rawQuery(queryipadFlag, null);
			if (cur.moveToFirst()) {				
				do {
						
					output = cur.getString(cur.getColumnIndex("ipadFlag"));						
				
				} while (cur.moveToNext());					
			}
			dbHelper.close();
			cur.close();
			
		}catch(Exception e)
		{
			Log.d("Exception......",e.toString());
		}
		
		return output;

	}
	
	/**
	 * Replaces the id list on each call, so ids from an earlier video never linger; if the query
	 * throws, the list keeps whatever ids were read before the failure.
	 */
	private void getArrayListprofileIdAppSide() {
		
		queryProfileId = "select id from tblProfiles where code='"+profileVcode+"'";				
		try{
			arraylistProfileIdAppSide=new ArrayList();
			UprofdbHelper dbHelper = new UprofdbHelper(context);
			SQLiteDatabase db =dbHelper.getReadableDatabase();
			Cursor cur = db.rawQuery(queryProfileId, null);
			if (cur.moveToFirst()) {				
				do {
						
					arraylistProfileIdAppSide.add(cur.getString(0));
					
				} while (cur.moveToNext());				
			}
			dbHelper.close();
			cur.close();			
			
		}catch(Exception e)
		{
			Log.d("Exception......",e.toString());
		}	
	
	}
	
	/**
	 * Shows the profile chooser for profileVcode with Default first, using
	 * profileListAdapterSearch, plus buttons to add a profile or cancel. getProfileId calls it
	 * again after a successful creation, to show the new profile.
	 */
	public void selectProfileDialog(){
		setingAlert = new Dialog(context,R.style.profile_alert);
		setingAlert.setContentView(R.layout.profile_layout);
		ListView profileName=(ListView) setingAlert.findViewById(R.id.profileName);
		Button newProfile=(Button) setingAlert.findViewById(R.id.newProfile);
		Button selectProfile=(Button) setingAlert.findViewById(R.id.selectProfile);
		Button cancelProfile=(Button) setingAlert.findViewById(R.id.cancelProfile);
		ArrayList<HashMap<String, String>> data =  new ArrayList<HashMap<String, String>>();
		
		String query = "";
        query = "select id,title from tblProfiles where code='"+profileVcode+"'";
        UprofdbHelper dbHelper = new UprofdbHelper(context);
		SQLiteDatabase db =dbHelper.getReadableDatabase();
		
		int i=0;
		Cursor c=db.rawQuery(query, null);
		Log.d("Cursor Data...", String.valueOf(c.getCount()));
		if(c.getCount()!=0){
			if (c.moveToFirst()) { 
				do {
					// The "Default" profile always comes first
					if(i==0)
					{
						HashMap<String, String> map1 = new HashMap<String, String>();
						map1.put("prof_title", "Default");
						map1.put("id","0");
						map1.put("vcode",profileVcode);
						map1.put("v_id",v_id1);
						map1.put("v_title",v_title1);
						
						
						map1.put("check_profile_flow", flow);
						data.add(map1);
						
					
					}
					
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("prof_title", c.getString(1));
					map.put("id",c.getString(0));
					
					map.put("vcode",profileVcode);
					map.put("v_id",v_id1);
					map.put("v_title",v_title1);
					
					
					map.put("check_profile_flow", flow);
					data.add(map);
					i++;
					
				}while (c.moveToNext());
			}
		} else{
			HashMap<String, String> map1 = new HashMap<String, String>();
			map1.put("prof_title", "Default");
			map1.put("id","0");
			
			map1.put("vcode",profileVcode);
			map1.put("v_id",v_id1);
			map1.put("v_title",v_title1);
			
			
			map1.put("check_profile_flow", flow);
			data.add(map1);
		}
		profileName.setAdapter(new profileListAdapterSearch(context, data));
		dbHelper.close();
		db.close();
		newProfile.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			
				final Dialog dialog = new Dialog(context, R.style.profile_alert);
				dialog.setContentView(R.layout.new_profile_layout);
				final EditText name=(EditText) dialog.findViewById(R.id.new_profile_name);
				Button addProfile1=(Button) dialog.findViewById(R.id.addProfile1);
				Button cancelProfile1=(Button) dialog.findViewById(R.id.cancelProfile1);
				
				addProfile1.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						
						// Stored in a field because getProfileId reads profileName from its
						// background thread.
						VideoListViewSearchAdapter.this.profileName = name.getText().toString();
						
						 // Any character other than an ASCII letter, digit or space is rejected:
						 // "Clip 2" passes, "clip_2" does not.
						 Pattern sPattern = Pattern.compile("[^A-Za-z0-9 ]", Pattern.CASE_INSENSITIVE);
						 Matcher matcher = sPattern.matcher(VideoListViewSearchAdapter.this.profileName);
						 boolean isMatch = matcher.find();
						
						
						 if(isOnline(context))
						 {
							if(isMatch==true)
							{
								setingAlert.dismiss();
								Toast.makeText(context,
										"Special Characters are not allowed.",
										Toast.LENGTH_LONG).show();
							}
							else if (VideoListViewSearchAdapter.this.profileName.trim().length() == 0
									|| VideoListViewSearchAdapter.this.profileName.equalsIgnoreCase("default")) {
															
								if(VideoListViewSearchAdapter.this.profileName.equalsIgnoreCase("default"))
								{
									setingAlert.dismiss();
									Toast.makeText(context,
											"Please Enter Profile Name other than (default).",
											Toast.LENGTH_LONG).show();
								}
								else if(VideoListViewSearchAdapter.this.profileName.equalsIgnoreCase(""))
								{
								
									Toast.makeText(context,
										"Please Enter Profile Name.",
										Toast.LENGTH_LONG).show();		
								}
								
							} else {
								// The name dialog is closed only when the task starts; on a
								// rejected name it stays open for correction.
								new getProfileId().execute();
								dialog.dismiss();
								
							}
						}else
						{
							Toast.makeText(context,"Please connect to Internet..",Toast.LENGTH_LONG).show();
						}

					}
					
				});
				
				cancelProfile1.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
					}				
				});
				
				// The chooser is closed once the name dialog opens; getProfileId reopens a fresh
				// chooser after a successful creation.
				dialog.show();
				setingAlert.dismiss();
			}
		});
		
		cancelProfile.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				setingAlert.dismiss();
			}			
		});
		setingAlert.show();
		
	}
	
	/**
	 * Creates a profile named profileName for profileVcode on the server. The spinner shown in
	 * onPreExecute cannot be dismissed by the user, so each onPostExecute branch dismisses it
	 * itself.
	 */
	class getProfileId extends AsyncTask<String, String, String> {
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(context);
			pDialog.setMessage("Creating profile, please wait.");
			pDialog.setIndeterminate(false);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setOnKeyListener(new Dialog.OnKeyListener() {
		        @Override
		        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
		            if (keyCode ==  KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
		                // Don't propagate event anywhere, p.s. do nothing.
		                return true;
		            } else
		                return false;
		        }
		    });
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			String url="http://www.app.videoapp.example/manage-profile-mobile.php?"
			+ "loginid="+login_id+"&vcode="+ profileVcode + "&profSubject="+profileName;
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			        
			System.out.println("Vcode=="+profileVcode);
			nameValuePairs.add(new BasicNameValuePair("vcode", profileVcode));
			nameValuePairs.add(new BasicNameValuePair("loginid", login_id));		
			nameValuePairs.add(new BasicNameValuePair("profSubject",profileName));
			
			 String urls="http://www.app.videoapp.example/ajax_videoSetting_android.php?"+nameValuePairs.toString();			 
			 
			 String URL="http://www.app.videoapp.example/manage-profile-mobile.php?vcode="+profileVcode+"&loginid="+login_id+"&profSubject="+profileName;			 
			 try {
				 
				 // The form fields vcode, loginid and profSubject go to the manage-profile
				 // endpoint; the answer is kept in response1 for onPostExecute.
				 response1 = Glob.serverRequest("http://www.app.videoapp.example/manage-profile-mobile.php?",nameValuePairs);				 				  
				 System.out.println("Response when new profile is created:-"+response1.toString()+"-Done");
			 } catch (ProtocolException e) 
			 {					
				e.printStackTrace();
			}			 
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			
			// Accepted only when the answer contains "##" and is not fail, TimeOut or exists.
			// Splitting "INSERT ...## 57" gives the query "INSERT ..." and, once spaces are
			// removed, PID "57".
			if(response1.contains("##") && !response1.trim().equalsIgnoreCase("fail") && !response1.trim().equalsIgnoreCase("TimeOut") && !response1.trim().equalsIgnoreCase("exists")){
				UprofdbHelper dbHelper = new UprofdbHelper(context);
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				
				// The response is "<insert query>##<profile id>"
				String resp[] = response1.split("##");			
				String query = resp[0];
				final String PID = resp[1].replace(" ", "");
				// The server-supplied SQL is run before the second request, so the new profile row
				// exists locally while the thumb request runs.
				db.execSQL(query);
				
								
				//---------------Query for thumb profile mobile-----------------
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				         
				System.out.println("Vcode=="+profileVcode);
				// The thumb request sends the video code under the name "vid" together with the
				// new profile id; it is made here in onPostExecute, on the main thread.
				nameValuePairs.add(new BasicNameValuePair("vid", profileVcode));
				nameValuePairs.add(new BasicNameValuePair("loginid", login_id));		
				nameValuePairs.add(new BasicNameValuePair("profId",PID));
				try{
					 response2= Glob.serverRequest("http://www.app.videoapp.example/thumb_profile_mobile.php?",nameValuePairs);  
					 System.out.println("Response when new profile is created after 1st req:-"+response2.toString()+"-Done");
				 }catch (ProtocolException e) 
				 {					
					e.printStackTrace();
				}


				// Any non-blank answer other than fail, TimeOut, exists and Not exists is itself
				// run as SQL, and the chooser is reopened to list the new profile.
				if(response2.trim().length()!=0 && !response2.trim().equalsIgnoreCase("fail") && !response2.trim().equalsIgnoreCase("TimeOut") && !response2.trim().equalsIgnoreCase("exists") && !response2.trim().equalsIgnoreCase("Not exists")){
						UprofdbHelper thumbHelper = new UprofdbHelper(context);
        				SQLiteDatabase thumbDb = thumbHelper.getWritableDatabase();
        				thumbDb.execSQL(response2);
        				thumbHelper.close();
                        thumbDb.close();
						
						dbHelper.close();
						db.close();
				
						pDialog.dismiss();
						 selectProfileDialog();
					}
					else if(response2.trim().equalsIgnoreCase("TimeOUT")){
						pDialog.dismiss();
						Toast.makeText(context, "Internet connection lost, please connect.", Toast.LENGTH_LONG).show();
						
						UprofdbHelper deleteHelper = new UprofdbHelper(context);
						SQLiteDatabase deleteDb = deleteHelper.getWritableDatabase();
						String query1 = "Delete From tblProfiles Where id = '"+ PID+ "' ";
						deleteDb.execSQL(query1);
						deleteHelper.close();
						deleteDb.close();
					}else if(response2.trim().equalsIgnoreCase("fail")){
						pDialog.dismiss();
						Toast.makeText(context, "Internet connection lost, please connect.", Toast.LENGTH_LONG).show();
						
						UprofdbHelper deleteHelper = new UprofdbHelper(context);
						SQLiteDatabase deleteDb = deleteHelper.getWritableDatabase();
						String query1 = "Delete From tblProfiles Where id = '"+ PID+ "' ";
						deleteDb.execSQL(query1);
						deleteHelper.close();
						deleteDb.close();
					}
					else{ // "Not exists", "exists" or an empty answer
						pDialog.dismiss();
						Toast.makeText(context, "Internet connection lost, please connect.", Toast.LENGTH_LONG).show();
						
						UprofdbHelper deleteHelper = new UprofdbHelper(context);
						SQLiteDatabase deleteDb = deleteHelper.getWritableDatabase();
						String query1 = "Delete From tblProfiles Where id = '"+ PID+ "' ";
						deleteDb.execSQL(query1);
						deleteHelper.close();
						deleteDb.close();
					}				
								
			}else if(response1.trim().equalsIgnoreCase("exists")){
						pDialog.dismiss();
						Toast.makeText(context, "Profile Name is already exists.", Toast.LENGTH_LONG).show();
			}
			else if(response1.trim().equalsIgnoreCase("TimeOUT")){
				pDialog.dismiss();
				Toast.makeText(context, "Internet connection lost, please connect.", Toast.LENGTH_LONG).show();
			}else if(response1.trim().equalsIgnoreCase("fail")){
				pDialog.dismiss();
				Toast.makeText(context, "Internet connection lost, please connect.", Toast.LENGTH_LONG).show();
			}
			else{ // "Not exists", or any other answer without "##<profile id>"
				pDialog.dismiss();
				Toast.makeText(context, "Internet connection lost, please connect.", Toast.LENGTH_LONG).show();
			}
			
		}
	}
	
	/**
	 * Asks the server to check the video file under the login id's S3 bucket (video/<vcode>.mp4)
	 * and picks the next step from the plain-text answer.
	 */
	class checksetting extends AsyncTask<String, String, String> {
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
			pDialog.setOnKeyListener(new Dialog.OnKeyListener() {
		        @Override
		        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
		            if (keyCode ==  KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
		                // Don't propagate event anywhere, p.s. do nothing.
		                return true;
		            } else
		                return false;
		        }
		    });
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
					
			String url="http://www.app.videoapp.example/check_video.php?"
			+ "loginid="+login_id+"&vcode="+ profileVcode + "&s3url=https://s3.amazonaws.com/videoapp-"+login_id+"/video/"+profileVcode+".mp4&flag=checkvideo";
			
			// The answer is kept in response1, which onPostExecute compares after trimming.
			response1 = Glob.justRequest(url);
			 		  
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			
			// Any non-blank answer other than fail or Error, ignoring case, continues into the
			// same profile-id flow as the settings icon.
			if(response1.trim().length()!=0 && !response1.trim().equalsIgnoreCase("fail") && !response1.trim().equalsIgnoreCase("Error")){
				
				if (isOnline(context)) 
				  {
					  	getArrayListprofileIdAppSide();
					  	System.out.println("ArraylistProfileIdAppSide:-"+arraylistProfileIdAppSide);
						getVolleyResponseForProfileId();
					 						
				  }	
				  else
				  {							  
					  selectProfileDialog();
				  }
				  
				pDialog.dismiss();

				} 	
				else if (response1.trim().equalsIgnoreCase("TimeOut")) {
					materialDesignAnimatedDialog
							.setButton1Click(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									materialDesignAnimatedDialog.cancel();

								}

							}).withTitle(" Error ")
							.withTitleColor("#ffffff")
							.withMessage("Error occur while loading. Please select again.")
							.withMessageColor("#000000")
							.withDialogColor("#827f7f")
							.withButton1Text("OK")
							.withDividerColor("#000000")
							.withDuration(500).isCancelableOnTouchOutside(false)
							.withEffect(Effectstype.Fall).show();
					pDialog.dismiss();

				}
				else if (response1.trim().equalsIgnoreCase("fail")) {
					// "fail" is treated as the video being gone from the server: OK deletes its
					// local tblVideos rows and returns to MainActivity.
					pDialog.dismiss();
					  materialDesignAnimatedDialog
						.setButton1Click(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								
								UprofdbHelper dbHelper = new UprofdbHelper(context);
								SQLiteDatabase db =dbHelper.getWritableDatabase();
								String query = "DELETE FROM tblVideos WHERE code ='"+ profileVcode + "'";						
								db.execSQL(query);	
								db.close();
														
						        Intent i = new Intent(context, MainActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
								((Activity)context).startActivity(i);
							  										
								materialDesignAnimatedDialog.cancel();

							}
						  
						  }) 
							.withTitle("Delete Video")
							.withTitleColor("#ffffff")
							.withMessage("This Video is deleted from the server.")
							.withMessageColor("#000000")
							.withDialogColor("#827f7f")
							.withButton1Text("OK")
							.withDividerColor("#000000")
							.withDuration(500)
							.isCancelableOnTouchOutside(false)
							.withEffect(Effectstype.Fall)
							.show();
						}
			
		}
	}
	
	/**
	 * Posts the code, login id and profile name as form fields through getParams, using a new
	 * request queue on each call, and shows either the raw response or the error in a toast.
	 */
	private void getVolleyResponse() {

		
		StringRequest request1 = new StringRequest(Request.Method.POST,
				"http://www.app.videoapp.example/manage-profile-mobile.php?",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String profileID1) 
					{

						System.out.println("Profile_Response_Volley:-"
								+ profileID1);

						Toast.makeText(context,"Response"+profileID1.toString(), Toast.LENGTH_SHORT).show();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						System.out.println("Profile_Volley_Error:-"
								+ error.toString());
						
						Toast.makeText(context,"Response"+error.toString(), Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params1 = new HashMap<String, String>();
				params1.put("vcode", profileVcode);
				params1.put("loginid", login_id);
				params1.put("profSubject", profileName);

				return params1;
			}
		};

		RequestQueue Profilequeue = Volley.newRequestQueue(context);

		// 30000 ms first timeout with Volley's default retry count and backoff.
		request1 .setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		
		Profilequeue.add(request1);

	}	
	
	/**
	 * Downloads and decodes a bitmap off the UI thread; a failed download yields null, which
	 * clears the image.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	    

		@Override
		protected Bitmap doInBackground(String... urls) {			
			String urlthumb = urls[0];
			Bitmap mIcon = null;
		    try {
		          mIcon = BitmapFactory.decodeStream(new URL(urlthumb).openStream());
		    } catch (Exception e) {
		        Log.e("Error", e.getMessage());
		        e.printStackTrace();
		    }
		    return mIcon;
		}

	    @Override
	    protected void onPostExecute(Bitmap result) {
	       
	    	// Writes into the videoThumbnail field, which is the thumbnail of the most recently
	    	// bound row and not necessarily the row that started the download.
	    	videoThumbnail.setImageBitmap(result);
	    	
	    }
	}	
	
}
