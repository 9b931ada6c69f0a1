package com.calrefen.android.sdk;

import java.util.TimerTask;

/** Plays the current slate again from its start, after a replay. */
final class SlateTask extends TimerTask {
    private final AdPlaybackController controller;

    SlateTask(AdPlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.cancelSlateTimer();
        controller.startAdPlayback();
    }
}
