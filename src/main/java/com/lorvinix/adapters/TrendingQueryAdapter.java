/*
 * Shows at most the first five trending videos as rows, each with a title, a landscape thumbnail
 * with a shimmering placeholder, and a button that toggles the item in the shared
 * GlobalObject.queueList watchlist. Binding reads that shared list to pick the button icon. The
 * click handler changes the list, shows a snackbar and saves it through Utilities.addQueueList. A
 * tap on the row branches on the item type: RECIPE or POST opens the video player, or the movie
 * info screen when GlobalObject.showVideoInfo is set, and LISTOFLIST opens the tvshow destination.
 */
package com.lorvinix.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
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
import com.interfaces.AddToWatchListListener;
import com.lorvinix.interfaces.RecentSearchClickListener;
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

public class TrendingQueryAdapter extends RecyclerView.Adapter<TrendingQueryAdapter.RecentViewHolder> {


    /**
     * The constructor keeps the caller's list reference, so rows read whatever that list holds at
     * bind time.
     */
    ArrayList<ObjectVideo> trendingList;

    private Context mContext;
    /**
     * Starts at 1 and is handed to the player's DTM; no shown code changes it.
     */
    private int pageNumber;
    private RecentSearchClickListener recentSearchClickListener;
    /**
     * Called with true only on the add path of the watchlist button.
     */
    AddToWatchListListener mAddToWatchListListener;

    public TrendingQueryAdapter(ArrayList<ObjectVideo> trendingList, Context context,AddToWatchListListener addToWatchListListener) {
        this.trendingList = trendingList;
        this.mContext = context;
        this.mAddToWatchListListener = addToWatchListListener;
        this.pageNumber = 1;
    }

    @NonNull
    @Override
    public RecentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_listitem, parent, false);
        return new RecentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecentViewHolder holder, int position) {
        holder.itemtv.setText(trendingList.get(position).getTitle());
        // The text colour comes from the app-wide layout theme, parsed by Utils, so rows follow
        // the current theme.
        holder.itemtv.setTextColor(Utils.getParseColor(GlobalObject.layout.textColorPrimary()));
        Shimmer shimmer = new Shimmer.AlphaHighlightBuilder()// The attributes for a ShimmerDrawable is set by this builder
                .setDuration(800)           // how long the shimmering animation takes to do one full sweep
                .setBaseAlpha(.7f)           //the alpha of the underlying children
                .setHighlightAlpha(.2f)      // the shimmer alpha amount
                .setDirection(Shimmer.Direction.LEFT_TO_RIGHT)
                .setAutoStart(true)
                .build();

        // Glide shows this animated drawable until the thumbnail has loaded.
        ShimmerDrawable shimmerDrawable = new ShimmerDrawable();
        shimmerDrawable.setShimmer(shimmer);

        Glide.with(mContext)
                .load(trendingList.get(position).getHdImageLandscape())
                .placeholder(shimmerDrawable)
                .into(holder.thumbnailImage);

        // Membership is checked with contains, so it depends on ObjectVideo equality; rechecking
        // on every bind keeps a recycled holder from showing the previous item's icon.
        if (GlobalObject.queueList.contains(trendingList.get(position))) {
            holder.addToWatchListBtn.setImageDrawable(Utilities.getImageFromDrawable(mContext, "remove_watchlist"));
        } else {
            holder.addToWatchListBtn.setImageDrawable(Utilities.getImageFromDrawable(mContext, "add_to_watchlist"));
        }

        // Each press spins the button one full turn over 800 ms, then toggles the item in or out
        // of the shared watchlist.
        holder.addToWatchListBtn.setOnClickListener(view -> {
            ObjectAnimator animation = ObjectAnimator.ofFloat(holder.addToWatchListBtn, "rotation", 0f, 360f);
            animation.setDuration(800);
            animation.start();
            if (GlobalObject.queueList.contains(trendingList.get(position))) {
                GlobalObject.queueList.remove(trendingList.get(position));
                Snackbar snackbar = Snackbar.make(view, "Removed From Watchlist", Snackbar.LENGTH_SHORT).setAction("Action", null);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(mContext.getResources().getColor(R.color.snackbarBackground));
                TextView textView = snackBarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(mContext.getResources().getColor(R.color.black));
                snackbar.show();
                holder.addToWatchListBtn.setImageDrawable(Utilities.getImageFromDrawable(mContext, "add_to_watchlist"));
            } else {
                // Inserting at index 0 puts the newest addition at the front of the watchlist.
                GlobalObject.queueList.add(0, trendingList.get(position));
                Snackbar snackbar = Snackbar.make(view, "Added to Watchlist", Snackbar.LENGTH_SHORT).setAction("Action", null);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(mContext.getResources().getColor(R.color.snackbarBackground));
                TextView textView = snackBarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(mContext.getResources().getColor(R.color.black));
                snackbar.show();
                holder.addToWatchListBtn.setImageDrawable(Utilities.getImageFromDrawable(mContext, "remove_watchlist"));
                // Tracking and the listener callback run only when an item is added, not when it
                // is removed.
                EventTrackingManager.getEventTrackingManager(mContext).trackClickedItem("addedtowatchlist", null,false,null);
                mAddToWatchListListener.onItemClick(true);
            }
            // Runs after either branch, so both removals and additions are saved.
            Utilities.addQueueList(mContext);
        });
    }


    @Override
    public int getItemCount() {
        // A null list shows nothing; otherwise the count is capped at five, e.g. 12 items give 5
        // and 3 items give 3.
        if (trendingList != null) {
            if (trendingList.size() < 5) {
                return trendingList.size();
            } else {
                return 5;
            }

        } else return 0;
    }


    public void setClickListener(RecentSearchClickListener itemClickListener) {
        this.recentSearchClickListener = itemClickListener;
    }

    public class RecentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        TextView itemtv;
        ImageView thumbnailImage;
        FloatingActionButton addToWatchListBtn;

        public RecentViewHolder(@NonNull View itemView) {
            super(itemView);
            itemtv = itemView.findViewById(R.id.recent_item_tv);
            thumbnailImage = itemView.findViewById(R.id.thumbnailImageview);
            addToWatchListBtn = itemView.findViewById(R.id.add_to_watchlist_btn);
            // The whole row routes its taps to onClick below, separately from the watchlist
            // button's own listener.
            itemView.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            // The type is upper-cased before matching, so "post" or "Recipe" still match; types
            // not listed below do nothing.
            switch (trendingList.get(getAdapterPosition()).getType().toUpperCase()) {
                case "RECIPE":case "POST": {
                    if (!GlobalObject.showVideoInfo) {
                        // The player gets the tapped index, the page number, the item's feed URL
                        // and the whole list, which VideoPlayerActivity picks up from its
                        // companion object.
                        DTM dtm = new DTM(getAdapterPosition(),pageNumber,trendingList.get(getAdapterPosition()).feedUrl,trendingList);
                        VideoPlayerActivity.Companion.setDtm(dtm);
                        Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                        // The flag is set before the activity starts, so the player can see where
                        // it was opened from.
                        GlobalObject.isFromCarouselWatchListSearch = true;
                        mContext.startActivity(intent);
                    }else {
                        // The info screen reads the list from a static field; the bundle carries
                        // only a DTM holding the tapped index.
                        MovieInfo.movieList = trendingList;
                        DTM dtm = new DTM(getAdapterPosition(),0,"");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(mContext.getString(R.string.selectedList),dtm);
                        Navigation.findNavController(view).navigate(R.id.movieInfoFragment,bundle);
                    }

                    break;
                }

                case "LISTOFLIST": {
                    Bundle bundle = new Bundle();
                    // The id is parsed twice, here and for the showId extra; a non-numeric id
                    // makes Integer.parseInt throw NumberFormatException.
                    DTM dtm = new DTM(0,0,Integer.parseInt(trendingList.get(getAdapterPosition()).getId()),getAdapterPosition(),0, trendingList.get(getAdapterPosition()).getFeedUrl());
                    bundle.putSerializable("selectedShow",dtm);
                    bundle.putInt(mContext.getString(R.string.showId),  Integer.parseInt(trendingList.get(getAdapterPosition()).getId()));
                    bundle.putString("url", trendingList.get(getAdapterPosition()).getFeedUrl());
                    // The tab title is the item title with six leading spaces.
                    bundle.putString(mContext.getResources().getString(R.string.tabTitle), "      "+trendingList.get(getAdapterPosition()).getTitle());
                    bundle.putBoolean("fromWatchList",false);
                    bundle.putBoolean("isFromCarousel",true);
                    Navigation.findNavController(view).navigate(R.id.tvshow, bundle);
                    break;
                }
            }
        }
    }

}
