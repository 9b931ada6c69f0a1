package com.calrefen.android.sdk;

/** Tells the app how ad playback goes. */
final class PlaybackNotifier {
    private PlaybackNotifier() {
    }

    static void notifyStatus(YuMePlaybackStatus status) {
        YuMeSDKInterfaceImpl.appInterface.YuMeApp_PlaybackStatus(status);
    }

    static void notifyPlaybackStarted() {
        notifyStatus(YuMePlaybackStatus.STARTED);
    }
}
