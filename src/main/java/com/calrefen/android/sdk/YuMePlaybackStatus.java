package com.calrefen.android.sdk;

/** How ad playback went, as reported to the app. */
enum YuMePlaybackStatus {
    STARTED, COMPLETED, FAILED, INTERRUPTED, TIMED_OUT
}
