package com.calrefen.android.sdk;

/** An asset of an ad to download: its URL, kind, size in bytes and bitrate. */
final class DownloadAsset {
    private String url;
    private AssetType assetType;
    private long size;
    private int bitrate;
    /** The playlist item it belongs to, or null for the ad's own assets. */
    private String playlistItemId;
    private boolean downloaded;
    /** Its index among the ad's images, or -1. */
    private int imageIndex;

    String getUrl() {
        return url;
    }

    void setUrl(String url) {
        this.url = url;
    }

    void setAssetType(AssetType assetType) {
        this.assetType = assetType;
    }

    void setSize(long size) {
        this.size = size;
    }

    void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    void setPlaylistItemId(String playlistItemId) {
        this.playlistItemId = playlistItemId;
    }

    void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }
}
