/*
 * Tests AdPlaybackController by playing a wrapped preroll ad from a local StubServer through
 * AdExample's SmallPlayer, which reports timeline marks, clicks and swipes as an app's player
 * would. Before each test the SDK is rebuilt with AdExample.setUp, the wrapper and its inline
 * document are fetched and parsed into one VastPlaylist, and the ad is already playing. Trackers
 * arrive at AdEndpoint in the background, so each test reads them through newHits, which waits for
 * a count and skips the hits recorded before this ad started.
 */
package com.calrefen.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.AdEndpoint;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdPlaybackControllerTest {
    private static StubServer server;
    private static String base;
    private AdExample.SmallPlayer player;
    private AdPlaybackController controller;
    private Ad ad;
    /**
     * Size of AdEndpoint.hits() just before playAd, so newHits sees only this ad's hits, whatever
     * earlier tests left in the list.
     */
    private int hitsBefore;

    @BeforeClass
    public static void startAdServer() {
        // Port 0 with the URL read back through baseUrl(), so no fixed port is assumed.
        server = StubServer.start(0);
        base = server.baseUrl() + "/ads";
    }

    @AfterClass
    public static void stopAdServer() {
        server.stop();
    }

    /** Fetches and parses the wrapper and its inline ad, and starts playing it. */
    @Before
    public void playTheWrappedAd() throws Exception {
        // setUp constructs the SDK afresh, so playerManager has to be read after it, on the next
        // line.
        player = AdExample.setUp(base);
        controller = YuMeSDKInterfaceImpl.playerManager;
        VastPlaylist playlist = new VastPlaylist();
        // The wrapper is parsed first and its adTagUri gives the inline document; parsing both
        // into the same playlist keeps the wrapper's trackers next to the inline ones.
        VastHandler wrapper = AdExample.parse(AdExample.fetch(base + "/preroll.xml", null), playlist);
        AdExample.parse(AdExample.fetch(wrapper.adTagUri, null), playlist);
        ad = playlist.adForPlay();
        hitsBefore = AdEndpoint.hits().size();
        // playAd comes after hitsBefore is taken, because the impression hits it fires belong to
        // this ad.
        controller.playAd(ad);
    }

    /** The hits that reached the ad server since the ad started, once count of them have (5 s at most). */
    private List<String> newHits(int count) throws InterruptedException {
        // Polls every 50 ms, at most 100 times: 100 × 50 ms = 5 s. If fewer than count hits arrive
        // it returns what is there, so a shortfall fails in the test's assertEquals rather than
        // here.
        for (int i = 0; i < 100 && AdEndpoint.hits().size() < hitsBefore + count; i++) {
            Thread.sleep(50);
        }
        List<String> hits = AdEndpoint.hits();
        return hits.subList(hitsBefore, hits.size());
    }

    @Test
    public void trackersReachTheAdServerAtStartQuartilesAndEnd() throws Exception {
        // After playAd alone the player has only been asked to play the 300 kbit/s mp4, and
        // nothing else is logged.
        assertEquals(Arrays.asList("play " + base + "/media/ad-300.mp4"), player.log);
        player.playTo(25);
        // playTo(25) reports STARTED and then the 0 % and 25 % marks. The impressions fired by
        // playAd come first, and for each event the wrapper's tracker comes before the inline one.
        assertEquals(Arrays.asList("wrapper-impression", "impression", "wrapper-start", "start", "firstQuartile"), newHits(5));
        player.playTo(100);
        // playTo(100) adds midpoint and thirdQuartile; end() reports COMPLETED, which fires both
        // complete trackers.
        player.end();

        assertEquals(Arrays.asList("wrapper-impression", "impression", "wrapper-start", "start", "firstQuartile",
                "midpoint", "thirdQuartile", "wrapper-complete", "complete"), newHits(9));
        // STARTED is logged once, though the start and the 0 % mark both report it.
        assertEquals(Arrays.asList("play " + base + "/media/ad-300.mp4", "status STARTED", "status COMPLETED"), player.log);
    }

    @Test
    public void aClickAfterTheStartFiresClickTrackingAndOpensTheClickThrough() throws Exception {
        // This click comes before the video start. The count of 8 below shows that it fires
        // nothing: 2 impressions, 2 starts, firstQuartile and midpoint from playTo(50) make 6,
        // plus the two click trackers of the second click.
        controller.onAssetClicked(ad.baseAssetId);
        player.playTo(50);
        controller.onAssetClicked(ad.baseAssetId);

        List<String> hits = newHits(8);
        assertEquals(Arrays.asList("wrapper-click", "click"), hits.subList(hits.size() - 2, hits.size()));
        assertEquals(8, hits.size());
        // The last thing the player was asked for is to open the inline ad's click-through.
        assertEquals("open " + base + "/landing", player.log.get(player.log.size() - 1));
    }

    /** A slate ad with the given slates in the SDK's extension, parsed. */
    private static Ad slateAd(String slates) throws Exception {
        // The slates markup goes verbatim into the Slates element of a VAST document that holds
        // nothing but the SDK's extension.
        String vast = "<VAST version=\"2.0\"><Ad id=\"s\"><InLine><Extensions><Extension type=\"YuMe\"><Slates>" + slates
                + "</Slates></Extension></Extensions></InLine></Ad></VAST>";
        VastPlaylist playlist = new VastPlaylist();
        AdExample.parse(vast.getBytes(StandardCharsets.UTF_8), playlist);
        return playlist.ad;
    }

    @Test
    public void aSlateAdWithoutSlatesFails() throws Exception {
        // This replaces the wrapped ad that @Before started; a slate ad whose Slates element is
        // empty ends in a FAILED status.
        controller.playAd(slateAd(""));

        // The player's log is the assertion message, so a failure shows what the player was told.
        assertTrue(player.log.toString(), player.log.contains("status FAILED"));
    }

    @Test
    public void aSwipeWithoutTransitionEffectShowsTheLinkedSlate() throws Exception {
        controller.playAd(slateAd("<Slate id=\"a\"><MediaFiles><MediaFile delivery=\"progressive\" type=\"image/png\">" + base
                + "/media/a.png</MediaFile></MediaFiles><UserAction>swipe</UserAction><ClickAction slateId=\"b\">link_to_slate</ClickAction>"
                + "<TrackingEvents><Tracking event=\"start\">" + base + "/track/a-start</Tracking></TrackingEvents></Slate>"
                + "<Slate id=\"b\"><MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" bitrate=\"300\">" + base
                + "/media/b-300.mp4</MediaFile></MediaFiles></Slate>"));
        // The video start is reported before the swipe.
        player.playTo(0);
        // Slate a has link_to_slate pointing at b and no transition effect, so the swipe makes the
        // player play b's 300 kbit/s mp4 directly.
        controller.onBaseAssetSwiped(controller.currentSlate.assetId);

        assertEquals("play " + base + "/media/b-300.mp4", player.log.get(player.log.size() - 1));
    }
}
