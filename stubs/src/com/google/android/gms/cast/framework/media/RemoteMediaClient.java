// Stand-in for the Cast framework (play-services-cast / -cast-framework), which needs Play services
// and a cast device: only the members the app calls. There is no cast device here, so no session
// exists until a test connects one with
// CastContext.getSharedInstance(context).getSessionManager().startSessionForTest().
// The requests of the real client return a PendingResult the app never reads; here they return
// nothing.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays media on the cast device of its session: a queue whose first item plays.
 */
public class RemoteMediaClient {

    private final List<MediaInfo> queue = new ArrayList<>();

    /**
     * Replaces the queue with this media.
     */
    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        queue.clear();
        queue.add(mediaInfo);
    }

    /**
     * Adds an item at the end of the queue.
     */
    public void queueAppendItem(MediaQueueItem item, JSONObject customData) {
        queue.add(item.getMedia());
    }

    /**
     * Whether media is loaded on the device.
     */
    public boolean hasMediaSession() {
        return !queue.isEmpty();
    }

    /**
     * Test-facing (not in the Cast framework): the media of the queue, in order.
     */
    public List<MediaInfo> getQueueForTest() {
        return Collections.unmodifiableList(new ArrayList<>(queue));
    }
}
