package com.calrefen.android.sdk;

import java.util.EnumMap;
import java.util.Map;

/** The tracking URLs of an ad, linear or slate by event, with its click-through and error URLs. */
final class TrackerSet {
    private final EnumMap<TrackingEvent, TrackingItem> items = new EnumMap<TrackingEvent, TrackingItem>(TrackingEvent.class);
    private String clickThrough;
    private String clickParams;
    String errorUrl;

    void addTracker(TrackingEvent event, String url) {
        TrackingItem item = items.get(event);
        if (item == null) {
            item = new TrackingItem();
            items.put(event, item);
        }
        item.getUrls().add(url);
    }

    /** The URLs of an event, or null when it has none. */
    TrackingItem getTrackingItem(TrackingEvent event) {
        return items.get(event);
    }

    void setClickThrough(String url) {
        clickThrough = url;
    }

    String getClickThroughUrl() {
        return clickThrough;
    }

    /** What the player is given along with the click-through URL. */
    String getClickParams() {
        return clickParams;
    }

    void setErrorUrl(String url) {
        errorUrl = url;
    }

    /** Lets every event fire again. */
    void reset() {
        for (TrackingItem item : items.values()) {
            item.fired = false;
        }
    }

    /** Adds the URLs of another set; its click-through and error URLs fill only what is missing. */
    void addAll(TrackerSet other) {
        for (Map.Entry<TrackingEvent, TrackingItem> entry : other.items.entrySet()) {
            for (String url : entry.getValue().getUrls()) {
                addTracker(entry.getKey(), url);
            }
        }
        if (clickThrough == null) {
            clickThrough = other.clickThrough;
        }
        if (errorUrl == null) {
            errorUrl = other.errorUrl;
        }
    }
}
