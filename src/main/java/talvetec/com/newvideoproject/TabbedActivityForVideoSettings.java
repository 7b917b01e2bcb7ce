/*
 * Hosts a four-page tabbed settings screen for one video, identified by the "videoCode" and "pid"
 * intent extras. The pager adapter passes these ids to each tab's fragment as "Vcode" and "PID"
 * arguments. On creation the activity also reads the video's title from the local database, so the
 * preview button can forward it. The help button builds a showcase overlay whose intro text
 * depends on the current tab. Each click on that overlay then advances a shared counter through
 * the tab's walkthrough steps, each pointing at a view inside the tab's fragment, and the step
 * after the last one hides the overlay.
 */
package talvetec.com.newvideoproject;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TabbedActivityForVideoSettings extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its custom fonts to every
        // view inflated in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * The {@link ViewPager} that will host the section contents.
     */

    ViewPager mViewPager;
    /**
     * Toolbar image buttons: the first returns to the main screen, the second opens the preview
     * screen.
     */
    ImageView backarrowimg,previewimg;
    TextView mtxtprofilename;
    FragmentManager mfragmentManager;
    private static final int PERMISSION_ALL = 0;
    /**
     * videoCode and pId come from the launching intent and are forwarded to every tab fragment and
     * to both activities started from the toolbar buttons. Title stays null until the database
     * query finds a row.
     */
    String videoCode="",pId="",flowvalue="",profileName="",Title;
    TabLayout tabLayout;

    //HelpButton : initialisation of showcaseview
    ShowcaseView showcaseView;
    ImageView helpButton;//variable for help button

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_for_tabbedactivity);
        // The handler is installed as the default for every thread in the process, not only for
        // this activity.
        Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());
        //Locking orientation to Potrait mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Create the adapter that will return a fragment for each of the four
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        // The adapter must be set before setupWithViewPager, which builds one tab per adapter page
        // and labels each tab with getPageTitle.
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mfragmentManager = getSupportFragmentManager();
        tabLayout = (TabLayout)findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
        backarrowimg = (ImageView) findViewById(R.id.backbuttontab);
        previewimg = (ImageView)findViewById(R.id.preview);
        // getStringExtra returns null when the extra is absent. String.valueOf then turns null
        // into the text "null", which becomes the query argument.
        videoCode = getIntent().getStringExtra("videoCode");
        mtxtprofilename = (TextView) findViewById(R.id.appname);
        flowvalue = getIntent().getStringExtra("flow");
        System.out.println("SplashImage VideoCode="+videoCode);
        pId = getIntent().getStringExtra("pid");
        System.out.println("SplashImage PID="+pId);

        // To fetch the video title

        String selectQuery = "SELECT title FROM tblVideos WHERE code = ? ";

        UprofdbHelper uprofdbHelper = new UprofdbHelper(TabbedActivityForVideoSettings.this);
        SQLiteDatabase db = uprofdbHelper.getReadableDatabase();
        // We fetch the required fields using a database query
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(videoCode)});

        // If several rows share the code, the loop keeps the last title read. If none match, Title
        // stays null and the preview screen receives null.
        if (c.moveToFirst()) {
            do {
                Title=c.getString(0);

            } while (c.moveToNext());
        }
        // The title string is already copied into the field, so the cursor and database can be
        // released at once.
        c.close();
        db.close();


        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        backarrowimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity is started explicitly with the same ids and this activity is
                // finished, so MainActivity receives videoCode and pid again instead of the user
                // simply popping back.
                Intent in=new Intent(TabbedActivityForVideoSettings.this,MainActivity.class);
                in.putExtra("videoCode", videoCode);
                in.putExtra("pid", pId);
                startActivity(in);
                finish();

                // This must run right after startActivity and finish so that the slide animations
                // replace the default transition.
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });

        previewimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the back arrow, this does not finish the activity, so pressing back on
                // the preview returns to these tabs.
                Intent in=new Intent(TabbedActivityForVideoSettings.this,VideoWebViewWithSetting.class);
                in.putExtra("videoCode", videoCode);
                in.putExtra("pid", pId);
                in.putExtra("title",Title);
                startActivity(in);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        });
        //HelpButton : For binding help button with the help button of xml
        helpButton = (ImageView) findViewById(R.id.help);

        //HelpButton : For setting up listener on help button
        helpButton.setOnClickListener(new View.OnClickListener() {
            // Each press resets the shared counter to zero before a new overlay is built, so the
            // walkthrough in onClick always starts at the first step of whichever tab is showing.
            @Override
            public void onClick(View view) {


                // Reset the counter on showing the cases
                counter = 0;

                // Params we use here are WRAP_CONTENT, WRAP_CONTENT we add a margin of 16dp
                RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                // Converts 16 dp to pixels. For example, density 2.0 gives a 32 px margin around
                // the NEXT button, which is anchored bottom-left.
                int margin = (int) (displayMetrics.density * 16);

                lps.setMargins(margin, margin, margin, margin);

                // Target.NONE shows only the intro text. Passing the activity as the listener
                // routes every overlay button click to onClick(View) below. blockAllTouches keeps
                // the tab underneath from reacting while the overlay is up.
                showcaseView = new ShowcaseView.Builder(TabbedActivityForVideoSettings.this)
                        .withMaterialShowcase()
                        .setTarget(Target.NONE)
                        .setStyle(R.style.CustomShowcaseTheme2)
                        .setOnClickListener(TabbedActivityForVideoSettings.this)
                        .blockAllTouches()
                        .build();

                showcaseView.setButtonText("NEXT");
                showcaseView.setButtonPosition(lps);
                // Page indexes 0 to 3 follow the order in getPageTitle. The walkthrough in onClick
                // branches on the same index, so the intro and its steps always describe the same
                // tab.
                if (mViewPager.getCurrentItem() == 0) {
                    showcaseView.setContentTitle("Video Tab Layout");
                    showcaseView.setContentText("To save video related changes:-\n" +
                    "1.Set the splash image.\n" +
                    "2.Resize the video.\n" +
                    "3.To set Autoplay & Replay.\n" +
                    "4.Trim & Reset the video.\n");
                } else if (mViewPager.getCurrentItem() == 1) {

                    showcaseView.setContentTitle("Logo Tab Layout");
                    showcaseView.setContentText("To save logo related changes:-\n" +
                            "1.Upload the logo.\n" +
                            "2.Set the logo opacity.\n" +
                            "3.Set the position of the logo.\n" +
                            "4.Custom screen changes.\n");
                } else if (mViewPager.getCurrentItem() == 2) {

                    showcaseView.setContentTitle("Skin Tab Layout");
                    showcaseView.setContentText("To select player skin.");
                } else if (mViewPager.getCurrentItem() == 3) {

                    showcaseView.setContentTitle("Social Sharing Tab Layout");
                    showcaseView.setContentText("Select your choice of sharing option, these sharing icons will be then displayed on your email campaign message.");
                }

            }
        });




    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // showcaseView stays null until the help button is first pressed, so the null check is
        // needed. The overlay is hidden only if it is currently visible.
        if (showcaseView != null && showcaseView.isShowing()) {
            showcaseView.hide();
        }
    }

    /**
     * Index of the next walkthrough step. It is reset by the help button and incremented after
     * every overlay click on any tab.
     */
    private int counter = 0;

    /**
     * Each overlay click shows step number counter of the current tab's sequence, then increments
     * it. For example, on tab 0 after help: the first click shows Splash Image and sets counter to
     * 1; the fifth shows Reset with CLOSE; the sixth hits case 5 and hides. Tabs 1, 2 and 3 have
     * four, three and four targets respectively, each followed by a hiding case.
     */
    @Override
    public void onClick(View v) {

        if(mViewPager.getCurrentItem()==0)
        {
            switch (counter) {
            case 0:
                // ViewTarget resolves the id through the activity's view hierarchy. It therefore
                // finds the button inside the tab fragment only while that fragment's layout is
                // attached.
                ViewTarget target1 = new ViewTarget(R.id.settingBrowseBtn, this);
                showcaseView.setTarget(target1);
                showcaseView.setButtonText("NEXT");
                showcaseView.setContentTitle("Splash Image");
                showcaseView.setContentText("Select splash image.");
                break;

            case 1:
                ViewTarget target2 = new ViewTarget(R.id.resizebutton, this);
                showcaseView.setTarget(target2);
                showcaseView.setButtonText("NEXT");
                showcaseView.setContentTitle("Resize Video");
                showcaseView.setContentText("For resizing the video.");
                break;
            case 2:
                ViewTarget target3 = new ViewTarget(R.id.saveauto, this);
                showcaseView.setTarget(target3);
                showcaseView.setButtonText("NEXT");
                showcaseView.setContentTitle("Autoplay & Replay");
                showcaseView.setContentText("To set autoplay & replay.");
                break;
            case 3:
                ViewTarget target4 = new ViewTarget(R.id.trimbtn, this);
                showcaseView.setTarget(target4);
                showcaseView.setButtonText("NEXT");
                showcaseView.setContentTitle("Trim");
                showcaseView.setContentText("To trim the video.");
                showcaseView.setVerticalScrollBarEnabled(true);

                break;
            case 4:
                ViewTarget target5 = new ViewTarget(R.id.resetbtn, this);
                showcaseView.setTarget(target5);
                // CLOSE marks the last target of this tab. The next click reaches case 5, which
                // hides the overlay.
                showcaseView.setButtonText("CLOSE");
                showcaseView.setContentTitle("Reset");
                showcaseView.setContentText("To reset the original Video.");
                break;

            case 5:
                showcaseView.hide();

                break;
        }
            // The counter keeps growing after the hide. Further clicks then match no case and
            // change nothing until the help button resets it.
            counter++;
    }
        else if (mViewPager.getCurrentItem() == 1) {
        switch (counter) {
            case 0:
                ViewTarget target1 = new ViewTarget(R.id.settingBrowseBtnlogo, this);
                showcaseView.setTarget(target1);
                showcaseView.setButtonText("NEXT");
                showcaseView.setContentTitle("Upload");
                showcaseView.setContentText("For Uploading.");
                break;

            case 1:
                ViewTarget target2 = new ViewTarget(R.id.opacity, this);
                showcaseView.setTarget(target2);
                showcaseView.setButtonText("NEXT");
                showcaseView.setContentTitle("Opacity");
                showcaseView.setContentText("To set the opacity of the logo.");
                break;
            case 2:
                ViewTarget target3 = new ViewTarget(R.id.logoPosition, this);
                showcaseView.setTarget(target3);
                showcaseView.setButtonText("NEXT");
                showcaseView.setContentTitle("Position");
                showcaseView.setContentText("To set the position of the logo.");
                break;
            case 3:
                ViewTarget target4 = new ViewTarget(R.id.checkboxcustomscreen, this);
                showcaseView.setTarget(target4);
                showcaseView.setButtonText("CLOSE");
                showcaseView.setContentTitle("Checkbox");
                showcaseView.setContentText("To set custom screen.");
                break;
            // Tab 1 has four targets, so its hiding step is case 4.
            case 4:

                showcaseView.hide();

                break;
        }
        counter++;
    }
        else if (mViewPager.getCurrentItem() == 2) {
        switch (counter) {
            case 0:
                ViewTarget target1 = new ViewTarget(R.id.radioButton1, this);
                showcaseView.setTarget(target1);
                showcaseView.setButtonText("NEXT");
                showcaseView.setContentTitle("Skin 1");
                showcaseView.setContentText("To select skin 1.");
                break;

            case 1:
                ViewTarget target2 = new ViewTarget(R.id.radioButton2, this);
                showcaseView.setTarget(target2);
                showcaseView.setButtonText("NEXT");
                showcaseView.setContentTitle("Skin 2");
                showcaseView.setContentText("To select skin 2.");
                break;
            case 2:
                ViewTarget target3 = new ViewTarget(R.id.radioButton3, this);
                showcaseView.setTarget(target3);
                showcaseView.setButtonText("CLOSE");
                showcaseView.setContentTitle("Skin 3");
                showcaseView.setContentText("To select skin 3.");
                break;

            // Tab 2 shows three skin choices, so the hide comes at case 3.
            case 3:

                showcaseView.hide();

                break;
        }
        counter++;
    }
        else if (mViewPager.getCurrentItem() == 3) {
        switch (counter) {
            case 0:
                ViewTarget target1 = new ViewTarget(R.id.fb_check, this);
                showcaseView.setTarget(target1);
                showcaseView.setButtonText("NEXT");
                showcaseView.setContentTitle("Facebook");
                showcaseView.setContentText("To share on facebook.");
                break;

            case 1:
                ViewTarget target2 = new ViewTarget(R.id.twit_check, this);
                showcaseView.setTarget(target2);
                showcaseView.setButtonText("NEXT");
                showcaseView.setContentTitle("Twitter");
                showcaseView.setContentText("To share on twitter.");
                break;
            case 2:
                ViewTarget target3 = new ViewTarget(R.id.linkedIn_check, this);
                showcaseView.setTarget(target3);
                showcaseView.setButtonText("NEXT");
                showcaseView.setContentTitle("linkedIn");
                showcaseView.setContentText("To share on linkedIn.");
                break;
            case 3:
                ViewTarget target4 = new ViewTarget(R.id.gplus_check, this);
                showcaseView.setTarget(target4);
                showcaseView.setButtonText("CLOSE");
                showcaseView.setContentTitle("Google Plus");
                showcaseView.setContentText("To share on gplus.");
                break;

            case 4:

                showcaseView.hide();

                break;
        }
        counter++;
    }

    }


    /**
     * Fallback page returned by getItem for positions outside 0 to 3. It stores a 1-based section
     * number in its arguments and defines no layout of its own.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * The framework recreates fragments through a public no-argument constructor, so any state
         * has to travel in the arguments bundle.
         */
        public PlaceholderFragment() {
        }


        /**
         * For example, newInstance(5) stores 5 under "section_number".
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

    }


    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        /**
         * FragmentPagerAdapter calls this only when a page's fragment is not already held by the
         * FragmentManager. Being an inner class, it reads the activity's current videoCode and pId
         * at that moment. Each tab gets its own bundle with the two ids under "Vcode" and "PID".
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch(position) {
                case 0:
                    FragmentVideo video = new FragmentVideo();
                    Bundle args = new Bundle();
                    args.putString("Vcode", videoCode);
                    args.putString("PID",pId);
                    video.setArguments(args);
                    return video;
                case 1:
                    FragmentLogo frlogo = new FragmentLogo();
                    Bundle args1 = new Bundle();
                    args1.putString("Vcode", videoCode);
                    args1.putString("PID",pId);
                    frlogo.setArguments(args1);
                    return frlogo;
                case 2:
                    SettingSkin skin = new SettingSkin();
                    Bundle args2 = new Bundle();
                    args2.putString("Vcode", videoCode);
                    args2.putString("PID",pId);
                    skin.setArguments(args2);
                    return skin;
                case 3:
                    FragmentSocial sharefragment = new FragmentSocial();
                    Bundle args3 = new Bundle();
                    args3.putString("Vcode", videoCode);
                    args3.putString("PID",pId);
                    sharefragment.setArguments(args3);
                    return sharefragment;
            }
            // Reached only for positions beyond 3, which the pager never requests because getCount
            // returns 4.
            return PlaceholderFragment.newInstance(position + 1);
        }

        /**
         * This count must match the cases in getItem and getPageTitle, and the number of intro
         * branches in the help handler.
         */
        @Override
        public int getCount() {
            // Show 4 total pages.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "VIDEO";
                case 1:
                    return "LOGO";
                case 2:
                    return "SKIN";
                case 3:
                    return "SOCIAL";
            }
            // Any position outside 0 to 3 gets no title, matching the bounds set by getCount.
            return null;
        }
    }
}
