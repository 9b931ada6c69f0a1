/*
 * Passes named events with their parameter bundles to Firebase Analytics through one lazily
 * created, shared instance.
 */
package com.jalnevia.filmrise;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends tracked events to Firebase Analytics.
 */
public class FirebaseEventTracker {

    private static FirebaseEventTracker firebaseEventTracker;
    private final FirebaseAnalytics firebaseAnalytics;

    private FirebaseEventTracker(Context context) {
        // Taking the application context keeps the shared instance from holding on to the activity
        // that first asked for it.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }

    /**
     * Synchronized so two threads asking at once still get one instance; the context passed on
     * later calls is ignored.
     */
    public static synchronized FirebaseEventTracker getFirebaseEventTracker(Context context) {
        if (firebaseEventTracker == null) {
            firebaseEventTracker = new FirebaseEventTracker(context);
        }
        return firebaseEventTracker;
    }

    public void trackClickedItem(String eventName, Bundle detailObj) {
        firebaseAnalytics.logEvent(eventName, detailObj);
    }
}
