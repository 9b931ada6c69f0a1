package com.calrefen.android.sdk;

import java.util.ArrayList;

/** The placements fetched ahead of their ad breaks. */
final class SlotManager {
    private final ArrayList<SlotEntry> slotEntries = new ArrayList<SlotEntry>();

    ArrayList<SlotEntry> getSlotEntries() {
        return slotEntries;
    }
}
