package com.calrefen.android.sdk;

import java.util.ArrayList;

/**
 * The durations (seconds) of a linear, one per DURATION element. On an ad it also holds whether
 * the ad plays in control-bar mode and its orientation.
 */
final class Durations {
    private final ArrayList<Integer> durations = new ArrayList<Integer>();
    boolean controlBarMode;
    YuMeOrientation orientation = YuMeOrientation.NONE;

    void addDuration(int seconds) {
        durations.add(seconds);
    }

    /** The first duration, or 0 when there is none. */
    int getDuration() {
        return durations.isEmpty() ? 0 : durations.get(0);
    }
}
