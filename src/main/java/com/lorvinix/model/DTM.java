/*
 * Serializable holder of navigation arguments: category, sub-category and show ids, a list
 * position, a page number, a feed url, an optional video list and a hide-related-videos flag. It
 * travels between screens either in a Bundle or through the player's companion setter. Each
 * overloaded constructor fills a subset of the fields, and the skipped fields keep the Java
 * defaults of zero, null or false. Only the three ids have setters; the other fields are fixed
 * once the object is built.
 */
package com.lorvinix.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DTM implements Serializable {
    private int categoryId;
    private int subCatId;
    private int showId;
    private int position;
    private int pageNumber;
    private String url;
    private boolean isHideRelatedVideos;
    /**
     * The constructors store the caller's list itself, not a copy, so later changes to that list
     * show through here.
     */
    private ArrayList<ObjectVideo> videoArrayList;

    public DTM() {
    }

    /**
     * The full form, used for playback with the list of playable items.
     */
    public DTM(int categoryId, int subCatId, int showId, int position, int pageNumber, String url, ArrayList<ObjectVideo> videoArrayList) {
        this.categoryId = categoryId;
        this.subCatId = subCatId;
        this.showId = showId;
        this.position = position;
        this.pageNumber = pageNumber;
        this.url = url;
        this.videoArrayList = videoArrayList;
    }

    /**
     * The same fields without a list; the watchlist adapter uses it for list-of-list navigation,
     * where getVideoArrayList then returns null.
     */
    public DTM(int categoryId, int subCatId, int showId, int position, int pageNumber, String url) {
        this.categoryId = categoryId;
        this.subCatId = subCatId;
        this.showId = showId;
        this.position = position;
        this.pageNumber = pageNumber;
        this.url = url;
    }

    public DTM(int position, int pageNumber, String url, ArrayList<ObjectVideo> videoArrayList) {
        this.position = position;
        this.pageNumber = pageNumber;
        this.url = url;
        this.videoArrayList = videoArrayList;
    }

    /**
     * Sets the hide flag, which no other constructor sets, so it stays false everywhere else.
     */
    public DTM(int position, int pageNumber, String url,boolean isHideRelatedVideos) {
        this.position = position;
        this.pageNumber = pageNumber;
        this.url = url;
        this.isHideRelatedVideos=isHideRelatedVideos;
    }
    
    /**
     * Sets subCatId while categoryId and showId stay zero.
     */
    public DTM(int position, int pageNumber, String url,int subCatId) {
        this.position = position;
        this.pageNumber = pageNumber;
        this.url = url;
        this.subCatId=subCatId;
      
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getSubCatId() {
        return subCatId;
    }

    public void setSubCatId(int subCatId) {
        this.subCatId = subCatId;
    }

    public int getShowId() {
        return showId;
    }

    public void setShowId(int showId) {
        this.showId = showId;
    }

    public boolean isHideRelatedVideos() {
        return isHideRelatedVideos;
    }


    /**
     * The minimal form; the ids stay zero, the list null and the flag false.
     */
    public DTM(int position, int pageNumber, String url) {
        this.position = position;
        this.pageNumber = pageNumber;
        this.url = url;

    }


    public int getPosition() {
        return position;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public String getUrl() {
        return url;
    }

    public ArrayList<ObjectVideo> getVideoArrayList() {
        return videoArrayList;
    }


}
