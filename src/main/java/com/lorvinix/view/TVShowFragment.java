/*
 * Shows a TV show's seasons as a vertical list, each row built by VerticalViewRecAdapter.
 * onCreateView copies the DTM and navigation flags from the arguments into GlobalObject, marks
 * that a show is open and builds the list with an empty adapter. onActivityCreated then asks the
 * view model for the seasons; on each delivery they go to the adapter and are published to
 * MovieFetcher, and the loading layout is hidden once at least one season exists. onDestroy clears
 * the show and carousel flags.
 */
package com.lorvinix.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.adapters.VerticalViewRecAdapter;
import com.lorvinix.model.DTM;
import com.lorvinix.model.Object_SubCategories;
import com.lorvinix.utility.Utils;
import com.lorvinix.viewmodel.TVShowViewModel;
import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.MovieFetcher;
import com.jalnevia.filmrise.R;

import java.util.ArrayList;
import java.util.List;

public class TVShowFragment extends Fragment{

    private final String TAG = getClass().getSimpleName();
    private TVShowViewModel mViewModel;
    private VerticalViewRecAdapter verticleViewRecAdapter;
    private ArrayList<Object_SubCategories> subCategoriesArrayList;
    /**
     * Static copy of the "selectedShow" argument, replaced each time a view is created with
     * arguments.
     */
    public static DTM dtm;
    private int categoryId;
    private int showId;
    Toolbar toolbar;
    private String url;
    public static TVShowFragment newInstance() {
        return new TVShowFragment();
    }
    private RecyclerView verticalRecView;
    private ConstraintLayout loadingLayout, viewLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.browse_details_fragment, container, false);

        if (getArguments()!=null) {

            dtm = (DTM) getArguments().getSerializable("selectedShow");
            GlobalObject.tvShowPosition = dtm.getPosition();
            GlobalObject.mainCategory = dtm.getCategoryId();
            GlobalObject.mainSubcategory = dtm.getSubCatId();
            GlobalObject.isFromCarouselWatchListSearch = getArguments().getBoolean("isFromCarousel");
            // The show id is stored under a key taken from a string resource, unlike the other
            // arguments, which use literal keys.
            showId = getArguments().getInt(getString(R.string.showId));
            url = getArguments().getString("url");
            GlobalObject.isFromWatchList = getArguments().getBoolean("fromWatchList");
        }
        // Stays true while this fragment exists and is set back to false in onDestroy.
        GlobalObject.isShow = true;

        initializeView(view);
        return view;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the adapter already exists when the observer notifies it.
        mViewModel = ViewModelProviders.of(this).get(TVShowViewModel.class);
        mViewModel.getShowData(url, showId).observe(getViewLifecycleOwner(), new Observer<List<Object_SubCategories>>() {
            @Override
            public void onChanged(List<Object_SubCategories> object_subCategories) {
                // The cast requires the view model to deliver an ArrayList; any other List type
                // throws ClassCastException.
                subCategoriesArrayList=(ArrayList<Object_SubCategories>) object_subCategories;
                Utils.logDebug(TAG,"data in browse details"+subCategoriesArrayList.size());
                verticleViewRecAdapter.notifyDataChanged(subCategoriesArrayList);
                // The season count and list are published statically through MovieFetcher on every
                // delivery.
                MovieFetcher.tvSeasons= subCategoriesArrayList.size();
                MovieFetcher.tvSeasonsList = subCategoriesArrayList;
                // The content is shown even for an empty delivery, but the loading layout is
                // hidden only when there is at least one season.
                viewLayout.setVisibility(View.VISIBLE);
                if(subCategoriesArrayList.size()>0)
                    loadingLayout.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Sets the loading layout visible and builds the list around an empty adapter that the
     * observer fills later.
     */
    private void initializeView(View view){
        toolbar = view.findViewById(R.id.toolbar);
        loadingLayout = view.findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.VISIBLE);
        viewLayout = view.findViewById(R.id.view_layout);
        verticalRecView = view.findViewById(R.id.vertical_rv);
        RecyclerView.LayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(getContext());
        verticalRecView.setHasFixedSize(true);
        verticalRecView.setLayoutManager(layoutManager);
        subCategoriesArrayList = new ArrayList<>();
        verticleViewRecAdapter = new VerticalViewRecAdapter(subCategoriesArrayList, getContext(), categoryId, showId);
        verticalRecView.setAdapter(verticleViewRecAdapter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        GlobalObject.isShow = false;
        // The carousel, watch list or search flag only lasts as long as this screen, so it is
        // reset when the fragment is destroyed.
        if (GlobalObject.isFromCarouselWatchListSearch) {
            GlobalObject.isFromCarouselWatchListSearch = false;
        }
    }

}
