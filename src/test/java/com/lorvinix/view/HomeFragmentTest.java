package com.lorvinix.view;

import static com.jalnevia.filmrise.StandIn.await;
import static com.lorvinix.view.LaunchTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;
import com.jalnevia.filmrise.StandIn;
import com.lorvinix.model.DTM;
import com.lorvinix.model.ObjectVideo;
import com.zenlavex.VideoPlayerActivity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Home shows the carousel and the rows of the server's first category, a row pages in when
 * dragged to its end, and carousel taps open the TV show, show info or the player.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Launches the app with no select screen and waits for Home's rows.
     */
    static DashboardActivity openHome(StandIn standIn, Application app) {
        GlobalObject.selectedHomeCat = 0;
        standIn.server.setConfig("displaySelectScreen", false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, LaunchTest.nextStarted(app)).setup().get();
        await(() -> texts(dashboard.getWindow().getDecorView()).contains("Sunset Drive"));
        return dashboard;
    }

    static RecyclerView row(Activity screen, int index) {
        RecyclerView rows = screen.findViewById(R.id.vertical_rv);
        return rows.getChildAt(index).findViewById(R.id.subCatRecView);
    }

    /**
     * A finger dragging the view dx pixels sideways.
     */
    static void drag(View view, float dx) {
        drag(view, dx, 0);
    }

    /**
     * The same drag, then nudging the view back and forth where it ended, each nudge reaching that place again.
     */
    static void drag(View view, float dx, int nudges) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() - 1;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        for (int i = 1; i <= nudges; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 90 + i * 20, MotionEvent.ACTION_MOVE, x + dx + 40, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 + i * 20, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110 + nudges * 20, MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The carousel page on screen after swiping to the given page.
     */
    private static View carouselPage(Activity screen, int page) {
        ViewPager pager = (ViewPager) ((ViewGroup) screen.findViewById(R.id.carouselView)).getChildAt(0);
        pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    @Test
    public void homeShowsCarouselAndRowsATapOpensTheShowAndARowPagesInAtItsEnd() throws InterruptedException {
        DashboardActivity dashboard = openHome(standIn, app);
        String shown = texts(dashboard.getWindow().getDecorView());
        assertTrue(shown.contains("New Releases\nSunset Drive\nQuiet Valley\nShort Films\nShort Film 1"));
        assertTrue(shown.contains("More to Watch\nOpen Road"));
        ViewPager pager = (ViewPager) ((ViewGroup) dashboard.findViewById(R.id.carouselView)).getChildAt(0);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.carouselView).getVisibility());
        assertEquals(4, pager.getAdapter().getCount());

        // A drag nudged at the row's end asks for the next pages at once. While the stand-in is busy (its lock held)
        // they queue up there and would be served in no set order; the row is still told of each in the order
        // asked and reads 1 to 47, and one more drag shows the last.
        RecyclerView shorts = row(dashboard, 1);
        StringBuilder told = new StringBuilder();
        shorts.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told.append(positionStart).append('+').append(itemCount).append(' ');
            }
        });
        synchronized (standIn.server) {
            drag(shorts, -8000, 3);
            Thread.sleep(300);
        }
        await(() -> shorts.getAdapter().getItemCount() == 47);
        assertEquals("20+20 40+7 ", told.toString());
        List<ObjectVideo> tiles = GlobalObject.appData.get(standIn.server.baseUrl() + "/api/feed?id=row-movies-shorts");
        for (int i = 0; i < 47; i++) {
            assertEquals("Short Film " + (i + 1), tiles.get(i).getTitle());
        }
        drag(shorts, -8000);
        assertTrue(texts(shorts).contains("Short Film 47"));

        NavController nav = Navigation.findNavController(dashboard, R.id.nav_container);
        carouselPage(dashboard, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.tvshow, nav.getCurrentDestination().getId());
        await(() -> texts(dashboard.getWindow().getDecorView()).contains("Harbor House S2 E1"));
    }

    @Test
    public void carouselOpensShowInfoWhenTheServerAsksAndPlaysAPlaylist() {
        standIn.server.setConfig("showVideoInfo", true);
        DashboardActivity dashboard = openHome(standIn, app);
        NavController nav = Navigation.findNavController(dashboard, R.id.nav_container);
        carouselPage(dashboard, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.showInfoFragment, nav.getCurrentDestination().getId());
        assertEquals("The Harbor House", ShowInfoFragment.showObject.getTitle());

        dashboard.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        carouselPage(dashboard, 2).performClick();
        assertEquals(VideoPlayerActivity.class.getName(), LaunchTest.nextStarted(app).getComponent().getClassName());
        DTM dtm = VideoPlayerActivity.Companion.getDtm();
        assertEquals("Paper Boats", dtm.getVideoArrayList().get(3).getTitle());
        assertEquals(4, dtm.getVideoArrayList().size());
    }

    @Test
    public void homeBackFromAnotherTabBuildsItsOwnScreenAfterAnotherDashboardClosed() {
        DashboardActivity dashboard = openHome(standIn, app);
        Robolectric.buildActivity(DashboardActivity.class).setup().pause().stop().destroy();
        dashboard.findViewById(R.id.searchFragment).performClick();
        await(() -> true);
        dashboard.findViewById(R.id.homeFragment).performClick();
        await(() -> texts(dashboard.getWindow().getDecorView()).contains("Sunset Drive"));
        // Home is this dashboard's own screen: the closed one's carousel would load images for a destroyed activity.
        carouselPage(dashboard, 3);
        carouselPage(dashboard, 2).performClick();
        assertEquals(VideoPlayerActivity.class.getName(), LaunchTest.nextStarted(app).getComponent().getClassName());
    }

    @Test
    public void rowPagingStopsAfterAnEmptyPageAndAFeedMarkedDoneIsNotAskedAgain() {
        DashboardActivity dashboard = openHome(standIn, app);
        RecyclerView shorts = row(dashboard, 1);
        String shortsUrl = standIn.server.baseUrl() + "/api/feed?id=row-movies-shorts";
        GlobalObject.hasMoreDataMap.put(shortsUrl, false);
        drag(shorts, -8000);

        // New Releases has 7 videos: the page after them comes back empty.
        RecyclerView newReleases = row(dashboard, 0);
        drag(newReleases, -8000);
        String newUrl = standIn.server.baseUrl() + "/api/feed?id=row-movies-new";
        await(() -> Boolean.FALSE.equals(GlobalObject.hasMoreDataMap.get(newUrl)));
        assertEquals(7, newReleases.getAdapter().getItemCount());
        assertEquals(20, shorts.getAdapter().getItemCount());
    }
}
