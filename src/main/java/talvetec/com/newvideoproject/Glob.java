package talvetec.com.newvideoproject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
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
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The app's HTTP calls to the web backend, and the copy of a picked file. The answers are the response bodies, never null;
 * a request that does not get through answers "TimeOUT", which the callers check for. Android refuses the network
 * on the main thread, so a request made there runs on a worker thread while the caller waits for its answer.
 */
public class Glob {

    public static final String TIMEOUT = "TimeOUT";
    private static final int CONNECT_TIMEOUT = 30000;
    private static final int READ_TIMEOUT = 60000;

    /** POSTs the pairs as a form and answers the body. */
    public static String serverRequest(final String url, final List<? extends NameValuePair> params) throws ProtocolException {
        if (Looper.getMainLooper().isCurrentThread()) {
            return awaited(() -> serverRequest(url, params));
        }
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
    public static String justRequest(final String url) {
        if (Looper.getMainLooper().isCurrentThread()) {
            try {
                return awaited(() -> justRequest(url));
            } catch (ProtocolException e) {
                return TIMEOUT;
            }
        }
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

    /** Runs the request on a worker thread and answers what it answers. */
    private static String awaited(Callable<String> request) throws ProtocolException {
        FutureTask<String> task = new FutureTask<String>(request);
        new Thread(task).start();
        try {
            return task.get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof ProtocolException) {
                throw (ProtocolException) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return TIMEOUT;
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
