package com.calrefen.android.sdk;

import java.util.HashMap;

/**
 * An ad to play. A VAST ad is filled by {@link VastHandler} and handed over for play by
 * {@link VastPlaylist#adForPlay()}. A slate ad plays its slates one after another instead of one
 * base asset.
 */
final class Ad {
    /** The base asset's id, below {@link AdPlaybackController#overlayIdStart}. */
    int baseAssetId;
    boolean parsedFromVast;
    AdOptions options;
    TrackerSet trackers;
    /** The base asset's media files. */
    AssetSource assetSource;
    /** The base asset's URL; when empty, one is picked from {@link #assetSource}. */
    String assetUrl;
    boolean isImage;
    /** Picks the fallback video rather than the one the app's settings prefer. */
    boolean useAlternateUrl;
    Durations durations;
    OverlaySet overlaySet;
    boolean isSlate;
    Slates slates;
    /** A tap on an image slate moves to its linked slate instead of opening its click-through. */
    boolean linkedSlateMode;
    boolean macrosSupported;
    /** Surveys by position, "pre_ad" or "post_ad". */
    HashMap<String, YuMeVastSurveyInfo> surveys;
    boolean isImageOnlyPlacement;
    boolean isLogoPlacement;
    /** The items of a logo placement. */
    Slates playlist;
    ImageAssets imageAssets;
    SlotEntry placement;
    boolean reportingEnabled;
    /** What event reports about the ad carry. */
    String eventInfo;
}
