/*
 * Shows search results in a RecyclerView, binding each ObjectVideo's title, its landscape image
 * with a shimmer placeholder while loading, and a watchlist toggle. The list is held by reference
 * and replaced wholesale through notifyObjectSetChanged. Watchlist state lives in the shared
 * GlobalObject.queueList, which both binding and the toggle read, so the icon follows that list.
 * Tapping a row does one of three things depending on the item type and
 * GlobalObject.showVideoInfo: open VideoPlayerActivity with a DTM built from the results minus
 * list-of-list entries, navigate to the movie info screen, or navigate to the show screen.
 */
package com.lorvinix.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerDrawable;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.lorvinix.model.DTM;
import com.lorvinix.model.ObjectVideo;
import com.lorvinix.utility.Utilities;
import com.lorvinix.utility.Utils;
import com.lorvinix.view.MovieInfo;
import com.jalnevia.filmrise.EventTrackingManager;
import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;
import com.zenlavex.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchViewAdapter extends RecyclerView.Adapter<SearchViewAdapter.SearchViewHolder> {

    /**
     * Held by reference, not copied; notifyObjectSetChanged swaps it and may set it to null, which
     * getItemCount treats as an empty list.
     */
    private List<ObjectVideo> searchList;
    private Context context;
    /**
     * Scratch list rebuilt on every row tap as a copy of searchList without list-of-list entries;
     * it is the playlist and the index base for the player.
     */
    private final List<ObjectVideo> moviesOnlyList = new ArrayList<>();
    /**
     * Set to 1 in the constructor and not changed elsewhere in this class; it is only passed on to
     * the player's DTM.
     */
    private int pageNumber;

    public SearchViewAdapter(List<ObjectVideo> searchList, Context context) {
        this.searchList = searchList;
        this.context = context;
        this.pageNumber=1;
    }

    @NonNull
    @Override
    public SearchViewAdapter.SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.searched_itemlist, parent, false);
        // Each row is painted with the screen background colour once, when it is inflated, not on
        // every bind.
        view.setBackgroundColor(context.getResources().getColor(R.color.screenbackground));

        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewAdapter.SearchViewHolder holder, int position) {
        final ObjectVideo object = searchList.get(position);

        // A null or non-numeric runtime makes Integer.valueOf throw; the catch only logs a stack
        // trace, so binding carries on with the title and image.
        try{
            Utils.formatSeconds(Integer.valueOf(object.getRuntime()));
        }catch (Exception e){
            e.printStackTrace();
        }

        holder.movieTitle.setText(object.getTitle());

        Shimmer shimmer = new Shimmer.AlphaHighlightBuilder()// The attributes for a ShimmerDrawable is set by this builder
                .setDuration(800) // how long the shimmering animation takes to do one full sweep
                .setBaseAlpha(0.7f) //the alpha of the underlying children
                .setHighlightAlpha(0.2f) // the shimmer alpha amount
                .setDirection(Shimmer.Direction.LEFT_TO_RIGHT)
                .setAutoStart(true)
                .build();

        // A new drawable is made on every bind to carry the shimmer config, so a recycled row
        // never reuses the previous row's placeholder.
        ShimmerDrawable shimmerDrawable = new ShimmerDrawable();
        shimmerDrawable.setShimmer(shimmer);
        Glide.with(context)
                .load(object.getHdImageLandscape())
                .placeholder(shimmerDrawable)
                .into(holder.thumbImage);

        // The icon is set in both branches because holders are recycled and could still show the
        // previous item's state; membership uses List.contains, so it depends on ObjectVideo's
        // equals.
        if (GlobalObject.queueList.contains(searchList.get(position))) {
            holder.addToWatchListBtn.setImageDrawable(Utilities.getImageFromDrawable(context,"remove_watchlist"));
        } else {
            holder.addToWatchListBtn.setImageDrawable(Utilities.getImageFromDrawable(context,"add_to_watchlist"));
        }

    }

    @Override
    public int getItemCount() {
        return searchList != null ? searchList.size() : 0;

    }

    /**
     * Replaces the list reference and redraws every row; there is no per-item diff, so insert and
     * remove animations do not run.
     */
    public void notifyObjectSetChanged(List<ObjectVideo> newList) {
        this.searchList=newList;
        notifyDataSetChanged();
    }


    /**
     * Inner (non-static) class so its listeners can read the owning adapter's searchList, context,
     * pageNumber and moviesOnlyList.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder {

        TextView movieTitle, movieGenre;
        ImageView thumbImage;
        FloatingActionButton addToWatchListBtn;

        public SearchViewHolder(View view) {
            super(view);

            movieTitle = view.findViewById(R.id.title_tv);
            thumbImage = view.findViewById(R.id.thumbnailImageview);
            // The colour is read from the shared layout config when the holder is created, so a
            // later change there only reaches holders created afterwards.
            movieTitle.setTextColor(Utils.getParseColor(GlobalObject.layout.textColorPrimary()));
            addToWatchListBtn = view.findViewById(R.id.add_to_watchlist_btn);


            // Toggles the clicked item in the shared queue; the icon is changed here directly
            // instead of rebinding, and it matches what onBindViewHolder would set for the new
            // state.
            addToWatchListBtn.setOnClickListener(v -> {
                ObjectAnimator anim = ObjectAnimator.ofFloat(addToWatchListBtn, "rotation", 0f, 360f);
                anim.setDuration(800);
                anim.start();
                    if (GlobalObject.queueList.contains(searchList.get(getAdapterPosition()))) {
                        GlobalObject.queueList.remove(searchList.get(getAdapterPosition()));
                        Snackbar snackbar = Snackbar.make(v, "Removed From Watchlist", Snackbar.LENGTH_SHORT).setAction("Action", null);
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundColor(context.getResources().getColor(R.color.snackbarBackground));
                        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(context.getResources().getColor(R.color.black));
                        snackbar.show();
                        addToWatchListBtn.setImageDrawable(Utilities.getImageFromDrawable(context,"add_to_watchlist"));

                        String actionKey = (!searchList.get(getAdapterPosition()).getActionKey().isEmpty()) ? searchList.get(getAdapterPosition()).getActionKey() : "";
                        EventTrackingManager.getEventTrackingManager(context).trackClickedItem("removeFromwatchlist", null, false, actionKey);
                    } else {
                        // New watchlist entries go in at index 0, so the most recent addition
                        // comes first.
                        GlobalObject.queueList.add(0, searchList.get(getAdapterPosition()));
                        Snackbar snackbar = Snackbar.make(v, "Added to Watchlist", Snackbar.LENGTH_SHORT).setAction("Action", null);
                        View snackbarView = snackbar.getView();
                        snackbarView.setBackgroundColor(context.getResources().getColor(R.color.snackbarBackground));
                        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(context.getResources().getColor(R.color.black));
                        snackbar.show();
                        addToWatchListBtn.setImageDrawable(Utilities.getImageFromDrawable(context,"remove_watchlist"));

                        String actionKey = (!searchList.get(getAdapterPosition()).getActionKey().isEmpty()) ? searchList.get(getAdapterPosition()).getActionKey() : "";
                        EventTrackingManager.getEventTrackingManager(context).trackClickedItem("addedtowatchlist", null, false, actionKey);
                    }
                // Runs after either branch, so it sees the queue with the change already applied.
                Utilities.addQueueList(context);
            });


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Example: results [A post, B list-of-list, C post] become [A, C].
                    moviesOnlyList.clear();
                    moviesOnlyList.addAll(searchList);
                    // removeIf needs API 24 (Build.VERSION_CODES.N); older devices use an explicit
                    // Iterator, whose remove avoids a ConcurrentModificationException during the
                    // loop.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        moviesOnlyList.removeIf(object -> object.type.equalsIgnoreCase(context.getString(R.string.feedTypelistOfList)));
                    } else {
                        for (Iterator<ObjectVideo> iterator = moviesOnlyList.iterator(); iterator.hasNext(); ) {
                            if (iterator.next().type.equalsIgnoreCase(context.getString(R.string.feedTypelistOfList))) {
                                iterator.remove();
                            }
                        }
                    }
                    // Dispatches on the upper-cased type; any type other than the three cases
                    // below is ignored.
                    switch (searchList.get(getAdapterPosition()).getType().toUpperCase()) {

                        case "RECIPE":
                        case "POST":
                            if (!GlobalObject.showVideoInfo) {
                                // The index comes from the filtered list, not from the adapter
                                // position: tapping C at position 2 in the example gives index 1
                                // in [A, C]. The cast holds because moviesOnlyList is created as
                                // an ArrayList.
                                VideoPlayerActivity.Companion.setDtm( new DTM(moviesOnlyList.indexOf(searchList.get(getAdapterPosition())), pageNumber,moviesOnlyList.get(moviesOnlyList.indexOf(searchList.get(getAdapterPosition()))).feedUrl,(ArrayList<ObjectVideo>)moviesOnlyList));
                                Intent intent = new Intent(context, VideoPlayerActivity.class);
                                intent.putExtra("hasSearch",true);
                                GlobalObject.isFromCarouselWatchListSearch = true;
                                context.startActivity(intent);
                            } else {
                                // The info screen gets the unfiltered list through a static field
                                // together with the raw adapter position, so this path and the
                                // player path index different lists.
                                MovieInfo.movieList = searchList;
                                DTM selectedList = new DTM(getAdapterPosition(),0,"");
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(context.getString(R.string.selectedList),selectedList);
                                Navigation.findNavController(v).navigate(R.id.movieInfoFragment,bundle);
                            }

                            break;

                        case "LISTOFLIST":
                            Bundle tvShowBundle = new Bundle();
                            // Integer.parseInt throws NumberFormatException on a non-numeric id,
                            // and nothing here catches it.
                            tvShowBundle.putSerializable("selectedShow", new DTM(0,0, Integer.parseInt(searchList.get(getAdapterPosition()).getId()), getAdapterPosition(), 0,searchList.get(getAdapterPosition()).getFeedUrl()));
                            tvShowBundle.putInt(context.getString(R.string.showId), Integer.parseInt(searchList.get(getAdapterPosition()).getId()));
                            tvShowBundle.putString("url", searchList.get(getAdapterPosition()).getFeedUrl());
                            // The title is prefixed with six spaces before it is stored as the tab
                            // title.
                            tvShowBundle.putString(context.getResources().getString(R.string.tabTitle),  "      " + searchList.get(getAdapterPosition()).getTitle());
                            tvShowBundle.putBoolean("fromWatchList",false);
                            tvShowBundle.putBoolean("isFromCarousel",true);
                            Navigation.findNavController(v).navigate(R.id.tvshow, tvShowBundle);
                            break;
                        default:
                            break;
                    }
                }

            });
        }

    }
}
