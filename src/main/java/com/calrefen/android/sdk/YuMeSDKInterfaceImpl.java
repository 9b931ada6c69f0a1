package com.calrefen.android.sdk;

/**
 * The SDK's hub: the parts its classes reach through static fields. Its constructor takes what
 * the app hands in (the ad settings, its player, video player, device and app interfaces) and
 * makes the rest; an app with surveys sets {@link #surveyInterface} as well.
 */
final class YuMeSDKInterfaceImpl {
    static YuMeAdParams adParams;
    static YuMePlayerInterface playerInterface;
    static YuMeVideoPlayerInterface videoPlayerInterface;
    static YuMeBSPInterface bspInterface;
    static YuMeAppInterface appInterface;
    static YuMeSurveyInterface surveyInterface;
    static SdkManager sdkManager;
    /** Builds ad requests and picks an asset's media file. */
    static AdRequestBuilder mediaSelector;
    /** Plays ads; the player reports its timeline and events here. */
    static AdPlaybackController playerManager;
    static AdPlaybackHandler adPlaybackHandler;
    static SlotManager slotManager;
    static CacheInfo cacheInfo;

    YuMeSDKInterfaceImpl(YuMeAdParams params, YuMePlayerInterface player, YuMeVideoPlayerInterface videoPlayer,
            YuMeBSPInterface bsp, YuMeAppInterface app) {
        adParams = params;
        playerInterface = player;
        videoPlayerInterface = videoPlayer;
        bspInterface = bsp;
        appInterface = app;
        sdkManager = new SdkManager();
        mediaSelector = new AdRequestBuilder();
        slotManager = new SlotManager();
        cacheInfo = new CacheInfo();
        adPlaybackHandler = new AdPlaybackHandler();
        playerManager = new AdPlaybackController(this);
        playerManager.loadProgressiveDownloadTimeout();
    }
}
