/*
 * A catalogue item whose public fields carry the JSON key names, so Gson fills them directly when
 * Parser reads a reply. The getters only return those fields. The item is Serializable, and so is
 * its nested playlist, which holds items of this same class.
 */
package com.lorvinix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * One catalogue item: a video, a show (feedType "category") or a playlist. Two items are equal
 * when their ids are, so queue and favourites membership work through contains.
 */
public class ObjectVideo implements Serializable {
    public String id;
    public String title;
    public String description;
    public String type;
    public String feedType;
    public String feedUrl;
    public String actionKey;
    public String hdImageLandscape;
    public String hdImagePortrait;
    public String xhdImageUrl;
    public String runtime;
    /**
     * Read as seconds by getMidRollAdPositions: a value of 1500 gives ad breaks at 600 and 1200.
     */
    public long runTimeLong;
    public String ccPath;
    public String contentGenre;
    /**
     * Nested items of a playlist entry; their equality follows the same id rule.
     */
    public ArrayList<ObjectVideo> playlist;
    /** The stream URL of the video. */
    public String url;
    public String nodeId;
    public String uid;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getFeedType() {
        return feedType;
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    public String getActionKey() {
        return actionKey;
    }

    public String getHdImageLandscape() {
        return hdImageLandscape;
    }

    public String getHdImagePortrait() {
        return hdImagePortrait;
    }

    public String getXhdImageUrl() {
        return xhdImageUrl;
    }

    public String getRuntime() {
        return runtime;
    }

    public long getRunTimeLong() {
        return runTimeLong;
    }

    public String getCcPath() {
        return ccPath;
    }

    public String getContentGenre() {
        return contentGenre;
    }

    public ArrayList<ObjectVideo> getPlaylist() {
        return playlist;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        // Only ids are compared, so two items that both have a null id are equal; a null or
        // non-ObjectVideo argument gives false.
        return o instanceof ObjectVideo && Objects.equals(id, ((ObjectVideo) o).id);
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, matching equals; a null id hashes to 0.
        return Objects.hashCode(id);
    }
}
