package com.calrefen.android.sdk;

import java.util.HashMap;

/** The controller's state of one base asset being played. */
final class AdState {
    YuMeAdInfo adInfo;
    /** Timeline entries by event id. */
    HashMap<Integer, TimelineEntry> timelineEvents;
    /** The seconds whose countdown has been shown. */
    HashMap<Integer, Integer> shownCountdowns;
    boolean clickable;
    boolean swipable;
    /** Set once playback reached 0 %. */
    boolean started;
}
