package com.calrefen.android.sdk;

/** The app's settings for ad requests and ad playback. */
final class YuMeAdParams {
    /** The ad server's URL, without a trailing slash. */
    String adServerUrl;
    String domainId;
    /** Extra request parameters, as name=value pairs joined by '&amp;'. */
    String qsParams;
    boolean bRequireVastAds;
    YuMePlayType ePlayType;
    boolean bSupportAutoNetworkDetect;
    boolean bSupport3GPP;
    boolean bSupportMP4;
    boolean bSupportHighBitRate;
    boolean bEnableCBToggle;
    boolean bOverrideOrientation;
}
