package com.calrefen.android.sdk;

/** The screen orientations an ad or slate allows. */
enum YuMeOrientation {
    NONE, PORTRAIT_LANDSCAPE, PORTRAIT_ONLY, LANDSCAPE_ONLY
}
