package com.lorvinix.viewmodel;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.volley.VolleyError;
import com.lorvinix.Parser;
import com.lorvinix.model.ObjectVideo;
import com.lorvinix.volley.Network.APIRequests;
import com.lorvinix.volley.Network.NetworkInterface;
import com.jalnevia.filmrise.GlobalObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Runs search and search-logging requests and publishes results or an error message.
 */
public class SearchViewModel extends ViewModel implements NetworkInterface {
    private MutableLiveData<List<ObjectVideo>> liveObjectVideos = new MutableLiveData<>();
    private MutableLiveData<String> liveDataError=new MutableLiveData<>();
    private APIRequests apiRequests;
    private final int SEARCH_RESULTS=1;
    private static final int  LOG_SEARCH_REQUEST_CODE=97;


    /**
     * APIRequests is created with the first caller's context and then reused for every later call.
     */
    public void searchVideo(String searchKeyWord,Context context,String trendingQuery) {
        if (apiRequests == null) {
            apiRequests = new APIRequests(context, this);
        }

        // A non-empty trendingQuery picks the trending URL with a keys parameter. Null or empty
        // falls back to the plain search URL.
        String query=(StringUtils.isNotEmpty(trendingQuery))?GlobalObject.TRENDING_SEARCH_URL+trendingQuery+"&keys="+Uri.encode(searchKeyWord):GlobalObject.SEARCH_URL + Uri.encode(searchKeyWord);
        // The keyword is encoded whole, for example "red car" becomes "red%20car" and "&", "#" or
        // "+" stay part of it; only a space left in trendingQuery is encoded here.
        String searchUrl = query.replace(" ","%20");
        Log.d("searchUrlinSearch",searchUrl);
        apiRequests.callServer(searchUrl,SEARCH_RESULTS);
    }
    public MutableLiveData<List<ObjectVideo>>getLiveObjectVideos(){
        return liveObjectVideos;
    }
    public MutableLiveData<String>getLiveDataError(){
        return liveDataError;
    }

    @Override
    public void getNetworkResponse(String response, int requestCode) {
    // Only SEARCH_RESULTS (1) is handled. Responses to log requests (97) are dropped.
    if (requestCode==SEARCH_RESULTS){
        handleSearchResponse(response);
    }
    }

    @Override
    public void getNetworkError(VolleyError error, int requestCode) {
        // A search that fails (no network, a timeout) says so; a failed log request does not.
        if (requestCode == SEARCH_RESULTS) {
            liveDataError.setValue("Something went wrong");
        }
    }

    private void handleSearchResponse(String response) {
        Parser parser = new Parser();
        ArrayList<ObjectVideo> fetchedVideos = parser.parseVods(response);

        // On no results only the error is set. liveObjectVideos keeps the previous results.
        if (fetchedVideos == null || fetchedVideos.isEmpty()) {
            /*If feedList is null or empty,Respond with empty feedList error */
            liveDataError.setValue("No results found...");
        } else {
            /*return fetched Search Results and add to listing*/
            liveObjectVideos.setValue(fetchedVideos);
        }
    }
    public void cancelPrevCalls(Context context){
        if (apiRequests==null){
            apiRequests = new APIRequests(context, this);
        }
        apiRequests.cancelCall();
    }
    /**
     * Sends the key encoded the same way, under its own request code so the reply is not read as
     * results.
     */
    public void logSearchKeys(String searchKey,Context context){
        if (apiRequests == null) {
            apiRequests = new APIRequests(context, this);
        }

        String query=GlobalObject.SOURCE_LOG_URL+"&actiontype=searchedVideo&actionkey="+Uri.encode(searchKey);
        String searchUrl = query.replace(" ","%20");
        apiRequests.callServer(searchUrl, LOG_SEARCH_REQUEST_CODE);
        Log.d("searchUrlinSearchlog",""+searchUrl);

    }

}
