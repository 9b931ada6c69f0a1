/*
 * Backs a screen that shows user details built once, at creation, from GlobalObject's uname, uid
 * and enableLogin. It passes logout, user-detail and favourite-count requests to MainRepository.
 * notifyDataChanged copies only the current GlobalObject.uid into that snapshot, so uname and
 * enableLogin keep their values from creation.
 */
package com.lorvinix.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.lorvinix.MainRepository;
import com.lorvinix.model.MoreDetails;
import com.jalnevia.filmrise.GlobalObject;

public class MoreFragmentViewModel extends AndroidViewModel {
    private MoreDetails moreDetails;
    private Context context;
    private MainRepository mainRepository;

    public MoreFragmentViewModel(Application application) {
        super(application);
        // The snapshot is taken once, and the view model outlives configuration changes, so it can
        // fall behind GlobalObject until notifyDataChanged runs.
        moreDetails = new MoreDetails(GlobalObject.uname, GlobalObject.uid, GlobalObject.enableLogin);
        this.context = application;
        if (mainRepository == null) {
            mainRepository = MainRepository.getInstance(application);
        }

    }

    public MoreDetails getMoreDetails() {
        return moreDetails;
    }

    public void setMoreDetails(MoreDetails moreDetails) {
    }

    /*
     * Logout User from active session
     * */
    public void logoutUser() {

        mainRepository.logoutUser();
    }

    public MutableLiveData<String> getUserDetails() {
        return mainRepository.getUserDetails();
    }


    public void notifyDataChanged() {
        moreDetails.setUid(GlobalObject.uid);
    }

    /**
     * The number of favourites the repository holds.
     */
    public int getFavouriteCount() {
        return mainRepository.getFavSize();
    }


}
