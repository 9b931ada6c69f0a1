/*
 * Covers the show-info screen reached from the Home carousel, and supplies helpers other tests
 * reuse. dashboard opens Home with three server settings once the root call is done and the
 * carousel has items. carousel unwraps the ViewPager, pause runs the looper for real time, and
 * drag sends a synthetic swipe. The tests page episodes in by dragging, check that paging stops
 * after a short page and never crosses seasons, play and share, and toggle the watchlist or
 * favourites by login state.
 */
package com.lorvinix.view;

import static com.jalnevia.filmrise.StandIn.await;
import static com.lorvinix.view.LaunchTest.nextStarted;
import static com.lorvinix.view.LaunchTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;
import com.jalnevia.filmrise.SharedPrefMemory;
import com.jalnevia.filmrise.StandIn;
import com.lorvinix.MainRepository;
import com.lorvinix.model.ObjectVideo;
import com.zenlavex.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Show info opened from the carousel: a tab per season, episodes paging in on a drag until a
 * short page, play, share, and add/remove (the queue, the server's favourites, or a toast for a
 * guest).
 */
@RunWith(RobolectricTestRunner.class)
public class ShowInfoTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();
    private DashboardActivity dashboard;

    /**
     * Opens the dashboard on Home (no select screen) with the server's showVideoInfo and
     * enableLogin set as given, once its carousel is there.
     */
    static DashboardActivity dashboard(StandIn standIn, boolean showVideoInfo, boolean enableLogin) {
        // The server settings are written before the activity is built, so it starts with them in
        // place.
        standIn.server.setConfig("displaySelectScreen", false);
        standIn.server.setConfig("showVideoInfo", showVideoInfo);
        standIn.server.setConfig("enableLogin", enableLogin);
        // These GlobalObject fields are static and outlive a test, so the Home category and the
        // watchlist flag are reset each time.
        GlobalObject.selectedHomeCat = 0;
        GlobalObject.isFromWatchList = false;
        LiveData<Boolean> root = MainRepository.getInstance(RuntimeEnvironment.getApplication()).getRootAPIStatus();
        // The activity is built only after the root status is true.
        await(() -> Boolean.TRUE.equals(root.getValue()));
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // More than one child is needed because tapTheShowInTheCarousel moves to item 1.
        await(() -> carousel(dashboard).getChildCount() > 1);
        return dashboard;
    }

    static ViewPager carousel(DashboardActivity dashboard) {
        // The view with id carouselView is a wrapper whose first child is the ViewPager.
        return (ViewPager) ((ViewGroup) dashboard.findViewById(R.id.carouselView)).getChildAt(0);
    }

    /**
     * Runs the main looper for that many milliseconds of real time.
     */
    static void pause(long millis) {
        // The condition turns true only once wall-clock time reaches end, so await keeps running
        // the looper until then.
        long end = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() >= end);
    }

    /**
     * A finger drag across a horizontal list: towards its end (-1) or its start (1).
     */
    static void drag(View list, int direction) {
        long t = SystemClock.uptimeMillis();
        float y = list.getHeight() / 2f;
        // The drag starts one pixel in from the edge it moves away from. For example, direction -1
        // on a 1080-px list starts at x=1079.
        float x = direction < 0 ? list.getWidth() - 1 : 1;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 40; i++) {
            // Forty moves of 100 px, 10 ms apart, give a 4000 px drag over 400 ms, well past touch
            // slop. The UP at 500 ms then ends it.
            x += direction * 100;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the scroll, and any page request it starts, run on the looper.
        await(() -> true);
    }

    private void openShowInfo(boolean enableLogin) {
        dashboard = dashboard(standIn, true, enableLogin);
        tapTheShowInTheCarousel();
    }

    /**
     * Swipes the carousel to its second item, the show, taps it and awaits the season tabs.
     */
    private void tapTheShowInTheCarousel() {
        await(() -> carousel(dashboard).getChildCount() > 1);
        ViewPager carousel = carousel(dashboard);
        // The pager is moved to item 1 before its second page view is tapped.
        carousel.setCurrentItem(1);
        carousel.getChildAt(1).performClick();
        NavController nav = Navigation.findNavController(dashboard, R.id.nav_container);
        // Two tabs mean the seasons have loaded, not just that the destination changed.
        await(() -> nav.getCurrentDestination().getId() == R.id.showInfoFragment
                && ((TabLayout) dashboard.findViewById(R.id.tab_view)).getTabCount() == 2);
    }

    private String text(int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    @Test
    public void showInfoPagesEpisodesInAndPlaysSharesAndQueuesTheShow() {
        openShowInfo(false);
        TabLayout tabs = dashboard.findViewById(R.id.tab_view);
        RecyclerView episodes = dashboard.findViewById(R.id.season_rv);
        assertEquals("The Harbor House", text(R.id.show_title));
        assertEquals("Season 2", tabs.getTabAt(1).getText().toString());
        // 20 is one full page. After a drag to the end the count becomes 25, so the next page held
        // 5.
        assertEquals(20, episodes.getAdapter().getItemCount());

        int toasts = ShadowToast.shownToastCount();
        drag(episodes, -1);
        await(() -> episodes.getAdapter().getItemCount() == 25);
        pause(500);
        int pagesIn = ShadowToast.shownToastCount();
        // The test counts page requests by toasts: one drag must add exactly one.
        assertEquals("one drag asks for one page", toasts + 1, pagesIn);
        drag(episodes, 1);
        // Dragging back and then to the end again must ask for nothing more, because the 5-item
        // page was shorter than 20.
        drag(episodes, -1);
        pause(500);
        assertEquals("a page shorter than 20 was the last", pagesIn, ShadowToast.shownToastCount());

        tabs.getTabAt(1).select();
        await(() -> texts(episodes).contains("Harbor House S2 E1"));
        // Child 1 of season 2 is id 3202, picked out of the handed list by the player's position.
        episodes.getChildAt(1).performClick();
        assertEquals(VideoPlayerActivity.class.getName(), nextStarted(app).getComponent().getClassName());
        assertEquals("3202", VideoPlayerActivity.Companion.getDtm().getVideoArrayList()
                .get(VideoPlayerActivity.Companion.getDtm().getPosition()).getId());
        // Play hands over all 25 loaded episodes of season 1, starting at 3101.
        dashboard.findViewById(R.id.play_btn).performClick();
        nextStarted(app);
        assertEquals(25, VideoPlayerActivity.Companion.getDtm().getVideoArrayList().size());
        assertEquals("3101", VideoPlayerActivity.Companion.getDtm().getVideoArrayList().get(0).getId());

        dashboard.findViewById(R.id.share_btn).performClick();
        Intent send = nextStarted(app).getParcelableExtra(Intent.EXTRA_INTENT);
        // The share chooser wraps the send intent in EXTRA_INTENT. Its text is a link whose id
        // parameter is 3101.
        assertEquals("3101", Uri.parse(send.getStringExtra(Intent.EXTRA_TEXT)).getQueryParameter("id"));

        dashboard.findViewById(R.id.add_remove_layout).performClick();
        assertEquals("Remove from Watchlist", text(R.id.fav_text));
        // With login off, the toggle saves the show, id 301, to the queue read back through
        // SharedPrefMemory.
        assertEquals("301", new SharedPrefMemory(app).getQueueList().get(0).getId());
        dashboard.findViewById(R.id.add_remove_layout).performClick();
        assertEquals("Add to Watchlist", text(R.id.fav_text));
        assertTrue(new SharedPrefMemory(app).getQueueList().isEmpty());

        // Show info opened again gets no page of the last one's, and pages in the season again.
        dashboard.onBackPressed();
        tapTheShowInTheCarousel();
        RecyclerView again = dashboard.findViewById(R.id.season_rv);
        assertEquals(20, again.getAdapter().getItemCount());
        drag(again, -1);
        await(() -> again.getAdapter().getItemCount() == 25);
    }

    @Test
    public void aPageOfASeasonLeftWhileItWasAskedStaysOutOfTheNextSeason() {
        openShowInfo(false);
        RecyclerView episodes = dashboard.findViewById(R.id.season_rv);
        int toasts = ShadowToast.shownToastCount();
        // The drag and the tab switch run inside one block synchronized on standIn.server. The tab
        // is therefore switched before any server code that takes the same lock can answer the
        // page request.
        synchronized (standIn.server) {
            drag(episodes, -1);
            ((TabLayout) dashboard.findViewById(R.id.tab_view)).getTabAt(1).select();
        }
        pause(1000);
        // Season 2 holds 3 episodes. The late page for season 1 must not be added, and no page
        // toast may show.
        assertEquals(3, episodes.getAdapter().getItemCount());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void aSeasonTabShowsTheSeasonItIsLabelledWith() {
        // showVideoInfo is set here because this path opens category 1 through BrowseTest rather
        // than the dashboard helper.
        standIn.server.setConfig("showVideoInfo", true);
        DashboardActivity dashboard = BrowseTest.openCategory(standIn, app, 1);
        RecyclerView shows = HomeFragmentTest.row(dashboard, 0);
        // findViewByPosition returns null until position 2 is laid out. The one-element array lets
        // the lambda keep the view it found.
        shows.scrollToPosition(2);
        View[] show = new View[1];
        await(() -> (show[0] = shows.getLayoutManager().findViewByPosition(2)) != null);
        show[0].findViewById(R.id.vodImg).performClick();
        TabLayout[] tabs = new TabLayout[1];
        await(() -> (tabs[0] = dashboard.findViewById(R.id.tab_view)) != null && tabs[0].getTabCount() == 2);
        // Tab index 1 is labelled Season 3, so index and season number differ, and selecting it
        // must list S3 episodes.
        assertEquals("Season 3", tabs[0].getTabAt(1).getText().toString());

        tabs[0].getTabAt(1).select();
        await(() -> texts(dashboard.findViewById(R.id.season_rv)).startsWith("Little Explorers S3 E1\nLittle Explorers S3 E2"));
    }

    @Test
    public void addRemoveKeepsTheServersFavouritesWhenLoggedInAndOnlyToastsForAGuest() {
        // With uid 0 the tap only shows a login toast, and nothing is queued.
        GlobalObject.uid = 0;
        openShowInfo(true);
        assertEquals("Add to Favorites", text(R.id.fav_text));
        dashboard.findViewById(R.id.add_remove_layout).performClick();
        assertEquals("You need To login First", ShadowToast.getTextOfLatestToast());
        assertTrue(GlobalObject.queueList.isEmpty());

        MainRepository repository = MainRepository.getInstance(app);
        Map<String, String> params = new HashMap<>();
        params.put("user", "dana@example.com");
        params.put("pass", "secret12");
        // Nulled so the wait below ends only once login has filled the list again.
        GlobalObject.favoriteList = null;
        repository.getLoginResponse(params);
        await(() -> GlobalObject.favoriteList != null);
        LiveData<String> added = repository.getIsFavAdded();
        // The label flips at once, and the server's answer arrives through getIsFavAdded.
        dashboard.findViewById(R.id.add_remove_layout).performClick();
        assertEquals("Remove from Favorites", text(R.id.fav_text));
        await(() -> "true".equals(added.getValue()));
        ObjectVideo show = ShowInfoFragment.showObject;
        // A fresh list refilled by fetchFavorites shows the server now holds the show, compared
        // with ShowInfoFragment.showObject.
        GlobalObject.favoriteList = new ArrayList<>();
        repository.fetchFavorites(null);
        await(() -> GlobalObject.favoriteList.contains(show));

        // A second tap removes it, and the label changes back.
        LiveData<String> removed = repository.getIsFavRemoved();
        dashboard.findViewById(R.id.add_remove_layout).performClick();
        assertEquals("Add to Favorites", text(R.id.fav_text));
        await(() -> "true".equals(removed.getValue()));
    }
}
