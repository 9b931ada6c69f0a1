package com.calrefen.android.sdk;

/** The ad break an ad is requested for. */
enum YuMeAdBlockType {
    NONE, PREROLL, MIDROLL, POSTROLL
}
