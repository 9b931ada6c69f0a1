package com.jalnevia.filmrise.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalnevia.filmrise.BR;
import com.jalnevia.filmrise.R;
import com.lorvinix.model.ObjectVideo;

/**
 * The binding of player_info_layout (written by hand, no data-binding processor runs): the
 * movie's title, genre and description.
 */
public class PlayerInfoLayoutBinding extends ViewDataBinding {

    public final View infoLayoutView;
    private final TextView infoTitle;
    private final TextView infoGenre;
    private final TextView infoDescription;
    private ObjectVideo movie;
    private boolean dirty;

    public PlayerInfoLayoutBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        infoLayoutView = root;
        infoTitle = root.findViewById(R.id.info_title);
        infoGenre = root.findViewById(R.id.info_genre);
        infoDescription = root.findViewById(R.id.info_description);
        setRootTag(root);
        invalidateAll();
    }

    public void setMovie(ObjectVideo movie) {
        this.movie = movie;
        dirty = true;
        requestRebind();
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
    protected void executeBindings() {
        dirty = false;
        infoTitle.setText(movie == null ? null : movie.getTitle());
        infoGenre.setText(movie == null ? null : movie.getContentGenre());
        infoDescription.setText(movie == null ? null : movie.getDescription());
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
