package com.calrefen.android.sdk;

/** The device's network connection. */
enum YuMeConnectionType {
    NONE, WIFI, CELLULAR
}
