package com.jalnevia.filmrise;

import com.lorvinix.model.ObjectVideo;

import java.util.List;

/**
 * Receives the videos MovieFetcher loads.
 */
public interface MovieFetcherInterface {
    void paginationCallBack(boolean isPagination, List<ObjectVideo> resultMovieList);

    /**
     * The videos of the next row, its feed URL and its index among the category's rows.
     */
    void nextRowData(List<ObjectVideo> resultMovieList, String baseUrl, int subCatId);
}
