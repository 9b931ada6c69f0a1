package com.calrefen.android.sdk;

import android.widget.RelativeLayout;

import java.util.List;

/**
 * The video player the app hands in: it plays an ad's base video and reports its status to the
 * SDK's controller ({@link AdPlaybackController#onVideoPlaybackStatus}).
 */
interface YuMeVideoPlayerInterface {
    List<String> YuMeVideoPlayer_GetSupportedMimeTypes() throws YuMePlayerException;

    /** Starts the video at url (a file path when local) and returns the view it plays in. */
    RelativeLayout YuMeVideoPlayer_Start(String url, boolean local, YuMeSDKInterfaceImpl sdk) throws YuMePlayerException;

    void YuMeVideoPlayer_Pause() throws YuMePlayerException;

    void YuMeVideoPlayer_Resume() throws YuMePlayerException;

    void YuMeVideoPlayer_Stop() throws YuMePlayerException;

    /** The video's length in seconds. */
    int YuMeVideoPlayer_GetDuration() throws YuMePlayerException;
}
