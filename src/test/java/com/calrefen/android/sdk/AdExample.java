package com.calrefen.android.sdk;

import android.widget.RelativeLayout;


import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;

import stub.server.AdEndpoint;
import stub.server.StubServer;

/**
 * Example of the ad SDK. It starts the ad server stand-in, builds a preroll request with
 * {@link AdRequestBuilder}, fetches the wrapper the stand-in answers with and the inline ad it
 * points at, parses both with {@link VastHandler}, plays the ad through
 * {@link AdPlaybackController} with a small player it hands in (tapping the ad at half-way), and
 * prints the trackers that reach the stand-in. It lives with the tests because the stand-in does.
 */
public final class AdExample {
    public static void main(String[] args) throws Exception {
        StubServer server = StubServer.start(0);
        try {
            SmallPlayer player = setUp(server.baseUrl() + "/ads");

            AdRequestBuilder builder = YuMeSDKInterfaceImpl.mediaSelector;
            builder.setRequestUrl(YuMeAdBlockType.PREROLL);
            String requestUrl = builder.getLastRequestUrl();
            JSONObject requestJson = builder.buildRequestJson(YuMeAdBlockType.PREROLL, false);
            System.out.println("request: POST " + requestUrl);
            System.out.println("request JSON, sections of its context: " + requestJson.getJSONObject("context").names());

            VastPlaylist playlist = new VastPlaylist();
            VastHandler wrapper = parse(fetch(requestUrl, requestJson.toString()), playlist);
            System.out.println("wrapper points at: " + wrapper.adTagUri);
            parse(fetch(wrapper.adTagUri, null), playlist);
            Ad ad = playlist.adForPlay();

            YuMeSDKInterfaceImpl.playerManager.playAd(ad);
            player.playTo(50);
            YuMeSDKInterfaceImpl.playerManager.onAssetClicked(ad.baseAssetId);
            player.playTo(100);
            player.end();
            for (String line : player.log) {
                System.out.println("player: " + line);
            }

            // Trackers are fired in the background: wait until no more arrive.
            for (int i = 0, seen = -1; i < 50 && seen != AdEndpoint.hits().size(); i++) {
                seen = AdEndpoint.hits().size();
                Thread.sleep(200);
            }
            System.out.println("trackers that reached the ad server: " + AdEndpoint.hits());
        } finally {
            server.stop();
        }
    }

    /** Hands the SDK the small player and the app's settings for the ad server at base; logs only warnings. */
    static SmallPlayer setUp(String base) {
        Logger.getInstance(); // holds the SDK's java.util.logging logger, so the level set here stays
        java.util.logging.Logger.getLogger("com.calrefen.android.sdk").setLevel(Level.WARNING);
        YuMeAdParams params = new YuMeAdParams();
        params.adServerUrl = base;
        params.domainId = "example";
        params.bRequireVastAds = true;
        SmallPlayer player = new SmallPlayer();
        new YuMeSDKInterfaceImpl(params, player, player, player, player);
        YuMeSDKInterfaceImpl.sdkManager.deviceInfo.uuid = "device-1";
        return player;
    }

    /** GETs url, or POSTs body to it as JSON. */
    static byte[] fetch(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** Parses one VAST document into the playlist. */
    static VastHandler parse(byte[] vast, VastPlaylist playlist) throws Exception {
        VastHandler handler = new VastHandler(playlist);
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(vast), handler);
        return handler;
    }

    /**
     * A small player: overlay player, video player, device and app in one. It "plays" the ad by
     * reporting the ad's timeline marks to the controller, and logs what the SDK asks of it.
     */
    static final class SmallPlayer implements YuMePlayerInterface, YuMeVideoPlayerInterface, YuMeBSPInterface, YuMeAppInterface {
        final List<String> log = new ArrayList<>();
        private YuMeAdInfo adInfo;
        private final Set<Integer> passed = new HashSet<>();
        private boolean started;

        /** Plays on to percent: starts the video first, then passes each mark up to there. */
        void playTo(int percent) {
            AdPlaybackController controller = YuMeSDKInterfaceImpl.playerManager;
            if (!started) {
                started = true;
                controller.onVideoPlaybackStatus(YuMeVideoPlaybackStatus.STARTED);
            }
            List<YuMeTimelineEvent> marks = new ArrayList<>(adInfo.timelineEventsList);
            marks.sort(Comparator.comparingInt(mark -> mark.value));
            for (YuMeTimelineEvent mark : marks) {
                if (mark.eEventType == YuMeTimelineEventType.PLAYBACK_PERCENTAGE && mark.value <= percent && passed.add(mark.eventId)) {
                    controller.onTimelineEvent(mark.eEventType, mark.eventId);
                }
            }
        }

        void end() {
            YuMeSDKInterfaceImpl.playerManager.onVideoPlaybackStatus(YuMeVideoPlaybackStatus.COMPLETED);
        }

        @Override public List<String> YuMePlayer_GetSupportedMimeTypes() { return new ArrayList<>(Arrays.asList("image/png", "image/jpeg")); }
        @Override public YuMePlayerInfo YuMePlayer_GetPlayerInfo() {
            YuMePlayerInfo info = new YuMePlayerInfo();
            info.width = 1280;
            info.height = 720;
            info.version = "1.0";
            return info;
        }
        @Override public int YuMePlayer_GetProgressiveDownloadTimeoutSec() { return 10; }
        @Override public void YuMePlayer_SetAdInfo(YuMeAdInfo info, boolean linked, boolean nonVideo) {
            adInfo = info;
            passed.clear();
            started = false;
        }
        @Override public void YuMePlayer_StartPlay(boolean nonVideo) { }
        @Override public void YuMePlayer_StopPlay() { }
        @Override public void YuMePlayer_PauseAd() { }
        @Override public void YuMePlayer_ResumeAd() { }
        @Override public void YuMePlayer_ShowLinkedAd(int baseAssetId, YuMeAdInfo info, boolean nonVideo) { }
        @Override public void YuMePlayer_ShowImage(int imageId) { }
        @Override public void YuMePlayer_HideImage(int imageId) { }
        @Override public void YuMePlayer_SetOverlaysVisibility(boolean visible) { }
        @Override public void YuMePlayer_SetControlBarVisibility(boolean visible, boolean animate, boolean extra) { }
        @Override public void YuMePlayer_ShowTransitionEffect(YuMeTransitionEffect effect) { }
        @Override public void YuMePlayer_ShowCountdown(int remainingSeconds, YuMeAssetType assetType) { }
        @Override public void YuMePlayer_OpenClickURL(String url, String params, YuMeClickType type, String target) { log.add("open " + url); }
        @Override public boolean YuMePlayer_IsCalendarOperationsSupported() { return false; }
        @Override public void YuMePlayer_AddEventToCalendar(String icsUrl) { }
        @Override public void YuMePlayer_VideoStarted(RelativeLayout videoView) { }
        @Override public void YuMePlayer_VideoCompleted(YuMePlaybackStatus status) { YuMeSDKInterfaceImpl.playerManager.onPlaybackStatus(status); }

        @Override public List<String> YuMeVideoPlayer_GetSupportedMimeTypes() { return Arrays.asList("video/mp4", "video/3gpp"); }
        @Override public RelativeLayout YuMeVideoPlayer_Start(String url, boolean local, YuMeSDKInterfaceImpl sdk) {
            log.add("play " + url);
            return null;
        }
        @Override public void YuMeVideoPlayer_Pause() { }
        @Override public void YuMeVideoPlayer_Resume() { }
        @Override public void YuMeVideoPlayer_Stop() { }
        @Override public int YuMeVideoPlayer_GetDuration() { return 8; }

        @Override public void YuMeBSP_GetContentViewSize(int[] dims) {
            dims[0] = 1280;
            dims[1] = 720;
        }
        @Override public String YuMeBSP_GetUserAgent() { return "SmallPlayer/1.0"; }
        @Override public String YuMeBSP_GetYuMeUserAgent() { return "SmallPlayer/1.0"; }
        @Override public String YuMeBSP_GetAppName() { return "AdExample"; }
        @Override public String YuMeBSP_GetDeviceOrientation() { return "landscape"; }
        @Override public YuMeConnectionType YuMeBSP_GetConnectionType() { return YuMeConnectionType.WIFI; }
        @Override public boolean YuMeBSP_IsCallOperationSupported() { return false; }
        @Override public void YuMeBSP_MakeCall(String telUri) { }

        @Override public YuMeParentViewInfo YuMeApp_GetParentViewInfo() { return null; }
        @Override public void YuMeApp_PlaybackStatus(YuMePlaybackStatus status) {
            // Each 0 % mark and the video's start tell of the start: note it once.
            if (!log.contains("status " + status)) {
                log.add("status " + status);
            }
        }
    }
}
