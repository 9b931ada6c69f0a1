package com.jalnevia.filmrise;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MPConfig;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

/**
 * Tracks the screens' events in Mixpanel under the project token R.string.mixpanel_token, a
 * placeholder: Mixpanel is kept in its offline mode, so the events stay queued on the device and
 * nothing is flushed (not even the one-time "Integration" event Mixpanel sends when it starts).
 */
public class MixpanelHelper {

    private final MixpanelAPI mixpanel;

    public MixpanelHelper(Context context) {
        MPConfig.getInstance(context).setOfflineMode(() -> true);
        mixpanel = MixpanelAPI.getInstance(context, context.getString(R.string.mixpanel_token));
    }

    public void trackEvent(String eventName) {
        mixpanel.track(eventName);
    }
}
