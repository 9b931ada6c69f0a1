package com.calrefen.android.sdk;

/** A placement: the guid of an ad fetched for an ad break. */
final class SlotEntry {
    private String guid;
    private YuMeAdBlockType adBlockType;

    String getGuid() {
        return guid;
    }

    YuMeAdBlockType getAdBlockType() {
        return adBlockType;
    }
}
