/*
 * Shows a list of video items as thumbnail cells, each with a watchlist toggle button and a click
 * handler that routes by the item's feed type to a show screen, the video player, a cast queue
 * popup or a playlist screen. fetchMoreData requests the next page with request id 3, and
 * getNetworkResponse appends the parsed items to the same list and notifies the inserted range.
 * State is shared through static GlobalObject fields such as queueList, showVideoInfo, layout,
 * appData and hasMoreDataMap, and through static fields on the target screens that are set before
 * navigating. When the list cannot be sized, getItemCount switches the adapter into a single
 * shimmer placeholder cell.
 */
package com.lorvinix.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerDrawable;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.lorvinix.Parser;
import com.lorvinix.model.DTM;
import com.lorvinix.model.ObjectVideo;
import com.lorvinix.utility.Utilities;
import com.lorvinix.utility.Utils;
import com.lorvinix.view.MovieInfo;
import com.lorvinix.view.ShowInfoFragment;
import com.lorvinix.volley.Network.APIRequests;
import com.lorvinix.volley.Network.NetworkCallBackInterface;
import com.jalnevia.filmrise.EventTrackingManager;
import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;
import com.zenlavex.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class RowViewRecAdapter extends RecyclerView.Adapter<RowViewRecAdapter.MyRowViewHolder> implements NetworkCallBackInterface {

    private Context context;
    /**
     * Held by reference and grown in place by paging; the same list object is stored in
     * GlobalObject.appData under url and handed to the player and info screens.
     */
    private List<ObjectVideo> videosList;
    private int rowHeight;    //Dynamic ROw Height
    private int rowWidth;    //Dynamic ROw Width
    /**
     * Base feed address; it also serves as the key for GlobalObject.appData and hasMoreDataMap,
     * and fetchMoreData appends "&start-index=" to it directly.
     */
    private String url;
    private APIRequests apiRequests;
    /**
     * Starts at 1 and is sent as start-index before being incremented; its value at click time is
     * copied into every DTM built by the thumbnail handler.
     */
    private int pageNumber;
    private int categoryId, subCategoryId, showId;
    /**
     * Compared case-insensitively with the non_click string resource; a null argument is stored as
     * "" so those comparisons never dereference null.
     */
    private String rowType;
    /**
     * Set only inside getItemCount when reading the size throws; nothing in this class sets it
     * back to false, and while true it shows a shimmer cell and ignores thumbnail clicks.
     */
    private boolean isListEmpty = false;
    private ProgressBar progressBar;
    /**
     * Checked once here so that bind-time clicks only touch CastContext when the services are
     * present.
     */
    boolean isGooglePlayServicesAvailable;


    /**
     * Sizes are strings in dp; null falls back to 170 tall by 130 wide, while any other
     * non-numeric text makes Integer.parseInt throw. For example, height null and width "220" give
     * 170 by 220, so bind loads landscape images. The resolved size is also written to
     * GlobalObject, so the most recently built adapter sets those shared values.
     */
    public RowViewRecAdapter(List<ObjectVideo> videosList, Context context, String rowHeight, String rowWidth, String url, String rowType, int categoryId, int subCategoryId, int showId) {
        this.videosList = videosList;
        this.url = url;
        this.context = context;
        isGooglePlayServicesAvailable = Utilities.isGooglePlayServicesAvailable(context);
        this.rowHeight = rowHeight == null ? 170 : Integer.parseInt(rowHeight);
        this.rowWidth = rowWidth == null ? 130 : Integer.parseInt(rowWidth);
        GlobalObject.thumbnailHeight = this.rowHeight;
        GlobalObject.thumbnailWidth = this.rowWidth;
        pageNumber = 1;
        if (rowType == null) {
            this.rowType = "";
        } else {
            this.rowType = rowType;
        }
        // Registers this adapter as the callback, so server replies arrive in getNetworkResponse.
        apiRequests = new APIRequests(context, this);
        this.categoryId = categoryId;
        this.subCategoryId = subCategoryId;
        this.showId = showId;
    }


    @NonNull
    @Override
    public MyRowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.sub_category_rec_view, parent, false);
        return new MyRowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyRowViewHolder holder, int position) {
        // Hides the watchlist button in the watchlist and video-info contexts before the per-item
        // choice below.
        if (GlobalObject.isFromWatchList || GlobalObject.showVideoInfo) {
            holder.addToWatchListBtn.setVisibility(View.GONE);
        }
        // Placeholder mode, reached when getItemCount returned its fallback count of 1: only the
        // shimmer animates and the thumbnail, title and button are hidden.
        if (isListEmpty) {
            holder.videoThumbnail.setVisibility(View.GONE);
            holder.mShimmerFrameLayout.setVisibility(View.VISIBLE);
            holder.mShimmerFrameLayout.startShimmer();
            holder.videoTitle.setVisibility(View.GONE);
            holder.addToWatchListBtn.setVisibility(View.GONE);
        } else {
            if (!videosList.isEmpty()) {
                holder.mShimmerFrameLayout.stopShimmer();
                holder.mShimmerFrameLayout.setVisibility(View.GONE);
                holder.videoThumbnail.setVisibility(View.VISIBLE);
                ObjectVideo video = videosList.get(position);
                if (video != null) {
                    // The non-click check comes first, so such rows hide the button whatever their
                    // watchlist state; otherwise the icon reflects whether queueList contains this
                    // item.
                    if (rowType.equalsIgnoreCase(context.getString(R.string.non_click))) {
                        holder.addToWatchListBtn.setVisibility(View.GONE);
                    } else if (GlobalObject.queueList.contains(videosList.get(position))) {
                        holder.addToWatchListBtn.setImageDrawable(Utilities.getImageFromDrawable(context, "remove_watchlist"));
                    } else {
                        holder.addToWatchListBtn.setImageDrawable(Utilities.getImageFromDrawable(context, "add_to_watchlist"));
                    }
                    // The layout flag is a string, so only a case-insensitive "true" shows the
                    // title in the primary text colour.
                    if (GlobalObject.layout.getShowicontitle().equalsIgnoreCase("true")) {
                        holder.videoTitle.setVisibility(View.VISIBLE);
                        holder.videoTitle.setText(video.getTitle());
                        holder.videoTitle.setTextColor(Utils.getParseColor(GlobalObject.layout.textColorPrimary()));
                    } else {
                        holder.videoTitle.setVisibility(View.GONE);
                    }
                    // A fresh shimmer drawable is built on each bind and shown as the Glide
                    // placeholder until the thumbnail arrives.
                    Shimmer shimmer = new Shimmer.AlphaHighlightBuilder()// The attributes for a ShimmerDrawable is set by this builder
                            .setDuration(800)           // how long the shimmering animation takes to do one full sweep
                            .setBaseAlpha(0.7f)         //the alpha of the underlying children
                            .setHighlightAlpha(0.2f)    // the shimmer alpha amount
                            .setDirection(Shimmer.Direction.LEFT_TO_RIGHT)
                            .setAutoStart(true)
                            .build();

// This is the placeholder for the imageView
                    ShimmerDrawable shimmerDrawable = new ShimmerDrawable();
                    // The image is portrait only when height exceeds width, e.g. 170 > 130; equal
                    // sizes pick landscape. The cache key is the whole number of days since the
                    // epoch: 129,600,000 ms / 86,400,000 gives "1", which stays the same until
                    // 172,800,000 ms, so keys roll over at UTC midnight.
                    shimmerDrawable.setShimmer(shimmer);
                    // The signature changes once a day so cached thumbnails are refreshed daily
                    Glide.with(holder.itemView.getContext())
                            .load(rowHeight > rowWidth ? video.getHdImagePortrait() : video.getHdImageLandscape())
                            .placeholder(shimmerDrawable)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .signature(new ObjectKey(String.valueOf(System.currentTimeMillis() / (24 * 60 * 60 * 1000))))
                            .into(holder.videoThumbnail);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        try {
            return videosList.size();
        } catch (Exception e) {
            e.printStackTrace();
            isListEmpty = true;
            return 1;
        }
    }

    @Override
    public void getNetworkResponse(String response, int requestId) {
        switch (requestId) {
            case 3:
                ArrayList<ObjectVideo> listofVideos = new Parser().parseVods(response);
                if (listofVideos != null) {
                    videosList.addAll(listofVideos);
                    // The insert start is the new size minus the added count: 10 existing items
                    // plus 5 parsed gives size 15, so 5 items are inserted at 10.
                    notifyItemRangeInserted(videosList.size() - listofVideos.size(), listofVideos.size());
                } else {
                    GlobalObject.hasMoreDataMap.put(url, false);
                }
                GlobalObject.appData.put(url, videosList);
                break;
        }
    }

    @Override
    public void getNetworkResponse(String response, int requestId, int position) {

    }

    /**
     * Errors and positioned responses are ignored, so a failed page fetch leaves the list,
     * pageNumber's increment and hasMoreDataMap as they were.
     */
    @Override
    public void getNetworkError(VolleyError error, int requestId) {

    }

    @Override
    public void getNetworkError(VolleyError error, int requestId, int position) {

    }

    /**
     * Inner class so its listeners can read the adapter's list, context, rowType and isListEmpty.
     * The listeners are attached once per holder and look up getAdapterPosition when clicked, so a
     * recycled holder acts on the item it currently shows.
     */
    public class MyRowViewHolder extends RecyclerView.ViewHolder {

        ImageView videoThumbnail;
        TextView videoTitle;
        FloatingActionButton addToWatchListBtn;
        LottieAnimationView lottieAnimationView;
        ShimmerFrameLayout mShimmerFrameLayout;
        ConstraintLayout contentLayout;

        public MyRowViewHolder(@NonNull View itemView) {
            super(itemView);
            videoThumbnail = itemView.findViewById(R.id.vodImg);
            videoTitle = itemView.findViewById(R.id.vodTitle);
            addToWatchListBtn = itemView.findViewById(R.id.add_to_watchlist_btn);
            lottieAnimationView = itemView.findViewById(R.id.loading_anim);
            mShimmerFrameLayout = itemView.findViewById(R.id.shimmerlayout);

            // Toggles membership in the shared queueList. Removal uses the list's equality lookup,
            // and additions go to the front at index 0. A snackbar, an icon swap and a tracked
            // event follow in either branch.
            addToWatchListBtn.setOnClickListener(view -> {

                ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(addToWatchListBtn, "rotation", 0.0f, 360f);
                rotateAnim.setDuration(800);
                rotateAnim.start();

                if (GlobalObject.queueList.contains(videosList.get(this.getAdapterPosition()))) {
                    GlobalObject.queueList.remove(videosList.get(this.getAdapterPosition()));
                    Snackbar sb = Snackbar.make(view, "Removed From Watchlist", Snackbar.LENGTH_SHORT).setAction("Action", null);
                    View sbView = sb.getView();
                    sbView.setBackgroundColor(context.getResources().getColor(R.color.snackbarBackground));
                    TextView sbTv = sbView.findViewById(R.id.snackbar_text);
                    sbTv.setTextColor(context.getResources().getColor(R.color.black));
                    sb.show();
                    addToWatchListBtn.setImageDrawable(Utilities.getImageFromDrawable(context, "add_to_watchlist"));
                    String actionKey = videosList.get(getAdapterPosition()).getActionKey().isEmpty() ? "" : videosList.get(getAdapterPosition()).getActionKey();
                    // The event name tells removal apart from the "addedtowatchlist" event below;
                    // both carry the item's action key.
                    EventTrackingManager.getEventTrackingManager(context).trackClickedItem("removeFromwatchlist", null, false, actionKey);
                } else {
                    GlobalObject.queueList.add(0, videosList.get(this.getAdapterPosition()));
                    Snackbar sb = Snackbar.make(view, "Added to Watchlist", Snackbar.LENGTH_SHORT).setAction("Action", null);
                    View sbView = sb.getView();
                    sbView.setBackgroundColor(context.getResources().getColor(R.color.snackbarBackground));
                    TextView sbTv = sbView.findViewById(R.id.snackbar_text);
                    sbTv.setTextColor(context.getResources().getColor(R.color.black));
                    sb.show();
                    String actionKey = videosList.get(getAdapterPosition()).getActionKey().isEmpty() ? "" : videosList.get(getAdapterPosition()).getActionKey();
                    addToWatchListBtn.setImageDrawable(Utilities.getImageFromDrawable(context, "remove_watchlist"));
                    EventTrackingManager.getEventTrackingManager(context).trackClickedItem("addedtowatchlist", null, false, actionKey);
                }
                // Runs after both branches, so the shared queueList is passed on whether the item
                // was added or removed.
                Utilities.addQueueList(context);
            });


            videoThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null context or placeholder mode makes the click do nothing.
                    if (context != null && !isListEmpty) {
                        if (rowType.equalsIgnoreCase(context.getString(R.string.non_click))) {
                            Toast.makeText(context, "Non Clickable", Toast.LENGTH_SHORT).show();
                        } else {
                            // Clicks on the cell are disabled while this item is handled, and each
                            // matched case turns them back on. Feed types other than the three
                            // below match no case and trigger nothing further.
                            itemView.setClickable(false);
                            final int adapterPosition = MyRowViewHolder.this.getAdapterPosition();
                            switch (videosList.get(adapterPosition).getFeedType()) {
                                // Goes to the show screen with the numeric id parsed from getId,
                                // which throws for non-numeric ids, or, when showVideoInfo is set,
                                // to the info screen through the static
                                // ShowInfoFragment.showObject. The GlobalObject show fields are
                                // written after navigating.
                                case "category":
                                    itemView.setClickable(true);
                                    EventTrackingManager.getEventTrackingManager(context).trackClickedItem("showClickedOnGrid", null, true, "Category");
                                    if (!GlobalObject.showVideoInfo) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt(context.getString(R.string.showId), Integer.parseInt(videosList.get(adapterPosition).getId()));
                                        bundle.putString("url", videosList.get(adapterPosition).getFeedUrl());
                                        bundle.putSerializable("selectedShow", new DTM(categoryId, subCategoryId, showId, adapterPosition, pageNumber, url));
                                        bundle.putString(context.getResources().getString(R.string.tabTitle), "Show");
                                        Navigation.findNavController(view).navigate(R.id.tvshow, bundle);
                                    } else {
                                        ShowInfoFragment.showObject = videosList.get(adapterPosition);
                                        Bundle bundle = new Bundle();
                                        bundle.putString(context.getResources().getString(R.string.tabTitle), "Show");
                                        bundle.putSerializable("selectedShow", new DTM(categoryId, subCategoryId, showId, adapterPosition, pageNumber, url));
                                        Navigation.findNavController(view).navigate(R.id.showInfoFragment, bundle);
                                    }
                                    GlobalObject.VideoType = "show";
                                    GlobalObject.showIndex = adapterPosition;
                                    GlobalObject.tvShowRowDataUrl = url;
                                    break;
                                case "video":
                                    CastSession castSession = null;
                                    boolean connected = false;
                                    // CastContext is only queried when the services are available;
                                    // a session counts only if it exists and reports connected.
                                    if (isGooglePlayServicesAvailable) {
                                        castSession = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
                                        if (castSession != null) {
                                            connected = castSession.isConnected();
                                        }
                                    }
                                    if (castSession != null && connected) {
                                        // This cast and the one below require the list to be an
                                        // ArrayList; any other List type throws
                                        // ClassCastException.
                                        MediaInfo mediaInfo = Utils.buildMediaInfo((ArrayList<ObjectVideo>) videosList, adapterPosition);
                                        // With a connected cast session, playback is offered as a
                                        // queue popup built from the whole list at this index
                                        // instead of opening the local player.
                                        Utils.showQueuePopup(context, itemView, mediaInfo);
                                    } else {
                                        if (!GlobalObject.showVideoInfo) {
                                            // The player receives its data through a static setter
                                            // rather than intent extras, so setDtm must run before
                                            // startActivity; the DTM carries the full list and the
                                            // clicked index.
                                            DTM selectedShow = new DTM(categoryId, subCategoryId, showId, adapterPosition, pageNumber, url, (ArrayList<ObjectVideo>) videosList);
                                            VideoPlayerActivity.Companion.setDtm(selectedShow);
                                            Intent intent = new Intent(context, VideoPlayerActivity.class);
                                            context.startActivity(intent);
                                        } else {
                                            // The movie info screen also reads static fields,
                                            // which are set before navigating without a bundle.
                                            MovieInfo.movieList = videosList;
                                            MovieInfo.selectedMovieList = new DTM(categoryId, subCategoryId, showId, adapterPosition, pageNumber, url);
                                            Navigation.findNavController(view).navigate(R.id.movieInfoFragment);
                                        }
                                    }
                                    itemView.setClickable(true);
                                    break;
                                // Playlists open with their feed url and a fixed landscape row
                                // style, and GlobalObject.isFromDashBoard records where the
                                // request came from.
                                case "playlist":
                                    itemView.setClickable(true);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("playListUrl", videosList.get(adapterPosition).getFeedUrl());
                                    bundle.putString("rowStyle", "landscape");
                                    GlobalObject.isFromDashBoard = true;
                                    Navigation.findNavController(view).navigate(R.id.playListFragment, bundle);
                                    break;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Adjusts the row size in dp by screen-size bucket and writes the pixel result into the view's
     * existing layout params. For example, 170 by 130 on a large screen becomes 210 by 160 dp.
     * Unknown buckets ignore the row values and use 170 by 130.
     */
    private void setThumbnailSize(View view) {
        int rectHeight, rectWidth;
        switch (GlobalObject.screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                rectHeight = this.rowHeight - 20;
                rectWidth = this.rowWidth - 25;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                rectHeight = this.rowHeight;
                rectWidth = this.rowWidth;
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                rectHeight = this.rowHeight + 40;
                rectWidth = this.rowWidth + 30;
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                rectHeight = this.rowHeight + 50;
                rectWidth = this.rowWidth + 40;
                break;
            default:
                rectHeight = 170;
                rectWidth = 130;
                break;
        }
        Log.d("TAG", "setThumbnailSize: before " + rectHeight + "   " + Utilities.dpToPixel(rectHeight));
        view.getLayoutParams().width = Utilities.dpToPixel(rectWidth);
        view.getLayoutParams().height = Utilities.dpToPixel(rectHeight);
        Log.d("TAG", "setThumbnailSize: " + view.getLayoutParams().height);

    }

    /**
     * The start index counts pages one at a time: the first call sends 1, the next sends 2. A new
     * APIRequests is made on each call, and the reply comes back through getNetworkResponse with
     * request id 3, which appends to videosList.
     */
    public void fetchMoreData() {
        String requestUrl = this.url + "&start-index=" + String.valueOf(pageNumber);
        pageNumber++;
        apiRequests = new APIRequests(context, this);
        apiRequests.callServer(requestUrl, 3);
    }
}
