package com.lorvinix.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.lorvinix.model.ObjectVideo;

import java.util.ArrayList;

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

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    private static final long MID_ROLL_SPACING_SECONDS = 600;

    /**
     * The mid-roll ad breaks of a video, in seconds from its start: one every ten minutes of its
     * runtime, none at the very end.
     */
    public static ArrayList<Long> getMidRollAdPositions(ObjectVideo video) {
        ArrayList<Long> positions = new ArrayList<>();
        for (long second = MID_ROLL_SPACING_SECONDS; second < video.getRunTimeLong(); second += MID_ROLL_SPACING_SECONDS) {
            positions.add(second);
        }
        return positions;
    }

    /**
     * Whether Play services (which the Cast framework needs) can be used on this device.
     */
    public static boolean isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
