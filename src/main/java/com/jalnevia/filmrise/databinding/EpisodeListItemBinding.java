/*
 * Hand-written binding for one episode row: it looks up the card, image and title, and on apply
 * shows the bound video's title and loads its landscape HD image with Glide, with a placeholder
 * while none is shown.
 */
package com.jalnevia.filmrise.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;

import com.bumptech.glide.Glide;
import com.jalnevia.filmrise.BR;
import com.jalnevia.filmrise.R;
import com.lorvinix.model.ObjectVideo;

/**
 * Binding of episode_list_item, written by hand since no data-binding processor runs: the
 * episode's thumbnail and title.
 */
public class EpisodeListItemBinding extends HandWrittenBinding {
    public final CardView episodeCardView;
    private final ImageView episodeImg;
    private final TextView episodeTitle;
    private ObjectVideo objectvideo;

    public EpisodeListItemBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        episodeCardView = root.findViewById(R.id.episode_card_view);
        episodeImg = root.findViewById(R.id.episode_img);
        episodeTitle = root.findViewById(R.id.episode_title);
    }

    public void setObjectvideo(ObjectVideo objectvideo) {
        this.objectvideo = objectvideo;
        // Setting the video invalidates the whole binding rather than calling rebind as the other
        // bindings here do.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.objectvideo) {
            setObjectvideo((ObjectVideo) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void applyBindings() {
        // Both stay null when no video is bound, which clears the title and sends a null model to
        // Glide.
        String title = null;
        String imageUrl = null;
        if (objectvideo != null) {
            title = objectvideo.getTitle();
            imageUrl = objectvideo.getHdImageLandscape();
        }
        episodeTitle.setText(title);
        // With a null URL Glide shows the placeholder, since no error or fallback image is set
        // here.
        Glide.with(episodeImg.getContext()).load(imageUrl).placeholder(R.drawable.place_holder).into(episodeImg);
    }
}
