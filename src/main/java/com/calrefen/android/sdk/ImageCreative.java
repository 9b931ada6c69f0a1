package com.calrefen.android.sdk;

/**
 * An overlay image of an ad: where it is drawn (percentages of the player), when (seconds from
 * the start) and what a tap on it opens.
 */
class ImageCreative {
    /** From {@link AdPlaybackController#overlayIdStart} up. */
    int overlayId;
    String url;
    /** The URL to show instead of url, such as a downloaded copy's; null when there is none. */
    String preferredUrl;
    String mimeType;
    String clickUrl;
    int startTime;
    int duration;
    int endTime;
    int zIndex;
    int xPercent;
    int yPercent;
    int widthPercent;
    int heightPercent;

    int getOverlayId() {
        return overlayId;
    }

    String getUrl() {
        return url;
    }

    String getPreferredUrl() {
        return preferredUrl;
    }

    String getMimeType() {
        return mimeType;
    }

    String getClickUrl() {
        return clickUrl;
    }

    int getStartTime() {
        return startTime;
    }

    int getDuration() {
        return duration;
    }

    int getEndTime() {
        return endTime;
    }

    void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    int getZIndex() {
        return zIndex;
    }

    void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    int getXPercent() {
        return xPercent;
    }

    int getYPercent() {
        return yPercent;
    }

    int getWidthPercent() {
        return widthPercent;
    }

    int getHeightPercent() {
        return heightPercent;
    }
}
