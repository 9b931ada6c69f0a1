/*
 * Hand-written binding for the player screen that looks up its views and wraps the info panel and
 * bottom sheet in their own bindings. On apply it shows the movie title and passes the same movie
 * to the info panel binding. Invalidation and the pending check cover the info panel too, so work
 * left there counts as pending here; the bottom sheet gets no movie.
 */
package com.jalnevia.filmrise.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.google.android.exoplayer2.ui.PlayerView;
import com.jalnevia.filmrise.BR;
import com.jalnevia.filmrise.R;
import com.lorvinix.model.ObjectVideo;

/**
 * The binding of activity_video_player (written by hand, no data-binding processor runs): the
 * movie's title, and the movie handed on to the info panel.
 */
public class ActivityVideoPlayerBinding extends HandWrittenBinding {

    public final View rootVideoPlayerWithAdPlayback;
    public final PlayerView exoPlayerView;
    public final ImageView thumbnailImg;
    public final View progressView;
    public final TextView movieTitle;
    public final View infoGroup;
    public final ImageView infoImg;
    public final ImageView captionImg;
    public final ImageView repeatImg;
    public final PlayerInfoLayoutBinding infoLayout;
    public final PlayerBottomSheetBinding bottomsheetView;
    private ObjectVideo movie;

    public ActivityVideoPlayerBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        // The root view itself is this field; it is not looked up by id.
        rootVideoPlayerWithAdPlayback = root;
        exoPlayerView = root.findViewById(R.id.exo_player_view);
        thumbnailImg = root.findViewById(R.id.thumbnail_img);
        progressView = root.findViewById(R.id.progress_view);
        movieTitle = root.findViewById(R.id.movie_title);
        infoGroup = root.findViewById(R.id.info_group);
        infoImg = root.findViewById(R.id.info_img);
        captionImg = root.findViewById(R.id.caption_img);
        repeatImg = root.findViewById(R.id.repeat_img);
        // Each nested binding is built on its sub-layout's root view and registered as contained
        // just below.
        infoLayout = new PlayerInfoLayoutBinding(component, root.findViewById(R.id.info_layout));
        bottomsheetView = new PlayerBottomSheetBinding(component, root.findViewById(R.id.bottomsheet_view));
        setContainedBinding(infoLayout);
        setContainedBinding(bottomsheetView);
    }

    public ObjectVideo getMovie() {
        return movie;
    }

    public void setMovie(ObjectVideo movie) {
        this.movie = movie;
        rebind();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId == BR.movie) {
            setMovie((ObjectVideo) value);
            return true;
        }
        return false;
    }

    @Override
    protected void applyBindings() {
        movieTitle.setText(movie == null ? null : movie.getTitle());
        // The info panel gets the same movie, null included, and its bindings are run right away
        // so title and panel show the same item.
        infoLayout.setMovie(movie);
        executeBindingsOn(infoLayout);
    }

    @Override
    public void invalidateAll() {
        infoLayout.invalidateAll();
        super.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending if this binding is dirty or the info panel still has work; the bottom sheet is
        // not checked.
        return dirty || infoLayout.hasPendingBindings();
    }
}
