// Stand-in for the Cast framework (play-services-cast / -cast-framework), which needs Play services
// and a cast device: only the members the app calls. There is no cast device here, so no session
// exists until a test connects one with
// CastContext.getSharedInstance(context).getSessionManager().startSessionForTest().
package com.google.android.gms.cast;

/**
 * A media item for the cast device: its content id (the stream URL), stream and content type and
 * metadata.
 */
public class MediaInfo {

    public static final int STREAM_TYPE_BUFFERED = 1;

    private final String contentId;
    private int streamType;
    private String contentType;
    private MediaMetadata metadata;

    private MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }

    public static class Builder {

        private final MediaInfo mediaInfo;

        public Builder(String contentId) {
            mediaInfo = new MediaInfo(contentId);
        }

        public Builder setStreamType(int streamType) {
            mediaInfo.streamType = streamType;
            return this;
        }

        public Builder setContentType(String contentType) {
            mediaInfo.contentType = contentType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            mediaInfo.metadata = metadata;
            return this;
        }

        public MediaInfo build() {
            return mediaInfo;
        }
    }
}
