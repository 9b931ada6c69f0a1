/*
 * Builds the home screen: a carousel of featured videos above a vertical list of subcategory rows,
 * with a loading layout shown until the first non-empty row list arrives. onCreateView inflates
 * the root once and reuses it, and the firstTime flag it sets tells onActivityCreated whether to
 * subscribe to the view models again. The observers fill carouselList and the row adapter, and
 * renderDataOnScreen reveals the content. The carousel's image listener loads each page and sends
 * a tap to a show screen, a show list or the video player, depending on the item's type.
 */
package com.lorvinix.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerDrawable;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.lorvinix.adapters.VerticalViewRecAdapter;
import com.lorvinix.model.DTM;
import com.lorvinix.model.ObjectVideo;
import com.lorvinix.model.Object_SubCategories;
import com.lorvinix.viewmodel.HomeViewModel;
import com.lorvinix.viewmodel.TrendingViewModel;
import com.jalnevia.filmrise.EventTrackingManager;
import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;
import com.synnapps.carouselview.PageIndicator;
import com.zenlavex.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen. Its inflated root is kept in savedHomeState for the life of this fragment, so the
 * fragment shows the same view again after the back stack without building it again.
 */
public class HomeFragment extends Fragment {

    private HomeViewModel mViewModel;
    private Context mContext;
    /**
     * Set to false when a detached saved root is reused, so onActivityCreated does not register
     * the same observers a second time; those observers use the fragment itself as lifecycle
     * owner, so they are still active.
     */
    boolean firstTime = true;
    private CarouselView carouselView;
    private ArrayList<ObjectVideo> carouselList;
    private RecyclerView verticalRecView;
    private VerticalViewRecAdapter verticalViewRecAdapter;
    private ArrayList<Object_SubCategories> subCategoriesArrayList;
    private BottomNavigationView bottomNavigationView;
    LinearLayout viewLayout;
    ConstraintLayout loadingViewLayout;
    LottieAnimationView lottieAnimationView;
    private TrendingViewModel trendingViewModel;
    /**
     * Becomes true once the carousel observer receives a non-empty list; renderDataOnScreen reads
     * it to show or hide the carousel.
     */
    private boolean showCarousel= false;
    /**
     * The last list rendered in select-screen mode; a new emission is rendered only when it is
     * longer than this one.
     */
    List<Object_SubCategories> objectSubCategories = new ArrayList<>();
    private View savedHomeState;


    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedHomeState == null) {
            savedHomeState = inflater.inflate(R.layout.v2_home_fragment, container,
                    false);

            initializeView(savedHomeState);

        } else {
            // This fragment's own root is reused as it is: its views and observers were set up with
            // it, and it keeps whatever it already shows.
            firstTime = false;
            // A root that still has a parent cannot be returned again, so a fresh one is built and
            // wired, and firstTime goes back to true so onActivityCreated registers observers for
            // the new views.
            if (savedHomeState.getParent() != null) {
                ((ViewGroup) savedHomeState.getParent()).removeView(savedHomeState);
                savedHomeState = inflater.inflate(R.layout.v2_home_fragment, container,
                        false);
                initializeView(savedHomeState);
                firstTime = true;
            }
        }
        return savedHomeState;
    }

    private void initializeView(View view) {
        carouselList = new ArrayList<>();
        // The bottom navigation bar belongs to the host activity, not to this layout;
        // renderDataOnScreen makes it visible once rows arrive.
        bottomNavigationView = getActivity().findViewById(R.id.nav_view);
        viewLayout = view.findViewById(R.id.view_layout);
        loadingViewLayout = view.findViewById(R.id.loading_view_layout);
        carouselView = view.findViewById(R.id.carouselView);
        lottieAnimationView = view.findViewById(R.id.loading_anim);
        // Content stays behind the loading layout until renderDataOnScreen gets a non-empty list.
        loadingViewLayout.setVisibility(View.VISIBLE);

        verticalRecView = view.findViewById(R.id.vertical_rv);
        // The row list never scrolls on its own: this manager refuses vertical scrolling, and
        // renderDataOnScreen also turns off nested scrolling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        verticalRecView.setLayoutManager(layoutManager);
        subCategoriesArrayList = new ArrayList<>();
        // The adapter starts with an empty list and the selected home category; the rows reach it
        // later through notifyDataChanged.
        verticalViewRecAdapter = new VerticalViewRecAdapter(subCategoriesArrayList, getContext(), GlobalObject.selectedHomeCat, 0);
        verticalRecView.setAdapter(verticalViewRecAdapter);
        // The carousel gets its image listener here, before the carousel observer sets any page
        // count.
        carouselView.setImageListener(imageListener);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the image listener, which loads images and starts screens with this context.
        mContext = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs only after a fresh root was built; for a reused root, the earlier observers still
        // drive the same views.
        if(!firstTime) return;
        mViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        mViewModel.getCarouselList().observe(this, new Observer<ArrayList<ObjectVideo>>() {
            @Override
            public void onChanged(ArrayList<ObjectVideo> objectVideos) {
                // Emissions add up: lists of 3 and then 2 videos give 5 items and a page count of
                // 5. A null or empty list only hides the carousel and leaves earlier items in
                // place.
                if(objectVideos == null || objectVideos.size() == 0){
                    carouselView.setVisibility(View.GONE);
                } else {
                    showCarousel = true;
                    carouselList.addAll(objectVideos);
                    carouselView.setPageCount(carouselList.size());

                }

            }
        });

        // Without the select screen, rows come for GlobalObject.selectedHomeCat and every emission
        // is rendered.
        if(!GlobalObject.displaySelectScreen){
            mViewModel.getLiveSubCategory(GlobalObject.selectedHomeCat).observe(this, new Observer<List<Object_SubCategories>>() {
                @Override
                public void onChanged(List<Object_SubCategories> objectSubCategories) {
                    Log.d("TAGS", "Observing Data in SubCategories");
                    renderDataOnScreen(objectSubCategories);
                }
            });
        } else {
            mViewModel.getLiveSubCategory().observe(this, new Observer<List<Object_SubCategories>>() {
                @Override
                public void onChanged(List<Object_SubCategories> subCategories) {
                    Log.d("TAGS", "Observing Data in SubCategories 1");
                    // Only a longer list is rendered: with 4 rows shown, a new list of 4 is
                    // ignored, while one of 6 is rendered and copied into the field. A null list
                    // throws here.
                    if(objectSubCategories.size() < subCategories.size()) {
                        Log.d("TAGS", "Entered"+subCategories.size());
                        renderDataOnScreen(subCategories);
                        objectSubCategories.clear();
                        objectSubCategories.addAll(subCategories);
                    }
                }
            });
        }

        trendingViewModel = ViewModelProviders.of(this).get(TrendingViewModel.class);




        // Trending videos are requested before the observer is attached.
        trendingViewModel.trendingVideo();
        trendingViewModel.getLiveObjecttrending().observe(this, new Observer<ArrayList<ObjectVideo>>() {
            @Override
            public void onChanged(ArrayList<ObjectVideo> objectVideos) {

            }
        });

        // Requests the Firebase instance ID; a failed task is ignored and success is only logged.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        Log.d("tokenis", "Instance ID token received");
                    }

                });


        carouselView.addOnPageChangeListener(new PageIndicator() {
            @Override
            public void setViewPager(ViewPager view) {

            }

            @Override
            public void setViewPager(ViewPager view, int initialPosition) {

            }

            @Override
            public void setCurrentItem(int item) {

            }

            @Override
            public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {

            }

            @Override
            public void notifyDataSetChanged() {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });


    }

    private void renderDataOnScreen(List<Object_SubCategories> objectSubCategories) {
        // The list is kept through a cast, so it must be an ArrayList or the cast throws
        // ClassCastException; it is then handed to the adapter as it is.
        subCategoriesArrayList = (ArrayList<Object_SubCategories>) objectSubCategories;
        verticalViewRecAdapter.notifyDataChanged(subCategoriesArrayList);
        // An empty list leaves the loading layout showing. Only a non-empty one reveals the rows
        // and the navigation bar, and it shows the carousel if a non-empty carousel list has
        // arrived by then.
        if(objectSubCategories.size()>0){
            viewLayout.setVisibility(View.VISIBLE);
            loadingViewLayout.setVisibility(View.GONE);
            bottomNavigationView.setVisibility(View.VISIBLE);
            carouselView.setVisibility(showCarousel?View.VISIBLE:View.GONE);
        }
        verticalRecView.setNestedScrollingEnabled(false);
    }

    /**
     * CarouselView calls this for each page position; the position indexes carouselList, whose
     * size is the page count.
     */
    private ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView){
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Until Glide has the image, the page shows a shimmer placeholder that sweeps left to
            // right over 800 ms, between alpha 0.7 and 0.2.
            Shimmer shimmer = new Shimmer.AlphaHighlightBuilder()
                    .setDuration(800)
                    .setBaseAlpha(0.7f)
                    .setHighlightAlpha(0.2f)
                    .setDirection(Shimmer.Direction.LEFT_TO_RIGHT)
                    .setAutoStart(true)
                    .build();

            ShimmerDrawable shimmerDrawable = new ShimmerDrawable();
            shimmerDrawable.setShimmer(shimmer);
            // Glide is bound to the context saved in onAttach and loads the item's XHD image URL.
            Glide.with(mContext)
                    .load(carouselList.get(position).getXhdImageUrl())
                    .placeholder(shimmerDrawable)
                    .into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is tracked before the item's type is checked, so every tap is
                    // counted, even one that leads nowhere.
                    EventTrackingManager.getEventTrackingManager(mContext)
                            .trackClickedItem("carouselCLicked", null, false, "Home");
                    // An item whose type matches feedTypelistOfList, with showVideoInfo set, opens
                    // the show info screen; the item goes through ShowInfoFragment.showObject and
                    // a DTM built from its id, position and feed URL. The id must parse as an int
                    // or parseInt throws NumberFormatException.
                    if(carouselList.get(position).getType().equalsIgnoreCase(mContext.getResources().getString(R.string.feedTypelistOfList)) && GlobalObject.showVideoInfo){
                        ShowInfoFragment.showObject = carouselList.get(position);
                        Bundle args = new Bundle();
                        args.putString(mContext.getResources()
                                .getString(R.string.tabTitle), "Show");
                        args.putSerializable("selectedShow",new DTM(0,0, Integer.parseInt(carouselList.get(position).id),
                                position,0,carouselList.get(position).feedUrl));
                        args.putBoolean("isFromCarousel",true);
                        args.putString(mContext.getResources()
                                        .getString(R.string.tabTitle), "Show");
                        Navigation.findNavController(v).navigate(R.id.showInfoFragment, args);

                    } else if(carouselList.get(position).getType().equalsIgnoreCase(mContext.getResources().getString(R.string.feedTypelistOfList)) && (GlobalObject.showVideoInfo == false)){
                       // The same item type without showVideoInfo opens the tvshow destination
                       // instead, passing the show id and feed URL as separate arguments as well
                       // as in the DTM.
                       Bundle args = new Bundle();
                       args.putSerializable("selectedShow",new DTM(0,0, Integer.parseInt(carouselList.get(position).id),
                               position,0,carouselList.get(position).feedUrl));
                       args.putInt(mContext.getString(R.string.showId), Integer.parseInt(carouselList.get(position).getId()));
                       args.putString(("url"), carouselList.get(position).getFeedUrl());
                       args.putBoolean("isFromCarousel",true);
                       args.putString(mContext.getResources()
                                       .getString(R.string.tabTitle), "Show");
                       Navigation.findNavController(v).navigate(R.id.tvshow, args);

                   }  else if (carouselList.get(position).getFeedType().equalsIgnoreCase(mContext.getResources().getString(R.string.feedtypePlayList))){
                       // A playlist feed type plays its list: the DTM starts at the first entry's
                       // feed URL and carries the whole playlist, and it is handed to the player
                       // through its companion before the activity starts. A null or empty
                       // playlist only shows a toast, and any other type does nothing.
                       if(carouselList.get(position).getPlaylist()!=null && carouselList.get(position).getPlaylist().size()>0){
                           DTM dtm = new DTM(0,0,carouselList.get(position).getPlaylist().get(0).feedUrl,carouselList.get(position).getPlaylist());
                           VideoPlayerActivity.Companion.setDtm(dtm);
                           Intent myIntent = new Intent(mContext, VideoPlayerActivity.class);
                           GlobalObject.isFromCarouselWatchListSearch = true;
                           mContext.startActivity(myIntent);
                       }else {
                           Toast.makeText(mContext, "Hey watch this on Roku TV", Toast.LENGTH_SHORT).show();
                       }
                   }
                }
            });

        }


    };
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The callback is created disabled and tied to this fragment's lifecycle, so back presses
        // go to other handlers while it stays disabled.
        OnBackPressedCallback callback = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {

            }
        };

        requireActivity().getOnBackPressedDispatcher().addCallback(HomeFragment.this, callback);

    }


}
