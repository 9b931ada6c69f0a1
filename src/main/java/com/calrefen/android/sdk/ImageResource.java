package com.calrefen.android.sdk;

/** An image of an ad to download, with its size in bytes and its index among the ad's images. */
class ImageResource {
    private String url;
    private int size;
    private int imageIndex;

    String getUrl() {
        return url;
    }

    int getSize() {
        return size;
    }

    int getImageIndex() {
        return imageIndex;
    }
}
