/*
 * Shows related videos as tiles with a portrait thumbnail and a title, collapsing the entry at
 * selectedPosition so it takes no space. A tap on a visible tile passes the tapped position,
 * wrapped in a DTM, either to VideoPlayerActivity or to the movie info screen, depending on
 * GlobalObject.showVideoInfo. Each holder saves its inflated layout parameters, so a recycled
 * holder that last showed the collapsed entry can be restored to full size.
 */
package com.lorvinix.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvinix.model.DTM;
import com.lorvinix.model.ObjectVideo;
import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;
import com.zenlavex.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class RelatedVideoAdapter extends RecyclerView.Adapter<RelatedVideoAdapter.RelatedVideoViewHolder> {
    /**
     * The collapsed entry still counts toward getItemCount, so the position handed on by a tap
     * indexes straight into this list.
     */
    private List<ObjectVideo> objectVideoList;
    private List<ObjectVideo> renderList;
    private Context context;
    private boolean isHideRelatedVideos;
    private int selectedPosition;

    public RelatedVideoAdapter(List<ObjectVideo> objectVideoList, Context context, boolean isHideRelatedVideos, int selectedPosition) {
        this.objectVideoList = objectVideoList;
        this.context = context;
        this.isHideRelatedVideos = isHideRelatedVideos;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public RelatedVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.relatedvideos_list_item, parent, false);
        return new RelatedVideoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RelatedVideoViewHolder holder, final int position) {

        // The selected entry keeps its slot in the adapter but is collapsed: its item view is
        // GONE, so it takes no space and its card cannot be tapped. These layout parameters
        // replace the tile's own ones, so the else branch must put holder.layoutParams back, or a
        // recycled holder would keep this size when it later shows another video.
        if (position == selectedPosition) {
            holder.itemView.setVisibility(View.GONE);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));
            holder.relatedCardView.setVisibility(View.GONE);
            holder.thumbnailImage.setVisibility(View.GONE);
            holder.relatedCardView.setVisibility(View.GONE);
        } else {
            // A holder that showed the selected entry before is drawn again.
            holder.itemView.setVisibility(View.VISIBLE);
            holder.itemView.setLayoutParams(holder.layoutParams);
            holder.thumbnailImage.setVisibility(View.VISIBLE);
            // Title and thumbnail are set only for visible entries. The collapsed entry keeps
            // whatever an earlier bind left in its views, and those stay hidden.
            holder.videoTitle.setText(objectVideoList.get(position).title);
            Glide.with(context).load(objectVideoList.get(position).getHdImagePortrait())
                    .placeholder(R.drawable.place_holder)
                    .into(holder.thumbnailImage);
            // The listener captures the bind-time position, and the DTM carries that same index
            // into objectVideoList.
            holder.relatedCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!GlobalObject.showVideoInfo) {
                        // The player gets the list, the position in it, the feed and the page
                        // through its static DTM, not through the intent. The cast throws
                        // ClassCastException unless objectVideoList is an ArrayList.
                        VideoPlayerActivity.Companion.setDtm(new DTM(position, 0, "", (ArrayList<ObjectVideo>) objectVideoList));
                        Intent intent = new Intent(context, VideoPlayerActivity.class);
                        context.startActivity(intent);
                    } else {
                        // Here the DTM carries the position and a true flag instead of the list.
                        // It travels as a Serializable argument under the selectedList
                        // string-resource key, so the movie info destination must read it with
                        // that same key.
                        DTM dtm = new DTM(position, 0, "", true);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(context.getString(R.string.selectedList), dtm);
                        Navigation.findNavController(view).navigate(R.id.movieInfoFragment, bundle);
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (objectVideoList != null) {
            return objectVideoList.size();
        }
        return 0;
    }


    public class RelatedVideoViewHolder extends RecyclerView.ViewHolder {
        TextView videoTitle;
        ImageView thumbnailImage;
        CardView relatedCardView;
        /** The tile's own size and margins, for when the selected entry's collapse is undone. */
        ViewGroup.LayoutParams layoutParams;

        public RelatedVideoViewHolder(View v) {
            super(v);
            // The view has no parent yet, but inflating it with a parent and attachToRoot false
            // gives it layout parameters generated from that parent. This captures the tile's size
            // and margins from the layout file before any bind changes them.
            layoutParams = v.getLayoutParams();
            videoTitle = v.findViewById(R.id.item_related_title);
            thumbnailImage = v.findViewById(R.id.related_thumbnail_img);
            relatedCardView = v.findViewById(R.id.related_videos_card_view);
        }
    }
}
