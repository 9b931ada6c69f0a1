/*
 * Calls the player view model's videoEnded directly with hand-built videos and checks that a view
 * log reaches the server for one watched within its runtime but not for one watched past it.
 */
package com.zenlavex;

import static com.jalnevia.filmrise.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalnevia.filmrise.StandIn;
import com.lorvinix.model.ObjectVideo;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActvityVMTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets the runtime both as text and as a number, so either field the view model reads agrees.
     */
    private static ObjectVideo video(String id, long runtime) {
        ObjectVideo video = new ObjectVideo();
        video.id = id;
        video.title = "Video " + id;
        video.uid = "0";
        video.actionKey = "video_" + id;
        video.runtime = String.valueOf(runtime);
        video.runTimeLong = runtime;
        return video;
    }

    private boolean hit(String type, String text) {
        return standIn.server.hits(type).stream().anyMatch(hit -> hit.contains(text));
    }

    @Test
    public void endLogGoesToTheServerOnlyWithinTheRuntime() {
        VideoPlayerActvityVM vm = new VideoPlayerActvityVM(app);

        // Watched 96 s of a 95 s runtime, so no view log should follow.
        vm.videoEnded(null, video("101", 95), 96);
        // Watched 40 s of 120 s, within the runtime.
        vm.videoEnded(null, video("102", 120), 40);

        await(() -> hit("newlog", "actiontype=highWatchLogs") && hit("view", "previd=102"));
        List<String> views = standIn.server.hits("view");
        // Exactly one view log: the one for 102.
        assertEquals(1, views.size());
        assertTrue(views.get(0).contains("prevduration=120&prevdurationwatched=40&prevuserid=0&prevactionkey=video_102"));
        // Its current fields are empty because no video follows.
        assertTrue(views.get(0).endsWith("&actionkey=&id=&userid="));
        assertFalse(hit("view", "previd=101"));
    }
}
