/*
 * Maps a layout id to a new binding of that layout, built on the view it is given; the framework's
 * other lookups get null or 0 here.
 */
package com.jalnevia.filmrise;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalnevia.filmrise.databinding.ActivityRegistrationBinding;
import com.jalnevia.filmrise.databinding.ActivityVideoPlayerBinding;
import com.jalnevia.filmrise.databinding.ActivityloginBinding;
import com.jalnevia.filmrise.databinding.FragmentMoreBinding;
import com.jalnevia.filmrise.databinding.FragmentMovieInfoBinding;
import com.jalnevia.filmrise.databinding.EpisodeListItemBinding;
import com.jalnevia.filmrise.databinding.ShowInfoFragmentBinding;

/**
 * Makes the hand-written binding of each binding layout of the app.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Compares the id with each layout in turn, so the first match decides which binding is built.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.fragment_movie_info) return new FragmentMovieInfoBinding(component, view);
        if (layoutId == R.layout.activitylogin) return new ActivityloginBinding(component, view);
        if (layoutId == R.layout.activity_registration) return new ActivityRegistrationBinding(component, view);
        if (layoutId == R.layout.fragment_more) return new FragmentMoreBinding(component, view);
        if (layoutId == R.layout.episode_list_item) return new EpisodeListItemBinding(component, view);
        if (layoutId == R.layout.activity_video_player) return new ActivityVideoPlayerBinding(component, view);
        if (layoutId == R.layout.show_info_fragment) return new ShowInfoFragmentBinding(component, view);
        // Any other layout id gets null, since no binding class here handles it.
        return null;
    }

    /**
     * Layouts with several root views are not mapped, so each such request yields null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    /**
     * Tags are never resolved, so every tag maps to 0.
     */
    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    /**
     * BR ids are not named here, so each id gives null.
     */
    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
