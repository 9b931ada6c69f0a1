/*
 * Shows the subcategory rows handed over in the rootData intent extra as a vertical list, with a
 * toolbar menu for casting, login or logout, and registration. Menu titles follow GlobalObject.uid
 * and uname. They are set in onPrepareOptionsMenu and set again in onResume once the menu items
 * exist. Results of login, logout, registration and favorites requests come back through
 * onTaskCompleted by key. onBackPressed consults the shared Router to leave a deep-link launch
 * through DashboardActivity.
 */
package com.jalnevia.filmrise;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.future.datamanager.AsyncTaskListner;
import com.future.datamanager.DataManager;
import com.lorvinix.adapters.VerticalViewRecAdapter;
import com.lorvinix.model.ObjectVideo;
import com.lorvinix.model.Object_SubCategories;
import com.lorvinix.utility.Utilities;
import com.lorvinix.view.DashboardActivity;
import com.lorvinix.view.LoginActivity;
import com.google.android.gms.cast.framework.CastButtonFactory;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;

public class TvShowDashboardActivity extends AppCompatActivity implements AsyncTaskListner{
    RecyclerView recyclerView;
    VerticalViewRecAdapter rowsAdapter;
    ArrayList<Object_SubCategories> categories;
    /**
     * Kept from onPrepareOptionsMenu so onResume can retitle them; both stay null until the menu
     * is first prepared.
     */
    MenuItem loginItem;
    MenuItem loginStatusItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The full-screen flag hides the status bar, and it is set before the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tv_show_dashboard);
        recyclerView = findViewById(R.id.VerticalRecyclerViewTvShow);
        MixpanelHelper mixpanelHelper = new MixpanelHelper(this);
        mixpanelHelper.trackEvent("TV series page entered");
        // Without a rootData extra, no adapter is attached and the list stays empty. The extra is
        // copied into a new list, so the adapter does not hold the object returned by the intent.
        if (getIntent().getSerializableExtra("rootData") != null) {
            ArrayList<Object_SubCategories> rows = new ArrayList<>();
            rows.addAll((ArrayList<Object_SubCategories>) getIntent().getSerializableExtra("rootData"));
            renderRecyclerViews(rows);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A null action bar or a failing drawable lookup throws here; the exception is printed and
        // the activity carries on with the toolbar as it is.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeAsUpIndicator(Utilities.getDrawableId(this, "logo"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventTrackingManager mEventTrackingManager = EventTrackingManager.getEventTrackingManager(this);
        mEventTrackingManager.trackClickedItem(TrackingEvents.tvDashboardLanded, null, false,"DashBoard");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_dashboard, menu);
        CastButtonFactory.setUpMediaRouteButton(this,
                menu,
                R.id.media_route_menu_item);
        return true;

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        loginItem = menu.findItem(R.id.action_login);
        loginStatusItem = menu.findItem(R.id.login_status);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem favItem = menu.findItem(R.id.action_fav);
        // Search and favorites are hidden on this screen regardless of login state.
        searchItem.setVisible(false);
        favItem.setVisible(false);


        // Hiding the login items does not stop the titles below from being set; the items just
        // stay invisible.
        if (!GlobalObject.enableLogin) {
            loginItem.setVisible(false);
            loginStatusItem.setVisible(false);
        }

        // uid 0 means no user is logged in; for example, uid 12 with uname abc gives the titles
        // Logout and Hi abc.
        if (GlobalObject.uid == 0) {
            loginItem.setTitle("Login");
            loginStatusItem.setTitle("Hi Guest");
        } else {
            loginItem.setTitle("Logout");
            loginStatusItem.setTitle("Hi " + GlobalObject.uname);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home goes back as the back key does (to the dashboard after a deep link) and returns, so
        // it never reaches the second switch or the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        switch (item.getItemId()) {

            // Login and register both fall through to the superclass call after calling show(),
            // and the same login feature opens whether the item reads Login or Logout.
            case R.id.action_login:
                Utilities.handleLoginFeature(this).show();
                break;

            case R.id.action_register:
                // A logged-in user gets error message 8 instead of the registration feature.
                if (GlobalObject.uid == 0) {
                    Utilities.handleRegistrationFeature(this).show();
                } else {
                    Utilities.showErrorMsg(8, this);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Rows stack vertically from top to bottom because the layout manager is not reversed, and a
     * new adapter replaces any earlier one.
     */
    private void renderRecyclerViews(ArrayList<Object_SubCategories> data) {
        LinearLayoutManager verticalLayoutManager
                = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(verticalLayoutManager);
        rowsAdapter = new VerticalViewRecAdapter(data,this, 0, 0);
        recyclerView.setAdapter(rowsAdapter);

    }
    /**
     * Keys 9, 10 and 14 expect a String result, and key 11 an ArrayList of ObjectVideo. Any
     * other type throws ClassCastException.
     */
    @Override
    public void onTaskCompleted(int key, Object data, Object extra, ViewGroup topPannel, Map additionalData) {
        Utilities.logDebug("TvShowDashboardActivity: onTaskCompleted(): called");
        switch (key) {

            // login
            case 9:
                // A reply of true in any case invalidates the menu, so onPrepareOptionsMenu runs
                // again and re-reads uid for the titles; any other reply shows
                // GlobalObject.loginMsg.
                if (data != null) {
                    Utilities.closeProgressDialog();
                    if (((String) data).equalsIgnoreCase("true")) {
                        supportInvalidateOptionsMenu();
                    } else {
                        Utilities.showMsg(GlobalObject.loginMsg, this);
                    }

                } else {
                    // A null result shows error 3, the same for login, logout and registration.
                    Utilities.showErrorMsg(3, this);
                }

                break;

            // logout
            case 10:
                if (data != null) {
                    Utilities.closeProgressDialog();
                    // A successful logout opens LoginActivity and finishes this screen, so back
                    // does not return here.
                    if (((String) data).equalsIgnoreCase("true")) {
                        startActivity(new Intent(this, LoginActivity.class));
                        finish();
                    } else {
                        Utilities.showErrorMsg(6, this);
                    }
                } else {
                    Utilities.showErrorMsg(3, this);
                }
                break;

            // the registration result (Utilities.handleRegistrationFeature)
            case 14:
                if (data != null) {
                    Utilities.closeProgressDialog();
                    // The returned text is shown whether or not registration worked, and the menu
                    // refreshes only when uid has become nonzero.
                    Utilities.showMsg((String) data, this);
                    if (GlobalObject.uid != 0)
                        supportInvalidateOptionsMenu();
                } else {
                    Utilities.showErrorMsg(3, this);
                }
                break;
            // favorites
            case DataManager.KEY_FAVORITES:
                Utilities.closeProgressDialog();
                // A null list shows error 10 and returns before anything is started.
                if (data == null) {
                    Utilities.showErrorMsg(10, this);
                    return;
                }

                // The favorites list, its key and the title Favorites travel as extras to
                // SearchResultsActivity.
                Intent i = new Intent(getBaseContext(), SearchResultsActivity.class);
                i.putExtra("dataObj", (ArrayList<ObjectVideo>) data);
                i.putExtra("key", DataManager.KEY_FAVORITES);
                i.putExtra("title", "Favorites");
                startActivity(i);
                break;

            default:
                Utilities.logDebug("TvShowDashboardActivity: onTaskCompleted(): Incorrect data type");
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before the menu has been prepared, the items are null and there is nothing to retitle.
        if (loginItem == null || loginStatusItem == null) {
            return;
        }
        // Repeats the titling from onPrepareOptionsMenu, so a login change made on another screen
        // shows when the user comes back.
        if (GlobalObject.uid == 0) {
            loginItem.setTitle("Login");
            loginStatusItem.setTitle("Hi Guest");
        } else {

            loginItem.setTitle("Logout");
            loginStatusItem.setTitle("Hi " + GlobalObject.uname);
        }

    }
    /**
     * After a deep-link launch, back clears the Router and opens DashboardActivity instead of the
     * default back handling. BooleanUtils.isTrue treats a null flag as false.
     */
    @Override
    public void onBackPressed() {
        Router router = Router.getRouterInstance();
        if (BooleanUtils.isTrue(router.isDeeplink())) {
            //handle deeplink backPress
            router.setRouterNull();
            Intent intent = new Intent(this.getBaseContext(), DashboardActivity.class);
            intent.putExtra("rootData", categories);
            startActivity(intent);
            // finish removes this screen, so back from the dashboard does not come back here.
            finish();
        }
        else {
            super.onBackPressed();
        }
    }
}
