/*
 * Opens the movie info screen either through a search or by tapping a Home row tile, on a
 * dashboard built by ShowInfoTest.dashboard. It then checks the screen's text, play, the watchlist
 * toggle, the related row and its back stack, and the share link. openNightMarket leads to video
 * 105, "Night Market", which the play, queue and share checks all expect. Row and drag helpers
 * come from HomeFragmentTest, and nextStarted and texts come from LaunchTest.
 */
package com.lorvinix.view;

import static com.jalnevia.filmrise.StandIn.await;
import static com.lorvinix.view.LaunchTest.nextStarted;
import static com.lorvinix.view.LaunchTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.LiveData;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;
import com.jalnevia.filmrise.StandIn;
import com.lorvinix.MainRepository;
import com.lorvinix.model.ObjectVideo;
import com.zenlavex.VideoPlayerActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Movie info opened from a search result (showVideoInfo on): play, add/remove in the
 * queue, the related videos row and its taps, and share, whose link leads back to the video.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieInfoTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Used to read the activities that play and share start.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private DashboardActivity dashboard;
    private NavController nav;

    /**
     * Searches "night" (Night Market, Moon Garden) and taps the first result.
     */
    private void openNightMarket() {
        dashboard = ShowInfoTest.dashboard(standIn, true, false);
        nav = Navigation.findNavController(dashboard, R.id.nav_container);
        dashboard.findViewById(R.id.searchFragment).performClick();
        await(() -> true);
        ((SearchView) dashboard.findViewById(R.id.searchView_fragment)).setQuery("night", true);
        RecyclerView results = dashboard.findViewById(R.id.search_recyclerView);
        // The query "night" must give exactly two results. The first is tapped, and the wait is on
        // the navigation destination because the tap reaches the info screen asynchronously.
        await(() -> results.getChildCount() == 2);
        results.getChildAt(0).performClick();
        await(() -> nav.getCurrentDestination().getId() == R.id.movieInfoFragment);
    }

    private String text(int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    @Test
    public void movieInfoPlaysQueuesAndOpensARelatedVideo() {
        openNightMarket();
        assertEquals("Night Market", text(R.id.movie_title));
        assertEquals("A cook finds a stolen ledger among the stalls.", text(R.id.movie_description));
        RecyclerView related = dashboard.findViewById(R.id.related_videos_rv);
        await(() -> related.getChildCount() == 2);
        // The first related item is laid out but hidden, so Moon Garden in the second slot is the
        // only visible tile.
        assertEquals(View.GONE, related.getChildAt(0).getVisibility());
        assertEquals("Moon Garden", ((TextView) related.getChildAt(1).findViewById(R.id.item_related_title)).getText().toString());

        dashboard.findViewById(R.id.play_btn).performClick();
        assertEquals(VideoPlayerActivity.class.getName(), nextStarted(app).getComponent().getClassName());
        // Play opens the player at position 0 with a list whose first video is 105, the one on
        // screen.
        assertEquals(0, VideoPlayerActivity.Companion.getDtm().getPosition());
        assertEquals("105", VideoPlayerActivity.Companion.getDtm().getVideoArrayList().get(0).getId());

        // Each tap flips the watchlist state: the first tap puts 105 into queueList and relabels
        // the button "Remove", and the second removes it and leaves the list empty.
        dashboard.findViewById(R.id.add_remove_layout).performClick();
        assertEquals("Remove from Watchlist", text(R.id.fav_text));
        assertEquals("105", GlobalObject.queueList.get(0).getId());
        dashboard.findViewById(R.id.add_remove_layout).performClick();
        assertEquals("Add to Watchlist", text(R.id.fav_text));
        assertTrue(GlobalObject.queueList.isEmpty());

        // Tapping a related tile replaces the info screen's content with Moon Garden and hides the
        // related row. Back restores Night Market with its related row listing Moon Garden again.
        related.getChildAt(1).findViewById(R.id.related_videos_card_view).performClick();
        await(() -> text(R.id.movie_title).equals("Moon Garden"));
        assertFalse(dashboard.findViewById(R.id.related_videos_rv).isShown());
        dashboard.onBackPressed();
        await(() -> text(R.id.movie_title).equals("Night Market"));
        assertTrue(texts(dashboard.findViewById(R.id.related_videos_rv)).contains("Moon Garden"));
    }

    @Test
    public void backFromARelatedMovieShowsTheMovieOpenedFromARow() {
        dashboard = ShowInfoTest.dashboard(standIn, true, false);
        // The second tile in row 0 is Quiet Valley, whose first related tile is Sunset Drive; back
        // must return to Quiet Valley, not to Home.
        HomeFragmentTest.row(dashboard, 0).getChildAt(1).findViewById(R.id.vodImg).performClick();
        await(() -> text(R.id.movie_title).equals("Quiet Valley"));
        RecyclerView related = dashboard.findViewById(R.id.related_videos_rv);
        await(() -> related.getChildCount() > 1);
        related.getChildAt(0).findViewById(R.id.related_videos_card_view).performClick();
        await(() -> text(R.id.movie_title).equals("Sunset Drive"));
        dashboard.onBackPressed();
        await(() -> text(R.id.movie_title).equals("Quiet Valley"));
    }

    @Test
    public void theRelatedRowShowsEveryOtherVideoAfterAScroll() {
        dashboard = ShowInfoTest.dashboard(standIn, true, false);
        HomeFragmentTest.row(dashboard, 1).getChildAt(0).findViewById(R.id.vodImg).performClick();
        await(() -> text(R.id.movie_title).equals("Short Film 1"));
        RecyclerView related = dashboard.findViewById(R.id.related_videos_rv);
        await(() -> related.getChildCount() > 1);
        // Dragging 3000 px left scrolls the related row, and idling for three seconds lets the
        // fling settle. Every child still attached must then be shown with a width above zero.
        HomeFragmentTest.drag(related, -3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int i = 0; i < related.getChildCount(); i++) {
            View tile = related.getChildAt(i);
            assertTrue(tile.isShown() && tile.getWidth() > 0);
        }
    }

    @Test
    public void shareSendsTheVideosLinkWhoseFeedHoldsTheVideo() {
        openNightMarket();
        dashboard.findViewById(R.id.share_btn).performClick();
        Intent chooser = nextStarted(app);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Night Market", send.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri link = Uri.parse(send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("127.0.0.1", link.getHost());
        assertEquals("video", link.getQueryParameter("type"));
        assertEquals("105", link.getQueryParameter("id"));

        // A video holding only the link's id is looked for in the season feed named by the link's
        // feed parameter, so the test passes only if that feed includes the shared video.
        ObjectVideo video = new ObjectVideo();
        video.id = link.getQueryParameter("id");
        LiveData<List<ObjectVideo>> feed = MainRepository.getInstance(app).getSeason(link.getQueryParameter("feed"));
        await(() -> feed.getValue() != null && feed.getValue().contains(video));
    }
}
