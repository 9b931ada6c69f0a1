package com.lorvinix.view;

import static com.jalnevia.filmrise.StandIn.await;
import static org.junit.Assert.assertEquals;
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
 * J1 and J2: the launcher loads the root data and opens the select screen or the dashboard; a
 * failed load offers Retry; a category pick opens the dashboard on Home with its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    static Intent nextStarted(Application app) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void launchOpensTheSelectScreenAndLogsAPromoLaunch() {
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
        assertTrue(standIn.server.hits("source").isEmpty());
    }

    @Test
    public void failedLoadShowsTheErrorDialogWhoseRetryLoadsOnceTheServerIsUp() {
        GlobalObject.setServerUrl("http://127.0.0.1:1");
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The server could not be reached. Please check your connection and try again.", shadowOf(dialog).getMessage().toString());
        assertEquals(null, shadowOf(app).peekNextStartedActivity());

        GlobalObject.setServerUrl(standIn.server.baseUrl());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(SelectCategoryActivity.class.getName(), nextStarted(app).getComponent().getClassName());
    }

    @Test
    public void aCategoryPickOpensTheDashboardOnHomeWithThatCategorysRowsAndSkipTheFirstCategorys() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent selectScreen = nextStarted(app);
        assertEquals("2: Cartoons", pick(selectScreen, 2, "AGES 0-2"));
        assertEquals("0: New Releases", pick(selectScreen, 7, "SKIP"));
    }

    /**
     * Taps the tile at position on a new select screen and answers the category the dashboard opened on and its first row.
     */
    private String pick(Intent selectScreen, int position, String title) {
        SelectCategoryActivity select = Robolectric.buildActivity(SelectCategoryActivity.class, selectScreen).setup().get();
        RecyclerView tiles = select.findViewById(R.id.category_rv);
        await(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() == 8);
        tiles.scrollToPosition(position);
        View[] tile = new View[1];
        await(() -> (tile[0] = tiles.getLayoutManager().findViewByPosition(position)) != null);
        assertEquals(title, ((TextView) tile[0].findViewById(R.id.catTitle)).getText().toString());
        tile[0].performClick();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, nextStarted(app)).setup().get();
        RecyclerView rows = dashboard.findViewById(R.id.vertical_rv);
        await(() -> rows.getChildCount() > 0);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.filmrise_logo).getVisibility());
        return GlobalObject.selectedHomeCat + ": " + ((TextView) rows.getChildAt(0).findViewById(R.id.subCatTitle)).getText();
    }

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
