/*
 * Plays one ad request on an external player and reacts to the player's callbacks. playAd resets
 * all state and may show a pre-ad survey first; startAd then runs prepareAssetInfo, which builds
 * an ad description for the base asset, its overlays, timers, control bar and timeline events, and
 * registers it in adStates. After the playback handler's onAdInfoReady, startAdPlayback hands that
 * description to the player and starts the video player when the asset is a video. Clicks, swipes,
 * timeline ticks and status reports then arrive through the package-level methods. Those methods
 * read and update adStates (selected by currentBaseAssetId), currentSlate and several
 * java.util.Timer fields that run on their own threads.
 */
package com.calrefen.android.sdk;

import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * One instance holds all playback state for the request it is given. playAd clears that state
 * before starting, so a new request always replaces the previous one rather than running beside
 * it.
 */
final class AdPlaybackController {

    /**
     * Source of timeline event ids. It is pre-incremented, so the first id is 1. resetState never
     * clears it, so ids keep growing across slates and requests. Each id is also the key of the
     * event's entry in the current AdState's timelineEvents map.
     */
    private int eventCounter = 0;
    /**
     * Created lazily by loadSurvey and set back to null by onSurveyCompleted and cancelSurvey. A
     * null value means no survey is in progress.
     */
    private SurveyHandler surveyHandler;

    /**
     * Shows the asset of the slate reached by a flip; onTransitionEffectShown is the only caller.
     * isVideoAsset reads the state selected by currentBaseAssetId, so that id must already point
     * at the target before this call. Both callers' paths set it first. With ad info, a video
     * target starts afresh; without it, the video that flipTo paused is resumed.
     */
    private void showLinkedAd(int baseAssetId, YuMeAdInfo adInfo) {
        boolean videoAsset = isVideoAsset();
        logger.info("Showing Linked Ad (Flip), BaseAssetId: " + baseAssetId + ", adInfo: " + adInfo);
        try {
            // The last argument is true for image assets and false for video assets, which matches
            // how startAdPlayback calls the player.
            player.YuMePlayer_ShowLinkedAd(baseAssetId, adInfo, !videoAsset);
            if (videoAsset) {
                if (adInfo == null) {
                    // A null adInfo means the target's state was registered earlier, so the video
                    // paused by flipTo only needs to continue.
                    YuMeSDKInterfaceImpl.videoPlayerInterface.YuMeVideoPlayer_Resume();
                } else {
                    String overlayVideoUrl = adInfo.baseAssetUrl;
                    boolean local = StringUtils.isLocalFileUrl(adInfo.baseAssetUrl);
                    if (local) {
                        overlayVideoUrl = StringUtils.toLocalPath(adInfo.baseAssetUrl);
                    }
                    videoView = YuMeSDKInterfaceImpl.videoPlayerInterface.YuMeVideoPlayer_Start(overlayVideoUrl, local, sdk);
                    videoPlaying = true;
                    // Started only after videoPlaying is set. onVideoPlaybackStatus stops this
                    // once-a-second timer when the video reports STARTED or FAILED.
                    startVideoStartTimer();
                }
            }
            return;
        } catch (YuMePlayerException exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Takes the player from the static SDK interface and builds one MIME type list: the player's
     * types followed by the overlay video player's types. The video types are appended only when
     * both lists are non-null, so a null player list leaves supportedMimeTypes null and
     * isMimeTypeSupported then answers false for everything. barHeight and elementSpacing are not
     * set here; configureBarDimensions must run before prepareAssetInfo, or bar-sized elements get
     * a size of 0.
     */
    public AdPlaybackController(YuMeSDKInterfaceImpl sdk) {
        this.sdk = sdk;
        player = YuMeSDKInterfaceImpl.playerInterface;
        try {
            supportedMimeTypes = player.YuMePlayer_GetSupportedMimeTypes();
            List<String> overlayVideoMimeTypes = YuMeSDKInterfaceImpl.videoPlayerInterface.YuMeVideoPlayer_GetSupportedMimeTypes();
            if (overlayVideoMimeTypes != null && supportedMimeTypes != null) {
                supportedMimeTypes.addAll(overlayVideoMimeTypes);
            }
        } catch (YuMePlayerException e) {
            e.printStackTrace();
        }
        // Runs even when the player query threw, so the log shows NONE in that case.
        logSupportedMimeTypes();
    }

    private static String localFileUrl(String surl) {
        String cacheDir = YuMeSDKInterfaceImpl.cacheInfo.cacheDir;
        String lfile = null;
        if (cacheDir != null && surl != null) {
            File fileDir = new File(cacheDir);
            if (fileDir.exists()) {
                String fileName = StringUtils.getFileName(surl);
                if (fileName != null) {
                    File file = new File(fileDir, fileName);
                    if (file.exists()) {
                        lfile = file.getAbsolutePath();
                    }
                }
            }
        }
        if (lfile != null) {
            return "file://" + lfile;
        } else {
            return surl;
        }
    }

    /**
     * Any corner other than the four named ones, including null, becomes NONE. Callers then skip
     * setting position and pixel size for that element.
     */
    private static YuMeImageRegion toImageRegion(RegionCorner region) {
        if (region == RegionCorner.TOP_LEFT) {
            return YuMeImageRegion.TOP_LEFT;
        }
        if (region == RegionCorner.TOP_RIGHT) {
            return YuMeImageRegion.TOP_RIGHT;
        }
        if (region == RegionCorner.BOTTOM_LEFT) {
            return YuMeImageRegion.BOTTOM_LEFT;
        }
        if (region == RegionCorner.BOTTOM_RIGHT) {
            return YuMeImageRegion.BOTTOM_RIGHT;
        } else {
            return YuMeImageRegion.NONE;
        }
    }

    /**
     * TIMER and ZONE_OVERLAY become zone overlays, and the four control categories become control
     * bar overlays. Any other category falls out of the switch as NONE.
     */
    private static YuMeOverlayType toOverlayType(OverlayCategory category) {
        switch (category) {
            case TIMER:
            case ZONE_OVERLAY:
                return YuMeOverlayType.ZONE_OVERLAY;

            case BUTTONS_ICONS:
            case DISPLAY:
            case FLIP_ACTION:
            case CONTROL:
                return YuMeOverlayType.CONTROL_BAR_OVERLAY;
        }
        return YuMeOverlayType.NONE;
    }

    /**
     * Prefers the preferred URL when it is non-empty and otherwise returns the plain URL, which
     * may itself be empty. Callers skip an overlay only when the result is null, so an empty
     * string is passed on.
     */
    private static String resolveOverlayUrl(ImageCreative image) {
        if (image != null) {
            String url = image.getPreferredUrl();
            if (StringUtils.isNotEmpty(url)) {
                return url;
            }
            url = image.getUrl();
            return url;
        } else {
            return null;
        }
    }

    /**
     * Orders overlays with OverlayComparator and rebuilds them in that order, numbering z-indexes
     * from 0 as it goes. In slate mode only ZONE_OVERLAY and TIMER creatives are numbered; the
     * others keep their own z-index but stay in the map. In image mode every creative is numbered.
     * Example: slate entries sorted as [zone A, control B, timer C] become A=0, B unchanged, C=1.
     * Entries with null values are dropped in both modes. The z-index is written onto the creative
     * objects themselves, so it persists after the returned map is discarded.
     */
    private static Map sortAndIndexOverlays(Map creatives, boolean slate) {
        // The entries are copied into a list because map entries cannot be sorted in place.
        List entries = new LinkedList(creatives.entrySet());
        Collections.sort(entries, new OverlayComparator());
        // A LinkedHashMap keeps the sorted order for the callers that iterate over the result.
        Map indexedOverlays = new LinkedHashMap();
        int zIndex = 0;
        for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Creative slateOverlay = null;
            ImageCreative overlay = null;
            Object obj = entry.getValue();
            if (slate) {
                slateOverlay = (Creative) obj;
            } else {
                overlay = (ImageCreative) obj;
            }
            // Non-zone slate creatives fall through to put() with their existing z-index, and the
            // counter is not advanced for them.
            if (slateOverlay != null) {
                OverlayCategory category = slateOverlay.getCategory();
                if (category == OverlayCategory.ZONE_OVERLAY || category == OverlayCategory.TIMER) {
                    slateOverlay.setZIndex(zIndex);
                    zIndex++;
                }
                indexedOverlays.put(entry.getKey(), slateOverlay);
                continue;
            }
            if (overlay != null) {
                overlay.setZIndex(zIndex);
                indexedOverlays.put(entry.getKey(), overlay);
                zIndex++;
            }
        }

        return indexedOverlays;
    }

    /**
     * Acts only on slate ads whose current slate has overlays. It first adjusts play/pause overlay
     * visibility, then applies the action to playback. A PLAY-action overlay (the play button) is
     * hidden on PLAY or REPLAY and shown on PAUSE. A PAUSE-action overlay is shown on PLAY and
     * hidden on PAUSE. As a result, only the button matching the opposite action is visible.
     * REPLAY also re-arms the slate's timed overlays and timeline events and restarts the slate
     * timer. PLAY and PAUSE resume or pause the video, if one is playing, and then the player.
     */
    private void applyPlayerAction(ElementAction action) {
        if (adRequest.isSlate && currentSlate != null && currentSlate.hasOverlays) {
            java.util.Map overlays = currentSlate.getOverlays();
            if (overlays != null) {
                for (Iterator iterator = overlays.entrySet().iterator(); iterator.hasNext();) {
                    java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
                    Creative overlay = (Creative) entry.getValue();
                    if (overlay == null) {
                        continue;
                    }
                    // The play button disappears once playback runs and reappears when it is
                    // paused.
                    if (overlay.action == ElementAction.PLAY) {
                        try {
                            if (action == ElementAction.REPLAY || action == ElementAction.PLAY) {
                                player.YuMePlayer_HideImage(overlay.overlayId);
                            } else if (action == ElementAction.PAUSE) {
                                player.YuMePlayer_ShowImage(overlay.overlayId);
                            }
                        } catch (YuMePlayerException e) {
                            e.printStackTrace();
                        }
                    }
                    // The pause button is visible only while playing.
                    if (overlay.action == ElementAction.PAUSE) {
                        try {
                            if (action == ElementAction.PLAY) {
                                player.YuMePlayer_ShowImage(overlay.overlayId);
                            } else if (action == ElementAction.PAUSE) {
                                player.YuMePlayer_HideImage(overlay.overlayId);
                            }
                        } catch (YuMePlayerException e) {
                            e.printStackTrace();
                        }
                    }
                    // REPLAY clears each overlay's shown and hidden flags and hides it, so timed
                    // overlays can appear and disappear again on the second run.
                    if (action == ElementAction.REPLAY) {
                        overlay.shown = false;
                        overlay.hidden = false;
                        try {
                            player.YuMePlayer_HideImage(overlay.overlayId);
                        } catch (YuMePlayerException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (action == ElementAction.REPLAY) {
                    // Clearing shownCountdowns lets the NONE tick in onTimelineEvent show every
                    // countdown second again.
                    AdState adState = getAdState(currentBaseAssetId);
                    adState.shownCountdowns = null;
                    java.util.Map timelineEvents = currentTimelineEvents();
                    if (timelineEvents != null) {
                        for (Iterator iterator1 = timelineEvents.entrySet().iterator(); iterator1.hasNext();) {
                            java.util.Map.Entry tEntry = (java.util.Map.Entry) iterator1.next();
                            TimelineEntry timelineEntry = (TimelineEntry) tEntry.getValue();
                            if (timelineEntry != null) {
                                YuMeTimelineEvent tEvent = timelineEntry.event;
                                if (tEvent != null
                                        && tEvent.eEventType == YuMeTimelineEventType.ABSOLUTE_TIME_IN_SECONDS) {
                                    // Only absolute-time entries are re-armed. Percentage entries
                                    // stay fired, so the 0/25/50/75/100 tracking is not sent a
                                    // second time on replay.
                                    timelineEntry.fired = false;
                                }
                            }
                        }

                    }
                    // Starts a SlateTask after 100 ms, and only if no slate timer is already
                    // pending.
                    startSlateTimer();
                } else if (action == ElementAction.PLAY) {
                    try {
                        // Image slates have no video to resume. videoPlaying guards the video
                        // player call, while the player itself is always resumed.
                        if (videoPlaying) {
                            YuMeSDKInterfaceImpl.videoPlayerInterface.YuMeVideoPlayer_Resume();
                        }
                        player.YuMePlayer_ResumeAd();
                    } catch (YuMePlayerException e) {
                        e.printStackTrace();
                    }
                } else if (action == ElementAction.PAUSE) {
                    try {
                        if (videoPlaying) {
                            YuMeSDKInterfaceImpl.videoPlayerInterface.YuMeVideoPlayer_Pause();
                        }
                        player.YuMePlayer_PauseAd();
                    } catch (YuMePlayerException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * When the overlay has a non-empty click URL, only that URL is fired as CLICK tracking.
     * Otherwise, each non-null click tracking URL is fired in list order. The two sources are
     * never combined.
     */
    private static void sendOverlayClick(Creative overlay) {
        if (overlay == null) {
            return;
        }
        String url = overlay.getClickUrl();
        if (StringUtils.isNotEmpty(url)) {
            YuMeSDKInterfaceImpl.sdkManager.fireTrackingUrl(url, TrackingEvent.CLICK);
        } else {
            ArrayList<String> clickTrackingUrls = overlay.getClickTrackingUrls();
            if (clickTrackingUrls != null) {
                int i = 0;

                for (int len = clickTrackingUrls.size(); i < len; i++) {
                    url = clickTrackingUrls.get(i);
                    if (url != null) {
                        YuMeSDKInterfaceImpl.sdkManager.fireTrackingUrl(url, TrackingEvent.CLICK);
                    }
                }

            }
        }
    }

    /**
     * A swipe (bswipe) follows the current slate's linked slate and fires the slate-level click. A
     * tap follows the overlay's target and fires the overlay's click. Both pause playback and hide
     * zone overlays and the control bar. onTransitionEffectShown, which finishes the move to
     * currentSlateKey, follows a FLIP effect being shown, or runs at once when there is no effect.
     */
    private void flipTo(Creative overlay, boolean bswipe) {
        YuMeTransitionEffect effect;
        if (bswipe) {
            handleOverlayClick(null);
            // currentSlateKey is overwritten here before any effect runs. onTransitionEffectShown
            // reads it later, possibly on a different callback, to find the target.
            currentSlateKey = currentSlate.getLinkedSlate();
            effect = currentSlate.getTransitionEffect();
        } else {
            handleOverlayClick(overlay);
            currentSlateKey = overlay.getTargetSlate();
            effect = overlay.getTransitionEffect();
        }
        if (currentSlate != null) {
            // The control bar's auto-hide timer is stopped so it cannot act during the flip.
            // onTransitionEffectShown restarts it on the flip-back path.
            stopCbActiveTimer();
            if (currentSlate.assetType == SlateAssetType.VIDEO) {
                SlateAssetType assetType = slateRegistry.getAssetType(currentSlateKey);
                if (assetType == SlateAssetType.IMAGE) {
                    logger.info("Flipping from VIDEO to IMAGE...");
                } else if (assetType == SlateAssetType.VIDEO) {
                    logger.info("Flipping from VIDEO to VIDEO...");
                }
            } else if (currentSlate.assetType == SlateAssetType.IMAGE) {
                logger.info("Flipping from IMAGE to VIDEO...");
            }
            try {
                if (currentSlate.assetType == SlateAssetType.VIDEO) {
                    // Playback is paused and zone overlays and the control bar are hidden before
                    // the effect starts, so the old slate is frozen and bare during the
                    // transition.
                    YuMeSDKInterfaceImpl.videoPlayerInterface.YuMeVideoPlayer_Pause();
                }
                player.YuMePlayer_PauseAd();
                setZoneOverlaysVisible(false);
                setControlBarVisible(false, true, false);
                if (effect == YuMeTransitionEffect.FLIP) {
                    logger.info("Showing Transition Effect: " + effect);
                    player.YuMePlayer_ShowTransitionEffect(effect);
                    return;
                } else {
                    logger.info("Transition Effect Not set.");
                    // Every effect other than FLIP, including null, finishes the flip straight
                    // away.
                    onTransitionEffectShown();
                }
            } catch (YuMePlayerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used for final completion, either directly or after a post-ad survey. The status is sent to
     * listeners before the full reset clears slate and asset state.
     */
    private void finishPlayback(YuMePlaybackStatus status) {
        PlaybackNotifier.notifyStatus(status);
        resetState(true);
    }

    /**
     * Stores the request and builds the first asset's description with prepareAssetInfo(null). On
     * failure, state is fully reset before FAILED is reported. On success, the playback handler is
     * told the info is ready; playback itself is not started here.
     */
    private void startAd(Ad request) {
        adRequest = request;
        boolean success = prepareAssetInfo(null);
        if (!success) {
            resetState(true);
            PlaybackNotifier.notifyStatus(YuMePlaybackStatus.FAILED);
            return;
        } else {
            YuMeSDKInterfaceImpl.adPlaybackHandler.onAdInfoReady();
            return;
        }
    }

    /**
     * Each prepared asset gets a fresh AdState that replaces any earlier one under the same base
     * asset id. A slate revisited with the same asset id therefore loses its old timeline entries,
     * countdown record and started flag.
     */
    private void registerAd(YuMeAdInfo adInfo) {
        AdState adState = new AdState();
        adState.adInfo = adInfo;
        ensureAdStateMap();
        adStates.put(adInfo.baseAssetID, adState);
    }

    /**
     * Builds a "{key, z-index}" list for logging. The loop's update clause appends each entry
     * after the body reads it. Example: two entries with keys 3 and 5 and z-indexes 0 and 1
     * produce "{3, 0}, {5, 1}".
     */
    private static void logOverlayZIndex(Map overlays, boolean after) {
        String zs = "";
        java.util.Map.Entry entry;
        for (Iterator iterator = overlays.entrySet().iterator(); iterator.hasNext(); zs += "{" + entry.getKey() + ", " + ((ImageCreative) entry.getValue()).getZIndex() + "}, ") {
            entry = (java.util.Map.Entry) iterator.next();
        }

        // Drop the trailing ", " separator, if any.
        String mapping = zs.length() >= 2 ? zs.substring(0, zs.length() - 2) : zs;
        logger.info("Overlay Id-ZIndex mapping " + (!after ? "(Received): " : "(Modified): ") + mapping);
    }

    /**
     * Covers only zone overlays; the control bar is toggled separately through
     * setControlBarVisible.
     */
    private void setZoneOverlaysVisible(boolean bvisible) {
        logger.info("Setting Zone Overlays Visibility: bVisibility: " + bvisible);
        try {
            player.YuMePlayer_SetOverlaysVisibility(bvisible);
        } catch (YuMePlayerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every tracking call from this class goes through here with the final argument fixed to true.
     */
    private static void sendTracking(TrackingEvent event, TrackerSet adTrackers, TrackerSet eventTrackers) {
        YuMeSDKInterfaceImpl.sdkManager.fireTrackingEvent(event, adTrackers, eventTrackers, true);
    }

    /**
     * Builds a new ad description for the current asset and registers it as the current AdState.
     * It returns false only when no asset URL can be found. It first selects the URL: from the
     * slate registry for slate ads, and otherwise from the request or the media selector. It then
     * adds media metadata, asset type, id and duration, percentage events, a countdown timer,
     * either the fixed control bar elements or the creative overlays, control bar settings and
     * orientation. The key selects a slate; null means the first slate on a fresh request or the
     * current slate afterwards.
     */
    private boolean prepareAssetInfo(String key) {
        AssetSource source;
        boolean ok;
        String url;
        MediaFile mediaFile;
        YuMeMetaData baseAssetMetaData;
        YuMeTimerInfo timerInfo;
        YuMeImageInfo imageInfo;
        YuMeControlBarInfo controlBarInfo;
        boolean controlBarMode;
        AdState adState;
        YuMeOrientation orientation;
        YuMeAdInfo adInfo = new YuMeAdInfo();
        if (adRequest.isSlate) {
            if (adRequest.slates == null) {
                url = null;
            } else {
                // A null currentSlate marks the first call for a request, since playAd's full
                // reset clears it. Only then is the registry rebuilt from the request.
                if (currentSlate == null) {
                    slateRegistry = new SlateRegistry();
                    slateRegistry.load(adRequest);
                    currentSlate = slateRegistry.getFirstSlate();
                } else if (key != null) {
                    currentSlate = slateRegistry.getSlate(key);
                }
                if (currentSlate != null) {
                    url = currentSlate.assetUrl;
                } else {
                    url = null;
                }
                // Only video slate URLs are resolved through the asset source. Image slate URLs
                // are used exactly as listed.
                if (currentSlate != null && currentSlate.assetType == SlateAssetType.VIDEO) {
                    url = resolveAssetUrl(url);
                }
            }
        } else {
            url = adRequest.assetUrl;
            // Without an explicit URL, the media selector chooses one. Images use image selection;
            // videos use normal selection, or fallback selection when useAlternateUrl is set.
            if (!StringUtils.isNotEmpty(url)) {
                if (!adRequest.isImage) {
                    if (!adRequest.useAlternateUrl) {
                        url = YuMeSDKInterfaceImpl.mediaSelector.selectVideoUrl(adRequest.assetSource, null);
                    } else {
                        url = YuMeSDKInterfaceImpl.mediaSelector.selectFallbackVideoUrl(adRequest.assetSource, null);
                    }
                } else {
                    url = YuMeSDKInterfaceImpl.mediaSelector.selectImageUrl(adRequest.assetSource, null);
                }
            } else {
                url = resolveAssetUrl(url);
            }
        }
        if (StringUtils.isNotEmpty(url)) {
            // The description gets the cached copy when one exists, but the media file lookup
            // below still uses the uncached URL.
            adInfo.baseAssetUrl = localFileUrl(url);
            if (adRequest.isSlate) {
                source = null;
                if (currentSlate != null) {
                    source = currentSlate.assetSource;
                }
            } else {
                source = adRequest.assetSource;
            }
            if (source != null) {
                mediaFile = source.getMediaFile(url);
                if (mediaFile != null) {
                    baseAssetMetaData = new YuMeMetaData();
                    baseAssetMetaData.mimeType = mediaFile.getMimeType();
                    baseAssetMetaData.bitrate = mediaFile.getBitrate();
                    if (StringUtils.isLocalFileUrl(adInfo.baseAssetUrl)) {
                        baseAssetMetaData.ePlayMode = YuMePlayMode.LOCAL_FILE;
                    } else if (adInfo.baseAssetUrl != null && adInfo.baseAssetUrl.contains("http://")) {
                        baseAssetMetaData.ePlayMode = YuMePlayMode.PROGRESSIVE;
                    }
                    baseAssetMetaData.width = mediaFile.getWidth();
                    baseAssetMetaData.height = mediaFile.getHeight();
                    baseAssetMetaData.bIsScalable = mediaFile.isScalable();
                    baseAssetMetaData.bMaintainAspectRatio = mediaFile.maintainsAspectRatio();
                    adInfo.baseAssetMetaData = baseAssetMetaData;
                }
            }
            if (!adRequest.isSlate) {
                TrackerSet trackingSet;
                if (!adRequest.isImage) {
                    adInfo.eBaseAssetType = YuMeAssetType.VIDEO;
                } else {
                    adInfo.eBaseAssetType = YuMeAssetType.IMAGE;
                }
                adInfo.baseAssetID = adRequest.baseAssetId;
                // currentBaseAssetId and registerAd must come before addPercentageEvents.
                // putTimelineEvent stores events in the state selected by currentBaseAssetId, and
                // with no registered state the events are silently dropped.
                currentBaseAssetId = adInfo.baseAssetID;
                registerAd(adInfo);
                // Only images take a duration from the request. A video keeps 0 here, which
                // becomes 1 below until onVideoPlaybackStatus or setBaseAssetDuration supplies the
                // real value.
                if (adInfo.eBaseAssetType == YuMeAssetType.IMAGE && adRequest.durations != null) {
                    adInfo.baseAssetDuration = adRequest.durations.getDuration();
                }
                trackingSet = adRequest.trackers;
                if (trackingSet != null) {
                    adInfo.bIsBaseAssetClickable = StringUtils.isNotEmpty(trackingSet.getClickThroughUrl());
                    addPercentageEvents(adInfo, trackingSet);
                }
            } else if (currentSlate != null) {
                if (currentSlate.assetType == SlateAssetType.IMAGE) {
                    adInfo.eBaseAssetType = YuMeAssetType.IMAGE;
                } else if (currentSlate.assetType == SlateAssetType.VIDEO) {
                    adInfo.eBaseAssetType = YuMeAssetType.VIDEO;
                }
                adInfo.baseAssetID = currentSlate.assetId;
                if (adInfo.eBaseAssetType == YuMeAssetType.IMAGE) {
                    adInfo.baseAssetDuration = currentSlate.getDuration();
                }
                // A slate is clickable when it says so itself or when the registry maps its name
                // to a click target.
                adInfo.bIsBaseAssetClickable = currentSlate.clickable
                        || slateRegistry.getClickTarget(currentSlate.getName()) != null;
                adInfo.bIsBaseAssetSwipable = currentSlate.swipable;
                currentBaseAssetId = adInfo.baseAssetID;
                registerAd(adInfo);
                TrackerSet trackers = currentSlate.trackers;
                addPercentageEvents(adInfo, trackers);
            }
            // A zero duration is raised to 1, so countdown arithmetic always starts from a
            // positive total. For example, a video still at 0 is counted as 1 second until its
            // real duration arrives.
            if (adInfo.baseAssetDuration == 0) {
                adInfo.baseAssetDuration = 1;
            }
            ok = true;
        } else {
            currentSlate = null;
            slateRegistry = null;
            ok = false;
        }
        if (!ok) {
            logger.error("Error setting Base Asset Info.");
            return false;
        } else {
            // Reads as (non-slate image) OR (clickable slate of either type). Those assets get a
            // default countdown timer that lasts the whole base duration, with its positions and
            // sizes left at -1 in the bottom-left region.
            if (!adRequest.isSlate && adRequest.isImage || currentSlate != null && currentSlate.clickable) {
                timerInfo = new YuMeTimerInfo();
                timerInfo.backgroundImgURL = null;
                timerInfo.bIsVisibleAtStart = true;
                timerInfo.duration = adInfo.baseAssetDuration;
                timerInfo.heightPercent = -1;
                timerInfo.widthPercent = -1;
                timerInfo.xPercent = -1;
                timerInfo.yPercent = -1;
                timerInfo.eRegion = YuMeImageRegion.BOTTOM_LEFT;
                timerInfo.positionInRegion = -1;
                timerInfo.zIndex = -1;
                timerInfo.eType = YuMeOverlayType.NONE;
                if (adInfo.timersList == null) {
                    adInfo.timersList = new ArrayList();
                }
                adInfo.timersList.add(timerInfo);
            }
            controlBarMode = false;
            // Control bar mode comes only from the request's durations, so it can apply to slate
            // ads too.
            if (adRequest.durations != null && adRequest.durations.controlBarMode) {
                controlBarMode = true;
            }
            if (controlBarMode) {
                // The static counter is reset to 1000 on every call, so these elements always get
                // ids 1000 (timer) and 1001 (image). Both are above overlayIdStart, so clicks on
                // them are routed to onOverlayClicked. In control bar mode that opens the
                // request's click-through page.
                linkedImageId = linkedImageIdBase;
                timerInfo = new YuMeTimerInfo();
                timerInfo.timerID = linkedImageId;
                timerInfo.backgroundImgURL = null;
                timerInfo.mimeType = "image/png";
                timerInfo.bIsVisibleAtStart = true;
                timerInfo.duration = -1;
                timerInfo.widthPercent = 0;
                timerInfo.heightPercent = 0;
                timerInfo.yPercent = 0;
                timerInfo.xPercent = 0;
                timerInfo.zIndex = 0;
                timerInfo.eRegion = YuMeImageRegion.BOTTOM_LEFT;
                timerInfo.positionInRegion = 1;
                // The timer is a square with sides equal to the bar height, for example 60 by 60
                // on a phone once configureBarDimensions has run.
                timerInfo.width = barHeight;
                timerInfo.height = barHeight;
                timerInfo.eType = YuMeOverlayType.CONTROL_BAR_OVERLAY;
                if (adInfo.timersList == null) {
                    adInfo.timersList = new ArrayList();
                }
                adInfo.timersList.add(timerInfo);
                imageInfo = new YuMeImageInfo();
                linkedImageId = linkedImageId + 1;
                imageInfo.imageID = linkedImageId;
                imageInfo.imageURL = null;
                imageInfo.mimeType = "image/png";
                imageInfo.bIsVisibleAtStart = true;
                imageInfo.widthPercent = 0;
                imageInfo.heightPercent = 0;
                imageInfo.yPercent = 0;
                imageInfo.xPercent = 0;
                imageInfo.zIndex = 0;
                imageInfo.bIsClickable = true;
                imageInfo.eRegion = YuMeImageRegion.TOP_RIGHT;
                imageInfo.positionInRegion = 3;
                imageInfo.bDisplayAlsoAsZoneOverlay = false;
                // The image has a fixed width of 152 and matches the bar's height.
                imageInfo.width = 152;
                imageInfo.height = barHeight;
                imageInfo.eType = YuMeOverlayType.CONTROL_BAR_OVERLAY;
                if (adInfo.imagesList == null) {
                    adInfo.imagesList = new ArrayList();
                }
                adInfo.imagesList.add(imageInfo);
            } else {
                // Creative overlays are added only outside control bar mode; in that mode the two
                // fixed elements above take their place.
                addOverlays(adInfo);
            }
            if (adInfo.timersList != null) {
                // A one-second interval is set whenever any timer exists. The NONE tick in
                // onTimelineEvent requires both a non-(-1) interval and a timer list before it
                // shows countdowns.
                adInfo.timelineEventInterval = 1;
            }
            // Reads as (current slate has a control bar) OR controlBarMode.
            if (currentSlate != null && currentSlate.hasControlBar || controlBarMode) {
                controlBarInfo = new YuMeControlBarInfo();
                controlBarInfo.bIsVisibleAtStart = true;
                controlBarInfo.height = barHeight;
                controlBarInfo.elementSpacing = elementSpacing;
                adInfo.controlBarInfo = controlBarInfo;
                if (YuMeSDKInterfaceImpl.adParams.bEnableCBToggle) {
                    // The event at second 1 lets onTimelineEvent either start the poll timer or
                    // hide the bar. The base asset is made clickable so that a tap can bring the
                    // bar back through onAssetClicked.
                    addAbsoluteTimeEvent(adInfo, 1);
                }
                if (YuMeSDKInterfaceImpl.adParams.bEnableCBToggle) {
                    adInfo.bIsBaseAssetClickable = true;
                }
            }
            // This state is the one registered above, because both branches set currentBaseAssetId
            // just before registerAd. It copies the final click and swipe flags that
            // onAssetClicked and onBaseAssetSwiped check.
            adState = getAdState(currentBaseAssetId);
            adState.clickable = adInfo.bIsBaseAssetClickable;
            adState.swipable = adInfo.bIsBaseAssetSwipable;
            orientation = YuMeOrientation.NONE;
            // Orientation is forwarded only when the SDK parameters ask to override it; otherwise
            // it stays NONE.
            if (YuMeSDKInterfaceImpl.adParams.bOverrideOrientation) {
                if (!adRequest.isSlate) {
                    orientation = adRequest.durations.orientation;
                } else if (currentSlate != null) {
                    orientation = currentSlate.orientation;
                }
            }
            adInfo.eBaseAssetOrientation = orientation;
            return true;
        }
    }

    /**
     * Turns the current slate's creatives, or the request's overlay set, into timers and images on
     * the description, plus absolute-time events at their start and end seconds. Each slate or set
     * is sorted only once, and a flag records that. Later passes use the unsorted map but still
     * see the z-indexes written onto the creatives.
     */
    private void addOverlays(YuMeAdInfo adInfo) {
        boolean slate = adRequest.isSlate;
        Map overlays = null;
        if (slate) {
            if (this.currentSlate != null && this.currentSlate.hasOverlays) {
                overlays = this.currentSlate.getOverlays();
            }
            if (overlays != null) {
                if (!this.currentSlate.overlaysSorted) {
                    logOverlayZIndex(overlays, false);
                    overlays = sortAndIndexOverlays(overlays, true);
                    logOverlayZIndex(overlays, true);
                    this.currentSlate.overlaysSorted = true;
                }

                // This holds the end time of the last overlay seen with a valid start and
                // duration, not the largest one. Every later non-timer overlay adds an
                // event at that second, and duplicates are absorbed by addAbsoluteTimeEvent.
                int lastEnd = -1;
                java.util.Map.Entry entry;
                for (Iterator iterator = overlays.entrySet().iterator(); iterator.hasNext();) {
                    entry = (java.util.Map.Entry) iterator.next();
                    Creative overlay = (Creative) entry.getValue();
                    if (overlay != null) {
                        String url = resolveOverlayUrl(overlay);
                        if (url != null) {
                            int start = overlay.getStartTime();
                            int duration = overlay.getDuration();
                            // The end time is set only for a valid start and positive duration.
                            // For example, start 3 and duration 5 give end 8, which
                            // updateImageVisibility later uses as the hide second.
                            if (start >= 0 && duration > 0) {
                                int end = duration + start;
                                overlay.setEndTime(end);
                                lastEnd = end;
                            }
                            OverlayCategory category = overlay.getCategory();
                            String name = overlay.getName();
                            // An overlay becomes a timer when its category is TIMER, or when its
                            // category is DISPLAY and its name equals "timer", ignoring case.
                            boolean timer = category != OverlayCategory.TIMER
                                    && (name == null || !name.equalsIgnoreCase("timer") || category != OverlayCategory.DISPLAY) ? false
                                    : true;
                            if (timer) {
                                // Timers drop the end time computed above and run for the whole
                                // base duration.
                                overlay.setEndTime(-1);
                                YuMeTimerInfo timerInfo = new YuMeTimerInfo();
                                timerInfo.timerID = overlay.overlayId;
                                timerInfo.backgroundImgURL = localFileUrl(url);
                                timerInfo.mimeType = overlay.getMimeType();
                                // A timer that starts after second 0 stays hidden until
                                // showTimedImages reveals it at its start event.
                                timerInfo.bIsVisibleAtStart = overlay.getStartTime() == 0;
                                timerInfo.duration = adInfo.baseAssetDuration;
                                timerInfo.widthPercent = overlay.getWidthPercent();
                                timerInfo.heightPercent = overlay.getHeightPercent();
                                timerInfo.yPercent = overlay.getYPercent();
                                timerInfo.xPercent = overlay.getXPercent();
                                timerInfo.zIndex = overlay.getZIndex();
                                // Position and bar-sized dimensions are set only for a corner
                                // region; percentage placement is used otherwise.
                                timerInfo.eRegion = toImageRegion(overlay.region);
                                if (timerInfo.eRegion != YuMeImageRegion.NONE) {
                                    timerInfo.positionInRegion = overlay.getPositionInRegion();
                                    timerInfo.width = barHeight;
                                    timerInfo.height = barHeight;
                                }
                                timerInfo.eType = toOverlayType(overlay.getCategory());
                                if (adInfo.timersList == null) {
                                    adInfo.timersList = new ArrayList();
                                }
                                adInfo.timersList.add(timerInfo);
                                if (timerInfo.bIsVisibleAtStart) {
                                    // Marking overlays visible from the start as shown keeps the
                                    // timed paths from showing them a second time.
                                    overlay.shown = true;
                                }
                            } else {
                                boolean supported = true;
                                // Calendar and call overlays are dropped when the player or
                                // bspInterface reports no support, or when the query throws. The
                                // continue also skips their timeline events.
                                if (overlay.action == ElementAction.CALENDAR) {
                                    try {
                                        supported = player.YuMePlayer_IsCalendarOperationsSupported();
                                    } catch (YuMePlayerException e) {
                                        e.printStackTrace();
                                        continue;
                                    }
                                    if (!supported) {
                                        logger.info("Calendar Overlay present but not displayed.");
                                        continue;
                                    }
                                } else if (overlay.action == ElementAction.CALL) {
                                    try {
                                        supported = YuMeSDKInterfaceImpl.bspInterface.YuMeBSP_IsCallOperationSupported();
                                    } catch (YuMeBSPException ebspe) {
                                        ebspe.printStackTrace();
                                        continue;
                                    }
                                    if (!supported) {
                                        logger.info("Call Overlay present but not displayed, Device Type: "
                                                + YuMeSDKInterfaceImpl.sdkManager.getDeviceInfo().eType);
                                        continue;
                                    }
                                }
                                YuMeImageInfo imageInfo = new YuMeImageInfo();
                                imageInfo.imageID = overlay.overlayId;
                                imageInfo.imageURL = localFileUrl(url);
                                imageInfo.mimeType = overlay.getMimeType();
                                imageInfo.bIsVisibleAtStart = overlay.getStartTime() == 0;
                                // PLAY overlays always start hidden; applyPlayerAction shows them
                                // when playback pauses.
                                if (overlay.action == ElementAction.PLAY) {
                                    imageInfo.bIsVisibleAtStart = false;
                                }
                                imageInfo.widthPercent = overlay.getWidthPercent();
                                imageInfo.heightPercent = overlay.getHeightPercent();
                                imageInfo.yPercent = overlay.getYPercent();
                                imageInfo.xPercent = overlay.getXPercent();
                                imageInfo.zIndex = overlay.getZIndex();
                                // An overlay is clickable with a non-empty click URL or with any
                                // action other than NONE.
                                imageInfo.bIsClickable = StringUtils.isNotEmpty(overlay.getClickUrl())
                                        || overlay.action != ElementAction.NONE;
                                imageInfo.eRegion = toImageRegion(overlay.region);
                                if (imageInfo.eRegion != YuMeImageRegion.NONE) {
                                    imageInfo.positionInRegion = overlay.getPositionInRegion();
                                    // Only FLIP overlays are also shown as zone overlays, and only
                                    // when control bar toggling is enabled.
                                    imageInfo.bDisplayAlsoAsZoneOverlay = overlay.action == ElementAction.FLIP
                                            && YuMeSDKInterfaceImpl.adParams.bEnableCBToggle;
                                    YuMeImageRegion region = imageInfo.eRegion;
                                    // Width defaults to barHeight. Top-left images use 184 on TVs
                                    // and tablets and 92 on phones. CLOSEAD images in other
                                    // corners use 108 and 54. Other device types keep barHeight.
                                    // Example: a phone top-left image after configureBarDimensions
                                    // is 92 wide and 60 high.
                                    int imageWidth = barHeight;
                                    YuMeDeviceType deviceType = YuMeSDKInterfaceImpl.sdkManager.getDeviceInfo().eType;
                                    if (region == YuMeImageRegion.TOP_LEFT) {
                                        if (deviceType == YuMeDeviceType.TELEVISION
                                                || deviceType == YuMeDeviceType.TABLET) {
                                            imageWidth = 184;
                                        } else if (deviceType == YuMeDeviceType.PHONE) {
                                            imageWidth = 92;
                                        }
                                    } else if (overlay.action == ElementAction.CLOSEAD) {
                                        if (deviceType == YuMeDeviceType.TELEVISION
                                                || deviceType == YuMeDeviceType.TABLET) {
                                            imageWidth = 108;
                                        } else if (deviceType == YuMeDeviceType.PHONE) {
                                            imageWidth = 54;
                                        }
                                    }
                                    imageInfo.width = imageWidth;
                                    imageInfo.height = barHeight;
                                }
                                imageInfo.eType = toOverlayType(overlay.getCategory());
                                if (adInfo.imagesList == null) {
                                    adInfo.imagesList = new ArrayList();
                                }
                                adInfo.imagesList.add(imageInfo);
                                if (imageInfo.bIsVisibleAtStart) {
                                    overlay.shown = true;
                                }
                            }
                            // Second 0 needs no event, since the element is already visible at
                            // start.
                            if (start > 0) {
                                addAbsoluteTimeEvent(adInfo, start);
                            }
                            if (!timer && lastEnd > 0) {
                                addAbsoluteTimeEvent(adInfo, lastEnd);
                            }
                        }
                    }
                }
            }
        } else {
            // Image ads place every overlay as a zone overlay, clickable only when it has a click
            // URL.
            OverlaySet overlaySet = adRequest.overlaySet;
            if (overlaySet != null) {
                overlays = overlaySet.getOverlays();
            }
            if (overlays != null) {
                if (!overlaySet.sorted) {
                    logOverlayZIndex(overlays, false);
                    overlays = sortAndIndexOverlays(overlays, false);
                    logOverlayZIndex(overlays, true);
                    overlaySet.sorted = true;
                }

                // end lives outside the loop, so an overlay without a valid duration reuses the
                // previous overlay's end. Example: A at start 2 with duration 3 sets end 5; a
                // following B at start 7 with no duration also adds the event at 5, which
                // addAbsoluteTimeEvent ignores as a duplicate.
                int end = -1;
                java.util.Map.Entry entry;
                for (Iterator iterator1 = overlays.entrySet().iterator(); iterator1.hasNext();) {
                    entry = (java.util.Map.Entry) iterator1.next();
                    ImageCreative overlayImage = (ImageCreative) entry.getValue();
                    if (overlayImage != null) {
                        String url = resolveOverlayUrl(overlayImage);
                        if (url != null) {
                            int start = overlayImage.getStartTime();
                            int duration = overlayImage.getDuration();
                            if (start >= 0 && duration > 0) {
                                end = duration + start;
                                overlayImage.setEndTime(end);
                            }
                            YuMeImageInfo imageInfo = new YuMeImageInfo();
                            imageInfo.imageID = overlayImage.getOverlayId();
                            imageInfo.imageURL = localFileUrl(url);
                            imageInfo.mimeType = overlayImage.getMimeType();
                            imageInfo.bIsVisibleAtStart = overlayImage.getStartTime() == 0;
                            imageInfo.widthPercent = overlayImage.getWidthPercent();
                            imageInfo.heightPercent = overlayImage.getHeightPercent();
                            imageInfo.yPercent = overlayImage.getYPercent();
                            imageInfo.xPercent = overlayImage.getXPercent();
                            imageInfo.zIndex = overlayImage.getZIndex();
                            imageInfo.eType = YuMeOverlayType.ZONE_OVERLAY;
                            imageInfo.bIsClickable = StringUtils.isNotEmpty(overlayImage.getClickUrl());
                            if (adInfo.imagesList == null) {
                                adInfo.imagesList = new ArrayList();
                            }
                            adInfo.imagesList.add(imageInfo);
                            if (start > 0) {
                                addAbsoluteTimeEvent(adInfo, start);
                            }
                            if (end > 0) {
                                addAbsoluteTimeEvent(adInfo, end);
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Adds an absolute-time event at the given second unless the current asset already has one
     * with that value. If the value is new, it creates the event with the next id, appends it to
     * the description, and stores an unfired entry under that id. Example: with an event at 3
     * already present, a second call with 3 does nothing. Duplicates are checked against the
     * AdState map rather than the description's list; this method fills both together.
     */
    private void addAbsoluteTimeEvent(YuMeAdInfo adInfo, int time) {
        YuMeTimelineEventType type = YuMeTimelineEventType.ABSOLUTE_TIME_IN_SECONDS;
        java.util.Map timelineEvents = currentTimelineEvents();
        boolean found = false;
        if (timelineEvents != null) {
            java.util.Map.Entry entry;
            for (Iterator iterator = timelineEvents.entrySet().iterator(); iterator.hasNext(); ) {
                entry = (java.util.Map.Entry) iterator.next();
                TimelineEntry timelineEntry = (TimelineEntry) entry.getValue();
                if (timelineEntry != null) {
                    YuMeTimelineEvent timelineEvent = timelineEntry.event;
                    if (timelineEvent != null && timelineEvent.eEventType == type && timelineEvent.value == time) {
                        found = true;
                        break;
                    }
                }
            }

        }
        if (found) {
            return;
        }
        logger.info("Adding Absolute Timeline Event: " + time);
        YuMeTimelineEvent timelineEvent = new YuMeTimelineEvent();
        timelineEvent.eEventType = YuMeTimelineEventType.ABSOLUTE_TIME_IN_SECONDS;
        timelineEvent.eventId = ++eventCounter;
        timelineEvent.value = time;
        if (adInfo.timelineEventsList == null) {
            adInfo.timelineEventsList = new ArrayList();
        }
        adInfo.timelineEventsList.add(timelineEvent);
        TimelineEntry e = new TimelineEntry();
        e.event = timelineEvent;
        e.fired = false;
        // The entry is stored under its event id. onTimelineEvent looks up entries by the
        // callback's value, so the player reports absolute and percentage events by id, and the
        // second or percentage is read back from the stored event.
        putTimelineEvent(e, eventCounter);
    }

    /**
     * Checks eight tracking events in a fixed order. For each one that has at least one URL in the
     * tracker set, it adds a playback-percentage event. IMPRESSION, SURVEY, CREATIVEVIEW and ZERO
     * all map to 0%, so up to four 0% events can exist, each with its own id and each going
     * through the 0% branch of onTimelineEvent when fired. Example: a set with IMPRESSION and
     * FIFTY URLs yields events at 0% and 50%.
     */
    private void addPercentageEvents(YuMeAdInfo adInfo, TrackerSet trackerset) {
        if (trackerset != null) {
            List orderedEvents = new ArrayList();
            Collections.addAll(orderedEvents, new TrackingEvent[]{TrackingEvent.IMPRESSION, TrackingEvent.SURVEY, TrackingEvent.CREATIVEVIEW, TrackingEvent.ZERO, TrackingEvent.TWENTYFIVE, TrackingEvent.FIFTY, TrackingEvent.SEVENTYFIVE, TrackingEvent.HUNDRED});
            int i = 0;
            for (int len = orderedEvents.size(); i < len; i++) {
                TrackingEvent tracking = (TrackingEvent) orderedEvents.get(i);
                TrackingItem trackingItem = trackerset.getTrackingItem(tracking);
                List urls = null;
                if (trackingItem != null) {
                    urls = trackingItem.getUrls();
                }
                if (urls != null && urls.size() > 0) {
                    int percentage = -1;
                    if (tracking == TrackingEvent.IMPRESSION || tracking == TrackingEvent.SURVEY
                            || tracking == TrackingEvent.CREATIVEVIEW || tracking == TrackingEvent.ZERO) {
                        percentage = 0;
                    } else if (tracking == TrackingEvent.TWENTYFIVE) {
                        percentage = 25;
                    } else if (tracking == TrackingEvent.FIFTY) {
                        percentage = 50;
                    } else if (tracking == TrackingEvent.SEVENTYFIVE) {
                        percentage = 75;
                    } else if (tracking == TrackingEvent.HUNDRED) {
                        percentage = 100;
                    }
                    if (percentage == -1) {
                        continue;
                    }
                    YuMeTimelineEvent timelineEvent = new YuMeTimelineEvent();
                    timelineEvent.eEventType = YuMeTimelineEventType.PLAYBACK_PERCENTAGE;
                    timelineEvent.eventId = ++eventCounter;
                    timelineEvent.value = percentage;
                    if (adInfo.timelineEventsList == null) {
                        adInfo.timelineEventsList = new ArrayList();
                    }
                    adInfo.timelineEventsList.add(timelineEvent);
                    TimelineEntry entry = new TimelineEntry();
                    entry.event = timelineEvent;
                    entry.fired = false;
                    putTimelineEvent(entry, eventCounter);
                }
            }

        }
    }

    /**
     * Stores the entry in the state selected by currentBaseAssetId. If no state is registered for
     * that id, ensureAdStateMap only creates the map and the entry is dropped.
     */
    private void putTimelineEvent(TimelineEntry timelineEntry, int eventId) {
        ensureAdStateMap();
        AdState adState = getAdState(currentBaseAssetId);

        if (adState != null) {
            if (adState.timelineEvents == null) {
                adState.timelineEvents = new HashMap();
            }
            adState.timelineEvents.put(Integer.valueOf(eventId), timelineEntry);
        }
    }

    /**
     * clickOpened is set even if opening the page throws. The second-1 event then hides the
     * control bar instead of polling, and onWebPageClosed clears the flag.
     */
    private void openWebPage(String url, String type, YuMeClickType clickType) {
        logger.info("Opening Web Page: " + url);
        try {
            player.YuMePlayer_OpenClickURL(url, type, clickType, null);
        } catch (YuMePlayerException exp) {
            exp.printStackTrace();
        }
        clickOpened = true;
    }

    /**
     * A partial reset drops every AdState, and with them all timeline entries, timers and
     * per-click flags, but keeps the slate registry, current slate and videoPlaying so a slate
     * sequence can continue. A full reset also drops those three and is used for new requests and
     * final outcomes. eventCounter and surveyHandler are left alone.
     */
    private void resetState(boolean fully) {
        adStates = null;
        currentBaseAssetId = 0;
        clickOpened = false;
        replayed = false;
        videoView = null;
        overlayPlayCount = 0;
        stopAllTimers();

        if (fully) {
            videoPlaying = false;
            currentSlate = null;
            slateRegistry = null;
        }
    }

    /**
     * Shows the survey stored under the key ("pre_ad" or "post_ad") when a survey interface and
     * surveys exist. It returns true when a survey was handed to the handler, and the caller then
     * waits for onSurveyCompleted. Any false return means the caller carries on at once.
     */
    private boolean loadSurvey(Ad request, String key) {
        if (YuMeSDKInterfaceImpl.surveyInterface != null && request.surveys != null) {
            YuMeVastSurveyInfo surveyInfo = request.surveys.get(key);
            if (surveyInfo == null) {
                logger.info("No Survey Received in the Playlist: " + key);
                return false;
            } else {
                if (surveyHandler == null) {
                    surveyHandler = new SurveyHandler();
                }
                surveyHandler.setAd(request);
                return surveyHandler.showSurvey(key);
            }
        } else {
            return false;
        }
    }

    /**
     * With an overlay, its own click tracking is fired. Without one, a slate-level click is
     * reported: the slate's click-through URL fired as CLICK tracking when set, or otherwise the
     * CLICK event of the slate's tracker set.
     */
    private void handleOverlayClick(Creative overlay) {
        if (overlay != null) {
            sendOverlayClick(overlay);
        } else if (currentSlate != null) {
            TrackerSet trackerSet = currentSlate.trackers;
            if (trackerSet != null) {
                String externalClickUrl = trackerSet.getClickThroughUrl();
                if (StringUtils.isNotEmpty(externalClickUrl)) {
                    YuMeSDKInterfaceImpl.sdkManager.fireTrackingUrl(externalClickUrl, TrackingEvent.CLICK);
                } else {
                    sendTracking(TrackingEvent.CLICK, null, trackerSet);
                }
            }
        }
    }

    /**
     * At each absolute-time event, reveals the slate timers that were hidden at start and whose
     * start second equals the event's time. Each timer is shown once, through the overlay's shown
     * flag. Timer ids are the overlay ids, so the slate overlay can be looked up directly.
     */
    private void showTimedImages(int time) {
        if (currentSlate == null) {
            return;
        }
        YuMeAdInfo adInfo = currentAdInfo();
        if (adInfo == null) {
            return;
        }
        if (adInfo.timersList == null) {
            return;
        }
        // replayed is set by the REPLAY click and cleared only by resetState, so these timed
        // reveals are skipped after a replay for the rest of the slate.
        if (replayed) {
            return;
        }
        int i = 0;
        for (int timersCount = adInfo.timersList.size(); i < timersCount; i++) {
            YuMeTimerInfo timer = adInfo.timersList.get(i);
            if (timer != null && !timer.bIsVisibleAtStart) {
                Creative overlay = SlateRegistry.findOverlay(currentSlate, timer.timerID);
                if (overlay != null && time == overlay.getStartTime()
                        && !overlay.shown) {
                    overlay.shown = true;
                    try {
                        player.YuMePlayer_ShowImage(timer.timerID);
                    } catch (YuMePlayerException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * At each absolute-time event, shows images whose start second has arrived and hides images
     * whose end second has arrived, each at most once per flag. When both fall on the same second,
     * hiding wins. Example: start 2 and end 6 show the image at 2 and hide it at 6. Image ads
     * never create a registry, so this acts only on slates.
     */
    private void updateImageVisibility(int time) {
        YuMeAdInfo currentAdInfo = currentAdInfo();
        if (currentAdInfo == null) {
            return;
        }
        if (currentAdInfo.imagesList == null) {
            return;
        }
        if (slateRegistry == null) {
            return;
        }
        if (replayed) {
            return;
        }
        int i = 0;
        for (int imagesCount = currentAdInfo.imagesList.size(); i < imagesCount; i++) {
            YuMeImageInfo imageInfo = currentAdInfo.imagesList.get(i);
            if (imageInfo == null) {
                continue;
            }
            Creative overlay = SlateRegistry.findOverlay(currentSlate, imageInfo.imageID);
            if (overlay != null) {
                boolean show = false;
                boolean hide = false;
                if (!imageInfo.bIsVisibleAtStart && time == overlay.getStartTime()
                        && !overlay.shown) {
                    show = true;
                    overlay.shown = true;
                }
                if (time == overlay.getEndTime()
                        && !overlay.hidden) {
                    hide = true;
                    overlay.hidden = true;
                }
                if (hide) {
                    show = false;
                }
                // A PLAY overlay that comes due is shown and then hidden at once, so it stays
                // hidden until a pause reveals it.
                if (show && overlay.action == ElementAction.PLAY) {
                    hide = true;
                }
                try {
                    if (show) {
                        player.YuMePlayer_ShowImage(imageInfo.imageID);
                    }
                    if (hide) {
                        player.YuMePlayer_HideImage(imageInfo.imageID);
                    }
                } catch (YuMePlayerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles clicks on ids at or above overlayIdStart. It finds the image by id and ignores
     * non-clickable ones; ids with no image, such as timers, go on through the rest of the method.
     * Image ads either open the request's click-through (control bar mode) or open the click URL
     * of each overlay with that id. Slate ads act on the clicked overlay's action.
     */
    private void onOverlayClicked(int assetId) {
        String externalClickUrl = null;
        if (adRequest == null) {
            return;
        }

        YuMeImageInfo clickedOverlay = null;
        YuMeAdInfo currentAdInfo = currentAdInfo();
        if (currentAdInfo != null && currentAdInfo.imagesList != null) {
            int i = 0;
            for (int numImages = currentAdInfo.imagesList.size(); i < numImages; i++) {
                YuMeImageInfo imageInfo = currentAdInfo.imagesList.get(i);
                if (imageInfo != null && imageInfo.imageID == assetId) {
                    clickedOverlay = imageInfo;
                    break;
                }
            }

        }
        if (clickedOverlay != null && !clickedOverlay.bIsClickable) {
            logger.debug("Ignoring Overlay Click Event as it is not Clickable, Asset Id: "
                            + assetId);
            return;
        }

        if (!adRequest.isSlate) {
            Durations durations = adRequest.durations;
            if (durations != null && durations.controlBarMode) {
                if (adRequest.trackers != null) {
                    externalClickUrl = adRequest.trackers.getClickThroughUrl();
                    if (StringUtils.isNotEmpty(externalClickUrl)) {
                        // The bar is hidden before the page opens; onWebPageClosed brings it back.
                        setControlBarVisible(false, false, false);
                        openWebPage(externalClickUrl, null, YuMeClickType.NONE);
                    }
                }
            } else {
                Map adBreakOverlays = null;
                OverlaySet overlaySet = adRequest.overlaySet;
                if (overlaySet != null) {
                    adBreakOverlays = overlaySet.getOverlays();
                }

                if (adBreakOverlays != null) {
                    java.util.Map.Entry e;
                    for (Iterator iterator = adBreakOverlays
                            .entrySet().iterator(); iterator.hasNext();) {
                        e = (java.util.Map.Entry) iterator
                                .next();
                        ImageCreative adOverlay = (ImageCreative) e.getValue();
                        if (adOverlay != null && adOverlay.getOverlayId() == assetId) {
                            externalClickUrl = adOverlay.getClickUrl();
                            if (StringUtils.isNotEmpty(externalClickUrl)) {
                                openWebPage(externalClickUrl, null,
                                        YuMeClickType.NONE);
                            }
                        }
                    }
                }
            }
            return;
        } else if (currentSlate != null) {
            Creative overlay = SlateRegistry.findOverlay(currentSlate, assetId);
            if (overlay == null) {
                return;
            }
            if (overlay.action == ElementAction.GOTOURL) {
                externalClickUrl = overlay.getClickUrl();
                if (StringUtils.isNotEmpty(externalClickUrl)) {
                    if (currentSlate.hasControlBar) {
                        setControlBarVisible(false, false, false);
                    }
                    openWebPage(externalClickUrl, null, YuMeClickType.NONE);
                }
            } else if (overlay.action == ElementAction.LINKTOSLATE) {
                // Playback is torn down in order: all timers, the video if the slate is a video,
                // then the image player. The target slate is then started from scratch after the
                // 100 ms link delay.
                sendOverlayClick(overlay);
                String slateName = overlay.getTargetSlate();
                if (StringUtils.isNotEmpty(slateName)) {
                    stopAllTimers();
                    if (currentSlate != null
                            && currentSlate.assetType == SlateAssetType.VIDEO) {
                        stopVideoPlayer();
                    }
                    stopImagePlayer();
                    scheduleSlate(slateName);
                }

            } else if (overlay.action == ElementAction.FLIP) {
                flipTo(overlay, false);
            } else if (overlay.action == ElementAction.CALL) {
                sendOverlayClick(overlay);
                String phoneNumber = overlay.getPhoneNumber();
                if (!StringUtils.isNotEmpty(phoneNumber)) {
                    logger.error("Invalid Phone Number.");
                } else {
                    logger.info("Calling " + phoneNumber + "...");
                    // stopAd fully resets before dialing. INTERRUPTED is reported whether or not
                    // the dial call throws.
                    stopAd();
                    try {
                        YuMeSDKInterfaceImpl.bspInterface
                                .YuMeBSP_MakeCall("tel:"
                                        + phoneNumber.trim());
                    } catch (YuMeBSPException bspe) {
                        bspe.printStackTrace();
                    }
                    PlaybackNotifier.notifyStatus(YuMePlaybackStatus.INTERRUPTED);
                }
            } else if (overlay.action == ElementAction.CLOSEAD) {
                logger.info("Skipping Ad...");
                sendOverlayClick(overlay);
                stopAd();
                PlaybackNotifier.notifyStatus(YuMePlaybackStatus.INTERRUPTED);
            } else if (overlay.action == ElementAction.CALENDAR) {
                logger.info("Performing Calendar Operation...");
                String icsUrl = overlay.getClickUrl();
                if (StringUtils.isNotEmpty(icsUrl)) {
                    try {
                        // The calendar call does not stop or pause playback.
                        player.YuMePlayer_AddEventToCalendar(icsUrl);
                    } catch (YuMePlayerException e) {
                        e.printStackTrace();
                    }
                } else {
                    logger.error("Invalid ICS Url received in Playlist.");
                }
            } else if (overlay.action == ElementAction.REPLAY) {
                sendOverlayClick(overlay);
                stopCbActiveTimer();
                // replayed is set before applyPlayerAction re-arms events, so the timed show and
                // hide paths stay off from now on.
                replayed = true;
                applyPlayerAction(overlay.action);
            } else if (overlay.action == ElementAction.PLAY) {
                sendOverlayClick(overlay);
                applyPlayerAction(overlay.action);
            } else if (overlay.action == ElementAction.PAUSE) {
                sendOverlayClick(overlay);
                applyPlayerAction(overlay.action);
            } else {
                logger.info("Unknown Overlay Type.");
            }
        }
    }

    /**
     * Returns null when no map exists or when the id has not been registered since the last reset.
     */
    private AdState getAdState(int baseAssetId) {
        AdState adState = null;
        if (adStates != null) {
            adState = adStates.get(Integer.valueOf(baseAssetId));
        }
        return adState;
    }

    private YuMeAdInfo currentAdInfo() {
        YuMeAdInfo adInfo = null;
        AdState adState = getAdState(currentBaseAssetId);
        if (adState != null) {
            adInfo = adState.adInfo;
        }
        return adInfo;
    }

    /**
     * Null whenever the current asset has no state or no events yet.
     */
    private java.util.HashMap<Integer, TimelineEntry > currentTimelineEvents() {
        java.util.HashMap<Integer, TimelineEntry > events = null;
        AdState adState = getAdState(currentBaseAssetId);
        if (adState != null) {
            events = adState.timelineEvents;
        }
        return events;
    }

    private void ensureAdStateMap() {
        if (adStates == null) {
            adStates = new java.util.HashMap<Integer, AdState> ();
        }
    }

    /**
     * Joins the list with ", ". For example, two types give "Mime Types supported by Player: a,
     * b".
     */
    private void logSupportedMimeTypes() {
        List<String> mimeTypes = supportedMimeTypes;
        if (mimeTypes == null) {
            logger.error("Mime Types supported by Player: NONE.");
            return;
        }
        int size = mimeTypes.size();
        String message = "Mime Types supported by Player: ";
        for (int i = 0; i < size; i++) {
            message = message + supportedMimeTypes.get(i);
            if (i < size - 1) {
                message = message + ", ";
            }
        }
        logger.info(message);
    }

    /**
     * Slate ads track against the current slate's trackers, and other ads against the request's.
     */
    private TrackerSet currentTrackerSet() {
        if (!adRequest.isSlate) {
            return adRequest.trackers;
        }
        return currentSlate.trackers;
    }

    /**
     * One-shot timer that runs a CbActiveTimerTask after the slate's interval, or after 5 seconds
     * when that interval is 0 or less. For example, an interval of 0 becomes 5 seconds, or 5000
     * ms. It does nothing while a timer is pending, so repeated taps do not postpone it.
     * onWebPageClosed uses whether it is still pending to decide bar visibility.
     */
    private synchronized void startCbActiveTimer() {
        if (!YuMeSDKInterfaceImpl.adParams.bEnableCBToggle) {
            return;
        }
        if (cbActiveTimer == null) {
            int interval = 0;
            if (currentSlate != null) {
                interval = currentSlate.getCbActiveInterval();
            }
            if (interval <= 0) {
                interval = defaultCbInterval;
            }
            String assetType = currentSlate != null ? currentSlate.assetType.toString() : "VIDEO";
            logger.info("Starting CB Active Timer: Interval (secs): " + interval + ", Asset Type: " + assetType);
            cbActiveTimer = new Timer();
            cbActiveTimer.schedule(new CbActiveTimerTask(this), interval * 1000);
        }
    }

    /**
     * Asks the current asset source to rewrite the URL and keeps the original when there is no
     * source or the answer is empty.
     */
    private String resolveAssetUrl(String originalUrl) {
        AssetSource source = null;
        if (!adRequest.isSlate) {
            source = adRequest.assetSource;
        } else if (currentSlate != null) {
            source = currentSlate.assetSource;
        }
        if (source != null) {
            String assetUrl = source.resolveUrl(originalUrl);
            if (StringUtils.isNotEmpty(assetUrl)) {
                return assetUrl;
            }
        }
        return originalUrl;
    }

    /**
     * Only one slate switch can be pending at a time. A request made while a link timer exists is
     * ignored, and its key is lost. cancelLinkTimer, which switchToSlate and stopAllTimers call,
     * clears the way for the next one.
     */
    private void scheduleSlate(String key) {
        synchronized (this) {
            if (linkTimer == null) {
                linkTimer = new Timer();
                linkTimer.schedule(new DelayedLinkTask(key), 100L);
            }
        }
    }

    private void cancelLinkTimer() {
        if (linkTimer != null) {
            linkTimer.cancel();
            linkTimer = null;
        }
    }

    /**
     * Hands the prepared description to the player, then starts the video player first for video
     * assets, then starts the player. Either failure goes through onPlaybackStatus(FAILED). It
     * reads currentAdInfo, so prepareAssetInfo must have succeeded for the current asset first.
     */
    final void startAdPlayback() {
        if (adRequest.isSlate && currentSlate != null) {
            logger.info("Serving Slate: " + currentSlate.getName());
        }
        YuMeAdInfo adInfo = currentAdInfo();
        logger.info("Setting Ad Info...");
        YuMeCallbackStatus cbStatus = YuMeCallbackStatus.OK;
        boolean videoAsset = isVideoAsset();

        try {
            YuMeSDKInterfaceImpl.playerInterface.YuMePlayer_SetAdInfo(adInfo, false, !videoAsset);
        } catch (YuMePlayerException exp) {
            cbStatus = YuMeCallbackStatus.ERROR;
            exp.printStackTrace();
        }
        if (cbStatus == YuMeCallbackStatus.OK) {
            logger.info("Starting Ad Play...");
            try {
                if (videoAsset) {
                    String overlayVideoUrl = adInfo.baseAssetUrl;
                    boolean local = StringUtils.isLocalFileUrl(adInfo.baseAssetUrl);
                    if (local) {
                        overlayVideoUrl = StringUtils.toLocalPath(adInfo.baseAssetUrl);
                    }
                    videoView = YuMeSDKInterfaceImpl.videoPlayerInterface.YuMeVideoPlayer_Start(overlayVideoUrl, local, sdk);
                    videoPlaying = true;
                    startVideoStartTimer();
                }
                YuMeSDKInterfaceImpl.playerInterface.YuMePlayer_StartPlay(!videoAsset);
                cbStatus = YuMeCallbackStatus.OK;
            } catch (YuMePlayerException exp) {
                cbStatus = YuMeCallbackStatus.ERROR;
                exp.printStackTrace();
            }
            if (cbStatus != YuMeCallbackStatus.OK) {
                logger.error("Starting Ad Play failed.");
                onPlaybackStatus(YuMePlaybackStatus.FAILED);
            }
        } else {
            logger.error("Setting Ad Info failed.");
            onPlaybackStatus(YuMePlaybackStatus.FAILED);
        }
    }

    private boolean isVideoAsset() {
        YuMeAdInfo adInfo = currentAdInfo();
        boolean videoAsset = adInfo != null
                && adInfo.eBaseAssetType == YuMeAssetType.VIDEO;
        return videoAsset;
    }

    private void startSlateTimer() {
        synchronized (this) {
            if (slateTimer == null) {
                slateTimer = new Timer();
                slateTimer.schedule(new SlateTask(this), 100L);
            }
        }
    }

    private synchronized void startVideoStartTimer() {
        if (videoStartTimer == null) {
            logger.info("Starting Video Play Start Timer...");
            videoStartTimer = new Timer();
            videoStartTimer.schedule(new VideoStartTask(this), 0L, 1000L);
        }
    }

    private void stopVideoPlayer() {
        if (videoPlaying) {
            logger.info("Stopping Video Player.");
            try {
                YuMeSDKInterfaceImpl.videoPlayerInterface.YuMeVideoPlayer_Stop();
            } catch (YuMePlayerException e) {
                e.printStackTrace();
            }
            videoPlaying = false;
        }
    }

    private void stopImagePlayer() {
        logger.info("Stopping Image/Overlays Player.");
        try {
            player.YuMePlayer_StopPlay();
        } catch (YuMePlayerException e) {
            e.printStackTrace();
        }
    }

    /**
     * TVs share the tablet sizes (88 high, spacing 12) and phones use 60 and 6. Any other device
     * type leaves the previous values, which start at 0.
     */
    final void configureBarDimensions() {
        YuMeDeviceType deviceType = YuMeSDKInterfaceImpl.sdkManager.deviceInfo.eType;
        if (deviceType == YuMeDeviceType.TELEVISION) {
            barHeight = tabletBarHeight;
            elementSpacing = tabletSpacing;
        } else if (deviceType == YuMeDeviceType.PHONE) {
            barHeight = phoneBarHeight;
            elementSpacing = phoneSpacing;
        } else if (deviceType == YuMeDeviceType.TABLET) {
            barHeight = tabletBarHeight;
            elementSpacing = tabletSpacing;
        }
    }

    /**
     * Routes base asset clicks. A registered asset that is not clickable, or whose 0% event has
     * not fired yet, is ignored; an unregistered id is not filtered. In control bar mode, or on a
     * slate with a control bar, the tap shows the bar and starts its auto-hide timer. Otherwise
     * the click is tracked and the click-through opened, except for image slates in linked-slate
     * mode, which jump to the linked slate.
     */
    final void onAssetClicked(int assetId) {
        if (adRequest == null) {
            return;
        }
        // Base asset ids lie below the overlay id range.
        if (assetId < overlayIdStart) {
            AdState adState = getAdState(assetId);
            if (adState != null) {
                if (!adState.clickable) {
                    logger.debug("Ignoring Base Asset Click Event as it is not Clickable, Asset Id: " + assetId);
                    return;
                }
                if (!adState.started) {
                    logger.debug("Ignoring Base Asset Click Event received before play start, Asset Id: " + assetId);
                    return;
                }
            }
            Ad request = adRequest;
            if (request != null) {
                if (!request.isSlate) {
                    if (request.durations != null && request.durations.controlBarMode) {
                        setControlBarVisible(true, true, false);
                        startCbActiveTimer();
                        return;
                    }
                    TrackerSet trackers = adRequest.trackers;
                    if (trackers != null) {
                        sendTracking(TrackingEvent.CLICK, null, trackers);
                        openWebPage(trackers.getClickThroughUrl(), trackers.getClickParams(), YuMeClickType.NONE);
                    }
                    return;
                }
                if (currentSlate != null) {
                    YuMeAdInfo adInfo = currentAdInfo();
                    if (adInfo != null) {
                        if (currentSlate.hasControlBar) {
                            setControlBarVisible(true, true, false);
                            startCbActiveTimer();
                            return;
                        }
                        if (adInfo.eBaseAssetType == YuMeAssetType.IMAGE) {
                            TrackerSet trackers = currentSlate.trackers;
                            if (adRequest.linkedSlateMode) {
                                if (trackers != null) {
                                    sendTracking(TrackingEvent.CLICK, null, trackers);
                                    // The reset is applied to the same tracker set whose click was
                                    // just sent, before moving to the linked slate.
                                    currentSlate.trackers.reset();
                                }
                                String linkedSlate = currentSlate.getLinkedSlate();
                                if (StringUtils.isNotEmpty(linkedSlate)) {
                                    logger.info("Stopping current Ad...");
                                    stopImagePlayer();
                                    scheduleSlate(linkedSlate);
                                }
                                return;
                            }
                            if (trackers != null) {
                                sendTracking(TrackingEvent.CLICK, null, trackers);
                                openWebPage(trackers.getClickThroughUrl(), trackers.getClickParams(), YuMeClickType.NONE);
                            }
                            return;
                        }
                        if (adInfo.eBaseAssetType == YuMeAssetType.VIDEO) {
                            TrackerSet trackers = currentSlate.trackers;
                            if (trackers != null) {
                                sendTracking(TrackingEvent.CLICK, null, trackers);
                                openWebPage(trackers.getClickThroughUrl(), trackers.getClickParams(), YuMeClickType.NONE);
                            }
                        }
                    }
                }
            }
            return;
        }
        onOverlayClicked(assetId);
    }

    /**
     * TIMED_OUT and FAILED report an error, notify the listener and fully reset. COMPLETED first
     * resets partially, keeping the slate chain. A slate with a next slate then schedules it;
     * otherwise, once the last slate or a single ad completes, the video is stopped and the
     * post-ad survey is shown or playback finishes. Any other status only stops the control bar
     * timer and resets partially.
     */
    final void onPlaybackStatus(YuMePlaybackStatus status) {
        stopCbActiveTimer();
        if (status == YuMePlaybackStatus.TIMED_OUT) {
            logger.error("Ad Play Timed Out.");
            stopVideoPlayer();
            stopImagePlayer();
            YuMeSDKInterfaceImpl.sdkManager.reportError(AdErrorType.RESPONSE_TIMED_OUT, adRequest.trackers);
            PlaybackNotifier.notifyStatus(status);
            resetState(true);
            return;
        }
        // The partial reset keeps currentSlate, which the next-slate lookup below depends on.
        resetState(false);
        if (status == YuMePlaybackStatus.COMPLETED) {
            boolean finished = true;
            if (adRequest.isSlate) {
                if (currentSlate != null) {
                    if (!currentSlate.hasNextSlate) {
                        logger.info("Slate Ad Play Completed Successfully.");
                    } else {
                        if (adRequest.linkedSlateMode && currentSlate.trackers != null) {
                            currentSlate.trackers.reset();
                        }
                        scheduleSlate(currentSlate.getNextSlate());
                        finished = false;
                    }
                } else {
                    finished = false;
                }
            } else {
                logger.info("Non-Slate Ad Play Completed Successfully.");
            }
            if (finished) {
                stopVideoPlayer();
                if (!loadSurvey(adRequest, postAdType)) {
                    finishPlayback(status);
                }
            }
            return;
        }
        if (status == YuMePlaybackStatus.FAILED) {
            logger.error("Ad Play Failed.");
            stopVideoPlayer();
            YuMeSDKInterfaceImpl.sdkManager.reportError(AdErrorType.CREATIVE_ABSENT, adRequest.trackers);
            PlaybackNotifier.notifyStatus(status);
            resetState(true);
        }
    }

    /**
     * Only the first non-null info is copied; later calls are ignored until playerInfo is cleared.
     */
    final void setPlayerInfo(YuMePlayerInfo info) {
        if (info != null && playerInfo == null) {
            playerInfo = new YuMePlayerInfo();
            playerInfo.width = info.width;
            playerInfo.height = info.height;
            playerInfo.version = info.version;
        }
    }

    final void onSurveyStatus(YuMeSurveyStatus status) {
        if (surveyHandler != null) {
            logger.info("Received Survey Status from Player: " + status);
            surveyHandler.onSurveyStatus(status);
        }
    }

    /**
     * NONE ticks carry elapsed seconds and show the countdown once per second value; for example,
     * duration 15 at second 4 shows 11, and seconds past the duration show nothing. Absolute and
     * percentage callbacks carry an event id and fire each stored entry once. At second 1, bar
     * toggling either hides the bar (page open) or starts the poll timer, and then timed overlays
     * update. 0% marks the asset started, which enables clicks and swipes, and sends ZERO
     * tracking.
     */
    final void onTimelineEvent(YuMeTimelineEventType type, int value) {
        switch (type) {
            case NONE: {
                YuMeAdInfo adInfo = currentAdInfo();
                if (adInfo != null && adInfo.timelineEventInterval != -1 && adInfo.timersList != null) {
                    HashMap<Integer, Integer> shownCountdowns = null;
                    AdState adState = getAdState(currentBaseAssetId);
                    if (adState != null) {
                        shownCountdowns = adState.shownCountdowns;
                    }
                    if (shownCountdowns == null || !shownCountdowns.containsKey(Integer.valueOf(value))) {
                        Integer second = value;
                        ensureAdStateMap();
                        AdState currentState = getAdState(currentBaseAssetId);
                        if (currentState != null) {
                            if (currentState.shownCountdowns == null) {
                                currentState.shownCountdowns = new HashMap<Integer, Integer>();
                            }
                            currentState.shownCountdowns.put(second, second);
                        }
                        int remaining = adInfo.baseAssetDuration - value;
                        if (remaining >= 0) {
                            try {
                                YuMeSDKInterfaceImpl.playerInterface.YuMePlayer_ShowCountdown(remaining, adInfo.eBaseAssetType);
                            } catch (YuMePlayerException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return;
            }
            case ABSOLUTE_TIME_IN_SECONDS: {
                HashMap<Integer, TimelineEntry> timelineEvents = currentTimelineEvents();
                if (timelineEvents != null) {
                    TimelineEntry timelineEntry = timelineEvents.get(value);
                    if (timelineEntry != null && !timelineEntry.fired) {
                        timelineEntry.fired = true;
                        int time = timelineEntry.event.value;
                        // The second-1 event added for control bar toggling is shared with any
                        // overlay starting at second 1, because addAbsoluteTimeEvent keeps only
                        // one event per second.
                        if (time == 1) {
                            if ((currentSlate != null && currentSlate.hasControlBar
                                    || adRequest.durations != null && adRequest.durations.controlBarMode)
                                    && currentAdInfo() != null
                                    && YuMeSDKInterfaceImpl.adParams.bEnableCBToggle) {
                                if (clickOpened) {
                                    setControlBarVisible(false, false, false);
                                } else {
                                    startPollTimer();
                                }
                            }
                        }
                        showTimedImages(time);
                        updateImageVisibility(time);
                    }
                }
                return;
            }
            case PLAYBACK_PERCENTAGE: {
                HashMap<Integer, TimelineEntry> timelineEvents = currentTimelineEvents();
                if (timelineEvents != null) {
                    TimelineEntry timelineEntry = timelineEvents.get(value);
                    if (timelineEntry != null && !timelineEntry.fired) {
                        timelineEntry.fired = true;
                        int percentage = timelineEntry.event.value;
                        if (percentage == 0) {
                            PlaybackNotifier.notifyPlaybackStarted();
                            AdState adState = getAdState(currentBaseAssetId);
                            if (adState != null) {
                                adState.started = true;
                            }
                            // Only the 0% event also passes the request's trackers as the ad-level
                            // set; later quartiles use only the current tracker set.
                            sendTracking(TrackingEvent.ZERO, adRequest.trackers, currentTrackerSet());
                        } else if (percentage == 25) {
                            sendTracking(TrackingEvent.TWENTYFIVE, null, currentTrackerSet());
                        } else if (percentage == 50) {
                            sendTracking(TrackingEvent.FIFTY, null, currentTrackerSet());
                        } else if (percentage == 75) {
                            sendTracking(TrackingEvent.SEVENTYFIVE, null, currentTrackerSet());
                        } else if (percentage == 100) {
                            sendTracking(TrackingEvent.HUNDRED, null, currentTrackerSet());
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Relays video player status to the player. STARTED stops the start timer, notifies the
     * listener, replaces the placeholder duration with the video's real one and passes the video
     * view. FAILED stops the start timer and reports failure. COMPLETED clears videoPlaying before
     * reporting completion.
     */
    final void onVideoPlaybackStatus(YuMeVideoPlaybackStatus status) {
        logger.info("Received Video PlayBack Status: " + status);
        try {
            if (status == YuMeVideoPlaybackStatus.STARTED) {
                stopVideoStartTimer();
                YuMeAdInfo adInfo = currentAdInfo();
                if (adInfo != null && adInfo.eBaseAssetType == YuMeAssetType.VIDEO) {
                    PlaybackNotifier.notifyPlaybackStarted();
                    adInfo.baseAssetDuration = YuMeSDKInterfaceImpl.videoPlayerInterface.YuMeVideoPlayer_GetDuration();
                    logger.info("Video Duration received from Video Player: " + adInfo.baseAssetDuration);
                    YuMeSDKInterfaceImpl.playerInterface.YuMePlayer_VideoStarted(videoView);
                }
                return;
            }
            if (status == YuMeVideoPlaybackStatus.FAILED) {
                stopVideoStartTimer();
                YuMeSDKInterfaceImpl.playerInterface.YuMePlayer_VideoCompleted(YuMePlaybackStatus.FAILED);
                return;
            }
            if (status == YuMeVideoPlaybackStatus.COMPLETED) {
                videoPlaying = false;
                YuMeSDKInterfaceImpl.playerInterface.YuMePlayer_VideoCompleted(YuMePlaybackStatus.COMPLETED);
            }
        } catch (YuMePlayerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores null requests and slate requests without slates. Otherwise it fully resets and shows
     * the pre-ad survey, starting the ad directly only when no survey is shown.
     */
    final void playAd(Ad request) {
        if (request == null) {
            return;
        }
        if (request.isSlate && request.slates == null) {
            return;
        }
        resetState(true);
        if (!loadSurvey(request, preAdType)) {
            startAd(request);
        }
    }

    /**
     * A finished pre-ad survey starts the ad, and a post-ad survey ends playback as COMPLETED. The
     * handler is finished and dropped for any non-null type.
     */
    final void onSurveyCompleted(String surveyType, Ad request) {
        if (surveyType != null) {
            if (surveyType.equals(preAdType)) {
                startAd(request);
            } else if (surveyType.equals(postAdType)) {
                finishPlayback(YuMePlaybackStatus.COMPLETED);
            }
            surveyHandler.finish();
            surveyHandler = null;
        }
    }

    final void onSurveyResponse(String question, String answer) {
        SurveyHandler handler = surveyHandler;
        if (handler != null) {
            handler.onSurveyResponse(question, answer);
        }
    }

    /**
     * Logs the current slate's asset type, or "VIDEO" when there is no slate, before asking the
     * player to change the bar.
     */
    final void setControlBarVisible(boolean bvisible, boolean banimate, boolean bshowExtraOverlay) {
        String assetType = currentSlate != null ? currentSlate.assetType.toString() : "VIDEO";
        logger.info("Setting Control Bar Visibility: bVisibility: " + bvisible + ", bAnimate: " + banimate
                + ", bShowExtraOverlay: " + bshowExtraOverlay + ", Asset Type: " + assetType);
        try {
            player.YuMePlayer_SetControlBarVisibility(bvisible, banimate, bshowExtraOverlay);
        } catch (YuMePlayerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exact, case-sensitive match; for example, "video/MP4" does not match "video/mp4". It returns
     * false when the list or the argument is null.
     */
    final boolean isMimeTypeSupported(String mimeType) {
        List<String> mimeTypes = supportedMimeTypes;
        if (mimeTypes != null && mimeType != null) {
            int size = mimeTypes.size();
            for (int i = 0; i < size; i++) {
                String supported = supportedMimeTypes.get(i);
                if (supported != null && supported.equals(mimeType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * If the player query throws, timeoutSec keeps whatever value the config already had.
     */
    final void loadProgressiveDownloadTimeout() {
        if (progressiveConfig == null) {
            progressiveConfig = new ProgressiveConfig();
        }
        try {
            progressiveConfig.timeoutSec = player.YuMePlayer_GetProgressiveDownloadTimeoutSec();
        } catch (YuMePlayerException e) {
            e.printStackTrace();
        }
        logger.info("Progressive Download Timeout(seconds): " + progressiveConfig.timeoutSec);
    }

    /**
     * Swipes use the same gating as base asset clicks: not swipable, or before the 0% event, means
     * ignored, while an unregistered id still flips. The flip follows the current slate's linked
     * slate.
     */
    final void onBaseAssetSwiped(int assetId) {
        AdState adState = getAdState(assetId);
        if (adState != null) {
            if (!adState.swipable) {
                logger.debug("Ignoring Base Asset Swipe Event as it is not Swipable, Asset Id: " + assetId);
                return;
            }
            if (!adState.started) {
                logger.debug("Ignoring Base Asset Swipe Event received before play start, Asset Id: " + assetId);
                return;
            }
        }
        flipTo(null, true);
    }

    /**
     * Cancels any pending link timer, resets partially so the registry survives, and prepares the
     * given slate. On failure it fully resets and reports FAILED; otherwise it tells the playback
     * handler that the info is ready.
     */
    public final void switchToSlate(String key) {
        cancelLinkTimer();
        resetState(false);
        if (!prepareAssetInfo(key)) {
            resetState(true);
            PlaybackNotifier.notifyStatus(YuMePlaybackStatus.FAILED);
            return;
        }
        YuMeSDKInterfaceImpl.adPlaybackHandler.onAdInfoReady();
    }

    /**
     * Only video assets take an outside duration, because image durations come from the playlist.
     */
    final void setBaseAssetDuration(int baseAssetDuration) {
        YuMeAdInfo adInfo = currentAdInfo();
        if (adInfo != null && adInfo.eBaseAssetType == YuMeAssetType.VIDEO) {
            logger.info("Setting Base Asset Duration to: " + baseAssetDuration);
            adInfo.baseAssetDuration = baseAssetDuration;
        }
    }

    /**
     * Players are stopped before the full reset, and any survey is cancelled last.
     */
    final void stopAd() {
        stopVideoPlayer();
        stopImagePlayer();
        resetState(true);
        cancelSurvey();
    }

    /**
     * Completes a flip to currentSlateKey. A video-to-video flip stops everything and reaches the
     * target through a fresh slate switch. With exactly one registered asset, the target is
     * prepared and shown with its new description. prepareAssetInfo adds its state to the same
     * map, so after such a flip the map holds two entries. Later flips then take the last path,
     * which reuses the target's existing asset id, resumes it and restores overlays, the control
     * bar and its timer.
     */
    final void onTransitionEffectShown() {
        logger.info("Transition Effect Shown.");
        if (currentSlate == null) {
            logger.error("currentSlateInfo is NULL.");
            return;
        }
        if (currentSlate.assetType == SlateAssetType.VIDEO
                && slateRegistry.getAssetType(currentSlateKey) == SlateAssetType.VIDEO) {
            stopAllTimers();
            stopVideoPlayer();
            stopImagePlayer();
            scheduleSlate(currentSlateKey);
            return;
        }
        HashMap<Integer, AdState> states = adStates;
        if (states != null && states.size() == 1) {
            if (prepareAssetInfo(currentSlateKey)) {
                YuMeAdInfo adInfo = currentAdInfo();
                if (adInfo != null) {
                    showLinkedAd(adInfo.baseAssetID, adInfo);
                }
                return;
            }
            // If the target cannot be prepared, everything stops and FAILED is reported.
            stopVideoPlayer();
            stopImagePlayer();
            resetState(true);
            PlaybackNotifier.notifyStatus(YuMePlaybackStatus.FAILED);
            return;
        }
        currentSlate = slateRegistry.getSlate(currentSlateKey);
        currentBaseAssetId = currentSlate.assetId;
        showLinkedAd(currentSlate.assetId, null);
        setZoneOverlaysVisible(true);
        setControlBarVisible(true, true, true);
        startCbActiveTimer();
        // For a resumed video slate, the play/pause buttons are put back into their playing state:
        // play hidden, pause shown.
        if (currentSlate.assetType == SlateAssetType.VIDEO && adRequest.isSlate) {
            if (currentSlate != null && currentSlate.hasOverlays) {
                HashMap<Integer, Creative> overlays = currentSlate.getOverlays();
                if (overlays != null) {
                    for (Map.Entry<Integer, Creative> entry : overlays.entrySet()) {
                        Creative overlay = entry.getValue();
                        if (overlay != null) {
                            try {
                                if (overlay.action == ElementAction.PLAY) {
                                    player.YuMePlayer_HideImage(overlay.overlayId);
                                    continue;
                                }
                                if (overlay.action == ElementAction.PAUSE) {
                                    player.YuMePlayer_ShowImage(overlay.overlayId);
                                }
                            } catch (YuMePlayerException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears clickOpened, then decides whether to bring back the control bar. A slate without a
     * bar does nothing. With bar toggling on, the bar is shown with the extra overlay while the
     * auto-hide timer runs, and hidden otherwise. With toggling off, it is shown. Image ads show
     * it only in control bar mode and, when toggling is on, only while the timer runs.
     */
    final void onWebPageClosed() {
        clickOpened = false;
        if (currentSlate != null) {
            if (!currentSlate.hasControlBar) {
                return;
            }
            if (YuMeSDKInterfaceImpl.adParams.bEnableCBToggle) {
                if (cbActiveTimer != null) {
                    setControlBarVisible(true, true, true);
                    return;
                }
                setControlBarVisible(false, false, true);
                return;
            }
        } else {
            Ad request = adRequest;
            if (request == null || request.durations == null || !adRequest.durations.controlBarMode
                    || YuMeSDKInterfaceImpl.adParams.bEnableCBToggle && cbActiveTimer == null) {
                return;
            }
        }
        setControlBarVisible(true, true, false);
    }

    /**
     * Cancels every timer this class owns: the control bar, link, slate, poll and video start
     * timers.
     */
    final void stopAllTimers() {
        stopCbActiveTimer();
        cancelLinkTimer();
        cancelSlateTimer();
        cancelPollTimer();
        stopVideoStartTimer();
    }

    /**
     * A local copy is taken before the null check and the call.
     */
    final void cancelSurvey() {
        SurveyHandler handler = surveyHandler;
        if (handler != null) {
            handler.cancel();
            surveyHandler = null;
        }
    }

    final synchronized void stopCbActiveTimer() {
        if (cbActiveTimer != null) {
            String assetType = currentSlate != null ? currentSlate.assetType.toString() : "VIDEO";
            logger.info("Stopping CB Active Timer, Asset Type: " + assetType);
            cbActiveTimer.cancel();
            cbActiveTimer = null;
        }
    }

    /**
     * Reads the field into a local before cancelling it, then clears the field.
     */
    final void cancelSlateTimer() {
        Timer timer = slateTimer;
        if (timer != null) {
            timer.cancel();
            slateTimer = null;
        }
    }

    /**
     * One-shot PollTask after 50 ms. It is not restarted while the field is non-null, and only
     * cancelPollTimer clears the field.
     */
    final synchronized void startPollTimer() {
        if (pollTimer == null) {
            pollTimer = new Timer();
            pollTimer.schedule(new PollTask(this), 50L);
        }
    }

    final void cancelPollTimer() {
        Timer timer = pollTimer;
        if (timer != null) {
            timer.cancel();
            pollTimer = null;
        }
    }

    /**
     * Cancels the once-a-second task started by startVideoStartTimer and clears the field so it
     * can be started again.
     */
    final void stopVideoStartTimer() {
        if (videoStartTimer != null) {
            logger.info("Stopping Video Play Start Timer...");
            videoStartTimer.cancel();
            videoStartTimer = null;
        }
    }

    static Logger logger = Logger.getInstance();
    /**
     * Static, so the value is shared by all instances. prepareAssetInfo resets the counter to this
     * base for its two control bar elements.
     */
    private static int linkedImageIdBase = 1000;
    private static int linkedImageId = 0;
    /**
     * Keyed by base asset id. Null after every reset, which drops all per-asset timeline entries
     * and flags.
     */
    private HashMap<Integer, AdState> adStates;
    /**
     * Selects the active entry in adStates; 0 after a reset.
     */
    private int currentBaseAssetId;
    YuMePlayerInterface player;
    /**
     * The slate being played, or null for image ads and after a full reset.
     */
    PlaylistItem currentSlate;
    private SlateRegistry slateRegistry;
    private Timer cbActiveTimer;
    private Timer linkTimer;
    private Timer slateTimer;
    private Timer pollTimer;
    /**
     * Seconds before the control bar auto-hide task runs when the slate gives no interval.
     */
    private int defaultCbInterval = 5;
    private int phoneBarHeight = 60;
    private int tabletBarHeight = 88;
    private int phoneSpacing = 6;
    private int tabletSpacing = 12;
    /**
     * Stays 0 until configureBarDimensions runs, and every bar-sized element copies it when its
     * description is built.
     */
    private int barHeight = 0;
    private int elementSpacing = 0;
    static int initialAssetId = 1;
    /**
     * Ids below this are base assets and ids at or above it are overlays, as onAssetClicked routes
     * them; the control bar ids 1000 and 1001 fall in the overlay range.
     */
    static int overlayIdStart = 100;
    /**
     * Set by the REPLAY overlay; while true, timed overlay show and hide are skipped.
     */
    boolean replayed;
    /**
     * True from openWebPage until onWebPageClosed or a reset.
     */
    boolean clickOpened;
    private Ad adRequest;
    /**
     * Target slate of the flip in progress, set in flipTo and read in onTransitionEffectShown.
     */
    private String currentSlateKey;
    private List<String> supportedMimeTypes;
    YuMePlayerInfo playerInfo;
    ProgressiveConfig progressiveConfig;
    private YuMeSDKInterfaceImpl sdk;
    private RelativeLayout videoView;
    /**
     * True while the video player was started and not yet stopped or completed; guards video
     * pause, resume and stop calls.
     */
    boolean videoPlaying;
    private Timer videoStartTimer;
    int overlayPlayCount;
    /**
     * Survey keys in request.surveys, also matched by onSurveyCompleted to choose between starting
     * the ad and finishing it.
     */
    private String preAdType = "pre_ad";
    private String postAdType = "post_ad";
}
