/*
 * Supplies the argument-free navigation action that leads from the browse details screen to the
 * movie info screen.
 */
package com.lorvinix.view;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.jalnevia.filmrise.R;

public class MovieInfoDirections {
  private MovieInfoDirections() {
  }

  @NonNull
  public static NavDirections actionBrowseDetailsToMovieInfo() {
    return new ActionOnlyNavDirections(R.id.action_browseDetails_to_MovieInfo);
  }
}
