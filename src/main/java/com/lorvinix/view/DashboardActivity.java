/*
 * Hosts the dashboard: it applies the theme and window flags, resets the global view caches, sends
 * a launch-source log request, and links the bottom navigation to the NavController. On each
 * destination change it logs a tracking event, enables or disables the selected tab, sets the
 * title label, and switches between the back arrow, the title and the logo. Cast support is set up
 * only when Google Play services is available; the cast listener added in onCreate is removed in
 * onDestroy. Pressing back on the home destination sends the user to the launcher instead of
 * popping the stack.
 */
package com.lorvinix.view;

import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.android.volley.VolleyError;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorvinix.utility.Utilities;
import com.lorvinix.utility.Utils;
import com.lorvinix.volley.Network.APIRequests;
import com.lorvinix.volley.Network.NetworkInterface;
import com.jalnevia.filmrise.EventTrackingManager;
import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;
import com.jalnevia.filmrise.SharedPrefMemory;

import java.util.HashMap;

public class DashboardActivity extends AppCompatActivity implements NetworkInterface {
    /**
     * Guards every use of castContext and castStateListener, which stay null when this is false.
     */
    boolean isGooglePlayServicesAvailable;
    private int previousId = 0;
    /**
     * Id of the latest destination, set by the destination listener and read by onBackPressed.
     */
    private int selectFragmentId;
    private TextView categoryTv;
    private ImageView filmriseLogo;
    private ImageView arrowImage;
    /**
     * The codes tag the launch-source requests sent to callServer; both NetworkInterface callbacks
     * below have empty bodies, so the code is not acted on.
     */
    private static final int LOG_SOURCE_HOME_CODE = 98;
    private static final int LOG_SOURCE_FIRST_TIME_CODE = 99;
    private APIRequests apiRequests;
    private BottomNavigationView bottomNavigationView;
    CastContext castContext;
    private CastStateListener castStateListener;

    private boolean isFirstRun = false;
    private SharedPrefMemory sharedPrefMemory;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        isGooglePlayServicesAvailable = Utilities.isGooglePlayServicesAvailable(this);
        if (isGooglePlayServicesAvailable) {
            castContext = CastContext.getSharedInstance(this);
        }
        // Set before setContentView, so the views inflated next use this theme.
        setTheme(R.style.LightTheme);
        // Cleared before setContentView creates the navigation host and its fragments, so no view
        // cached under an earlier activity is reused in this one.
        GlobalObject.savedHomeState = null;
        GlobalObject.savedStateList = new HashMap<>();
        // This activity is passed both as context and as the NetworkInterface that receives
        // results.
        apiRequests = new APIRequests(this, this);
        // Phones are locked to portrait; tablets may rotate.
        if (!Utils.isTablet(getApplicationContext()))
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.v2_activity_dashboard);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

// LogSource Code start
        sharedPrefMemory = new SharedPrefMemory(this);
        isFirstRun = sharedPrefMemory.getIsFirstRun();
        // On the first run the request reports a playstore source with code 99. setFirstRun then
        // makes later launches take the else branch.
        if (isFirstRun) {
            String sourceUrl = GlobalObject.SOURCE_LOG_URL + "&actiontype=appLaunched;source=playstore;lastExitReason=EXIT_UNKNOWN&actionkey=source";
            Log.d("sourceurlis", "" + sourceUrl);
            apiRequests.callServer(sourceUrl, LOG_SOURCE_FIRST_TIME_CODE);
            sharedPrefMemory.setFirstRun();


        } else {
            // A launch flagged as coming from FCM skips the homescreen log once, and the flag is
            // reset so the next launch logs normally.
            if (GlobalObject.isFromFCM) {
                GlobalObject.isFromFCM = false;
            } else {
                String sourceUrl = GlobalObject.SOURCE_LOG_URL + "&actiontype=appLaunched;source=homescreen;lastExitReason=EXIT_UNKNOWN&actionkey=source";
                Log.d("sourceurlis", "" + sourceUrl);
                apiRequests.callServer(sourceUrl, LOG_SOURCE_HOME_CODE);
            }
        }
        Toolbar toolbar = findViewById(R.id.toolbar_dash);
        setSupportActionBar(toolbar);

        // LogSource Code end
        if (isGooglePlayServicesAvailable) {
            castStateListener = new CastStateListener() {
                @Override
                public void onCastStateChanged(int castState) {
                    // 4 = CastState.CONNECTED
                    if (4 == castState) {
                        EventTrackingManager.getEventTrackingManager(getApplicationContext()).trackClickedItem("chromecastconnected", null, false, null);


                    }
                }
            };
            castContext.addCastStateListener(castStateListener);

        }
        arrowImage=findViewById(R.id.arrow_img);
        categoryTv=findViewById(R.id.category_tv);
        filmriseLogo=findViewById(R.id.filmrise_logo);
        bottomNavigationView = findViewById(R.id.nav_view);
        // The same selector colours both the icons and the labels of the bottom navigation.
        bottomNavigationView.setItemIconTintList(Utils.getSelector());
        bottomNavigationView.setItemTextColor(Utils.getSelector());
        // The three colours come from GlobalObject.layout strings, parsed by Utils.getParseColor.
        bottomNavigationView.setBackgroundColor(Utils.getParseColor(GlobalObject.layout.colorPrimary()));
        findViewById(R.id.nav_container).setBackgroundColor(Utils.getParseColor(GlobalObject.layout.windowBackground()));
        findViewById(R.id.toolbar_dash).setBackgroundColor(Utils.getParseColor(GlobalObject.layout.navigationBarColor()));
        NavController navController = Navigation.findNavController(findViewById(R.id.nav_container));


        // Taps on bottom navigation items navigate through navController, and the selected item
        // follows the current destination.
        NavigationUI.setupWithNavController(bottomNavigationView, navController);
        navController.addOnDestinationChangedListener((controller, destination, arguments) -> {
            selectFragmentId = destination.getId();
            // The view carrying the selected item's id is disabled, so re-tapping the current tab
            // has no effect. browseDetails here and tvshow below turn it back on.
            findViewById(bottomNavigationView.getSelectedItemId()).setEnabled(false);
            if (destination.getId() == R.id.browseDetails) {
                findViewById(bottomNavigationView.getSelectedItemId()).setEnabled(true);
            }


            // Each listed destination logs its own tracking event. Home, search, watchlist and
            // browse also clear isFromCarouselWatchListSearch; the other destinations leave it as
            // it is.
            switch (destination.getId()) {
                case R.id.homeFragment:
                    GlobalObject.isFromCarouselWatchListSearch = false;
                    EventTrackingManager.getEventTrackingManager(getApplicationContext()).trackClickedItem("landedOnDashboard", null, false, "DashBoard");


                    break;
                case R.id.searchFragment:
                    EventTrackingManager.getEventTrackingManager(getApplicationContext()).trackClickedItem("searchIconClicked", null, false, "DashBoard");

                    GlobalObject.isFromCarouselWatchListSearch = false;
                    break;
                case R.id.playListFragment:
                    EventTrackingManager.getEventTrackingManager(getApplicationContext()).trackClickedItem("playlistlanded", null, false, "DashBoard");

                    break;

                case R.id.watchListFragment:
                    EventTrackingManager.getEventTrackingManager(getApplicationContext()).trackClickedItem("watchlistlanded", null, false, "DashBoard");

                    GlobalObject.isFromCarouselWatchListSearch = false;
                    break;
                case R.id.tvshow:
                    findViewById(bottomNavigationView.getSelectedItemId()).setEnabled(true);


                    break;

                case R.id.moreFragment:
                    EventTrackingManager.getEventTrackingManager(getApplicationContext()).trackClickedItem("moreLanded", null, false, "DashBoard");

                    break;
                case R.id.BrowseFragment:
                    GlobalObject.isFromCarouselWatchListSearch = false;
                    EventTrackingManager.getEventTrackingManager(getApplicationContext()).trackClickedItem("browseLanded", null, false, "DashBoard");

                    break;
                case R.id.browseDetails:
                    EventTrackingManager.getEventTrackingManager(getApplicationContext()).trackClickedItem("browseDetailsLanded", null, false, "DashBoard");

                    break;


            }
            if (destination.getId() == R.id.browseDetails || destination.getId() == R.id.tvshow)
            {

                // The label comes from the navigation argument named by the tabTitle string
                // resource, so these two destinations need arguments carrying that key.
                destination.setLabel(arguments.getString(getResources().getString(R.string.tabTitle)));

            } else if (destination.getId() == R.id.playListFragment) {
                destination.setLabel("Playlist");
            }



                // The back arrow shows on nested screens; on every other destination it is hidden.
                if (destination.getId() == R.id.browseDetails || destination.getId() == R.id.tvshow || destination.getId() == R.id.movieInfoFragment|| destination.getId() == R.id.showInfoFragment|| destination.getId() == R.id.playListFragment) {
                    arrowImage.setVisibility(View.VISIBLE);

                } else {
                    arrowImage.setVisibility(View.GONE);
                }

            // Home and movie info show the logo; every other destination shows its label, as set
            // above, in categoryTv.
            if (destination.getId() == R.id.homeFragment || destination.getId() == R.id.movieInfoFragment) {
                categoryTv.setVisibility(View.GONE);
                filmriseLogo.setVisibility(View.VISIBLE);
            } else {
                categoryTv.setVisibility(View.VISIBLE);
                categoryTv.setText(destination.getLabel());
                filmriseLogo.setVisibility(View.GONE);
            }


        });
        arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears isFromWatchList in the same way onBackPressed does, so the toolbar arrow
                // and the system back button leave the same state.
                if (GlobalObject.isFromWatchList)
                {GlobalObject.isFromWatchList=false;}
                navController.navigateUp();

            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.expanded_controller, menu);
        // The menu is inflated in any case; only the cast route button depends on Play services.
        if (isGooglePlayServicesAvailable) {
            CastButtonFactory.setUpMediaRouteButton(this,
                    menu,
                    R.id.media_route_menu_item);
        }
        return true;
    }

    public void getNetworkResponse(String response, int code) {

    }

    public void getNetworkError(VolleyError error, int code) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only search intents are handled; any other new intent is passed to super and nothing
        // more.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            final String query = intent.getStringExtra(SearchManager.QUERY);
            Log.d("searchUrlinSearchlog", "onsearch");
            SearchFragment.onNewIntent(query);
        }
    }

    @Override
    public void onBackPressed() {
        // Runs on every back press, before deciding between leaving to the launcher and normal
        // back handling.
        Utilities.addQueueList(this);
        if (selectFragmentId == R.id.homeFragment) {

            // On home, the launcher is started instead of finishing, so this activity stays in the
            // back stack behind it.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);

        } else {
            if (GlobalObject.isFromWatchList){
                GlobalObject.isFromWatchList=false;
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cast context outlives this activity, so it lets go of this activity's listener.
        if (isGooglePlayServicesAvailable) {
            castContext.removeCastStateListener(castStateListener);
        }
        // onDestroy also runs when the activity is recreated, for example when a tablet rotates,
        // so this event is logged on those recreations too.
        EventTrackingManager.getEventTrackingManager(this).trackClickedItem("AppClosedByUser", null, true, "Home");
    }

}
