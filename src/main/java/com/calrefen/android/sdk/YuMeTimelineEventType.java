package com.calrefen.android.sdk;

/** The kinds of timeline events the player reports: each second (NONE), at an absolute second, at a percentage played. */
enum YuMeTimelineEventType {
    NONE, ABSOLUTE_TIME_IN_SECONDS, PLAYBACK_PERCENTAGE
}
