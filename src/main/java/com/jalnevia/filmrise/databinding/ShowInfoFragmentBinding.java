/*
 * Keeps five variables, each stored by its own setter that marks the binding pending through
 * invalidateAll(). On each pass applyBindings() writes title and description into their text
 * views, loads imageUrl into the show image with Glide, and wires play, share and add/remove to
 * the bound ShowInfoFragment. The text and image come from three plain string variables, so
 * callers set them separately from any video object.
 */
package com.jalnevia.filmrise.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.jalnevia.filmrise.BR;
import com.jalnevia.filmrise.R;
import com.lorvinix.model.ObjectVideo;
import com.lorvinix.view.ShowInfoFragment;

/**
 * Binding of show_info_fragment, written by hand since no data-binding processor runs: the
 * show's title, image and description, and the play, share and add/remove buttons calling the
 * ShowInfoFragment. The fragment fills the season tabs and episodes and sets the add/remove label
 * (favText) and icon (fav); the layout shows nothing of movie.
 */
public class ShowInfoFragmentBinding extends HandWrittenBinding {
    /**
     * None of the public views are written by applyBindings().
     */
    public final TabLayout tabView;
    public final RecyclerView seasonRv;
    public final LottieAnimationView loadingAnim;
    public final NestedScrollView nestedParentView;
    public final TextView favText;
    public final ImageView fav;
    private final ImageView showImg;
    private final TextView showTitle;
    private final TextView showDescription;
    private final View playBtn;
    private final View shareBtn;
    private final View addRemoveLayout;
    private String title;
    private String imageUrl;
    private String description;
    private ShowInfoFragment showInfo;
    private ObjectVideo movie;

    public ShowInfoFragmentBinding(DataBindingComponent component, View root) {
        // Zero observed slots: the strings are plain values, so only a setter call brings a change
        // to the screen.
        super(component, root, 0);
        tabView = root.findViewById(R.id.tab_view);
        seasonRv = root.findViewById(R.id.season_rv);
        loadingAnim = root.findViewById(R.id.loading_anim);
        nestedParentView = root.findViewById(R.id.nested_parent_view);
        favText = root.findViewById(R.id.fav_text);
        fav = root.findViewById(R.id.fav);
        showImg = root.findViewById(R.id.show_img);
        showTitle = root.findViewById(R.id.show_title);
        showDescription = root.findViewById(R.id.show_description);
        playBtn = root.findViewById(R.id.play_btn);
        shareBtn = root.findViewById(R.id.share_btn);
        addRemoveLayout = root.findViewById(R.id.add_remove_layout);
    }

    public void setTitle(String title) {
        this.title = title;
        // Each setter requests a full pass; setting title, image and description in a row leaves
        // one pending pass until the runtime runs it.
        invalidateAll();
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        invalidateAll();
    }

    public void setDescription(String description) {
        this.description = description;
        invalidateAll();
    }

    public void setShowInfo(ShowInfoFragment showInfo) {
        this.showInfo = showInfo;
        invalidateAll();
    }

    public void setMovie(ObjectVideo movie) {
        this.movie = movie;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Case labels need BR fields to be compile-time constants; an id of another layout returns
        // false, and a value of the wrong type throws ClassCastException at the cast.
        switch (variableId) {
            case BR.title:
                setTitle((String) variable);
                return true;
            case BR.imageUrl:
                setImageUrl((String) variable);
                return true;
            case BR.description:
                setDescription((String) variable);
                return true;
            case BR.showInfo:
                setShowInfo((ShowInfoFragment) variable);
                return true;
            case BR.movie:
                setMovie((ObjectVideo) variable);
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void applyBindings() {
        showTitle.setText(title);
        showDescription.setText(description);
        // A null imageUrl still goes to Glide; the place_holder drawable shows while the image
        // loads.
        Glide.with(showImg.getContext()).load(imageUrl).placeholder(R.drawable.place_holder).into(showImg);
        // Copied to a local so each lambda keeps the handler of this pass; with none bound, the
        // buttons get no listeners from this pass.
        ShowInfoFragment handler = showInfo;
        if (handler != null) {
            playBtn.setOnClickListener(v -> handler.playMovie());
            shareBtn.setOnClickListener(v -> handler.shareApp());
            addRemoveLayout.setOnClickListener(v -> handler.addRemoveMovie());
        }
    }
}
