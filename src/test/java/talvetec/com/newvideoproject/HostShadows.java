package talvetec.com.newvideoproject;

import android.provider.MediaStore;
import android.util.Log;
import android.widget.AbsSpinner;
import android.widget.SpinnerAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.shadows.ShadowLog;

/**
 * Where Robolectric's own shadows act unlike a phone, these (robolectric.properties names them for
 * every test) take their place and let the real framework code run.
 */
public class HostShadows {

    /**
     * A spinner tells its listener of a new selection at its next layout, as on a phone; Robolectric's
     * ShadowAbsSpinner calls the listener inside setSelection.
     */
    @Implements(AbsSpinner.class)
    public static class RealSpinnerSelection extends ShadowAdapterView<SpinnerAdapter> {
    }

    /**
     * MediaStore.Images.Media.getBitmap opens and decodes the picture, as on a phone; Robolectric's
     * answers a blank 100x100 bitmap whatever the picture.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class RealImagesMedia {
    }

    /**
     * Log refuses a null message, as on a phone ("println needs a message"); Robolectric's ShadowLog
     * takes it.
     */
    @Implements(Log.class)
    public static class PhoneLog extends ShadowLog {
        @Implementation
        protected static int d(String tag, String msg) {
            if (msg == null) {
                throw new NullPointerException("println needs a message");
            }
            return ShadowLog.d(tag, msg);
        }
    }
}
