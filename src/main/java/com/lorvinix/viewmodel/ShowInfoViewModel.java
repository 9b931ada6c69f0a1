/*
 * Supplies show screens with season videos and show rows for a URL, both from MainRepository. It
 * also pages through a feed: fetchMoreVods asks for more videos and getMoreData returns the
 * LiveData where the repository delivers them.
 */
package com.lorvinix.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.lorvinix.MainRepository;
import com.lorvinix.model.ObjectVideo;
import com.lorvinix.model.Object_SubCategories;

import java.util.List;

public class ShowInfoViewModel extends AndroidViewModel {
    private MainRepository mainRepository;

    public ShowInfoViewModel(Application application) {
        super(application);
        if (mainRepository == null) {
            mainRepository = MainRepository.getInstance(application);
        }
    }

    public LiveData<List<ObjectVideo>> getLiveSubCategory(String url) {
        return mainRepository.getSeason(url);
    }

    public LiveData<List<Object_SubCategories>> getShowData(String url, int showId) {
        return mainRepository.getShowData(url, showId);
    }

    public void fetchMoreVods(String feedUrl, int indexPos) {
        // Appends the paging index with "&", so the feed URL is expected to already carry a query
        // string; for example "...?id=7" with 20 becomes "...?id=7&start-index=20".
        feedUrl = feedUrl+"&start-index="+indexPos;
        mainRepository.fetchMoreVods(feedUrl);
    }
    public LiveData<List<ObjectVideo>> getMoreData(){
        return mainRepository.getLiveDataObjectMoreVideos();
    }

}
