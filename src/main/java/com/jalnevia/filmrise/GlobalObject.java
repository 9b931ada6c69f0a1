package com.jalnevia.filmrise;

import android.view.View;

import com.future.datamanager.DataManager;
import com.lorvinix.model.Layout;
import com.lorvinix.model.ObjectVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * App-wide state: the configuration the root data brings, the signed-in user, the queue and
 * favourites, and the flags screens pass to one another.
 */
public class GlobalObject {

    // Server URLs, all built from one setting: the system property "app.server" at start,
    // or setServerUrl. Runs and tests point it at the server stand-in on loopback.
    public static String ROOT_URL;
    public static String BASE_URL;
    public static String SOURCE_LOG_URL;
    public static String LOG_URL;
    public static String AD_LOGGING_URL;
    public static String LOGIN_URL;
    public static String REGISTER_URL;
    public static String LOGOUT_URL;
    public static String USER_URL;
    public static String FAVORITES_URL;
    public static String SEARCH_URL;
    public static String TRENDING_URL;
    public static String TRENDING_SEARCH_URL;

    static {
        setServerUrl(System.getProperty("app.server", "http://localhost:8080"));
    }

    public static void setServerUrl(String serverUrl) {
        String api = serverUrl + "/api/";
        ROOT_URL = api + "root";
        BASE_URL = api + "log";
        SOURCE_LOG_URL = api + "log?type=source";
        LOG_URL = api + "log?type=view";
        AD_LOGGING_URL = api + "log?type=ad&id=";
        LOGIN_URL = api + "login";
        REGISTER_URL = api + "register";
        LOGOUT_URL = api + "logout";
        USER_URL = api + "user";
        FAVORITES_URL = api + "favorites";
        SEARCH_URL = api + "search?q=";
        TRENDING_URL = api + "trending";
        TRENDING_SEARCH_URL = api + "search?trending=";
    }

    public static DataManager dataManagerObj;

    // Configuration from the root data.
    public static Layout layout = new Layout();
    public static boolean displaySelectScreen;
    public static boolean enableLogin;
    public static boolean showVideoInfo;
    public static boolean showAds;
    public static boolean enableMidRollAd;
    public static boolean midAdRepeatMode;
    public static int adInterval;
    public static int firstAdInterval;
    public static int midRollSize;
    public static int nonMidRollSize;
    public static String bannerAdImage;
    public static String playlistSwitchingStrategy = "default";

    // The signed-in user; uid 0 is a guest.
    public static int uid;
    public static String uname;
    public static String sessionId = "";
    public static String auth_token = "";
    public static String loginMsg;
    public static String deviceId;

    // Saved queue, favourites and loaded pages.
    public static ArrayList<ObjectVideo> queueList = new ArrayList<>();
    public static ArrayList<ObjectVideo> favoriteList = new ArrayList<>();
    public static HashMap<String, Boolean> hasMoreDataMap = new HashMap<>();
    public static HashMap<String, List<ObjectVideo>> appData = new HashMap<>();

    // Screen state shared between screens.
    public static int screenSize;
    public static int thumbnailWidth;
    public static int thumbnailHeight;
    public static View savedHomeState;
    public static HashMap<Integer, View> savedStateList = new HashMap<>();
    public static int selectedHomeCat;
    public static int mainCategory;
    public static int mainSubcategory;
    public static int tvShowPosition;
    public static int showIndex;
    public static String tvShowRowDataUrl;
    public static String VideoType;
    public static boolean isShow;
    public static boolean isFromWatchList;
    public static boolean isFromCarouselWatchListSearch;
    public static boolean isFromDashBoard;
    public static boolean isFromFCM;
    public static int sessionCount;
    public static String InstallConversionData = "";
}
