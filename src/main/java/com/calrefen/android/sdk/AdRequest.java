package com.calrefen.android.sdk;

/**
 * The settings a prefetch response gives for later requests: the URLs to report a filled or
 * unfilled slot to, and intervals in seconds. The numbers are -1 until given.
 */
final class AdRequest {
    private String filledUrl;
    private String unfilledUrl;
    private int prefetchCallbackInterval = -1;
    private int creativeRetryInterval = -1;
    private int creativeRetryAttempts = -1;

    String getFilledUrl() {
        return filledUrl;
    }

    void setFilledUrl(String url) {
        filledUrl = url;
    }

    String getUnfilledUrl() {
        return unfilledUrl;
    }

    void setUnfilledUrl(String url) {
        unfilledUrl = url;
    }

    int getPrefetchCallbackInterval() {
        return prefetchCallbackInterval;
    }

    void setPrefetchCallbackInterval(int seconds) {
        prefetchCallbackInterval = seconds;
    }

    int getCreativeRetryInterval() {
        return creativeRetryInterval;
    }

    void setCreativeRetryInterval(int seconds) {
        creativeRetryInterval = seconds;
    }

    int getCreativeRetryAttempts() {
        return creativeRetryAttempts;
    }

    void setCreativeRetryAttempts(int attempts) {
        creativeRetryAttempts = attempts;
    }
}
