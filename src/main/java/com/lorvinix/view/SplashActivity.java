/*
 * Start-up screen that loads the app's root data through SplashViewModel and opens the next screen
 * once that data is synced. When launched with more than one intent extra, it first sends a
 * launch-source log request. Errors from the root load open a retry dialog. Success opens either
 * the category selection screen or the dashboard, depending on GlobalObject.displaySelectScreen,
 * and finishes this activity.
 */
package com.lorvinix.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.volley.VolleyError;
import com.lorvinix.viewmodel.SplashViewModel;
import com.lorvinix.volley.Network.APIRequests;
import com.lorvinix.volley.Network.NetworkInterface;
import com.jalnevia.filmrise.GlobalObject;
import com.lorvinix.utility.Utilities;

public class SplashActivity extends AppCompatActivity implements NetworkInterface {
    private SplashViewModel splashViewModel;
    private APIRequests apiRequests;
    /**
     * Tag passed with the launch-source log request; the network callbacks receive it back.
     */
    private static final int LOG_SOURCE_REQUEST_CODE =100;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiRequests= new APIRequests(this,this);

        final Intent intent = getIntent();
        // More than one intent extra is taken as a launch from a push notification, and the launch
        // source is logged once to the server, not again when the activity is recreated.
        if (savedInstanceState == null && intent!=null && intent.getExtras()!=null && intent.getExtras().size()>1){
            Log.d("sizeofmMap",intent.getExtras().size()+"");
            GlobalObject.isFromFCM = true;
            String sourceUrl = GlobalObject.SOURCE_LOG_URL+"&actiontype=appLaunched;source=promoNotification;lastExitReason=EXIT_UNKNOWN&actionkey=source";
            Log.d("sourceurlis",sourceUrl+"");
            apiRequests.callServer(sourceUrl,LOG_SOURCE_REQUEST_CODE);
        }
        //initialize splashViewModel and fetch the data
        splashViewModel = ViewModelProviders.of(this).get(SplashViewModel.class);

        // The fetch starts before the observers attach; LiveData hands its current value to an
        // observer when it becomes active, so an early result is still seen.
        splashViewModel.fetchRootData();

        splashViewModel.getLiveSplashDataError().observe(this, new Observer<Integer>() {

            @Override
            public void onChanged(Integer error) {

                // The error code is passed straight to the retry dialog, shown over this activity.
                Utilities.showErrorDialogwithRetry(error,SplashActivity.this);
            }
        });

        splashViewModel.getRootAPIStatus().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSynced) {

                // Only a true status moves on; false leaves the splash screen open.
                if(isSynced) {
                    if(GlobalObject.displaySelectScreen){
                        startActivity(new Intent(SplashActivity.this, SelectCategoryActivity.class));
                        // Finishing removes the splash screen from the back stack, so Back does
                        // not return to it.
                        finish();
                    }
                    else {
                        startActivity(new Intent(SplashActivity.this, DashboardActivity.class));
                        finish();
                    }
                }
            }
        });

    }
    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void getNetworkResponse(String response, int tag) {

    }

    @Override
    public void getNetworkError(VolleyError error, int tag) {

    }
}
