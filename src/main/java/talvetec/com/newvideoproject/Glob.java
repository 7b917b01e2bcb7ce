package talvetec.com.newvideoproject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * The app's HTTP calls to the web backend, and the copy of a picked file. The answers are the response bodies, never null;
 * a request that does not get through answers "TimeOUT", which the callers check for.
 */
public class Glob {

    public static final String TIMEOUT = "TimeOUT";
    private static final int CONNECT_TIMEOUT = 30000;
    private static final int READ_TIMEOUT = 60000;

    /** POSTs the pairs as a form and answers the body. */
    public static String serverRequest(String url, List<? extends NameValuePair> params) throws ProtocolException {
        StringBuilder form = new StringBuilder();
        HttpURLConnection conn = null;
        try {
            for (NameValuePair pair : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            conn = open(url);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            return read(conn.getInputStream());
        } catch (ProtocolException e) {
            throw e;
        } catch (IOException e) {
            Log.d("Glob", "serverRequest " + url + ": " + e);
            return TIMEOUT;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** GETs the URL and answers the body. */
    public static String justRequest(String url) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            return read(conn.getInputStream());
        } catch (IOException e) {
            Log.d("Glob", "justRequest " + url + ": " + e);
            return TIMEOUT;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The image at the URL, or null when it can't be had. */
    public static Bitmap getBitmapFromURL(String url) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            return BitmapFactory.decodeStream(conn.getInputStream());
        } catch (IOException e) {
            Log.d("Glob", "getBitmapFromURL " + url + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        return conn;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        copy(in, body);
        return body.toString("UTF-8");
    }

    /** Copies what the content resolver opens at uri (a picked picture or video) into the file. */
    public static void copy(Context context, Uri uri, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        copy(context.getContentResolver().openInputStream(uri), out);
        out.close();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
    }
}
