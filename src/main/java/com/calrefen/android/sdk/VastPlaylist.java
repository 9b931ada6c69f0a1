package com.calrefen.android.sdk;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What {@link VastHandler} parses VAST documents into: the ad, its linears by sequence and the
 * settings of the YuMe extension. A wrapper and the document it points at are parsed into one
 * playlist, each with its own handler; {@link #adForPlay()} then hands the ad over for play.
 */
final class VastPlaylist {
    Logger logger = Logger.getInstance();
    Ad ad;
    /** The last id given to the ad or a slate; base asset ids start at 1. */
    int itemCounter = AdPlaybackController.initialAssetId - 1;
    /** The last id given to a slate element; overlay ids start at 100. */
    int elementCounter = AdPlaybackController.overlayIdStart - 1;
    int wrapperCount;
    HashMap<Integer, LinearCreative> linearsBySequence;
    /** The keys of linearsBySequence in document order. */
    ArrayList<Integer> sequenceOrder;
    /** Set by the caller for a prefetch response, whose extension settings fill {@link #adRequest}. */
    boolean prefetchMode;
    /** Set by the caller when the ad is parsed to be played: surveys and macros are read. */
    boolean playMode;
    AdRequest adRequest;
    String errorUrl;
    int maxTrackers = -1;
    int maxWrappers = -1;
    int maxWrapperRetry = -1;

    /** Makes the id list and map of the ad's new slates. */
    void prepareSlates() {
        ad.slates.items = new HashMap<String, PlaylistItem>();
        ad.slates.sequence = new ArrayList<String>();
    }

    static void ensureAdOptions(Ad ad) {
        if (ad.options == null) {
            ad.options = new AdOptions();
        }
    }

    static void ensureAdTrackers(Ad ad) {
        if (ad.trackers == null) {
            ad.trackers = new TrackerSet();
        }
    }

    static void ensureLinearMediaFiles(LinearCreative linear) {
        if (linear.mediaFiles == null) {
            linear.mediaFiles = new AssetSource();
        }
    }

    static void ensureLinearTrackers(LinearCreative linear) {
        if (linear.trackers == null) {
            linear.trackers = new TrackerSet();
        }
    }

    static void ensureSlateTrackers(PlaylistItem slate) {
        if (slate.trackers == null) {
            slate.trackers = new TrackerSet();
        }
    }

    /**
     * Hands the parsed ad over for play, once all its documents are parsed. Its linears, in
     * document order, give it their trackers; the first linear with media files gives its media
     * files and durations. The extension's orientation and controls go with the durations.
     */
    Ad adForPlay() {
        if (ad == null) {
            return null;
        }
        if (sequenceOrder != null) {
            for (Integer sequence : sequenceOrder) {
                LinearCreative linear = linearsBySequence.get(sequence);
                if (ad.assetSource == null && linear.mediaFiles != null) {
                    ad.assetSource = linear.mediaFiles;
                    ad.durations = linear.durations;
                }
                if (linear.trackers != null) {
                    ensureAdTrackers(ad);
                    ad.trackers.addAll(linear.trackers);
                }
            }
        }
        ensureAdOptions(ad);
        if (ad.durations == null) {
            ad.durations = new Durations();
        }
        ad.durations.orientation = ad.options.orientation;
        ad.durations.controlBarMode = ad.options.showControls;
        return ad;
    }
}
