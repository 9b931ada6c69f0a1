package com.calrefen.android.sdk;

/** Starts playback once the controller has the ad's info ready. */
final class AdPlaybackHandler {
    void onAdInfoReady() {
        YuMeSDKInterfaceImpl.playerManager.startAdPlayback();
    }
}
