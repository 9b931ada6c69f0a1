package com.calrefen.android.sdk;

/**
 * The settings of a VAST ad: its ids, how long it may be kept (seconds, -1 when not given), its
 * orientation and whether it shows controls (a control bar with timer and more-info button).
 */
final class AdOptions {
    private String adId;
    private String originalAdId;
    private int expirationTime = -1;
    YuMeOrientation orientation = YuMeOrientation.NONE;
    boolean showControls;

    String getAdId() {
        return adId;
    }

    void setAdId(String adId) {
        this.adId = adId;
    }

    void setOriginalAdId(String originalAdId) {
        this.originalAdId = originalAdId;
    }

    int getExpirationTime() {
        return expirationTime;
    }

    void setExpirationTime(int expirationTime) {
        this.expirationTime = expirationTime;
    }
}
