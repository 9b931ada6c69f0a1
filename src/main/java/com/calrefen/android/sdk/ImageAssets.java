package com.calrefen.android.sdk;

import java.util.Map;

/** The images of an ad by index. */
final class ImageAssets {
    private Map<Integer, ImageResource> assetMap;

    Map<Integer, ImageResource> getAssetMap() {
        return assetMap;
    }
}
