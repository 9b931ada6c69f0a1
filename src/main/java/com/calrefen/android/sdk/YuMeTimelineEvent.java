package com.calrefen.android.sdk;

/**
 * A timeline event the player reports once reached: value is a second or a percentage played,
 * and the player passes eventId back to {@link AdPlaybackController#onTimelineEvent}.
 */
final class YuMeTimelineEvent {
    int eventId;
    YuMeTimelineEventType eEventType;
    int value;
}
