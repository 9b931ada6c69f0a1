/*
 * Holds theme colors and row and grid layout settings. Most fields carry Gson @SerializedName keys
 * and have plain getters and setters that return whatever was deserialized or set, or null when
 * the key was absent. Seven color accessors work differently: colorPrimary, getAccentColor,
 * getCardItemTitleColor, navigationBarColor, cardBackgroundColor, windowBackground and
 * textColorPrimary. Each writes a fixed hex string into its field on every call and returns it, so
 * values from setters or JSON never reach callers through them.
 */
package com.lorvinix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Layout {

    private String primaryColor;
    private String accentColor;
    private String cardItemTitleColor;
    private String navigationBarColor;
    private String cardBackground;
    private String darkColor;
    private String recentItemColor;

    /**
     * Assigns a fixed hex string on every call, so a value from setPrimaryColor or JSON is
     * replaced before it can be returned.
     */
    public String colorPrimary() {
        primaryColor="2A2A2A";
        return primaryColor;
    }


    /**
     * The stored value is overwritten by the next colorPrimary call.
     */
    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    /**
     * Returns a fixed string in place of the stored accent color.
     */
    public String getAccentColor() {
        accentColor = "E31536";
        return accentColor;
    }

    /**
     * Returns a fixed hex value; this field has no setter.
     */
    public String getCardItemTitleColor() {
        cardItemTitleColor = "6e7ef5";
        return cardItemTitleColor;
    }

    /**
     * Returns a fixed hex value; this field has no setter.
     */
    public String navigationBarColor() {
        navigationBarColor="252525";
        return navigationBarColor;
    }


    /**
     * Returns a fixed hex value held in cardBackground; this field has no setter.
     */
    public String cardBackgroundColor() {
        cardBackground = "222935";
        return cardBackground;
    }



    /**
     * Overwritten by the next getAccentColor call.
     */
    public void setAccentColor(String accentColor) {
        this.accentColor = accentColor;
    }

    @SerializedName("gridstyle")
    @Expose
    private String gridstyle;

    /**
     * A boxed Integer, so a missing key leaves null, and unboxing it to int would throw
     * NullPointerException; the same holds for the two heights below.
     */
    @SerializedName("row_item_width")
    @Expose
    private Integer rowItemWidth;

    @SerializedName("row_item_height")
    @Expose
    private Integer rowItemHeight;

    @SerializedName("row_height")
    @Expose
    private Integer rowHeight;


    @SerializedName("gridfocussd")
    @Expose
    private String gridfocussd;

    @SerializedName("gridfocushd")
    @Expose
    private String gridfocushd;

    @SerializedName("gridfocuscolor")
    @Expose
    private String gridfocuscolor;

    /**
     * Filled from JSON under bgcolor, but windowBackground replaces it with a fixed value on each
     * call.
     */
    @SerializedName("bgcolor")
    @Expose
    private String bgcolor;

    public String windowBackground() {
        bgcolor = "252525";
        return bgcolor;
    }

    /**
     * Overwritten by the next windowBackground call.
     */
    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public String getGridstyle() {
        return gridstyle;
    }

    public void setGridstyle(String gridstyle) {
        this.gridstyle = gridstyle;
    }

    public Integer getRowItemWidth() {
        return rowItemWidth;
    }

    public void setRowItemWidth(Integer rowItemWidth) {
        this.rowItemWidth = rowItemWidth;
    }

    public Integer getRowItemHeight() {
        return rowItemHeight;
    }

    public void setRowItemHeight(Integer rowItemHeight) {
        this.rowItemHeight = rowItemHeight;
    }

    public Integer getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(Integer rowHeight) {
        this.rowHeight = rowHeight;
    }

    public String getGridfocussd() {
        return gridfocussd;
    }

    public void setGridfocussd(String gridfocussd) {
        this.gridfocussd = gridfocussd;
    }

    public String getGridfocushd() {
        return gridfocushd;
    }

    public void setGridfocushd(String gridfocushd) {
        this.gridfocushd = gridfocushd;
    }

    public String getGridfocuscolor() {
        return gridfocuscolor;
    }

    public void setGridfocuscolor(String gridfocuscolor) {
        this.gridfocuscolor = gridfocuscolor;
    }

    /**
     * Like bgcolor, filled from JSON but replaced on each textColorPrimary call.
     */
    @SerializedName("textcolor")
    @Expose
    private String textcolor;


    /**
     * Held as a String, not a number; null when the key is absent.
     */
    @SerializedName("textSize")
    @Expose
    private String textSize;

    @SerializedName("textfocuscolor")
    @Expose
    private String textfocuscolor;

    public String getTextSize() {
        return textSize;
    }

    public void setTextSize(String textSize) {
        this.textSize = textSize;
    }
    /**
     * The fixed string has no leading hash; the watchlist adapter parses it through
     * Utils.getParseColor.
     */
    public String textColorPrimary() {
        textcolor="ffffff";
        return  textcolor;
    }
    /**
     * Overwritten by the next textColorPrimary call.
     */
    public void setTextcolor(String textcolor) {
        this.textcolor = textcolor;
    }

    public String getTextfocuscolor() {
        return textfocuscolor;
    }

    public void setTextfocuscolor(String textfocuscolor) {
        this.textfocuscolor = textfocuscolor;
    }

    @SerializedName("playerTextSize")
    @Expose
    private String playerTextSize;

    @SerializedName("playerTextColor")
    @Expose
    private String playerTextColor;

    @SerializedName("searchBackgroundColor")
    @Expose
    private String searchBackgroundColor;

    public String getPlayerTextSize() {
        return playerTextSize;
    }

    public void setPlayerTextSize(String playerTextSize) {
        this.playerTextSize = playerTextSize;
    }

    public String getPlayerTextColor() {
        return playerTextColor;
    }

    public void setPlayerTextColor(String playerTextColor) {
        this.playerTextColor = playerTextColor;
    }

    public String getSearchBackgroundColor() {
        return searchBackgroundColor;
    }

    public void setSearchBackgroundColor(String searchBackgroundColor) {
        this.searchBackgroundColor = searchBackgroundColor;
    }

    /**
     * Visibility and enable settings in this class are held as Strings, not booleans; each is null
     * when its key is absent.
     */
    @SerializedName("topInfoAreaVisible")
    @Expose
    private String topInfoAreaVisible;

    public String getTopInfoAreaVisible() {
        return topInfoAreaVisible;
    }

    public void setTopInfoAreaVisible(String topInfoAreaVisible) {
        this.topInfoAreaVisible = topInfoAreaVisible;
    }

    @SerializedName("topInfoAreaColor")
    @Expose
    private String topInfoAreaColor;

    public String getTopInfoAreaColor() {
        return topInfoAreaColor;
    }

    public void setTopInfoAreaColor(String topInfoAreaColor) {
        this.topInfoAreaColor = topInfoAreaColor;
    }

    @SerializedName("enableMenuDescOnCallout")
    @Expose
    private String enableMenuDescOnCallout;

    public String getEnableMenuDescOnCallout() {
        return enableMenuDescOnCallout;
    }

    public void setEnableMenuDescOnCallout(String enableMenuDescOnCallout) {
        this.enableMenuDescOnCallout = enableMenuDescOnCallout;
    }



    @SerializedName("griddescriptionvisible")
    @Expose
    private String griddescriptionvisible;

    public String getGriddescriptionvisible() {
        return griddescriptionvisible;
    }

    public void setGriddescriptionvisible(String griddescriptionvisible) {
        this.griddescriptionvisible = griddescriptionvisible;
    }


    @SerializedName("rowtofocus")
    @Expose
    private String rowtofocus;

    public String getRowtofocus() {
        return rowtofocus;
    }

    public void setRowtofocus(String rowtofocus) {
        this.rowtofocus = rowtofocus;
    }


    @SerializedName("rootcatrowstyle")
    @Expose
    private String rootcatrowstyle;

    public String getRootcatrowstyle() {
        return rootcatrowstyle;
    }

    public void setRootcatrowstyle(String rootcatrowstyle) {
        this.rootcatrowstyle = rootcatrowstyle;
    }


    @SerializedName("unifiedapprowstyle")
    @Expose
    private String unifiedapprowstyle;


    public String getUnifiedapprowstyle() {
        return unifiedapprowstyle;
    }

    public void setUnifiedapprowstyle(String unifiedapprowstyle) {
        this.unifiedapprowstyle = unifiedapprowstyle;
    }

    @SerializedName("showicontitle")
    @Expose
    private String showicontitle;

    public String getShowicontitle() {
        return showicontitle;
    }

    public void setShowicontitle(String showicontitle) {
        this.showicontitle = showicontitle;
    }

    @SerializedName("showicondesc")
    @Expose
    private String showicondesc;

    public String getShowicondesc() {
        return showicondesc;
    }

    public void setShowicondesc(String showicondesc) {
        this.showicondesc = showicondesc;
    }
}
