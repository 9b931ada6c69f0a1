package com.calrefen.android.sdk;

import java.util.ArrayList;

/**
 * An element of a slate: an overlay image with a category, an action taken when tapped, and its
 * click tracking. The parser fills it from an ELEMENT of the YuMe extension.
 */
final class Creative extends ImageCreative {
    ElementAction action = ElementAction.NONE;
    RegionCorner region = RegionCorner.NONE;
    /** Set once shown, and once hidden, during play. */
    boolean shown;
    boolean hidden;
    private OverlayCategory category;
    private String name;
    private String clickAction;
    private String targetSlateId;
    private String phoneNumber;
    private YuMeTransitionEffect transitionEffect;
    private int positionInRegion;
    private int size;
    private final ArrayList<String> clickTrackingUrls = new ArrayList<String>();

    OverlayCategory getCategory() {
        return category;
    }

    void setType(OverlayCategory category) {
        this.category = category;
    }

    String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    String getClickAction() {
        return clickAction;
    }

    void setClickAction(String clickAction) {
        this.clickAction = clickAction;
    }

    /** The slate a tap on it leads to. */
    String getTargetSlate() {
        return targetSlateId;
    }

    void setTargetSlateId(String targetSlateId) {
        this.targetSlateId = targetSlateId;
    }

    YuMeTransitionEffect getTransitionEffect() {
        return transitionEffect;
    }

    void setTransitionEffect(YuMeTransitionEffect transitionEffect) {
        this.transitionEffect = transitionEffect;
    }

    String getPhoneNumber() {
        return phoneNumber;
    }

    void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** Its place among the elements of its corner. */
    int getPositionInRegion() {
        return positionInRegion;
    }

    void setPosition(int position) {
        positionInRegion = position;
    }

    /** The MIME type of its image; null unless supported. */
    String getCreativeType() {
        return mimeType;
    }

    void setCreativeType(String mimeType) {
        this.mimeType = mimeType;
    }

    void setResourceUrl(String url) {
        this.url = url;
    }

    void setSize(int size) {
        this.size = size;
    }

    void setStartTime(int seconds) {
        startTime = seconds;
    }

    void setDuration(int seconds) {
        duration = seconds;
    }

    void setXPercentage(int percent) {
        xPercent = percent;
    }

    void setYPercentage(int percent) {
        yPercent = percent;
    }

    void setWidthPercentage(int percent) {
        widthPercent = percent;
    }

    void setHeightPercentage(int percent) {
        heightPercent = percent;
    }

    void setClickThrough(String url) {
        clickUrl = url;
    }

    ArrayList<String> getClickTrackingUrls() {
        return clickTrackingUrls;
    }

    /** Adds a click tracking URL; an element may have several. */
    void setClickTracking(String url) {
        clickTrackingUrls.add(url);
    }
}
