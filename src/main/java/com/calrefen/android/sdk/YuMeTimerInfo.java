package com.calrefen.android.sdk;

/** A countdown timer for the player, drawn over an optional background image. */
final class YuMeTimerInfo {
    int timerID;
    String backgroundImgURL;
    String mimeType;
    boolean bIsVisibleAtStart;
    /** In seconds, or -1 for none. */
    int duration;
    int xPercent;
    int yPercent;
    int widthPercent;
    int heightPercent;
    int zIndex;
    YuMeImageRegion eRegion;
    int positionInRegion;
    int width;
    int height;
    YuMeOverlayType eType;
}
