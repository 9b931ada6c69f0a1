package com.calrefen.android.sdk;

import java.util.ArrayList;
import java.util.HashMap;

/** The slates of the slate ad being played: picks each slate's asset and finds slates by id. */
final class SlateRegistry {
    private Slates slates;

    /**
     * Takes the ad's slates. Each slate plays the video the media selector picks from its media
     * files, or else its image. A slate whose click action links to a slate puts the ad in
     * linked-slate mode.
     */
    void load(Ad ad) {
        slates = ad.slates;
        for (String id : slates.getSequence()) {
            PlaylistItem slate = getSlate(id);
            String url = YuMeSDKInterfaceImpl.mediaSelector.selectVideoUrl(slate.assetSource, id);
            slate.assetType = url != null ? SlateAssetType.VIDEO : SlateAssetType.IMAGE;
            slate.assetUrl = url != null ? url : YuMeSDKInterfaceImpl.mediaSelector.selectImageUrl(slate.assetSource, id);
            if (linksToSlate(slate)) {
                ad.linkedSlateMode = true;
            }
        }
    }

    PlaylistItem getFirstSlate() {
        ArrayList<String> sequence = slates.getSequence();
        return sequence.isEmpty() ? null : getSlate(sequence.get(0));
    }

    PlaylistItem getSlate(String id) {
        return slates.getItems().get(id);
    }

    SlateAssetType getAssetType(String id) {
        PlaylistItem slate = getSlate(id);
        return slate != null ? slate.assetType : null;
    }

    /** The slate a tap on the named slate leads to, or null when its click action links nowhere. */
    String getClickTarget(String name) {
        PlaylistItem slate = getSlate(name);
        return slate != null && linksToSlate(slate) ? slate.getLinkedSlate() : null;
    }

    static Creative findOverlay(PlaylistItem slate, int overlayId) {
        HashMap<Integer, Creative> overlays = slate.getOverlays();
        return overlays != null ? overlays.get(overlayId) : null;
    }

    private static boolean linksToSlate(PlaylistItem slate) {
        return "link_to_slate".equalsIgnoreCase(slate.getClickAction());
    }
}
