// Stands in for Play services being installed: under Robolectric GoogleApiAvailability answers
// that they are not, and the app then never offers casting. Tests of casting run with this shadow.
package com.lorvinix.view;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * GoogleApiAvailability reporting Play services as there and usable.
 */
@Implements(GoogleApiAvailability.class)
public class PlayServicesPresent {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
