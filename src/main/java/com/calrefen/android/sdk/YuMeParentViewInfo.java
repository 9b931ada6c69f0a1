package com.calrefen.android.sdk;

/** Where the app shows ads: the parent view's size and position, and the height of the bars above it. */
final class YuMeParentViewInfo {
    int width;
    int height;
    int left;
    int top;
    int statusBarAndTitleBarHeight;
}
