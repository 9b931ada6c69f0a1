/*
 * Binds a list of ObjectVideo items to watchlist rows, each with a thumbnail, a title and a toggle
 * button, and routes taps on those rows. A thumbnail tap branches on the item's type. A post opens
 * VideoPlayerActivity with a DTM that carries every item except the list-of-list ones. A playlist
 * or a list-of-list navigates to its fragment with Bundle arguments. The button adds the item to,
 * or removes it from, the shared GlobalObject.queueList, tracks the event and shows a Snackbar. A
 * removal outside a playlist rebinds the rows to queueList and notifies the listener. Thumbnail
 * sizes come from the GlobalObject dimensions, adjusted for screen size.
 */
package com.lorvinix.adapters;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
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
import com.lorvinix.model.DTM;
import com.lorvinix.model.ObjectVideo;
import com.lorvinix.utility.Utilities;
import com.lorvinix.utility.Utils;
import com.jalnevia.filmrise.EventTrackingManager;
import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;
import com.zenlavex.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class WatchListAdapter extends RecyclerView.Adapter<WatchListAdapter.FavouriteViewHolder> {

    /**
     * favList is what the rows show and is swapped by setList. moviesList and
     * moviesOnlyList are scratch lists that are cleared and refilled on every thumbnail tap.
     */
    private List<ObjectVideo> favList, moviesList = new ArrayList<>(), moviesOnlyList = new ArrayList<>();
    /**
     * Used for resources, Glide loads, the tracking manager and starting the player activity, so
     * it must stay valid for as long as rows can be bound or tapped.
     */
    private Context context;
    /**
     * Set to 1 here and not changed in this class; it only supplies the page number of the DTM
     * built for a list-of-list tap.
     */
    private int  pageNumber;
    /**
     * When true, the button can also add items to the queue, and a removal leaves favList as it
     * is. When false, only removal is possible, and it swaps favList for the queue.
     */
    boolean isFromPlayList;
    /**
     * Called with true after each removal; additions do not call it.
     */
    AddToWatchListListener mAddToWatchListListener;

    public WatchListAdapter(List<ObjectVideo> favList, Context context,AddToWatchListListener addToWatchListListener,boolean isFromPlayList) {
        this.favList = favList;
        this.context = context;
        this.isFromPlayList=isFromPlayList;
        pageNumber = 1;
        this.mAddToWatchListListener=addToWatchListListener;
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself; the holder
     * constructor also sizes the thumbnail once for each created view.
     */
    @NonNull
    @Override
    public FavouriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favourite_list_item, parent, false);
        return new FavouriteViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull FavouriteViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // Either global flag hides the button for this row.
        if (GlobalObject.isFromWatchList||GlobalObject.showVideoInfo)
            holder.addToWatchListBtn.setVisibility(View.GONE);

        // contains relies on ObjectVideo equality, so the icon shows the remove state whenever an
        // equal item is already queued.
        if (GlobalObject.queueList.contains(favList.get(position))) {
            holder.addToWatchListBtn.setImageDrawable(Utilities.getImageFromDrawable(context, "remove_watchlist"));
        }
        else {
            holder.addToWatchListBtn.setImageDrawable(Utilities.getImageFromDrawable(context, "add_to_watchlist"));
        }

        holder.favTitle.setText(favList.get(position).getTitle());
        Shimmer shimmer =  new Shimmer.AlphaHighlightBuilder()// The attributes for a ShimmerDrawable is set by this builder
                .setDuration(800)
                .setBaseAlpha(0.7f)
                .setHighlightAlpha(0.2f)
                .setDirection(Shimmer.Direction.LEFT_TO_RIGHT)
                .setAutoStart(true)
                .build();

// This is the placeholder for the imageView
        ShimmerDrawable shimmerDrawable =  new ShimmerDrawable();
        shimmerDrawable.setShimmer(shimmer);

        // Loads the landscape image URL into the thumbnail, showing the shimmer drawable until the
        // image arrives.
        Glide.with(context)
                .load(favList.get(position).getHdImageLandscape())
                // show empty shimmer image until image gets loaded from the url
                .placeholder(shimmerDrawable)
                .into(holder.favImage);
        // textColorPrimary returns a fixed hex string, which is parsed here into a color int.
        holder.favTitle.setTextColor(Utils.getParseColor(GlobalObject.layout.textColorPrimary()));
        // Filters favList into moviesOnlyList so the player receives only items whose type is not
        // the list-of-list feed type, compared ignoring case, and the post's index is taken within
        // that filtered list. Example: favList is [A post, B list-of-list, C post]; a tap on C at
        // position 2 gives moviesOnlyList [A, C] and DTM position 1.
        holder.favImage.setOnClickListener(v -> {
            moviesOnlyList.clear();
            moviesOnlyList.addAll(favList);
            // removeIf needs API 24 (N); below that, the same filter copies the kept items into
            // moviesList and then back.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                moviesOnlyList.removeIf(objectVideo -> objectVideo.getType().equalsIgnoreCase(context.getString(R.string.feedTypelistOfList)));
                Log.d("Size ",""+moviesOnlyList.size());
            }else {
                moviesList.clear();
                for(int i=0; i<moviesOnlyList.size(); i++)
                    if (!moviesOnlyList.get(i).getType().equalsIgnoreCase(context.getString(R.string.feedTypelistOfList))) {
                        moviesList.add(moviesOnlyList.get(i));
                    }
                moviesOnlyList.clear();
                moviesOnlyList.addAll(moviesList);
                Log.d("Size ",""+moviesOnlyList.size());
            }

            // Upper-casing makes the match case-insensitive; a type other than these three does
            // nothing on tap.
            switch (favList.get(position).getType().toUpperCase()) {
                case "POST":
                    // indexOf finds the first equal item in the filtered list. The cast holds
                    // because moviesOnlyList is created as an ArrayList. The DTM keeps that same
                    // list object, which the next thumbnail tap clears and refills.
                    DTM dtm = new DTM(0,0,0,moviesOnlyList.indexOf(favList.get(position)),0,moviesOnlyList.get(moviesOnlyList.indexOf(favList.get(position))).feedUrl,(ArrayList<ObjectVideo>) moviesOnlyList);
                    // The DTM is handed over through the player's companion setter before the
                    // activity starts, not as an Intent extra.
                    VideoPlayerActivity.Companion.setDtm(dtm);
                    GlobalObject.isFromCarouselWatchListSearch=true;
                    Intent intent = new Intent(context, VideoPlayerActivity.class);

                    context.startActivity(intent);
                    break;
                case "PLAYLIST":
                    // Playlist navigation passes the feed URL, a landscape row style and the
                    // fromWatchList flag under fixed Bundle keys.
                    Bundle bundle = new Bundle();
                    bundle.putString("playListUrl", favList.get(position).getFeedUrl());
                    bundle.putString("rowStyle", "landscape");
                    bundle.putBoolean("fromWatchList", true);
                    Navigation.findNavController(v).navigate(R.id.playListFragment, bundle);
                    break;
                case "LISTOFLIST":

                    bundle = new Bundle();
                    // Here position is the unfiltered adapter position, unlike in the post case.
                    // Integer.parseInt throws NumberFormatException if the id is not a decimal
                    // integer.
                    DTM selectedShow = new DTM(0, 0, Integer.parseInt(favList.get(position).getId()), position,pageNumber,favList.get(position).getFeedUrl());
                    bundle.putSerializable("selectedShow", selectedShow);
                    bundle.putInt(context.getString(R.string.showId), Integer.parseInt(favList.get(position).getId()));
                    bundle.putString("url", favList.get(position).getFeedUrl());
                    // The tab title is the item title prefixed with spaces.
                    bundle.putString(context.getResources().getString(R.string.tabTitle), "      " + favList.get(position).getTitle());
                    bundle.putBoolean("fromWatchList", true);
                    bundle.putBoolean("isFromCarousel", true);
                    Navigation.findNavController(v).navigate(R.id.tvshow, bundle);
                    break;
            }

        });

        // Spins the button once, from 0 to 360 degrees over 800 ms, then toggles the item's queue
        // membership.
        holder.addToWatchListBtn.setOnClickListener(view ->
        {
            ObjectAnimator animator = ObjectAnimator.ofFloat(holder.addToWatchListBtn, "rotation", 0f, 360f);
            animator.setDuration(800);

            animator.start();

            // If the item is in the queue, it is removed. If it is absent, it is added only when
            // isFromPlayList is true; otherwise the tap changes nothing beyond the spin and the
            // final Utilities.addQueueList call.
            if (GlobalObject.queueList.contains(favList.get(position))) {

                String assetTrackingId = "";
                // If actionKey is empty, the event is tracked with an empty asset id. It is read
                // before the removal, as favList may be the queue itself.
                if (!favList.isEmpty()&&position<=favList.size()-1&&!favList.get(position).getActionKey().isEmpty()){
                    assetTrackingId = favList.get(position).getActionKey();
                }
                // List.remove(Object) drops only the first equal element.
                GlobalObject.queueList.remove(favList.get(position));
                Snackbar snackbar = Snackbar.make(view, "Removed From Watchlist", Snackbar.LENGTH_SHORT).setAction("Action", null);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(context.getResources().getColor(R.color.snackbarBackground));
                // The Snackbar's text view is looked up by id to recolor it; the add branch
                // repeats the same styling.
                TextView textView = snackBarView.findViewById(com.jalnevia.filmrise.R.id.snackbar_text);
                textView.setTextColor(context.getResources().getColor(R.color.black));
                snackbar.show();
                holder.addToWatchListBtn.setImageDrawable(Utilities.getImageFromDrawable(context, "add_to_watchlist"));
                EventTrackingManager.getEventTrackingManager(context).trackClickedItem("removeFromwatchlist", null, false, assetTrackingId);
                // Swapping favList to queueList makes the removed row disappear. RecyclerView
                // rebinds on its next layout pass, which reads favList after setList has run in
                // this same handler.
                if(!isFromPlayList){notifyDataSetChanged();
                setList(GlobalObject.queueList);}
                mAddToWatchListListener.onItemClick(true);

            } else if (isFromPlayList) {
                // Inserted at index 0 so the newest addition heads the queue.
                GlobalObject.queueList.add(0,favList.get(position));
                Snackbar snackbar = Snackbar.make(view, "Added to Watchlist", Snackbar.LENGTH_SHORT)
                        .setAction("Action", null);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(context.getResources().getColor(R.color.snackbarBackground));
                TextView textView = snackBarView.findViewById(com.jalnevia.filmrise.R.id.snackbar_text);
                textView.setTextColor(context.getResources().getColor(R.color.black));
                snackbar.show();
                holder.addToWatchListBtn.setImageDrawable(Utilities.getImageFromDrawable(context, "remove_watchlist"));
                String assetTrackingId = "";
                if (!favList.isEmpty()&&position<=favList.size()-1&&!favList.get(position).getActionKey().isEmpty()){
                    assetTrackingId = favList.get(position).getActionKey();
                }
                EventTrackingManager.getEventTrackingManager(context).trackClickedItem("addedtowatchlist", null, false, assetTrackingId);

            }
            // Runs after every button tap, whichever branch was taken.
            Utilities.addQueueList(context);
        });
    }


    /**
     * A null list counts as empty.
     */
    @Override
    public int getItemCount() {

        if (favList != null) {

            return favList.size();

        }
        return 0;
    }

    /**
     * Caches the row's three views; the thumbnail is sized once here for each created holder, not
     * on each bind.
     */
    public class FavouriteViewHolder extends RecyclerView.ViewHolder {
        ImageView favImage;
        TextView favTitle;
        FloatingActionButton addToWatchListBtn;

        public FavouriteViewHolder(View itemView) {
            super(itemView);
            favImage = itemView.findViewById(R.id.fav_thumbnail_img);
            favTitle = itemView.findViewById(R.id.item_fav_title);
            addToWatchListBtn = itemView.findViewById(R.id.add_to_watchlist_btn);
            setThumbnailSize(favImage);
        }
    }

    /**
     * Replaces the list reference without notifying; the removal path calls notifyDataSetChanged
     * itself, and any other caller must do so.
     */
    public void setList(List<ObjectVideo> list) {
        this.favList = list;
    }

    /**
     * Starts from the global thumbnail size in dp, adjusts it by screen-size bucket, and writes
     * the pixel sizes into the view's layout params. Example: a base of height 200 and width 150
     * on a large screen gives 240 by 180 dp. An unmatched bucket ignores the base and uses 170 by
     * 130.
     */
    private void setThumbnailSize(View thumbNail) {
        int height, width;
        height = GlobalObject.thumbnailHeight;
        width = GlobalObject.thumbnailWidth;
        switch (GlobalObject.screenSize) {

            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                Log.d("row", "" + height + width);
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                height = height - 20;
                width = width - 25;
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                height = height + 40;
                width = width + 30;
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                height = height + 50;
                width = width + 40;
                break;
            default:
                height = 170;
                width = 130;
                break;
        }
        Log.d("TAG", "setThumbnailSize: before "+height+"   "+ Utilities.dpToPixel(height));
        // Mutates the existing layout params, which are present because the row was inflated
        // against its parent.
        thumbNail.getLayoutParams().width = Utilities.dpToPixel(width);
        thumbNail.getLayoutParams().height = Utilities.dpToPixel(height);
        Log.d("TAG", "setThumbnailSize: "+thumbNail.getLayoutParams().height);
    }


}
