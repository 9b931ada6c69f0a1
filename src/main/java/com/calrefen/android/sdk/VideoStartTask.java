package com.calrefen.android.sdk;

import java.util.TimerTask;

/**
 * Runs each second while the base video has not started, and reports a time-out once the
 * progressive download time-out has passed.
 */
final class VideoStartTask extends TimerTask {
    private final AdPlaybackController controller;
    private int seconds;

    VideoStartTask(AdPlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        ProgressiveConfig config = controller.progressiveConfig;
        if (config != null && config.timeoutSec > 0 && seconds++ >= config.timeoutSec) {
            controller.stopVideoStartTimer();
            controller.onPlaybackStatus(YuMePlaybackStatus.TIMED_OUT);
        }
    }
}
