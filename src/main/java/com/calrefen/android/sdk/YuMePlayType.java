package com.calrefen.android.sdk;

/** How the app starts ads. */
enum YuMePlayType {
    CLICK_TO_PLAY, AUTO_PLAY
}
