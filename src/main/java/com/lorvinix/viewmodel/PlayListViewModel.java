/*
 * Returns the repository's playlist videos for the feed URL last stored by addFeedUrl. addFeedUrl
 * has to be called first, or getPlayListVideos passes a null URL; it returns its argument
 * unchanged.
 */
package com.lorvinix.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.lorvinix.MainRepository;
import com.lorvinix.model.ObjectVideo;
import com.jalnevia.filmrise.GlobalObject;

import java.util.ArrayList;
import java.util.List;

public class PlayListViewModel extends AndroidViewModel {
    private MainRepository mainRepository;
    private String feedUrl;
    private List<ObjectVideo> playList = GlobalObject.queueList;
    private LiveData<List<ObjectVideo>> playListFavVideos;

    public PlayListViewModel(Application application) {
        super(application);
        this.mainRepository = MainRepository.getInstance(application);
    }

    public LiveData<ArrayList<ObjectVideo>> getPlayListVideos() {
        return mainRepository.getPlayListVideos(feedUrl);
    }
    public String addFeedUrl(String url){
        this.feedUrl = url;
        return url;
    }

}
