// Stand-in for the Cast framework (play-services-cast / -cast-framework), which needs Play services
// and a cast device: only the members the app calls. There is no cast device here, so no session
// exists until a test connects one with
// CastContext.getSharedInstance(context).getSessionManager().startSessionForTest().
package com.google.android.gms.cast;

import android.os.Bundle;

/**
 * The metadata of a media item: its type and string fields such as the title.
 */
public class MediaMetadata {

    public static final int MEDIA_TYPE_MOVIE = 1;
    public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";
    public static final String KEY_SUBTITLE = "com.google.android.gms.cast.metadata.SUBTITLE";

    private final int mediaType;
    private final Bundle values = new Bundle();

    public MediaMetadata(int mediaType) {
        this.mediaType = mediaType;
    }

    public void putString(String key, String value) {
        values.putString(key, value);
    }
}
