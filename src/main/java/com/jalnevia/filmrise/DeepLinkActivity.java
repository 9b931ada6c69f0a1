/*
 * Shows a splash screen chosen by orientation, then takes deep-link parameters from one of two
 * sources, depending on the has_appflyer_link resource flag: AppsFlyer callbacks, or a Firebase
 * Dynamic Link in the launching intent. Either way the parameters land in the shared Router
 * singleton with its deep-link flag set. For app-open attribution and for Firebase links,
 * navigateControl is then called with this activity. First-launch install conversion data only
 * primes the Router and appends a summary to GlobalObject through setInstallData. All of this
 * happens in callbacks after onCreate returns, so the Router is filled asynchronously.
 */
package com.jalnevia.filmrise;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.lorvinix.utility.Utilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class DeepLinkActivity extends Activity {

    private ImageView splashView;
    private ImageView splashLogoView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppsFlyerLib.getInstance().sendDeepLinkData(this);
        setContentView(R.layout.splash);
        splashView = ((ImageView)findViewById(R.id.splash_bg_img));
        splashLogoView = ((ImageView)findViewById(R.id.imageViewLogo));
        Utilities.getUserAgent(this);
        Utilities.updateDoNotTrack(this);

        // In portrait, a failed logo load hides the logo view instead of leaving it empty, and the
        // exception is only printed.
        if (Utilities.isPortrait(this)) {
            splashView.setBackgroundResource(R.drawable.splash_portrait);
            try {
                splashLogoView.setImageDrawable(Utilities.getImageFromDrawable(this, "logo"));
            } catch (Exception e) {
                splashLogoView.setVisibility(View.GONE);
                e.printStackTrace();
            }
        } else {

            splashView.setBackgroundResource(R.drawable.splash_landscape);

            try {
                splashLogoView.setImageDrawable(Utilities.getImageFromDrawable(this, "logo"));
                splashLogoView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only one source is set up per launch: AppsFlyer when the boolean resource is true,
        // otherwise Firebase Dynamic Links.
        if (getResources().getBoolean(R.bool.has_appflyer_link)) {
            initAppsFlyer();
        } else {
            initFirebaseDeepLinkReceiver();
        }

    }
    /**
     * Builds one listener for all four AppsFlyer callbacks and registers it in init, before
     * startTracking begins tracking. The same appsflyer_id resource is the key for both calls, and
     * the Firebase sender id is passed for uninstall tracking.
     */
    private void initAppsFlyer() {
        Log.d("FilmRiseAppsFlyer", "int");
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionDataMap) {
                if (conversionDataMap != null){
                    // equalsAnyIgnoreCase returns false for a missing key, so only an
                    // is_first_launch of true in any case primes the Router; unlike
                    // onAppOpenAttribution, this path does not call navigateControl.
                    if(StringUtils.equalsAnyIgnoreCase(conversionDataMap.get("is_first_launch"), "true")) {
                        Router router = Router.getRouterInstance();
                        router.setEventValues(conversionDataMap);
                        router.setDeeplink(true);

                    }
                    for (String attrName : conversionDataMap.keySet())
                        Log.d("FilmRiseAppsFlyer", "attribute: " + attrName + " = " + conversionDataMap.get(attrName));
                    // Runs for every non-null map, first launch or not; setInstallData decides for
                    // itself whether to record it.
                    setInstallData(conversionDataMap);
                }
            }

            @Override
            public void onInstallConversionFailure(String s) {
                Log.d("FilmRiseAppsFlyer", "error getting conversion data: " + s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionDataMap) {
                    // App-open attribution navigates at once, with no first-launch check.
                    Router router = Router.getRouterInstance();
                    router.setEventValues(conversionDataMap);
                    router.setDeeplink(true);
                    router.navigateControl(DeepLinkActivity.this);
                for (String attrName : conversionDataMap.keySet())
                    Log.d("FilmRiseAppsFlyer", "attribute: " + attrName + " = " + conversionDataMap.get(attrName));
            }

            @Override
            public void onAttributionFailure(String s) {

            }
        };

        AppsFlyerLib.getInstance().init(getString(R.string.appsflyer_id), conversionListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this.getApplication(),getString(R.string.appsflyer_id));
        AppsFlyerLib.getInstance().enableUninstallTracking(getString(R.string.firebase_sender_id));


    }



    /**
     * Records install conversion details only while GlobalObject.sessionCount is 0, then raises
     * the count, so later calls append nothing until the count is set back to 0. Each value
     * becomes a labelled line, and a missing key prints as null: a map holding only af_status
     * Organic adds Install Type: Organic followed by four lines ending in null.
     */
    public static void setInstallData(Map<String, String> conversionDataMap) {
        if(GlobalObject.sessionCount == 0) {
            String installType = "Install Type: " + conversionDataMap.get("af_status") + '\n';
            String source = "Media Source: " + conversionDataMap.get("media_source") + '\n';
            String time = "Install Time(GMT): " + conversionDataMap.get("install_time") + '\n';
            String click = "Click Time(GMT): " + conversionDataMap.get("click_time") + '\n';
            String firstLaunch = "Is First Launch: " + conversionDataMap.get("is_first_launch") + '\n';
            GlobalObject.InstallConversionData += installType+source+time+click+firstLaunch;
            GlobalObject.sessionCount++;
        }
    }
    /**
     * The success and failure listeners are bound to this activity, so Play Services removes them
     * when the activity stops. A null result means the intent carried no dynamic link, and then
     * nothing is tracked or routed.
     */
    void initFirebaseDeepLinkReceiver() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(DeepLinkActivity.this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            EventTrackingManager mEventTrackingManager = EventTrackingManager.getEventTrackingManager(DeepLinkActivity.this);
                            // The launch is logged before routing, with DynamicLinkFireBase as the
                            // action key.
                            mEventTrackingManager.trackClickedItem(TrackingEvents.LaunchingAppViaSeasonDeepLink, null, true,"DynamicLinkFireBase");
                            deepLink = pendingDynamicLinkData.getLink();

                            // Every query parameter of the link becomes a Router event value
                            // before navigateControl runs.
                            Map<String, String> keyValuesMap = getQueryKeyValueMap(deepLink);
                            Router router = Router.getRouterInstance();
                            router.setEventValues(keyValuesMap);
                            router.setDeeplink(true);
                            router.navigateControl( DeepLinkActivity.this);
                            for (String attrName : keyValuesMap.keySet())
                                Log.d("FilmRiseAppsFlyer", "attribute: " + attrName + " = " + keyValuesMap.get(attrName));

                        }

                    }
                })
                .addOnFailureListener(DeepLinkActivity.this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("This is tag ", "getDynamicLink:onFailure", e);
                    }
                });
    }

    /**
     * Builds a map from the distinct query parameter names. getQueryParameter returns the first
     * decoded value for a name, so ?id=7&id=9 maps id to 7. A link with no query yields an empty
     * map.
     */
    Map<String,String> getQueryKeyValueMap(Uri uri){
        Map<String,String> keyValueMap = new HashMap<>();
        String key;
        String value;
        Set<String> keyNames = uri.getQueryParameterNames();
        Iterator<String> iterator = keyNames.iterator();
        while (iterator.hasNext()){
            key = iterator.next();
            value = uri.getQueryParameter(key);
            keyValueMap.put(key,value);
        }
        return keyValueMap;
    }
}
