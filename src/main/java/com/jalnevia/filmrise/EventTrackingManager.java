/*
 * Reports an analytics event twice: to FirebaseEventTracker, and as a log URL built on
 * GlobalObject.BASE_URL and sent through APIRequests under request code LOG_USER_ACTION. The four
 * NetworkCallBackInterface methods are empty, so the response or error for a log call is
 * discarded.
 */
package com.jalnevia.filmrise;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.lorvinix.utility.Utilities;
import com.lorvinix.volley.Network.APIRequests;
import com.lorvinix.volley.Network.NetworkCallBackInterface;

public class EventTrackingManager implements NetworkCallBackInterface {

    public static final int LOG_USER_ACTION= 1568;
    private static EventTrackingManager mEventTrackingManager = null;
    Context context;
    APIRequests apiRequests;
    private FirebaseEventTracker firebaseEventTracker;

    /**
     * Returns the stored instance when the field is set, otherwise a freshly built one; each new
     * instance creates its own APIRequests bound to the given context.
     */
    public static EventTrackingManager getEventTrackingManager(Context context) {

        if (mEventTrackingManager == null) {
            return new EventTrackingManager(context);
        }
        return mEventTrackingManager;
    }


    private EventTrackingManager(Context context) {
        this.context = context;
        firebaseEventTracker = FirebaseEventTracker.getFirebaseEventTracker(context);
        // This object is passed as the callback target, so responses come back to the empty
        // methods below.
        apiRequests = new APIRequests(context, this, "");
    }

    /**
     * Tracks an event with Firebase and logs it to the analytics server.
     * @param eventName :- name of the event, sent as actiontype
     * @param detailObj :- Would be null if no object is passed
     * @param silentTracking :- not used
     * @param customAction :- sent as actionkey when not null
     */
    public void trackClickedItem(String eventName, Bundle detailObj, boolean silentTracking, String customAction) {

        firebaseEventTracker.trackClickedItem(eventName, detailObj);
        // Query parameters keep the order in which they are appended, and Uri.Builder
        // percent-encodes each value, so a space in a value is sent as %20.
        Uri.Builder builder = Uri.parse(GlobalObject.BASE_URL).buildUpon();
        builder.appendQueryParameter("auth-token", GlobalObject.auth_token);
        builder.appendQueryParameter("apptype", "android-phone-" + "Kartoon Channel!".toLowerCase());
        builder.appendQueryParameter("type", "newlog");//newlog
        // appId and appid are distinct parameters: the first carries the fixed value 4 and the
        // second the device id.
        builder.appendQueryParameter("appId", "4");
        builder.appendQueryParameter("appid", Utilities.getDeviceId(context));
        builder.appendQueryParameter("build", String.valueOf(5));
        builder.appendQueryParameter("deviceModel", Utilities.getDeviceModel());
        builder.appendQueryParameter("firmware", String.valueOf(Build.VERSION.SDK_INT));
        builder.appendQueryParameter("actiontype", eventName);
        // A null customAction leaves out actionkey entirely rather than sending an empty value.
        if (customAction != null) {
            builder.appendQueryParameter("actionkey", customAction);
        }
        builder.appendQueryParameter("siteId", "766");
        builder.appendQueryParameter("Xactionindex", "0");
        builder.appendQueryParameter("Yactionindex", "0");
        String logUrl = builder.build().toString();
        // Any exception from callServer is caught and dropped, so a failed log does not interrupt
        // the caller.
        try {
            apiRequests.callServer(logUrl, LOG_USER_ACTION);
        } catch (Exception e) {
        }
    }


    @Override
    public void getNetworkError(VolleyError error, int requestCode, int responseState) {

    }

    @Override
    public void getNetworkError(VolleyError error, int requestCode) {

    }

    @Override
    public void getNetworkResponse(String response, int requestCode, int responseState) {

    }

    @Override
    public void getNetworkResponse(String response, int requestCode) {

    }
}
