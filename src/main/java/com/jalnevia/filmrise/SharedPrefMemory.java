package com.jalnevia.filmrise;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvinix.model.ObjectVideo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the app keeps between runs, in one preferences file: the first-run flag, the saved queue,
 * the recent search queries, the caption preference and the watched seconds per video id.
 */
public class SharedPrefMemory {

    private static final String PREFS_NAME = "app_prefs";
    private static final String KEY_FIRST_RUN = "isFirstRun";
    private static final String KEY_QUEUE = "queueList";
    private static final String KEY_SUBTITLES = "subtitlePreference";
    private static final String KEY_WATCHED = "watchedSeconds";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();
    private HashMap<String, Long> watchedSeconds;

    public SharedPrefMemory(Context context) {
        this(context, Context.MODE_PRIVATE, false);
    }

    /**
     * Opens the file with the given mode; loadWatched reads the watched-seconds map at once.
     */
    public SharedPrefMemory(Context context, int mode, boolean loadWatched) {
        preferences = context.getSharedPreferences(PREFS_NAME, mode);
        if (loadWatched) {
            getWatchedSeconds();
        }
    }

    public boolean getIsFirstRun() {
        return preferences.getBoolean(KEY_FIRST_RUN, true);
    }

    /**
     * Marks the first run as done.
     */
    public void setFirstRun() {
        preferences.edit().putBoolean(KEY_FIRST_RUN, false).apply();
    }

    public ArrayList<ObjectVideo> getQueueList() {
        ArrayList<ObjectVideo> queue = gson.fromJson(preferences.getString(KEY_QUEUE, null),
                new TypeToken<ArrayList<ObjectVideo>>() { }.getType());
        return queue == null ? new ArrayList<>() : queue;
    }

    public void saveQueueList(ArrayList<ObjectVideo> queue) {
        preferences.edit().putString(KEY_QUEUE, gson.toJson(queue)).apply();
    }

    public CustomArrayList getSuggestionsfromSharedpref(String key) {
        CustomArrayList suggestions = gson.fromJson(preferences.getString(key, null), CustomArrayList.class);
        return suggestions == null ? new CustomArrayList() : suggestions;
    }

    public void saveSuggestionstoSharedPref(CustomArrayList suggestions, String key) {
        preferences.edit().putString(key, gson.toJson(suggestions)).apply();
    }

    /**
     * Null until the viewer first turns captions on or off.
     */
    public Boolean getSubtitlePreference() {
        return preferences.contains(KEY_SUBTITLES) ? preferences.getBoolean(KEY_SUBTITLES, false) : null;
    }

    public void setSubtitlePreference(Boolean subtitlePreference) {
        preferences.edit().putBoolean(KEY_SUBTITLES, subtitlePreference).apply();
    }

    /**
     * The watched seconds per video id, read once and then kept.
     */
    public HashMap<String, Long> getWatchedSeconds() {
        if (watchedSeconds == null) {
            watchedSeconds = gson.fromJson(preferences.getString(KEY_WATCHED, null),
                    new TypeToken<HashMap<String, Long>>() { }.getType());
            if (watchedSeconds == null) {
                watchedSeconds = new HashMap<>();
            }
        }
        return watchedSeconds;
    }

    public void saveWatchedSeconds(HashMap<String, Long> watched) {
        watchedSeconds = watched;
        preferences.edit().putString(KEY_WATCHED, gson.toJson(watched)).apply();
    }
}
