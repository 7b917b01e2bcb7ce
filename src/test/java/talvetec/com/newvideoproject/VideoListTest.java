/*
 * Checks the main screen's video list against videos seeded on the Backend rule. It covers pages
 * of five, the empty-account image, refresh, and the search screen. Each test logs in with
 * Session.login and then polls with Backend.waitFor, because the list is filled or rebound some
 * time after each click returns.
 */
package talvetec.com.newvideoproject;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Video list paging, refresh and search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoListTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * ListView.getCount includes footer views, so they are subtracted to leave only video rows;
     * five videos plus one footer count 6.
     */
    static int rows(ListView list) {
        return list.getCount() - list.getFooterViewsCount();
    }

    /**
     * getView with no recycled view inflates and binds a new row, leaving the list's own rows
     * untouched.
     */
    static String title(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.videoName)).getText().toString();
    }

    static ListView videoList(MainActivity main) throws Exception {
        Backend.waitFor(() -> main.findViewById(R.id.listVideo) != null
                && ((ListView) main.findViewById(R.id.listVideo)).getAdapter() != null);
        return main.findViewById(R.id.listVideo);
    }

    @Test
    public void sevenVideosMakeTwoPagesOfFive() throws Exception {
        // Seven videos give a full first page of five and a second page of two.
        for (int i = 1; i <= 7; i++) {
            backend.video(i, "Video " + i);
        }
        MainActivity main = Session.login();
        ListView list = videoList(main);
        assertEquals(5, rows(list));
        // Video 7 at position 0 shows the list runs from the last seeded video back to the first.
        assertEquals("Video 7", title(list, 0));
        main.findViewById(R.id.BtnNext).performClick();
        Backend.waitFor(() -> rows(videoList(main)) == 2);
        // The second page holds Video 2 and Video 1, so position 1 is the first one seeded.
        assertEquals("Video 1", title(videoList(main), 1));
        main.findViewById(R.id.BtnPrevious).performClick();
        // Going back rebuilds the first page of five.
        Backend.waitFor(() -> rows(videoList(main)) == 5);
    }

    @Test
    public void anAccountWithoutVideosShowsTheNoVideoImage() throws Exception {
        MainActivity main = Session.login();
        Backend.waitFor(() -> main.findViewById(R.id.novideoimg).getVisibility() == View.VISIBLE);
    }

    @Test
    public void refreshBringsAVideoAddedOnTheBackend() throws Exception {
        backend.video(1, "First");
        MainActivity main = Session.login();
        assertEquals(1, rows(videoList(main)));
        backend.video(2, "Added later");
        main.findViewById(R.id.refresh).performClick();
        Backend.waitFor(() -> rows(videoList(main)) == 2);
        // The video added later is listed above the older one.
        assertEquals("Added later", title(videoList(main), 0));

        // a refresh that fails after one that worked says so, and the list stays
        backend.reachable(false);
        // With the backend unreachable, the refresh fails with a toast and the two rows stay.
        main.findViewById(R.id.refresh).performClick();
        Backend.waitFor(() -> "Please connect to Internet. ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows(videoList(main)));
    }

    @Test
    public void searchListsTheMatchOrShowsTheNoResultImage() throws Exception {
        backend.video(1, "Spring offer");
        backend.video(2, "Summer sale");
        MainActivity main = Session.login();
        videoList(main);
        main.findViewById(R.id.search).performClick();
        Search_activity_for_Video search = Robolectric.buildActivity(Search_activity_for_Video.class,
                Session.next(Search_activity_for_Video.class)).setup().get();
        ((EditText) search.findViewById(R.id.editsearch)).setText("Summer");
        ListView results = search.findViewById(R.id.searchlistview);
        // Typing alone starts the search. The wait ends when the adapter holds the single title
        // containing "Summer".
        Backend.waitFor(() -> results.getAdapter() != null && results.getCount() == 1);
        assertEquals("Summer sale", title(results, 0));
        ((EditText) search.findViewById(R.id.editsearch)).setText("Winter");
        // A text that matches no title shows the no-result image.
        Backend.waitFor(() -> search.findViewById(R.id.noResultimg).getVisibility() == View.VISIBLE);
    }
}
