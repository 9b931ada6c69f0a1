/*
 * Exercises the Search tab of a dashboard opened by ShowInfoTest.dashboard with video info and
 * login off. Each test taps the tab and waits for five trending tiles. It then drives the
 * SearchView in one of two ways: typing into its inner text box takes the delayed path, and
 * setQuery with submit takes the immediate one. How often a query reached the server is counted
 * from the "source" hits. That count separates a query sent once from one sent twice or not at
 * all.
 */
package com.lorvinix.view;

import static com.jalnevia.filmrise.StandIn.await;
import static com.lorvinix.view.LaunchTest.nextStarted;
import static com.lorvinix.view.LaunchTest.texts;
import static com.lorvinix.view.ShowInfoTest.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;
import com.jalnevia.filmrise.StandIn;
import com.zenlavex.VideoPlayerActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The Search tab searches a typed query after 2 s and a submitted one at once, sends a
 * query once, shows results or "No results found...", keeps five recent queries until Clear, and
 * routes result and trending taps by type.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openSearch and read by every helper and assertion, so each test must call openSearch
     * first.
     */
    private DashboardActivity dashboard;

    private void openSearch() {
        dashboard = ShowInfoTest.dashboard(standIn, false, false);
        dashboard.findViewById(R.id.searchFragment).performClick();
        // Five trending tiles mean the tab has loaded. Later taps index into them, up to tile 3.
        await(() -> ((RecyclerView) dashboard.findViewById(R.id.rv_trending)).getChildCount() == 5);
    }

    private SearchView searchView() {
        return dashboard.findViewById(R.id.searchView_fragment);
    }

    /**
     * How often the server was told that key was searched.
     */
    private int logged(String key) {
        int count = 0;
        // endsWith anchors the key right after "actionkey=". A hit for "orchards" is therefore not
        // counted for "orchard".
        for (String hit : standIn.server.hits("source")) {
            count += hit.endsWith("actiontype=searchedVideo&actionkey=" + key) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void typedQuerySearchesAfterTwoSecondsASubmittedOneAtOnceEachOnce() {
        openSearch();
        RecyclerView results = dashboard.findViewById(R.id.search_recyclerView);
        TextView error = dashboard.findViewById(R.id.error_text);
        // Taken before typing so the search can be shown to come no sooner than 2000 ms later.
        // Text set in the inner box goes through the delayed path.
        long typed = System.currentTimeMillis();
        ((EditText) dashboard.findViewById(androidx.appcompat.R.id.search_src_text)).setText("orchard");
        await(() -> results.isShown() && texts(results).contains("The Last Orchard"));
        assertTrue(System.currentTimeMillis() - typed >= 2000);
        // A count of exactly 1 shows the typed query was sent only once.
        assertEquals(1, logged("orchard"));
        assertFalse(dashboard.findViewById(R.id.rv_trending).isShown());

        long submitted = System.currentTimeMillis();
        // submit=true takes the immediate path, and under 2000 ms shows it did not wait for the
        // delay.
        searchView().setQuery("zebra", true);
        await(error::isShown);
        assertTrue(System.currentTimeMillis() - submitted < 2000);
        assertEquals("No results found...", error.getText().toString());
        assertFalse(results.isShown());
        // Waiting 2.5 s gives any delayed search of the same text time to fire. A count still at 1
        // shows the submitted query was not sent a second time.
        pause(2500);
        assertEquals(1, logged("zebra"));
    }

    @Test
    public void aSearchThatCannotReachTheServerShowsAnError() {
        openSearch();
        // From here a frame runs only as the clock moves, a step at a time below, so a spinner
        // left running cannot keep the looper busy for good.
        ShadowChoreographer.setPaused(true);
        // Port 1 on the loopback address is used so the search fails instead of reaching
        // standIn.server.
        GlobalObject.setServerUrl("http://127.0.0.1:1");
        searchView().setQuery("orchard", true);
        TextView error = dashboard.findViewById(R.id.error_text);
        // Each pass moves the paused clock on by 20 ms, so frames and timers advance a step before
        // the error is checked.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return error.isShown();
        });
        assertEquals("Something went wrong", error.getText().toString());
        // The spinner must be hidden once the error shows.
        assertFalse(dashboard.findViewById(R.id.progress_view).isShown());
    }

    @Test
    public void clearingAfterASearchShowsTheRecentListAgainAndTheSameQueryTypedAgainIsSent() {
        openSearch();
        RecyclerView results = dashboard.findViewById(R.id.search_recyclerView);
        EditText box = dashboard.findViewById(androidx.appcompat.R.id.search_src_text);
        box.setText("orchard");
        await(() -> results.isShown() && logged("orchard") == 1);
        dashboard.findViewById(androidx.appcompat.R.id.search_close_btn).performClick();
        // An always-true condition lets queued main-looper work from the close tap run once before
        // the checks.
        await(() -> true);
        assertTrue(dashboard.findViewById(R.id.tv_recent).isShown());
        assertTrue(dashboard.findViewById(R.id.clear).isShown());
        // texts ends each text with a newline, so the recent list holds "orchard" exactly once.
        assertEquals("orchard\n", texts(dashboard.findViewById(R.id.rv_recent)));

        // After the close, the same text typed again must be sent again, taking the count to 2.
        box.setText("orchard");
        // A spinner left spinning keeps idle() busy for good, so the looper runs a task at a time
        // and the box is cleared, hiding the spinner, before the check.
        long end = System.currentTimeMillis() + 10000;
        // The loop is bounded by 10 s of real time, so a send that never happens fails the
        // assertion below instead of hanging.
        while (logged("orchard") < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        box.setText("");
        assertEquals(2, logged("orchard"));
    }

    @Test
    public void recentQueriesShowTheFiveNewestAreSavedAndCleared() {
        openSearch();
        // Six queries against a list of five, so the oldest, sunset, must drop out.
        String[] queries = {"sunset", "valley", "paper", "stone", "road", "harbor"};
        for (String query : queries) {
            searchView().setQuery(query, true);
            // Each query waits for its own log before the next is sent, so the order saved is the
            // order sent.
            await(() -> logged(query) == 1);
        }
        // Going to Home and back checks that the list is still there when the tab is shown again.
        dashboard.findViewById(R.id.homeFragment).performClick();
        await(() -> true);
        dashboard.findViewById(R.id.searchFragment).performClick();
        await(() -> true);
        RecyclerView recent = dashboard.findViewById(R.id.rv_recent);
        await(() -> recent.getChildCount() > 0);
        // Newest first: harbor, sent last, leads, and sunset is gone.
        assertEquals("harbor\nroad\nstone\npaper\nvalley\n", texts(recent));

        dashboard.findViewById(R.id.clear).performClick();
        await(() -> true);
        // Clear empties the list at once, and the trip through Home below shows it stays empty.
        assertEquals(0, recent.getChildCount());
        dashboard.findViewById(R.id.homeFragment).performClick();
        await(() -> true);
        dashboard.findViewById(R.id.searchFragment).performClick();
        await(() -> true);
        assertEquals(0, ((RecyclerView) dashboard.findViewById(R.id.rv_recent)).getChildCount());
    }

    @Test
    public void trendingAndResultTapsOpenThePlayerOrTheShowByTypeAndPlaylistsNothing() {
        openSearch();
        NavController nav = Navigation.findNavController(dashboard, R.id.nav_container);
        RecyclerView trending = dashboard.findViewById(R.id.rv_trending);
        // A trending tile of the two-column grid gives its title most of the tile's width.
        View tile = trending.getChildAt(0);
        assertTrue(tile.findViewById(R.id.recent_item_tv).getWidth() > tile.getWidth() / 2);
        // Tile 3 is the item with id 105, and adding it puts it at index 0 of
        // GlobalObject.queueList.
        FloatingActionButton add = trending.getChildAt(3).findViewById(R.id.add_to_watchlist_btn);
        add.performClick();
        assertEquals("105", GlobalObject.queueList.get(0).getId());
        // The button's image (a PNG) shows in its own colours: the button tints it no more.
        assertTrue(add.getDrawable() instanceof BitmapDrawable);
        assertNull(add.getDrawable().getColorFilter());
        await(() -> texts(dashboard.getWindow().getDecorView()).contains("Added to Watchlist"));
        // Tapping tile 2 starts no activity, and the destination stays searchFragment.
        trending.getChildAt(2).performClick();
        await(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(R.id.searchFragment, nav.getCurrentDestination().getId());
        // Tile 3 plays. The player gets the trending list with position 3, whose item is id 105.
        trending.getChildAt(3).performClick();
        assertEquals(VideoPlayerActivity.class.getName(), nextStarted(app).getComponent().getClassName());
        assertEquals(3, VideoPlayerActivity.Companion.getDtm().getPosition());
        assertEquals("105", VideoPlayerActivity.Companion.getDtm().getVideoArrayList().get(3).getId());
        // Tile 1 opens the show screen. Back must return to the search tab with its five trending
        // tiles.
        trending.getChildAt(1).performClick();
        await(() -> nav.getCurrentDestination().getId() == R.id.tvshow);
        dashboard.onBackPressed();
        await(() -> nav.getCurrentDestination().getId() == R.id.searchFragment
                && ((RecyclerView) dashboard.findViewById(R.id.rv_trending)).getChildCount() == 5);

        // "family" gives two results. The first plays alone in a list of one, and the second opens
        // the show screen.
        searchView().setQuery("family", true);
        RecyclerView results = dashboard.findViewById(R.id.search_recyclerView);
        await(() -> results.getChildCount() == 2);
        assertEquals("The Last Orchard\nThe Harbor House\n", texts(results));
        results.getChildAt(0).performClick();
        // Only consumes the started player's intent so the list size can be read.
        nextStarted(app);
        assertEquals(1, VideoPlayerActivity.Companion.getDtm().getVideoArrayList().size());
        results.getChildAt(1).performClick();
        await(() -> nav.getCurrentDestination().getId() == R.id.tvshow);
    }
}
