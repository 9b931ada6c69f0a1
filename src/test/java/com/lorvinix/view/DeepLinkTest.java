/*
 * Covers a link end to end. shareLink builds a link through ShareAppManager from a bare
 * ObjectVideo and checks that a chooser was started. openLink resolves the link to
 * DeepLinkActivity, attaches a DynamicLinkData extra as Play services would, and returns the
 * intent the Router starts. AppsFlyer callbacks are driven through the activity's anonymous
 * listener found by reflection, and the Router singleton is reset before each test.
 */
package com.lorvinix.view;

import static com.lorvinix.view.LaunchTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.appsflyer.AppsFlyerConversionListener;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.jalnevia.filmrise.DeepLinkActivity;
import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.Router;
import com.jalnevia.filmrise.ShareAppManager;
import com.jalnevia.filmrise.StandIn;
import com.jalnevia.filmrise.TvShowDashboardActivity;
import com.lorvinix.model.DTM;
import com.lorvinix.model.ObjectVideo;
import com.zenlavex.VideoPlayerActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A shared link reaches DeepLinkActivity (as Play services hands a dynamic link over) and
 * the Router opens what it names; install data is kept once.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        // Clears the Router singleton's state from an earlier test in the same process; its
        // deep-link flag and target would otherwise carry over.
        Router.getRouterInstance().setRouterNull();
    }

    /** The link ShareAppManager builds for an item of the stand-in's catalogue. */
    static String shareLink(Application app, String id, String type, String feedId, String serverUrl) {
        ObjectVideo item = new ObjectVideo();
        item.id = id;
        item.type = type;
        item.feedUrl = serverUrl + "/api/feed?id=" + feedId;
        // A plain Activity is enough as the context; the share chooser it starts is consumed by
        // nextStarted below, so it cannot become openLink's result.
        String link = ShareAppManager.getShareAppManager().getShareLink(Robolectric.buildActivity(Activity.class).setup().get(), item);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(app).getAction());
        return link;
    }

    /** Opens the link as the browser would, with the dynamic link Play services hands over; returns what it starts. */
    static Intent openLink(Application app, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Checks that the manifest's intent filter picks DeepLinkActivity for this URL before the
        // activity is built directly.
        assertEquals(DeepLinkActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // Serialized under the dynamic-links extra key, so the activity finds the link data
        // already on the intent.
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(null, link, 0, 0L, null, null), intent,
                "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        Robolectric.buildActivity(DeepLinkActivity.class, intent).setup();
        // The next started intent is what the Router opened for the link.
        return nextStarted(app);
    }

    @Test
    public void aSharedVideosLinkOpensThePlayerOnThatVideo() {
        // 222 is on the second page of its row's feed.
        String link = shareLink(app, "222", "POST", "row-movies-shorts", standIn.server.baseUrl());

        Intent player = openLink(app, link);
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player's companion DTM holds the video list and position, so the item at that
        // position must be the shared one.
        DTM dtm = VideoPlayerActivity.Companion.getDtm();
        assertEquals("222", dtm.getVideoArrayList().get(dtm.getPosition()).getId());
        VideoPlayerActivity screen = Robolectric.buildActivity(VideoPlayerActivity.class, player).setup().get();
        assertTrue(LaunchTest.texts(screen.getWindow().getDecorView()).contains("Short Film 22"));
        assertTrue(Router.getRouterInstance().isDeeplink());
    }

    @Test
    public void appsFlyerInstallDataIsKeptOnceAndAnAppOpenRoutesItsValues() throws Exception {
        // Both statics are reset so the install data counts as unseen; values left by other tests
        // could skip or change the write.
        GlobalObject.sessionCount = 0;
        GlobalObject.InstallConversionData = "";
        DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class).setup().get();
        AppsFlyerConversionListener listener = appsFlyerListener(activity);
        Map<String, String> install = new HashMap<>();
        install.put("af_status", "Organic");
        install.put("is_first_launch", "true");

        listener.onInstallConversionDataLoaded(install);
        // The expected text appears only once, so the second call must leave it as it is.
        listener.onInstallConversionDataLoaded(install);
        // Keys absent from the map are printed as null.
        assertEquals("Install Type: Organic\nMedia Source: null\nInstall Time(GMT): null\nClick Time(GMT): null\n"
                + "Is First Launch: true\n", GlobalObject.InstallConversionData);

        Map<String, String> open = new HashMap<>();
        open.put("type", "show");
        open.put("id", "301");
        open.put("feed", standIn.server.baseUrl() + "/api/feed?id=show-301");
        listener.onAppOpenAttribution(open);
        assertEquals(TvShowDashboardActivity.class.getName(), nextStarted(app).getComponent().getClassName());
    }

    /**
     * The conversion listener DeepLinkActivity gives AppsFlyer. With has_appflyer_link false (the
     * build's value) AppsFlyer is never started, which would reach its servers; its callbacks
     * are handed values here directly.
     */
    private static AppsFlyerConversionListener appsFlyerListener(DeepLinkActivity activity) throws Exception {
        // Anonymous classes are named Outer$1, Outer$2 and so on; the loop tries them in order and
        // returns the first that implements the listener, and Class.forName throws
        // ClassNotFoundException once the numbers run out.
        for (int i = 1; ; i++) {
            Class<?> anonymous = Class.forName(DeepLinkActivity.class.getName() + "$" + i);
            if (AppsFlyerConversionListener.class.isAssignableFrom(anonymous)) {
                // The listener's constructor takes the activity it belongs to;
                // getDeclaredConstructor throws NoSuchMethodException if it takes anything else.
                java.lang.reflect.Constructor<?> constructor = anonymous.getDeclaredConstructor(DeepLinkActivity.class);
                constructor.setAccessible(true);
                return (AppsFlyerConversionListener) constructor.newInstance(activity);
            }
        }
    }
}
