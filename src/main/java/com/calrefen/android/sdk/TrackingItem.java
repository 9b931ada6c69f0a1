package com.calrefen.android.sdk;

import java.util.ArrayList;
import java.util.List;

/** The tracking URLs of one event, and whether they have been fired since the last reset. */
final class TrackingItem {
    private final ArrayList<String> urls = new ArrayList<String>();
    boolean fired;

    List<String> getUrls() {
        return urls;
    }
}
