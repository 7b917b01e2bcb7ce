/*
 * Runs the app's main screen: a navigation drawer whose entries swap fragments into content_frame
 * and set the appname title text. onResume reads the local SQLite profile and member tables. When
 * they show a signed-in member it builds the drawer once, with count as the guard; otherwise chk
 * stays 0 and it opens LoginActivity and finishes. Three boolean flags record which list screen is
 * showing: the search icon reads them to pick a search activity, and the guided tour in
 * onClick(View) reads them to pick its steps, with counter as the step index. Camera and storage
 * permissions are requested at creation on API 23 and later.
 */
package talvetec.com.newvideoproject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Assigned only in setUpDrawer; homeOnclickListener and the help listener both read it
     * together with mDrawerRelative.
     */
    DrawerLayout mDrawerLayout;
    RelativeLayout mDrawerRelative;
    /**
     * Holds the first VideoFragment committed by setUpDrawer; the drawer click handlers build
     * their own local fragments instead.
     */
    Fragment fragment = null;
    RelativeLayout managContactLayout, resourceLayout, activityLayout, signoutLayout,resourceLayoutReport,reportssubviewrelativelayout;
    Button managContbtn, subProspectbtn, subManagContactbtn, sunIntHirebtn, subNotesbtn, activityBtn, resourcesBtn, coachingBtn, downloadCoachingBtn, salesBtn, singoutBtn, SyncBtn;
    ImageView searchButton, manageImg, subProspImg, subManageImg, subIntHireImg, subNoteImg, activityImg, helpButton, resourcesImg, salesImg, coachingImg, downloadCoachingImg, singoutImg, syncImg,resourceImgreport;
    TextView appname, userName, companyName, companyUrl, syncTxt, syncDate,versionTextView;
    HashMap<String, List<String>> listDataChild;
    List<String> listDataHeader;
    Context context;
    /**
     * Mode flags for the current list screen. Each drawer handler for videos, contacts or
     * campaigns sets one of them true and the other two false. The search icon clears all three
     * after it launches, and onClick(View) reads them to choose which tour to step through.
     */
    boolean managecampaign, managecontact, managevideo;
    Button profileBtn,Mediabtn;
    ImageView profileImg,MediaImg, desktopImg,home;
    /**
     * Subfolder created under the public Pictures directory by getOutputMediaFile; the same string
     * is used as the log tag there.
     */
    private static final String IMAGE_DIRECTORY_NAME = "CheplakSocialImages";
    /**
     * Request code matched by onActivityResult to recognise a returning image capture.
     */
    private static final int IMAGE_ACTIVITY_REQUEST_CODE = 50;
    /**
     * Read by onActivityResult for IMAGE_ACTIVITY_REQUEST_CODE to get the captured file's path.
     */
    private Uri fileUri;
    /**
     * Type codes for getOutputMediaFile: 1 gives an IMG_ .jpg name, 2 gives an .mp4 name, and any
     * other value makes it return null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Request code passed to ActivityCompat.requestPermissions in onCreate.
     */
    private static final int PERMISSION_ALL = 0;

    int login1 = 0;
    /**
     * chk is 1 once onResume has found a profile and member data, and 0 sends the user to
     * LoginActivity. count counts the onResume passes that got that far, so setUpDrawer runs only
     * on the first one.
     */
    int chk = 0, count = 0, height;
    String searchType = "";
    int mCurrRotation = 0;
    String rotation = "", rotation1 = "", rotation2 = "", rotation3 = "";

    Button emailvideoEngagmentBtn, emailOpenBtn, videoOpenBtn, UnsubscribedBtn, reportBtn;
    /**
     * Kept from onCreate so that onResume can hand it to setUpDrawer. A null value there means a
     * fresh start, and only then is the first fragment committed.
     */
    Bundle savedInstanceState;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_video_main);
        // Sets the process-wide default handler, so from here on an uncaught exception on any
        // thread without its own handler goes to CustomizedExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());
        home = (ImageView) findViewById(R.id.home);
        // The home icon opens and closes the drawer; see homeOnclickListener.
        home.setOnClickListener(homeOnclickListener);
        appname = (TextView) findViewById(R.id.appname);
        userName = (TextView) findViewById(R.id.name);
        companyUrl = (TextView) findViewById(R.id.companyUrl);
        desktopImg = (ImageView) findViewById(R.id.image_view);
        context = this;
        managContactLayout = (RelativeLayout) findViewById(R.id.manageContacLayout);
        resourceLayout = (RelativeLayout) findViewById(R.id.resourceLayout);
        activityLayout = (RelativeLayout) findViewById(R.id.activityLayout);
        signoutLayout = (RelativeLayout) findViewById(R.id.signoutLayout);
        reportssubviewrelativelayout = (RelativeLayout)findViewById(R.id.reportssubviewrelativelayout);
        resourceLayoutReport = (RelativeLayout)findViewById(R.id.resourceLayoutReport);
        versionTextView = (TextView)findViewById(R.id.versionTextView);
        versionTextView.setText("V " + "1.15");
        searchButton = (ImageView) findViewById(R.id.search);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch clears all three flags after starting its activity. The later if
                // checks then see false, so at most one search screen opens per tap, and a second
                // tap does nothing until a drawer entry sets a flag again.
                if (managecontact) {
                    startActivity(new Intent(MainActivity.this, Searching_Activity.class));
                    managecontact = false;
                    managecampaign = false;
                    managevideo = false;
                }
                if (managecampaign) {
                    startActivity(new Intent(MainActivity.this, Search_activity_for_campaign.class));
                    managecampaign = false;
                    managecontact = false;
                    managevideo = false;
                }
                if (managevideo) {
                    startActivity(new Intent(MainActivity.this, Search_activity_for_Video.class));
                    managevideo = false;
                    managecampaign = false;
                    managecontact = false;
                }
            }
        });
        helpButton = (ImageView) findViewById(R.id.help);
        helpButton.setVisibility(View.INVISIBLE);
       helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
           public void onClick(View v) {
                // Closing the drawer and resetting counter restarts the tour at step 0 each time
                // help is tapped, even if an earlier tour was left part way.
                if (mDrawerLayout.isDrawerOpen(mDrawerRelative))
                    mDrawerLayout.closeDrawer(mDrawerRelative);
                counter = 0;

                // Layout params for the showcase's own button, pinned to the bottom-left corner of
                // the overlay.
                RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                // 16 dp converted to pixels: density 2.0 gives 32 px, 1.5 gives 24 px; the cast
                // truncates any fraction.
                int margin = (int) (getResources().getDisplayMetrics().density * 16);
                lps.setMargins(margin, margin, margin, margin);

                // The first tour step points at the home icon.
                // setOnClickListener(MainActivity.this) routes every tap on the showcase button to
                // onClick(View), which moves to the next step. blockAllTouches stops taps from
                // reaching the views under the overlay.
                showcaseView = new ShowcaseView.Builder(MainActivity.this)
                        .withMaterialShowcase().setTarget(new ViewTarget(findViewById(R.id.home)))
                        .setContentTitle("Dashboard")
                        .setContentText("Select Menus").setStyle(R.style.CustomShowcaseTheme2)
                        .setOnClickListener(MainActivity.this)
                        .blockAllTouches()
                        .build();
                showcaseView.setButtonText("NEXT");
               showcaseView.setButtonPosition(lps);
            }
        });
        // Stored here because onResume, which runs after onCreate, passes it on to setUpDrawer.
        this.savedInstanceState = savedInstanceState;
        // Runtime permission prompts exist only from API 23; on earlier versions permissions are
        // granted at install time.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] PERMISSIONS = {android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE
            };
            // All three permissions are asked for in one request, and only when hasPermissions
            // finds at least one not yet granted.
            if (!hasPermissions(MainActivity.this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(MainActivity.this, PERMISSIONS, PERMISSION_ALL);
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    UprofdbHelper dbHelper;
    SQLiteDatabase db;

    @Override
    protected void onResume() {
        super.onResume();
        try {

            dbHelper = new UprofdbHelper(getBaseContext());
            db = dbHelper.getWritableDatabase();
            // Reads profile row 1; getInt(0) below takes its first column.
            final Cursor cursor = db.rawQuery("SELECT * FROM profile where id=1", null);
            Log.d("Cursour....", cursor.toString());
            // With no row, chk is left as it was; it starts at 0, so a first launch without a
            // profile goes to login.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int result = cursor.getInt(0);
                // A zero first column means no usable profile, so chk is set to 0 and the login
                // redirect below fires.
                if (result == 0) {
                    chk = 0;
                } else {
                    // Opens a fresh helper and writable database and stores them in the fields.
                    // This must come before isTableExists, because that method queries the db
                    // field.
                    dbHelper = new UprofdbHelper(getBaseContext());
                    db = dbHelper.getWritableDatabase();
                    // Continues only when a table named logout exists; otherwise chk keeps its
                    // earlier value.
                    if (isTableExists("logout")) {
                        final Cursor cursor1 = db.rawQuery("SELECT * FROM tblMember", null);
                        if (cursor1 != null) {
                            chk = 1;
                            // setUpDrawer binds every drawer listener and may commit the first
                            // fragment, so it runs on the first successful resume only, not on
                            // each return to this screen.
                            if (count == 0) {
                                setUpDrawer(savedInstanceState);
                            }
                            count++;
                        } else {
                            chk = 0;
                        }
                        cursor1.close();
                    }
                    // Both are closed at the end of this pass, so any later isTableExists call
                    // needs db to be reopened first, as the next onResume does.
                    dbHelper.close();
                    db.close();
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.d("Activity Switch", e.toString());
        }

        // Example: on a first launch with no profile row, chk is still 0, so LoginActivity starts
        // with extra "value" set to "blank", and finish() removes this activity from the back
        // stack.
        if (chk == 0) {
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            intent.putExtra("value", "blank");
            startActivity(intent);
            finish();
        }

    }

    private Uri getOutputMediaFileUri(int type) {
        // Wraps the planned file in a file: URI; the file itself is not created here.
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * returning image / video
     */
    private static File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH:mm:ss",
                Locale.getDefault()).format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "Cheplak_" + timeStamp + ".mp4");
        } else {
            return null;
        }

        return mediaFile;
    }

    /**
     * Asks the content resolver for the DATA column of the given content URI and returns the first
     * row's value. loadInBackground runs the query synchronously on the calling thread.
     * getColumnIndexOrThrow throws IllegalArgumentException if the provider has no such column.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only IMAGE_ACTIVITY_REQUEST_CODE is handled here; every other code goes to the default
        // branch.
        switch (requestCode) {
            case IMAGE_ACTIVITY_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // getOutputMediaFile gives images a .jpg name and videos an .mp4 name, so this
                    // check passes only for image captures. Those open MainActivityImage with the
                    // path and "flow" set to "capture".
                    if (fileUri.getPath().contains(".jpg")) {
                        System.out.println("Captured Image path =" + fileUri.getPath());
                        Intent intent = new Intent(MainActivity.this, MainActivityImage.class);
                        intent.putExtra("path", fileUri.getPath());
                        intent.putExtra("flow", "capture");
                        startActivity(intent);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(this, "User cancelled image capturing", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(this, "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setUpDrawer(Bundle savedInstanceState) {
        // Binds the drawer views and all their click handlers. onResume calls this only once per
        // activity instance.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerRelative = (RelativeLayout) findViewById(R.id.left_drawer);
        // A transparent scrim keeps the content behind the open drawer from being dimmed.
        mDrawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));

        mDrawerLayout.setDrawerListener(mDrawerListener);
        // preparing list data
        prepareListData();

        managContbtn = (Button) findViewById(R.id.manageContactBtn);
        subProspectbtn = (Button) findViewById(R.id.subProspectingBtn);
        subManagContactbtn = (Button) findViewById(R.id.subManageContactBtn);
        sunIntHirebtn = (Button) findViewById(R.id.subManageIntHireBtn);
        subNotesbtn = (Button) findViewById(R.id.subNotesBtn);
        activityBtn = (Button) findViewById(R.id.activityBtn);
        resourcesBtn = (Button) findViewById(R.id.resourceBtn);
        coachingBtn = (Button) findViewById(R.id.subCoachingBtn);
        downloadCoachingBtn = (Button) findViewById(R.id.subdownloadCoachingBtn);
        salesBtn = (Button) findViewById(R.id.subsalesBtn);
        singoutBtn = (Button) findViewById(R.id.signoutBtn);
        SyncBtn = (Button) findViewById(R.id.syncBtn);
        // Drawer images
        manageImg = (ImageView) findViewById(R.id.manageContactImg);
        subProspImg = (ImageView) findViewById(R.id.prospectImg);
        subManageImg = (ImageView) findViewById(R.id.subManagContImg);
        subIntHireImg = (ImageView) findViewById(R.id.subIntHireImg);
        subNoteImg = (ImageView) findViewById(R.id.subNoteImg);
        activityImg = (ImageView) findViewById(R.id.activityImg);
        resourcesImg = (ImageView) findViewById(R.id.resourceImg);
        salesImg = (ImageView) findViewById(R.id.subsalesImg);
        coachingImg = (ImageView) findViewById(R.id.coachingImg);
        downloadCoachingImg = (ImageView) findViewById(R.id.downloadCoachingImg);
        singoutImg = (ImageView) findViewById(R.id.signoutImg);
        syncImg = (ImageView) findViewById(R.id.syncdateImg);
        profileBtn = (Button) findViewById(R.id.profileBtn);
        profileImg = (ImageView) findViewById(R.id.profileImg);
        Mediabtn = (Button) findViewById(R.id.mediaBtn);
        MediaImg = (ImageView) findViewById(R.id.mediaImg);


        //report
        emailvideoEngagmentBtn = (Button)findViewById(R.id.emailandvideoengagmentBtn);
        emailOpenBtn = (Button)findViewById(R.id.EmailOpenlistBtn);
        videoOpenBtn = (Button)findViewById(R.id.videoOpenBtn);
        UnsubscribedBtn = (Button)findViewById(R.id.UnsubscribedBtn);

        reportBtn = (Button)findViewById(R.id.resourceReportBtn);
        resourceImgreport = (ImageView)findViewById(R.id.resourceImgreport);

        // The null check tells a fresh start from a recreation. On recreation the FragmentManager
        // restores the earlier fragment by itself, so committing another here would put a second
        // one in content_frame.
        if (savedInstanceState == null) {

            appname.setText(R.string.videoFragmentTopName);
            managevideo = true;
            managecontact = false;
            managecampaign = false;
            fragment = new VideoFragment();
            // Not added to the back stack, so this first screen is the root of content_frame; the
            // later drawer entries do add theirs.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
        mDrawerLayout.closeDrawer(mDrawerRelative);


        // The button and the image both toggle the report sub-list. GONE takes it out of the
        // layout, so the drawer items below it move up rather than leaving a gap.
        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportssubviewrelativelayout.getVisibility()==View.VISIBLE)
                {
                    reportssubviewrelativelayout.setVisibility(View.GONE);
                }
                else {
                    reportssubviewrelativelayout.setVisibility(View.VISIBLE);
                }
            }
        });
        resourceImgreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportssubviewrelativelayout.getVisibility()==View.VISIBLE)
                {
                    reportssubviewrelativelayout.setVisibility(View.GONE);
                }
                else {
                    reportssubviewrelativelayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Each of the four report entries opens ReportsFragment with the argument key "Report" set
        // to a different kind: Engagement, EmailOpen, Unsubscribe or VideoOpen. None of them touch
        // the three mode flags, so search and the tour keep the previous screen's mode.
        emailvideoEngagmentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new ReportsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("Report", "Engagement");
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                mDrawerLayout.closeDrawer(mDrawerRelative);
                appname.setText("Email & Video Engagement");
            }
        });
        emailOpenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new ReportsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("Report", "EmailOpen");
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                mDrawerLayout.closeDrawer(mDrawerRelative);
                appname.setText("Email Open List");
            }
        });
        UnsubscribedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new ReportsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("Report", "Unsubscribe");
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                mDrawerLayout.closeDrawer(mDrawerRelative);
                appname.setText("Unsubscribed List");
            }
        });
        videoOpenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new ReportsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("Report", "VideoOpen");
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                mDrawerLayout.closeDrawer(mDrawerRelative);
                appname.setText("Video Open List");
            }
        });

        // The button and the image open the same UserProfileWebFragment but set different titles,
        // SETTINGS and PROFILE. The mode flags are left unchanged.
        profileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfileWebFragment fragment = new UserProfileWebFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                mDrawerLayout.closeDrawer(mDrawerRelative);
                appname.setText("SETTINGS");
            }
        });
        profileImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfileWebFragment fragment = new UserProfileWebFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                mDrawerLayout.closeDrawer(mDrawerRelative);
                appname.setText("PROFILE");
            }
        });

        // Opens a media-source dialog after closing the drawer. setCancelable(false) stops the
        // back key and outside taps from dismissing it, so only the cross icon closes it. The
        // gallery and camera buttons start their activities without dismissing it, so the dialog
        // is still showing on return.
        Mediabtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerRelative);
                final Dialog dialog = new Dialog(MainActivity.this, R.style.FullHeightDialog);
                dialog.setContentView(R.layout.layout_dialog_mediaselection);
                dialog.setTitle("Select");
                dialog.setCancelable(false);

                dialog.show();
                Button gallery = (Button) dialog.findViewById(R.id.button_gallery);
                Button camera = (Button) dialog.findViewById(R.id.button_camera);
                ImageView crossButton = (ImageView) dialog.findViewById(R.id.cross_button_mainactivity);
                crossButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                gallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The gallery entry starts MainActivityImage with no extras, unlike the
                        // capture path in onActivityResult, which passes "path" and "flow".
                        Intent intent = new Intent(MainActivity.this, MainActivityImage.class);
                        startActivity(intent);
                    }
                });
                camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, FFMPEGActivty_Filter.class);
                        startActivity(intent);
                    }
                });

            }
        });


        // The button and the image both show VideoFragment and switch to video mode, which sets
        // the search target and the tour used by the help button.
        managContbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                VideoFragment fragment = new VideoFragment();
                managevideo = true;
                managecontact = false;
                managecampaign = false;

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                mDrawerLayout.closeDrawer(mDrawerRelative);
                appname.setText(R.string.videoFragmentTopName);
            }
        });
        manageImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoFragment fragment = new VideoFragment();
                managevideo = true;
                managecontact = false;
                managecampaign = false;
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                mDrawerLayout.closeDrawer(mDrawerRelative);
                appname.setText(R.string.videoFragmentTopName);
            }
        });
        // Both open ManageContactListFragment and switch to contact mode; the button titles the
        // screen CONTACTS and the image titles it Manage Contacts.
        activityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManageContactListFragment contactsFragment = new ManageContactListFragment();
                managecontact = true;
                managecampaign = false;
                managevideo = false;
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, contactsFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                mDrawerLayout.closeDrawer(mDrawerRelative);
                appname.setText("CONTACTS");
            }
        });
        activityImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManageContactListFragment contactsFragment = new ManageContactListFragment();
                managecontact = true;
                managecampaign = false;
                managevideo = false;
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, contactsFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                mDrawerLayout.closeDrawer(mDrawerRelative);
                appname.setText("Manage Contacts");
            }
        });
        // The button and the image below both open CampionFragment, the campaign screen for
        // search and for the tour.
        resourcesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CampionFragment fragment = new CampionFragment();
                managecampaign = true;
                managecontact = false;
                managevideo = false;
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                mDrawerLayout.closeDrawer(mDrawerRelative);
                appname.setText("CAMPAIGNS");
            }
        });
        resourcesImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CampionFragment fragment = new CampionFragment();
                managecampaign = true;
                managecontact = false;
                managevideo = false;
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                mDrawerLayout.closeDrawer(mDrawerRelative);
                appname.setText("Manage Campaigns");

            }
        });

        // Opens HelpFragment titled HELP & SUPPORT, but only when isOnline(context) finds a
        // connected network; otherwise it shows a toast and leaves the screen as it is.
        SyncBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline(context)) {
                    HelpFragment fragment = new HelpFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    mDrawerLayout.closeDrawer(mDrawerRelative);
                    appname.setText("HELP & SUPPORT");
                } else {
                    Toast.makeText(context, "Please connect to Internet.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The button and the image both start the Signout activity only when a network is
        // connected. This activity is not finished here.
        singoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline(context)) {
                    Intent myIntent = new Intent(MainActivity.this, Signout.class);
                    startActivity(myIntent);
                } else {
                    Toast.makeText(context, "Please connect to Internet.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        singoutImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline(context)) {
                    Intent myIntent = new Intent(MainActivity.this, Signout.class);
                    startActivity(myIntent);
                } else {
                    Toast.makeText(context, "Please connect to Internet.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /*
   *  Preparing list data
   */
    private void prepareListData() {
        String firstName = "", lastName = "";
        String email = "";

        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();

        UprofdbHelper dbHelper = new UprofdbHelper(getBaseContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyUserId", Context.MODE_PRIVATE);
        String dccompId = pref.getString("dccomp_id", null);
        Log.d("dccomp_id id", dccompId);
        // The id is bound as a ? parameter, not pasted into the SQL text.
        final Cursor cursor = db.rawQuery("SELECT MemberId,FirstName,LastName,Company,RecruitURL,Email FROM tblmember WHERE MemberId = ? AND Flag = 'Y'", new String[]{dccompId});
        try {
            if (cursor.moveToFirst()) {
                // If several rows match, the last one's values win; if none match, the strings
                // stay empty.
                do {
                    firstName = cursor.getString(1);
                    // Log.d rejects a null message, so a NULL column value is logged as "null".
                    Log.d("FName ", "" + firstName);
                    lastName = cursor.getString(2);
                    Log.d("LName ", "" + lastName);
                    Log.d("Company ", "" + cursor.getString(3));
                    Log.d("url ", "" + cursor.getString(4));
                    email = cursor.getString(5);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            cursor.close();
        }
        cursor.close();
        db.close();
        // Example: with no matching row, username is "" + " " + "", a single space. A NULL
        // LastName with FirstName "Jo" gives "Jo null", because string concatenation turns null
        // into the word null.
        String username = firstName + " " + lastName;
        Log.d("name ", username);
        userName.setText(username);
        // The companyUrl view shows the Email column (index 5), not the RecruitURL column.
        companyUrl.setText(email);
        desktopImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {

        }

        @Override
        public void onDrawerClosed(View drawerView) {

        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    };

    /**
     * Opens the drawer when it is closed and closes it when it is open. It uses mDrawerLayout,
     * which setUpDrawer assigns.
     */
    View.OnClickListener homeOnclickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (mDrawerLayout.isDrawerOpen(mDrawerRelative)) {
                mDrawerLayout.closeDrawer(mDrawerRelative);
            } else {
                mDrawerLayout.openDrawer(mDrawerRelative);
            }
        }
    };

    /**
     * Checks only the currently active network. The drawer handlers use isOnline(Context) instead,
     * which scans every network.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //KEYCODE_BACK = Back Button
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            this.finish();
            moveTaskToBack(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Looks the name up in sqlite_master with a bound parameter and uses the db field, so db must
     * be open, as onResume makes sure. tbl_name also appears on index and trigger rows, so a match
     * means at least one schema entry belongs to a table of that name.
     */
    public boolean isTableExists(String tableName) {
        boolean isExist = false;
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tableName});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                isExist = true;
                cursor.close();
            }
            cursor.close();
        }
        return isExist;
    }

    /**
     * Returns true when profile row 1 has RememberMe set to 'Y'. The query runs on the db field,
     * which must be open.
     */
    public boolean isRememberFlag(String tableName) {
        boolean isFlag = false;
        String query = "SELECT * FROM profile where id=1 AND RememberMe= 'Y'";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                isFlag = true;
                cursor.close();
            }
            cursor.close();
        }
        return isFlag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dbHelper != null) {
            dbHelper.close();
        }
        if (db != null) {
            db.close();
        }
    }

    /**
     * Returns true below API 23, or when context or permissions is null, and stops at the first
     * permission that is not granted. Example: with CAMERA granted and WRITE_EXTERNAL_STORAGE
     * denied, it returns false on the second check and never checks READ_EXTERNAL_STORAGE.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Logs each network's state as it goes, and returns false when the service or the network list
     * is null.
     */
    public boolean isOnline(Context con) {
        ConnectivityManager conMgr = (ConnectivityManager) con.getSystemService(CONNECTIVITY_SERVICE);
        if (conMgr != null) {
            NetworkInfo netInfoArray[] = conMgr.getAllNetworkInfo();
            if (netInfoArray != null) {
                // Online as soon as any network is connected
                for (int i = 0; i < netInfoArray.length; i++) {
                    Log.i("Class", netInfoArray[i].getState().toString());
                    if (netInfoArray[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Created by the help button listener; onClick(View) moves it from step to step.
     */
    ShowcaseView showcaseView;
    /**
     * Current tour step, reset to 0 each time help is tapped and raised by 1 for each showcase
     * button tap in the active mode.
     */
    private int counter = 0;

    @Override
    public void onClick(View v) {
        if (managevideo) {
            switch (counter) {
                case 0:
                    // setShowcase with true animates the move from the home icon; the later steps
                    // jump with setTarget.
                    showcaseView.setShowcase(new ViewTarget(searchButton), true);
                    showcaseView.setButtonText("NEXT");
                    showcaseView.setContentTitle("Search");
                    showcaseView.setContentText("Search your videos.");
                    break;
                case 1:
                    // This ViewTarget finds the view by id through the activity, so the current
                    // fragment's layout must hold that id when this step runs.
                    ViewTarget videoTarget = new ViewTarget(R.id.upload, this);
                    showcaseView.setTarget(videoTarget);
                    showcaseView.setButtonText("NEXT");
                    showcaseView.setContentTitle("Add Video");
                    showcaseView.setContentText("Record or upload your video.");
                    break;
                case 2:
                    ViewTarget videoTarget2 = new ViewTarget(R.id.videoSetting, this);
                    showcaseView.setTarget(videoTarget2);
                    showcaseView.setButtonText("NEXT");
                    showcaseView.setContentTitle("Settings");
                    showcaseView.setContentText("Customize your video.");
                    break;
                case 3:
                    ViewTarget videoTarget3 = new ViewTarget(R.id.videoCampaign, this);
                    showcaseView.setTarget(videoTarget3);
                    showcaseView.setButtonText("NEXT");
                    showcaseView.setContentTitle("Campaign");
                    showcaseView.setContentText("Create video campaigns for your contacts.");
                    break;
                case 4:
                    ViewTarget videoTarget4 = new ViewTarget(R.id.videoName, this);
                    showcaseView.setTarget(videoTarget4);
                    showcaseView.setButtonText("NEXT");
                    showcaseView.setContentTitle("Video title");
                    showcaseView.setContentText("Displays the name of the Video.");
                    break;
                case 5:
                    ViewTarget videoTarget5 = new ViewTarget(R.id.videoDateTime, this);
                    showcaseView.setTarget(videoTarget5);
                    showcaseView.setButtonText("CLOSE");
                    showcaseView.setContentTitle("Date");
                    showcaseView.setContentText("Displays date of the Video.");
                    break;
                case 6:
                    showcaseView.hide();
                    break;
            }
            counter++;
        } else if (managecontact) {
            // Contact tour: search, add button, name, email, then edit, which shows CLOSE; the
            // next tap hides the overlay.
            switch (counter) {
                case 0:
                    showcaseView.setShowcase(new ViewTarget(searchButton), true);
                    showcaseView.setButtonText("NEXT");
                    showcaseView.setContentTitle("Search");
                    showcaseView.setContentText("Search your contacts.");
                    break;
                case 1:
                    ViewTarget contactTarget = new ViewTarget(R.id.addBtn, this);
                    showcaseView.setTarget(contactTarget);
                    showcaseView.setButtonText("NEXT");
                    showcaseView.setContentTitle("Add Contact");
                    showcaseView.setContentText("Add your Contact.");
                    break;
                case 2:
                    ViewTarget contactTarget2 = new ViewTarget(R.id.firstName, this);
                    showcaseView.setTarget(contactTarget2);
                    showcaseView.setButtonText("NEXT");
                    showcaseView.setContentTitle("Contact Name");
                    showcaseView.setContentText("Name of the contact.");
                    break;
                case 3:
                    ViewTarget contactTarget3 = new ViewTarget(R.id.pEmailId, this);
                    showcaseView.setTarget(contactTarget3);
                    showcaseView.setButtonText("NEXT");
                    showcaseView.setContentTitle("Emai Id");
                    showcaseView.setContentText("Email id of the contact.");
                    break;
                case 4:
                    ViewTarget contactTarget4 = new ViewTarget(R.id.editManageContact, this);
                    showcaseView.setTarget(contactTarget4);
                    showcaseView.setButtonText("CLOSE");
                    showcaseView.setContentTitle("Edit Contact");
                    showcaseView.setContentText("Edit your contact.");
                    break;
                case 5:
                    showcaseView.hide();
                    break;
            }
            counter++;
        } else if (managecampaign) {
            // Campaign tour: search, name, edit, scheduled time, created time, then chart, which
            // shows CLOSE; the next tap hides the overlay.
            switch (counter) {
                case 0:
                    showcaseView.setShowcase(new ViewTarget(searchButton), true);
                    showcaseView.setButtonText("NEXT");
                    showcaseView.setContentTitle("Search");
                    showcaseView.setContentText("Search your campaigns.");
                    break;
                case 1:
                    ViewTarget campaignTarget = new ViewTarget(R.id.campName, this);
                    showcaseView.setTarget(campaignTarget);
                    showcaseView.setButtonText("NEXT");
                    showcaseView.setContentTitle("Campaign Name");
                    showcaseView.setContentText("Shows campaign name.");
                    break;
                case 2:
                    ViewTarget campaignTarget2 = new ViewTarget(R.id.editManageCampaign, this);
                    showcaseView.setTarget(campaignTarget2);
                    showcaseView.setButtonText("NEXT");
                    showcaseView.setContentTitle("Edit Campaign");
                    showcaseView.setContentText("Edit your campaign.");
                    break;
                case 3:
                    ViewTarget campaignTarget3 = new ViewTarget(R.id.scheduleddateTime, this);
                    showcaseView.setTarget(campaignTarget3);
                    showcaseView.setButtonText("NEXT");
                    showcaseView.setContentTitle("Date Time");
                    showcaseView.setContentText("Schedule Date Time.");
                    break;
                case 4:
                    ViewTarget campaignTarget4 = new ViewTarget(R.id.dateTime, this);
                    showcaseView.setTarget(campaignTarget4);
                    showcaseView.setButtonText("NEXT");
                    showcaseView.setContentTitle("Date Time");
                    showcaseView.setContentText("Created Date Time.");
                    break;
                case 5:
                    ViewTarget campaignTarget5 = new ViewTarget(R.id.chart, this);
                    showcaseView.setTarget(campaignTarget5);
                    showcaseView.setButtonText("CLOSE");
                    showcaseView.setContentTitle("Pie Chart");
                    showcaseView.setContentText("Pie Chart to show Selected, Not Selected And Scheduled Contacts.");
                    break;
                case 6:
                    showcaseView.hide();
                    break;
            }
            counter++;
        }

    }
}
