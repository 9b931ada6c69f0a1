package com.calrefen.android.sdk;

/** What the video player reports about the video it plays. */
enum YuMeVideoPlaybackStatus {
    STARTED, COMPLETED, FAILED
}
