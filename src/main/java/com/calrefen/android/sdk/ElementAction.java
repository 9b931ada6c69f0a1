package com.calrefen.android.sdk;

/** What a tap on a slate element does. */
enum ElementAction {
    NONE, PLAY, PAUSE, REPLAY, FLIP, GOTOURL, LINKTOSLATE, CLOSEAD, CALL, CALENDAR
}
