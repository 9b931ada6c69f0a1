package com.jalnevia.filmrise;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.lorvinix.MainRepository;
import com.lorvinix.model.DTM;
import com.lorvinix.model.ObjectVideo;
import com.zenlavex.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Holds what a deep link or an install attribution brought (its values, and that the app was
 * opened through one) until the app has routed it.
 */
public class Router {

    private static Router routerInstance;

    private boolean isDeeplink;
    private Map<String, String> eventValues;

    private Router() {
    }

    public static Router getRouterInstance() {
        if (routerInstance == null) {
            routerInstance = new Router();
        }
        return routerInstance;
    }

    public boolean isDeeplink() {
        return isDeeplink;
    }

    public void setDeeplink(boolean deeplink) {
        isDeeplink = deeplink;
    }

    public void setEventValues(Map<String, String> eventValues) {
        this.eventValues = eventValues;
    }

    /**
     * Forgets the routed link: the next getRouterInstance starts empty.
     */
    public void setRouterNull() {
        routerInstance = null;
    }

    /**
     * Opens what the link's values name, in the form ShareAppManager writes them (type, id,
     * feed): a video opens the player on that item of its feed, paging the feed until the item
     * is found; a show opens the TV show dashboard with its seasons as "rootData". The root data
     * is loaded first, as those screens read its configuration; the activity then finishes.
     */
    public void navigateControl(Activity activity) {
        activity.runOnUiThread(() -> {
            MainRepository repository = MainRepository.getInstance(activity);
            String feed = eventValues.get("feed");
            whenReady(repository.getRootAPIStatus(), loaded -> true, loaded -> {
                if ("show".equals(eventValues.get("type"))) {
                    whenReady(repository.getShowData(feed, 0), rows -> !rows.isEmpty(), rows -> {
                        Intent intent = new Intent(activity, TvShowDashboardActivity.class);
                        intent.putExtra("rootData", new ArrayList<>(rows));
                        open(activity, intent);
                    });
                } else if ("video".equals(eventValues.get("type"))) {
                    openVideo(activity, repository, feed, eventValues.get("id"), 0, new ArrayList<>());
                }
            });
        });
    }

    private void openVideo(Activity activity, MainRepository repository, String feed, String id, int page,
                           ArrayList<ObjectVideo> videos) {
        String url = page == 0 ? feed : feed + "&start-index=" + page;
        whenReady(repository.getPlayListVideos(url), list -> true, list -> {
            // An empty page is the feed's end: the video is not in it.
            if (list == null) {
                return;
            }
            videos.addAll(list);
            for (int position = 0; position < videos.size(); position++) {
                if (videos.get(position).getId().equals(id)) {
                    VideoPlayerActivity.Companion.setDtm(new DTM(position, page + 1, feed, videos));
                    open(activity, new Intent(activity, VideoPlayerActivity.class));
                    return;
                }
            }
            openVideo(activity, repository, feed, id, page + 1, videos);
        });
    }

    private static void open(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Hands the first value of data that is ready to action, once.
     */
    private static <T> void whenReady(LiveData<T> data, Predicate<T> ready, Consumer<T> action) {
        data.observeForever(new Observer<T>() {
            @Override
            public void onChanged(T value) {
                if (ready.test(value)) {
                    data.removeObserver(this);
                    action.accept(value);
                }
            }
        });
    }
}
