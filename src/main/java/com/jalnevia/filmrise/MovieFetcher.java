package com.jalnevia.filmrise;

import android.content.Context;

import com.android.volley.VolleyError;
import com.lorvinix.MainRepository;
import com.lorvinix.Parser;
import com.lorvinix.model.ObjectVideo;
import com.lorvinix.model.Object_SubCategories;
import com.lorvinix.volley.Network.APIRequests;
import com.lorvinix.volley.Network.NetworkInterface;
import com.zenlavex.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the videos of a further row for the player, and holds the seasons of the TV show shown
 * last.
 */
public class MovieFetcher {

    private static final int FETCH_ROW_REQ_CODE = 1;
    private static MovieFetcher movieFetcher;

    /**
     * The number of seasons and the seasons of the TV show shown last.
     */
    public static int tvSeasons;
    public static ArrayList<Object_SubCategories> tvSeasonsList;

    private final Parser parser = new Parser();

    private MovieFetcher() {
    }

    public static MovieFetcher getMovieFetcher() {
        if (movieFetcher == null) {
            movieFetcher = new MovieFetcher();
        }
        return movieFetcher;
    }

    /**
     * Loads row subCatId of root category categoryId, from the rows the app has loaded for it;
     * past the last row it starts again at the first. The row's feed is fetched from start-index
     * startIndex and its videos go to the listener's nextRowData. Nothing is called back when the
     * category's rows are not loaded or the feed has no videos, so the player keeps its list.
     * currentPosition and mediaPlayer are the player's at the time of the call; the new row
     * reaches the player through the listener.
     */
    public void fetchRowNext(Context context, int subCatId, int categoryId, final MovieFetcherInterface listener,
                             int startIndex, int currentPosition, MediaPlayer mediaPlayer) {
        List<Object_SubCategories> rows = MainRepository.getInstance(context).getCategoryRows(categoryId).getValue();
        if (rows == null || rows.isEmpty()) {
            return;
        }
        final int rowIndex = subCatId % rows.size();
        final String feed = rows.get(rowIndex).getFeed();
        new APIRequests(context, new NetworkInterface() {
            @Override
            public void getNetworkResponse(String response, int requestCode) {
                ArrayList<ObjectVideo> videos = parser.parseVods(response);
                if (videos != null) {
                    listener.nextRowData(videos, feed, rowIndex);
                }
            }

            @Override
            public void getNetworkError(VolleyError error, int requestCode) {
            }
        }).callServer(feed + "&start-index=" + startIndex, FETCH_ROW_REQ_CODE);
    }
}
