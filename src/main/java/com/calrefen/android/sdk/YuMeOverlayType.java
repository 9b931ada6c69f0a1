package com.calrefen.android.sdk;

/** Where the player draws an overlay: over the ad or in its control bar. */
enum YuMeOverlayType {
    NONE, ZONE_OVERLAY, CONTROL_BAR_OVERLAY
}
