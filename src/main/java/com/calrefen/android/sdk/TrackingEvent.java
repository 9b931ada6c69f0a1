package com.calrefen.android.sdk;

/** The events an ad's tracking URLs are fired for; the percentage ones mark how far the ad has played. */
enum TrackingEvent {
    IMPRESSION, ERROR, SURVEY, CREATIVEVIEW, ZERO, TWENTYFIVE, FIFTY, SEVENTYFIVE, HUNDRED, CLICK
}
