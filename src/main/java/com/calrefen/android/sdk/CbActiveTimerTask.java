package com.calrefen.android.sdk;

import java.util.TimerTask;

/** Hides the control bar once it has been shown for its active time. */
final class CbActiveTimerTask extends TimerTask {
    private final AdPlaybackController controller;

    CbActiveTimerTask(AdPlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.stopCbActiveTimer();
        controller.setControlBarVisible(false, true, false);
    }
}
