package com.calrefen.android.sdk;

import java.util.TimerTask;

/** Hides the control bar shown at the start, in control-bar toggle mode. */
final class PollTask extends TimerTask {
    private final AdPlaybackController controller;

    PollTask(AdPlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.cancelPollTimer();
        controller.setControlBarVisible(false, true, false);
    }
}
