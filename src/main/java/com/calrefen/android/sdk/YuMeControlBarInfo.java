package com.calrefen.android.sdk;

/** The player's control bar. */
final class YuMeControlBarInfo {
    boolean bIsVisibleAtStart;
    int height;
    int elementSpacing;
}
