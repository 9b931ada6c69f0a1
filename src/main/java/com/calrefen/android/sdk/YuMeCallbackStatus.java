package com.calrefen.android.sdk;

/** The outcome of a call into the player. */
enum YuMeCallbackStatus {
    OK, ERROR
}
