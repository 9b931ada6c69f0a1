/*
 * Hands a screen the rows of one browse category as LiveData, obtained from
 * MainRepository.getCategoryRows. The view model keeps no data of its own.
 */
package com.lorvinix.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.lorvinix.MainRepository;
import com.lorvinix.model.Object_SubCategories;

import java.util.List;

public class BrowseDetailsViewModel extends AndroidViewModel {
    private MainRepository mainRepository;

    public BrowseDetailsViewModel(Application application) {
        super(application);
        if (mainRepository == null){
            mainRepository = MainRepository.getInstance(application);
        }
    }

    /**
     * The category number is passed to the repository unchanged.
     */
    public LiveData<List<Object_SubCategories>> getLiveSubCategory(int browseCategory) {
        return mainRepository.getCategoryRows(browseCategory);
    }
}
