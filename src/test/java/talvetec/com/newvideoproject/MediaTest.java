/*
 * Robolectric tests of the two media flows reached from the drawer's media dialog: picking an
 * image to compress and recording a video to filter. openMediaDialog logs in and opens the dialog.
 * After each button click, the test builds the started activity from Session.next. answer then
 * takes that screen's pending request for a result, checks its action, registers the given bytes
 * under a content URI and delivers RESULT_OK with that URI. The tests wait through Backend.waitFor
 * for the toast each screen shows when its work ends, then check the files written under the app's
 * external files directories.
 */
package talvetec.com.newvideoproject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** The drawer's media dialog, gallery (MainActivityImage) and camera (FFMPEGActivty_Filter). */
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
        // If the screen started no request for a result this is null and the next line throws, so
        // the screen must have asked before answer is called.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        Uri picked = Uri.parse(uri);
        // The bytes are registered under the same URI the result carries, so reading that URI
        // through the content resolver returns them.
        shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(bytes));
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void galleryCompressesAPickedImageAndCameraFiltersARecordedVideo() throws Exception {
        Dialog dialog = openMediaDialog();

        dialog.findViewById(R.id.button_gallery).performClick();
        MainActivityImage gallery = Robolectric.buildActivity(MainActivityImage.class,
                Session.next(MainActivityImage.class)).setup().get();
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // A blank 2000x1500 PNG; the shown bitmap is expected at 1280x960, a scale of 0.64 that
        // keeps the 4:3 ratio.
        ImageIO.write(new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB), "png", picture);
        answer(gallery, Intent.ACTION_GET_CONTENT, "content://media/external/images/media/7", picture.toByteArray());
        Backend.waitFor(() -> "Image Compressed Successfully.".equals(ShadowToast.getTextOfLatestToast()));
        File[] compressed = new File(gallery.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "MediaImages").listFiles();
        assertEquals(1, compressed.length);
        // The label is the file length divided by 1024 as a float, e.g. 51200 bytes would read
        // "50.0 KB".
        assertEquals(compressed[0].length() / 1024f + " KB",
                ((TextView) gallery.findViewById(R.id.compressedImageSize)).getText().toString());
        ImageView image = gallery.findViewById(R.id.compressedImage);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals("1280x960", shown.getWidth() + "x" + shown.getHeight());

        // The media dialog is still open after the gallery flow, so its camera button can be used
        // next.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.button_camera).performClick();
        FFMPEGActivty_Filter camera = Robolectric.buildActivity(FFMPEGActivty_Filter.class,
                Session.next(FFMPEGActivty_Filter.class)).setup().get();
        // Plain text bytes, not a real video; they are compared unchanged with the saved capture_
        // file at the end.
        byte[] video = "recorded video".getBytes();
        answer(camera, MediaStore.ACTION_VIDEO_CAPTURE, "content://media/external/video/media/3", video);
        RecyclerView filters = camera.findViewById(R.id.filterRecyclerView);
        // The filter list fills only after the result is handled, so the test waits for its three
        // rows before reading row 1.
        Backend.waitFor(() -> filters.getChildCount() == 3);
        assertEquals("Sepia", ((TextView) filters.getChildAt(1).findViewById(R.id.filter_name)).getText().toString());
        filters.getChildAt(1).performClick();
        Backend.waitFor(() -> "Filter applied successfully.".equals(ShadowToast.getTextOfLatestToast()));
        String status = ((TextView) camera.findViewById(R.id.filterStatus)).getText().toString();
        // the recorded video is kept beside the filtered one that the screen names
        File filtered = new File(status.substring("Saved: ".length()));
        File movies = camera.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        assertEquals(movies, filtered.getParentFile());
        // The name starts with filter_1_, matching the tapped row at index 1.
        assertTrue(filtered.getName().startsWith("filter_1_") && filtered.exists());
        File[] recorded = movies.listFiles((dir, name) -> name.startsWith("capture_"));
        // recorded[0] needs at least one capture_ file in the movies directory, and its bytes must
        // equal the delivered ones.
        assertArrayEquals(video, Files.readAllBytes(recorded[0].toPath()));
    }

    @Test
    public void cancellingThePickerOrTheCameraClosesTheScreen() throws Exception {
        // Built without an intent from Session.next, the screen still starts a picker request on
        // launch, which is then cancelled.
        MainActivityImage gallery = Robolectric.buildActivity(MainActivityImage.class).setup().get();
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertTrue(gallery.isFinishing());

        FFMPEGActivty_Filter camera = Robolectric.buildActivity(FFMPEGActivty_Filter.class).setup().get();
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        // The camera screen also shows a toast on cancel; the gallery screen is checked only for
        // finishing.
        assertEquals("User cancelled video recording", ShadowToast.getTextOfLatestToast());
        assertTrue(camera.isFinishing());
    }
}
