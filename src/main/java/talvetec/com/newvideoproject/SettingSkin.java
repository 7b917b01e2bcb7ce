/*
 * Lets the user pick one of two video player skins for a stored video and saves that choice to a
 * server and to the local tblVideos row. onCreateView turns the "Vcode" argument into an id, reads
 * the login id from preferences, loads the row with getDetails and marks the matching radio button
 * with displayDetails. Tapping save checks connectivity and that a skin is chosen, then runs
 * UpdateShareSkin. That task sends the request, updates the row and reports through onPostExecute,
 * which on success moves to SettingShare. The fields playerOption, shareStr, vcode, status and
 * pDialog carry state between these steps.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;

import java.net.ProtocolException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SettingSkin extends Fragment {
	
	ImageView skin1, skin2, skin3;
	ImageView fbshare, twit_share, gplus_share, linkedin_share,
	 livejournal_share, mailru_share,evernote_share, tumblr_share, pinterest_share, vk_share, ok_share,digg_share,blogger_share,reddit_share;
	
	CheckBox fb_check, twit_check, gplus_check, LinkedIn_check, Livejournal_check, mailru_check, evernote_check,tumbler_check, pinterest_check,vk_check, ok_check,digg_check,blogger_check,reddit_check;
	String fbstr= "", twitstr= "", gplusstr="", linkestr="", mailstr="",evernotestr="",journalstr="", diggstr="",bloggerstr="", redditstr="";
	/**
	 * status becomes "yes" only when doInBackground finishes, and the result dialogs reset it.
	 * vcode comes from the code column and is sent to the server as the vcode parameter.
	 */
	String status = "", vcode= "";
	String tumblrstr= "", pinintereststr= "", vkstr= "", okstr= "";
	RadioButton radioButton1, radioButton2, radioButton3;
	/**
	 * Holds the chosen skin file name, where empty means no skin. getDetails or a skin tap sets
	 * it; it is sent as skinval and written to the player column.
	 */
	String playerOption=""; 
	String videoId="";
    String shareDetail="";
    String playerIcon="";
    /**
     * Loaded from the shareIcon column and sent unchanged as shareval; nothing on this screen
     * edits it.
     */
    String shareStr="";
    /**
     * Request target for Glob.serverRequest, read from the uploadLogo string resource.
     */
    String skinUrl="";
    
    Button save;
    View video_view1, logo_view1;
    /**
     * login_id is null when the "userId" preference is missing, and is then sent as is.
     */
    String dccomp_id="", login_id="";
    
	/**
	 * Shared by onCreateDialog and UpdateShareSkin, and onPostExecute dismisses whichever was
	 * assigned last.
	 */
	private ProgressDialog pDialog;
	public static final int progress_bar_type = 0;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	
		// Inflating with a null root returns the layout unattached, and the fragment manager adds
		// it to the container.
		View view = inflater.inflate(R.layout.activity_setting_skin, null);
		// Installs the handler for every thread in the process that has none of its own, and
		// repeats this each time the view is created.
		Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());
		
		radioButton1 = (RadioButton) view.findViewById(R.id.radioButton1);
		radioButton2 = (RadioButton) view.findViewById(R.id.radioButton2);
		
		View sharingLayout = view.findViewById(R.id.skin_view);
		sharingLayout.setVisibility(View.VISIBLE);
		skin1 = (ImageView) view.findViewById(R.id.skin1);
		skin2 = (ImageView) view.findViewById(R.id.skin2);
	
        // The settings tab hands the video's code ("Vcode" argument); the queries use its id.
        videoId = new UprofdbHelper(getActivity()).getVideoId(getArguments().getString("Vcode"));
		
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyUserId", Context.MODE_PRIVATE);
		dccomp_id = sharedPreferences.getString("dccomp_id", null);
		login_id = sharedPreferences.getString("userId", null);
		
		skinUrl = getString(R.string.uploadLogo);
		// getDetails must run before displayDetails, which reads the playerOption it fills, and
		// before any save, because shareStr and vcode come only from it.
		getDetails(videoId);
		displayDetails();
		
		save = (Button) view.findViewById(R.id.saveVideoShareSkinSetting);
		
		skin1.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				// The radio buttons are kept exclusive by hand, so each image tap checks one
				// button and clears the other.
				radioButton1.setChecked(true);
				radioButton2.setChecked(false);
				// This exact name is what displayDetails matches and what gets stored in the
				// player column.
				playerOption="player008_black.swf";
			}
			
		});
		
		skin2.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				radioButton1.setChecked(false);
				radioButton2.setChecked(true);
				playerOption="player008_blue.swf";
			}
			
		});
		
		save.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
					
				// When offline, the tap starts no task and shows no message.
				if ( isOnline(getActivity()) ) 
				{
					// A skin counts as chosen when a row was loaded with a non-blank player or an
					// image was tapped; a whitespace-only value counts as none.
					if(playerOption.trim().length() != 0)
					{	
						// A fresh task is made on each tap because an AsyncTask instance can run
						// only once.
						new UpdateShareSkin().execute();
					}
					else{
						
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					    builder.setMessage("Please select at least one video player skin.");
					    builder.setCancelable(false);
					    builder.setPositiveButton("Ok!", new DialogInterface.OnClickListener() 
					    {
					        public void onClick(DialogInterface dialog, int id) 
					        {
					        
					        }
					    });
					    builder.show();
					}
				}
			}
			
		});
				
		return view;
	}
	
	/**
	 * Loads the player, share icons and code columns for the given video id. If several rows match,
	 * the last one wins. On any exception the fields keep their earlier values.
	 */
	private void getDetails(String videoid)
	{
		try{
			
			String selectQuery = "SELECT player,shareIcon,code from tblVideos where id=?";
			UprofdbHelper uprofdbHelper =new UprofdbHelper(getActivity());
			SQLiteDatabase sqlitedatabase = uprofdbHelper.getReadableDatabase();
			Cursor c = sqlitedatabase.rawQuery(selectQuery, new String[] { videoid });
			
			
			// looping through all rows
			if (c.moveToFirst())
			{
				do 
				{
					playerOption= c.getString(0);
					shareStr = c.getString(1);
					vcode = c.getString(2);
			
				} while (c.moveToNext());
			}
		
		}catch(Exception e){
			
		}
		
	}
	
	private void displayDetails()
	{
		// The match ignores case, so "PLAYER008_BLUE.SWF" checks the second button. Any other
		// non-blank value leaves both buttons unchecked but still lets save proceed.
		if(playerOption.trim().length() != 0)
		{
			if( playerOption.equalsIgnoreCase("player008_black.swf"))
			{
				radioButton1.setChecked(true);
			}else if(playerOption.equalsIgnoreCase("player008_blue.swf"))
			{
				radioButton2.setChecked(true);
			}	
		}
	}
	
	//Display progress bar to uplaod video to server
	protected Dialog onCreateDialog(int id)
	{
		// Only id 0 builds a dialog, which is shown here as well as returned; any other id gives
		// null.
		if (id == progress_bar_type)
		{
			pDialog = new ProgressDialog(getActivity());

			pDialog.setMessage("Uploading video skin please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
			{
	            @Override
	            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	                // Consumes the first press of the search key, while repeats fall through. With
	                // cancelling turned off, only an explicit dismiss closes the dialog.
	                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
	                    if (event.getRepeatCount() == 0) {
	                        return true;
	                    }
	                }
	                return false;
	            }
	        });
			
			pDialog.show();
			return pDialog;
		}
		else
		{
			return null;
		}
	}
	//Decide net is available or not
	public boolean isOnline( Context context ) 
	{
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) 
        {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) 
            {
                // Logs each state it checks and returns on the first CONNECTED network. For
                // example, [DISCONNECTED, CONNECTED] logs twice and returns true. A null manager
                // or an empty array gives false.
                for (int i = 0; i < info.length; i++) 
                {
                    Log.i("Class", info[i].getState().toString());
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
            return false;
            }
        }

        return false;
    }
	
	
	 // async task to save video details to server.
	   class UpdateShareSkin extends AsyncTask<String, String, String> 
	   {
		// The screen may close while the save runs; the application's context outlives it.
		final Context appContext = getActivity().getApplicationContext();

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Replaces the shared dialog, so onPostExecute dismisses this instance.
			pDialog = new ProgressDialog(getActivity());

			pDialog.setMessage("Uploading video skin please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
			{
	            @Override
	            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
	                    if (event.getRepeatCount() == 0) {
	                        return true;
	                    }
	                }
	                return false;
	            }
	        });
			pDialog.show();
		}
		
		   @Override
		   protected String doInBackground(String... f_url) 
		   {
			   List<NameValuePair> params = new ArrayList<NameValuePair>();
			   // Parameters sent to server: setting type, share value, skin, login id and video code
			   params.add(new BasicNameValuePair("vsettingtype", "skinshare"));
			   // Of the values sent, only skinval reflects this screen's choice; the others come
			   // from the loaded row and preferences.
			   params.add(new BasicNameValuePair("shareval", shareStr));
			   params.add(new BasicNameValuePair("skinval", playerOption));
			   params.add(new BasicNameValuePair("loginid", login_id));
			   params.add(new BasicNameValuePair("vcode", vcode));
			   		   
			   String params1;
			   params1 = "http://www.app.videoapp.example/ajax_videoSetting_android.php?" + params;

			   try 
			   {
					// The local update runs only if the server call returns without a
					// ProtocolException. A failure there skips everything after it, and status
					// stays empty.
					Glob.serverRequest(skinUrl, params);
					
					UprofdbHelper uprofdbHelper = new UprofdbHelper(appContext);
					
					SQLiteDatabase sqldatabase = uprofdbHelper.getWritableDatabase();
					Calendar calender = Calendar.getInstance();
			    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			    	// Timestamps use the America/Denver zone rather than the device zone,
			    	// formatted as yyyy-MM-dd HH:mm:ss with a 24-hour clock.
			    	dateFormat.setTimeZone(TimeZone.getTimeZone("America/Denver"));
			    	
					String dateTime = dateFormat.format(calender.getTime());
					
					// Changes player, LastModified and both flag columns on the row with that id;
					// shareIcon and code stay as they were.
					String str="UPDATE tblVideos SET player = ?"+
							 ",LastModified=?"+
							 ", Flag='Y',ipadFlag='Y' WHERE id = ?";
					
					uprofdbHelper = new UprofdbHelper(appContext);
					sqldatabase = uprofdbHelper.getReadableDatabase();
					SQLiteStatement stmt = sqldatabase.compileStatement(str);
					stmt.bindString(1, playerOption);
					stmt.bindString(2, dateTime);
					if (videoId != null) {
						stmt.bindString(3, videoId);
					} else {
						// A NULL id matches no row, because id = NULL is never true in SQL, yet
						// status still becomes "yes".
						stmt.bindNull(3);
					}
					stmt.execute();
					uprofdbHelper.close();
					sqldatabase.close();
					
					// Set only after both the server call and the update have returned;
					// onPostExecute reads it.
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
			   // Every outcome except a completed doInBackground shows the connection message,
			   // including a failure in the local update. A screen closed meanwhile shows nothing.
			   if (getActivity() == null) {
				   return;
			   }
			   if(status.equalsIgnoreCase("Yes"))
			   {			 
			   	pDialog.dismiss();
			   AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		    	builder.setMessage("Video skin selected successfully.");
				builder.setCancelable(false);
		        		
		        builder.setPositiveButton("Ok!", new DialogInterface.OnClickListener() 
				{
				   	public void onClick(DialogInterface dialog, int id) 
				   	{
				   		// Clearing status here keeps a later failed save from being reported as
				   		// this earlier success.
				   		status="";
				   		
				   		FragmentManager fm = getActivity().getSupportFragmentManager();
			    		// popBackStack is asynchronous, so the count stays the same through the
			    		// loop and one pop is queued per entry, emptying the back stack before the
			    		// replace.
			    		for(int i = 0; i < fm.getBackStackEntryCount(); ++i)	{
			    		    fm.popBackStack();
			    		} 
			    		
				   		Fragment shareFragment = new SettingShare();
			    		Bundle args = new Bundle();
			    		// SettingShare receives the id under "videoId", unlike this screen, which
			    		// receives the code.
			    		args.putString("videoId", videoId);
			    		shareFragment.setArguments(args);
			    		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			    		ft.replace(R.id.tabcontent, shareFragment);
			    		ft.commit();
				   	}
				 });
				 builder.show();
			   }
			   else
			   {
				  pDialog.dismiss();
				  AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			      builder.setMessage("Poor Internet Connection.");
			      builder.setCancelable(false);
			      builder.setPositiveButton("Ok!", new DialogInterface.OnClickListener() 
				  {
			    	   public void onClick(DialogInterface dialog, int id) 
			    	   {
			    		   // Resets status the same way, so the next attempt starts with it empty.
			    		   status="";
						  
			           }
			      });
				      builder.show();
			   }		  
		   }
	   }
}
