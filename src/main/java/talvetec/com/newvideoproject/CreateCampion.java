/*
 * Lets a signed-in user create or edit an email video campaign across three tab-like panels: name
 * and subject, template choice, and a message body edited in a web page. On start it reads the
 * user, campaign id, video code, video id and profile id from shared preferences, fills the form
 * from the local SQLite store, and starts a background loop that checks connectivity every five
 * seconds. Saving runs through the insertContact task, which posts the form to the campaign
 * server. On a create it inserts a new local row and stores the returned campaign id; on an update
 * it runs the server's reply against the local database. After a successful save the Message panel
 * loads the server's editor page for that campaign id, and MyWebChromeClient shows any windows
 * that page opens in a dialog.
 */
package talvetec.com.newvideoproject;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.net.ProtocolException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import jp.wasabeef.richeditor.RichEditor;

import org.apache.http.message.BasicNameValuePair;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import yuku.ambilwarna.AmbilWarnaDialog;

public class CreateCampion extends AppCompatActivity implements AmbilWarnaDialog.OnAmbilWarnaListener {
    /**
     * Milliseconds the polling thread sleeps after each connectivity check, so a change in network
     * state is noticed roughly five seconds late at most.
     */
    private static final int NETWORK_CHECK_INTERVAL = 5000;
    private ImageView imgChangeColor;
    private ProgressDialog pDialog;
    private LinearLayout lnl;
    private Context context1;
    private MediaController mMediaController;
    ProgressBar progress;
    String response=null;
    Button create, previewVideoBtn;
    String memberId, iMemberId,login_id,videoId;
    private static final int PERMISSION_ALL = 0;
    TextView videoSelect, tempstar;
    EditText emailSubjecttxt, campionNametxt, TempHeaderEditText;
    RadioGroup templateGroup;
    RadioButton temp1, temp2, temp3, temp4;
    LinearLayout linearLayoutForName, linearLayoutForSetTemplate, linearLayoutForMessage;
    Button btnName, btnSetTemplate, btnMessage, btnNameViewSave, btnSetTemplateViewSave;
    View nameView, setTemplateView, messageView;
    /**
     * Overwritten by getVideoCampaignData with the local id of the last tblVideos row that matches
     * the video code.
     */
    int id = 0;
    /**
     * The activity itself; used for toasts posted from background runnables and as the parent of
     * the popup WebView.
     */
    final Context context = this;
    /**
     * Description sent to the server and stored locally; it starts as an empty string, and the
     * create handler rejects it only when it is null.
     */
    String desc = "";
    /**
     * Stored as TitleCampaign when a new campaign row is inserted; starts empty.
     */
    String TemplateeditHeaderStr = "";
    /**
     * Dialog id passed to showDialog and dismissDialog; onCreateDialog builds the saving spinner
     * for this value.
     */
    public static final int progress_bar_type = 0;
    /**
     * White, rounded, black-bordered background given to the panel buttons that are not selected;
     * the selected button gets a solid orange color instead.
     */
    GradientDrawable gd;
    TextInputLayout tempheadertext;
    private RichEditor richEditor;
    /**
     * SelectedTemplate holds template1, template2 or template3, set either by the radio clicks or
     * by getCampaignData, and is the value sent to the server; campId stays empty until a campaign
     * has been saved.
     */
    String SelectedTemplate,campId,template2;
    /**
     * saveResult carries the outcome of insertContact from doInBackground to onPostExecute: empty,
     * Yes, No or Delete.
     */
    String emailSubjectStr, campionNameStr,videoStr, saveResult = "", vidStr = "";
    private AmbilWarnaDialog colorPickerDialog;
    android.app.ProgressDialog progressBar;
    WebView webView;
    private int selectionEnd;
    private int selectionStart;
    List<String> vTitle, vId = new ArrayList<String>();
    private ProgressDialog progressDialog;
    /**
     * vCodeStr and vidStr are the code and id of the selected video, and onCreate derives each
     * from the other; pId is the profile id, where 0 selects the plain video table for previews.
     */
    String vCodeStr="", flow="",pId="";
    static int c;
    /**
     * Popup WebView created by onCreateWindow; null when no popup is open.
     */
    WebView mWebviewPop;
    private AlertDialog.Builder builder;
    int count=0;
    VideoView video_player_view;
    /**
     * Replaced from the saved instance state when the activity is recreated; otherwise it keeps
     * this initial value of 1.
     */
    private int position = 1;
    /**
     * Row id returned by the local insert of a new campaign; SQLiteDatabase.insert returns -1 when
     * the row could not be written.
     */
    long campaignId;

    /**
     * Wraps the base context so the Calligraphy font settings apply to every view this activity
     * inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Binds views and listeners, then restores state in a fixed order: user ids, stored campaign
     * fields, video id from code, the campaign row, video code from id, and finally the video
     * title.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_create_campion);
        // Installs CustomizedExceptionHandler as the default handler for uncaught exceptions on
        // every thread in the process, not only this activity's thread.
        Thread.setDefaultUncaughtExceptionHandler(new CustomizedExceptionHandler());
        campionNametxt = (EditText) findViewById(R.id.campionName);
        emailSubjecttxt = (EditText) findViewById(R.id.emailSubject);
        videoSelect = (TextView) findViewById(R.id.selectVideo);
        create = (Button) findViewById(R.id.createCampionBtn);
        previewVideoBtn = (Button) findViewById(R.id.videoPreview);
        templateGroup = (RadioGroup) findViewById(R.id.templateGroup);
        temp1 = (RadioButton) findViewById(R.id.template1);
        temp2 = (RadioButton) findViewById(R.id.template2);
        temp3 = (RadioButton) findViewById(R.id.template3);
        context1=getApplicationContext();
        // context1 must be assigned first, because the polling thread started here calls
        // isConnected, which reads it.
        startCheckNetwork();
        btnName = (Button) findViewById(R.id.buttonName);
        btnSetTemplate = (Button) findViewById(R.id.buttonSetTemplate);
        btnMessage = (Button) findViewById(R.id.buttonMessage);
        linearLayoutForName = (LinearLayout) findViewById(R.id.layoutForName);
        linearLayoutForSetTemplate = (LinearLayout) findViewById(R.id.layoutForSetTemplate);
        linearLayoutForMessage = (LinearLayout) findViewById(R.id.layoutForMessage);
        btnNameViewSave = (Button) findViewById(R.id.btnNameViewSave);
        btnSetTemplateViewSave = (Button) findViewById(R.id.btnSetTemplateViewSave);
        // A single drawable instance serves as the background of several unselected panel buttons
        // at once.
        gd = new GradientDrawable();
        gd.setColor(Color.WHITE);
        gd.setCornerRadius(5);
        gd.setStroke(1, Color.BLACK);

        webView = (WebView) findViewById(R.id.webviewforWEBEditor);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // Letting scripts open windows, together with multiple-window support, routes window.open
        // calls from the editor page to MyWebChromeClient.onCreateWindow.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(true);
        webView.setWebViewClient(new MyBrowser());
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.getSettings().setSavePassword(true);

        nameView = findViewById(R.id.nameView);
        setTemplateView = findViewById(R.id.setTemplateView);
        messageView = findViewById(R.id.messageView);
        colorPickerDialog = new AmbilWarnaDialog(this, Color.BLACK, this);

        // User ids saved at login; either may be null if it is absent, and login_id is built into
        // the editor URL and the preview path.
        SharedPreferences settings = getApplicationContext().getSharedPreferences("MyUserId", MODE_PRIVATE);
        memberId = settings.getString("dccomp_id", null);
        login_id = settings.getString("userId", null);

       // Current campaign context; each key defaults to an empty string, and an empty campId means
       // a new campaign is being created.
       SharedPreferences settings1 = getSharedPreferences("MyCampId", MODE_PRIVATE);
        campId = settings1.getString("campId", "");
        vCodeStr = settings1.getString("videoCode", "");
        flow = settings1.getString("flow", "");
        pId = settings1.getString("pid", "");
        vidStr=settings1.getString("videoId", "");


        // To get video ID by code
        if(vCodeStr.trim().length() != 0) {
            // A stored video code takes precedence over the stored video id here, though the
            // campaign row loaded below may still replace the id.
            vidStr = new UprofdbHelper(getBaseContext()).getVideoId(vCodeStr);
        }

        // To get campaign details.
        if (campId.trim().length() != 0) {
            // Runs before the code lookup below because it overwrites vidStr with the campaign's
            // own videoId, so the title shown belongs to the saved campaign's video rather than
            // the one in preferences.
            getCampaignData();
        }

        //To get video code by id.
        if(vidStr.trim().length() != 0) {
            // Re-derives the code from the final video id so the title and preview lookups refer
            // to the same video; for example, a campaign whose videoId is 12 shows the title of
            // the video with id 12.
            vCodeStr = new UprofdbHelper(getBaseContext()).getVideoCode(vidStr);
        }

        // To get video name by videoCode.
        if(vCodeStr.trim().length() != 0) {
            // Fills the video label from tblVideos; getVideoCampaignData reads the vCodeStr field,
            // which holds the same value passed here.
            getVideoCampaignData(vCodeStr);
        }

        // Each panel button shows its own layout and indicator view, hides the other two,
        // highlights itself in orange and resets the other buttons to gd.
        btnName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                btnMessage.setBackground(gd);
                btnSetTemplate.setBackground(gd);
                btnName.setBackgroundColor(Color.parseColor("#ff9500"));
                linearLayoutForName.setVisibility(View.VISIBLE);
                linearLayoutForMessage.setVisibility(View.GONE);
                linearLayoutForSetTemplate.setVisibility(View.GONE);
                nameView.setVisibility(View.VISIBLE);
                setTemplateView.setVisibility(View.GONE);
                messageView.setVisibility(View.GONE);
            }
        });

        btnSetTemplate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                btnName.setBackground(gd);
                btnMessage.setBackground(gd);
                btnSetTemplate.setBackgroundColor(Color.parseColor("#ff9500"));
                linearLayoutForName.setVisibility(View.GONE);
                linearLayoutForMessage.setVisibility(View.GONE);
                linearLayoutForSetTemplate.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.GONE);
                setTemplateView.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.GONE);
            }
        });

        btnMessage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The editor page is keyed by campaign id, so the Message panel stays closed until
                // a save has produced one.
                if(campId.trim().length() == 0) {
                    Toast.makeText(CreateCampion.this, "Please create campaign and then visit message tab ", Toast.LENGTH_LONG).show();
                }
                else {
                    btnName.setBackground(gd);
                    btnSetTemplate.setBackground(gd);
                    btnMessage.setBackgroundColor(Color.parseColor("#ff9500"));
                    linearLayoutForName.setVisibility(View.GONE);
                    linearLayoutForMessage.setVisibility(View.VISIBLE);
                    linearLayoutForSetTemplate.setVisibility(View.GONE);
                    nameView.setVisibility(View.GONE);
                    setTemplateView.setVisibility(View.GONE);
                    messageView.setVisibility(View.VISIBLE);

                    if (isOnline(context)) {
                        // Loads the server-side message editor for this user and campaign;
                        // MyBrowser shows a loading dialog until the page finishes.
                        webView.loadUrl("http://www.app.videocampaign.example/tinymceditor_mobile.php?loginid=" + login_id + "&campId=" + campId);
                    } else {
                        Toast.makeText(context, "Please connect to Internet.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Radio clicks record the template key separately from the checked state:
        // getSelectionRadio only tests whether some button is checked, while SelectedTemplate is
        // the value that gets saved.
        temp1.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {
                SelectedTemplate = "template1";
            }
        });

        temp2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectedTemplate = "template2";
            }
        });

        temp3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                SelectedTemplate = "template3";
            }
        });

        if (savedInstanceState != null)
            position = savedInstanceState.getInt("position");

        // Looks up the stored file name for the current video code and opens the remote file in an
        // external player through an ACTION_VIEW intent typed video/mp4.
        previewVideoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String filename = "";
                String Path = "";
                String qry;
                // A profile id of 0 reads from tblVideos; any other value reads from tblProfiles,
                // limited to that profile id.
                if (pId.equalsIgnoreCase("0")) {
                    qry = "SELECT url  FROM tblVideos WHERE code = ?";
                } else {
                    qry = "SELECT url  FROM tblProfiles WHERE code = ? AND id=" + pId;
                }
                SQLiteDatabase db1 = new UprofdbHelper(getBaseContext()).getReadableDatabase();
                Cursor cursor = db1.rawQuery(qry, new String[]{vCodeStr});
                try {
                    if (cursor.moveToFirst()) {
                        // When several rows match, the last one sets the path; when none match,
                        // Path stays an empty string.
                        do {

                            int columnIndex = cursor.getColumnIndex("url");
                            filename = cursor.getString(columnIndex);
                            // The remote URL is built from the login id and the stored file name.
                            Path = "https://s3.amazonaws.com/videocampaign-" + login_id + "/" + filename;

                        } while (cursor.moveToNext());
                    }
                } catch (Exception ex) {
                }
                // The cursor and database are closed after the loop whether or not reading failed,
                // because the catch block absorbs any exception.
                cursor.close();
                db1.close();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Path));
                // setDataAndType replaces the data set by the constructor and adds the explicit
                // video/mp4 type, so players are matched on that type.
                intent.setDataAndType(Uri.parse(Path), "video/mp4");
                startActivity(intent);
            }
        });

        // Checks only the name and subject, then moves on to the template panel without saving
        // anything.
        btnNameViewSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clears earlier field errors; problems are reported through a Snackbar instead.
                campionNametxt.setError(null);
                emailSubjecttxt.setError(null);

                if (campionNametxt.getText().toString().trim().length() == 0) {
                    Snackbar snack = Snackbar.make(view, "Please Enter Campaign Name.", Snackbar.LENGTH_LONG);
                    snack.setActionTextColor(Color.RED);
                    // The Dismiss action has an empty handler, so tapping it only closes the
                    // Snackbar.
                    snack.setAction("Dismiss", new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                        }
                    });
                    snack.show();
                } else if (emailSubjecttxt.getText().toString().trim().length() == 0) {
                    Snackbar snack = Snackbar.make(view, "Please Enter Subject.", Snackbar.LENGTH_LONG);
                    snack.setActionTextColor(Color.RED);
                    snack.setAction("Dismiss", new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                        }
                    });
                    snack.show();
                } else {
                    // Moves to the template panel and highlights its button.
                    btnName.setBackground(gd);
                    btnSetTemplate.setBackgroundColor(Color.parseColor("#ff9500"));
                    btnMessage.setBackground(gd);
                    linearLayoutForName.setVisibility(View.GONE);
                    linearLayoutForSetTemplate.setVisibility(View.VISIBLE);
                    linearLayoutForMessage.setVisibility(View.GONE);
                    nameView.setVisibility(View.GONE);
                    setTemplateView.setVisibility(View.VISIBLE);
                    messageView.setVisibility(View.GONE);
                }
            }
        });

        // Checks name, subject and template in that order and stops at the first failure; if all
        // pass, it saves and switches to the Message panel.
        btnSetTemplateViewSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                campionNametxt.setError(null);
                emailSubjecttxt.setError(null);

                // Captured before validation so insertContact reads the current text; videoStr is
                // the displayed video title, which is later stored as UploadedFilePath.
                campionNameStr = campionNametxt.getText().toString();
                emailSubjectStr = emailSubjecttxt.getText().toString();
                videoStr = videoSelect.getText().toString();

                if (campionNametxt.getText().toString().trim().length() == 0) {
                    Snackbar snack = Snackbar.make(view, "Please Enter Campaign Name.", Snackbar.LENGTH_LONG);
                    snack.setActionTextColor(Color.RED);
                    snack.setAction("Dismiss", new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                        }
                    });
                    snack.show();
                } else if (emailSubjecttxt.getText().toString().trim().length() == 0) {
                    Snackbar snack = Snackbar.make(view, "Please Enter Subject.", Snackbar.LENGTH_LONG);
                    snack.setActionTextColor(Color.RED);
                    snack.setAction("Dismiss", new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                        }
                    });
                    snack.show();
                } else if (getSelectionRadio() == null) {
                    Snackbar snack = Snackbar.make(view, "Please Select Template.", Snackbar.LENGTH_LONG);
                    snack.setActionTextColor(Color.RED);
                    snack.setAction("Dismiss", new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                        }
                    });
                    snack.show();
                } else {
                    // The panel switch happens as soon as the task starts, before the save result
                    // is known; onPostExecute reports any failure with its own toast or dialog.
                    if (isOnline(CreateCampion.this)){
                        new insertContact().execute();
                        btnName.setBackground(gd);
                        btnSetTemplate.setBackground(gd);
                        btnMessage.setBackgroundColor(Color.parseColor("#ff9500"));
                        linearLayoutForName.setVisibility(View.GONE);
                        linearLayoutForSetTemplate.setVisibility(View.GONE);
                        linearLayoutForMessage.setVisibility(View.VISIBLE);
                        nameView.setVisibility(View.GONE);
                        setTemplateView.setVisibility(View.GONE);
                        messageView.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(context, "Please connect to Internet..", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Runs the same checks as the template save plus a description check, but starts the task
        // without an online test; doInBackground makes its own online check.
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                campionNametxt.setError(null);
                emailSubjecttxt.setError(null);
                campionNameStr = campionNametxt.getText().toString();
                emailSubjectStr = emailSubjecttxt.getText().toString();
                videoStr = videoSelect.getText().toString();

                if (campionNametxt.getText().toString().trim().length() == 0) {
                    Snackbar snack = Snackbar.make(view, "Please Enter Campaign Name.", Snackbar.LENGTH_LONG);
                    snack.setActionTextColor(Color.RED);
                    snack.setAction("Dismiss", new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                        }
                    });
                    snack.show();
                } else if (emailSubjecttxt.getText().toString().trim().length() == 0) {
                    Snackbar snack = Snackbar.make(view, "Please Enter Subject.", Snackbar.LENGTH_LONG);
                    snack.setActionTextColor(Color.RED);
                    snack.setAction("Dismiss", new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                        }
                    });
                    snack.show();
                } else if (getSelectionRadio()  == null) {
                    Snackbar snack = Snackbar.make(view, "Please Select Template.", Snackbar.LENGTH_LONG);
                    snack.setActionTextColor(Color.RED);
                    snack.setAction("Dismiss", new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                        }
                    });
                    snack.show();
                }  else if (desc == null) {
                    Snackbar snack = Snackbar.make(view, "Please Enter Description.", Snackbar.LENGTH_LONG);
                    snack.setActionTextColor(Color.RED);
                    snack.setAction("Dismiss", new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                        }
                    });
                    snack.show();
                } else {
                    new insertContact().execute();
                }
            }
        });
    }

    /**
     * Connects each toolbar button to one RichEditor command: the heading buttons pass levels 1 to
     * 6, the text color button opens the color picker, and the link button inserts a fixed link
     * with an empty title.
     */
    private void richEditorClickListener() {

        findViewById(R.id.action_undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.undo();
            }
        });

        findViewById(R.id.action_redo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.redo();
            }
        });

        findViewById(R.id.action_bold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.setBold();
            }
        });

        findViewById(R.id.action_italic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.setItalic();
            }
        });

        findViewById(R.id.action_underline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.setUnderline();
            }
        });

        findViewById(R.id.action_heading1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.setHeading(1);
            }
        });

        findViewById(R.id.action_heading2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.setHeading(2);
            }
        });

        findViewById(R.id.action_heading3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.setHeading(3);
            }
        });

        findViewById(R.id.action_heading4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.setHeading(4);
            }
        });

        findViewById(R.id.action_heading5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.setHeading(5);
            }
        });

        findViewById(R.id.action_heading6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.setHeading(6);
            }
        });

        findViewById(R.id.action_txt_color).setOnClickListener(new View.OnClickListener() {
            private boolean isChanged;

            @Override
            public void onClick(View v) {
                // Opens the picker built in onCreate, whose starting color is black; the chosen
                // color arrives in onOk.
                colorPickerDialog.show();
            }
        });

        findViewById(R.id.action_indent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.setIndent();
            }
        });

        findViewById(R.id.action_outdent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.setOutdent();
            }
        });

        findViewById(R.id.action_align_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.setAlignLeft();
            }
        });

        findViewById(R.id.action_align_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.setAlignCenter();
            }
        });

        findViewById(R.id.action_align_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.setAlignRight();
            }
        });

        findViewById(R.id.action_blockquote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.setBlockquote();
            }
        });

        findViewById(R.id.action_insert_bullets).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.setBullets();
            }
        });

        findViewById(R.id.action_insert_numbers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.setNumbers();
            }
        });

        findViewById(R.id.action_insert_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.insertLink("https://github.com/example", "");
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // code for landscape mode
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // code for portrait mode
        }
    }

    /**
     * Saves the campaign off the UI thread: onPreExecute clears the result and shows the spinner,
     * doInBackground posts the form and updates the local store, and onPostExecute reads
     * saveResult to pick the message and the next screen.
     */
    class insertContact extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared so that an outcome from an earlier run cannot carry over into this one.
            saveResult = "";
            // Shows dialog id 0, which onCreateDialog builds as a spinner that cannot be
            // cancelled.
            showDialog(progress_bar_type);
        }

        @Override
        protected String doInBackground(String... params) {
            // Re-reads the member and user ids so the request uses the values stored at the moment
            // it runs.
            SharedPreferences settings = getApplicationContext().getSharedPreferences("MyUserId", MODE_PRIVATE);
            memberId = settings.getString("dccomp_id", null);
            String userId = settings.getString("userId", null);
            Calendar c = Calendar.getInstance();
            // Timestamps are formatted as yyyy-MM-dd HH:mm:ss in the America/Denver zone; both
            // come from the same Calendar instant, so CreatedDate and LastModified are always
            // equal strings.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            df.setTimeZone(TimeZone.getTimeZone("America/Denver"));
            String CreatedDate = df.format(c.getTime());
            String LastModified = df.format(c.getTime());
            SQLiteDatabase database = new UprofdbHelper(getBaseContext()).getWritableDatabase();
            SharedPreferences settings1 = getSharedPreferences("MyCampId", MODE_PRIVATE);
            // Read from preferences again rather than taken from the field, because an earlier
            // create run stores the new id there.
            campId = settings1.getString("campId", "");

            if (isOnline(CreateCampion.this)) {
                // A non-empty campId selects update mode 1, which sends the campaign id; otherwise
                // create mode 2 is used and no campaign id is sent.
                if (campId.trim().length() != 0) {// Update campaign
                    List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>();
                    params1.add(new BasicNameValuePair("mode", "1"));
                    params1.add(new BasicNameValuePair("campId", campId));
                    params1.add(new BasicNameValuePair("MemCampId", memberId));
                    params1.add(new BasicNameValuePair("txtSubject", emailSubjectStr));
                    params1.add(new BasicNameValuePair("txtMassCampaign", campionNameStr));
                    params1.add(new BasicNameValuePair("txtDesc", desc));
                    params1.add(new BasicNameValuePair("vid", vidStr));
                    params1.add(new BasicNameValuePair("SelectedTemplate", SelectedTemplate));
                    params1.add(new BasicNameValuePair("loginid", userId));
                    params1.add(new BasicNameValuePair("profId", pId));
                    try {
                            response = Glob.serverRequest("http://www.app.videocampaign.example/save_campaigndata_mobile.php?", params1);
                            // An empty reply or TimeOUT leaves saveResult empty, which
                            // onPostExecute reports as a connection problem.
                            if (response.trim().length() != 0 && !response.equalsIgnoreCase("TimeOUT")) {
                                // Delete means the server no longer has this campaign; any other
                                // reply is run as an SQL statement on the local database and
                                // counts as success.
                                if (response.equalsIgnoreCase("Delete")) {
                                    saveResult = "Delete";
                                } else {
                                    database.execSQL(response);
                                    saveResult = "Yes";
                                }
                            }
                    } catch (ProtocolException e1) {
                        // A protocol failure is only logged, so saveResult stays empty.
                        e1.printStackTrace();
                    }
                } else {  // Save campaign
                    List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>();
                    params1.add(new BasicNameValuePair("mode", "2"));
                    params1.add(new BasicNameValuePair("MemCampId", memberId));
                    params1.add(new BasicNameValuePair("txtSubject", emailSubjectStr));
                    params1.add(new BasicNameValuePair("txtMassCampaign", campionNameStr));
                    params1.add(new BasicNameValuePair("txtDesc", desc));
                    params1.add(new BasicNameValuePair("vid", vidStr));
                    params1.add(new BasicNameValuePair("SelectedTemplate", SelectedTemplate));
                    params1.add(new BasicNameValuePair("loginid", userId));
                    params1.add(new BasicNameValuePair("profId", pId));
                    try {
                        response = Glob.serverRequest("http://www.app.videocampaign.example/save_campaigndata_mobile.php?", params1);
                        System.out.println("Craete Camp Response"+response.toString());
                        // A success reply has the form newId##templatePath; for example, 57##a/b
                        // gives lastid 57 and path a/b, and only the first two parts are read.
                        if (response.contains("##")) {
                            String[] resp = response.split("##");
                            String lastid = resp[0];
                            String path = resp[1];
                            ContentValues values= new ContentValues();
                            values.put("MassEmailCampId", lastid);
                            values.put("MemCampId",memberId);
                            values.put("MassCampaign",campionNameStr);
                            values.put("EmailSubject",emailSubjectStr);
                            values.put("videoId",vidStr);
                            values.put("UploadedFilePath",videoStr);
                            values.put("Caption","");
                            values.put("Description",desc);
                            values.put("TitleCampaign",TemplateeditHeaderStr);
                            values.put("SelectedTemplate",SelectedTemplate);
                            values.put("Templatecolor","");
                            values.put("CreatedDate",CreatedDate);
                            values.put("LastModified",LastModified);
                            values.put("Flag","Y");
                            values.put("ipadFlag","Y");
                            values.put("iMemberId","");
                            values.put("ProfileId",pId);
                            values.put("template_path",path);
                            // The second argument names the column SQLite may fill with null if
                            // values were empty; the new row id is kept in campaignId.
                            campaignId = database.insert("tblMassEmailVideoCampaign", "''", values);
                            saveResult = "Yes";
                            // commit writes synchronously, so the new id is in preferences before
                            // onPostExecute reads it back.
                            SharedPreferences campSettings = getSharedPreferences("MyCampId", MODE_PRIVATE);
                            SharedPreferences.Editor editor = campSettings.edit();
                            editor.putString("campId", lastid);
                            editor.commit();
                        }
                        // This check runs after the success branch, so a reply that contains both
                        // ## and exists ends as No.
                        if (response.contains("exists")) {
                            saveResult="No";
                        }
                    } catch (ProtocolException e1) {
                        System.out.println("Error on create"+e1.toString());
                        e1.printStackTrace();
                    }
                }
            } else {
                    // Offline path: the spinner is dismissed here and a toast is posted to the UI
                    // thread, while saveResult stays empty so onPostExecute also shows its
                    // connection dialog.
                    dismissDialog(progress_bar_type);
                    // Toasts need the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CreateCampion.this, "Please connect to Internet..", Toast.LENGTH_LONG).show();
                        }
                    });
            }
            // The return value is not used; outcomes travel through saveResult.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }

        @Override
        protected void onPostExecute(String file_url) {
            // Yes: reloads campId, which a create has just stored, then opens the Message panel on
            // the editor page for it when the device is online.
            if (saveResult.equalsIgnoreCase("Yes")) {
                Toast.makeText(getApplicationContext(), "Campaign created successfully.", Toast.LENGTH_LONG).show();
                dismissDialog(progress_bar_type);
                SharedPreferences settings1 = getSharedPreferences("MyCampId", MODE_PRIVATE);
                campId = settings1.getString("campId", "");
                if (isOnline(CreateCampion.this)) {
                    btnName.setBackground(gd);
                    btnSetTemplate.setBackground(gd);
                    btnMessage.setBackgroundColor(Color.parseColor("#ff9500"));
                    linearLayoutForName.setVisibility(View.GONE);
                    linearLayoutForMessage.setVisibility(View.VISIBLE);
                    linearLayoutForSetTemplate.setVisibility(View.GONE);
                    nameView.setVisibility(View.GONE);
                    setTemplateView.setVisibility(View.GONE);
                    messageView.setVisibility(View.VISIBLE);
                    webView.loadUrl("http://www.app.videocampaign.example/tinymceditor_mobile.php?loginid=" + login_id + "&campId=" + campId);
                }
            } else {
                // Delete: shows an alert that cannot be cancelled, whose OK button removes the
                // local row for this campaign and profile and then closes the activity.
                if (saveResult.equalsIgnoreCase("Delete")) {
                    dismissDialog(progress_bar_type);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            CreateCampion.this);
                    // set dialog message
                    alertDialogBuilder
                            .setMessage(" This Campaign is deleted from server.  Please Create new campaign. ")
                            .setCancelable(false)
                            .setPositiveButton("Ok!", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    SQLiteDatabase database = new UprofdbHelper(getBaseContext()).getWritableDatabase();
                                    String del = "DELETE FROM tblMassEmailVideoCampaign WHERE MassEmailCampId =? AND ProfileId=" + pId;
                                    // campId is bound as a parameter, while pId is concatenated
                                    // into the statement text.
                                    database.execSQL(del, new Object[]{campId});
                                    finish();
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();
                } else {
                    // No: the server reported that the campaign already exists.
                    if (saveResult.equalsIgnoreCase("No")) {
                        dismissDialog(progress_bar_type);
                        Toast.makeText(CreateCampion.this, "Campaign is already exists. ", Toast.LENGTH_LONG).show();
                    }else {
                        // Any other result, including the empty one left by a timeout, a failed
                        // request or an offline run, is shown as a connection problem.
                        dismissDialog(progress_bar_type);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                CreateCampion.this);
                        // set dialog message
                        alertDialogBuilder
                                .setMessage("Please connect to Internet..")
                                .setCancelable(false)
                                .setPositiveButton("Ok!", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });

                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();

                        // show it
                        alertDialog.show();
                    }
                }
            }
        }
    }

    /**
     * Finds the title of the video with the current code, decodes apostrophe entities and shows it
     * in the video label; when nothing matches, the label is set to an empty string. The query
     * binds the vCodeStr field, and onCreate passes that same value as vidCode.
     */
    private void getVideoCampaignData(String vidCode) {
        SQLiteDatabase sqLiteDatabase;
        sqLiteDatabase = new UprofdbHelper(getBaseContext()).getReadableDatabase();
        String selectQueryVideo = "SELECT id,title FROM tblVideos where code=?";
        Cursor cursorVideo = sqLiteDatabase.rawQuery(selectQueryVideo, new String[]{vCodeStr});
        String vname = "";
        String vTitleStr = "";
        // The loop keeps the last matching row and updates the id field from it as well.
        if (cursorVideo.moveToFirst()) {
            do {
                id = cursorVideo.getInt(0);
                vname = cursorVideo.getString(1);
            } while (cursorVideo.moveToNext());
        }
        // The two decoders run one after the other: the comma variant first, then the standard
        // &#39; entity.
        vTitleStr = replaceHTmlcodetoApostrophy1(vname);

        videoSelect.setText(replaceHTmlcodetoApostrophy(vTitleStr));

    }


    /**
     * Reports whether the active network is connected or connecting, using the application context
     * held in context1.
     */
    public boolean isConnected(){
        ConnectivityManager connectivityManager
                = (ConnectivityManager)context1.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }



    /**
     * Loop flag for the polling thread: true while polling should continue, and cleared by
     * stopCheckNetwork.
     */
    private boolean isCheckNetworkThreadActive = false;
    /**
     * Last connectivity state the UI was told about. It starts false, so an offline first check
     * shows no toast, while an online first check logs once.
     */
    private boolean isNetworkAvaiableUIActive = false;


    /**
     * Starts a polling thread only when the loop flag is down; the onResume call that follows
     * onCreate finds the flag already up and does nothing.
     */
    private void startCheckNetwork() {
        if(!isCheckNetworkThreadActive) {
            isCheckNetworkThreadActive = true;
            Thread checkNetworkThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each pass checks connectivity, reports only changes of state through the two
                    // helpers, then sleeps NETWORK_CHECK_INTERVAL ms; clearing the flag ends the
                    // loop after the current sleep.
                    while (isCheckNetworkThreadActive) {
                        if (isConnected()) {
                            setNetworkAvaiableUI();
                        } else {
                            setNetworkNotAvaiableUI();
                        }
                        try {
                            Thread.sleep(NETWORK_CHECK_INTERVAL);
                        } catch (InterruptedException e1) {
                            // An interrupt only cuts the sleep short; the loop carries on while
                            // the flag is set.
                            e1.printStackTrace();
                        }
                    }
                }
            });
            checkNetworkThread.setName("Check Network Thread");
            checkNetworkThread.start();
        }
    }


    /**
     * Acts only on a change from unavailable to available, so repeated online checks log a single
     * time.
     */
    private void setNetworkAvaiableUI() {
        if(!isNetworkAvaiableUIActive){
            isNetworkAvaiableUIActive = true;
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("Network Available");
                }
            });
        }
    }

    /**
     * Acts only when the last reported state was available, so a long outage shows one toast
     * rather than one every five seconds.
     */
    private void setNetworkNotAvaiableUI() {
        if(isNetworkAvaiableUIActive){
            isNetworkAvaiableUIActive = false;
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("Entered in login activity");
                    Toast.makeText(context, "Please connect to Internet.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * The polling loop finishes after its current sleep; the thread is not interrupted.
     */
    private void stopCheckNetwork() {
        isCheckNetworkThreadActive = false;
    }



    /**
     * Polling stops while the activity is paused and is started again in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopCheckNetwork();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCheckNetwork();
    }

    /**
     * Loads the saved campaign for campId and profile pId, fills in the name and subject after
     * decoding apostrophe entities, sets vidStr from the row and checks the matching template
     * radio. With no matching row, the text fields are set empty and vidStr keeps its value.
     */
    private void getCampaignData() {
        SQLiteDatabase sqLiteDatabase;
        sqLiteDatabase = new UprofdbHelper(getBaseContext()).getReadableDatabase();
        String selectQueryCampaign = "SELECT MassCampaign,EmailSubject,videoId,uploadedFilePath,Description,SelectedTemplate,TitleCampaign FROM tblMassEmailVideoCampaign where MassEmailCampId=? AND ProfileId="+pId;
        Cursor cursorCampaign = sqLiteDatabase.rawQuery(selectQueryCampaign, new String[]{campId});
        String campaignName = "";
        String subjectname = "";
        String template = "";
        if (cursorCampaign.moveToFirst()) {
            do {
                campaignName = cursorCampaign.getString(0);
                subjectname = cursorCampaign.getString(1);
                vidStr = cursorCampaign.getString(2);
                template = cursorCampaign.getString(5);
            } while (cursorCampaign.moveToNext());
        }
        String campaignNameText = replaceHTmlcodetoApostrophy1(campaignName);
        String subjectText = replaceHTmlcodetoApostrophy1(subjectname);
        campionNametxt.setText(replaceHTmlcodetoApostrophy(campaignNameText));
        emailSubjecttxt.setText(replaceHTmlcodetoApostrophy(subjectText));
        // SelectedTemplate is set here as well, because setChecked does not trigger the click
        // listeners that normally set it; any other stored value leaves no radio checked.
        if (template.equalsIgnoreCase("template1")) {
            temp1.setChecked(true);
            SelectedTemplate = "template1";
        } else if (template.equalsIgnoreCase("template2")) {
            temp2.setChecked(true);
            SelectedTemplate = "template2";
        } else if (template.equalsIgnoreCase("template3")){
            temp3.setChecked(true);
            SelectedTemplate = "template3";
        }
    }

    /**
     * Builds the dialog for progress_bar_type as a spinner that neither back presses nor outside
     * taps can cancel; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Saving, please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.setCancelable(false);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        // Consumes the first press of the Search key so it has no effect while
                        // saving; repeats and all other keys fall through.
                        if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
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
     * Encodes each apostrophe as &#39;, so for example it's becomes it&#39;s.
     */
    public String replaceApostrophyToHTmlcode(String html) {
        return html.replace("'", "&#39;");
    }

    /**
     * Inverse of the encoder: it&#39;s becomes it's.
     */
    public String replaceHTmlcodetoApostrophy(String html) {
        return html.replace("&#39;", "'");
    }

    /**
     * Replaces the sequence &#39, with an apostrophe, so for example a&#39,b becomes a'b; callers
     * apply it before the standard decoder.
     */
    public String replaceHTmlcodetoApostrophy1(String html) {
        return html.replace("&#39,", "'");
    }

    /**
     * Called by the color picker when the user confirms a color, which is passed as an int.
     */
    @Override
    public void onOk(AmbilWarnaDialog dialog, int color) {

    }

    @Override
    public void onCancel(AmbilWarnaDialog dialog) {

    }

    /**
     * Shows a title-less dialog holding a WebView and loads the given URL into it; MyBrowser adds
     * its loading dialog while the page loads.
     */
    public void playvideo(String filename) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.video_dialog_box);
        dialog.show();
        WebView videoPreview = (WebView) dialog.findViewById(R.id.videoPreview);
        videoPreview.setWebViewClient(new MyBrowser());
        videoPreview.getSettings().setLoadsImagesAutomatically(true);
        videoPreview.getSettings().setJavaScriptEnabled(true);
        videoPreview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        videoPreview.loadUrl(filename);
    }

    /**
     * Returns true as soon as any network, active or not, reports CONNECTED, and logs each state
     * it checks. Returns false when the manager or its list is missing or when no network is
     * connected. Unlike isConnected, it does not count the connecting state.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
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

    /**
     * Returns the label of the first checked template radio, in the order temp1, temp2, temp3, or
     * null when none is checked; validation uses only the null test.
     */
    private String getSelectionRadio() {
        if (temp1.isChecked()) {
            return temp1.getText().toString();
        }
        if (temp2.isChecked()) {
            return temp2.getText().toString();
        }
        if (temp3.isChecked()) {
            return temp3.getText().toString();
        }

        return null;
    }

    /**
     * Handles page events for both the editor WebView and popups: tracks the current URL, shows a
     * loading dialog for each page, and closes any open popup when a campaign-host page loads.
     */
    public class MyBrowser extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);

            CurrentWebURl = url;
            System.out.println("OnPagestart URL"+CurrentWebURl.toString());
            // Any dialog from an earlier page start is dismissed first, so overlapping loads leave
            // only one loading dialog showing.
            if (progressBar != null) progressBar.dismiss();
            progressBar= new ProgressDialog(CreateCampion.this);
            progressBar.setTitle("Please wait ");
            progressBar.setMessage("Loading...");
            // show it
            progressBar.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The URL is loaded here before the host test, so the view navigates to it in either
            // case; the return value tells the WebView whether it should also handle the load
            // itself.
            view.loadUrl(url);
            CurrentWebURl = url;
            // For the campaign server's host, any open popup is hidden, removed from the message
            // layout and set to null.
            if ("www.app.videocampaign.example".equalsIgnoreCase(Uri.parse(url).getHost())) {
                if(mWebviewPop!=null) {
                    mWebviewPop.setVisibility(View.GONE);
                    linearLayoutForMessage.removeView(mWebviewPop);
                    mWebviewPop = null;
                }
                return false;
            } else {
                return true;
            }
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            System.out.println("hello");
            // Flushes cookies to storage so the session set by the editor page is kept.
            CookieSyncManager.getInstance().sync();
            CurrentWebURl = url;
            System.out.println("Current Web URL"+url.toString());
            // Closes the dialog opened in onPageStarted.
            progressBar.dismiss();

            // A URL containing updated switches the hosting tab screen to its second tab; this
            // requires the activity's parent to be a TabActivity.
            if (CurrentWebURl.contains("updated")) {
                TabActivity tabActivity = (TabActivity) getParent();
                TabHost tabhost = tabActivity.getTabHost();
                tabhost.setCurrentTab(1);
            }
        }
    }
    /**
     * Last URL reported by any MyBrowser callback, shared by the main WebView and the popup
     * WebViews.
     */
    String CurrentWebURl="";
    /**
     * Turns window.open calls from pages into a popup WebView shown inside an alert dialog.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {

            // The popup uses the same client classes, so its own popups and page events follow the
            // same rules.
            mWebviewPop = new WebView(context);
            mWebviewPop.setVerticalScrollBarEnabled(false);
            mWebviewPop.setHorizontalScrollBarEnabled(false);
            mWebviewPop.setWebViewClient(new MyBrowser());
            mWebviewPop.setWebChromeClient(new MyWebChromeClient());
            mWebviewPop.getSettings().setJavaScriptEnabled(true);
            mWebviewPop.getSettings().setSavePassword(true);
            mWebviewPop.getSettings().setSaveFormData(true);
            builder = new AlertDialog.Builder(CreateCampion.this);
            builder.setTitle("");
            builder.setView(mWebviewPop);
            // Close destroys the popup WebView and then dismisses the dialog.
            builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    mWebviewPop.destroy();
                    dialog.dismiss();
                }
            });

            builder.show();

            // Accepts cookies, and on API 21 and later also accepts third-party cookies for the
            // popup view, since that per-view setting first appears in API 21.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                cookieManager.setAcceptThirdPartyCookies(mWebviewPop,true);
            }
            // Hands the new WebView back through the message transport and sends the message so
            // the opener page loads into the popup; returning true tells the WebView that a window
            // was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(mWebviewPop);
            resultMsg.sendToTarget();

            return true;
        }

        /**
         * Called when a page closes the popup; any failure, such as the field already being null
         * after the popup was cleared, is absorbed by the catch.
         */
        @Override
        public void onCloseWindow(WebView window) {
            Log.d("onCloseWindow", "called");
            try {
                mWebviewPop.destroy();
            }
            catch (Exception e){}
        }

    }


}
