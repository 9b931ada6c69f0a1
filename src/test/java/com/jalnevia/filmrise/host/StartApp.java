package com.jalnevia.filmrise.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnevia.filmrise.StandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: the host's part. With StandIn it starts the server stand-in on a
 * free loopback port and the content providers, then the manifest's launcher activity under
 * Robolectric as the host would, follows every activity the app starts, and once the screen has settled
 * prints the texts shown and saves target/screenshot.png. With -Dapp.tap=TEXT it then taps
 * the view showing TEXT and does the same again. Not part of the test run (see pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Rule
    public StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open(); each newly started activity replaces it, so screenshots and taps act on the
     * most recently opened screen.
     */
    private Activity current;

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in at " + standIn.server.baseUrl());

        // setPackage limits the query to this app's own activities, and the first launcher match
        // is the one taken.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        // Giving the resolved class name makes the intent explicit, which open() needs since it
        // reads getComponent().
        launch.setClassName(app, launchers.get(0).activityInfo.name);
        open(launch);
        settle();
        show("screenshot");

        String tap = System.getProperty("app.tap");
        if (tap != null && !tap.isEmpty()) {
            View target = find(current.getWindow().getDecorView(), tap);
            System.out.println("tapping \"" + tap + "\"");
            // The matched text is often inside a clickable row or card that holds the listener, so
            // the walk climbs parents until one is clickable; if none is, the click goes to the
            // topmost view reached.
            while (!target.isClickable() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            target.performClick();
            settle();
            show("screenshot-after-tap");
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        System.out.println("starting " + intent.getComponent().getClassName());
        // asSubclass throws ClassCastException for a component that is not an Activity, before
        // Robolectric builds anything.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create and resume and makes the window visible, so the
        // decor view has a size by the time show() draws it.
        current = Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper for a few seconds of real time, starting each activity the app starts.
     */
    private void settle() throws Exception {
        // The property app.settleMs replaces the default of 4000 ms of wall-clock time, for
        // example -Dapp.settleMs=8000 for a slower first load.
        long end = System.currentTimeMillis() + Long.getLong("app.settleMs", 4000);
        while (System.currentTimeMillis() < end) {
            // Each pass advances the looper's fake clock by 100 ms so delayed posts fire, while
            // the real sleep below lets background threads deliver their answers.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            // Intents without a component are skipped, since open() needs a class name to build
            // the activity.
            if (next != null && next.getComponent() != null) {
                open(next);
            }
            Thread.sleep(50);
        }
    }

    private void show(String name) throws Exception {
        System.out.println("== on screen: " + current.getClass().getSimpleName());
        View root = current.getWindow().getDecorView();
        printTexts(root);
        // A dialog lives in its own window, not under the activity's decor view, so its texts are
        // printed separately.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        // Only the activity's decor view is drawn; a showing dialog is listed in text but does not
        // appear in the PNG.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // directory does not exist.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot saved to " + file.getPath());
    }

    private static void printTexts(View view) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; buttons extend TextView, so their labels are printed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static View find(View view, String text) {
        // contentEquals compares every character, so TEXT must match the shown text in full and in
        // case; the first match in depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
