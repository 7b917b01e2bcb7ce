package talvetec.com.newvideoproject;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Loads the picture at a URL into an ImageView off the UI thread. A URL that gives no picture
 * (FragmentLogo passes "" once the logo is removed) clears the ImageView.
 */
public class Downloadimagetask extends AsyncTask<String, Void, Bitmap> {

    ImageView imageView;

    public Downloadimagetask(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        return Glob.getBitmapFromURL(urls[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
