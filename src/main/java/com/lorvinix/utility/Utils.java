package com.lorvinix.utility;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.jalnevia.filmrise.GlobalObject;

import java.util.Locale;

/**
 * View and formatting helpers of the screens and adapters.
 */
public class Utils {

    /**
     * The bottom bar's item colours: the layout's accent colour when checked, its text colour
     * otherwise.
     */
    public static ColorStateList getSelector() {
        return new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{Color.parseColor("#" + GlobalObject.layout.getAccentColor()),
                        Color.parseColor("#" + GlobalObject.layout.textColorPrimary())});
    }

    /**
     * True on large and extra-large screens.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The app's drawable of that name, or null when there is none (a tile then keeps its
     * placeholder).
     */
    public static Drawable getDrawable(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    /**
     * Seconds as "h:mm:ss", or "mm:ss" under an hour: 95 gives "01:35", 3725 gives "1:02:05".
     */
    public static String formatSeconds(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * The colour of a GlobalObject.layout colour string (six hex digits, no leading '#').
     */
    public static int getParseColor(String color) {
        return Color.parseColor("#" + color);
    }
}
