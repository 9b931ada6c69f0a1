package com.calrefen.android.sdk;

/** The device's network connection, sent with ad requests. */
final class ConnectionInfo {
    String type;
    int bandwidth;
}
