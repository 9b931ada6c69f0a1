/*
 * Shows a category grid from SelectCategoryViewModel and handles one pick at a time. A pick asks
 * that ViewModel to fetch the category's data, dims and locks the grid, shows a loading animation
 * and watches HomeViewModel's sub-category list. A non-empty list opens DashboardActivity and
 * closes this screen; an empty one unlocks the grid.
 */
package com.lorvinix.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvinix.adapters.SubCategoryAdapter;
import com.lorvinix.interfaces.CategorySelectClickListener;
import com.lorvinix.model.Category;
import com.lorvinix.model.Object_SubCategories;
import com.lorvinix.viewmodel.HomeViewModel;
import com.lorvinix.viewmodel.SelectCategoryViewModel;
import com.jalnevia.filmrise.EventTrackingManager;
import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;

import java.util.List;

public class SelectCategoryActivity extends AppCompatActivity implements CategorySelectClickListener {
    private RecyclerView recyclerView;
    private SubCategoryAdapter subCategoryAdapter;
    private SelectCategoryViewModel selectCategoryViewModel;
    private LottieAnimationView lottieAnimationView;
    /**
     * Used only for its sub-category list, which decides whether a pick moves on.
     */
    private HomeViewModel homeModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_catory);
        initializeUi();
    }

    private void initializeUi() {
        recyclerView = findViewById(R.id.category_rv);
        lottieAnimationView = findViewById(R.id.loading_anim);
        selectCategoryViewModel = ViewModelProviders.of(this).get(SelectCategoryViewModel.class);
        homeModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        // Bound to this activity, so each new category list rebuilds the grid.
        selectCategoryViewModel.getCategoryList().observe(this, new Observer<List<Category>>() {
            @Override
            public void onChanged(List<Category> categories) {
                setAdapter(categories);

            }
        });

    }

    /**
     * Runs for every category list and rebuilds the layout manager and adapter: 4 columns on large
     * or extra-large screens, 2 otherwise.
     */
    private void setAdapter(List<Category> categories) {
        recyclerView.setHasFixedSize(true);
        if (GlobalObject.screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || GlobalObject.screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            GridLayoutManager manager = new GridLayoutManager(this, 4);
            recyclerView.setLayoutManager(manager);
        } else {
            GridLayoutManager manager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(manager);
        }
        subCategoryAdapter = new SubCategoryAdapter(categories,this);
        subCategoryAdapter.setClickListener(this);
        recyclerView.setAdapter(subCategoryAdapter);

    }

    /**
     * The adapter flag and the 0.2 alpha block further picks until the sub-category result
     * arrives.
     */
    @Override
    public void onCategoryClick(String url, int layoutPos) {
        selectCategoryViewModel.fetchSelectedCatData(url, layoutPos);
        subCategoryAdapter.isItemsClickable=false;
        recyclerView.setAlpha(0.2f);
        lottieAnimationView.setVisibility(View.VISIBLE);
        // Logged for every pick, before any result is known.
        EventTrackingManager.getEventTrackingManager(this).trackClickedItem("selectedAnOptionFrmSelectScrn",null,true,"Launch");
        // A new observer is added on each pick. Only a non-empty list navigates; an empty one
        // gives the list back for another pick.
        homeModel.getLiveSubCategory().observe(this, new Observer<List<Object_SubCategories>>() {
            @Override
            public void onChanged(List<Object_SubCategories> subCategories) {
                if (subCategories.size() > 0) {
                    startActivity(new Intent(SelectCategoryActivity.this, DashboardActivity.class));
                    finish();
                } else {
                    // Undoes the three changes made when the pick began, so another category can
                    // be chosen.
                    subCategoryAdapter.isItemsClickable = true;
                    recyclerView.setAlpha(1f);
                    lottieAnimationView.setVisibility(View.GONE);
                }
            }
        });

    }
}
