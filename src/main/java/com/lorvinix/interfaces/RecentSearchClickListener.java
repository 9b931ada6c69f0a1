package com.lorvinix.interfaces;

import android.view.View;

/**
 * Called when a recent or trending query is tapped, with its text and, for a trending item, the
 * id of its video.
 */
public interface RecentSearchClickListener {
    void onClick(View view, String query);

    void onClick(View view, String query, String videoId);
}
