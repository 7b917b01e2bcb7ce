/*
 * Checks the typed e-mail address locally, then posts it on a background task to the backend's
 * forgot-password endpoint and turns the answer into a message. Blank or malformed input is
 * reported in a Snackbar, and nothing is sent. The answer "success" opens a dialog whose OK closes
 * the screen, and a timeout answer gives a toast. Any other answer, including an empty one, opens
 * a dialog that keeps the screen open for another try.
 */
package talvetec.com.newvideoproject;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Forgot password screen, opened from the login screen: posts the e-mail to
 * forgot_password_mobile.php the way LoginActivity's own dialog does, and shows whether the
 * password was sent ("success") or the address was not found (any other answer).
 */
public class Forgot_Password extends AppCompatActivity {
    EditText email;
    Button send;
    TextView Titletextview;
    ImageView backbuttonarrow;
    public final Pattern EMAIL_ADDRESS_PATTERN = Pattern
            .compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}"
                    + "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+"
            );

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        getSupportActionBar().hide();
        email = (EditText) findViewById(R.id.forgotPasswordEmail);
        send = (Button) findViewById(R.id.forgotPasswordSend);
        backbuttonarrow = (ImageView) findViewById(R.id.backbuttontab);
        Titletextview = (TextView) findViewById(R.id.appname);
        Titletextview.setText("FORGOT PASSWORD");

        backbuttonarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is trimmed first, so surrounding spaces neither fail the pattern nor
                // reach the server, and spaces alone count as empty.
                String emailAddress = email.getText().toString().trim();
                if (emailAddress.length() == 0) {
                    showSnackbar(v, "Please Enter Email.");
                } else if (!checkMail(emailAddress)) {
                    showSnackbar(v, "Please Enter Valid Email Address.");
                } else {
                    new SendPassword().execute(emailAddress);
                }
            }
        });
    }

    private void showSnackbar(View v, String message) {
        Snackbar snackbar = Snackbar.make(v, message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.RED);
        // The empty handler makes the Dismiss button appear; a tap on it only closes the Snackbar.
        snackbar.setAction("Dismiss", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        snackbar.show();
    }

    /**
     * Takes the address as its only parameter and passes the response body to onPostExecute.
     */
    class SendPassword extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // Stays empty if the request throws, and onPostExecute then reports the address as not
            // found.
            String result = "";
            List<NameValuePair> postData = new ArrayList<NameValuePair>();
            postData.add(new BasicNameValuePair("email", params[0]));
            try {
                // The form carries one pair, email; the body that comes back is compared below as
                // plain text.
                result = Glob.serverRequest("http://www.app.videoportal.example/forgot_password_mobile.php?", postData);
            } catch (ProtocolException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Glob's timeout answer is spelled "TimeOUT", so the comparison ignores case.
            if (result.equalsIgnoreCase("TimeOut")) {
                Toast.makeText(Forgot_Password.this, "Poor Internet Connection.", Toast.LENGTH_LONG).show();
            } else if (result.equalsIgnoreCase("success")) {
                showAlert("Your password has been sent to your Email Address.", true);
            } else {
                showAlert("Email Address not found.", false);
            }
        }
    }

    /**
     * sent decides what OK does: after a sent password it also finishes the screen; otherwise only
     * the dialog closes.
     */
    private void showAlert(String message, final boolean sent) {
        final Dialog dialog = new Dialog(Forgot_Password.this, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.custom_alert_with_ok);
        Button ok_btn = (Button) dialog.findViewById(R.id.ok);
        TextView showMessage = (TextView) dialog.findViewById(R.id.alertMessage);
        showMessage.setText(message);
        ok_btn.setText("Ok");
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (sent) {
                    finish();
                }
            }
        });
        dialog.show();
    }

    /**
     * True only when the whole address matches EMAIL_ADDRESS_PATTERN, not just a part of it.
     */
    public boolean checkMail(String emailAddress) {
        return EMAIL_ADDRESS_PATTERN.matcher(emailAddress).matches();
    }
}
