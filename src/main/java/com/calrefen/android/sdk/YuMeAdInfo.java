package com.calrefen.android.sdk;

import java.util.ArrayList;

/** What the player is given to play: the base asset, its overlays and the timeline events to report. */
final class YuMeAdInfo {
    int baseAssetID;
    String baseAssetUrl;
    YuMeAssetType eBaseAssetType;
    YuMeMetaData baseAssetMetaData;
    /** In seconds. */
    int baseAssetDuration;
    boolean bIsBaseAssetClickable;
    boolean bIsBaseAssetSwipable;
    YuMeOrientation eBaseAssetOrientation;
    ArrayList<YuMeImageInfo> imagesList;
    ArrayList<YuMeTimerInfo> timersList;
    YuMeControlBarInfo controlBarInfo;
    ArrayList<YuMeTimelineEvent> timelineEventsList;
    /** Seconds between NONE timeline events, or -1 for none. */
    int timelineEventInterval = -1;
}
