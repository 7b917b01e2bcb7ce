/*
 * Tests video uploads from the video list. pick drives the upload button, the add-video screen and
 * its picker, then returns the service intent that screen started. upload goes one step further
 * and runs VideoUploadService on that intent by calling onHandleIntent on the test thread. The
 * checks compare the stored S3 object, the backend's tblVideos row and the app's local row, and
 * read toasts and Snackbars for outcomes. mp4 builds a minimal file that carries only a duration
 * and a frame size.
 */
package talvetec.com.newvideoproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;

/** The video list's upload button, SiliCompressorAddVideo and VideoUploadService. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UploadVideoTest {

    @Rule
    public Backend backend = new Backend();

    /** A small MP4: a movie header of the given length and one 640x360 track header. */
    static byte[] mp4(int seconds) {
        // Size 224 bytes: an 8-byte empty ftyp box, then a 216-byte moov box. The moov box holds a
        // 108-byte mvhd and a 100-byte trak, and the trak holds a 92-byte tkhd. Each box starts
        // with its 4-byte big-endian size and its 4-character type.
        ByteBuffer b = ByteBuffer.allocate(8 + 8 + 108 + 8 + 92);
        b.putInt(8).put("ftyp".getBytes());
        b.putInt(8 + 108 + 8 + 92).put("moov".getBytes());
        // Skips version, flags and the two timestamps (12 bytes) to reach the timescale.
        b.putInt(108).put("mvhd".getBytes()).position(b.position() + 12);
        // The timescale is 1000 units per second, so the duration is seconds*1000; mp4(25) writes
        // 25000. Skipping 80 bytes ends the mvhd at exactly 108 bytes: 8+12+4+4+80.
        b.putInt(1000).putInt(seconds * 1000).position(b.position() + 80);
        b.putInt(8 + 92).put("trak".getBytes());
        // Skipping 76 bytes after the header reaches the width and height fields. These are 16.16
        // fixed point, so 640 is written as 640<<16, and 8+76+4+4 fills the 92-byte tkhd.
        b.putInt(92).put("tkhd".getBytes()).position(b.position() + 76);
        b.putInt(640 << 16).putInt(360 << 16);
        return b.array();
    }

    /**
     * Writes two upper-case hex digits per byte, the same form SQLite's hex() returns, so an
     * uploaded body can be compared as text.
     */
    static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02X", b));
        }
        return s.toString();
    }

    /**
     * Returns once the list view exists and its adapter has been set.
     */
    static ListView videoList(MainActivity main) throws Exception {
        Backend.waitFor(() -> main.findViewById(R.id.listVideo) != null
                && ((ListView) main.findViewById(R.id.listVideo)).getAdapter() != null);
        return main.findViewById(R.id.listVideo);
    }

    /** Upload button, pick the video, give the title, upload; answers the intent of the service the screen starts. */
    static Intent pick(MainActivity main, String title, byte[] video) throws Exception {
        // Waits for the list first, so the upload button is tapped on a loaded screen.
        videoList(main);
        main.findViewById(R.id.upload).performClick();
        SiliCompressorAddVideo add = Robolectric.buildActivity(SiliCompressorAddVideo.class,
                Session.next(SiliCompressorAddVideo.class)).setup().get();
        add.findViewById(R.id.selectVideoBtn).performClick();
        // MediaTest.answer hands back these bytes as the video chosen in the picker.
        MediaTest.answer(add, Intent.ACTION_GET_CONTENT, "content://media/external/video/media/11", video);
        ((EditText) add.findViewById(R.id.videoTitleEdit)).setText(title);
        add.findViewById(R.id.uploadVideoBtn).performClick();
        Intent[] started = new Intent[1];
        // Polls until a service start is recorded. The assignment inside the condition keeps that
        // intent for the checks below.
        Backend.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        assertEquals(VideoUploadService.class.getName(), started[0].getComponent().getClassName());
        // The add-video screen finishes itself once it hands the upload to the service.
        assertTrue(add.isFinishing());
        return started[0];
    }

    /** As pick, then runs the service the screen started. Answers the service's intent. */
    static Intent upload(MainActivity main, String title, byte[] video) throws Exception {
        Intent started = pick(main, title, video);
        // Calls onHandleIntent directly on the test thread instead of on an IntentService worker.
        Robolectric.buildIntentService(VideoUploadService.class, started).create().get().onHandleIntent(started);
        return started;
    }

    static void waitForToast(String text) throws Exception {
        // Compares only the latest toast, so an earlier toast with this text stops counting once a
        // later one replaces it.
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anUploadedVideoIsRegisteredAndListed() throws Exception {
        backend.video(1, "Spring offer");
        MainActivity main = Session.login();
        byte[] video = mp4(25);
        Intent service = upload(main, "Autumn offer", video);
        String code = service.getStringExtra("code");
        waitForToast("Your Video is ready for use, please visit Videos section & refresh the list.");

        // The S3 key is video/<code>.mp4, and the stored body must match the picked bytes exactly.
        assertEquals(hex(video), backend.sql("SELECT hex(body) FROM srv_s3_object WHERE key = 'video/" + code + ".mp4'"));
        // The temporary file named by the "path" extra is deleted after the upload.
        assertFalse(new File(service.getStringExtra("path")).exists());
        // the local row holds what the backend registered for the upload
        String row = "SELECT id || '|' || title || '|' || url || '|' || thumb_url || '|' || splashImgPath FROM tblVideos"
                + " WHERE code = '" + code + "'";
        String registered = backend.sql(row);
        // Only the title and url are fixed. id and thumb_url may be any digits, and splashImgPath
        // any non-empty text.
        assertTrue(registered, registered.matches("\\d+\\|Autumn offer\\|video/" + code + "\\.mp4\\|\\d+\\|.+"));
        // The same row text locally shows the app stored what the backend registered.
        assertEquals(registered, VideoSettingsTest.local(row));

        // Tapping manageContactBtn reloads the list; the wait ends when the new upload is the
        // first row.
        main.findViewById(R.id.manageContactBtn).performClick();
        Backend.waitFor(() -> {
            ListView list = videoList(main);
            View first = list.getAdapter().getView(0, null, list);
            return "Autumn offer".equals(((TextView) first.findViewById(R.id.videoName)).getText().toString());
        });
    }

    @Test
    public void aSecondUploadDuringTheFirstLeavesTheFirstItsOwnVideo() throws Exception {
        backend.video(1, "Spring offer");
        MainActivity main = Session.login();
        // Both uploads are picked before the service runs, so the second is already pending when
        // the first is handled.
        Intent autumn = pick(main, "Autumn offer", mp4(25));
        Intent winter = pick(main, "Winter offer", mp4(5));
        // One service instance handles both intents in turn, as an IntentService queue would.
        VideoUploadService service = Robolectric.buildIntentService(VideoUploadService.class, autumn).create().get();
        service.onHandleIntent(autumn);
        service.onHandleIntent(winter);
        String row = "SELECT title || '|' || url || '|' || thumb_url FROM tblVideos WHERE code = '";
        String first = row + autumn.getStringExtra("code") + "'", second = row + winter.getStringExtra("code") + "'";
        // The expected thumb_url values differ: 3 for the 25-second video and 1 for the 5-second
        // one. A row given the other upload's result therefore never satisfies the wait.
        Backend.waitFor(() -> VideoSettingsTest.local(first).equals("Autumn offer|video/" + autumn.getStringExtra("code") + ".mp4|3")
                && VideoSettingsTest.local(second).equals("Winter offer|video/" + winter.getStringExtra("code") + ".mp4|1"));
        // The local and backend rows must agree for each upload.
        assertEquals(VideoSettingsTest.local(first), backend.sql(first));
        assertEquals(VideoSettingsTest.local(second), backend.sql(second));
    }

    @Test
    public void aServerThatFailsAfterTheUploadIsReported() throws Exception {
        backend.video(1, "Spring offer");
        MainActivity main = Session.login();
        Intent service = pick(main, "Autumn offer", mp4(5));
        Robolectric.buildIntentService(VideoUploadService.class, service).create().get().onHandleIntent(service);
        String stored = "SELECT count(*) FROM srv_s3_object WHERE key = 'video/" + service.getStringExtra("code") + ".mp4'";
        // Polls the backend for the stored object, so the outage starts only after the file is in
        // S3.
        while (backend.sql(stored).equals("0")) {
            Thread.sleep(50);
        }
        // once the file is in S3, check_video.php cannot be reached
        backend.reachable(false);
        // Reachability is restored right after the connection toast, before the next upload.
        waitForToast("Please check internet Connection.");
        backend.reachable(true);

        // the server fails the addvideo POST
        backend.sql("CREATE TRIGGER down BEFORE INSERT ON tblVideos BEGIN SELECT RAISE(ABORT, 'down'); END");
        // With the trigger in place, this upload's registration on the server cannot succeed.
        upload(main, "Winter offer", mp4(5));
        // The toast is read only after the "code" entry is gone from the VideoData preferences.
        Backend.waitFor(() -> !RuntimeEnvironment.getApplication().getSharedPreferences("VideoData", Context.MODE_PRIVATE).contains("code"));
        assertEquals("Poor Internet Connection,Please Try Again Later", ShadowToast.getTextOfLatestToast());
    }

    /** Taps upload on a new add-video screen, after picking a video or typing a title; answers the Snackbar. */
    static String tapUpload(boolean pick, String title) {
        // The screen is built without an intent or a login, so only its own input checks run.
        SiliCompressorAddVideo add = Robolectric.buildActivity(SiliCompressorAddVideo.class).setup().get();
        if (pick) {
            add.findViewById(R.id.selectVideoBtn).performClick();
            MediaTest.answer(add, Intent.ACTION_GET_CONTENT, "content://media/external/video/media/11", mp4(5));
        }
        ((EditText) add.findViewById(R.id.videoTitleEdit)).setText(title);
        add.findViewById(R.id.uploadVideoBtn).performClick();
        // Runs pending main-thread work so the Snackbar is in the view tree before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) add.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void noVideoNoTitleOrATitleThatExistsIsRefused() throws Exception {
        assertEquals("Please Select Video.", tapUpload(false, "Autumn offer"));
        // A title made only of spaces is refused like an empty one.
        assertEquals("Please Enter Video Title.", tapUpload(true, "  "));
        // Neither refused tap started the upload service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        backend.video(1, "Spring offer");
        MainActivity main = Session.login();
        // This title passes the screen's checks, so the backend's duplicate check answers; the
        // count of 1 shows nothing was added.
        upload(main, "Spring offer", mp4(5));
        waitForToast("Video title already exist.");
        assertEquals("1", backend.sql("SELECT count(*) FROM tblVideos WHERE title = 'Spring offer'"));
    }
}
