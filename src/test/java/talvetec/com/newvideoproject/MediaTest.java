package talvetec.com.newvideoproject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

/** J18: the drawer's media dialog, gallery (MainActivityImage) and camera (FFMPEGActivty_Filter). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MediaTest {

    @Rule
    public Backend backend = new Backend();

    /** Drawer: media; answers the open dialog. */
    static Dialog openMediaDialog() throws Exception {
        MainActivity main = Session.login();
        main.findViewById(R.id.mediaBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Answers the picker or camera request the screen made with a file of the given bytes. */
    static void answer(Activity screen, String action, String uri, byte[] bytes) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        Uri picked = Uri.parse(uri);
        shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(bytes));
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void galleryCompressesAPickedImageAndCameraFiltersARecordedVideo() throws Exception {
        Dialog dialog = openMediaDialog();

        dialog.findViewById(R.id.button_gallery).performClick();
        MainActivityImage gallery = Robolectric.buildActivity(MainActivityImage.class,
                Session.next(MainActivityImage.class)).setup().get();
        answer(gallery, Intent.ACTION_GET_CONTENT, "content://media/external/images/media/7", "picture".getBytes());
        Backend.waitFor(() -> "Image Compressed Successfully.".equals(ShadowToast.getTextOfLatestToast()));
        File[] compressed = new File(gallery.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "MediaImages").listFiles();
        assertEquals(1, compressed.length);
        assertTrue(((TextView) gallery.findViewById(R.id.compressedImageSize)).getText().toString().endsWith(" KB"));
        assertNotNull(((ImageView) gallery.findViewById(R.id.compressedImage)).getDrawable());

        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.button_camera).performClick();
        FFMPEGActivty_Filter camera = Robolectric.buildActivity(FFMPEGActivty_Filter.class,
                Session.next(FFMPEGActivty_Filter.class)).setup().get();
        byte[] video = "recorded video".getBytes();
        answer(camera, MediaStore.ACTION_VIDEO_CAPTURE, "content://media/external/video/media/3", video);
        RecyclerView filters = camera.findViewById(R.id.filterRecyclerView);
        Backend.waitFor(() -> filters.getChildCount() == 3);
        assertEquals("Sepia", ((TextView) filters.getChildAt(1).findViewById(R.id.filter_name)).getText().toString());
        filters.getChildAt(1).performClick();
        Backend.waitFor(() -> "Filter applied successfully.".equals(ShadowToast.getTextOfLatestToast()));
        String status = ((TextView) camera.findViewById(R.id.filterStatus)).getText().toString();
        File filtered = new File(status.substring("Saved: ".length()));
        assertTrue(filtered.getName().startsWith("filter_1_"));
        assertArrayEquals(video, Files.readAllBytes(filtered.toPath()));
    }

    @Test
    public void cancellingThePickerOrTheCameraClosesTheScreen() throws Exception {
        MainActivityImage gallery = Robolectric.buildActivity(MainActivityImage.class).setup().get();
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertTrue(gallery.isFinishing());

        FFMPEGActivty_Filter camera = Robolectric.buildActivity(FFMPEGActivty_Filter.class).setup().get();
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals("User cancelled video recording", ShadowToast.getTextOfLatestToast());
        assertTrue(camera.isFinishing());
    }
}
