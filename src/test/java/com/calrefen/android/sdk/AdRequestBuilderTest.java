/*
 * Checks AdRequestBuilder: which rendition it picks by bitrate band and the app's format flags,
 * the playlist URL for each ad block, the query parameters appended to it, and the placement check
 * of a logo ad. Each test rebuilds the SDK with AdExample.setUp against a base URL that no request
 * is sent to. params is the same YuMeAdParams object the builder reads, so a field changed partway
 * through a test changes every result after it.
 */
package com.calrefen.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AdRequestBuilderTest {
    /** Only built into URLs, never called. */
    private static final String BASE = "http://ad-server.test/ads";
    private AdRequestBuilder builder;
    private YuMeAdParams params;

    @Before
    public void setUp() {
        AdExample.setUp(BASE);
        builder = YuMeSDKInterfaceImpl.mediaSelector;
        // Fields set on this object between calls change what the builder returns next.
        params = YuMeSDKInterfaceImpl.adParams;
    }

    private static MediaFile file(String type, int bitrate) {
        MediaFile file = new MediaFile();
        file.setType(type);
        file.setBitrate(bitrate);
        // substring(6) drops "video/", so type "video/3gpp" with bitrate 90 gives "ad-90.3gpp".
        file.setUrl("ad-" + bitrate + "." + type.substring(6));
        return file;
    }

    @Test
    public void renditionFollowsTheAppsPreferenceByBitrate() {
        AssetSource source = new AssetSource();
        // The files are in no bitrate order, so each choice has to come from the bitrates, not
        // from the positions.
        for (MediaFile file : new MediaFile[] {file("video/mp4", 500), file("video/mp4", 110), file("video/mp4", 125),
                file("video/mp4", 140), file("video/mp4", 300), file("video/mp4", 200), file("video/3gpp", 90)}) {
            source.addMediaFile(file);
        }

        // No preference: the best of the high band (151..384 kbit/s); 500 is in no band.
        assertEquals("ad-300.mp4", builder.selectVideoUrl(source, null));
        // MP4 without high bitrate: the best of the low band (100..130).
        params.bSupportMP4 = true;
        // 110 and 125 fall in the low band and 125 is the higher; 140 is above the band.
        assertEquals("ad-125.mp4", builder.selectVideoUrl(source, null));
        params.bSupport3GPP = true;
        // With both flags set, the 90 kbit/s 3GPP file wins over the low-band mp4s.
        assertEquals("ad-90.3gpp", builder.selectVideoUrl(source, null));
        // Nothing in a band: the first mp4.
        AssetSource outOfBands = new AssetSource();
        outOfBands.addMediaFile(file("video/3gpp", 90));
        outOfBands.addMediaFile(file("video/mp4", 500));
        // The 3gpp file comes first but is passed over for the first file that is mp4.
        assertEquals("ad-500.mp4", builder.selectFallbackVideoUrl(outOfBands, null));
    }

    @Test
    public void requestUrlNamesThePlaylistOfEachAdBlock() {
        builder.setRequestUrl(YuMeAdBlockType.PREROLL);
        // With bRequireVastAds on, the path ends in .vast2xml; domain comes from params.domainId
        // and uuid from the device id that setUp sets.
        assertEquals(BASE + "/dynamic_preroll_playlist.vast2xml?domain=example&uuid=device-1", builder.getLastRequestUrl());
        builder.setRequestUrl(YuMeAdBlockType.MIDROLL);
        assertEquals(BASE + "/dynamic_midroll_playlist.vast2xml?domain=example&uuid=device-1", builder.getLastRequestUrl());
        params.bRequireVastAds = false;
        builder.setRequestUrl(YuMeAdBlockType.POSTROLL);
        // With VAST turned off, the same name ends in .xml.
        assertEquals(BASE + "/dynamic_postroll_playlist.xml?domain=example&uuid=device-1", builder.getLastRequestUrl());

        // 1280 and 720 match the sizes SmallPlayer reports; slot_type carries the block's enum
        // name and comes last.
        String url = AdRequestBuilder.appendRequestParams(builder.getLastRequestUrl(), YuMeAdBlockType.MIDROLL);
        assertTrue(url, url.contains("&width=1280&height=720&sdk_ver=1.0&platform=Android&"));
        assertTrue(url, url.endsWith("&slot_type=MIDROLL"));
    }

    @Test
    public void deviceNamesAreEncodedInTheRequestUrl() {
        // Robolectric's ShadowBuild sets Build.MANUFACTURER and Build.MODEL for this test.
        ShadowBuild.setManufacturer("Acme & Sons");
        ShadowBuild.setModel("Tab 10=Pro");

        String url = AdRequestBuilder.appendRequestParams(BASE + "/dynamic_preroll_playlist.vast2xml?uuid=device-1", YuMeAdBlockType.PREROLL);
        // Space becomes %20 rather than +, & becomes %26 and = becomes %3D, so the device names
        // cannot split the query into further parameters.
        assertTrue(url, url.contains("&make=Acme%20%26%20Sons&model=Tab%2010%3DPro&"));
    }

    @Test
    public void aLogoPlacementWithAnEmptySequenceIsInvalid() {
        Ad ad = new Ad();
        ad.isLogoPlacement = true;
        ad.playlist = new Slates();
        ad.playlist.items = new HashMap<>();
        ad.playlist.sequence = new ArrayList<>();

        // A logo placement whose playlist has an empty sequence, with an empty item map, fails the
        // check.
        assertFalse(builder.checkPlacementCreatives(ad, false));
    }
}
