package com.calrefen.android.sdk;

import static org.junit.Assert.assertEquals;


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
    private int hitsBefore;

    @BeforeClass
    public static void startAdServer() {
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
        player = AdExample.setUp(base);
        controller = YuMeSDKInterfaceImpl.playerManager;
        VastPlaylist playlist = new VastPlaylist();
        VastHandler wrapper = AdExample.parse(AdExample.fetch(base + "/preroll.xml", null), playlist);
        AdExample.parse(AdExample.fetch(wrapper.adTagUri, null), playlist);
        ad = playlist.adForPlay();
        hitsBefore = AdEndpoint.hits().size();
        controller.playAd(ad);
    }

    /** The hits that reached the ad server since the ad started, once count of them have (5 s at most). */
    private List<String> newHits(int count) throws InterruptedException {
        for (int i = 0; i < 100 && AdEndpoint.hits().size() < hitsBefore + count; i++) {
            Thread.sleep(50);
        }
        List<String> hits = AdEndpoint.hits();
        return hits.subList(hitsBefore, hits.size());
    }

    @Test
    public void trackersReachTheAdServerAtStartQuartilesAndEnd() throws Exception {
        assertEquals(Arrays.asList("play " + base + "/media/ad-300.mp4"), player.log);
        player.playTo(25);
        assertEquals(Arrays.asList("wrapper-impression", "impression", "wrapper-start", "start", "firstQuartile"), newHits(5));
        player.playTo(100);
        player.end();

        assertEquals(Arrays.asList("wrapper-impression", "impression", "wrapper-start", "start", "firstQuartile",
                "midpoint", "thirdQuartile", "wrapper-complete", "complete"), newHits(9));
        assertEquals(Arrays.asList("play " + base + "/media/ad-300.mp4", "status STARTED", "status COMPLETED"), player.log);
    }

    @Test
    public void aClickAfterTheStartFiresClickTrackingAndOpensTheClickThrough() throws Exception {
        controller.onAssetClicked(ad.baseAssetId);
        player.playTo(50);
        controller.onAssetClicked(ad.baseAssetId);

        List<String> hits = newHits(8);
        assertEquals(Arrays.asList("wrapper-click", "click"), hits.subList(hits.size() - 2, hits.size()));
        assertEquals(8, hits.size());
        assertEquals("open " + base + "/landing", player.log.get(player.log.size() - 1));
    }
}
