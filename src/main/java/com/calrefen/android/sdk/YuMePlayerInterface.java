package com.calrefen.android.sdk;

import android.widget.RelativeLayout;

import java.util.List;

/**
 * The overlay player the app hands in: it shows the base asset of an ad with its images, timers
 * and control bar, reports the ad's timeline back to the SDK's controller
 * ({@link YuMeSDKInterfaceImpl#playerManager}) and tells it when the ad ends.
 */
interface YuMePlayerInterface {
    /** The MIME types it can show; the list must be modifiable. */
    List<String> YuMePlayer_GetSupportedMimeTypes() throws YuMePlayerException;

    YuMePlayerInfo YuMePlayer_GetPlayerInfo() throws YuMePlayerException;

    int YuMePlayer_GetProgressiveDownloadTimeoutSec() throws YuMePlayerException;

    /** Takes the ad to play; nonVideo is true when the base asset is not a video. */
    void YuMePlayer_SetAdInfo(YuMeAdInfo adInfo, boolean linked, boolean nonVideo) throws YuMePlayerException;

    void YuMePlayer_StartPlay(boolean nonVideo) throws YuMePlayerException;

    void YuMePlayer_StopPlay() throws YuMePlayerException;

    void YuMePlayer_PauseAd() throws YuMePlayerException;

    void YuMePlayer_ResumeAd() throws YuMePlayerException;

    /** Shows another slate of the ad; a null adInfo shows again the one of baseAssetId. */
    void YuMePlayer_ShowLinkedAd(int baseAssetId, YuMeAdInfo adInfo, boolean nonVideo) throws YuMePlayerException;

    void YuMePlayer_ShowImage(int imageId) throws YuMePlayerException;

    void YuMePlayer_HideImage(int imageId) throws YuMePlayerException;

    void YuMePlayer_SetOverlaysVisibility(boolean visible) throws YuMePlayerException;

    void YuMePlayer_SetControlBarVisibility(boolean visible, boolean animate, boolean showExtraOverlay) throws YuMePlayerException;

    void YuMePlayer_ShowTransitionEffect(YuMeTransitionEffect effect) throws YuMePlayerException;

    void YuMePlayer_ShowCountdown(int remainingSeconds, YuMeAssetType assetType) throws YuMePlayerException;

    void YuMePlayer_OpenClickURL(String url, String params, YuMeClickType clickType, String target) throws YuMePlayerException;

    boolean YuMePlayer_IsCalendarOperationsSupported() throws YuMePlayerException;

    void YuMePlayer_AddEventToCalendar(String icsUrl) throws YuMePlayerException;

    /** The video player has started the base video in videoView. */
    void YuMePlayer_VideoStarted(RelativeLayout videoView) throws YuMePlayerException;

    /** The base video has ended; the player then reports the ad's end to the controller. */
    void YuMePlayer_VideoCompleted(YuMePlaybackStatus status) throws YuMePlayerException;
}
