/*
 * Robolectric tests of the dashboard's Watchlist tab against the StandIn server. openWatchlistWith
 * builds a dashboard, adds chosen trending items from the Search tab, then switches tabs and waits
 * until the list holds one row per added item and the trending strip has its five tiles. The
 * dashboard and list fields are shared by the helpers and tests; list has to be looked up again
 * after navigating away and back, because the fragment's views are rebuilt. Removals, the empty
 * state, the stored queue and the routing of taps by item type are checked.
 */
package com.lorvinix.view;

import static com.jalnevia.filmrise.StandIn.await;
import static com.lorvinix.view.LaunchTest.nextStarted;
import static com.lorvinix.view.LaunchTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnevia.filmrise.R;
import com.jalnevia.filmrise.SharedPrefMemory;
import com.jalnevia.filmrise.StandIn;
import com.lorvinix.model.DTM;
import com.zenlavex.VideoPlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Watchlist tab shows the saved queue, newest first, with trending below; removing
 * says so and the last removal shows the empty state; taps route by type.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchListTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();
    private DashboardActivity dashboard;
    private RecyclerView list;

    /**
     * Adds the trending items at those positions to the watchlist on the Search tab, then opens
     * the Watchlist tab.
     */
    private void openWatchlistWith(int... trendingPositions) {
        dashboard = ShowInfoTest.dashboard(standIn, false, false);
        dashboard.findViewById(R.id.searchFragment).performClick();
        // A one-element array lets the wait lambda store the view it finds.
        RecyclerView[] trending = new RecyclerView[1];
        // The strip may not exist yet, so both its presence and its five tiles are awaited before
        // clicking.
        await(() -> (trending[0] = dashboard.findViewById(R.id.rv_trending)) != null && trending[0].getChildCount() == 5);
        for (int position : trendingPositions) {
            trending[0].getChildAt(position).findViewById(R.id.add_to_watchlist_btn).performClick();
        }
        dashboard.findViewById(R.id.watchListFragment).performClick();
        // Waits for both parts, since the list and the trending strip load separately.
        await(() -> (list = dashboard.findViewById(R.id.watchlist_rv)) != null
                && list.getChildCount() == trendingPositions.length
                && ((RecyclerView) dashboard.findViewById(R.id.rv_trending)).getChildCount() == 5);
    }

    private void remove(int position) {
        // The same button that added the item removes it from the list.
        list.getChildAt(position).findViewById(R.id.add_to_watchlist_btn).performClick();
    }

    @Test
    public void watchlistShowsTheQueueAndTheEmptyStateAfterTheLastRemoval() {
        openWatchlistWith(0, 1);
        View empty = dashboard.findViewById(R.id.empty_fav_data_layout);
        // The rows appear in the order shown, one title per line.
        assertEquals("The Harbor House\nThe Last Orchard\n", texts(list));
        assertTrue(texts(dashboard.findViewById(R.id.rv_trending)).contains("Night Market"));
        assertFalse(empty.isShown());

        remove(0);
        // The removal message is searched for anywhere in the window.
        await(() -> texts(dashboard.getWindow().getDecorView()).contains("Removed From Watchlist"));
        await(() -> texts(list).equals("The Last Orchard\n"));
        assertFalse(empty.isShown());
        remove(0);
        await(empty::isShown);
        assertEquals("Your watchlist is empty", ((TextView) dashboard.findViewById(R.id.empty_fav_data_tv)).getText().toString());
        assertEquals("Tap Add on any title to add it here", ((TextView) dashboard.findViewById(R.id.add_fav_data_tv_label)).getText().toString());
        // The empty queue in preferences shows that the removals were stored, not only shown.
        assertTrue(new SharedPrefMemory(app).getQueueList().isEmpty());
    }

    @Test
    public void watchlistTapsOpenThePlayerThePlaylistOrTheShowByType() {
        openWatchlistWith(0, 1, 2);
        NavController nav = Navigation.findNavController(dashboard, R.id.nav_container);
        assertEquals("Weekend Picks\nThe Harbor House\nThe Last Orchard\n", texts(list));
        // Row 2 is The Last Orchard, a video, so the player starts.
        list.getChildAt(2).findViewById(R.id.fav_thumbnail_img).performClick();
        assertEquals(VideoPlayerActivity.class.getName(), nextStarted(app).getComponent().getClassName());
        DTM played = VideoPlayerActivity.Companion.getDtm();
        // The DTM's position points at 103 within its list.
        assertEquals("103", played.getVideoArrayList().get(played.getPosition()).getId());
        // No LISTOFLIST entry is passed to the player's list.
        assertTrue(played.getVideoArrayList().stream().noneMatch(video -> video.getType().equals("LISTOFLIST")));

        // Row 0, Weekend Picks, routes to the playlist screen instead.
        list.getChildAt(0).findViewById(R.id.fav_thumbnail_img).performClick();
        await(() -> nav.getCurrentDestination().getId() == R.id.playListFragment);
        dashboard.onBackPressed();
        await(() -> nav.getCurrentDestination().getId() == R.id.watchListFragment
                && ((RecyclerView) dashboard.findViewById(R.id.rv_trending)).getChildCount() == 5);
        // Looked up again, since returning to the tab rebuilt its views.
        list = dashboard.findViewById(R.id.watchlist_rv);
        await(() -> list.getChildCount() == 3);
        // Row 1, The Harbor House, routes to the show screen.
        list.getChildAt(1).findViewById(R.id.fav_thumbnail_img).performClick();
        await(() -> nav.getCurrentDestination().getId() == R.id.tvshow);
    }
}
