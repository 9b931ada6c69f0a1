/*
 * Exposes the repository's LiveData strings that report the result of adding and removing a
 * favourite; the repository reference is the only state.
 */
package com.lorvinix.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.lorvinix.MainRepository;

public class MovieInfoViewModel extends AndroidViewModel {
 private MainRepository mainRepository;
    public MovieInfoViewModel(Application application) {
        super(application);
        if (mainRepository == null){
            mainRepository = MainRepository.getInstance(application);
        }

    }



    public LiveData<String> getIsFavAdded() {
        return mainRepository.getIsFavAdded();
    }
    public LiveData<String>getIsFavRemoved(){
        return mainRepository.getIsFavRemoved();
    }
}
