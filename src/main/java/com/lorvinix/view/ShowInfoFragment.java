/*
 * Shows one TV show's details with a tab per season and a horizontal list of that season's videos,
 * loading more pages as the user scrolls to the end of the list. The static showObject must be set
 * before the view is created, and the arguments supply a DTM whose position and category ids are
 * copied into GlobalObject. The view model delivers the seasons, which become tabs. Selecting a
 * tab swaps the adapter's list, and the scroll listener asks the view model for the next page of
 * the selected season's feed; that page arrives through a second observer and is appended. The
 * buttons play the first season, share its first video, and add the show to or remove it from
 * favorites or the local queue.
 */
package com.lorvinix.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.material.tabs.TabLayout;
import com.lorvinix.MainRepository;
import com.lorvinix.adapters.SeasonAdapter;
import com.lorvinix.model.DTM;
import com.lorvinix.model.ObjectVideo;
import com.lorvinix.model.Object_SubCategories;
import com.lorvinix.utility.Utilities;
import com.lorvinix.utility.Utils;
import com.lorvinix.viewmodel.ShowInfoViewModel;
import com.jalnevia.filmrise.EventTrackingManager;
import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;
import com.jalnevia.filmrise.ShareAppManager;
import com.jalnevia.filmrise.databinding.ShowInfoFragmentBinding;
import com.zenlavex.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

public class ShowInfoFragment extends Fragment  {
    private ShowInfoViewModel mViewModel;
    private ShowInfoFragmentBinding binding;
    private Context mContext;
    /**
     * Static show shared with whoever opens this screen; its id, feed URL and texts are read in
     * onCreateView when arguments exist, so it has to be set before then.
     */
    public static ObjectVideo showObject;
    /**
     * Static copy of the "selectedShow" argument, replaced each time a view is created with
     * arguments.
     */
    public static DTM dtm;
    /**
     * Seasons in delivery order, so index i is the season labelled "Season i+1"; each entry's feed
     * identifies that season when paging.
     */
    private List<Object_SubCategories> objectSubCategoriesList;
    private TabLayout tabLayout ;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private SeasonAdapter seasonAdapter ;
    private String url;
    /**
     * Parsed from the show's id, or 0 when that id is empty; passed to the view model, the adapter
     * and the player DTM.
     */
    private int showId;
    /**
     * Index of the selected season, which is passed as the subcategory id when the player DTM is
     * built.
     */
    private int subCatId;

    /**
     * Points at the selected season's own video list rather than a copy, so appended pages also
     * grow that season's entry.
     */
    private ArrayList<ObjectVideo> objectVideoList=new ArrayList<>();
    /**
     * Set by a drag and cleared on tab selection and after each page request, so every fetch needs
     * a fresh drag.
     */
    private boolean isScrolling = false;
    /**
     * Reset to 0 on tab selection and pre-incremented before each fetch, so the first extra page
     * asked is 1, then 2, and so on.
     */
    private int pageNumber=0;
    private int tabPosition;
    private MainRepository mainRepository;
    /**
     * Feed of the selected season; it is the key into GlobalObject.hasMoreDataMap and is compared
     * with pageUrl when a page arrives.
     */
    private String currentUrl;
    /** The feed of the page asked last; null once another tab is selected. */
    private String pageUrl;

    /**
     * Returns a fragment with no arguments; without them onCreateView leaves url null and showId
     * 0.
     */
    public static ShowInfoFragment newInstance() {
        return new ShowInfoFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Repository kept for the favorite add and remove calls in addRemoveMovie.
        mainRepository=MainRepository.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.show_info_fragment, container, false);
        // The view model is scoped to this fragment, so both observers below read the same
        // instance.
        mViewModel = ViewModelProviders.of(this).get(ShowInfoViewModel.class);
        if (getArguments() != null) {
            dtm=(DTM)getArguments().getSerializable("selectedShow");
            GlobalObject.tvShowPosition =dtm.getPosition();
            GlobalObject.mainCategory = dtm.getCategoryId();
            GlobalObject.mainSubcategory = dtm.getSubCatId();
            // An empty id gives 0; any other id must be numeric, or parseInt throws
            // NumberFormatException.
            if(StringUtils.isEmpty(showObject.getId()))
                showId=0;
            else
              showId = Integer.parseInt(showObject.getId());
             // The country parameter is joined with "&", so the feed URL is expected to already
             // carry a query string.
             url = showObject.getFeedUrl()+"&country=us";
             binding.setTitle(showObject.getTitle());
            binding.setImageUrl(showObject.getHdImageLandscape());
            binding.setDescription(showObject.getDescription());

        }
        // Hands this fragment to the binding so the layout can reach its public methods.
        binding.setShowInfo(this);
        binding.setMovie(showObject);
        objectSubCategoriesList = new ArrayList<>();
        tabLayout = binding.tabView;
        recyclerView = binding.seasonRv;
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        // The label is set from GlobalObject's lists before any season data arrives.
        setFavPlayListText();
        mViewModel.getShowData(url, showId).observe(getViewLifecycleOwner(), new Observer<List<Object_SubCategories>>() {
            @Override
            public void onChanged(List<Object_SubCategories> objectSubCategories) {
                // An empty delivery is treated as still loading: the animation stays and the
                // content stays hidden.
                if(objectSubCategories.size()==0) {
                    binding.loadingAnim.setVisibility(View.VISIBLE);
                    binding.nestedParentView.setVisibility(View.GONE);
                }
                else {
                    binding.loadingAnim.setVisibility(View.GONE);
                    binding.nestedParentView.setVisibility(View.VISIBLE);
                    objectSubCategoriesList = objectSubCategories;
                    Log.d("sizeoflist",objectSubCategoriesList.size()+"");
                    // Tabs are built only when the tab count differs from the season count. A
                    // season with no videos gets no tab, which is why each tag keeps the season
                    // index: seasons 0, 1 and 2 with season 1 empty give "Season 1" tagged 0 and
                    // "Season 3" tagged 2.
                    if (objectSubCategoriesList.size() > 0 && tabLayout.getTabCount()!=objectSubCategoriesList.size()) {
                        for (int i = 0; i < objectSubCategoriesList.size(); i++) {
                            // Each season arrives with its first page, so it pages in again from there.
                            GlobalObject.hasMoreDataMap.remove(objectSubCategoriesList.get(i).feed);
                            if (objectSubCategoriesList.get(i).getObjectVideoLis() != null && objectSubCategoriesList.get(i).getObjectVideoLis().size()>0) {
                                // Adding the first tab to an empty TabLayout selects it, which
                                // runs onTabSelected and installs the adapter for that season.
                                tabLayout.addTab(tabLayout.newTab().setText("Season " + (i + 1)).setTag(i));
                            }
                        }
                    }
                }

            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pageNumber = 0;
                // A tab leads to the season it is labelled with: its tag holds that season's index.
                int season = (int) tab.getTag();
                isScrolling =false;
                // Clearing pageUrl makes any page still in flight for the previous season fail the
                // match in the page observer, so it is dropped.
                pageUrl = null;
                currentUrl=objectSubCategoriesList.get(season).feed;
                tabPosition=season;
                subCatId=season;
                objectVideoList = (ArrayList<ObjectVideo>) objectSubCategoriesList.get(season).getObjectVideoLis();
                // The adapter is created on the first selection and only refilled afterwards.
                if(seasonAdapter==null) {
                    seasonAdapter = new SeasonAdapter(objectVideoList, mContext,objectSubCategoriesList.get(season).feed,season,showId);
                    recyclerView.setAdapter(seasonAdapter);
                }
                else
                {
                    seasonAdapter.setUpdatedList(objectVideoList,objectSubCategoriesList.get(season).feed,season);
                    seasonAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Receives each extra page fetched by the scroll listener and appends it to the selected
        // season.
        mViewModel.getMoreData().observe(getViewLifecycleOwner(), new Observer<List<ObjectVideo>>() {
            @Override
            public void onChanged(@Nullable List<ObjectVideo> objectVideos) {

                // A page asked for a season no longer selected is dropped; that season asks again
                // from its first page when it is selected.
                if (objectVideos == null || !currentUrl.equals(pageUrl))
                    return;
                Toast.makeText(FacebookSdk.getApplicationContext(), "on scroll", Toast.LENGTH_SHORT).show();
                // Appending here also extends the season entry, since objectVideoList is that same
                // list.
                objectVideoList.addAll(objectVideos);
                seasonAdapter.setUpdatedList(objectVideoList,currentUrl,tabPosition);
                seasonAdapter.notifyDataSetChanged();
                // to fix last batch
                if (objectVideos.size() < 20) {
                    GlobalObject.hasMoreDataMap.put(currentUrl, false);
                }
            }
        });

        // Watches the horizontal list and asks for the next page once its end is reached after a
        // drag.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = layoutManager.getChildCount();
                //get no of total items in layout manager
                int totalItemCount = layoutManager.getItemCount();
                //get position of first recycle view item

                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.
                        getLayoutManager()).findFirstVisibleItemPosition();
                // Loads the next page when the last item is on screen, and only after a drag since
                // the season was selected or the last page was asked. With 5 children visible from
                // position 15 of 20, 5 + 15 = 20 triggers a fetch.
                if (isScrolling && (visibleItemCount + firstVisibleItemPosition == totalItemCount)) {
                    // BooleanUtils.isFalse(null) is false, so a feed missing from the map counts
                    // as having more; only an explicit false stops paging.
                    if (!BooleanUtils.isFalse(GlobalObject.hasMoreDataMap.get(currentUrl))) {
                            // Recording the asked feed lets the page observer check the page still
                            // belongs to the selected season.
                            pageUrl = currentUrl;
                            mViewModel.fetchMoreVods(currentUrl, ++pageNumber);
                            isScrolling = false;
                        }
                    }

            }
        });

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The attached context is kept for the adapter and the cast lookup.
        mContext = context;
    }

    /**
     * Always plays the first season, whatever tab is selected, and does nothing but show a message
     * when that season has no videos. With a connected cast session, its videos are queued from
     * index 0 on the cast device; otherwise a DTM is handed to VideoPlayerActivity and the
     * activity is started.
     */
    public void playMovie()  {
        if(objectSubCategoriesList!=null && objectSubCategoriesList.size()!=0 && objectSubCategoriesList.get(0).getObjectVideoLis()!=null && objectSubCategoriesList.get(0).getObjectVideoLis().size()!=0) {
            CastContext mCastContext = CastContext.getSharedInstance(mContext);
            CastSession mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
            if (mCastSession != null && mCastSession.isConnected()) {
                MediaInfo mediaInfo = Utils.buildMediaInfo((ArrayList<ObjectVideo>) objectSubCategoriesList.get(0).getObjectVideoLis(), 0);
                Utils.showQueuePopup(getContext(), binding.getRoot(), mediaInfo);
            } else {

                 // Carries the main category, the selected season index, the show id and the first
                 // season's feed and videos; the two zeros are passed as they stand.
                 final DTM dtm = new DTM(GlobalObject.mainCategory, subCatId,showId, 0, 0, objectSubCategoriesList.get(0).feed, (ArrayList<ObjectVideo>) objectSubCategoriesList.get(0).getObjectVideoLis());
                //pass object data to VideoPlayerActivity
                VideoPlayerActivity.Companion.setDtm(dtm);

                Intent myIntent = new Intent(getContext(), com.zenlavex.VideoPlayerActivity.class);
                 seasonAdapter.notifyDataSetChanged();
                 mContext.startActivity(myIntent);
            }
        }
        else
            Utilities.showMsg("No videos found.", (String) getText(R.string.no_content),getContext(),getActivity(), false);

    }

    /**
     * Shares the first video of the first season and tracks a "videoShareIcon" click; an empty
     * first season shows a message instead.
     */
    public void shareApp(){
        if(objectSubCategoriesList!=null && objectSubCategoriesList.size()!=0 && objectSubCategoriesList.get(0).getObjectVideoLis()!=null && objectSubCategoriesList.get(0).getObjectVideoLis().size()!=0) {


            final ShareAppManager shareAppManager = ShareAppManager.getShareAppManager();

            shareAppManager.getShareLink(getContext(),objectSubCategoriesList.get(0).getObjectVideoLis().get(0));

            EventTrackingManager.getEventTrackingManager(FacebookSdk.getApplicationContext()).trackClickedItem("videoShareIcon", null, false, null);
        }
        else
            Utilities.showMsg("No videos found ,", "You cannot share videos from empty category", getContext(),getActivity(), false);

    }

    /**
     * Toggles the show in one of three ways. With login enabled and a user id, it is added to or
     * removed from favorites both in GlobalObject and through the repository. With login enabled
     * and no user, a login toast is shown. With login disabled, the show is toggled in the local
     * queue.
     */
    public void addRemoveMovie(){
        if(objectSubCategoriesList!=null && objectSubCategoriesList.size()!=0 && objectSubCategoriesList.get(0).getObjectVideoLis()!=null && objectSubCategoriesList.get(0).getObjectVideoLis().size()!=0) {

            if (GlobalObject.enableLogin && (GlobalObject.uid != 0)) {
                if (GlobalObject.favoriteList.contains(showObject)) {
                    binding.favText.setText(getResources().getString(R.string.add_to_fav));
                    binding.fav.setImageDrawable(Utilities.getImageFromDrawable(getContext(), "add_fav"));
                    GlobalObject.favoriteList.remove(showObject);
                    mainRepository.removeFromFavorite(showObject);
                } else {
                    // New favorites go to the front of the list.
                    GlobalObject.favoriteList.add(0, showObject);
                    mainRepository.addToFavorite(showObject);
                    binding.favText.setText(getResources().getString(R.string.remove_from_fav));
                    binding.fav.setImageDrawable(Utilities.getImageFromDrawable(mContext, "rmv_favorite"));

                }
            } else if (GlobalObject.enableLogin && (GlobalObject.uid == 0)) {
                Toast.makeText(this.getContext(), "You need To login First", Toast.LENGTH_SHORT).show();
            } else {
                if (GlobalObject.queueList.contains(showObject)) {
                    GlobalObject.queueList.remove(showObject);
                    binding.favText.setText(getResources().getString(R.string.add_to_playlists));
                    binding.fav.setImageDrawable(Utilities.getImageFromDrawable(mContext, "add_fav"));


                } else {
                    // New queue entries go to the front of the list as well.
                    GlobalObject.queueList.add(0, showObject);
                    binding.favText.setText(getResources().getString(R.string.remove_from_playlist));
                    binding.fav.setImageDrawable(Utilities.getImageFromDrawable(mContext, "rmv_favorite"));

                }
                // Called after either queue change, so the queue is handed on whether the show was
                // added or removed.
                Utilities.addQueueList(getContext());
            }

        }
        else
            Utilities.showMsg("No videos found ,", "You cannot add videos from empty category", getContext(),getActivity(), false);
    }

    /**
     * Chooses the button label from the queue when login is disabled and from favorites when it is
     * enabled; only the text changes here, not the icon.
     */
    public void setFavPlayListText(){
        //get favorite or queue list from global if enable login is true or false
        if (!GlobalObject.enableLogin) {
            if (GlobalObject.queueList.contains(showObject)) {
                binding.favText.setText(getResources().getString(R.string.remove_from_playlist));
            } else {
                binding.favText.setText(getResources().getString(R.string.add_to_playlists));
            }
        }
        else {
            // favoriteList may still be null at this point, so it is created empty before the
            // lookup.
            if (GlobalObject.favoriteList == null) {
                GlobalObject.favoriteList = new ArrayList<>();
            }
            if (GlobalObject.favoriteList.contains(showObject)) {
                binding.favText.setText(getResources().getString(R.string.remove_from_fav));
            } else {
                binding.favText.setText(getResources().getString(R.string.add_to_fav));
            }
        }
    }



}
