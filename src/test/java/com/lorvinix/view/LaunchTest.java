/*
 * Drives the launch flow screen by screen: each test builds SplashActivity with Robolectric, reads
 * the intent it started from the shadow application, then builds the next activity from that
 * intent so the flow goes on as the app would. The rule's server supplies the root data and
 * records hits, and tests change its config, or the static server URL in GlobalObject, before
 * launching. nextStarted and texts are package-visible helpers that the Home and movie-info tests
 * also use, while startedOnce and tile serve the category-pick tests here.
 */
package com.lorvinix.view;

import static com.jalnevia.filmrise.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;
import com.jalnevia.filmrise.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The launcher loads the root data and opens the select screen or the dashboard; a
 * failed load offers Retry; a category pick opens the dashboard on Home with its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Tests set this server's config before building SplashActivity, so the root data that the
     * launch loads already reflects the change.
     */
    @Rule
    public StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The intent is caught in a one-element array because the lambda may only write into an
     * effectively final holder. getNextStartedActivity removes the intent it returns, so each call
     * takes one started activity off the queue, and a second call waits for a further start.
     */
    static Intent nextStarted(Application app) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void launchOpensTheSelectScreenAndLogsAPromoLaunch() {
        // The campaign and id extras mark this launch as coming from a promo; the first "source"
        // hit must then carry source=promoNotification.
        Intent promo = new Intent(app, SplashActivity.class).putExtra("campaign", "winter").putExtra("id", "7");
        Robolectric.buildActivity(SplashActivity.class, promo).setup();
        assertEquals(SelectCategoryActivity.class.getName(), nextStarted(app).getComponent().getClassName());
        assertTrue(standIn.server.hits("source").get(0).contains("source=promoNotification"));
    }

    @Test
    public void launchOpensTheDashboardWhenTheRootDataSaysNoSelectScreen() {
        standIn.server.setConfig("displaySelectScreen", false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(DashboardActivity.class.getName(), nextStarted(app).getComponent().getClassName());
        // A plain launch with no promo extras must record no "source" hit at all.
        assertTrue(standIn.server.hits("source").isEmpty());
    }

    @Test
    public void failedLoadShowsTheErrorDialogWhoseRetryLoadsOnceTheServerIsUp() {
        // A loopback address on port 1 makes the root data load fail, so the error dialog appears.
        // peekNextStartedActivity, which leaves the queue untouched, then shows that no screen was
        // started.
        GlobalObject.setServerUrl("http://127.0.0.1:1");
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The server could not be reached. Please check your connection and try again.", shadowOf(dialog).getMessage().toString());
        assertEquals(null, shadowOf(app).peekNextStartedActivity());

        // The real server URL is restored before Retry is tapped, so the retried load reaches the
        // server and the select screen opens.
        GlobalObject.setServerUrl(standIn.server.baseUrl());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(SelectCategoryActivity.class.getName(), nextStarted(app).getComponent().getClassName());

        // On a relaunch, assertSame holds only if the latest dialog is still the earlier one,
        // which means the second launch showed no new error.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(SelectCategoryActivity.class.getName(), nextStarted(app).getComponent().getClassName());
        assertSame("a relaunch shows no earlier error", dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aCategoryPickOpensHomeWithItsRowsOnceAndARelaunchSkipsToTheFirstCategorysOnce() {
        // Each call passes the tile position to tap and the title that tile must show. The result
        // is "selectedHomeCat: first row title", so tile 2 "AGES 0-2" lands on category 2 whose
        // first row is Cartoons. The second call runs in the same process as a relaunch, and tile
        // 7 "SKIP" lands on category 0, New Releases.
        assertEquals("2: Cartoons", launchAndPick(2, "AGES 0-2"));
        assertEquals("0: New Releases", launchAndPick(7, "SKIP"));
    }

    @Test
    public void aPickWhoseCategoryHasNoRowsLeavesTheListForAnotherPick() {
        // Tile 6, "GIRLS 6-10", has a category with no rows: once the loading animation is gone,
        // the list is back at full alpha and no dashboard was started, so a second pick on tile 2
        // still opens exactly one dashboard.
        Robolectric.buildActivity(SplashActivity.class).setup();
        SelectCategoryActivity select = Robolectric.buildActivity(SelectCategoryActivity.class, startedOnce(SelectCategoryActivity.class)).setup().get();
        RecyclerView tiles = select.findViewById(R.id.category_rv);
        await(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() == 8);
        tile(tiles, 6, "GIRLS 6-10").performClick();
        await(() -> select.findViewById(R.id.loading_anim).getVisibility() == View.GONE);
        assertEquals(1f, tiles.getAlpha(), 0f);
        tile(tiles, 2, "AGES 0-2").performClick();
        startedOnce(DashboardActivity.class);
    }

    /**
     * The select screen's tile at that position, which shows the title.
     */
    private static View tile(RecyclerView tiles, int position, String title) {
        // Scrolling first makes the layout manager lay the tile out; findViewByPosition returns
        // null until then, which is why the lookup is retried.
        tiles.scrollToPosition(position);
        View[] tile = new View[1];
        await(() -> (tile[0] = tiles.getLayoutManager().findViewByPosition(position)) != null);
        assertEquals(title, ((TextView) tile[0].findViewById(R.id.catTitle)).getText().toString());
        return tile[0];
    }

    /**
     * Launches from the launcher while the app stays in memory, taps the tile at position and answers the category
     * Home opened on and its first row; each screen opens once, and back on Home goes to the launcher.
     */
    private String launchAndPick(int position, String title) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        SelectCategoryActivity select = Robolectric.buildActivity(SelectCategoryActivity.class, startedOnce(SelectCategoryActivity.class)).setup().get();
        RecyclerView tiles = select.findViewById(R.id.category_rv);
        await(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() == 8);
        tile(tiles, position, title).performClick();
        // The dashboard is built from the intent the select screen started, and startedOnce has
        // already checked that it was the only start.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, startedOnce(DashboardActivity.class)).setup().get();
        RecyclerView rows = dashboard.findViewById(R.id.vertical_rv);
        await(() -> rows.getChildCount() > 0);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.filmrise_logo).getVisibility());
        // selectedHomeCat is read after the rows appear, so it is the category that Home actually
        // opened on, paired with its first row's title.
        String shown = GlobalObject.selectedHomeCat + ": " + ((TextView) rows.getChildAt(0).findViewById(R.id.subCatTitle)).getText();
        // Back on Home must start the launcher, an intent with CATEGORY_HOME; passing null to
        // startedOnce skips the class check because this intent names no component.
        dashboard.onBackPressed();
        assertTrue(startedOnce(null).hasCategory(Intent.CATEGORY_HOME));
        return shown;
    }

    /**
     * The one activity started (of the given class, unless null), after the answers under way have had time to arrive.
     */
    private Intent startedOnce(Class<?> type) {
        // After the first start, the 500 ms wait gives responses still in flight a chance to start
        // a second screen. The peek must then find nothing, so any duplicate start fails here. The
        // kept intent is returned so the caller can build that activity.
        Intent started = nextStarted(app);
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() >= end);
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        if (type != null) {
            assertEquals(type.getName(), started.getComponent().getClassName());
        }
        return started;
    }

    /**
     * Walks the tree depth-first in child order and adds each TextView's text followed by a
     * newline, while other views add nothing. Neighbouring labels therefore come out as
     * consecutive lines, which lets callers match runs such as "New Releases\nSunset Drive".
     */
    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
