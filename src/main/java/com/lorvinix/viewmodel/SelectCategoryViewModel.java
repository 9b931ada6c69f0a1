/*
 * Reads the root category list and the rows of a chosen category from MainRepository.
 * fetchSelectedCatData asks the repository to load a category from a URL and returns nothing, so
 * any result reaches the screen through repository LiveData.
 */
package com.lorvinix.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.lorvinix.MainRepository;
import com.lorvinix.model.Category;
import com.lorvinix.model.Object_SubCategories;

import java.util.List;

public class SelectCategoryViewModel extends AndroidViewModel {
    private MainRepository mainRepository;

    public SelectCategoryViewModel(Application application) {
        super(application);
        if (mainRepository == null) {
            mainRepository = MainRepository.getInstance(application);
        }
    }


    public LiveData<List<Category>> getCategoryList() {
        return mainRepository.getRootCategoryList();
    }
    public LiveData<List<Object_SubCategories>> getSelectedCatData(int category){
        return mainRepository.getCategoryRows(category);
    }


    /**
     * The URL and the category number are passed on unchanged.
     */
    public void fetchSelectedCatData(String url, int browseClickedCategory) {
        mainRepository.fetchSelectedCatData(url,browseClickedCategory);
    }
}
