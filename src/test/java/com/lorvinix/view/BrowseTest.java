package com.lorvinix.view;

import static com.jalnevia.filmrise.StandIn.await;
import static com.lorvinix.view.HomeFragmentTest.openHome;
import static com.lorvinix.view.HomeFragmentTest.row;
import static com.lorvinix.view.LaunchTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnevia.filmrise.R;
import com.jalnevia.filmrise.StandIn;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Browse: category tiles, a tap opening that category's rows, the empty state when none come
 * in 6 s; a show tile opening its seasons; a playlist tile opening its videos' grid.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens the Browse tab and taps the category tile at index.
     */
    private static void tapTile(DashboardActivity dashboard, int index) {
        dashboard.findViewById(R.id.BrowseFragment).performClick();
        // A one-element array lets the lambda keep the view it found, since a local used in a
        // lambda must be effectively final.
        RecyclerView[] tiles = new RecyclerView[1];
        // The list is looked up again on each pass because the Browse view exists only after the
        // tab click is processed; more than two children means tiles are bound.
        await(() -> (tiles[0] = dashboard.findViewById(R.id.browse_recyclerview)) != null && tiles[0].getChildCount() > 2);
        assertEquals(7, tiles[0].getAdapter().getItemCount());
        assertTrue(texts(tiles[0]).startsWith("MOVIES & TV\nLEARNING\nAGES 0-2\n"));
        // index counts laid-out children, not adapter positions, so it must name a tile already on
        // screen; index 1 is LEARNING.
        tiles[0].getChildAt(index).findViewById(R.id.circular_view).performClick();
        // Runs the click's navigation before the caller looks for the category's views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens Browse and the category at index, and waits for its rows.
     */
    static DashboardActivity openCategory(StandIn standIn, Application app, int index) {
        DashboardActivity dashboard = openHome(standIn, app);
        tapTile(dashboard, index);
        RecyclerView rows = dashboard.findViewById(R.id.vertical_rv);
        // Waits until both the outer rows and the first row's inner list have children, so
        // row(dashboard, 0) has tiles to click.
        await(() -> rows.getChildCount() > 0 && ((RecyclerView) rows.getChildAt(0).findViewById(R.id.subCatRecView)).getChildCount() > 0);
        return dashboard;
    }

    @Test
    public void browseShowsTheCategoriesAndATapOpensThatCategorysRows() {
        DashboardActivity dashboard = openHome(standIn, app);
        tapTile(dashboard, 1);
        // The expected string lists the row title and then its tile names in order, each followed
        // by a newline, so any change in order or content fails.
        await(() -> texts(dashboard.findViewById(R.id.vertical_rv)).equals("Shows\nThe Harbor House\nWeekend Picks\nComing Soon\nWinter Signal\nCity of Glass\n"));
        assertEquals(R.id.browseDetails, Navigation.findNavController(dashboard, R.id.nav_container).getCurrentDestination().getId());
        assertEquals("Learning", ((TextView) dashboard.findViewById(R.id.category_tv)).getText().toString());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.arrow_img).getVisibility());
    }

    @Test
    public void browseDetailsShowsTheEmptyStateAfterSixSecondsWithNoRows() {
        DashboardActivity dashboard = openHome(standIn, app);
        // Stopping the server before the tap means the category's rows never arrive.
        standIn.server.stop();
        tapTile(dashboard, 1);
        // idleFor moves the fake clock: at 5.9 s the loader still shows, and the next 100 ms
        // crosses the 6 s mark where the empty state replaces it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.empty_data_layout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, dashboard.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.empty_data_layout).getVisibility());
    }

    @Test
    public void aShowTileOpensTheTvShowWithItsSeasonsAndBackReturns() {
        DashboardActivity dashboard = openCategory(standIn, app, 1);
        // Tile 0 of the first row, the Shows row, opens the tvshow destination.
        row(dashboard, 0).getChildAt(0).findViewById(R.id.vodImg).performClick();
        NavController nav = Navigation.findNavController(dashboard, R.id.nav_container);
        await(() -> nav.getCurrentDestination().getId() == R.id.tvshow
                && texts(dashboard.findViewById(R.id.vertical_rv)).startsWith("Season 1\nHarbor House S1 E1\nHarbor House S1 E2\nSeason 2\nHarbor House S2 E1"));
        assertEquals("Show", ((TextView) dashboard.findViewById(R.id.category_tv)).getText().toString());

        // Back pops tvshow, and the Browse details rows are shown again from the kept destination.
        dashboard.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.browseDetails, nav.getCurrentDestination().getId());
        assertTrue(texts(dashboard.findViewById(R.id.vertical_rv)).startsWith("Shows\nThe Harbor House"));
    }

    @Test
    public void aPlaylistTileOpensItsVideosInAGrid() {
        DashboardActivity dashboard = openCategory(standIn, app, 1);
        // Tile 1 of the same row is a playlist, whose videos fill a two-column grid.
        row(dashboard, 0).getChildAt(1).findViewById(R.id.vodImg).performClick();
        RecyclerView[] grid = new RecyclerView[1];
        await(() -> (grid[0] = dashboard.findViewById(R.id.playlist_rv)) != null
                && texts(grid[0]).equals("Sunset Drive\nQuiet Valley\nThe Last Orchard\nPaper Boats\n"));
        assertEquals(2, ((GridLayoutManager) grid[0].getLayoutManager()).getSpanCount());
        assertEquals("Playlist", ((TextView) dashboard.findViewById(R.id.category_tv)).getText().toString());
    }
}
