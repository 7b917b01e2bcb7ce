package talvetec.com.newvideoproject;

import android.content.Context;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;

/**
 * The S3 helper: the TransferUtility the uploads go through. Sign-in is not part of the app, so
 * the client carries dummy credentials. When the system property s3.endpoint names an endpoint
 * (e.g. "http://127.0.0.1:8080"), the client talks to it with path-style addressing
 * (/bucket/key) instead of to Amazon.
 */
public class Util {

    private static final String S3_ENDPOINT_PROPERTY = "s3.endpoint";

    /** A client for direct calls (RemoveActivity deletes objects with it). */
    public static AmazonS3Client getS3Client(Context context) {
        AmazonS3Client s3Client = new AmazonS3Client(new BasicAWSCredentials("access-key", "secret-key"),
                Region.getRegion(Regions.US_EAST_1));
        String endpoint = System.getProperty(S3_ENDPOINT_PROPERTY);
        if (endpoint != null && endpoint.length() > 0) {
            s3Client.setEndpoint(endpoint);
            s3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        }
        return s3Client;
    }

    /**
     * A TransferUtility on a fresh client, so a changed s3.endpoint takes effect for the next
     * screen or service that asks.
     */
    public static TransferUtility getTransferUtility(Context context) {
        // The TransferUtility needs the network loss handler to exist before it is built.
        TransferNetworkLossHandler.getInstance(context.getApplicationContext());
        return TransferUtility.builder()
                .context(context.getApplicationContext())
                .s3Client(getS3Client(context))
                .build();
    }
}
