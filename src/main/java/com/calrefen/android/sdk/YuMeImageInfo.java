/*
 * Plain data the player reads for one overlay: with eRegion NONE the percentage fields place it,
 * otherwise a corner region and the position within it do.
 */
package com.calrefen.android.sdk;

/** An overlay image for the player. */
final class YuMeImageInfo {
    int imageID;
    String imageURL;
    String mimeType;
    boolean bIsVisibleAtStart;
    boolean bIsClickable;
    boolean bDisplayAlsoAsZoneOverlay;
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
