package com.lorvinix.utility;

import android.graphics.Color;

/**
 * View and formatting helpers of the screens and adapters.
 */
public class Utils {

    /**
     * The colour of a GlobalObject.layout colour string (six hex digits, no leading '#').
     */
    public static int getParseColor(String color) {
        return Color.parseColor("#" + color);
    }
}
