package com.lorvinix.view;

import static com.jalnevia.filmrise.StandIn.await;
import static com.lorvinix.view.HomeFragmentTest.openHome;
import static com.lorvinix.view.HomeFragmentTest.row;
import static com.lorvinix.view.LaunchTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.jalnevia.filmrise.R;
import com.jalnevia.filmrise.StandIn;
import com.zenlavex.VideoPlayerActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * With a cast session connected, play offers the cast queue instead of playing here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesPresent.class)
public class CastTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Picks an item of the queue popup just shown.
     */
    private static void choose(int item) {
        // Only the most recently shown popup is read, so each choose() has to follow the click
        // that opened it.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        // Clearing the latest popup keeps a later choose() from acting on this same popup again.
        ShadowPopupMenu.setLatestPopupMenu(null);
    }

    private List<String> queue(RemoteMediaClient device) {
        return device.getQueueForTest().stream().map(MediaInfo::getContentId)
                .map(url -> url.substring(standIn.server.baseUrl().length())).collect(Collectors.toList());
    }

    @Test
    public void withASessionPlayOnMovieInfoARowTileAndShowInfoOffersTheCastQueue() throws Exception {
        // With showVideoInfo true a row tile opens movie info instead of playing, which the
        // destination check below relies on.
        standIn.server.setConfig("showVideoInfo", true);
        DashboardActivity dashboard = openHome(standIn, app);
        NavController nav = Navigation.findNavController(dashboard, R.id.nav_container);
        assertTrue(texts(dashboard.findViewById(R.id.toolbar_dash)).contains("Cast"));
        row(dashboard, 0).getChildAt(0).findViewById(R.id.vodImg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.movieInfoFragment, nav.getCurrentDestination().getId());

        SessionManager sessions = CastContext.getSharedInstance(app).getSessionManager();
        RemoteMediaClient device = sessions.startSessionForTest().getRemoteMediaClient();
        // Waiting for the connected log means the app has seen the session before play is pressed.
        await(() -> standIn.server.hits("newlog").stream().anyMatch(hit -> hit.contains("actiontype=chromecastconnected")));
        dashboard.findViewById(R.id.play_btn).performClick();
        choose(R.id.action_play_now);
        // Play now leaves this movie as the only item in the queue.
        assertEquals(List.of("/media/101.mp4"), queue(device));

        dashboard.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        row(dashboard, 0).getChildAt(1).findViewById(R.id.vodImg).performClick();
        // Add to queue appends, so the queue reads 101 then 102.
        choose(R.id.action_add_to_queue);
        assertEquals(List.of("/media/101.mp4", "/media/102.mp4"), queue(device));

        ((ViewGroup) ((ViewGroup) dashboard.findViewById(R.id.carouselView)).getChildAt(0)).getChildAt(1).performClick();
        // Child 1 of the carousel's first page opens a show's info; the wait is for an episode
        // title anywhere on screen.
        await(() -> texts(dashboard.getWindow().getDecorView()).contains("Harbor House S1 E1"));
        assertEquals(R.id.showInfoFragment, nav.getCurrentDestination().getId());
        dashboard.findViewById(R.id.play_btn).performClick();
        choose(R.id.action_play_now);
        // Play now replaces both earlier entries with the show's first episode, and no local
        // activity is started.
        assertEquals(List.of("/media/3101.mp4"), queue(device));
        assertNull(shadowOf(app).getNextStartedActivity());

        // The player follows the cast sessions while it is started, and lets go when stopped.
        int others = sessions.getListenerCountForTest();
        // The count is taken against others so listeners the dashboard already holds do not affect
        // the check.
        ActivityController<VideoPlayerActivity> player = VideoPlayerTest.openPlayer(standIn, "row-movies-new", 0);
        assertEquals(others + 1, sessions.getListenerCountForTest());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(player.get().findViewById(R.id.action_bar)).contains("Cast"));
        // The added listener must be gone after stop(), before destroy() runs.
        player.pause().stop();
        assertEquals(others, sessions.getListenerCountForTest());
        player.destroy();
    }

    @Test
    public void aRecreatedDashboardLogsAConnectedSessionOnce() {
        // With displaySelectScreen false the splash goes straight to the dashboard, whose intent
        // nextStarted returns.
        standIn.server.setConfig("displaySelectScreen", false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // recreate() destroys and rebuilds the dashboard, the case in which a session listener
        // could be added twice.
        Robolectric.buildActivity(DashboardActivity.class, LaunchTest.nextStarted(app)).setup().recreate();
        CastContext.getSharedInstance(app).getSessionManager().startSessionForTest();
        await(() -> connectedLogs() > 0);
        // Waits a further half second so a second log, if one were sent, would arrive before the
        // count.
        ShowInfoTest.pause(500);
        assertEquals(1, connectedLogs());
    }

    private long connectedLogs() {
        return standIn.server.hits("newlog").stream().filter(hit -> hit.contains("actiontype=chromecastconnected")).count();
    }
}
