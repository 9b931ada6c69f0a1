package com.calrefen.android.sdk;

/** The corner of the player an overlay is placed in; NONE places it by percentages. */
enum YuMeImageRegion {
    NONE, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
}
