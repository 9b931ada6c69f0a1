/*
 * Holds two LiveData for the splash screen, an error code and the root API status. Until
 * fetchRootData runs, both are local MutableLiveData that nothing in this class writes to.
 */
package com.lorvinix.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.lorvinix.MainRepository;

public class SplashViewModel extends AndroidViewModel {
    private final int CAT_ROOT = 1;
    private MutableLiveData<Integer> liveSplashDataError = new MutableLiveData<>();
    private MutableLiveData<Boolean> rootAPIStatus = new MutableLiveData<>();
    private Application mApplication;

    public SplashViewModel(Application application) {
        super(application);
    mApplication = application;
    }

    public MutableLiveData<Integer> getLiveSplashDataError() {

        return liveSplashDataError;
    }

    public void setLiveSplashDataError(MutableLiveData<Integer> liveSplashDataError) {
        this.liveSplashDataError = liveSplashDataError;
    }

    public MutableLiveData<Boolean> getRootAPIStatus() {

        return rootAPIStatus;
    }

    public void setRootAPIStatus(MutableLiveData<Boolean> rootAPIStatus) {

        this.rootAPIStatus = rootAPIStatus;
    }

    /**
     * Replaces both fields with the repository's LiveData objects. Observers attached before this
     * call stay on the old objects, so the getters should be called after it.
     */
    public void fetchRootData() {
        MainRepository repository = MainRepository.getInstance(mApplication);
        setLiveSplashDataError(repository.getLiveSplashDataError());
        setRootAPIStatus(repository.getRootAPIStatus());

    }
}
