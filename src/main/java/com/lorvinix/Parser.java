package com.lorvinix;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalnevia.filmrise.GlobalObject;
import com.lorvinix.model.Category;
import com.lorvinix.model.Layout;
import com.lorvinix.model.ObjectVideo;
import com.lorvinix.model.Object_SubCategories;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the server's JSON. Items, rows and categories carry the field names of the models.
 */
public class Parser {

    private final Gson gson = new Gson();

    /**
     * The "items" of a feed or search reply; null when there are none or the reply is not JSON.
     */
    public ArrayList<ObjectVideo> parseVods(String response) {
        try {
            ArrayList<ObjectVideo> videos = readList(new JSONObject(response), "items",
                    new TypeToken<ArrayList<ObjectVideo>>() { }.getType());
            return videos == null || videos.isEmpty() ? null : videos;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The trending reply has the form of a feed.
     */
    public ArrayList<ObjectVideo> parseTrendingList(String response) {
        return parseVods(response);
    }

    /**
     * The rows of a category feed, or the seasons of a show; null when the reply is not JSON.
     */
    public List<Object_SubCategories> parseRows(String response) {
        try {
            List<Object_SubCategories> rows = readList(new JSONObject(response), "rows",
                    new TypeToken<ArrayList<Object_SubCategories>>() { }.getType());
            return rows == null ? new ArrayList<>() : rows;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Fills GlobalObject's configuration from the root data and returns its categories, or null
     * when the reply is not the root data.
     */
    public List<Category> parseRootData(String response) {
        try {
            JSONObject root = new JSONObject(response);
            JSONObject config = root.getJSONObject("config");
            GlobalObject.displaySelectScreen = config.optBoolean("displaySelectScreen");
            GlobalObject.enableLogin = config.optBoolean("enableLogin");
            GlobalObject.showVideoInfo = config.optBoolean("showVideoInfo");
            GlobalObject.showAds = config.optBoolean("showAds");
            GlobalObject.enableMidRollAd = config.optBoolean("enableMidRollAd");
            GlobalObject.midAdRepeatMode = config.optBoolean("midAdRepeatMode");
            GlobalObject.adInterval = config.optInt("adInterval");
            GlobalObject.firstAdInterval = config.optInt("firstAdInterval");
            GlobalObject.midRollSize = config.optInt("midRollSize");
            GlobalObject.nonMidRollSize = config.optInt("nonMidRollSize");
            GlobalObject.bannerAdImage = config.optString("bannerAdImage");
            GlobalObject.playlistSwitchingStrategy = config.optString("playlistSwitchingStrategy", "default");
            if (config.has("layout")) {
                GlobalObject.layout = gson.fromJson(config.getJSONObject("layout").toString(), Layout.class);
            }
            List<Category> categories = readList(root, "categories",
                    new TypeToken<ArrayList<Category>>() { }.getType());
            return categories == null ? new ArrayList<>() : categories;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The carousel of the root data; empty when it has none.
     */
    public ArrayList<ObjectVideo> parseCarousel(String response) {
        try {
            ArrayList<ObjectVideo> carousel = readList(new JSONObject(response), "carousel",
                    new TypeToken<ArrayList<ObjectVideo>>() { }.getType());
            return carousel == null ? new ArrayList<>() : carousel;
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }

    /**
     * The log-in, registration and user replies as a map of their string fields (status, uid,
     * session-id, msg, name); null when the reply is not JSON.
     */
    public Map<String, String> parseLoginInfo(String response) {
        try {
            JSONObject object = new JSONObject(response);
            Map<String, String> map = new HashMap<>();
            JSONArray names = object.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                String name = names.getString(i);
                map.put(name, object.optString(name));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    private <T> T readList(JSONObject object, String key, Type type) throws JSONException {
        JSONArray array = object.optJSONArray(key);
        return array == null ? null : gson.fromJson(array.toString(), type);
    }
}
