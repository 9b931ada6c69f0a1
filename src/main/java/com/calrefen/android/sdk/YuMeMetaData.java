package com.calrefen.android.sdk;

/** The base asset's media file details. */
final class YuMeMetaData {
    String mimeType;
    int bitrate;
    YuMePlayMode ePlayMode;
    int width;
    int height;
    boolean bIsScalable;
    boolean bMaintainAspectRatio;
}
