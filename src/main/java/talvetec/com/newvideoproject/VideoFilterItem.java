package talvetec.com.newvideoproject;

import android.graphics.Bitmap;

/**
 * One row of the video filter list (MP4ComposerRvAdapter): the filter's name and its preview
 * thumbnail, null when there is none.
 */
public class VideoFilterItem {

    private String filter_NAme;
    private Bitmap imgThumbnail;

    public VideoFilterItem(String filter_NAme, Bitmap imgThumbnail) {
        this.filter_NAme = filter_NAme;
        this.imgThumbnail = imgThumbnail;
    }

    public String getFilter_NAme() {
        return filter_NAme;
    }

    public Bitmap getImgThumbnail() {
        return imgThumbnail;
    }
}
