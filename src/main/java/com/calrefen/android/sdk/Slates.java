package com.calrefen.android.sdk;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Playlist items by id with their ids in document order: a slate ad's slates or a logo
 * placement's items. The collections stay null until {@link VastPlaylist#prepareSlates()}.
 */
final class Slates {
    HashMap<String, PlaylistItem> items;
    ArrayList<String> sequence;

    void addSlateId(String id) {
        sequence.add(id);
    }

    void putSlate(PlaylistItem slate, String id) {
        items.put(id, slate);
    }

    HashMap<String, PlaylistItem> getItems() {
        return items;
    }

    ArrayList<String> getSequence() {
        return sequence;
    }
}
