package com.calrefen.android.sdk;

import java.util.HashMap;

/**
 * A slate of a slate ad (or an item of a logo placement): its asset, trackers and elements, and
 * the slates it leads to. The parser fills it; {@link SlateRegistry#load} picks its asset.
 */
final class PlaylistItem {
    /** Its base asset id, below {@link AdPlaybackController#overlayIdStart}. */
    int assetId;
    AssetSource assetSource;
    String assetUrl;
    SlateAssetType assetType;
    TrackerSet trackers;
    YuMeOrientation orientation = YuMeOrientation.NONE;
    /** Set from USERACTION: "tap" makes the slate clickable, "swipe" swipable. */
    boolean clickable;
    boolean swipable;
    boolean hasOverlays;
    /** Set when one of its elements is drawn in the control bar. */
    boolean hasControlBar;
    boolean hasNextSlate;
    boolean overlaysSorted;
    private String slateId;
    private String nextSlateId;
    private String targetSlateId;
    private String clickAction;
    private int duration;
    private int controlBarActiveTime;
    private YuMeTransitionEffect transitionEffect;
    private HashMap<Integer, Creative> overlays;
    private HashMap<Integer, PlaylistImageResource> imageResources;

    String getSlateId() {
        return slateId;
    }

    /** The slate's id, which is its name. */
    String getName() {
        return slateId;
    }

    void setSlateId(String slateId) {
        this.slateId = slateId;
    }

    /** The slate that follows when this one completes. */
    String getNextSlate() {
        return nextSlateId;
    }

    void setNextSlateId(String nextSlateId) {
        this.nextSlateId = nextSlateId;
        hasNextSlate = true;
    }

    /** The slate a swipe, or a tap in linked-slate mode, leads to. */
    String getLinkedSlate() {
        return targetSlateId;
    }

    void setTargetSlateId(String targetSlateId) {
        this.targetSlateId = targetSlateId;
    }

    String getClickAction() {
        return clickAction;
    }

    void setClickAction(String clickAction) {
        this.clickAction = clickAction;
    }

    void setUserAction(String userAction) {
        clickable = userAction.equalsIgnoreCase("tap");
        swipable = userAction.equalsIgnoreCase("swipe");
    }

    /** In seconds; the length an image slate is shown. */
    int getDuration() {
        return duration;
    }

    void setDuration(int duration) {
        this.duration = duration;
    }

    /** Seconds the control bar stays shown after a tap; 0 or less for the default. */
    int getCbActiveInterval() {
        return controlBarActiveTime;
    }

    void setControlBarActiveTime(int seconds) {
        controlBarActiveTime = seconds;
    }

    YuMeTransitionEffect getTransitionEffect() {
        return transitionEffect;
    }

    void setTransitionEffect(YuMeTransitionEffect transitionEffect) {
        this.transitionEffect = transitionEffect;
    }

    /** Its elements by overlay id. */
    HashMap<Integer, Creative> getOverlays() {
        return overlays;
    }

    void addElement(int overlayId, Creative element) {
        if (overlays == null) {
            overlays = new HashMap<Integer, Creative>();
        }
        overlays.put(overlayId, element);
        hasOverlays = true;
        OverlayCategory category = element.getCategory();
        if (category != null && category != OverlayCategory.ZONE_OVERLAY && category != OverlayCategory.TIMER) {
            hasControlBar = true;
        }
    }

    HashMap<Integer, PlaylistImageResource> getImageResources() {
        return imageResources;
    }
}
