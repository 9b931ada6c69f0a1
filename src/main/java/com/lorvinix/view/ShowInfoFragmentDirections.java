/*
 * Provides the navigation action from the browse-details destination to the show-info screen; the
 * action takes no arguments.
 */
package com.lorvinix.view;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.jalnevia.filmrise.R;

public class ShowInfoFragmentDirections {
    private ShowInfoFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionBrowseDetailsToShowInfo() {
        return new ActionOnlyNavDirections(R.id.action_browseDetails_to_ShowInfo);
    }
}
