/*
 * Holds one rendition of an asset as plain fields behind getters and setters. AssetSource looks a
 * rendition up by its url and hands back its preferredUrl; that field has no setter, so other
 * classes of the package assign it directly.
 */
package com.calrefen.android.sdk;

/** One rendition of an asset: a media file with its type, bitrate (kbit/s) and size. */
final class MediaFile {
    private String id;
    /**
     * AssetSource.getMediaFile compares this with equals, so a lookup must pass the exact string
     * stored here.
     */
    private String url;
    /** The URL to play instead of url, such as a downloaded copy's; null when there is none. */
    String preferredUrl;
    private String mimeType;
    private int bitrate;
    private int size;
    private int width;
    private int height;
    private boolean scalable;
    private boolean maintainAspectRatio;

    String getId() {
        return id;
    }

    void setId(String id) {
        this.id = id;
    }

    String getUrl() {
        return url;
    }

    void setUrl(String url) {
        this.url = url;
    }

    String getPreferredUrl() {
        return preferredUrl;
    }

    String getMimeType() {
        return mimeType;
    }

    void setType(String mimeType) {
        this.mimeType = mimeType;
    }

    int getBitrate() {
        return bitrate;
    }

    void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    int getSize() {
        return size;
    }

    void setSize(int size) {
        this.size = size;
    }

    int getWidth() {
        return width;
    }

    void setWidth(int width) {
        this.width = width;
    }

    int getHeight() {
        return height;
    }

    void setHeight(int height) {
        this.height = height;
    }

    /**
     * Pixel count, found by multiplying width by height. It is 0 while either dimension is unset;
     * for example, 1280 by 720 gives 921600.
     */
    int getArea() {
        return width * height;
    }

    boolean isScalable() {
        return scalable;
    }

    void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    boolean maintainsAspectRatio() {
        return maintainAspectRatio;
    }

    void setMaintainAspectRatio(boolean maintainAspectRatio) {
        this.maintainAspectRatio = maintainAspectRatio;
    }
}
