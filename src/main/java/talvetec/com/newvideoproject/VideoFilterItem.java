package talvetec.com.newvideoproject;

import android.graphics.Bitmap;

/**
 * One row of the video filter list (MP4ComposerRvAdapter): the filter's name and its preview
 * thumbnail, null when there is none.
 */
public class VideoFilterItem {

    private String filterName;
    private Bitmap imgThumbnail;

    public VideoFilterItem(String filterName, Bitmap imgThumbnail) {
        this.filterName = filterName;
        this.imgThumbnail = imgThumbnail;
    }

    public String getFilterName() {
        return filterName;
    }

    public Bitmap getImgThumbnail() {
        return imgThumbnail;
    }
}
