package com.lorvinix.model;

import java.io.Serializable;
import java.util.List;

/**
 * One row of a category (or one season of a show): its title, feed, tile size and type, and the
 * videos of its first page. Serializable, as a show's seasons travel in an intent's "rootData".
 */
public class Object_SubCategories implements Serializable {
    public String title;
    public String feed;
    private String rowHeight;
    private String rowWidth;
    private String rowType;
    private List<ObjectVideo> objectVideoLis;

    public String getTitle() {
        return title;
    }

    public String getFeed() {
        return feed;
    }

    public String getRowHeight() {
        return rowHeight;
    }

    public String getRowWidth() {
        return rowWidth;
    }

    public String getRowType() {
        return rowType;
    }

    public List<ObjectVideo> getObjectVideoLis() {
        return objectVideoLis;
    }
}
