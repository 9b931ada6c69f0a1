package com.calrefen.android.sdk;

/** The corner given by a slate element's REGION. */
enum RegionCorner {
    NONE, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
}
