package com.lorvinix.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.SharedPrefMemory;
import com.lorvinix.MainRepository;
import com.lorvinix.model.ObjectVideo;

import java.util.ArrayList;

/**
 * App-wide helpers of the screens, the player and the tracking.
 */
public class Utilities {

    private static ProgressDialog progressDialog;

    /**
     * The device's Android id, sent with every tracked event.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Shows the error of a failed root-data load; its Retry loads the root data again.
     */
    public static void showErrorDialogwithRetry(int error, Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(errorMessage(error))
                .setCancelable(false)
                .setPositiveButton("Retry", (dialog, which) ->
                        MainRepository.getInstance(activity).loadRootData())
                .show();
    }

    /**
     * Shows the message of an error code.
     */
    public static void showErrorMsg(int error, Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(errorMessage(error))
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * The text of an error code: MainRepository's splash errors, an HTTP status, or the codes
     * the screens pass (3 no answer, 6 log-out refused, 8 already logged in, 10 no favourites).
     */
    private static String errorMessage(int error) {
        switch (error) {
            case MainRepository.ERROR_NO_RESPONSE:
            case 3:
                return "The server could not be reached. Please check your connection and try again.";
            case MainRepository.ERROR_BAD_ROOT_DATA:
                return "The catalogue could not be read. Please try again later.";
            case 6:
                return "Sorry, you cannot be logged out at the moment. Please try again later.";
            case 8:
                return "You are already logged in.";
            case 10:
                return "Your favourites could not be loaded.";
            default:
                return "The server answered with error " + error + ". Please try again later.";
        }
    }

    /**
     * Saves the queue (GlobalObject.queueList) for the next run.
     */
    public static void addQueueList(Context context) {
        new SharedPrefMemory(context).saveQueueList(GlobalObject.queueList);
    }

    /**
     * The app's drawable of that name; throws Resources.NotFoundException when there is none.
     */
    public static Drawable getImageFromDrawable(Context context, String name) {
        return ContextCompat.getDrawable(context,
                context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
    }

    public static int dpToPixel(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Shows msg in a dialog; its OK button also finishes the activity when finishActivity is true.
     */
    public static void showMsg(String msg, Context context, final Activity activity, final boolean finishActivity) {
        showMsg(null, msg, context, activity, finishActivity);
    }

    /**
     * The same, under a title.
     */
    public static void showMsg(String title, String msg, Context context, final Activity activity, final boolean finishActivity) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    if (finishActivity) {
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * Dismisses the progress dialog in progressDialog, if one is showing.
     */
    public static void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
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
