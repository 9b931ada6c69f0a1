package com.calrefen.android.sdk;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Knows the device and reports to the ad server: fires tracking URLs by HTTP GET on one
 * background thread, in the order they are fired, since the controller fires them from the
 * player's callbacks.
 */
final class SdkManager {
    private static Logger logger = Logger.getInstance();
    private static final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ad-trackers");
        thread.setDaemon(true);
        return thread;
    });
    /** Set by the app; never null. */
    YuMeDeviceInfo deviceInfo = new YuMeDeviceInfo();
    ConnectionInfo connectionInfo;

    YuMeDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    String getUuid() {
        return deviceInfo.uuid;
    }

    ConnectionInfo getConnectionInfo() {
        return connectionInfo;
    }

    /** The ad cache's place and quota. */
    CacheInfo getStorageInfo() {
        return YuMeSDKInterfaceImpl.cacheInfo;
    }

    void fireTrackingUrl(String url, TrackingEvent event) {
        logger.info("Firing " + event + " tracker: " + url);
        sender.execute(() -> get(url));
    }

    /**
     * Fires the event's trackers of eventTrackers (the ad's or the current slate's); at ZERO
     * also its CREATIVEVIEW ones and the IMPRESSION ones of adTrackers (the ad's). With once, an
     * event whose trackers fired since the set's last reset is skipped.
     */
    void fireTrackingEvent(TrackingEvent event, TrackerSet adTrackers, TrackerSet eventTrackers, boolean once) {
        if (event == TrackingEvent.ZERO && adTrackers != null) {
            fire(adTrackers, TrackingEvent.IMPRESSION, once);
        }
        if (eventTrackers != null) {
            if (event == TrackingEvent.ZERO) {
                fire(eventTrackers, TrackingEvent.CREATIVEVIEW, once);
            }
            fire(eventTrackers, event, once);
        }
    }

    /** Fires the error trackers of an ad. */
    void reportError(AdErrorType error, TrackerSet trackers) {
        logger.error("Ad error: " + error);
        if (trackers != null) {
            fire(trackers, TrackingEvent.ERROR, false);
            if (trackers.errorUrl != null) {
                fireTrackingUrl(trackers.errorUrl, TrackingEvent.ERROR);
            }
        }
    }

    void reportEvent(AdEventType event, String eventInfo) {
        logger.info("Ad event: " + event + " (" + eventInfo + ")");
    }

    private void fire(TrackerSet trackers, TrackingEvent event, boolean once) {
        TrackingItem item = trackers.getTrackingItem(event);
        if (item == null || once && item.fired) {
            return;
        }
        item.fired = true;
        for (String url : item.getUrls()) {
            fireTrackingUrl(url, event);
        }
    }

    private static void get(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code >= 400) {
                logger.warn("Tracker answered " + code + ": " + url);
            }
        } catch (IOException | IllegalArgumentException e) {
            logger.warn("Tracker failed: " + url + ": " + e);
        }
    }
}
