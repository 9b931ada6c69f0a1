package com.lorvinix.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.future.datamanager.AsyncTaskListner;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;
import com.jalnevia.filmrise.SharedPrefMemory;
import com.lorvinix.MainRepository;
import com.lorvinix.model.ObjectVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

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

    /**
     * The user agent of the platform's HTTP stack.
     */
    public static String getUserAgent(Context context) {
        return System.getProperty("http.agent");
    }

    /**
     * A do-not-track choice would go with ad requests, which this app's ad players (they declare
     * no members) do not make: there is nothing to update.
     */
    public static void updateDoNotTrack(Context context) {
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The id of the app's drawable of that name, 0 when there is none.
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Shows msg in a dialog with an OK button.
     */
    public static void showMsg(String msg, Context context) {
        showMsg(msg, context, null, false);
    }

    public static void logDebug(String message) {
        Utils.logDebug("Utilities", message);
    }

    /**
     * The menu's log-in item: for a guest, a dialog that logs in with the typed email and
     * password and answers the activity's onTaskCompleted under key 9 ("true" or "false"); for a
     * signed-in user, one that logs out and answers under key 10.
     */
    public static <A extends FragmentActivity & AsyncTaskListner> AlertDialog handleLoginFeature(A activity) {
        MainRepository repository = MainRepository.getInstance(activity);
        if (GlobalObject.uid != 0) {
            return new AlertDialog.Builder(activity)
                    .setMessage("Do you want to log out?")
                    .setPositiveButton("Logout", (dialog, which) -> {
                        repository.logoutUser();
                        activity.onTaskCompleted(10, "true", null, null, null);
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
        View form = LayoutInflater.from(activity).inflate(R.layout.dialog_account, null);
        form.findViewById(R.id.dialogName).setVisibility(View.GONE);
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.login)
                .setView(form)
                .setPositiveButton(R.string.login, (dialog, which) -> {
                    Map<String, String> params = new HashMap<>();
                    params.put("user", text(form, R.id.dialogEmail));
                    params.put("pass", text(form, R.id.dialogPassword));
                    repository.getLoginResponse(params).observe(activity, loggedIn ->
                            activity.onTaskCompleted(9, String.valueOf(loggedIn), null, null, null));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * A dialog that registers the typed name, email and password and answers the activity's
     * onTaskCompleted under key 14 with the message to show.
     */
    public static <A extends FragmentActivity & AsyncTaskListner> AlertDialog handleRegistrationFeature(A activity) {
        View form = LayoutInflater.from(activity).inflate(R.layout.dialog_account, null);
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.register)
                .setView(form)
                .setPositiveButton(R.string.register, (dialog, which) -> {
                    Map<String, String> params = new HashMap<>();
                    params.put("name", text(form, R.id.dialogName));
                    params.put("user", text(form, R.id.dialogEmail));
                    params.put("pass", text(form, R.id.dialogPassword));
                    MainRepository.getInstance(activity).getRegistrationResponse(params).observe(activity, response ->
                            activity.onTaskCompleted(14, "ok".equals(response) ? "Account created successfully!" : response,
                                    null, null, null));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private static String text(View form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }
}
