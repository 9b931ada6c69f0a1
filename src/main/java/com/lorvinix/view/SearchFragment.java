/*
 * Runs a search screen. While the query box is empty it shows recent queries and a trending grid;
 * once a query is sent it shows a two-column result grid, or an error message with an animation.
 * Typed text is debounced in onQueryTextChange, while a submit goes straight on, and both reach
 * getDatafromserver. That method drops repeats, puts the query at the front of the recent list and
 * asks SearchViewModel to search. Results and errors return through LiveData observers bound to
 * the view lifecycle, each switching which group of views is visible, and the recent list is
 * loaded from SharedPrefMemory per view and saved on each pause.
 */
package com.lorvinix.view;

import android.app.SearchManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.interfaces.AddToWatchListListener;
import com.lorvinix.adapters.RecentQueryAdapter;
import com.lorvinix.adapters.SearchViewAdapter;
import com.lorvinix.adapters.TrendingQueryAdapter;
import com.lorvinix.interfaces.RecentSearchClickListener;
import com.lorvinix.model.ObjectVideo;
import com.lorvinix.viewmodel.SearchViewModel;
import com.lorvinix.viewmodel.TrendingViewModel;
import com.jalnevia.filmrise.CustomArrayList;
import com.jalnevia.filmrise.EventTrackingManager;
import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;
import com.jalnevia.filmrise.SharedPrefMemory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

public class SearchFragment extends Fragment
        implements SearchView.OnQueryTextListener, RecentSearchClickListener, AddToWatchListListener {
    /**
     * The recent-query list. It is replaced by the saved list in onCreateView, gains each sent
     * query at index 0 in getDatafromserver, is emptied by the clear button and is written back in
     * onPause.
     */
    private CustomArrayList customArrayList;
    private TextView recentlabel, trendingLabel, norecentlabeltv;
    private Context mContext;
    private TextView errorTv;
    private LottieAnimationView imageView;
    private Button clearBtn;
    private RecyclerView recentRV;
    private TrendingViewModel trendingViewModel;
    private DividerItemDecoration itemDecoration,trendingItemdecoration;
    /**
     * Set by the trending observer to each list it receives; the trending adapter is built on the
     * first one.
     */
    private ArrayList<ObjectVideo> trendingList;
    private RecyclerView trendingRV;
    private TrendingQueryAdapter trendingAdapter;
    private RecentQueryAdapter recentQueryAdapter;
    /**
     * Static so the static onNewIntent can reach it, so it points at the view of the most recently
     * created fragment. It stays null until initializeView has run, and is null again once that
     * view is destroyed.
     */
    private static SearchView searchView;
    private RecyclerView searchResponseRV;
    private SearchViewModel searchViewModel;
    private SearchViewAdapter searchViewAdapter;
    /**
     * The current search results, replaced by each list the search observer receives and then
     * handed to searchViewAdapter.
     */
    private List<ObjectVideo> objectVideoList = new ArrayList<>();
    private SharedPrefMemory sharedPrefMemory;
    private CircularProgressView progressView;
    /**
     * Debounce timer for typed text. A cancelled Timer cannot take new tasks, so each keystroke
     * cancels the old one and a new one is made.
     */
    private Timer timer;
    private String query;
    /**
     * movieNID goes with the next search only and is then cleared. searchedText is the last query
     * sent, used to drop repeats until the box is cleared.
     */
    private String movieNID="",searchedText="";

    /**
     * Order matters here: initializeView must find the views before the observers touch them.
     * clearSuggestions only sets a listener that reads customArrayList when clicked, so it sees
     * the saved list loaded after it. recentQueryAdapter is made here but attached to recentRV in
     * onResume.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(getClass().getSimpleName(), "onCreateView: called");
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        initializeView(view);
        sharedPrefMemory = new SharedPrefMemory(getContext());
        searchViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        trendingViewModel = ViewModelProviders.of(this).get(TrendingViewModel.class);
        // Starts the trending load. The observer set up next still gets the value if it arrives
        // first, since LiveData hands its latest value to a new observer.
        trendingViewModel.trendingVideo();
        getTrendingDatafromViewModal();
        renderTrendingView(); //trendingRV
        getDataFromViewModel();
        handleErrorFromViewModal();
        clearSuggestions();
        // Replaces the empty list initializeView made; the key must match the one onPause saves
        // under.
        customArrayList = sharedPrefMemory.getSuggestionsfromSharedpref("suggestionListLey");
        recentQueryAdapter = new RecentQueryAdapter(customArrayList);

        return view;
    }

    /**
     * Feeds the trending grid from TrendingViewModel. The observer is tied to the view lifecycle,
     * so it stops with the view and is not doubled when the view is made again.
     */
    private void getTrendingDatafromViewModal() {

        trendingViewModel.getLiveObjecttrending().observe(getViewLifecycleOwner(), new Observer<ArrayList<ObjectVideo>>() {
            @Override
            public void onChanged(ArrayList<ObjectVideo> objectVideos) {

                trendingList = objectVideos;
                // The adapter is built on the first trending result of each view (a view made
                // again after back gets a new one), and later results only notify it. It stays
                // null until then, which showRecentandTrendingviews checks.
                if (trendingRV.getAdapter() == null) {

                    trendingAdapter = new TrendingQueryAdapter(trendingList, mContext,SearchFragment.this);
                    trendingAdapter.setClickListener(SearchFragment.this);
                    trendingRV.setAdapter(trendingAdapter);
                } else trendingAdapter.notifyDataSetChanged();


            }
        });

    }

    /**
     * On a search error, hides the results, the recent and trending lists, the clear button and
     * the no-recent label, then shows the message the ViewModel sent with the error animation.
     */
    private void handleErrorFromViewModal() {
        searchViewModel.getLiveDataError().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                searchResponseRV.setVisibility(View.GONE);
                showErrorviews();
                errorTv.setText(s);
                recentlabel.setVisibility(View.GONE);
                recentRV.setVisibility(View.GONE);
                trendingLabel.setVisibility(View.GONE);
                trendingRV.setVisibility(View.GONE);
                clearBtn.setVisibility(View.GONE);
                norecentlabeltv.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Also hides the spinner, so a failed search does not keep spinning.
     */
    private void showErrorviews() {
        if(progressView.getVisibility() == View.VISIBLE)progressView.setVisibility(View.GONE);
        errorTv.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);

    }

    private void hideErrorViews() {
        imageView.setVisibility(View.GONE);
        errorTv.setVisibility(View.GONE);
    }

    /**
     * Each new result list replaces every other group: the spinner, recent and trending lists,
     * error views, clear button and no-recent label are all hidden.
     */
    private void getDataFromViewModel() {
        searchViewModel.getLiveObjectVideos().observe(getViewLifecycleOwner(), new Observer<List<ObjectVideo>>() {
            @Override
            public void onChanged(List<ObjectVideo> searchResults) {
                searchResponseRV.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                norecentlabeltv.setVisibility(View.GONE);
                hideRecentandTrendingViews();
                hideErrorViews();
                clearBtn.setVisibility(View.GONE);
                objectVideoList = searchResults;
                searchViewAdapter.notifyObjectSetChanged(objectVideoList);

            }
        });
    }

    private void hideRecentandTrendingViews() {
        recentRV.setVisibility(View.GONE);
        recentlabel.setVisibility(View.GONE);
        trendingLabel.setVisibility(View.GONE);
        trendingRV.setVisibility(View.GONE);
    }

    /**
     * Empties the recent list in place and hides the button; the emptied list is saved at the next
     * onPause.
     */
    private void clearSuggestions() {
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customArrayList.clear();
                recentQueryAdapter.notifyDataSetChanged();
                clearBtn.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Runs before onCreateView, so mContext is ready when initializeView builds the layout manager
     * and adapter with it.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }



    /**
     * Attaches the recent list on each resume. The layout manager and adapter are set again every
     * time, but a divider is added only when none is there, so repeated resumes do not stack
     * dividers.
     */
    @Override
    public void onResume() {
        super.onResume();

        recentRV.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recentRV.setLayoutManager(linearLayoutManager);
        itemDecoration = new DividerItemDecoration(recentRV.getContext(),
                linearLayoutManager.getOrientation());
        if (recentRV.getItemDecorationCount() == 0) recentRV.addItemDecoration(itemDecoration);
        recentRV.setAdapter(recentQueryAdapter);
        recentQueryAdapter.setClickListener(this);

    }

    //initialize views
    public void initializeView(View view) {
        // Logs a screen-shown event each time a view is built.
        EventTrackingManager.getEventTrackingManager(getContext()).trackClickedItem("showingSearchScreenOnGrid",null,true,"Search");
        progressView = view.findViewById(R.id.progress_view);
        recentlabel = view.findViewById(R.id.tv_recent);
        trendingLabel = view.findViewById(R.id.tv_trending);
        trendingRV = view.findViewById(R.id.rv_trending);
        recentRV = view.findViewById(R.id.rv_recent);
        norecentlabeltv = view.findViewById(R.id.no_recent_label);
        imageView = view.findViewById(R.id.error_imageView);
        errorTv = view.findViewById(R.id.error_text);
        searchResponseRV = view.findViewById(R.id.search_recyclerView);
        // Results always use two columns, unlike the trending grid, which depends on screen size.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        searchResponseRV.setLayoutManager(gridLayoutManager);
        searchResponseRV.setHasFixedSize(true);
        searchViewAdapter = new SearchViewAdapter(objectVideoList, mContext);
        searchResponseRV.setAdapter(searchViewAdapter);
        // Touching the results hides the keyboard. Returning false lets the list still scroll on
        // the same touch.
        searchResponseRV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // hide virtual keyboard
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                return false;
            }
        });

        // Empty list used until onCreateView replaces it with the saved one.
        customArrayList = new CustomArrayList();
        clearBtn = view.findViewById(R.id.clear);
        searchView = view.findViewById(R.id.searchView_fragment);

        // Reaches the SearchView's own text field by its appcompat id to set white text and a gray
        // hint.
        EditText searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchEditText.setTextColor(Color.WHITE);
        searchEditText.setHintTextColor(Color.GRAY);
        //Expand search view by default
        searchView.setIconifiedByDefault(false);
        searchView.setFocusable(true);
        // Links the box to the activity's searchable configuration. It throws if the fragment has
        // no activity.
        SearchManager searchManager = (SearchManager) Objects.requireNonNull(getActivity()).getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(Objects.requireNonNull(getActivity()).getComponentName()));
        searchView.setOnQueryTextListener(this);
        searchView.setQueryRefinementEnabled(true);

        // Replaces the close button's handler: it returns to recent and trending and empties the
        // box without submitting.
        ImageView clearSearchImageview = view.findViewById(androidx.appcompat.R.id.search_close_btn);
        clearSearchImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideErrorViews();
                showRecentandTrendingviews();

                searchView.setQuery("", false);
                if (searchResponseRV.getVisibility() == View.VISIBLE) {
                    searchResponseRV.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Returns to the idle screen. The clear button shows only when there are recent queries.
     */
    private void showRecentandTrendingviews() {
        progressView.setVisibility(View.GONE);
        recentlabel.setVisibility(View.VISIBLE);
        recentRV.setVisibility(View.VISIBLE);
        clearBtn.setVisibility(customArrayList.isEmpty() ? View.GONE : View.VISIBLE);
        trendingLabel.setVisibility(View.VISIBLE);
        trendingRV.setVisibility(View.VISIBLE);
        if (trendingAdapter != null){
            trendingAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Trending uses 5 columns when GlobalObject.screenSize is large or extra-large, otherwise 2.
     */
    private void renderTrendingView() {
        trendingRV.setHasFixedSize(true);
        if (GlobalObject.screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || GlobalObject.screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);
            trendingRV.setLayoutManager(gridLayoutManager);

        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
            trendingRV.setLayoutManager(gridLayoutManager);
        }

    }


    /**
     * Returning true marks the submit as handled, so the SearchView skips its default action. An
     * empty query sends nothing; any other query goes straight to getDatafromserver without
     * waiting for the debounce.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        if (StringUtils.isEmpty(query)) {
            return true;
        } else {
            getDatafromserver(query,mContext);

            return true;
        }

    }

    /**
     * Runs on each change of the box text. Typing "c", "ca" and "cat" with under 2 s between keys
     * cancels the first two timers, so only "cat" is searched, 2 s after the last key.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (timer != null) {
            timer.cancel();
        }
        // An empty box returns to recent and trending; any pending search was already cancelled
        // just above.
        if (StringUtils.isEmpty(newText)) {
            hideErrorViews();
            showRecentandTrendingviews();

            if (searchResponseRV.getVisibility() == View.VISIBLE) {
                searchResponseRV.setVisibility(View.GONE);
            }
            imageView.setVisibility(View.GONE);
            recentQueryAdapter.notifyDataSetChanged();
            // The results are hidden, so the same query typed again must be sent again.
            searchedText = "";
            return true;
        }

        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
            public void run() {
                // The spinner stays until a result or an error observer hides it. The last query
                // sent is not sent again, so it gets none.
                progressView.setVisibility(newText.equalsIgnoreCase(searchedText) ? View.GONE : View.VISIBLE);
            }
        });

        // debounce: search only after typing pauses
        timer = new Timer();
        // The task runs on the Timer's own thread and hands the search to the main thread, where
        // the recent list and the query fields are used.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                searchResponseRV.post(new Runnable() {
                    public void run() {
                        getDatafromserver(newText,mContext);
                    }
                });
            }
        }, 2000L);

        return true;
    }

    private void getDatafromserver(String newText,Context mContext) {
        // Skips a query equal to the last one, ignoring case. After "cat" is submitted, the
        // debounced "cat" firing 2 s later, or a later "Cat" with no clearing between, sends
        // nothing.
        if (!newText.equalsIgnoreCase(searchedText)){
            searchViewModel.logSearchKeys(newText,mContext);
            // The newest query goes first. The same text sent again after the box was cleared is
            // added again.
            customArrayList.add(0, newText);
            // movieNID is an empty string unless a row click set one.
            searchViewModel.searchVideo(newText, mContext, movieNID);
            movieNID = "";
            searchedText=newText;
        }

    }

    /**
     * Saves on each pause, so new queries and a clear survive leaving the screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        sharedPrefMemory.saveSuggestionstoSharedPref(customArrayList, "suggestionListLey");
    }

    /**
     * Submits at once through onQueryTextSubmit. It does nothing while no fragment's view is
     * there.
     */
    public static void onNewIntent(String query) {
        if (searchView != null) searchView.setQuery(query, true);
    }

    /**
     * Fills the box with the clicked text without submitting it.
     */
    @Override
    public void onClick(View view, String queryText) {
        searchView.setQuery(queryText, false);

    }

    /**
     * Fills the box the same way and keeps the id for the next search that is sent.
     */
    @Override
    public void onClick(View view, String queryText, String movieNID) {
        searchView.setQuery(queryText, false);
        this.movieNID = movieNID;

    }

    /**
     * Registers a back handler tied to this fragment's lifecycle. With results showing, back
     * returns to recent and trending and empties the box; otherwise it navigates to homeFragment.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        OnBackPressedCallback callback=new OnBackPressedCallback(true ) {
            @Override
            public void handleOnBackPressed() {
                if (searchResponseRV.getVisibility() == View.VISIBLE){
                    searchResponseRV.setVisibility(View.GONE);
                    hideErrorViews();
                    showRecentandTrendingviews();
                    searchView.setQuery("", false);
                }else Navigation.findNavController(view).navigate(R.id.homeFragment);
            }
        };

        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pending search and the static view go with this view.
        if (timer != null) timer.cancel();
        searchView = null;
    }

    @Override
    public void onItemClick(boolean success) {

    }
}
