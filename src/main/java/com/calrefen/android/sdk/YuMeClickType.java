package com.calrefen.android.sdk;

/** How the player opens a click URL. */
enum YuMeClickType {
    NONE
}
