package com.lorvinix.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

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
     * Shows msg in a dialog; its OK button also finishes the activity when finishActivity is true.
     */
    public static void showMsg(String msg, Context context, final Activity activity, final boolean finishActivity) {
        new AlertDialog.Builder(context)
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
}
