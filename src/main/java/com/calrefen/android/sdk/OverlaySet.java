package com.calrefen.android.sdk;

import java.util.Map;

/** The overlay images of a plain ad by id; sorted once their z-indexes have been assigned. */
final class OverlaySet {
    private Map<Integer, ImageCreative> overlays;
    boolean sorted;

    Map<Integer, ImageCreative> getOverlays() {
        return overlays;
    }
}
