/*
 * Tab screen for building a campaign in three steps, each tab hosting its own activity for
 * creating, choosing contacts and scheduling. Before the tabs are built, it stores the intent
 * extras in the "MyCampId" preferences, with a flow value depending on whether a campaign id or
 * only a video code was passed. The help button opens a ShowcaseView overlay whose text depends on
 * the current tab. The activity itself handles clicks on the overlay and hides it on the first
 * one, and a configuration change also hides it.
 */
package talvetec.com.newvideoproject;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;

public class ManageCampaign extends TabActivity implements View.OnClickListener {
    TextView titleHeading;
    ImageButton backButton;
    TabHost tabHost;
    ImageView helpButton;
    ShowcaseView showcaseView;
    /**
     * Counts clicks on the help overlay since it was last opened; the help button resets it to 0.
     */
    private int counter = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_campion);
        // Replaces the default uncaught-exception handler for all threads in the process, not only
        // this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());
        // Locked to portrait; onConfigurationChanged still hides the overlay if a change is
        // delivered.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        titleHeading = (TextView) findViewById(R.id.titleHeading);
        titleHeading.setText("Manage Campaign");
        backButton = (ImageButton) findViewById(R.id.buttonBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tapping the title closes the screen just as the back button does.
        titleHeading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent=getIntent();
        String campId=intent.getStringExtra("campId");
        String pid=intent.getStringExtra("pid");
        String vid=intent.getStringExtra("videoId");
        String videoCode=intent.getStringExtra("videoCode");
        // campId must be present, and videoCode too when campId is blank, since trim is called on
        // them. A non-blank campId stores every extra with flow "campaignList"; a blank campId
        // with a videoCode stores flow "videoList" with campId cleared; when both are blank only
        // pid is kept and the other ids are cleared.
        if(campId.trim().length()!=0) {
            SharedPreferences sharedPref = getSharedPreferences("MyCampId", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("campId", campId);
            editor.putString("videoCode",videoCode);
            editor.putString("pid", pid);
            editor.putString("videoId", vid);
            editor.putString("flow", "campaignList");
            // commit writes synchronously, so the values are stored before the tab activities
            // below are created.
            editor.commit();
        }
        else if(campId.trim().length()==0 && videoCode.trim().length()!=0){
            SharedPreferences sharedPref = getSharedPreferences("MyCampId", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("campId", "");
            editor.putString("videoCode",videoCode );
            editor.putString("pid", pid);
            editor.putString("videoId", vid);
            editor.putString("flow", "videoList");
            editor.commit();
        }
        else {
            SharedPreferences sharedPref = getSharedPreferences("MyCampId", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("campId", "");
            editor.putString("videoCode", "");
            editor.putString("pid", pid);
            editor.putString("videoId", "");
            editor.putString("flow", "videoList");
            editor.commit();
        }
        // The TabHost is found by the framework id android.R.id.tabhost, which the layout must
        // use.
        tabHost = (TabHost) findViewById(android.R.id.tabhost);

        TabHost.TabSpec spec;
        TabHost.TabSpec spec1;
        TabHost.TabSpec spec2;
        // addTab order gives the tabs indexes 0, 1 and 2, which the help text below is chosen by.
        spec = tabHost.newTabSpec("First Tab");
        spec1 = tabHost.newTabSpec("Second Tab");
        spec2 = tabHost.newTabSpec("Third tab");
        spec.setIndicator("CREATE >> ");
        // Each tab's content is an activity started through the intent, not a view in this layout.
        Intent intent1 = new Intent(this, CreateCampion.class);
        spec.setContent(intent1);
        spec1.setIndicator("CONTACT >>");
        Intent intent2 = new Intent(this, SelectContactForCampaign.class);
        spec1.setContent(intent2);
        spec2.setIndicator("SCHEDULE");
        Intent intent3 = new Intent(this, ScheduleCampaign.class);
        spec2.setContent(intent3);
        tabHost.addTab(spec);
        tabHost.addTab(spec1);
        tabHost.addTab(spec2);

        // Every tab title keeps its mixed case and is drawn in black.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {

            TextView tv=(TextView)tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setAllCaps(false);
            tv.setTextColor(Color.BLACK);

        }


        helpButton = (ImageView) findViewById(R.id.help);

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // a counter mark checks within your onClick how often your showcaseView buttons were clicked
                // at the beginning of the showcaseView process you should reset this counter
                counter = 0;

                // each ShowcaseView-click should then increase the counter by 1
                // at the end of your showcaseview you need to hide the ShowcaseView
                // by calling the provided hide() method.

                // place the close button at the bottom left of the screen
                RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // Turns 16 dp into pixels, so a density of 2.0 gives a 32-pixel margin on each
                // side of the close button.
                int margin = ((Float) (getResources().getDisplayMetrics().density * 16)).intValue();
                lps.setMargins(margin, margin, margin, margin);

                // The activity is the overlay's click listener, so taps reach onClick below;
                // blockAllTouches stops taps from reaching the tabs underneath, and Target.NONE
                // highlights no view.
                showcaseView = new ShowcaseView.Builder(ManageCampaign.this)
                        .withMaterialShowcase()
                        .setTarget(Target.NONE)
                        .setStyle(R.style.CustomShowcaseTheme2)
                        .setOnClickListener(ManageCampaign.this)
                        .blockAllTouches()
                        .build();

                // The title and text match the current tab index: 0 create, 1 contacts, 2
                // schedule.
                if (tabHost.getCurrentTab() == 0) {
                    showcaseView.setContentTitle("Create Campaign");
                    showcaseView.setContentText("Name -\n" +
                            "1. Provide your campaign name and email subject line.\n" +
                            "2. Click save & next to set template for your campaign.\n" +
                            "\n" +
                            "Set Template -\n" +
                            "1. Select your choice of template.\n" +
                            "2. For template #2 & 3 template, make sure your provide template header name.\n" +
                            "3. Click save & next to add your campaign message.\n" +
                            "\n" +
                            "Message -\n" +
                            "1. Write your message for the campaign.\n" +
                            "2. Click create, so that we can move to Contact selection for your campaign.");
                }

                if (tabHost.getCurrentTab() == 1) {
                    showcaseView.setContentTitle("Select Contact");
                    showcaseView.setContentText("Not Selected -\n" +
                            "1. Select your contacts you wish to add to your campaign.\n" +
                            "2. Tab the check box, one or select all.\n" +
                            "3. Click on red plus to add your selected contacts to campaign.\n" +
                            "\n" +
                            "Selected -\n" +
                            "1. You can view your added contacts to campaign.\n" +
                            "2. Tab the check box, one or select all.\n" +
                            "3. Click on red plus to remove your selected contacts from campaign.\n" +
                            "\n" +
                            "Scheduled -\n" +
                            "1. WIll display scheduled contacts in your campaign.");
                }

                if (tabHost.getCurrentTab() == 2) {
                    showcaseView.setContentTitle("Schedule Campaign");
                    showcaseView.setContentText("1. If you select a time prior to your current time, emails will not be sent, the time for the campaign should be anything greater than your current time.\n" +
                            "2. The schedule time selection is based on 24 Hour Time Format.");
                }

                // The close button uses the bottom-left layout built above.
                showcaseView.setButtonText("CLOSE");
                showcaseView.setButtonPosition(lps);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The null check covers a change that arrives before help was ever opened.
        if(showcaseView != null && showcaseView.isShowing())
            showcaseView.hide();
    }

    @Override
    public void onClick(View v) {

        // The counter is 0 on the first click after help opens, so that click hides the overlay;
        // later clicks only raise the count.
        if (counter == 0) {
            showcaseView.hide();
        }

        // counts every Showcaseview-click
        counter++;
    }

}
