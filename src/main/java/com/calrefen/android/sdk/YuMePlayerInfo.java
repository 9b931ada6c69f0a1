package com.calrefen.android.sdk;

/** The player's size and version, sent with ad requests. */
final class YuMePlayerInfo {
    int width;
    int height;
    String version;
}
