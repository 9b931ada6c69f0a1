/*
 * Checks two app paths against the StandIn server: the trending view model answering from what an
 * earlier load kept once the server is gone, and a tracked click arriving at the server's newlog
 * path with its action type and key.
 */
package com.lorvinix;

import static com.jalnevia.filmrise.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalnevia.filmrise.EventTrackingManager;
import com.jalnevia.filmrise.StandIn;
import com.jalnevia.filmrise.TrackingEvents;
import com.lorvinix.model.ObjectVideo;
import com.lorvinix.viewmodel.TrendingViewModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchAndTrackingTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void trendingIsServedFromItsCacheTheSecondTime() {
        TrendingViewModel first = new TrendingViewModel(app);
        first.trendingVideo();
        await(() -> first.getLiveObjecttrending().getValue() != null);
        ArrayList<ObjectVideo> trending = first.getLiveObjecttrending().getValue();

        // With the server stopped, the second view model can only get the list from the first
        // load, and its value is asserted without awaiting, so trendingVideo() has to set it at
        // once.
        standIn.server.stop();
        TrendingViewModel second = new TrendingViewModel(app);
        second.trendingVideo();
        assertEquals(trending, second.getLiveObjecttrending().getValue());
    }

    @Test
    public void trackedEventReachesTheLogServer() {
        EventTrackingManager.getEventTrackingManager(app).trackClickedItem(TrackingEvents.SKIP_SELECTED, null, true, "Launch");

        // The tracking call does not wait for the request, so the test polls until the server has
        // recorded at least one newlog hit.
        await(() -> !standIn.server.hits("newlog").isEmpty());
        List<String> hits = standIn.server.hits("newlog");
        assertTrue(hits.get(0).contains("actiontype=skipSelected"));
        assertTrue(hits.get(0).contains("actionkey=Launch"));
    }
}
