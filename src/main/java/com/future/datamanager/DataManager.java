package com.future.datamanager;

import com.lorvinix.MainRepository;

/**
 * Serves keyed data requests through MainRepository. Key 11 loads the signed-in user's
 * favourites into GlobalObject.favoriteList and hands the list to the listener, if any.
 */
public class DataManager {

    public static final int KEY_FAVORITES = 11;
    private final MainRepository mainRepository;

    public DataManager(MainRepository mainRepository) {
        this.mainRepository = mainRepository;
    }

    public void getData(String url, int key, AsyncTaskListner listener) {
        if (key == KEY_FAVORITES) {
            mainRepository.fetchFavorites(listener);
        }
    }
}
