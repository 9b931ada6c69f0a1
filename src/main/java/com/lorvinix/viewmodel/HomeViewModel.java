/*
 * Gives the home screen three LiveData sources from MainRepository: the default home rows, the
 * rows of a given category and the carousel list. Each getter returns the repository's LiveData
 * itself, so observers see whatever the repository posts to it.
 */
package com.lorvinix.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.lorvinix.MainRepository;
import com.lorvinix.model.ObjectVideo;
import com.lorvinix.model.Object_SubCategories;

import java.util.ArrayList;
import java.util.List;

public class HomeViewModel extends AndroidViewModel {
    private MainRepository mainRepository;


    public HomeViewModel(Application application) {
        super(application);
        if (mainRepository == null){
            mainRepository = MainRepository.getInstance(application);
        }
    }

    public LiveData<List<Object_SubCategories>> getLiveSubCategory() {
        return mainRepository.getHomeRows();
    }
    /**
     * The int overload returns category rows rather than home rows, the same call
     * BrowseDetailsViewModel makes.
     */
    public LiveData<List<Object_SubCategories>> getLiveSubCategory(int category) {
        return mainRepository.getCategoryRows(category);
    }

    public LiveData<ArrayList<ObjectVideo>> getCarouselList(){
        return mainRepository.getCarousel();
    }


}
