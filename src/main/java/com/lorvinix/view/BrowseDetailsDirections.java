/*
 * Static factories for the two navigation actions that leave the browse details screen, each
 * wrapping an action id with no arguments.
 */
package com.lorvinix.view;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.jalnevia.filmrise.R;

public class BrowseDetailsDirections {
  /**
   * Private so the class serves only as a holder of static methods.
   */
  private BrowseDetailsDirections() {
  }

  public static NavDirections actionBrowseDetailsToBrowseFragment() {
    return new ActionOnlyNavDirections(R.id.action_browseDetails_to_BrowseFragment);
  }

  public static NavDirections actionBrowseDetailsToPlayListFragment() {
    return new ActionOnlyNavDirections(R.id.action_browseDetails_to_playListFragment);
  }
}
