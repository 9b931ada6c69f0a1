package com.lorvinix.model;

/**
 * A root category of the catalogue: its title, tile image and colour, and the feed of its rows.
 */
public class Category {
    public String title;
    public String feed;
    private String imageUrl;
    private String rgbColor;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getRGBColor() {
        return rgbColor;
    }

    public void setRGBColor(String rgbColor) {
        this.rgbColor = rgbColor;
    }
}
