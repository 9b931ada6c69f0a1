/*
 * Holds an ObjectVideo and a MovieInfo handler, each set through a setter that marks the binding
 * pending via invalidateAll(). When the runtime runs the pass, applyBindings() copies the movie's
 * title, description and landscape HD image into the views and wires three buttons to the handler.
 * No fields are observed, so a change inside the ObjectVideo shows only after a setter is called
 * again.
 */
package com.jalnevia.filmrise.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalnevia.filmrise.BR;
import com.jalnevia.filmrise.R;
import com.lorvinix.model.ObjectVideo;
import com.lorvinix.view.MovieInfo;

/**
 * Binding of fragment_movie_info, written by hand since no data-binding processor runs: the
 * movie's image, title and description, and the play, share and add/remove buttons calling the
 * MovieInfo fragment. The add/remove label (favText) and icon (fav) are set by the fragment.
 */
public class FragmentMovieInfoBinding extends HandWrittenBinding {
    public final TextView favText;
    public final ImageView fav;
    /**
     * Found here but never touched by applyBindings(); the related-videos label and list are left
     * to other code.
     */
    public final TextView relatedVideosLabel;
    public final RecyclerView relatedVideosRv;
    private final ImageView movieImg;
    private final TextView movieTitle;
    private final TextView movieDescription;
    private final View playBtn;
    private final View shareBtn;
    private final View addRemoveLayout;
    private ObjectVideo movie;
    private MovieInfo movieInfoObj;

    public FragmentMovieInfoBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        favText = root.findViewById(R.id.fav_text);
        fav = root.findViewById(R.id.fav);
        relatedVideosLabel = root.findViewById(R.id.related_videos_label);
        relatedVideosRv = root.findViewById(R.id.related_videos_rv);
        movieImg = root.findViewById(R.id.movie_img);
        movieTitle = root.findViewById(R.id.movie_title);
        movieDescription = root.findViewById(R.id.movie_description);
        playBtn = root.findViewById(R.id.play_btn);
        shareBtn = root.findViewById(R.id.share_btn);
        addRemoveLayout = root.findViewById(R.id.add_remove_layout);
    }

    public void setMovie(ObjectVideo movie) {
        this.movie = movie;
        // invalidateAll() is overridden in HandWrittenBinding to call rebind(), so this marks the
        // pass pending.
        invalidateAll();
    }

    public void setMovieInfoObj(MovieInfo movieInfoObj) {
        this.movieInfoObj = movieInfoObj;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.movie) {
            setMovie((ObjectVideo) variable);
            return true;
        }
        if (variableId == BR.movieInfoObj) {
            setMovieInfoObj((MovieInfo) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void applyBindings() {
        // With no movie all three stay null, so both texts are cleared and Glide is given a null
        // model.
        String title = null;
        String description = null;
        String imageUrl = null;
        if (movie != null) {
            title = movie.getTitle();
            description = movie.getDescription();
            imageUrl = movie.getHdImageLandscape();
        }
        movieTitle.setText(title);
        movieDescription.setText(description);
        // The image loads asynchronously into movieImg, with place_holder shown until then.
        Glide.with(movieImg.getContext()).load(imageUrl).placeholder(R.drawable.place_holder).into(movieImg);
        // Each lambda captures the handler of this pass, so a later setMovieInfoObj() rewires the
        // buttons on the next pass; until a handler is bound, no listeners are set here.
        MovieInfo handler = movieInfoObj;
        if (handler != null) {
            playBtn.setOnClickListener(v -> handler.playMovie());
            shareBtn.setOnClickListener(v -> handler.shareApp());
            addRemoveLayout.setOnClickListener(v -> handler.addRemoveMovie());
        }
    }
}
