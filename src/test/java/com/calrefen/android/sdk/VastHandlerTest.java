/*
 * Parses VAST documents with VastHandler into a VastPlaylist and checks the Ad model it builds: an
 * inline ad, a wrapper merged with the inline ad it points at, the SDK's slate extension, and a
 * document holding two ads. The documents come from a StubServer started once for the class, or
 * from strings built in the test. Each test first rebuilds the SDK with AdExample.setUp, so
 * parsing always runs against the same player settings.
 */
package com.calrefen.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;


import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VastHandlerTest {
    private static StubServer server;
    private static String base;

    @BeforeClass
    public static void startAdServer() {
        server = StubServer.start(0);
        base = server.baseUrl() + "/ads";
    }

    @AfterClass
    public static void stopAdServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        AdExample.setUp(base);
    }

    /**
     * The URLs stored for one event of a tracker set.
     */
    private static List<String> urls(TrackerSet trackers, TrackingEvent event) {
        return trackers.getTrackingItem(event).getUrls();
    }

    @Test
    public void inlineGivesProgressiveSupportedMediaDurationTrackersAndClickThrough() throws Exception {
        VastPlaylist playlist = new VastPlaylist();
        AdExample.parse(AdExample.fetch(base + "/inline.xml", null), playlist);
        Ad ad = playlist.adForPlay();

        // The inline ad's base asset is id 1; in the slate test the two slates get 2 and 3.
        assertEquals(1, ad.baseAssetId);
        assertEquals("inline-1", ad.options.getAdId());
        // The streaming file and the unsupported webm are left out.
        List<String> media = new ArrayList<>();
        for (MediaFile file : ad.assetSource.getMediaFiles()) {
            // The base is cut off so the expected values don't depend on the server's port; each
            // entry is path, MIME type and bitrate.
            media.add(file.getUrl().substring(base.length()) + " " + file.getMimeType() + " " + file.getBitrate());
        }
        // The 3gpp file is kept at 90 kbit/s; webm is not among the video types SmallPlayer
        // reports.
        assertEquals(Arrays.asList("/media/ad-120.mp4 video/mp4 120", "/media/ad-140.mp4 video/mp4 140",
                "/media/ad-300.mp4 video/mp4 300", "/media/ad.3gp video/3gpp 90"), media);
        assertEquals(8, ad.durations.getDuration());
        assertEquals(Arrays.asList(base + "/track/impression"), urls(ad.trackers, TrackingEvent.IMPRESSION));
        assertEquals(Arrays.asList(base + "/track/error"), urls(ad.trackers, TrackingEvent.ERROR));
        // The VAST start event is stored as ZERO and thirdQuartile as SEVENTYFIVE, that is, by the
        // percentage they mark.
        assertEquals(Arrays.asList(base + "/track/start"), urls(ad.trackers, TrackingEvent.ZERO));
        assertEquals(Arrays.asList(base + "/track/thirdQuartile"), urls(ad.trackers, TrackingEvent.SEVENTYFIVE));
        assertEquals(Arrays.asList(base + "/track/click"), urls(ad.trackers, TrackingEvent.CLICK));
        assertEquals(base + "/landing", ad.trackers.getClickThroughUrl());
    }

    @Test
    public void wrapperPointsAtTheInlineAdAndBothTrackersAreKept() throws Exception {
        VastPlaylist playlist = new VastPlaylist();
        VastHandler wrapper = AdExample.parse(AdExample.fetch(base + "/preroll.xml", null), playlist);
        // One wrapper parsed so far, pointing at inline.xml on the same server.
        assertEquals(base + "/inline.xml", wrapper.adTagUri);
        assertEquals(1, playlist.wrapperCount);

        AdExample.parse(AdExample.fetch(wrapper.adTagUri, null), playlist);
        Ad ad = playlist.adForPlay();
        // For each event the wrapper's URL comes first and the inline's second, the same order the
        // fired hits show in AdPlaybackControllerTest.
        assertEquals(Arrays.asList(base + "/track/wrapper-impression", base + "/track/impression"), urls(ad.trackers, TrackingEvent.IMPRESSION));
        assertEquals(Arrays.asList(base + "/track/wrapper-start", base + "/track/start"), urls(ad.trackers, TrackingEvent.ZERO));
        assertEquals(Arrays.asList(base + "/track/wrapper-click", base + "/track/click"), urls(ad.trackers, TrackingEvent.CLICK));
        // The media files are those of the inline document alone, the same four as in the inline
        // test.
        assertEquals(4, ad.assetSource.getMediaFiles().size());
        assertEquals(base + "/landing", ad.trackers.getClickThroughUrl());
    }

    @Test
    public void extensionGivesSlatesWithTheirElements() throws Exception {
        VastPlaylist playlist = new VastPlaylist();
        AdExample.parse(AdExample.fetch(base + "/slates.xml", null), playlist);
        // Reads playlist.ad directly rather than through adForPlay.
        Ad ad = playlist.ad;

        assertTrue(ad.isSlate);
        // The sequence keeps the order in which the slates are meant to play.
        assertEquals(Arrays.asList("intro", "offer"), ad.slates.getSequence());
        PlaylistItem intro = ad.slates.getItems().get("intro");
        assertEquals(2, intro.assetId);
        assertEquals("offer", intro.getNextSlate());
        // Intro's next slate and its linked slate are both offer.
        assertEquals("offer", intro.getLinkedSlate());
        assertEquals(YuMeTransitionEffect.FLIP, intro.getTransitionEffect());
        assertEquals(5, intro.getDuration());
        assertTrue(intro.swipable);
        assertEquals(base + "/media/intro.png", intro.assetSource.getMediaFiles().get(0).getUrl());
        assertEquals(Arrays.asList(base + "/track/intro-start"), urls(intro.trackers, TrackingEvent.ZERO));

        // Element ids count from 100; the banner's unsupported image drops it (id 102).
        assertEquals(Arrays.asList(100, 101), new ArrayList<>(intro.getOverlays().keySet()));
        // Element 100 is intro's play button.
        Creative play = intro.getOverlays().get(100);
        assertEquals(ElementAction.PLAY, play.action);
        assertEquals(OverlayCategory.BUTTONS_ICONS, play.getCategory());
        assertEquals(RegionCorner.BOTTOM_LEFT, play.region);
        // The play button sits at 80 % of the height, first in the bottom-left region.
        assertEquals(80, play.getYPercent());
        assertEquals(1, play.getPositionInRegion());
        assertEquals(base + "/media/play.png", play.getUrl());
        assertEquals(Arrays.asList(base + "/track/play"), play.getClickTrackingUrls());
        assertEquals(ElementAction.CLOSEAD, intro.getOverlays().get(101).action);
        assertEquals(OverlayCategory.TIMER, intro.getOverlays().get(101).getCategory());
        // Intro also has a control bar.
        assertTrue(intro.hasControlBar);

        PlaylistItem offer = ad.slates.getItems().get("offer");
        assertEquals(3, offer.assetId);
        // Element ids run on across slates: intro has 100 and 101, 102 is dropped with the banner,
        // so offer's element is 103.
        Creative more = offer.getOverlays().get(103);
        assertEquals(ElementAction.GOTOURL, more.action);
        assertEquals(base + "/landing", more.getClickUrl());
        // A go-to-URL element carries both its click URL and a target slate, here back to intro.
        assertEquals("intro", more.getTargetSlate());
    }

    @Test
    public void aSecondAdIsRefusedAndTheFirstKept() {
        // One document with two inline ads, each with its own impression.
        String vast = "<VAST version=\"2.0\"><Ad id=\"first\"><InLine><Impression>one</Impression></InLine></Ad>"
                + "<Ad id=\"second\"><InLine><Impression>two</Impression></InLine></Ad></VAST>";
        VastPlaylist playlist = new VastPlaylist();

        // Parsing stops at the second ad with a VastParseException, and the first ad stays as it
        // was: its id is unchanged and the second ad's impression is not added to it.
        assertThrows(VastParseException.class, () -> AdExample.parse(vast.getBytes(StandardCharsets.UTF_8), playlist));
        assertEquals("first", playlist.ad.options.getAdId());
        assertEquals(Arrays.asList("one"), urls(playlist.ad.trackers, TrackingEvent.IMPRESSION));
    }
}
