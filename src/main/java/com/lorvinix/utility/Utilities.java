package com.lorvinix.utility;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * App-wide helpers of the screens, the player and the tracking.
 */
public class Utilities {

    /**
     * The device's Android id, sent with every tracked event.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
