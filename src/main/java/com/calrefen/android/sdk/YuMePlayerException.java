package com.calrefen.android.sdk;

/** Thrown by the player and video player interfaces the app hands in. */
class YuMePlayerException extends Exception {
}
