/*
 * Loads the trending list over the network and caches it in a static field, so later instances
 * replay it without a request. trendingVideo either calls TRENDING_URL under request code 2 or
 * sets the cached list on the LiveData. Replies reach getNetworkResponse, then
 * handleTrendingResponse, which parses them and either posts an error string or caches the list
 * and posts it. Network failures post to liveDataError.
 */
package com.lorvinix.viewmodel;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.VolleyError;
import com.lorvinix.volley.Network.APIRequests;
import com.lorvinix.volley.Network.NetworkInterface;
import com.lorvinix.Parser;
import com.lorvinix.model.ObjectVideo;
import com.jalnevia.filmrise.GlobalObject;

import java.util.ArrayList;

public class TrendingViewModel extends AndroidViewModel implements NetworkInterface {
    private MutableLiveData<ArrayList<ObjectVideo>> trendingliveDataobject = new MutableLiveData<>();
    private final int TRENDING_RESULTS = 2;
    private MutableLiveData<String> liveDataError = new MutableLiveData<>();
    private APIRequests apiRequests;
    /**
     * Static, so it is shared by every instance for as long as the class stays loaded. It is set
     * only by a successful, non-empty parse.
     */
    private static ArrayList<ObjectVideo> savedTrendingData;

    public TrendingViewModel(Application application) {
        super(application);
        if (apiRequests == null) {
            apiRequests = new APIRequests(application, this);
        }
    }

    public void trendingVideo() {
        // While the cache is null, each call makes a request; after a failed or empty fetch the
        // cache stays null, so the next call tries again.
        if (savedTrendingData == null) {
            Log.d("trenurl", "trendingVideo: " + GlobalObject.TRENDING_URL);
            apiRequests.callServer(GlobalObject.TRENDING_URL, TRENDING_RESULTS);
        } else
            trendingliveDataobject.setValue(savedTrendingData);

    }

    public MutableLiveData<ArrayList<ObjectVideo>> getLiveObjecttrending() {
        return trendingliveDataobject;
    }

    public MutableLiveData<String> getLiveDataError() {
        return liveDataError;
    }

    @Override
    public void getNetworkResponse(String response, int requestCode) {
        switch (requestCode) {
            // Code 2 is the only case; a reply with any other code is dropped.
            case TRENDING_RESULTS:
                handleTrendingResponse(response);
                break;
        }
    }

    @Override
    public void getNetworkError(VolleyError error, int requestcode) {
        // Posts the same message whatever the request code.
        liveDataError.setValue("SOmething went wrong");
    }

    private void handleTrendingResponse(String response) {
        Parser parser = new Parser();
        ArrayList<ObjectVideo> fetchedVideos = parser.parseTrendingList(response);

        // A null or empty parse posts an error and leaves the cache untouched.
        if (fetchedVideos == null || fetchedVideos.isEmpty()) {
            /*If feedList is null or empty,Respond with empty feedList error */
            liveDataError.setValue("No trending videos");
        } else {
            /*return fetched trending/popular queries and add to listing*/
            savedTrendingData = fetchedVideos;
            // LiveData.setValue must run on the main thread, so this depends on the network
            // callback arriving there.
            trendingliveDataobject.setValue(fetchedVideos);

        }
    }


}
