/*
 * Checks tiles in the Home rows opened by HomeFragmentTest.openHome. Toggling the first tile's
 * watchlist button shows a toast, and the toggle is still there after a simulated restart. Tapping
 * a tile opens VideoPlayerActivity with the row's list, the tapped position and the row's feed
 * URL. A second test opens category 1 and checks that a tile of its second row hides the button
 * and only shows a toast.
 */
package com.lorvinix.view;

import static com.jalnevia.filmrise.StandIn.await;
import static com.lorvinix.view.HomeFragmentTest.openHome;
import static com.lorvinix.view.HomeFragmentTest.row;
import static com.lorvinix.view.LaunchTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;
import com.jalnevia.filmrise.StandIn;
import com.lorvinix.MainRepository;
import com.lorvinix.model.DTM;
import com.zenlavex.VideoPlayerActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A row tile's watchlist toggle is saved and kept over a restart, a video tile opens the
 * player on that row, and a non_click row only says so.
 */
@RunWith(RobolectricTestRunner.class)
public class RowItemsTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void watchlistToggleIsKeptOverARestartAndAVideoOpensThePlayer() throws Exception {
        DashboardActivity dashboard = openHome(standIn, app);
        row(dashboard, 0).getChildAt(0).findViewById(R.id.add_to_watchlist_btn).performClick();
        await(() -> texts(dashboard.getWindow().getDecorView()).contains("Added to Watchlist"));

        // A restart: the process' memory is gone, the saved queue is read again.
        GlobalObject.queueList = new ArrayList<>();
        // Nulling the repository's private static instance by reflection means the next openHome
        // does not reuse the old repository. The second tap can therefore report a removal only if
        // the added item was read back from what was saved.
        Field instance = MainRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DashboardActivity again = openHome(standIn, app);
        RecyclerView newReleases = row(again, 0);
        newReleases.getChildAt(0).findViewById(R.id.add_to_watchlist_btn).performClick();
        await(() -> texts(again.getWindow().getDecorView()).contains("Removed From Watchlist"));

        // Tile 1 is tapped so that the position handed to the player is 1 and not 0. The handed
        // list is the whole row, and its index 1 is the tapped title.
        newReleases.getChildAt(1).findViewById(R.id.vodImg).performClick();
        assertEquals(VideoPlayerActivity.class.getName(), LaunchTest.nextStarted(app).getComponent().getClassName());
        DTM dtm = VideoPlayerActivity.Companion.getDtm();
        assertEquals(1, dtm.getPosition());
        assertEquals("Quiet Valley", dtm.getVideoArrayList().get(1).getTitle());
        // The feed URL is the row's own, built on standIn.server's base URL.
        assertEquals(standIn.server.baseUrl() + "/api/feed?id=row-movies-new", dtm.getUrl());
    }

    @Test
    public void aNonClickRowHidesTheWatchlistButtonAndSaysSo() {
        DashboardActivity dashboard = BrowseTest.openCategory(standIn, app, 1);
        View tile = row(dashboard, 1).getChildAt(0);
        assertEquals(View.GONE, tile.findViewById(R.id.add_to_watchlist_btn).getVisibility());
        tile.findViewById(R.id.vodImg).performClick();
        // The toast is posted to the main looper, so the looper is idled before the latest toast
        // is read. The destination staying browseDetails shows the tap navigated nowhere.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Non Clickable", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.browseDetails, Navigation.findNavController(dashboard, R.id.nav_container).getCurrentDestination().getId());
    }
}
