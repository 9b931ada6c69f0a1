package com.calrefen.android.sdk;

/** The category of a slate element, from its TYPE. */
enum OverlayCategory {
    ZONE_OVERLAY, TIMER, FLIP_ACTION, BUTTONS_ICONS, DISPLAY, CONTROL
}
