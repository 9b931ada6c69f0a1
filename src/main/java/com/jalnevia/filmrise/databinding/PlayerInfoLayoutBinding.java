/*
 * Keeps one ObjectVideo and, on each binding pass, writes its title, content genre and description
 * into three text views.
 */
package com.jalnevia.filmrise.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.jalnevia.filmrise.BR;
import com.jalnevia.filmrise.R;
import com.lorvinix.model.ObjectVideo;

/**
 * The binding of player_info_layout (written by hand, no data-binding processor runs): the
 * movie's title, genre and description.
 */
public class PlayerInfoLayoutBinding extends HandWrittenBinding {

    public final View infoLayoutView;
    private final TextView infoTitle;
    private final TextView infoGenre;
    private final TextView infoDescription;
    private ObjectVideo movie;

    public PlayerInfoLayoutBinding(DataBindingComponent component, View root) {
        // No observed slots, so edits inside the movie need another setMovie() call to show.
        super(component, root, 0);
        // The root view itself is the info layout, exposed publicly alongside the binding.
        infoLayoutView = root;
        infoTitle = root.findViewById(R.id.info_title);
        infoGenre = root.findViewById(R.id.info_genre);
        infoDescription = root.findViewById(R.id.info_description);
    }

    public void setMovie(ObjectVideo movie) {
        this.movie = movie;
        // rebind() marks the binding pending; without it executePendingBindings() would not run
        // applyBindings().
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
        // A null movie clears all three texts rather than leaving the previous movie's.
        infoTitle.setText(movie == null ? null : movie.getTitle());
        infoGenre.setText(movie == null ? null : movie.getContentGenre());
        infoDescription.setText(movie == null ? null : movie.getDescription());
    }
}
