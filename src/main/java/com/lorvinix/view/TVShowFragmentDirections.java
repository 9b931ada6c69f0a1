/*
 * Provides the navigation action from the browse-details destination to the show fragment; the
 * action takes no arguments.
 */
package com.lorvinix.view;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.jalnevia.filmrise.R;

public class TVShowFragmentDirections {
    private TVShowFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionBrowseDetailsToShowFragment() {
        return new ActionOnlyNavDirections(R.id.action_browseDetails_to_showFragment);
    }
}
