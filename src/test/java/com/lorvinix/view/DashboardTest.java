/*
 * Opens DashboardActivity only after MainRepository's root API status turns true, so the tabs have
 * their data, then checks tab switching, toolbar state and the logged launch source. openDashboard
 * builds a new activity on each call within the same Application, which lets the second test see a
 * first run and a later one.
 */
package com.lorvinix.view;

import static com.jalnevia.filmrise.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;
import com.jalnevia.filmrise.StandIn;
import com.lorvinix.MainRepository;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bottom bar moves between the five tabs, the toolbar shows the logo or the tab's title,
 * the launch source is logged, and back on Home goes to the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    private DashboardActivity openDashboard() {
        LiveData<Boolean> loaded = MainRepository.getInstance(app).getRootAPIStatus();
        // The same LiveData is polled until it holds true; await runs the main looper, so a posted
        // value can land.
        await(() -> Boolean.TRUE.equals(loaded.getValue()));
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    @Test
    public void bottomBarOpensEachTabWithItsTitleAndBackOnHomeGoesToTheLauncher() {
        DashboardActivity dashboard = openDashboard();
        BottomNavigationView bar = dashboard.findViewById(R.id.nav_view);
        NavController nav = Navigation.findNavController(dashboard, R.id.nav_container);
        TextView title = dashboard.findViewById(R.id.category_tv);
        // The toolbar shows only the app's own title or logo, not the activity's label.
        assertTrue(TextUtils.isEmpty(((Toolbar) dashboard.findViewById(R.id.toolbar_dash)).getTitle()));

        // Home is left out because it is the start tab; it is clicked last to check that the logo
        // comes back.
        int[] tabs = {R.id.searchFragment, R.id.BrowseFragment, R.id.watchListFragment, R.id.moreFragment};
        String[] titles = {"Search", "Browse", "Watchlist", "More"};
        for (int i = 0; i < tabs.length; i++) {
            dashboard.findViewById(tabs[i]).performClick();
            // await with a condition that is always true idles the main looper once, so the tab's
            // navigation and title update run.
            await(() -> true);
            assertEquals(tabs[i], nav.getCurrentDestination().getId());
            assertEquals(titles[i], title.getText().toString());
            // The logo shows only on Home; every other tab shows its title text instead.
            assertEquals(View.GONE, dashboard.findViewById(R.id.filmrise_logo).getVisibility());
        }
        dashboard.findViewById(R.id.homeFragment).performClick();
        await(() -> true);
        assertEquals(R.id.homeFragment, nav.getCurrentDestination().getId());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.filmrise_logo).getVisibility());
        assertEquals(R.id.homeFragment, bar.getSelectedItemId());

        // On Home, back does not pop the navigation; the activity starts the home screen, which
        // Robolectric records as the next started activity.
        dashboard.onBackPressed();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void firstRunLogsPlaystoreAndLaterRunsHomescreen() {
        // isFromFCM is a shared static, reset here so a value left by another test cannot change
        // the logged source.
        GlobalObject.isFromFCM = false;
        openDashboard();
        // Each dashboard logs one source hit; waiting for the count before the next open keeps the
        // two hits in order.
        await(() -> standIn.server.hits("source").size() == 1);
        openDashboard();
        await(() -> standIn.server.hits("source").size() == 2);
        assertTrue(standIn.server.hits("source").get(0).contains("source=playstore"));
        assertTrue(standIn.server.hits("source").get(1).contains("source=homescreen"));
    }
}
