// Stand-in for the Cast framework (play-services-cast / -cast-framework), which needs Play services
// and a cast device: only the members the app calls. There is no cast device here, so no session
// exists until a test connects one with
// CastContext.getSharedInstance(context).getSessionManager().startSessionForTest().
package com.google.android.gms.cast;

/**
 * An item of the cast device's queue.
 */
public class MediaQueueItem {

    private final MediaInfo media;

    private MediaQueueItem(MediaInfo media) {
        this.media = media;
    }

    public MediaInfo getMedia() {
        return media;
    }

    public static class Builder {

        private final MediaInfo media;

        public Builder(MediaInfo media) {
            this.media = media;
        }

        public MediaQueueItem build() {
            return new MediaQueueItem(media);
        }
    }
}
