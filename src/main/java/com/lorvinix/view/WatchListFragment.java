/*
 * Shows the watch list held in GlobalObject.queueList as a grid, with an empty-state panel when it
 * has no items, above a grid of trending entries supplied by TrendingViewModel. onCreateView
 * inflates the layout and calls initializeView, which sets up both RecyclerViews, builds the
 * watch-list adapter, asks the view model for trending data and starts observing it.
 * onActivityCreated then hands the list to the adapter and chooses between the panel and the list.
 * The fragment passes itself to both adapters as the AddToWatchListListener, and onItemClick
 * checks the empty state again. watchList and favList point at the same list objects GlobalObject
 * holds, not at copies.
 */
package com.lorvinix.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.interfaces.AddToWatchListListener;
import com.lorvinix.adapters.TrendingQueryAdapter;
import com.lorvinix.adapters.WatchListAdapter;
import com.lorvinix.model.ObjectVideo;
import com.lorvinix.viewmodel.TrendingViewModel;
import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;

import java.util.ArrayList;
import java.util.List;

public class WatchListFragment extends Fragment implements AddToWatchListListener {
    private RecyclerView watchListRv;
    private RecyclerView trendingRV;
    private WatchListAdapter adapter;
    private ConstraintLayout emptyConstraintLayout;
    private TextView emptyContentTv, addContentLabelTv;
    private List<ObjectVideo> watchList;
    private List<ObjectVideo> favList;
    private TrendingViewModel trendingViewModel;
    private TrendingQueryAdapter trendingAdapter;
    private List<ObjectVideo> trendingList;
    String value;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState
    ) {


        GlobalObject.isFromDashBoard = false;
        View view = inflater.inflate(R.layout.watchlist_fragment, container, false);
        initializeView(view);

        return view;
    }

    private void initializeView(View view) {

        trendingRV = view.findViewById(R.id.rv_trending);
        watchListRv = view.findViewById(R.id.watchlist_rv);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // item changes need no full relayout of the view.
        watchListRv.setHasFixedSize(true);
        /*UI TWEAKS*/
        if (GlobalObject.screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || GlobalObject.screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            // Large and extra-large screens get five columns and every other size gets two; a
            // SCREENLAYOUT_SIZE_NORMAL phone lands in the else branch with two.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
            watchListRv.setLayoutManager(layoutManager);
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            watchListRv.setLayoutManager(layoutManager);
        }

        emptyConstraintLayout = view.findViewById(R.id.empty_fav_data_layout);
        emptyContentTv = view.findViewById(R.id.empty_fav_data_tv);
        addContentLabelTv = view.findViewById(R.id.add_fav_data_tv_label);
        favList = GlobalObject.favoriteList;
        watchList = GlobalObject.queueList;
        // The cast needs GlobalObject.queueList to be an ArrayList at runtime, or it throws
        // ClassCastException; a null list passes the cast.
        adapter = new WatchListAdapter((ArrayList<ObjectVideo>) watchList, getContext(), this, false);
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it survives
        // configuration changes and a new fragment instance gets a new one.
        trendingViewModel = ViewModelProviders.of(this).get(TrendingViewModel.class);
        // Runs before the observer is added; this is fine because LiveData hands its latest value
        // to an observer when that observer becomes active.
        trendingViewModel.trendingVideo();
        renderTrendingView();
        getTrendingDatafromViewModal();
        watchListRv.setAdapter(adapter);

    }

    /**
     * Uses the same column rule as the watch list: five columns on large and extra-large screens,
     * two on the rest.
     */
    private void renderTrendingView() {
        trendingRV.setHasFixedSize(true);

        if (GlobalObject.screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || GlobalObject.screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
            trendingRV.setLayoutManager(layoutManager);

        } else {

            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            trendingRV.setLayoutManager(layoutManager);
        }

    }

    private void getTrendingDatafromViewModal() {

        // The view is the lifecycle owner here, so updates arrive only while it is at least
        // started, and a view made again after back does not add a second observer.
        trendingViewModel.getLiveObjecttrending().observe(getViewLifecycleOwner(), new Observer<ArrayList<ObjectVideo>>() {
            @Override
            public void onChanged(ArrayList<ObjectVideo> arrayList) {
                trendingList = arrayList;
                // The adapter is built and attached on the first emission to each view (a view
                // made again after back gets a new one). Later emissions only redraw it.
                if (trendingRV.getAdapter() == null) {
                    // WatchListFragment.this is needed because a bare this inside the anonymous
                    // Observer would refer to the Observer.
                    trendingAdapter = new TrendingQueryAdapter((ArrayList<ObjectVideo>) trendingList, getContext(), WatchListFragment.this);
                    trendingRV.setAdapter(trendingAdapter);
                } else {
                    trendingAdapter.notifyDataSetChanged();
                }
            }
        });


    }

    /**
     * Runs after onCreateView, so the adapter and the views found in initializeView exist here. A
     * null or empty list shows the panel with its two texts and leaves the RecyclerView's
     * visibility unchanged; a non-empty one hides the panel and shows the list.
     */
    @Override
    public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter.setList(watchList);
        /*Adding empty State data for watchlist*/
        if (watchList == null || watchList.size() == 0) {
            emptyConstraintLayout.setVisibility(View.VISIBLE);
            emptyContentTv.setText(getResources().getString(R.string.empty_watchList_content));
            addContentLabelTv.setText(getResources().getString(R.string.add_content_to_watchlist));

        } else if (watchList.size() > 0) {
            emptyConstraintLayout.setVisibility(View.GONE);
            watchListRv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * isRemoved is not read; the method reads watchList's size again, so the panel follows
     * whatever the list holds at this moment.
     */
    @Override
    public void onItemClick(boolean isRemoved) {

        if (watchList.size() > 0) {
            emptyConstraintLayout.setVisibility(View.GONE);
            watchListRv.setVisibility(View.VISIBLE);

        } else if (watchList == null || watchList.size() == 0) {
            emptyConstraintLayout.setVisibility(View.VISIBLE);
            emptyContentTv.setText(getResources().getString(R.string.empty_watchList_content));
            addContentLabelTv.setText(getResources().getString(R.string.add_content_to_watchlist));

            // trendingAdapter stays null until the first trending emission reaches the observer,
            // so it may not exist yet.
            if (trendingAdapter != null)
                trendingAdapter.notifyDataSetChanged();

        }


    }


}
