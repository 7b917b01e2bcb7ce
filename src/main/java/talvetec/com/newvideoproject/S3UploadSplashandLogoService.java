/*
 * Reads the path, code, flow and videoId extras of each queued intent into fields, then checks
 * connectivity. When online it logs the path; when offline it shows a toast. onCreate loads the
 * transfer utility and the stored user id once per service instance. onHandleIntent then runs on
 * the service's worker thread for each intent in turn, so the fields always hold the latest
 * intent's values.
 */
package talvetec.com.newvideoproject;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;

public class S3UploadSplashandLogoService extends IntentService {
    private Context context;
    private TransferUtility transferUtility;
    String originalSplash = "";
    String smallSplash = "";
    String largeSplash = "";
    String Title = "";
    String videoId = "";
    String path = "", code = "", flow = "",fixcode="",login_id = "";

    String splashUploadUrl;

    /**
     * The system creates services through a no-argument constructor. The name passed up labels the
     * worker thread.
     */
    public S3UploadSplashandLogoService() {
        super("S3UploadSplashandLogoService");
    }

    public S3UploadSplashandLogoService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        transferUtility = Util.getTransferUtility(this);
        SharedPreferences mpref = getApplicationContext().getSharedPreferences("MyUserId",
                Context.MODE_PRIVATE);
        // A missing "userId" replaces the "" default with null.
        login_id = mpref.getString("userId",null);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        path = intent.getStringExtra("path");
        // A missing "path" extra makes this dereference throw NullPointerException.
        System.out.println("Path of S3Upload" + path.toString());
        code = intent.getStringExtra("code");
        System.out.println("Vcode of S3Upload==" + code);

        fixcode = intent.getStringExtra("code");
        flow = intent.getStringExtra("flow");
        videoId = intent.getStringExtra("videoId");
        if (isOnline(context)) {
            System.out.println("Path to upload to s3" + path.toString());
        } else {
            Toast.makeText(context, "Please connect to Internet.", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * The method returns true at the first network reporting CONNECTED. It returns false when the
     * service or its network list is unavailable.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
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
}
