/*
 * Shows the browse categories as a grid, with four columns on large and xlarge screens and two
 * columns otherwise. The view is inflated anew on every onCreateView, with no caching of the view.
 * Categories come from a fragment-scoped BrowseViewModel, and each emission replaces the adapter
 * with a new one built on the emitted list.
 */
package com.lorvinix.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.adapters.BrowseAdapter;
import com.lorvinix.model.Category;
import com.lorvinix.viewmodel.BrowseViewModel;
import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;

import java.util.ArrayList;
import java.util.List;

public class BrowseFragment extends Fragment {

    private BrowseViewModel mViewModel;
    private RecyclerView recyclerView;
    private BrowseAdapter browseAdapter;
    private List<Category> categoryList;
    public static BrowseFragment newInstance() {
        return new BrowseFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(getClass().getSimpleName(), "onCreateView: called");
        // Unlike BrowseDetails, nothing is cached, so each return to this screen builds the grid
        // again and waits for the observer.
        View v = inflater.inflate(R.layout.browse_fragment, container, false);
        initializeView(v);
        return v;

    }

    private void initializeView(View v) {
        // A placeholder only; the observer replaces it, and no adapter uses it before that.
        categoryList = new ArrayList<>();
        // The grid has no adapter until the first emission, so it stays empty while categories
        // load.
        recyclerView = v.findViewById(R.id.browse_recyclerview);

        recyclerView.setHasFixedSize(true);

        // Large and xlarge screens get four columns; every other size gets two.
        if (GlobalObject.screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || GlobalObject.screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // ViewModelProviders.of(this) keeps the same ViewModel across configuration changes of
        // this fragment.
        mViewModel = ViewModelProviders.of(this).get(BrowseViewModel.class);
        // The observer is tied to this fragment's view and runs again on every new emission.
        mViewModel.getLiveDataCategory().observe(getViewLifecycleOwner(), new Observer<List<Category>>() {
            @Override
            public void onChanged(List<Category> categories) {

                categoryList = categories;
                // A new adapter is built for every emission, instead of updating the previous one,
                // so the grid always reflects the latest list as a whole.
                browseAdapter = new BrowseAdapter(categoryList, getContext());
                recyclerView.setAdapter(browseAdapter);

            }
        });

    }


}
