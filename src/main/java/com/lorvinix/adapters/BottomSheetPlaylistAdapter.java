/*
 * Shows a playlist as rows of title and landscape thumbnail, framing the row at currentPosition
 * with the playing background. The list and the framed position always change together, through
 * the constructor or notifyPlayListDataSetCHanged. A tap on a row hands that row's position back
 * to the activity's playSelectedVideo, which chooses what plays.
 */
package com.lorvinix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalnevia.filmrise.R;
import com.lorvinix.model.ObjectVideo;
import com.zenlavex.VideoPlayerActivity;

import java.util.List;

/**
 * The player's up-next strip: the playlist with the playing video framed. A tap plays that video.
 */
public class BottomSheetPlaylistAdapter extends RecyclerView.Adapter<BottomSheetPlaylistAdapter.PlaylistViewHolder> {
    /**
     * May be null; getItemCount then reports no rows, so onBindViewHolder never reads it.
     */
    private List<ObjectVideo> videos;
    /**
     * Index into videos of the framed row; it is not checked against the list size, so a position
     * past the end frames no row.
     */
    private int currentPosition;
    private final VideoPlayerActivity activity;

    public BottomSheetPlaylistAdapter(List<ObjectVideo> videos, int currentPosition, VideoPlayerActivity activity) {
        this.videos = videos;
        this.currentPosition = currentPosition;
        this.activity = activity;
    }

    /**
     * Shows this list with the video at currentPosition playing.
     */
    public void notifyPlayListDataSetCHanged(List<ObjectVideo> videos, int currentPosition) {
        this.videos = videos;
        this.currentPosition = currentPosition;
        // Rebinds every row, because both the list and the framed row may have moved at once.
        notifyDataSetChanged();
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_sheet_playlist_item, parent, false);
        return new PlaylistViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PlaylistViewHolder holder, int position) {
        ObjectVideo video = videos.get(position);
        holder.title.setText(video.getTitle());
        Glide.with(activity).load(video.getHdImageLandscape()).into(holder.thumbnail);
        // Passing 0 clears the background, which a recycled holder may still carry from the row it
        // showed before.
        holder.itemView.setBackgroundResource(position == currentPosition ? R.drawable.playlist_item_playing : 0);
        // The position is read from the holder when tapped, not captured at bind time, so it
        // follows rows that moved after binding.
        holder.itemView.setOnClickListener(view -> activity.playSelectedVideo(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView thumbnail;

        public PlaylistViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.playlist_item_title);
            thumbnail = v.findViewById(R.id.playlist_item_img);
        }
    }
}
