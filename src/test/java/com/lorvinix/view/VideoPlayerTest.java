package com.lorvinix.view;

import static com.jalnevia.filmrise.StandIn.await;
import static com.lorvinix.view.HomeFragmentTest.drag;
import static com.lorvinix.view.HomeFragmentTest.openHome;
import static com.lorvinix.view.HomeFragmentTest.row;
import static com.lorvinix.view.LaunchTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource.HttpDataSourceException;
import com.google.android.exoplayer2.upstream.HttpDataSource.InvalidResponseCodeException;
import com.jalnevia.filmrise.R;
import com.jalnevia.filmrise.Router;
import com.jalnevia.filmrise.SharedPrefMemory;
import com.jalnevia.filmrise.StandIn;
import com.lorvinix.Parser;
import com.lorvinix.model.DTM;
import com.lorvinix.model.ObjectVideo;
import com.zenlavex.VideoPlayerActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The player plays a row's videos (3 s clips from the server stand-in) from the tapped one,
 * with its controls, up-next sheet, error skips, resume points and logs.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens the player on the first page of a row at position, as that row's tile does.
     */
    static ActivityController<VideoPlayerActivity> openPlayer(StandIn standIn, String row, int position) throws IOException {
        String url = standIn.server.baseUrl() + "/api/feed?id=" + row;
        try (InputStream in = new URL(url).openStream()) {
            ArrayList<ObjectVideo> videos = new Parser().parseVods(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            VideoPlayerActivity.Companion.setDtm(new DTM(0, 0, 0, position, 0, url, videos));
        }
        return Robolectric.buildActivity(VideoPlayerActivity.class).setup();
    }

    /**
     * Lets the player run, 100 ms of the clock at a time with a moment of real time for its
     * threads, until the condition holds (a minute of playback at most).
     */
    static void play(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A viewer's tap on the screen, once the video plays, to bring up the controls.
     */
    private static void showControls(VideoPlayerActivity player) throws InterruptedException {
        play(() -> player.getPlayer().getPlaybackState() == Player.STATE_READY);
        if (!((PlayerView) player.findViewById(R.id.exo_player_view)).isControllerVisible()) {
            player.findViewById(R.id.exo_player_view).performClick();
        }
    }

    private static void press(VideoPlayerActivity player, int control) throws InterruptedException {
        showControls(player);
        player.findViewById(control).performClick();
    }

    /**
     * A viewer's tap on the screen where the view shows: it reaches whatever is on top there.
     */
    private static void tap(VideoPlayerActivity player, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View screen = player.getWindow().getDecorView();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(VideoPlayerActivity player) {
        return ((TextView) player.findViewById(R.id.movie_title)).getText().toString();
    }

    private static boolean captionsOff(SimpleExoPlayer player) {
        for (int i = 0; i < player.getRendererCount(); i++) {
            if (player.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                return ((DefaultTrackSelector) player.getTrackSelector()).getParameters().getRendererDisabled(i);
            }
        }
        throw new AssertionError("no text renderer");
    }

    private boolean hit(String type, String text) {
        return standIn.server.hits(type).stream().anyMatch(hit -> hit.contains(text));
    }

    /**
     * The error logs so far, each as "id errorcode errormessage".
     */
    private List<String> errorLogs() {
        return standIn.server.hits(null).stream().filter(hit -> hit.contains("actionKey=playbackfailed"))
                .map(hit -> URLDecoder.decode(hit.replaceAll(".*[?&]id=(\\d+)&.*errorcode=(\\d+)&errormessage=(.*)", "$1 $2 $3"), StandardCharsets.UTF_8))
                .collect(Collectors.toList());
    }

    @Test
    public void aTileTapPlaysTheRowFromThatVideoThroughItsControlsAndBack() throws Exception {
        DashboardActivity dashboard = openHome(standIn, app);
        row(dashboard, 0).getChildAt(1).findViewById(R.id.vodImg).performClick();
        ActivityController<VideoPlayerActivity> controller =
                Robolectric.buildActivity(VideoPlayerActivity.class, LaunchTest.nextStarted(app)).setup();
        VideoPlayerActivity player = controller.get();
        play(() -> hit("view", "id=102&actionkey=video_102&userid=0") && player.getPlayer().getCurrentPosition() > 1500);
        assertEquals("Quiet Valley", title(player));
        assertEquals("", texts(player.findViewById(R.id.action_bar)));
        View captionIcon = player.findViewById(R.id.caption_img);
        press(player, R.id.info_img);
        assertEquals(View.GONE, captionIcon.getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.info_layout).getVisibility());
        assertTrue(texts(player.findViewById(R.id.info_layout)).contains("A farmer and a stranger wait out a storm."));

        // 199 answers 404: the player says so and goes on to 103; the logs reach the server.
        press(player, R.id.exo_next);
        play(() -> "The Last Orchard".equals(title(player)));
        assertEquals("Skipping to Next Video", ShadowToast.getTextOfLatestToast());
        play(() -> errorLogs().contains("199 0 internal_server_error and Response Code 404")
                && hit("view", "id=103&actionkey=video_103"));
        assertTrue(standIn.server.hits("view").stream().anyMatch(hit -> hit.matches(
                ".*previd=102&.*prevduration=120&prevdurationwatched=[12]&.*&actionkey=video_103&id=103")));

        // 103 has captions: its icon shows; a tap turns them off, another on again.
        press(player, R.id.caption_img);
        play(() -> captionIcon.getVisibility() == View.VISIBLE);
        assertTrue(captionsOff(player.getPlayer()));
        captionIcon.performClick();
        assertFalse(captionsOff(player.getPlayer()));

        // Repeat one plays 103 again; with repeat off, 104 follows.
        press(player, R.id.repeat_img);
        play(() -> player.getPlayer().getCurrentPosition() > 2500);
        play(() -> player.getPlayer().getCurrentPosition() < 1000);
        assertEquals("The Last Orchard", title(player));
        press(player, R.id.repeat_img);
        play(() -> "Paper Boats".equals(title(player)));

        // 103 was left at 2 s: previous plays it from there, and 104 follows again.
        press(player, R.id.exo_prev);
        assertEquals(3, player.getPlayer().getCurrentWindowIndex());
        assertTrue(player.getPlayer().getCurrentPosition() >= 2000);
        play(() -> standIn.server.hits("view").stream().filter(hit -> hit.contains("id=104&actionkey")).count() == 2);

        player.onBackPressed();
        assertTrue(player.isFinishing());
        await(() -> hit("newlog", "actiontype=backVideoToCategory")
                && hit("view", "prevactionkey=video_104&actionkey=&id=&userid="));
        controller.pause().stop().destroy();
    }

    @Test
    public void theUpNextSheetPagesInTheRowsNextPageAtItsEndAndPlaysATappedVideo() throws Exception {
        VideoPlayerActivity player = openPlayer(standIn, "row-movies-shorts", 2).get();
        showControls(player);
        RecyclerView sheet = player.findViewById(R.id.bottom_sheet_rv);
        play(sheet::isShown);
        drag(sheet, -20000);
        await(() -> sheet.getAdapter().getItemCount() == 40);
        assertEquals(40, player.getPlayer().getMediaItemCount());
        drag(sheet, -20000);
        await(() -> sheet.getAdapter().getItemCount() == 47);

        // With the controls shown the strip is on screen beside them: taps where each shows seek,
        // go to the next video and play an up-next one.
        tap(player, player.findViewById(R.id.exo_progress));
        assertEquals(player.getPlayer().getDuration() / 2, player.getPlayer().getCurrentPosition(), 300);
        showControls(player);
        tap(player, player.findViewById(R.id.exo_next));
        assertEquals(3, player.getPlayer().getCurrentWindowIndex());
        showControls(player);
        play(sheet::isShown);
        tap(player, sheet.findViewHolderForAdapterPosition(39).itemView);
        play(() -> hit("view", "id=240&"));
        assertEquals("Short Film 40", title(player));
        assertEquals(39, player.getPlayer().getCurrentWindowIndex());
    }

    private long hits(String action) {
        return standIn.server.hits("newlog").stream().filter(hit -> hit.contains("actiontype=" + action + "&")).count();
    }

    /**
     * Drags the up-next sheet to its end, nudged there, until it holds the row's 47 videos and once
     * more, then lets every page asked for arrive: a tracked tap goes out after them.
     */
    private void dragTheSheetToItsEnd(VideoPlayerActivity player) throws InterruptedException {
        showControls(player);
        RecyclerView sheet = player.findViewById(R.id.bottom_sheet_rv);
        play(sheet::isShown);
        drag(sheet, -20000, 3);
        await(() -> sheet.getAdapter().getItemCount() >= 40);
        drag(sheet, -20000, 3);
        await(() -> sheet.getAdapter().getItemCount() >= 47);
        drag(sheet, -20000, 3);
        long taps = hits("videoInfoIconClicked");
        player.findViewById(R.id.info_img).performClick();
        await(() -> hits("videoInfoIconClicked") > taps);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The Short Films row's 47 videos in order: 201 to 247.
     */
    private static List<String> shortFilms() {
        return IntStream.rangeClosed(201, 247).mapToObj(String::valueOf).collect(Collectors.toList());
    }

    private static List<String> ids(VideoPlayerActivity player) {
        return player.getVods().stream().map(ObjectVideo::getId).collect(Collectors.toList());
    }

    @Test
    public void theUpNextSheetAsksForEachPageOnceAndOnlyAtItsEnd() throws Exception {
        VideoPlayerActivity player = openPlayer(standIn, "row-movies-shorts", 0).get();
        // The first video's state changes ask for no page.
        play(() -> hit("view", "id=201&actionkey") && player.getPlayer().getCurrentPosition() > 1000);
        assertEquals(20, ((RecyclerView) player.findViewById(R.id.bottom_sheet_rv)).getAdapter().getItemCount());

        // Several scroll events at the end: pages 1, 2 and the empty 3 are asked for once each.
        dragTheSheetToItsEnd(player);
        assertEquals(3, hits("fetchMoreItemsOnGrid"));
        assertEquals(shortFilms(), ids(player));
    }

    @Test
    public void theSheetsPagesStayOutOfTheRowItWasOpenedFrom() throws Exception {
        RecyclerView shorts = row(openHome(standIn, app), 1);
        shorts.getChildAt(0).findViewById(R.id.vodImg).performClick();
        ActivityController<VideoPlayerActivity> controller =
                Robolectric.buildActivity(VideoPlayerActivity.class, LaunchTest.nextStarted(app)).setup();
        dragTheSheetToItsEnd(controller.get());
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // The row still holds its first page only, so its own next page will not repeat any tile.
        assertEquals(20, shorts.getAdapter().getItemCount());
    }

    @Test
    public void aLinkedVideosSheetGoesOnAfterThePagesTheLinkLoaded() throws Exception {
        // 222 is on the second page of its row's feed: the link loads the first two pages.
        String link = DeepLinkTest.shareLink(app, "222", "POST", "row-movies-shorts", standIn.server.baseUrl());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, DeepLinkTest.openLink(app, link)).setup().get();
        dragTheSheetToItsEnd(player);
        assertEquals(shortFilms(), ids(player));
        // The link left the router set; DeepLinkTest clears it before each of its tests.
        Router.getRouterInstance().setRouterNull();
    }

    @Test
    public void eachKindOfPlaybackErrorIsLoggedWithItsMessageAndSkipsToTheNextVideo() throws Exception {
        VideoPlayerActivity player = openPlayer(standIn, "row-movies-shorts", 0).get();
        DataSpec spec = new DataSpec(Uri.parse(standIn.server.baseUrl() + "/media/201.mp4"));
        IOException noHost = new HttpDataSourceException("Unable to connect", new UnknownHostException(), spec,
                HttpDataSourceException.TYPE_OPEN);

        // With no network the player only tries again.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        player.onPlayerError(ExoPlaybackException.createForSource(noHost));
        assertEquals(0, player.getCurrentPlayingVodPosition());
        assertEquals(0, ShadowToast.shownToastCount());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        ExoPlaybackException[] errors = {
            ExoPlaybackException.createForSource(noHost),
            ExoPlaybackException.createForSource(new InvalidResponseCodeException(503, "Unavailable", Collections.emptyMap(), spec)),
            ExoPlaybackException.createForSource(new HttpDataSourceException("Reset", spec, HttpDataSourceException.TYPE_READ)),
            ExoPlaybackException.createForSource(new BehindLiveWindowException()),
            ExoPlaybackException.createForSource(new ParserException()),
            ExoPlaybackException.createForSource(new IOException()),
            ExoPlaybackException.createForRenderer(new Exception()),
            ExoPlaybackException.createForUnexpected(new RuntimeException()),
            ExoPlaybackException.createForRemote("gone"),
        };
        for (int i = 0; i < errors.length; i++) {
            player.onPlayerError(errors[i]);
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals("Skipping to Next Video", ShadowToast.getTextOfLatestToast());
            assertEquals(i + 1, player.getCurrentPlayingVodPosition());
        }
        await(() -> errorLogs().size() == errors.length);
        assertEquals(new TreeSet<>(List.of("201 0 unknown_host", "202 0 internal_server_error and Response Code 503",
                "203 0 source_error", "204 0 long_buffering", "205 0 parse_exception", "206 0 type_source",
                "207 1 render_error", "208 2 unexpected_error", "209 3 remote_error")), new TreeSet<>(errorLogs()));
    }

    @Test
    public void aSavedPositionResumesOnTheNextPlayUnlessWithinThreeSecondsOfTheRuntime() throws Exception {
        HashMap<String, Long> watched = new HashMap<>();
        watched.put("201", 297L);
        new SharedPrefMemory(app, 0, true).saveHashMap(watched);
        ActivityController<VideoPlayerActivity> controller = openPlayer(standIn, "row-movies-shorts", 1);
        VideoPlayerActivity player = controller.get();
        play(() -> player.getPlayer().getCurrentPosition() >= 2200);

        // 201 was watched to 3 s short of its 300 s: it starts again from 0.
        press(player, R.id.exo_prev);
        play(() -> hit("view", "previd=202&") && player.getPlayer().getPlaybackState() == Player.STATE_READY);
        assertEquals(0, player.getPlayer().getCurrentWindowIndex());
        assertTrue(player.getPlayer().getCurrentPosition() < 1000);
        assertTrue(hit("view", "previd=202&prevtype=post&prevactiontype=video&prevduration=300&prevdurationwatched=2&"));

        // 202 was left at 2 s: it goes on from there.
        press(player, R.id.exo_next);
        play(() -> player.getPlayer().getCurrentWindowIndex() == 1
                && player.getPlayer().getPlaybackState() == Player.STATE_READY);
        assertTrue(player.getPlayer().getCurrentPosition() >= 2000);

        // Stopped and started again, it goes on from where it was stopped, not from the saved 2 s.
        play(() -> player.getPlayer().getCurrentPosition() >= 2400);
        long stoppedAt = player.getPlayer().getCurrentPosition();
        controller.pause().stop().start().resume();
        play(() -> player.getPlayer().getPlaybackState() == Player.STATE_READY);
        assertEquals(1, player.getPlayer().getCurrentWindowIndex());
        assertTrue(player.getPlayer().getCurrentPosition() >= stoppedAt);
    }

    @Test
    public void backAfterADeepLinkOpensTheDashboard() throws Exception {
        VideoPlayerActivity player = openPlayer(standIn, "row-movies-new", 0).get();
        Router.getRouterInstance().setDeeplink(true);
        player.onBackPressed();
        assertEquals(DashboardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
        assertFalse(Router.getRouterInstance().isDeeplink());
    }
}
