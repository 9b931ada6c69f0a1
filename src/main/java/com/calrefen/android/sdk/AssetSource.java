package com.calrefen.android.sdk;

import java.util.ArrayList;

/** The media files of an asset, in document order. */
final class AssetSource {
    private final ArrayList<MediaFile> mediaFiles = new ArrayList<MediaFile>();

    void addMediaFile(MediaFile mediaFile) {
        mediaFiles.add(mediaFile);
    }

    ArrayList<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    /** The first media file with this URL, or null. */
    MediaFile getMediaFile(String url) {
        for (MediaFile mediaFile : mediaFiles) {
            if (mediaFile != null && url != null && url.equals(mediaFile.getUrl())) {
                return mediaFile;
            }
        }
        return null;
    }

    /** The preferred URL of the media file with this URL, or null. */
    String resolveUrl(String url) {
        MediaFile mediaFile = getMediaFile(url);
        return mediaFile != null ? mediaFile.getPreferredUrl() : null;
    }
}
