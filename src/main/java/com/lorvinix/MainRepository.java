package com.lorvinix;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.VolleyError;
import com.future.datamanager.AsyncTaskListner;
import com.future.datamanager.DataManager;
import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.SharedPrefMemory;
import com.lorvinix.model.Category;
import com.lorvinix.model.ObjectVideo;
import com.lorvinix.model.Object_SubCategories;
import com.lorvinix.volley.Network.APIRequests;
import com.lorvinix.volley.Network.NetworkInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The app's one source of server data, one per application: the root data and its
 * configuration, category rows, shows, seasons and pages, the signed-in user and favourites.
 * Results arrive on LiveData on the main thread.
 */
public class MainRepository implements NetworkInterface {

    /**
     * The splash error when the server gave no answer at all; otherwise it is the HTTP status.
     */
    public static final int ERROR_NO_RESPONSE = -1;
    /**
     * The splash error when the root data could not be read.
     */
    public static final int ERROR_BAD_ROOT_DATA = -2;
    private static final String LOGIN_FAILED_MSG = "Sorry, you cannot be logged in at the moment. Please try again later";
    private static final String REGISTER_FAILED_MSG = "Sorry, you cannot be registered at the moment. Please try again later";

    private static MainRepository instance;

    private final Context context;
    private final APIRequests apiRequests;
    private final Parser parser = new Parser();
    private final Map<Integer, Consumer<String>> responseHandlers = new HashMap<>();
    private final Map<Integer, Consumer<VolleyError>> errorHandlers = new HashMap<>();
    private int nextRequestCode = 1;

    private MutableLiveData<Integer> liveSplashDataError = new MutableLiveData<>();
    private MutableLiveData<Boolean> rootAPIStatus = new MutableLiveData<>();
    private final MutableLiveData<List<Category>> rootCategoryList = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<ObjectVideo>> carousel = new MutableLiveData<>();
    private MutableLiveData<List<Object_SubCategories>> homeRows = new MutableLiveData<>();
    private final Map<Integer, MutableLiveData<List<Object_SubCategories>>> categoryRows = new HashMap<>();
    private MutableLiveData<List<ObjectVideo>> liveDataObjectMoreVideos = new MutableLiveData<>();
    private boolean homeRowsAsked;
    private MutableLiveData<String> isFavAdded = new MutableLiveData<>();
    private MutableLiveData<String> isFavRemoved = new MutableLiveData<>();

    private MainRepository(Context context) {
        this.context = context;
        apiRequests = new APIRequests(context, this);
        GlobalObject.queueList = new SharedPrefMemory(context).getQueueList();
        GlobalObject.dataManagerObj = new DataManager(this);
    }

    /**
     * The repository of this application; a new application gets a new one.
     */
    public static synchronized MainRepository getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new MainRepository(appContext);
        }
        return instance;
    }

    private void fetch(String url, Map<String, String> params, Consumer<String> onResponse, Consumer<VolleyError> onError) {
        int requestCode = nextRequestCode++;
        responseHandlers.put(requestCode, onResponse);
        errorHandlers.put(requestCode, onError);
        apiRequests.callServer(url, requestCode, params);
    }

    @Override
    public void getNetworkResponse(String response, int requestCode) {
        errorHandlers.remove(requestCode);
        Consumer<String> handler = responseHandlers.remove(requestCode);
        if (handler != null) {
            handler.accept(response);
        }
    }

    @Override
    public void getNetworkError(VolleyError error, int requestCode) {
        responseHandlers.remove(requestCode);
        Consumer<VolleyError> handler = errorHandlers.remove(requestCode);
        if (handler != null) {
            handler.accept(error);
        }
    }

    private static void ignore(VolleyError error) {
    }

    /**
     * The splash errors from now on. Each call gives a new one, so a launch does not get an
     * earlier launch's error.
     */
    public MutableLiveData<Integer> getLiveSplashDataError() {
        liveSplashDataError = new MutableLiveData<>();
        return liveSplashDataError;
    }

    /**
     * Starts loading the root data; the status turns true once it is read. Each call gives a new
     * one, so a launch hears of its own load only.
     */
    public MutableLiveData<Boolean> getRootAPIStatus() {
        rootAPIStatus = new MutableLiveData<>();
        loadRootData();
        return rootAPIStatus;
    }

    /**
     * Fetches the root data: the configuration into GlobalObject, the categories and the
     * carousel. The result goes to the status and splash error given out last.
     */
    public void loadRootData() {
        MutableLiveData<Boolean> status = rootAPIStatus;
        MutableLiveData<Integer> splashError = liveSplashDataError;
        fetch(GlobalObject.ROOT_URL, null, response -> {
            List<Category> categories = parser.parseRootData(response);
            if (categories == null) {
                splashError.setValue(ERROR_BAD_ROOT_DATA);
                return;
            }
            rootCategoryList.setValue(categories);
            carousel.setValue(parser.parseCarousel(response));
            for (Map.Entry<Integer, MutableLiveData<List<Object_SubCategories>>> entry : categoryRows.entrySet()) {
                if (entry.getValue().getValue() == null && entry.getKey() < categories.size()) {
                    fetchCategoryRows(categories.get(entry.getKey()).feed, entry.getKey(), false);
                }
            }
            status.setValue(true);
        }, error -> splashError.setValue(error.networkResponse == null
                ? ERROR_NO_RESPONSE : error.networkResponse.statusCode));
    }

    public LiveData<List<Category>> getRootCategoryList() {
        return rootCategoryList;
    }

    public LiveData<ArrayList<ObjectVideo>> getCarousel() {
        return carousel;
    }

    /**
     * The rows of the category picked on the select screen; when nothing was picked (back after a
     * deep link), those of GlobalObject.selectedHomeCat.
     */
    public LiveData<List<Object_SubCategories>> getHomeRows() {
        List<Category> categories = rootCategoryList.getValue();
        if (!homeRowsAsked && categories != null && GlobalObject.selectedHomeCat < categories.size()) {
            fetchSelectedCatData(categories.get(GlobalObject.selectedHomeCat).feed, GlobalObject.selectedHomeCat);
        }
        return homeRows;
    }

    /**
     * The rows of one root category, fetched on the first request.
     */
    public LiveData<List<Object_SubCategories>> getCategoryRows(int category) {
        MutableLiveData<List<Object_SubCategories>> rows = categoryRows.get(category);
        if (rows == null) {
            rows = new MutableLiveData<>();
            categoryRows.put(category, rows);
            List<Category> categories = rootCategoryList.getValue();
            if (categories != null && category < categories.size()) {
                fetchCategoryRows(categories.get(category).feed, category, false);
            }
        }
        return rows;
    }

    /**
     * Fetches a picked category's rows, for the home screen and for that category. The home
     * screen's rows are new from here on, so a pick does not get an earlier pick's rows.
     */
    public void fetchSelectedCatData(String url, int category) {
        homeRowsAsked = true;
        homeRows = new MutableLiveData<>();
        if (!categoryRows.containsKey(category)) {
            categoryRows.put(category, new MutableLiveData<>());
        }
        fetchCategoryRows(url, category, true);
    }

    private void fetchCategoryRows(String url, int category, boolean forHome) {
        MutableLiveData<List<Object_SubCategories>> currentHomeRows = homeRows;
        fetch(url, null, response -> {
            List<Object_SubCategories> rows = parser.parseRows(response);
            if (rows != null) {
                categoryRows.get(category).setValue(rows);
                if (forHome) {
                    currentHomeRows.setValue(rows);
                }
            }
        }, MainRepository::ignore);
    }

    /**
     * The seasons of a show as rows; empty until they arrive.
     */
    public LiveData<List<Object_SubCategories>> getShowData(String url, int showId) {
        MutableLiveData<List<Object_SubCategories>> rows = new MutableLiveData<>(new ArrayList<>());
        fetch(url, null, response -> {
            List<Object_SubCategories> parsed = parser.parseRows(response);
            if (parsed != null) {
                rows.setValue(parsed);
            }
        }, MainRepository::ignore);
        return rows;
    }

    /**
     * The videos of one season feed.
     */
    public LiveData<List<ObjectVideo>> getSeason(String url) {
        MutableLiveData<List<ObjectVideo>> videos = new MutableLiveData<>();
        fetch(url, null, response -> videos.setValue(parser.parseVods(response)), MainRepository::ignore);
        return videos;
    }

    /**
     * Fetches a further page; it arrives on getLiveDataObjectMoreVideos, empty past the end.
     */
    public void fetchMoreVods(String url) {
        fetch(url, null, response -> {
            ArrayList<ObjectVideo> videos = parser.parseVods(response);
            liveDataObjectMoreVideos.setValue(videos == null ? new ArrayList<>() : videos);
        }, MainRepository::ignore);
    }

    /**
     * The further pages from now on. Each call gives a new one, so a new show info screen does not
     * get the last screen's page.
     */
    public LiveData<List<ObjectVideo>> getLiveDataObjectMoreVideos() {
        liveDataObjectMoreVideos = new MutableLiveData<>();
        return liveDataObjectMoreVideos;
    }

    public LiveData<ArrayList<ObjectVideo>> getPlayListVideos(String url) {
        MutableLiveData<ArrayList<ObjectVideo>> videos = new MutableLiveData<>();
        fetch(url, null, response -> videos.setValue(parser.parseVods(response)), MainRepository::ignore);
        return videos;
    }

    /**
     * Logs in with the "user" and "pass" params. On success GlobalObject holds the user and the
     * favourites are fetched; either way loginMsg holds the server's message.
     */
    public MutableLiveData<Boolean> getLoginResponse(Map<String, String> params) {
        MutableLiveData<Boolean> loggedIn = new MutableLiveData<>();
        fetch(GlobalObject.LOGIN_URL, params, response -> {
            Map<String, String> map = parser.parseLoginInfo(response);
            if (map != null && "ok".equals(map.get("status"))) {
                GlobalObject.uid = Integer.parseInt(map.get("uid"));
                GlobalObject.sessionId = map.get("session-id");
                GlobalObject.uname = map.get("name");
                GlobalObject.loginMsg = map.get("msg");
                fetchFavorites(null);
                loggedIn.setValue(true);
            } else {
                GlobalObject.loginMsg = map == null ? LOGIN_FAILED_MSG : map.get("msg");
                GlobalObject.uid = 0;
                GlobalObject.sessionId = "";
                loggedIn.setValue(false);
            }
        }, error -> {
            GlobalObject.loginMsg = LOGIN_FAILED_MSG;
            loggedIn.setValue(false);
        });
        return loggedIn;
    }

    /**
     * Registers a user with the "name", "user" and "pass" params: "ok" once the account is
     * created, else the server's message.
     */
    public MutableLiveData<String> getRegistrationResponse(Map<String, String> params) {
        MutableLiveData<String> registered = new MutableLiveData<>();
        fetch(GlobalObject.REGISTER_URL, params, response -> {
            Map<String, String> map = parser.parseLoginInfo(response);
            if (map != null && "ok".equals(map.get("status"))) {
                registered.setValue("ok");
            } else {
                registered.setValue(map == null || map.get("msg") == null ? REGISTER_FAILED_MSG : map.get("msg"));
            }
        }, error -> registered.setValue(REGISTER_FAILED_MSG));
        return registered;
    }

    /**
     * The signed-in user's name as the server knows it.
     */
    public MutableLiveData<String> getUserDetails() {
        MutableLiveData<String> userName = new MutableLiveData<>();
        fetch(sessionUrl(GlobalObject.USER_URL).build().toString(), null, response -> {
            Map<String, String> map = parser.parseLoginInfo(response);
            if (map != null && "ok".equals(map.get("status"))) {
                GlobalObject.uname = map.get("name");
                userName.setValue(map.get("name"));
            }
        }, MainRepository::ignore);
        return userName;
    }

    /**
     * Ends the session on the server and makes the user a guest again.
     */
    public void logoutUser() {
        fetch(sessionUrl(GlobalObject.LOGOUT_URL).build().toString(), null, response -> { }, MainRepository::ignore);
        GlobalObject.uid = 0;
        GlobalObject.uname = null;
        GlobalObject.sessionId = "";
        GlobalObject.favoriteList = new ArrayList<>();
    }

    public void addToFavorite(ObjectVideo video) {
        changeFavorite("add", video, isFavAdded);
    }

    public void removeFromFavorite(ObjectVideo video) {
        changeFavorite("remove", video, isFavRemoved);
    }

    private void changeFavorite(String action, ObjectVideo video, MutableLiveData<String> result) {
        String url = sessionUrl(GlobalObject.FAVORITES_URL).appendQueryParameter("action", action)
                .appendQueryParameter("id", video.getId()).build().toString();
        fetch(url, null, response -> {
            Map<String, String> map = parser.parseLoginInfo(response);
            result.setValue(String.valueOf(map != null && "ok".equals(map.get("status"))));
        }, error -> result.setValue("false"));
    }

    /**
     * The result ("true" or "false") of the favourite additions from now on. Each call gives a new
     * one, since every movie info screen observes it with its own lifecycle.
     */
    public MutableLiveData<String> getIsFavAdded() {
        isFavAdded = new MutableLiveData<>();
        return isFavAdded;
    }

    /**
     * The same for removals.
     */
    public MutableLiveData<String> getIsFavRemoved() {
        isFavRemoved = new MutableLiveData<>();
        return isFavRemoved;
    }

    public int getFavSize() {
        return GlobalObject.favoriteList.size();
    }

    /**
     * Loads the signed-in user's favourites into GlobalObject.favoriteList and hands them to the
     * listener under DataManager.KEY_FAVORITES.
     */
    public void fetchFavorites(AsyncTaskListner listener) {
        String url = sessionUrl(GlobalObject.FAVORITES_URL).appendQueryParameter("action", "list").build().toString();
        fetch(url, null, response -> {
            ArrayList<ObjectVideo> favorites = parser.parseVods(response);
            GlobalObject.favoriteList = favorites == null ? new ArrayList<>() : favorites;
            if (listener != null) {
                listener.onTaskCompleted(DataManager.KEY_FAVORITES, GlobalObject.favoriteList, null, null, null);
            }
        }, MainRepository::ignore);
    }

    private static Uri.Builder sessionUrl(String url) {
        return Uri.parse(url).buildUpon().appendQueryParameter("session-id", GlobalObject.sessionId);
    }
}
