package com.calrefen.android.sdk;

/** Events reported about an ad. */
enum AdEventType {
    CREATIVE_ABSENT
}
