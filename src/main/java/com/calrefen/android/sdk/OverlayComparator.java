package com.calrefen.android.sdk;

import java.util.Comparator;
import java.util.Map;

/** Orders overlay map entries by the z-index they were received with, lowest first; null values last. */
final class OverlayComparator implements Comparator<Map.Entry<?, ? extends ImageCreative>> {
    @Override
    public int compare(Map.Entry<?, ? extends ImageCreative> a, Map.Entry<?, ? extends ImageCreative> b) {
        return Integer.compare(zIndex(a.getValue()), zIndex(b.getValue()));
    }

    private static int zIndex(ImageCreative overlay) {
        return overlay != null ? overlay.getZIndex() : Integer.MAX_VALUE;
    }
}
