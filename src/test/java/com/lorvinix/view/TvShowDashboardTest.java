package com.lorvinix.view;

import static com.jalnevia.filmrise.StandIn.await;
import static com.lorvinix.view.DeepLinkTest.openLink;
import static com.lorvinix.view.DeepLinkTest.shareLink;
import static com.lorvinix.view.HomeFragmentTest.drag;
import static com.lorvinix.view.LaunchTest.nextStarted;
import static com.lorvinix.view.LaunchTest.texts;
import static com.lorvinix.view.LoginActivityTest.shownDialog;
import static com.lorvinix.view.ShowInfoTest.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;
import com.jalnevia.filmrise.Router;
import com.jalnevia.filmrise.SearchResultsActivity;
import com.jalnevia.filmrise.StandIn;
import com.jalnevia.filmrise.TvShowDashboardActivity;
import com.lorvinix.MainRepository;
import com.lorvinix.model.ObjectVideo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The TV show dashboard a show's link opens lists its seasons; its menu logs in, registers
 * and logs out; the favourites result opens their list; back after a deep link goes to the
 * dashboard; a season asks for its next page only when dragged to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class TvShowDashboardTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();
    private TvShowDashboardActivity activity;

    @Before
    public void openTheShowsLink() {
        GlobalObject.uid = 0;
        Router.getRouterInstance().setRouterNull();
        Intent intent = openLink(app, shareLink(app, "301", "LISTOFLIST", "show-301", standIn.server.baseUrl()));
        activity = Robolectric.buildActivity(TvShowDashboardActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a menu item, as a user would, and returns the dialog it shows (null for none). */
    private AlertDialog tapMenu(int item) {
        ShadowAlertDialog.reset();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Fills the dialog's form and taps its positive button. */
    private static void submit(AlertDialog dialog, String name, String email, String password) {
        ((EditText) dialog.findViewById(R.id.dialogName)).setText(name);
        ((EditText) dialog.findViewById(R.id.dialogEmail)).setText(email);
        ((EditText) dialog.findViewById(R.id.dialogPassword)).setText(password);
        ShadowAlertDialog.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private String menuTitle(int item) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(item).getTitle().toString();
    }

    @Test
    public void itListsTheSeasonsAndItsMenuLogsInOpensTheFavouritesAndLogsOut() {
        assertEquals("Season 1\nSeason 2\n", texts(activity.findViewById(R.id.VerticalRecyclerViewTvShow)).replaceAll("(?m)^(?!Season).*\n", ""));
        assertEquals("Hi Guest", menuTitle(R.id.login_status));

        submit(tapMenu(R.id.action_login), "", "dana@example.com", "secret12");
        await(() -> menuTitle(R.id.login_status).equals("Hi Dana"));
        assertEquals("Logout", menuTitle(R.id.action_login));

        ObjectVideo favourite = new ObjectVideo();
        favourite.id = "101";
        LiveData<String> added = MainRepository.getInstance(app).getIsFavAdded();
        MainRepository.getInstance(app).addToFavorite(favourite);
        await(() -> "true".equals(added.getValue()));
        GlobalObject.dataManagerObj.getData("", 11, activity);
        SearchResultsActivity favourites = Robolectric.buildActivity(SearchResultsActivity.class, nextStarted(app)).setup().get();
        assertEquals("Favorites\nSunset Drive\n", texts(favourites.getWindow().getDecorView()));

        tapMenu(R.id.action_login).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(app).getComponent().getClassName());
        assertEquals(0, GlobalObject.uid);
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void registeringFromTheMenuShowsTheResultAndIsRefusedWhenLoggedIn() {
        submit(tapMenu(R.id.action_register), "Ari", "ari@example.com", "secret34");
        assertEquals("Account created successfully!", shadowOf(shownDialog()).getMessage().toString());

        submit(tapMenu(R.id.action_login), "", "dana@example.com", "wrong-pass");
        assertEquals("Invalid email or password", shadowOf(shownDialog()).getMessage().toString());

        GlobalObject.uid = 12;
        assertEquals("You are already logged in.", shadowOf(tapMenu(R.id.action_register)).getMessage().toString());
    }

    @Test
    public void backAfterADeepLinkGoesToTheDashboardsHomeWithRows() {
        GlobalObject.selectedHomeCat = 0;
        activity.onBackPressed();
        Intent dashboard = nextStarted(app);
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertFalse(Router.getRouterInstance().isDeeplink());

        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get();
        await(() -> texts(home.findViewById(R.id.vertical_rv)).startsWith("New Releases\nSunset Drive"));
        assertEquals(View.GONE, home.findViewById(R.id.loading_view_layout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.nav_view).getVisibility());
    }

    @Test
    public void theUpArrowAfterADeepLinkGoesToTheDashboardToo() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ArrayList<View> upArrow = new ArrayList<>();
        toolbar.findViewsWithText(upArrow, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        upArrow.get(0).performClick();

        assertEquals(DashboardActivity.class.getName(), nextStarted(app).getComponent().getClassName());
        assertFalse(Router.getRouterInstance().isDeeplink());
    }

    @Test
    public void onlyTheSeasonDraggedToItsEndAsksForMoreThoughItsRowWasRecycled() {
        Router.getRouterInstance().setRouterNull();
        Intent intent = openLink(app, shareLink(app, "303", "LISTOFLIST", "show-303", standIn.server.baseUrl()));
        activity = Robolectric.buildActivity(TvShowDashboardActivity.class, intent).setup().get();
        RecyclerView seasons = activity.findViewById(R.id.VerticalRecyclerViewTvShow);
        // Down to the eighth season and back: the first seasons come back in recycled rows.
        seasons.scrollBy(0, 5000);
        seasons.scrollBy(0, -5000);
        drag(seasons.getChildAt(0).findViewById(R.id.subCatRecView), -2000);
        String first = standIn.server.baseUrl() + "/api/feed?id=show-303-s1";
        await(() -> GlobalObject.hasMoreDataMap.containsKey(first));
        // Season 1 comes to rest; the two-episode seasons shown next end on screen, undragged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        seasons.scrollBy(0, 5000);
        pause(500);
        assertEquals(List.of(first), GlobalObject.hasMoreDataMap.keySet().stream()
                .filter(feed -> feed.contains("show-303")).collect(Collectors.toList()));
    }
}
