/*
 * Shows the details of one movie picked from a list held in two static fields, and lets the user
 * play, share or save it. onCreate copies those statics into instance fields, and onCreateView
 * writes them back before reading them, so each screen keeps its own movie even after a later one
 * replaced the statics. The view then binds the movie, labels the save button and, unless hidden,
 * lists the whole movie list as related videos. playMovie sends the list to a connected Cast
 * session or to VideoPlayerActivity. addRemoveMovie toggles the movie in the favorites or the
 * local queue, depending on the login setting.
 */
package com.lorvinix.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.lorvinix.MainRepository;
import com.lorvinix.adapters.RelatedVideoAdapter;
import com.lorvinix.model.DTM;
import com.lorvinix.model.ObjectVideo;
import com.lorvinix.utility.Utilities;
import com.lorvinix.utility.Utils;
import com.lorvinix.viewmodel.MovieInfoViewModel;
import com.jalnevia.filmrise.EventTrackingManager;
import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;
import com.jalnevia.filmrise.ShareAppManager;
import com.jalnevia.filmrise.databinding.FragmentMovieInfoBinding;
import com.zenlavex.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class MovieInfo extends Fragment   {
    private final String TAG = getClass().getSimpleName();
    RelatedVideoAdapter adapter;
    private FragmentMovieInfoBinding binding;
    private MovieInfoViewModel movieInfoViewModel;
    private ObjectVideo movieObject;
    private Context mContext;
    /**
     * Both statics must be set before this fragment is created (a DTM in the arguments under
     * selectedList replaces selectedMovieList); selectedMovieList.getPosition() indexes into
     * movieList. Each screen keeps the pair it was opened with.
     */
    public static List<ObjectVideo> movieList;
    /**
     * Filled again from movieList each time the view is made, and cleared first so that coming
     * back to this screen does not add the items twice.
     */
    private List<ObjectVideo> relatedVideoList = new ArrayList<>();
    /**
     * Taken from the selected DTM in onCreateView; when true, the related list is never set up and
     * its views keep whatever visibility the layout gives them.
     */
    boolean isHideRelatedVideos = false;
    public static DTM selectedMovieList;
    /** What this screen was opened with, kept for when its view is made again (back). */
    private DTM openedWith;
    private List<ObjectVideo> openedList;
    MainRepository mainRepository ;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainRepository= MainRepository.getInstance(getContext());
        // Arguments win over the static field: when any arguments exist, the DTM is read from them
        // under the selectedList key, even if the static is also set.
        openedWith = getArguments() != null ? (DTM) getArguments().getSerializable(getString(R.string.selectedList)) : selectedMovieList;
        openedList = movieList;
        GlobalObject.isShow = false;
        if (ShowInfoFragment.dtm != null) {
            // Clears any DTM that ShowInfoFragment left in its static field when this screen
            // opens.
            ShowInfoFragment.dtm = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_movie_info, container, false);
        View v = binding.getRoot();
        try {
            // A later movie info (a related tap) replaces the statics; this screen takes its own back.
            selectedMovieList = openedWith;
            movieList = openedList;
            // Both an empty list and a position past the end send the user back. For example, a
            // list of 3 with position 3 fails because 3 >= 3. The root view is still returned, but
            // no movie is bound and the view model is never set up.
            if (movieList.size() <= 0 || selectedMovieList.getPosition() >= movieList.size()) {
                Toast.makeText(getContext(), "Something is  went wrong", Toast.LENGTH_SHORT).show();
                NavHostFragment.findNavController(this).navigateUp();
                return v;
            }
            movieObject = movieList.get(selectedMovieList.getPosition());
            // Assumes the lookup above worked: position 0 of a 5-item list gives the first movie.
            isHideRelatedVideos = selectedMovieList.isHideRelatedVideos();
            binding.setMovie(movieObject);
            binding.setMovieInfoObj(this);
        } catch (Exception e) {
            Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
        }
        movieInfoViewModel = ViewModelProviders.of(this).get(MovieInfoViewModel.class);
        movieInfoViewModel.getIsFavAdded().observe(this, s -> {
            if (s.equalsIgnoreCase("true")) {
            }
        });
        movieInfoViewModel.getIsFavRemoved().observe(this, s -> {
            if (s.equalsIgnoreCase("true")) {
            }
        });
        // Runs before any tap can reach addRemoveMovie, and creates favoriteList when it is null,
        // which addRemoveMovie needs when login is enabled.
        setFavPlayListText();
        if (!isHideRelatedVideos) {
            binding.relatedVideosRv.setVisibility(View.VISIBLE);
            binding.relatedVideosLabel.setVisibility(View.VISIBLE);
            relatedVideoList.clear();
            // The related list is the full movie list, current movie included; the selected
            // position goes to the adapter alongside it.
            relatedVideoList.addAll(movieList);
            binding.relatedVideosRv.setHasFixedSize(true);
            binding.relatedVideosRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            adapter = new RelatedVideoAdapter(relatedVideoList, getContext(), isHideRelatedVideos, selectedMovieList.getPosition());
            binding.relatedVideosRv.setAdapter(adapter);
        }
        return binding.getRoot();
    }
    /**
     * With a connected Cast session, a MediaInfo is built from the whole list at the selected
     * position and offered in a queue popup. Otherwise a fresh DTM copying the selection and list
     * is stored on VideoPlayerActivity before it starts. Both paths cast movieList to ArrayList,
     * so any other List type throws here.
     */
    public void playMovie() {
        final CastSession castSession = CastContext.getSharedInstance(getContext()).getSessionManager().getCurrentCastSession();
        if (castSession != null && castSession.isConnected()) {
            MediaInfo media = Utils.buildMediaInfo((ArrayList<ObjectVideo>) movieList, selectedMovieList.getPosition());
            Utils.showQueuePopup(getContext(), binding.getRoot(), media);
        } else {
            DTM dtm = new DTM(selectedMovieList.getCategoryId(), selectedMovieList.getSubCatId(), selectedMovieList.getShowId(), selectedMovieList.getPosition(), selectedMovieList.getPageNumber(), selectedMovieList.getUrl(), (ArrayList<ObjectVideo>) movieList);
            VideoPlayerActivity.Companion.setDtm(dtm);
            Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
            getContext().startActivity(intent);
        }
    }
    /**
     * Chooses the favorites list when login is enabled and the queue list otherwise, matching the
     * list addRemoveMovie will change; membership is tested with ObjectVideo's equals.
     */
    public void setFavPlayListText() {
        if (GlobalObject.enableLogin) {
            if (GlobalObject.favoriteList == null) {
                GlobalObject.favoriteList = new ArrayList<>();
            }
            if (GlobalObject.favoriteList.contains(movieObject)) {
                binding.favText.setText(getResources().getString(R.string.remove_from_fav));
            } else {
                binding.favText.setText(getResources().getString(R.string.add_to_fav));
            }
        } else {
            if (GlobalObject.queueList.contains(movieObject)) {
                binding.favText.setText(getResources().getString(R.string.remove_from_playlist));
            } else {
                binding.favText.setText(getResources().getString(R.string.add_to_playlists));
            }
        }
    }
    public void shareApp() {
        ShareAppManager.getShareAppManager().getShareLink(getContext(), movieObject);
        // Records the share tap with the movie's action key, using the context saved in onAttach.
        EventTrackingManager.getEventTrackingManager(mContext).trackClickedItem("videoShareIcon", null, false, movieObject.getActionKey());
    }
    /**
     * There are three cases. With login on and a nonzero uid, the movie is toggled in favorites,
     * added at index 0 so it comes first, and mirrored to the repository. With login on and uid 0,
     * only a toast is shown. With login off, the movie is toggled in the queue list and the list
     * is saved by Utilities.addQueueList after either branch.
     */
    public void addRemoveMovie() {
        if (GlobalObject.enableLogin && GlobalObject.uid != 0) {
            if (GlobalObject.favoriteList.contains(movieObject)) {
                binding.favText.setText(getResources().getString(R.string.add_to_fav));
                binding.fav.setImageDrawable(Utilities.getImageFromDrawable(mContext, "add_fav"));
                GlobalObject.favoriteList.remove(movieObject);
                mainRepository.removeFromFavorite(movieObject);
            } else {
                GlobalObject.favoriteList.add(0, movieObject);
                mainRepository.addToFavorite(movieObject);
                binding.favText.setText(getResources().getString(R.string.remove_from_fav));
                binding.fav.setImageDrawable(Utilities.getImageFromDrawable(mContext, "rmv_favorite"));

            }
        } else if (GlobalObject.enableLogin && GlobalObject.uid == 0) {
            Toast.makeText(mContext, "You need To login First", Toast.LENGTH_SHORT).show();
        } else {
            if (GlobalObject.queueList.contains(movieObject)) {
                GlobalObject.queueList.remove(movieObject);
                binding.favText.setText(getResources().getString(R.string.add_to_playlists));
                binding.fav.setImageDrawable(Utilities.getImageFromDrawable(mContext, "add_fav"));

            } else {
                GlobalObject.queueList.add(0, movieObject);
                binding.favText.setText(getResources().getString(R.string.remove_from_playlist));
                binding.fav.setImageDrawable(Utilities.getImageFromDrawable(mContext, "rmv_favorite"));
            }
            Utilities.addQueueList(mContext);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the toasts, drawables and tracking calls that run after attach.
        mContext = context;
    }

}
