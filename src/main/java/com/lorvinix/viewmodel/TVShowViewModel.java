/*
 * Returns show rows for a URL and show id from MainRepository.getShowData as LiveData, with both
 * arguments passed on unchanged.
 */
package com.lorvinix.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.lorvinix.MainRepository;
import com.lorvinix.model.Object_SubCategories;

import java.util.List;

public class TVShowViewModel extends AndroidViewModel {
    private MainRepository mainRepository;

    public TVShowViewModel(Application application) {
        super(application);
        if (mainRepository == null){
            mainRepository = MainRepository.getInstance(application);
        }
    }

    public LiveData<List<Object_SubCategories>> getShowData(String url, int showId) {
        return mainRepository.getShowData(url,showId);
    }
}
