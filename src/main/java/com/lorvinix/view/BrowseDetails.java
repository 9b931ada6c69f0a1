/*
 * Shows one tab's subcategories as a vertical list, and keeps the inflated view in
 * GlobalObject.savedStateList keyed by tab position once a non-empty list arrives. On creation, a
 * cached view for the tab is returned at once, and onActivityCreated then skips the ViewModel
 * setup. On a fresh view, a loading layout is shown and a six-second timer is started. The timer
 * swaps the loading layout for the empty-data layout unless a non-empty emission cancels it first.
 * onDestroy also cancels the timer.
 */
package com.lorvinix.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.adapters.VerticalViewRecAdapter;
import com.lorvinix.model.Object_SubCategories;
import com.lorvinix.utility.Utils;
import com.lorvinix.viewmodel.BrowseDetailsViewModel;
import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;

import java.util.ArrayList;
import java.util.List;

public class BrowseDetails extends Fragment {
    View view;
    private BrowseDetailsViewModel mViewModel;
    private  RecyclerView verticalRecView;
    private VerticalViewRecAdapter verticleViewRecAdapter;
    /**
     * Stays 0 when the fragment has no arguments, so such a fragment reads and writes the cache
     * entry for tab 0.
     */
    private  int tabPosition;
    private String tabTitle;
    private  ArrayList<Object_SubCategories> subCategoriesArrayList;
    private final String TAG=getClass().getSimpleName();

    private ConstraintLayout viewLayout;
    private ConstraintLayout loadingLayout;
    private ConstraintLayout emptyDataLayout;
    private Handler handler;
    private Runnable runnable;
    /**
     * Set to false only when a cached view is reused, which makes onActivityCreated return before
     * observing anything.
     */
    Boolean isFirstTime=true;

    public static BrowseDetails newInstance() {

        return new BrowseDetails();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getArguments() != null) {

            tabPosition=getArguments().getInt("tab_position");
        }
        // savedStateList must already exist; DashboardActivity.onCreate creates it. A tab with no
        // entry yet gives null here and gets a new view.
        if (GlobalObject.savedStateList.get(tabPosition)==null) {
            view = inflater.inflate(R.layout.browse_details_fragment, container, false);
        }else {
            // Reuse the view cached for this tab
            isFirstTime =false;
            // Returning here skips initializeView and the timer, so the layout fields, handler and
            // runnable stay null in this instance.
            return GlobalObject.savedStateList.get(tabPosition);
        }
        initializeView(view);


        // The no-argument Handler uses the calling thread's looper, which is the main thread in
        // onCreateView, so the runnable can touch views.
        handler= new Handler();
        this.runnable = new Runnable() {
            public void run() {

                loadingLayout.setVisibility(View.GONE);
                emptyDataLayout.setVisibility(View.VISIBLE);
            }
        };
        // After 6000 ms the user sees the empty-data layout. Only a non-empty emission or
        // onDestroy removes this callback first.
        handler.postDelayed(runnable, 6000);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
      if (!isFirstTime){
          return;
      }

        // Scoped to this fragment, so each tab instance gets its own ViewModel.
        mViewModel = ViewModelProviders.of(this).get(BrowseDetailsViewModel.class);

        mViewModel.getLiveSubCategory(tabPosition).observe(this, new Observer<List<Object_SubCategories>>() {
            @Override
            public void onChanged(List<Object_SubCategories> subCategories) {
                // The cast needs the emitted list to be an ArrayList, because the adapter and the
                // size check use this field.
                subCategoriesArrayList= (ArrayList<Object_SubCategories>) subCategories;
                Utils.logDebug(TAG,"data in browse details"+subCategoriesArrayList.size());
             verticleViewRecAdapter.notifyDataChanged(subCategoriesArrayList);

                viewLayout.setVisibility(View.VISIBLE);

                // An empty list leaves the loading layout up and the timer running, so the
                // empty-data layout appears when it fires. The view is also not cached, so the
                // next creation inflates a fresh one.
                if (subCategoriesArrayList.size()>0){
                    if (emptyDataLayout.getVisibility()==View.VISIBLE)
                        emptyDataLayout.setVisibility(View.GONE);

                    loadingLayout.setVisibility(View.GONE);
                    // Storing the view here is what lets onCreateView for the same tab return it
                    // later without reloading.
                    GlobalObject.savedStateList.put(tabPosition,view);
                    handler.removeCallbacks(runnable);
                }

            }
        });


    }

    private void initializeView(View v)
    {


        emptyDataLayout=v.findViewById(R.id.empty_data_layout);
        loadingLayout=v.findViewById(R.id.loading_layout);
        // Loading is visible from the start, until data or the timeout hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        viewLayout=v.findViewById(R.id.view_layout);

        verticalRecView=v.findViewById(R.id.vertical_rv);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        verticalRecView.setHasFixedSize(true);
        verticalRecView.setLayoutManager(linearLayoutManager);
        // The adapter starts on this empty list; onChanged later hands it each emitted list
        // through notifyDataChanged.
        subCategoriesArrayList=new ArrayList<>();

        verticleViewRecAdapter = new VerticalViewRecAdapter(subCategoriesArrayList, getContext(),tabPosition,0);
        verticalRecView.setAdapter(verticleViewRecAdapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // runnable is only null on the cached-view path, and there handler is null too, so the
        // check keeps handler from being touched.
        if (runnable!=null){

            handler.removeCallbacks(runnable);

        }
    }
}
