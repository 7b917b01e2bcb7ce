/*
 * Runs the logo and custom-screen settings page for one video or one of its profiles. It loads the
 * stored logo URL, position, opacity, texts and colors from local SQLite, lets the user pick and
 * upload a new logo image, and saves every setting to the server and back to SQLite. A picked
 * image passes from onActivityResult through ImageCompressionAsyncTask, resizeSmallImage and
 * storeImage to an S3 transfer, whose listener records the public URL in the VideoData
 * preferences. The save button validates the form and runs UploadLogo, which reads that URL, posts
 * all settings and updates the local row. Shared fields such as path, url1, code, vcode, opacity
 * and status carry state between these steps, and pId "0" selects tblVideos while any other value
 * selects tblProfiles.
 */
package talvetec.com.newvideoproject;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.graphics.Color;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.iceteck.silicompressorr.SiliCompressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ProtocolException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Also acts as the color picker's listener: the three color swatches share one AmbilWarnaDialog
 * and record in colorTarget which swatch onOk should fill.
 */
public class FragmentLogo extends Fragment implements AmbilWarnaDialog.OnAmbilWarnaListener {

    /**
     * Request code sent with the image picker intent; onActivityResult acts only on results that
     * carry it.
     */
    private static final int IMAGE_ACTIVITY_REQUEST_CODE = 50;
    public static final int progress_bar_type = 0;
    Button sharebtn, logobtn, skinbtn, splashbtn, save, savecustomscreen;
    Button browse, mButton1, cancel;
    ImageView img, removeLogoimg;
    WebView video;
    NiftyDialogBuilder materialDesignAnimatedDialog;
    /**
     * Local file path of the logo picked in this session, later replaced by the compressed copy's
     * path; empty until a pick, and many checks read a non-empty path as "a new logo exists".
     */
    String path = "";
    /**
     * Seek bar value in 0-255: the stored opacity, or this default when none is stored.
     */
    String opacity = "130";
    /**
     * Video code and profile id from the fragment arguments; pId "0" means the video itself, any
     * other value a row in tblProfiles.
     */
    String videoCode = "", pId = "";
    Uri uri;
    File file;
    /**
     * code is the tblVideos code found for videoCode, or empty when no row matches; vcode is code
     * for the video or code-pId for a profile and names the S3 object; logoPath is the bucket/key
     * part sent to the server during a save.
     */
    String code = "", vcode = "", logoPath = "", dccomp_id = "", login_id = "";
    /**
     * Server endpoint read from a string resource; both UploadLogo and RemoveLogoScreen post to
     * it.
     */
    String logoUploadUrl = "";
    /**
     * Set to "yes" by a background save or removal only once it has finished; each onPostExecute
     * chooses success or error UI from it.
     */
    String status = "";
    TextView titlevid, logoText;
    EditText screen_title_edittext, msg1_edittext, msg2_edittext, textonbtn_edittext, urlonbtn_edittext;
    TextView txtstar_Url, txtstar_text;
    TextView setBtnTextcolor;
    Spinner logoPos;
    /**
     * Position key sent to the server and stored as logoclass: topleft, topright, botleft,
     * botright, or the text "null" when saving without a logo.
     */
    String myPos = "";
    CheckBox checkboxcustomscreen;
    LinearLayout linearLayoutForUploadActivityToggle;
    RelativeLayout relativecscreen;
    RadioGroup radioGrup;
    RadioButton radioButtonYes, radioButtonNo;
    String key = "";
    TextView choosebtncolor_edittext, choosebckcolor_edittext;
    /**
     * Static, so it is shared by every instance of this fragment; 1, 2 and 3 select background,
     * button and button-text color in onOk.
     */
    static int colorTarget;
    private Context context;
    String fixCode = "";
    private int selectionStart;
    AmazonS3 s3;
    String Bckcolor = "";
    String Btncolor = "10A3E0";//<-default
    String Title = "";
    String BtnTextcolor = "000000";
    private AmbilWarnaDialog colorPickerDialog;
    ProgressDialog progressBar;
    /**
     * url1 is the full logo URL loaded from SQLite and may be null or empty; pos1 holds the stored
     * position key after loading and the spinner label after a save click.
     */
    String url1 = "", pos1 = "";
    /**
     * Raw values filled by getotherDetails: op is the stored 0-1 opacity text, tit, ms1 and ms2
     * the screen texts, bckc, btnc and btnTextc hex colors without '#', urlbtn1 and txtbtn the
     * button URL and text.
     */
    String op = "";
    String tit = "";
    String ms1 = "";
    String ms2 = "";
    String txtbtn = "";
    String urlbtn1 = "";
    String bckc = "";
    String btnc = "";
    ScrollView ScrollView01;
    String url2 = "";
    String btnTextc = "";
    /**
     * A save is refused whenever find() reports any match of this pattern in the button text.
     */
    Pattern specialCharPattern = Pattern.compile("[^[a-zA-Z0-9_ ]*$]", Pattern.CASE_INSENSITIVE);
    Matcher matcher;
    boolean booleancheck;
    DiscreteSeekBar barOpacity;
    private ProgressDialog pDialog;
    String colorText, decimalcode;
    String[] splitcolor;
    int alphaValue;
    /**
     * Trimmed copies of the form fields taken at the save click; UploadLogo sends and stores these
     * copies, not the live EditText contents.
     */
    String Screentitle, Msg1, Msg2, Textonbtn, Urlonbtn;
    private int selectionEnd;
    /**
     * Runs the background S3 upload that beginUpload starts; it is set up in onCreateView before
     * any image can be picked.
     */
    private TransferUtility transferUtility;

    View logo_view, skin_view, splash_view, share_view;
    ImageButton logo, skin, videobtn, share;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_setting_upload_logo, null);
        // The arguments Bundle must exist and hold "Vcode" and "PID": getDetails and
        // getotherDetails call pId.equalsIgnoreCase right away.
        Bundle extras = this.getArguments();
        videoCode = extras.getString("Vcode");
        pId = extras.getString("PID");
        materialDesignAnimatedDialog = NiftyDialogBuilder.getInstance(getActivity());
        // One picker serves all three color swatches; it opens on opaque black and its result
        // arrives in onOk.
        colorPickerDialog = new AmbilWarnaDialog(getActivity(), 0xff000000, this);
        choosebtncolor_edittext = (TextView) view.findViewById(R.id.choosebtncolor_edittext);
        choosebckcolor_edittext = (TextView) view.findViewById(R.id.choosebckcolor_edittext);

        screen_title_edittext = (EditText) view.findViewById(R.id.screen_title_edittext);
        msg1_edittext = (EditText) view.findViewById(R.id.msg1_edittext);
        msg2_edittext = (EditText) view.findViewById(R.id.msg2_edittext);
        textonbtn_edittext = (EditText) view.findViewById(R.id.textonbtn_edittext);
        urlonbtn_edittext = (EditText) view.findViewById(R.id.urlonbtn_edittext);

        txtstar_text = (TextView) view.findViewById(R.id.textviewstar1);
        txtstar_Url = (TextView) view.findViewById(R.id.textviewstar2);
        barOpacity = (DiscreteSeekBar) view.findViewById(R.id.opacity);

        ScrollView01 = (ScrollView) view.findViewById(R.id.ScrollView01);

        savecustomscreen = (Button) view.findViewById(R.id.savecustomscreen);
        checkboxcustomscreen = (CheckBox) view.findViewById(R.id.checkboxcustomscreen);
        relativecscreen = (RelativeLayout) view.findViewById(R.id.relativelayoutcustomscreen);
        removeLogoimg = (ImageView) view.findViewById(R.id.logoremove);
        logoText = (TextView) view.findViewById(R.id.logoText);
        setBtnTextcolor = (TextView) view.findViewById(R.id.choosebtnTextcolor_edittext);

        // The custom-screen panel and the remove icon start hidden; stored data read below may
        // open the panel again.
        relativecscreen.setVisibility(View.GONE);
        logoUploadUrl = getString(R.string.uploadLogo);
        removeLogoimg.setVisibility(View.GONE);

        transferUtility = Util.getTransferUtility(getActivity());

        screen_title_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only warns and never cuts the text: at 101 or more characters every further edit
                // shows the toast again, and the save click does not check the title length.
                if (s.length() >= 101) {
                    Toast.makeText(getActivity(), "Screen Title character limit 100", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        msg1_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same warning at 201 characters; the save click separately refuses a Message#1 of
                // 201 or more characters.
                if (s.length() >= 201) {
                    Toast.makeText(getActivity(), "Message#1 character limit 200", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        msg2_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Warns at 151 characters; the save click also refuses 151 or more, and an empty
                // Message#2, when the custom screen is on.
                if (s.length() >= 151) {
                    Toast.makeText(getActivity(), "Message#2 character limit 150", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        textonbtn_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("count" + s.length());
                // Warns at 51 characters only; no save check limits the button text length.
                if (s.length() >= 51) {
                    Toast.makeText(getActivity(), "Text On Button character limit 50", Toast.LENGTH_SHORT).show();
                }
                // Any edit shows both required-field stars, because button text and URL must be
                // given together.
                txtstar_Url.setVisibility(View.VISIBLE);
                txtstar_text.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the stars when the other field has text; the emptiness test below runs
                // last, so it decides when this field is cleared.
                if (urlonbtn_edittext.getText().toString().length() != 0) {
                    txtstar_Url.setVisibility(View.VISIBLE);
                    txtstar_text.setVisibility(View.VISIBLE);
                }
                if (s.length() == 0) {
                    txtstar_Url.setVisibility(View.GONE);
                    txtstar_text.setVisibility(View.GONE);
                }
            }
        });
        urlonbtn_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirror of the button-text watcher: an edit to the URL shows both stars, and the
                // checks after the edit decide whether they stay.
                txtstar_text.setVisibility(View.VISIBLE);
                txtstar_Url.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textonbtn_edittext.getText().toString().length() != 0) {
                    txtstar_Url.setVisibility(View.VISIBLE);
                    txtstar_text.setVisibility(View.VISIBLE);
                }
                if (s.length() == 0) {
                    txtstar_text.setVisibility(View.GONE);
                    txtstar_Url.setVisibility(View.GONE);
                }
            }
        });
        img = (ImageView) view.findViewById(R.id.settingVideoLogo);
        browse = (Button) view.findViewById(R.id.settingBrowseBtnlogo);
        save = (Button) view.findViewById(R.id.saveVideoLogoUploadSetting);
        logoPos = (Spinner) view.findViewById(R.id.logoPosition);

        setLogoPositionData();
        // dccomp_id and login_id come from the MyUserId preferences and are null when absent;
        // login_id names the S3 bucket and is sent with each save.
        SharedPreferences prf = getActivity().getSharedPreferences("MyUserId", getActivity().MODE_PRIVATE);
        dccomp_id = prf.getString("dccomp_id", null);
        login_id = prf.getString("userId", null);

        // Identity transform, so the bar's bubble shows the raw 0-255 value that is also used as
        // the preview's alpha.
        barOpacity.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                return value;
            }
        });
        //------------------Getting video Data From SQlite-------------//
        getDetails();
        // Must run after getDetails and before the code below: it fills pos1, op, alphaValue and
        // the custom-screen fields that the widgets are set from.
        getotherDetails();

        System.out.println("SQl value for url=" + url1);
        System.out.println("Path value=" + path);
        System.out.println("Path length=" + path.length());
        System.out.println("Logo Position Value" + pos1);
        // A stored Message#2 is taken to mean the custom screen is on: the box is checked and the
        // panel slides in, as the checkbox handler does.
        if (ms2.length() > 0) {
            checkboxcustomscreen.setChecked(true);
            relativecscreen.setVisibility(View.VISIBLE);
            Animation slideup = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in);
            slideup.setDuration(500);
            relativecscreen.setAnimation(slideup);
            relativecscreen.animate();
            slideup.start();
            Bckcolor = "10A3E0";
        }
        if (url1 != null) {
            // url1 is null only when the stored logoPath column was null; an empty string still
            // starts the task with the preview ImageView.
            new Downloadimagetask(img).execute(url1);
        }
        if (savedInstanceState != null) {
            // The restored position is overwritten below whenever pos1 names one of the four keys
            // or no logo exists, so it survives only in the remaining cases.
            logoPos.setSelection(savedInstanceState.getInt("logoPos", 0));
        }
        titlevid = (TextView) view.findViewById(R.id.titlevideo);
        titlevid.setText(Title);

        // Each text goes through both replacers, first "&#39," and then "&#39;" becoming
        // apostrophes, which undoes the encoding UploadLogo applies before storing.
        tit = replaceHTmlcodetoApostrophy1(tit);
        screen_title_edittext.setText(replaceHTmlcodetoApostrophy(tit));

        ms1 = replaceHTmlcodetoApostrophy1(ms1);
        msg1_edittext.setText(replaceHTmlcodetoApostrophy(ms1));

        ms2 = replaceHTmlcodetoApostrophy1(ms2);
        msg2_edittext.setText(replaceHTmlcodetoApostrophy(ms2));

        // Button text and URL are loaded unchanged, since UploadLogo stores them without
        // apostrophe encoding.
        textonbtn_edittext.setText(txtbtn);
        urlonbtn_edittext.setText(urlbtn1);

        // alphaValue comes from getotherDetails. It stays 0 when no row was read. A save sends it
        // until the bar is moved.
        if (op != null) {
            // The progress listener is attached only further down, so this initial setProgress
            // does not pass through it and opacity is set by hand on the next line. Example:
            // stored 0.5 gives 0.5 * 255 = 127.5, rounded to 128.
            barOpacity.setProgress(alphaValue);
            opacity = Integer.toString(alphaValue);
        }
        // Stored colors are hex digits without '#', as onOk writes them; Color.parseColor needs
        // the prefix and throws on any malformed text. An empty value shows 10A3E0 only on screen:
        // the field itself stays empty and is saved empty.
        String getBckcolor = "#".concat(bckc);
        String getBtnColor = "#".concat(btnc);
        String getBtnTextColor = "#".concat(btnTextc);
        if (bckc.length() > 0) {
            choosebckcolor_edittext.setBackgroundColor(Color.parseColor(getBckcolor));
        } else {
            choosebckcolor_edittext.setBackgroundColor(Color.parseColor("#" + "10A3E0"));
        }
        if (btnc.length() > 0) {
            choosebtncolor_edittext.setBackgroundColor(Color.parseColor(getBtnColor));
        } else {
            choosebtncolor_edittext.setBackgroundColor(Color.parseColor("#" + "10A3E0"));
        }
        if (btnTextc.length() > 0) {
            setBtnTextcolor.setBackgroundColor(Color.parseColor(getBtnTextColor));
        } else {
            setBtnTextcolor.setBackgroundColor(Color.parseColor("#" + "10A3E0"));
        }
        // Maps the stored key to a spinner index; index 0 is the "Select" entry added by
        // setLogoPositionData. A non-null key matching none of the four leaves the current
        // selection unchanged.
        if (pos1 == null) {
            logoPos.setSelection(0);
        } else if (pos1.equalsIgnoreCase("topleft")) {
            logoPos.setSelection(1);
        } else if (pos1.equalsIgnoreCase("topright")) {
            logoPos.setSelection(2);
        } else if (pos1.equalsIgnoreCase("botleft")) {
            logoPos.setSelection(3);
        } else if (pos1.equalsIgnoreCase("botright")) {
            logoPos.setSelection(4);
        }

        // With neither a stored URL nor a newly picked file there is no logo, so the position
        // resets to "Select" and the placeholder text is shown.
        if ((url1 == null || url1.equalsIgnoreCase("")) && (path.length() == 0 || path.equalsIgnoreCase(""))) {
            removeLogoimg.setVisibility(View.GONE);
            logoPos.setSelection(0);
            logoText.setVisibility(View.VISIBLE);
        }
        // Looks code up in tblVideos even for profiles; code stays empty when no row matches and
        // the last matching row wins. vcode, the S3 key and the server's vcode parameter are all
        // built from it.
        String selectQuery = "SELECT code FROM tblVideos WHERE code = " + "'" + videoCode + "'" + " ";

        UprofdbHelper dbhelper = new UprofdbHelper(getActivity());
        SQLiteDatabase db = dbhelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                code = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        // Applies the loaded opacity to the preview before any user input; ImageView.setAlpha(int)
        // takes the same 0-255 range as the bar.
        int alpha = barOpacity.getProgress();
        img.setAlpha(alpha);
        barOpacity.setOnProgressChangeListener(new barOpacityOnSeekBarChangeListener());

        // The checkbox only shows or hides the panel; its checked state is what later picks the
        // save branch in the save click handler.
        checkboxcustomscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkboxcustomscreen.isChecked()) {
                    relativecscreen.setVisibility(View.VISIBLE);
                    Animation slideup = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in);
                    slideup.setDuration(500);
                    relativecscreen.setAnimation(slideup);
                    relativecscreen.animate();
                    slideup.start();
                    Bckcolor = "10A3E0";
                } else {
                    relativecscreen.setVisibility(View.GONE);
                    Animation slideout = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out);
                    slideout.setDuration(500);
                    relativecscreen.setAnimation(slideout);
                    relativecscreen.animate();
                    slideout.start();
                }
            }
        });

        // Returning false lets the touch continue to normal handling, so focus and typing still
        // work after the star is shown.
        textonbtn_edittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                txtstar_Url.setVisibility(View.VISIBLE);
                return false;
            }

        });
        urlonbtn_edittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                txtstar_text.setVisibility(View.VISIBLE);
                return false;
            }
        });
        // Each swatch records its target in colorTarget before opening the shared picker, and onOk
        // reads that value when the user confirms; returning false passes the touch on.
        choosebckcolor_edittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                colorTarget = 1;
                selectionStart = choosebckcolor_edittext.getSelectionStart();
                selectionEnd = choosebckcolor_edittext.getSelectionEnd();
                colorPickerDialog.show();

                return false;
            }
        });
        choosebtncolor_edittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                colorTarget = 2;
                selectionStart = choosebckcolor_edittext.getSelectionStart();
                selectionEnd = choosebckcolor_edittext.getSelectionEnd();
                colorPickerDialog.show();

                return false;
            }
        });
        setBtnTextcolor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                colorTarget = 3;
                selectionStart = choosebckcolor_edittext.getSelectionStart();
                selectionEnd = choosebckcolor_edittext.getSelectionEnd();
                colorPickerDialog.show();

                return false;
            }
        });

        browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The internet check comes first because a picked image is uploaded to S3 right
                // after compression. Without read permission only the request is made and the
                // picker stays closed, so the user taps again after granting.
                if (isOnline(getActivity())) {
                    if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        Log.d("PLAYGROUND", "Permission is not granted, requesting");
                        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                123);
                    } else {
                        Log.d("PLAYGROUND", "Permission is granted");
                        Intent intent = new Intent();
                        // API 19 and later use the document picker limited to local files, older
                        // versions GET_CONTENT; getPath resolves both kinds of returned URI.
                        if (Build.VERSION.SDK_INT >= 19) {
                            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                            intent.setType("image/*");
                        } else {
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                        }
                        startActivityForResult(intent, IMAGE_ACTIVITY_REQUEST_CODE);
                    }
                } else {
                    Toast.makeText(getActivity(), "Please connect to Internet.", Toast.LENGTH_LONG).show();
                }
            }
        });
        savecustomscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed and copied before validation; everything below, and
                // UploadLogo after it, works on these copies.
                Screentitle = screen_title_edittext.getText().toString().trim();
                Msg1 = msg1_edittext.getText().toString().trim();
                Msg2 = msg2_edittext.getText().toString().trim();
                Textonbtn = textonbtn_edittext.getText().toString().trim();
                Urlonbtn = urlonbtn_edittext.getText().toString().trim();
                System.out.println("Path===" + path);
                pos1 = logoPos.getSelectedItem().toString();
                System.out.println("Logo Position Value on save Click" + pos1);
                // Maps the spinner label to the key sent to the server, before UploadLogo starts
                // (its background work reads it). Any other label, including "Select", falls
                // through to botright.
                if (pos1.equalsIgnoreCase("Top Left")) {
                    myPos = "topleft";
                } else if (pos1.equalsIgnoreCase("Top Right")) {
                    myPos = "topright";
                } else if (pos1.equalsIgnoreCase("Bottom Left")) {
                    myPos = "botleft";
                } else {
                    myPos = "botright";
                }

                // At most one of the three branches below runs: the first needs the box unchecked
                // with a logo, the second the box checked, the third the box unchecked with no
                // logo.
                if (isOnline(getActivity())) {
                    // Since && binds tighter than ||, this reads as a stored URL or a non-empty
                    // path, and then requires the box unchecked. Only the logo position must still
                    // be chosen before the save starts.
                    if (((url1 != null && !url1.equalsIgnoreCase("")) || (path.length() != 0) && (!path.equalsIgnoreCase(""))) && (checkboxcustomscreen.isChecked() == false)) {

                        if ((path.trim().length() != 0) || url1.trim().length() != 0) {
                            if (pos1.equalsIgnoreCase("Select")) {
                                final Snackbar snackbar1 = Snackbar.make(v, "Please select logo position.", Snackbar.LENGTH_LONG);
                                snackbar1.setActionTextColor(Color.RED);
                                snackbar1.setAction("Dismiss", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }

                                });
                                snackbar1.show();
                                return;
                            }
                        }
                        if (isOnline(getActivity())) {
                            new UploadLogo().execute();
                        } else {
                            Toast.makeText(getActivity(), "Please connect to Internet.", Toast.LENGTH_LONG).show();
                        }
                    }
                    // Custom screen on: runs when a logo is present, or when there is no logo and
                    // the position is still "Select". With the box checked, no logo and a position
                    // picked, none of the three branches runs and nothing is saved.
                    if ((checkboxcustomscreen.isChecked() == true && ((url1 != null && !url1.equalsIgnoreCase("")) || (path.length() != 0) && (!path.equalsIgnoreCase(""))) || checkboxcustomscreen.isChecked() == true && ((url1 == null || url1.equalsIgnoreCase("")) && ((path.length() == 0) || path.equalsIgnoreCase(""))) && (pos1.equalsIgnoreCase("Select") == true) && checkboxcustomscreen.isChecked() == true)) {
                        if (pos1.equalsIgnoreCase("Select") == false && path.trim().length() == 0 && url1.trim().length() == 0) {
                            final Snackbar snackbar = Snackbar.make(v, "Please select logo.", Snackbar.LENGTH_LONG);
                            snackbar.setActionTextColor(Color.RED);
                            snackbar.setAction("Dismiss", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            snackbar.show();
                            return;
                        }
                        // Message#2 is required for a custom screen; the length limits match the
                        // watchers' warnings of 150 and 200 characters.
                        if (Msg2.trim().length() == 0) {
                            final Snackbar snackbar = Snackbar.make(v, "Message#2 field should not be blank.", Snackbar.LENGTH_LONG);
                            snackbar.setActionTextColor(Color.RED);
                            snackbar.setAction("Dismiss", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            snackbar.show();
                            return;
                        } else if (Msg2.trim().length() >= 151) {
                            final Snackbar snackbar = Snackbar.make(v, "Message#2 should not be greater than 150 characters", Snackbar.LENGTH_LONG);
                            snackbar.setActionTextColor(Color.RED);
                            snackbar.setAction("Dismiss", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            snackbar.show();
                            return;
                        } else if (Msg1.trim().length() >= 201) {
                            final Snackbar snackbar = Snackbar.make(v, "Message#1 should not be greater than 200 characters", Snackbar.LENGTH_LONG);
                            snackbar.setActionTextColor(Color.RED);
                            snackbar.setAction("Dismiss", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            snackbar.show();
                            return;
                        }
                        // Button text and URL go together: text without a URL is refused here, and
                        // a URL without text is refused in the next block.
                        if (Textonbtn.trim().length() != 0) {

                            matcher = specialCharPattern.matcher(Textonbtn);
                            booleancheck = matcher.find();
                            if (booleancheck) {
                                final Snackbar snackbar = Snackbar.make(v, "Special Characters not allowed in Text on button", Snackbar.LENGTH_LONG);
                                snackbar.setActionTextColor(Color.RED);
                                snackbar.setAction("Dismiss", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                                snackbar.show();
                                return;
                            }
                            if (Urlonbtn.trim().length() == 0) {
                                final Snackbar snackbar = Snackbar.make(v, "Url on button field should not be blank.", Snackbar.LENGTH_LONG);
                                snackbar.setActionTextColor(Color.RED);
                                snackbar.setAction("Dismiss", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                                snackbar.show();
                                return;
                            }
                        }
                        if (Urlonbtn.trim().length() != 0) {
                            if (Textonbtn.trim().length() == 0) {
                                final Snackbar snackbar = Snackbar.make(v, "Text on button field should not be blank.", Snackbar.LENGTH_LONG);
                                snackbar.setActionTextColor(Color.RED);
                                snackbar.setAction("Dismiss", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                                snackbar.show();
                                return;
                            }
                            if (!Patterns.WEB_URL.matcher(Urlonbtn).matches()) {
                                final Snackbar snackbar = Snackbar.make(v, "Please Enter Valid URL", Snackbar.LENGTH_LONG);
                                snackbar.setActionTextColor(Color.RED);
                                snackbar.setAction("Dismiss", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                                snackbar.show();
                                return;
                            } else {
                                if ((Urlonbtn.trim().startsWith("http")) && (Urlonbtn.trim().startsWith("http"))) {
                                    urlbtn1 = Urlonbtn;
                                    System.out.println("URRLLL1111==" + urlbtn1);

                                } else {
                                    urlbtn1 = "http://" + Urlonbtn;
                                    System.out.println("URRLLL==" + urlbtn1);
                                }

                            }
                        }
                        if (isOnline(getActivity())) {
                            new UploadLogo().execute();
                        } else {
                            Toast.makeText(getActivity(), "Please connect to Internet.", Toast.LENGTH_LONG).show();
                        }
                    }
                    // No logo and no custom screen: a chosen position without a logo is refused,
                    // while "Select" moves to the next tab without any server call.
                    if (((url1 == null || url1.equalsIgnoreCase("")) && ((path.length() == 0))) && (checkboxcustomscreen.isChecked() == false)) {
                        System.out.println("POSition==" + pos1);
                        if (pos1.equalsIgnoreCase("Select") == false) {
                            final Snackbar snackbar = Snackbar.make(v, "Please select logo ", Snackbar.LENGTH_LONG);
                            snackbar.setActionTextColor(Color.RED);
                            snackbar.setAction("Dismiss", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            snackbar.show();
                            return;
                        } else {

                            ((TabbedActivityForVideoSettings) getActivity()).mViewPager.setCurrentItem(2);
                            return;
                        }
                    }
                } else {
                    // The outer offline case shows the string resource message rather than the
                    // inline text used by the inner checks.
                    Toast.makeText(getActivity(), R.string.connection_lost_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        removeLogoimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // context is set here and read by isConnected, the network toast and the S3 failure toast,
        // so those need onResume to have run first.
        context = getActivity();
        startCheckNetwork();
    }

    /**
     * True when an active network exists and is connected or connecting; the polling thread uses
     * this, while the click handlers use isOnline.
     */
    public boolean isConnected() {

        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Written on the main thread and read by the polling thread; onPause clears it so the loop
     * ends at its next check.
     */
    private boolean isCheckNetworkThreadActive = false;

    /**
     * Starts at most one polling thread while the flag is set: a second call does nothing until
     * stopCheckNetwork clears it. The thread checks every NETWORK_CHECK_INTERVAL milliseconds and
     * only sees the cleared flag after waking, so it can outlive onPause by up to one interval.
     */
    private void startCheckNetwork() {
        if (!isCheckNetworkThreadActive) {
            isCheckNetworkThreadActive = true;

            Thread checkNetworkThread = new Thread(new Runnable() {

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

            checkNetworkThread.setName("Check Network Thread");
            checkNetworkThread.start();
        }
    }

    /**
     * Remembers the last state acted on, so a toast fires only on a change from connected to not
     * connected; it starts false, so no toast appears before a connection has been seen once.
     */
    private boolean isNetworkAvaiableUIActive = false;

    private void setNetworkAvaiableUI() {
        // Marks the connected state so that the next loss of connection produces exactly one
        // toast.
        if (!isNetworkAvaiableUIActive) {
            isNetworkAvaiableUIActive = true;

            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {


                }
            });
        }
    }

    private void setNetworkNotAvaiableUI() {
        if (isNetworkAvaiableUIActive) {
            isNetworkAvaiableUIActive = false;

            // Called from the polling thread; the toast itself is posted to the UI thread.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context, "Please connect to Internet.", Toast.LENGTH_SHORT).show();

                    System.out.println("Entered");
                }
            });
        }
    }

    private static final int NETWORK_CHECK_INTERVAL = 5000;

    /**
     * Only clears the flag; the thread is not interrupted and stops after its current sleep.
     */
    private void stopCheckNetwork() {
        isCheckNetworkThreadActive = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopCheckNetwork();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Save the current value.
        savedInstanceState.putInt("logoPos", logoPos.getSelectedItemPosition());
    }

    /**
     * Loads position, opacity and custom-screen values for the video (pId "0", tblVideos) or a
     * profile (tblProfiles, matched by code and id). When several rows match, the last one's
     * values remain; with no row every field keeps its initial value, so alphaValue stays 0. Any
     * exception in the loop, such as non-numeric opacity text, stops reading with the fields read
     * so far.
     */
    public void getotherDetails() {
        String pQuery = "";
        if (pId.equalsIgnoreCase("0")) {
            pQuery = "SELECT logoclass,logo_opacity,CS_screen_title,CS_message1,CS_message2,CS_background_color,CS_button_color,CS_button_text_color,CS_button_url,CS_button_text FROM tblVideos WHERE code = " + "'" + videoCode + "'";
        } else {
            pQuery = "SELECT logoclass,logo_opacity,CS_screen_title,CS_message1,CS_message2,CS_background_color,CS_button_color,CS_button_text_color,CS_button_url,CS_button_text FROM tblProfiles WHERE code = " + "'" + videoCode + "'" + " AND id=" + pId;
        }
        UprofdbHelper dbhelper = new UprofdbHelper(getActivity());
        SQLiteDatabase db = dbhelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(pQuery, null);
        System.out.println("Cursor count===" + cursor.getCount());
        try {
            if (cursor.moveToFirst()) {
                do {
                    // pos1 and op are null when their columns are null; onCreateView maps a null
                    // pos1 to "Select" and skips the opacity step for a null op.
                    pos1 = cursor.getString(0);
                    op = cursor.getString(1);
                    System.out.println("OPacity SQL Value===" + op);
                    if (op != null) {
                        // Stored opacity is a 0-1 fraction; the seek bar works on 0-255
                        float opacityValue = Float.parseFloat(op);
                        System.out.println("D :-" + opacityValue);
                        // Example: 0.75 becomes 191.25, which rounds to 191.
                        opacityValue = opacityValue * 255;
                        System.out.println("E :-" + opacityValue);
                        alphaValue = Math.round(opacityValue);
                        System.out.println("F :-" + alphaValue);
                    }
                    // A null text column loads as empty text, so it is neither shown nor saved as "null".
                    tit = cursor.isNull(2) ? "" : cursor.getString(2);// screen title
                    System.out.println("Title===" + tit.toString());
                    ms1 = cursor.isNull(3) ? "" : cursor.getString(3);
                    ms2 = cursor.isNull(4) ? "" : cursor.getString(4);
                    bckc = cursor.isNull(5) ? "" : cursor.getString(5);
                    btnc = cursor.isNull(6) ? "" : cursor.getString(6);
                    btnTextc = cursor.isNull(7) ? "" : cursor.getString(7);// btn text color
                    urlbtn1 = cursor.isNull(8) ? "" : cursor.getString(8);
                    System.out.println("URRLLL Sqlite==" + urlbtn1);
                    // Unlike the columns above, a null button text stays null; TextView.setText
                    // shows a null as empty.
                    txtbtn = cursor.getString(9);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            cursor.close();
        }
        cursor.close();
    }

    /**
     * Reads the stored logo URL into url1, choosing the table by pId as getotherDetails does. The
     * last matching row wins, a null column gives a null url1, and any exception is swallowed,
     * leaving url1 at its previous value, empty at start.
     */
    public void getDetails() {
        try {
            String selectQuery = "";

            if (pId.equalsIgnoreCase("0")) {
                selectQuery = "SELECT logoPath FROM tblVideos WHERE code = " + "'" + videoCode + "'";
            } else {
                selectQuery = "SELECT logoPath FROM tblProfiles WHERE code = " + "'" + videoCode + "'" + "AND id=" + pId;
            }
            UprofdbHelper dbhelper = new UprofdbHelper(getActivity());
            SQLiteDatabase db = dbhelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (((cursor.getCount()) > 0) && (cursor.moveToFirst())) {
                do {
                    url1 = cursor.getString(0);
                    System.out.println("Logo Path from sqlite=" + url1);
                } while (cursor.moveToNext());
            }
            cursor.close();

            db.close();
            dbhelper.close();
        } catch (Exception o) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on a successful pick from the browse button; a cancelled picker changes
        // nothing.
        if (requestCode == IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            // The placeholder text hides at once, and the remove icon becomes invisible, still
            // taking its space, rather than gone.
            uri = data.getData();
            logoText.setVisibility(View.GONE);
            removeLogoimg.setVisibility(View.INVISIBLE);
            try {
                // Resolves the URI to a file path, then compresses it into Pictures/logoimages in
                // the background; path is replaced by the compressed file's path when that
                // finishes. getPath returns null for URIs it cannot resolve.
                path = getPath(uri);

                new ImageCompressionAsyncTask(getActivity()).execute(path, Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES) + "/logoimages");


            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Runs SiliCompressor off the main thread: args[0] is the source path, args[1] the output
     * directory, and the result is the compressed file's path. onPostExecute continues the chain
     * to resize, store and upload.
     */
    class ImageCompressionAsyncTask extends AsyncTask<String, Void, String> {
        Context mContext;

        public ImageCompressionAsyncTask(Context context) {
            mContext = context;
        }

        @Override
        protected String doInBackground(String... args) {
            return SiliCompressor.with(mContext).compress(args[0], new File(args[1]));
        }


        @Override
        protected void onPostExecute(String imagePath) {
            // imagePath is path of new compressed image.
            File imageFile = new File(imagePath);
            // A file URI makes getPath take its "file" branch and return the plain path, so path
            // now names the compressed copy.
            uri = Uri.fromFile(imageFile);
            try {

                path = getPath(uri);
                long file_size = new File(path).length();
                System.out.println("Compress ImagePath:-" + path);
                System.out.println("Compress ImageLength:-" + file_size);
                img.setImageURI(uri);
                try {
                    // Decoded only to read width and height for resizeSmallImage, which loads the
                    // image again from uri.
                    Bitmap bmp = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri));
                    int w = bmp.getWidth();
                    int h = bmp.getHeight();

                    // Resizing writes and starts the upload of the logo before the deletion below
                    // runs; the upload reads the separate Logo folder, so clearing the compression
                    // folder afterwards does not touch that file.
                    resizeSmallImage(w, h);

                    // Deletes the direct children of Pictures/logoimages, the compression output;
                    // the folder itself stays.
                    File fdelete = removeMediaFile();
                    System.out.println("logo files to deleted" + fdelete.getPath());

                    if (fdelete.isDirectory()) {
                        String[] children = fdelete.list();
                        for (int i = 0; i < children.length; i++) {
                            new File(fdelete, children[i]).delete();
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            } catch (URISyntaxException e) {
                Toast.makeText(getActivity(), "Unable to get the Image", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Turns a picker URI into a file path. Document URIs are rewritten first: external-storage ids
     * are split at ':' into a volume and a relative path, downloads ids must be numeric for
     * Long.valueOf and become a public downloads content URI, and media ids such as "image:42"
     * become the matching MediaStore table with "_id=?" and "42" as argument. Content URIs are
     * then queried for the DATA column and file URIs give their path; anything else, a failed
     * query or an empty result returns null.
     */
    @SuppressLint("NewApi")
    private String getPath(Uri uri) throws URISyntaxException {
        final boolean needToCheckUri = Build.VERSION.SDK_INT >= 19;
        String selection = null;
        String[] selectionArgs = null;
        // Document URIs (KitKat and later) have to be resolved to a content or file URI first
        if (needToCheckUri && DocumentsContract.isDocumentUri(getActivity(), uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {

                final String id = DocumentsContract.getDocumentId(uri);
                uri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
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
                selectionArgs = new String[]{split[1]};
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = getActivity().getContentResolver()
                        .query(uri, projection, selection, selectionArgs, null);
                // A missing DATA column or a null cursor both land in the catch below, after which
                // the method returns null.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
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
     * Authority checks that tell getPath which document provider produced a URI.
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

    /**
     * Loads the picked image from uri, scales it to exactly 100x75 pixels without keeping the
     * aspect ratio, and hands it to storeImage, which writes and uploads it. An IOException while
     * loading ends the chain with nothing uploaded.
     */
    private void resizeSmallImage(int w, int h) {
        // Load a bitmap:
        int rat = w / h;
        Bitmap b = null;
        try {
            b = MediaStore.Images.Media.getBitmap(getActivity()
                    .getContentResolver(), uri);
            b = Bitmap.createScaledBitmap(b, 100, 75, false);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, 40, stream);
            storeImage(b);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the bitmap as PNG at quality 90 to the Logo file, then starts the upload. vcode is
     * derived here: code for the video, code + "-" + pId for a profile, so code "v12" with pId "3"
     * gives "v12-3". No upload starts when the folder cannot be made or writing fails.
     */
    private void storeImage(Bitmap imageData) {
        File logoFile = getOutputMediaFile();

        if (logoFile == null) {

            Log.d("Error", "Error creating media file, check storage permissions: ");
            return;
        }
        try {
            // The stream is closed before the upload starts, so the bytes are flushed to disk when
            // the transfer reads the file.
            FileOutputStream fileOutputStream = new FileOutputStream(logoFile);
            imageData.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            fileOutputStream.close();
            String filePath = logoFile.getPath();
            if (pId.equalsIgnoreCase("0")) {
                vcode = code;
            } else {
                vcode = code + "-" + pId;
            }
            logoUpload(filePath, vcode);
        } catch (FileNotFoundException e) {
            Log.d("Error1", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("Error1", "Error accessing file: " + e.getMessage());
        }
    }

    private void logoUpload(String filePath, String vcode) {
        beginUpload(filePath, vcode);
    }

    /**
     * Uploads the file to the bucket "appmedia-" plus login_id under the key
     * logoImage/<vcode>_logo.jpg; the file field keeps a reference that S3PutLogoTask also uses.
     */
    private void beginUpload(String filePath, String vcode) {
        if (filePath == null) {
            Toast.makeText(getActivity(), "Could not find the filepath of the selected file",
                    Toast.LENGTH_LONG).show();
            return;
        }
        file = new File(filePath);

        String bucketName = "appmedia-" + login_id;
        System.out.println("BucketNAme for logo =" + bucketName.toString());

        // The object key is built from vcode, so a profile has its own logo. Public-read lets the
        // stored URL be loaded without credentials.
        TransferObserver observer = transferUtility.upload(bucketName, "logoImage/" + vcode + "_logo.jpg", file, CannedAccessControlList.PublicRead);
        observer.setTransferListener(new UploadListener());
    }

    /**
     * Reports S3 transfer events: progress opens a blocking spinner, and COMPLETED or a failure
     * state closes it. Callbacks read the fields path, login_id, vcode and code as they are at the
     * moment they fire.
     */
    private class UploadListener implements TransferListener {

        @Override
        public void onError(int id, Exception e) {
            System.out.println("s3 Upload exception" + e.toString());
        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            // Example: 512 of 2048 bytes gives 25. The value is only logged; with bytesTotal 0 the
            // double division yields NaN or infinity instead of throwing.
            int percentage = (int) ((double) bytesCurrent * 100.0 / bytesTotal);
            System.out.println("S3 upload Progress splash " + percentage);
            // The first progress callback builds and shows the dialog; later ones find it showing.
            if (pDialog != null && pDialog.isShowing()) {
                return;
            }
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Uploading image please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Neither back nor an outside touch closes it, and the key listener also swallows the
            // first search key press.
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false; // Pass on to be processed as normal
                }
            });
            pDialog.show();
        }

        @Override
        public void onStateChanged(int id, TransferState state) {

            String newState = state.toString();
            System.out.println("newState1" + newState);
            if (newState.equalsIgnoreCase("COMPLETED")) {
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                // On success the public URL is stored as image_path, which UploadLogo reads at the
                // next save provided path is non-empty then. image_name is the file-name part of
                // path: "/x/y/logo_1.jpg" gives "logo_1.jpg".
                String val = path.substring(path.lastIndexOf('/') + 1);
                SharedPreferences coded_pref = getActivity().getSharedPreferences("VideoData", getActivity().MODE_PRIVATE);
                SharedPreferences.Editor coded_editor = coded_pref.edit();
                coded_editor.putString("image_path", "https://s3.amazonaws.com/appmedia-" + login_id + "/logoImage/" + vcode + "_logo.jpg");
                coded_editor.putString("image_name", val);
                coded_editor.putString("code", code);
                coded_editor.commit();
            }
            // state.toString() gives the enum name, compared ignoring case; waiting for network
            // counts as a failure here and only closes the dialog with a toast.
            if (newState.equalsIgnoreCase("TimeOut") || newState.equalsIgnoreCase("FAILED") || newState.equalsIgnoreCase("WAITING_FOR_NETWORK")) {
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                Toast.makeText(context, "Please check internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Stores the chosen color as six uppercase hex digits without '#': color 0xFF10A3E0 is masked
     * to 0x10A3E0, formatted "#10A3E0", and split on '#' into ["", "10A3E0"], of which index 1 is
     * kept. The alpha byte is dropped. The swatch shows the color at once, and UploadLogo sends
     * the stored digits.
     */
    @Override
    public void onOk(AmbilWarnaDialog dialog, int color) {
        colorText = Integer.toString(color);
        Log.d("split", String.valueOf(colorText.split("-")));

        switch (colorTarget) {

            case 1:
                bckc = String.format("#%06X", 0xFFFFFF & color).split("#")[1];
                choosebckcolor_edittext.setBackgroundColor(color);
                break;
            case 2:
                btnc = String.format("#%06X", 0xFFFFFF & color).split("#")[1];
                choosebtncolor_edittext.setBackgroundColor(color);
                break;
            case 3:
                btnTextc = String.format("#%06X", 0xFFFFFF & color).split("#")[1];
                setBtnTextcolor.setBackgroundColor(color);
                break;
            default:
                break;
        }
    }

    /**
     * Cancelling leaves the previously chosen color in place.
     */
    @Override
    public void onCancel(AmbilWarnaDialog dialog) {

    }


    /**
     * Returns Android/data/<package>/Logo/logo.jpg on external storage, creating the folder first,
     * or null when it cannot be made; every pick overwrites the same file.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir = new File(

                Environment.getExternalStorageDirectory() + "/Android/data/"
                        + getActivity().getPackageName() + "/Logo");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        return new File(mediaStorageDir.getPath() + File.separator
                + "logo.jpg");
    }

    /**
     * Returns the Pictures/logoimages folder used as the compression output, creating it if
     * needed, or null when it cannot be made.
     */
    private File removeMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "/logoimages");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        return mediaStorageDir;
    }

    /**
     * Order matters: onCreateView maps stored keys to indices 1 to 4 of this list, and index 0,
     * "Select", means no position.
     */
    private void setLogoPositionData() {

        String values[] = new String[]{"Select", "Top Left", "Top Right", "Bottom Left", "Bottom Right"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item,
                values);

        logoPos.setAdapter(adapter);
    }

    /**
     * The S3 key is built from vcode, which differs from code only for profiles.
     */
    private void removeLogo() {
        // S3RemoveLogoTask reads the key field when it runs, so the field is set here before
        // logoRemove starts it.
        if (pId.equalsIgnoreCase("0")) {
            vcode = code;
            key = "logoImage/" + code + "_logo.jpg";
        } else {
            vcode = code + "-" + pId;
            key = "logoImage/" + vcode + "_logo.jpg";
        }

        logoRemove(key);
    }

    private void logoRemove(String key) {

        new S3RemoveLogoTask().execute();
    }

    /**
     * Deletes the logo object from S3 with the s3 client in the background; the result is true
     * when deleteObject returns and false on any exception.
     */
    private class S3RemoveLogoTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... arg0) {
            try {
                String bucketName = "appmedia-" + login_id;
                s3.deleteObject(new DeleteObjectRequest(bucketName, key));
                return true;
            } catch (Exception exception) {
                return false;
            }
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Boolean result) {

        }

    }

    /**
     * Uploads file directly with putObject under the same key and public-read ACL as beginUpload,
     * with a spinner meanwhile. On success, and only when path contains ".jpg", it stores the
     * public URL and file name in VideoData, with code set to vcode rather than code.
     */
    private class S3PutLogoTask extends AsyncTask<String, Integer, Boolean> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(getActivity());
            pDialog.show();
            pDialog.setMessage("Uploading image please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false; // Pass on to be processed as normal
                }
            });
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            try {
                String bucketName = "appmedia-" + login_id;
                PutObjectRequest putRequest = new PutObjectRequest(bucketName, "logoImage/" + vcode + "_logo.jpg", file);
                putRequest.setCannedAcl(CannedAccessControlList.PublicRead);
                s3.putObject(putRequest);
                return true;
            } catch (Exception exception) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            pDialog.dismiss();
            if (result) {
                if (path.contains(".jpg")) {
                    String val = path.substring(path.lastIndexOf('/') + 1);
                    SharedPreferences coded_pref = getActivity().getSharedPreferences("VideoData", getActivity().MODE_PRIVATE);
                    SharedPreferences.Editor coded_editor = coded_pref.edit();
                    coded_editor.putString("image_path", "https://s3.amazonaws.com/appmedia-" + login_id + "/logoImage/" + vcode + "_logo.jpg");
                    coded_editor.putString("image_name", val);
                    coded_editor.putString("code", vcode);
                    coded_editor.commit();
                }
                pDialog.dismiss();
            }
        }
    }

    /**
     * The save task: onPreExecute picks the logo URL, doInBackground posts all settings and
     * updates the local row, and onPostExecute reports and moves on. It relies on the save click
     * having set Screentitle, Msg1, Msg2, Textonbtn, urlbtn1 and myPos beforehand.
     */
    class UploadLogo extends AsyncTask<String, String, String> {
        String sqllogopath = "";
        String videoNameStr, titleStr;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reads the URL saved by the upload listener, only once this screen picked a logo (the
            // value left by another video or profile is not this one's). It is empty otherwise.
            SharedPreferences prefs = getActivity().getSharedPreferences("VideoData", context.MODE_PRIVATE);
            logoPath = path.length() != 0 ? prefs.getString("image_path", "") : "";
            // Only this save's outcome counts.
            status = "";
            System.out.println("Logo Path from UplaodActivity=" + logoPath);
            // The spinner cannot be cancelled by the user; onPostExecute dismisses it in both
            // outcomes.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Saving please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false; // Pass on to be processed as normal
                }
            });
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // A URL from this session's upload takes precedence over the one loaded from SQLite.
            if (logoPath.trim().length() != 0) {
                // image_path holds the full public URL saved after the S3 upload finished.
                // Splitting on the host prefix leaves
                // "appmedia-<login>/logoImage/<code>_logo.jpg", which is what the server expects
                // as s3file. The prefix is added back for SQLite further down.
                // Keeps the bucket/key part.
                logoPath = logoPath.split("https://s3.amazonaws.com/")[1];
                System.out.println("Logo path After split=" + logoPath);
            } else {
                // Otherwise the stored URL is reused; it must contain the S3 host prefix, since
                // element 1 of the split is taken. A null or empty URL means no logo and an empty
                // logoPath.
                logoPath = url1;//sqlite

                if (logoPath == null || logoPath.equalsIgnoreCase("")) {
                    logoPath = "";
                } else {
                    System.out.println("Sqlite Logo Path from Already updated given by tblVideos =" + logoPath);
                    logoPath = logoPath.split("https://s3.amazonaws.com/")[1];
                }

            }
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("vsettingtype", "allSetting"));
            // The vcode parameter carries code, not vcode; a profile is identified to the server
            // by profid instead.
            params.add(new BasicNameValuePair("vcode", code));// sqlite code
            // s3file is sent only when a logo exists, by the same test the click handler uses;
            // otherwise the server gets no logo field at all.
            if ((url1 != null && !url1.equalsIgnoreCase("")) || (path.length() != 0) && (!path.equalsIgnoreCase(""))) {
                params.add(new BasicNameValuePair("s3file", logoPath));
            }

            params.add(new BasicNameValuePair("loginid", login_id));//getid
            params.add(new BasicNameValuePair("val", myPos));//value=position=topleft,topright,botleft,botright
            System.out.println("OPACITY TEST :-" + opacity.toString());
            // opacity holds the bar value 0-255 as text, and that text is what the server
            // receives. The local column gets a 0-1 fraction floored to two decimals instead: 130
            // gives 130 / 255 = 0.5098, floor(50.98) = 50, so "0.5", which loads back as
            // round(127.5) = 128.
            int opacityValue = Integer.parseInt(opacity);// convert string to integer
            System.out.println("A :-" + opacityValue);
            //convert string to decimal------------------------------------------------------------
            float fraction = (opacityValue / 255f);
            System.out.println("B :-" + fraction);
            float rounded = 0;
            // This local op hides the field of the same name; only this fraction string is bound
            // into logo_opacity.
            String op = "";
            rounded = (float) (Math.floor(fraction * 100) / 100);
            System.out.println("cf" + rounded);
            op = Float.toString(rounded);
            //--------------------------------------------------------------------------------------
            System.out.println("OP-" + op.toString());
            params.add(new BasicNameValuePair("opacity", opacity));
            params.add(new BasicNameValuePair("screen_title", Screentitle));
            params.add(new BasicNameValuePair("message1", Msg1));
            params.add(new BasicNameValuePair("message2", Msg2));
            params.add(new BasicNameValuePair("back_color", bckc));
            params.add(new BasicNameValuePair("btn_color", btnc));
            params.add(new BasicNameValuePair("btn_text_color", btnTextc));
            params.add(new BasicNameValuePair("btn_url", urlbtn1));
            params.add(new BasicNameValuePair("btn_text", Textonbtn));
            params.add(new BasicNameValuePair("profid", pId));


            String reqUrl = "http://settings.example/ajax_videoSetting_android.php?" + params.toString();
            String result = "";
            try {
                // Only a ProtocolException is caught; in that case status stays unset.
                result = Glob.serverRequest(logoUploadUrl, params);
                System.out.println("logo Save Response==" + result.toString());
                UprofdbHelper dbhelperObj = new UprofdbHelper(getActivity());
                SQLiteDatabase dbObj = dbhelperObj.getWritableDatabase();
                // LastModified is written in one fixed zone, independent of the device setting, as
                // yyyy-MM-dd HH:mm:ss.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                df.setTimeZone(TimeZone.getTimeZone("America/Denver"));
                String formattedDate = df.format(c.getTime());
                String curDateTime = df.format(c.getTime());
                String updateQuery = "";
                // Rebuilds the full URL for SQLite from the bucket/key part; with no logo the path
                // is cleared and the position stored as the text "null".
                if ((url1 != null && !url1.equalsIgnoreCase("")) || (path.length() != 0) && (!path.equalsIgnoreCase(""))) {
                    sqllogopath = "https://s3.amazonaws.com/" + logoPath;
                } else {
                    sqllogopath = "";
                    myPos = "null";
                }

                // Apostrophes are stored as &#39; and turned back when the fields are loaded in
                // onCreateView.
                Msg2 = replaceApostrophyToHTmlcode(Msg2);
                Msg1 = replaceApostrophyToHTmlcode(Msg1);

                Msg2 = replaceHTmlcodetospace(Msg2);
                Msg1 = replaceHTmlcodetospace(Msg1);
                // Only the title and the two messages are encoded; button text and URL are stored
                // as entered.
                Screentitle = replaceApostrophyToHTmlcode(Screentitle);

                // Both statements mark the row changed with Flag and ipadFlag 'Y' and set
                // CS_setCustomScreen 'Y' on every save, whether or not the box is checked; the
                // profile variant appends the id to the text, while all other values are bound.
                if (pId.equalsIgnoreCase("0")) {
                    updateQuery = "UPDATE tblVideos SET logoPath = ?,logoclass=?,logo_opacity=?, CS_screen_title =?, CS_message1= ?" +
                            ", CS_message2= ?, CS_background_color= ?, CS_button_color= ?" +
                            ", CS_button_url= ?, CS_button_text= ?,CS_button_text_color= ?"
                            + ",LastModified=?, Flag='Y',ipadFlag='Y',CS_setCustomScreen ='Y' WHERE code = ?";
                } else {
                    updateQuery = "UPDATE tblProfiles SET logoPath =?,logoclass=?,logo_opacity=?, CS_screen_title =?, CS_message1= ?" +
                            ", CS_message2= ?, CS_background_color= ?, CS_button_color= ?" +
                            ", CS_button_url= ?, CS_button_text= ?,CS_button_text_color= ?"
                            + ",LastModified=?, Flag='Y',ipadFlag='Y',CS_setCustomScreen ='Y' WHERE code = ? AND id=" + pId;
                }
                UprofdbHelper dbhelper = new UprofdbHelper(getActivity());
                SQLiteDatabase db = dbhelper.getReadableDatabase();
                SQLiteStatement stmt = db.compileStatement(updateQuery);
                // Values are bound so that quotes in the entered text cannot alter the statement
                String[] values = {sqllogopath, myPos, op, Screentitle, Msg1, Msg2, bckc, btnc, urlbtn1, Textonbtn, btnTextc, curDateTime, videoCode};
                for (int i = 0; i < values.length; i++) {
                    // Thirteen values fill the thirteen placeholders in order, the last being
                    // videoCode for WHERE code; String.valueOf turns any null into the text "null"
                    // instead of failing in bindString.
                    stmt.bindString(i + 1, String.valueOf(values[i]));
                }
                stmt.execute();
                dbhelper.close();
                db.close();
                // status is set only after both the server call and the local update succeed.
                // onPostExecute branches on it.
                status = "yes";

            } catch (ProtocolException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Compared ignoring case with the "yes" that doInBackground sets.
            if (status.equalsIgnoreCase("Yes")) {
                pDialog.dismiss();
                // The custom-screen message is shown when the box is checked, no position is
                // chosen and no image was picked in this session; every other success shows the
                // general message.
                if (checkboxcustomscreen.isChecked() == true && pos1.equalsIgnoreCase("Select") && path.trim().length() == 0) {
                    Toast.makeText(getActivity(), "Custom Screen Saved Successfully", Toast.LENGTH_SHORT).show();
                    // Moves on after the save. Page 2 of the pager is the next settings tab.
                    ((TabbedActivityForVideoSettings) getActivity()).mViewPager.setCurrentItem(2);
                } else {
                    Toast.makeText(getActivity(), "Saved Successfully", Toast.LENGTH_SHORT).show();
                    ((TabbedActivityForVideoSettings) getActivity()).mViewPager.setCurrentItem(2);
                }
            } else {
                // Dismisses the progress dialog before showing the error dialog.
                pDialog.dismiss();
                // Pressing OK resets status.
                materialDesignAnimatedDialog.setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pressing OK resets status.
                        status = "";
                    }
                });
                // Button 2 closes the dialog; the builder is a shared instance from onCreateView,
                // so both click handlers are replaced on each failure.
                materialDesignAnimatedDialog
                        .setButton2Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
                        .withEffect(Effectstype.Fall)
                        .show();
            }
            // Runs after either outcome: video_name, image_name and code are removed, while
            // image_path stays and is only read again when path is non-empty.
            SharedPreferences prefs = getActivity().getSharedPreferences("VideoData", context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("video_name").commit();
            editor.remove("image_name").commit();
            editor.remove("code").commit();
        }
    }

    /**
     * Removes the logo on the server and in SQLite: the request sends empty val and s3file, then
     * the row gets an empty logoPath and logoclass 'null'. Unlike UploadLogo, the update text is
     * joined from strings, with the time and videoCode placed in quotes.
     */
    class RemoveLogoScreen extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only this removal's outcome counts.
            status = "";
            pDialog = new ProgressDialog(getActivity());
            pDialog.show();
            pDialog.setMessage("Removing image please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setCancelable(false);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false; // Pass on to be processed as normal
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("vsettingtype", "logoImage"));
            param.add(new BasicNameValuePair("vcode", code));// sqlite code
            param.add(new BasicNameValuePair("val", ""));
            param.add(new BasicNameValuePair("loginid", login_id));
            param.add(new BasicNameValuePair("profid", pId));
            param.add(new BasicNameValuePair("s3file", ""));
            String resp;
            try {
                resp = Glob.serverRequest(logoUploadUrl, param);
                System.out.println("response remove Logo==" + resp.toString());

                UprofdbHelper dbhelper = new UprofdbHelper(getActivity());
                SQLiteDatabase db = dbhelper.getWritableDatabase();
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                df.setTimeZone(TimeZone.getTimeZone("America/Denver"));
                String formattedDate = df.format(c.getTime());
                String curDateTime = df.format(c.getTime());
                String updateQuery = "";
                if (pId.equalsIgnoreCase("0")) {
                    updateQuery = "UPDATE tblVideos SET logoPath = " + "''" + "," + "logoclass" + "=" + "'null'" + " ," + "LastModified" + "=" + "'" + curDateTime + "'" + ", " +
                            "Flag" + "='Y',ipadFlag='Y',CS_setCustomScreen" + " ='" + "Y" + "'" + " WHERE code = " + "'" + videoCode + "'";
                } else {
                    updateQuery = "UPDATE tblProfiles SET logoPath = " + "''" + "," + "logoclass" + "=" + "'null'" + " ," + "LastModified" + "=" + "'" + curDateTime + "'" + ", " +
                            "Flag" + "='Y',ipadFlag='Y',CS_setCustomScreen" + " ='" + "Y" + "'" + " WHERE code = " + "'" + videoCode + "'" + " AND id=" + pId;
                }
                SQLiteStatement stmt = db.compileStatement(updateQuery);
                stmt.execute();
                dbhelper.close();
                db.close();
                status = "yes";

            } catch (ProtocolException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // On success the stored URL and logoPath are cleared and the form returns to its
            // no-logo state; the image task is started with the empty URL.
            if (status.equalsIgnoreCase("Yes")) {
                url1 = "";
                new Downloadimagetask(img).execute(url1);
                removeLogoimg.setVisibility(View.GONE);
                logoText.setVisibility(View.VISIBLE);
                logoPos.setSelection(0);
                logoPath = "";

            } else {
                // Dismisses the progress dialog before showing the error dialog.
                pDialog.dismiss();
                materialDesignAnimatedDialog.setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pressing OK resets status.
                        status = "";
                    }
                });
                materialDesignAnimatedDialog
                        .setButton2Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
                        .withEffect(Effectstype.Fall)
                        .show();
            }
            // Dismissed here in both outcomes; on failure it was already dismissed above.
            pDialog.dismiss();
        }
    }

    /**
     * Used before storing the title and messages so that onCreateView's replacers can restore the
     * apostrophes: "it's" is stored as "it&#39;s".
     */
    public String replaceApostrophyToHTmlcode(String str) {
        // Each apostrophe becomes &#39;.
        str = str.replace("'", "&#39;");
        return str;

    }

    public String replaceHTmlcodetoApostrophy(String str) {
        // Turns &#39; back into an apostrophe.
        str = str.replace("&#39;", "'");
        return str;
    }

    public String replaceHTmlcodetoApostrophy1(String str) {
        // Matches "&#39," with a comma, unlike the method above.
        str = str.replace("&#39,", "'");
        return str;
    }

    public String replaceHTmlcodetospace(String str) {
        str = str.replace("/[\\x00-\\x1F\\x80-\\xFF]/", " ");
        return str;
    }

    /**
     * Returns true as soon as any network reports CONNECTED; unlike isConnected, a connecting
     * network does not count. A null manager or network list gives false.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager connMgr = null;
        connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connMgr != null) {
            NetworkInfo[] netInfo = connMgr.getAllNetworkInfo();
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
     * Every progress change, by the user or by code, updates opacity, which UploadLogo sends, and
     * the preview's alpha; the value is read back from the bar rather than taken from the callback
     * argument.
     */
    private class barOpacityOnSeekBarChangeListener implements DiscreteSeekBar.OnProgressChangeListener {

        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            int progress = barOpacity.getProgress();
            opacity = Integer.toString(progress);
            System.out.println("OPacity Value==" + opacity);
            System.out.println("Alpha Value==" + progress);
            img.setAlpha(progress);
        }

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

        }
    }
}
