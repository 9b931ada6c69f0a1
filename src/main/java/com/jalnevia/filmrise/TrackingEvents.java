/*
 * Holds event names as string constants. EventTrackingManager.trackClickedItem sends the name it
 * is given as the actiontype parameter and also passes it to FirebaseEventTracker, so for any
 * constant passed there, the string value and not the field name is what gets reported.
 */
package com.jalnevia.filmrise;

/**
 * Class contains all the events of the app to track
 */
public class TrackingEvents {


    /**
     * TvShowDashboardActivity reports tvDashboardLanded, with action key DashBoard, each time it
     * is created.
     */
    public static final String dashboardLanded = "landedOnDashboard";
    public static final String tvDashboardLanded = "landedOnTVShows";

    /**
     * The values follow the ranges in the field names, for example age0to2Selected for
     * AGE_0_2_SELECTED; a changed value is reported as a different event name.
     */
    public static final String AGE_0_2_SELECTED = "age0to2Selected";
    public static final String AGE_2_4_SELECTED = "age2to4Selected";
    public static final String AGE_4_6_SELECTED = "age4to6Selected";
    public static final String BOYS_6_10_SELECTED = "boys6to10Selected";
    public static final String GIRLS_6_10_SELECTED = "girls6to10Selected";
    public static final String MOVIES_AND_TV_SELECTED = "moviesAndTvSelected";
    public static final String LEARNING_SELECTED = "learningSelected";

    public static final String newL1Clicked = "newL1Clicked";
    public static final String CATEGORY_TAB_CLICKED = "categoryTabClicked";
    public static final String SKIP_SELECTED = "skipSelected";
    /**
     * Several values are shorter than their field names, as here with Frm and Scrn, so logs must
     * be searched by the value string.
     */
    public static final String selectedAnOptionFromSelectScreen = "selectedAnOptionFrmSelectScrn";
    public static final String fetchMoreItemsOnGrid = "fetchMoreItemsOnGrid";
    public static final String calledVideoPlayerButtons = "calledVideoPlayerButtons";
    /**
     * The field name and the value differ here: the field describes the player action, but
     * videoInfoIconClicked is what is sent.
     */
    public static final String infoButtonPressedOnVideoPlayer_ShowingInfo = "videoInfoIconClicked";
    /**
     * Both back-press values begin with backVideoTo and differ only in the destination, Category
     * or Search.
     */
    public static final String backPressedOnVideoScene_goingBackToPreviousCategory = "backVideoToCategory";
    public static final String backPressedOnVideoScene_goingSearchPageToGrid = "backVideoToSearch";
    public static final String backwardButtonPressedOnPlayerUI = "backwardButtonPressedOnPlayer";
    public static final String forwardButtonPressedOnPlayerUI = "forwardButtonPressedOnPlayer";
    public static final String searchEvent = "searchIconClicked";
    /**
     * Repeat on and off share a stem with On and OFF, so the upper case in OFF is part of the
     * value.
     */
    public static final String repeatTurnedOnVideoPlayer = "repeatTurnedOnPlayer";
    public static final String repeatTurnedOFFVideoPlayer = "repeatTurnedOFFPlayer";
    public static final String pauseVideoPlayer = "pauseVideoPlayer";
    public static final String playVideoPlayer = "playVideoPlayer";

    /**
     * VIDEO_ENDED and VIDEO_COMPLETED are separate constants with different values, videoEnded and
     * videoCompleted.
     */
    public static final String VIDEO_ENDED = "videoEnded";
    public static final String videoErrorState = "videoErrorState";
    public static final String relatedVideoPlayedFromVideoPlayer = "rltdVidPlayedFrmVidPlayer";
    public static final String showClickedOnGrid = "showClickedOnGrid";
    public static final String showingSearchScreenOnGrid = "showingSearchScreenOnGrid";
    public static final String AppClosedByUser  = "AppClosedByUser";
    /**
     * DeepLinkActivity reports this for every Firebase dynamic link it receives, with action key
     * DynamicLinkFireBase.
     */
    public static final String LaunchingAppViaSeasonDeepLink = "LaunchingAppViaSeasonDeepLink";

    /**
     * From here on, several constants are short nouns such as time, watchTime and deviceId rather
     * than click or landing events.
     */
    public static final String Time = "time";
    public static final String WATCH_TIME = "watchTime";
    public static final String HIGH_WATCH_LOGS = "highWatchLogs";
    public static final String APP_SESSION = "appSession";
    public static final String DEVICE_ID = "deviceId";
    /**
     * The watchlist values differ in case style: addedtowatchlist is all lower case, while
     * removeFromwatchlist is mixed.
     */
    public static final String ADDED_TO_WATCHLIST = "addedtowatchlist";
    public static final String REMOVE_FROM_WATCHLIST = "removeFromwatchlist";

    public static final String GENRE_NAME = "genreName";
    public static final String VIDEO_NAME = "videoName";
    public static final String VIDEO_DURATION = "videoDuration";
    public static final String TIME_SPENT_ON_DASHBOARD = "timeSpentOnDashboard";
    public static final String CATEGORY_TAB_NAME = "categoryTabName";

    public static final String HAMBURGER_ICON_CLICKED = "hamburgerIconClicked";

    public static final String VIDEO_FAV_ICON = "videoFavIconClicked";
    public static final String VIDEO_SHARE_ICON = "videoShareIcon";
    public static final String VIDEO_PLAYLIST_ICON = "videoPlaylistIconClicked";

    public static final String PLAYED_FROM_WATCHLIST = "playedfromwatchlist";

    /**
     * Landing values mix lower case and camel case, for example movieinfolanded beside
     * browseDetailsLanded, and each must be matched exactly as written.
     */
    public static final String MOVIE_INFO_LOADED = "movieinfolanded";
    public static final String BROWSE_DETAILS_LOADED = "browseDetailsLanded";
    public static final String BROWSE_LOADED = "browseLanded";
    public static final String CAROUSEL_IMAGE_CLICKED = "carouselCLicked";
    public static final String HOME_FRAGMENT_LOADED = "homeLanded";
    public static final String MORE_FRAGMENT_LOADED = "moreLanded";
    public static final String PLAYLIST_FRAGMENT_LOADED = "playlistlanded";
    public static final String WATCHLIST_LOADED = "watchlistlanded";
    public static final String NEXT_ROW_CLICKED = "nextRowClicked";
    public static final String CHROMECAST_ICON_CLICK = "chromecastIconClick";
    public static final String CHROMECAST_CONNECTED = "chromecastconnected";
    public static final String VIDEO_STARTED = "videoStarted";
    public static final String AD_STARTED = "adStarted";
    public static final String AD_TYPE = "adType";
    public static final String AD_COMPLETED = "adCompleted";
    public static final String VIDEO_COMPLETED = "videoCompleted";
    public static final String CONTENT_STARTED = "contentStarted";
    /**
     * The value spells out the threshold in words, seventyFivePercentWatched, rather than as the
     * number 75.
     */
    public static final String SEVENTY_FIVE_PERC = "seventyFivePercentWatched";
    public static final String OPEN_CAPTION = "openCaption";
    public static final String CLOSE_CAPTION = "closeCaption";
    public static final String VIDEO_PREV_ICON_CLICKED = "videoPrevIconClicked";
    public static final String VIDEO_NEXT_ICON_CLICKED = "videoNextIconClicked";
    public static final String VIDEO_PLAYER_ICON_CLICK = "videoPlayerIconClick";
    public static final String VIDEO_SEEK = "videoSeek";

 }
