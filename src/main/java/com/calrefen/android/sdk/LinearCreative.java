package com.calrefen.android.sdk;

/** A LINEAR creative of a VAST ad: its media files, durations and trackers. */
final class LinearCreative {
    /** The AdID of its CREATIVE. */
    String adId;
    AssetSource mediaFiles;
    Durations durations;
    TrackerSet trackers;
}
