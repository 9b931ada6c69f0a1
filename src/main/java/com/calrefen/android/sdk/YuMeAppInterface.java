package com.calrefen.android.sdk;

/** The app's side of the SDK: where ads are shown and what it is told about their playback. */
interface YuMeAppInterface {
    /** The view the ad is shown in, or null. */
    YuMeParentViewInfo YuMeApp_GetParentViewInfo();

    void YuMeApp_PlaybackStatus(YuMePlaybackStatus status);
}
