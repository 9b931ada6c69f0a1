/*
 * Shows a two-column grid of videos for a playlist URL passed in the fragment arguments.
 * onCreateView reads the arguments, copies two flags into GlobalObject, and builds the views with
 * the loading layout shown and an adapter holding no list. onActivityCreated, which runs after the
 * view exists, gives the URL to the view model and observes its video list. When a non-null list
 * arrives, loading is hidden, the content is shown and the list is handed to the adapter.
 */
package com.lorvinix.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.interfaces.AddToWatchListListener;
import com.lorvinix.adapters.WatchListAdapter;
import com.lorvinix.model.ObjectVideo;
import com.lorvinix.viewmodel.PlayListViewModel;
import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;

import java.util.List;

public class PlayListFragment extends Fragment implements AddToWatchListListener {
    private String playListUrl = "";
    private RecyclerView recyclerView;
    private List<ObjectVideo> objectVideoList;
    private WatchListAdapter adapter;
    private PlayListViewModel playListViewModel;

    private ConstraintLayout loadingLayout;
    private ConstraintLayout viewLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v2_playlist_fragment, container, false);
        if (getArguments() != null) {
            // Without arguments the URL keeps its empty default and both global flags keep their
            // previous values.
            playListUrl = getArguments().getString("playListUrl");
            // These flags are global, so opening this screen changes them for the rest of the app;
            // getBoolean yields false for a missing key.
            GlobalObject.isFromCarouselWatchListSearch = getArguments().getBoolean("isFromCarousel");
            GlobalObject.isFromWatchList = getArguments().getBoolean("fromWatchList");
        }
        initializedViews(view);
        return view;
    }

    private void initializedViews(View view) {
        recyclerView = view.findViewById(R.id.playlist_rv);
        viewLayout = view.findViewById(R.id.view_layout);
        loadingLayout = view.findViewById(R.id.loading_layout);

        loadingLayout.setVisibility(View.VISIBLE);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        // The adapter starts with a null list and is given the data later through
        // setList.
        adapter = new WatchListAdapter(objectVideoList, getContext(), this, true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        playListViewModel = ViewModelProviders.of(this).get(PlayListViewModel.class);

        playListViewModel.addFeedUrl(playListUrl);
        // Bound to the view's lifecycle, so the observer is dropped with the view and added again
        // when the view is recreated, and it never touches views that no longer exist.
        playListViewModel.getPlayListVideos().observe(getViewLifecycleOwner(), objectVideoList -> {
            this.objectVideoList = objectVideoList;
            // A null list leaves the loading layout up, and the adapter is still given that null
            // list.
            if (this.objectVideoList != null) {
                loadingLayout.setVisibility(View.GONE);
                viewLayout.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
            adapter.setList(this.objectVideoList);
        });
    }

    @Override
    public void onItemClick(boolean isChecked) {

    }
}
