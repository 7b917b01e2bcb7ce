/*
 * Shows a range bar spanning 0 to the video's length in seconds. It posts the video code, profile
 * id, length and stored session id to a server, then turns the "##"-separated response into a
 * horizontal strip of frame images added to the bar's parent layout. A worker thread downloads the
 * selected entries as bitmaps and joins them side by side. The finished strip is posted back to
 * the UI thread. A progress dialog stays up until the request succeeds or fails.
 */
package talvetec.com.newvideoproject;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class TrimDemo extends AppCompatActivity {

    ImageView img;
    ArrayList<Bitmap> bmp_images;

    String vcode,sec,title,login_id,dccomp_id,pid;
    int imgArrLen;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim_demo);
        RangeSeekBar seekBar = (RangeSeekBar) findViewById(R.id.rangebar);
        // the frames' strip shows below the range bar
        img = new ImageView(this);
        ((ViewGroup) seekBar.getParent()).addView(img);
        seekBar.setTextAboveThumbsColorResource(android.R.color.holo_blue_bright);
        SharedPreferences sharedpreferences = getSharedPreferences("MyUserId",
                Context.MODE_PRIVATE);

        // Both values default to null when nothing was saved; login_id is sent as the "session"
        // parameter.
        dccomp_id = sharedpreferences.getString("dccomp_id", null);
        login_id = sharedpreferences.getString("userId", null);
        Intent intent = getIntent();
        vcode = intent.getStringExtra("videoCode");
        title = intent.getStringExtra("title");
        pid = intent.getStringExtra("pid");
        sec = intent.getStringExtra("sec");
        // "sec" must hold a whole number of seconds, or parseInt throws. For example, "42" gives a
        // range of 0 to 42 with the upper thumb at 42.
        seekBar.setSelectedMaxValue(Integer.parseInt(sec));
        seekBar.setRangeValues(0,Integer.parseInt(sec));

        final AlertDialog dialog = new SpotsDialog(TrimDemo.this);
        dialog.show();

        bmp_images = new ArrayList<>();

        StringRequest rq = new StringRequest(Request.Method.POST,

                "http://api.videohost.example/get_trim_images_android.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                final String[] result = response.split("##");

                // the images are downloaded off the main thread
                new Thread() {
                    public void run() {
                        // onResponse runs on the main thread, where the bitmap downloads must not
                        // happen.
                        imgConversion(result);
                    }
                }.start();

                Toast.makeText(TrimDemo.this, response, Toast.LENGTH_LONG).show();

                // The dialog is dismissed as soon as the text response arrives, before the image
                // strip is ready.
                dialog.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(TrimDemo.this, error.toString(), Toast.LENGTH_LONG).show();
                dialog.dismiss();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("vid", vcode);
                params.put("profile", pid);
                params.put("totsec", sec);
                params.put("session", login_id);

                return params;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(TrimDemo.this);
        int socketTimeout = 30000;//30 seconds
        // Timeout of 30 s with one retry. With multiplier 1.0, the retry's timeout grows by 30000
        // × 1.0, to 60 seconds.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        rq.setRetryPolicy(policy);
        queue.add(rq);




    }

    /**
     * Runs on the worker thread. For example, "a##b##c##d##e" splits into five entries, and the
     * loop fetches indices 0 and 4.
     */
    private void imgConversion(String[] result) {
        // Every fourth entry of the response is an image URL
        for(int i=0;i<result.length;i+=4) {
            bmp_images.add(Glob.getBitmapFromURL(result[i]));
        }
                final Bitmap strip=mergeMultiple(bmp_images);
                // Views may only be changed on the UI thread, so the finished strip is handed over
                // through runOnUiThread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        img.setImageBitmap(strip);
                    }
                });

    }

    private Bitmap mergeMultiple(ArrayList<Bitmap> list) {

        int count = list.size();

        // The strip's size comes from the first bitmap, so the list needs at least one entry and
        // every frame is assumed to share its size. For example, 10 frames of 160×90 give a
        // 1600×90 bitmap using 4 bytes per pixel, which is 576,000 bytes.
        Bitmap result = Bitmap.createBitmap(list.get(0).getWidth()*count , list.get(0).getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint();

        for(int i=0;i<list.size();i++){
            // Because i is always less than count, i/count is always 0 and i%count equals i. Every frame
            // is drawn in a single row at x = width × i.
            canvas.drawBitmap(list.get(i), list.get(i).getWidth()*(i%count), (list.get(i).getHeight()*(i/count)), paint);

        }

        return result;

        }

}
