/*
 * Exposes the root category list as LiveData from MainRepository.getRootCategoryList; the
 * repository reference is the view model's only state.
 */
package com.lorvinix.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.lorvinix.MainRepository;
import com.lorvinix.model.Category;

import java.util.List;

public class BrowseViewModel extends AndroidViewModel {
    private MainRepository mainRepository;

    public BrowseViewModel(Application application) {
        super(application);
        if (mainRepository == null){
            mainRepository = MainRepository.getInstance(application);
        }
    }

    public LiveData<List<Category>> getLiveDataCategory() {
        return mainRepository.getRootCategoryList();
    }
}
