package com.calrefen.android.sdk;

import java.util.TimerTask;

/** Moves the playing slate ad to another slate. */
final class DelayedLinkTask extends TimerTask {
    private final String slateId;

    DelayedLinkTask(String slateId) {
        this.slateId = slateId;
    }

    @Override
    public void run() {
        YuMeSDKInterfaceImpl.playerManager.switchToSlate(slateId);
    }
}
