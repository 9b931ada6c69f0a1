package com.calrefen.android.sdk;

/** A timeline event given to the player, and whether it has fired. */
final class TimelineEntry {
    YuMeTimelineEvent event;
    boolean fired;
}
