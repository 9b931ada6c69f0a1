package com.calrefen.android.sdk;

/** Errors reported to an ad's error trackers. */
enum AdErrorType {
    CREATIVE_ABSENT, RESPONSE_TIMED_OUT
}
