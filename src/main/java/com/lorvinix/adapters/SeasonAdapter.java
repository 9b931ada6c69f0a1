/*
 * Lists the episodes of one season through data binding and starts VideoPlayerActivity when an
 * episode card is tapped. Before the intent is sent, the tap sets a DTM on the activity's
 * companion carrying the main category, season, show id, tapped position, page and season URL,
 * together with the whole episode list. setUpdatedList swaps the data but does not notify the
 * adapter, so the caller has to.
 */
package com.lorvinix.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.model.DTM;
import com.lorvinix.model.ObjectVideo;
import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;
import com.jalnevia.filmrise.databinding.EpisodeListItemBinding;
import com.zenlavex.MediaPlayer;
import com.zenlavex.VideoPlayerActivity;

import java.util.ArrayList;

public class SeasonAdapter extends RecyclerView.Adapter<SeasonAdapter.SeasonViewHolder> {

    private ArrayList<ObjectVideo> objectVideos;
    private String seasonUrl;
    private Context context;
    private int seasonNumber;
    private int subcatSize;
    private int showId;
    private int pageNumber;
    private MediaPlayer mediaPlayer;


    public SeasonAdapter(ArrayList<ObjectVideo> videos, Context context, String seasonUrl, int seasonNumber, int showId) {
        this.objectVideos = videos;
        this.context = context;
        this.pageNumber = 1;
        this.seasonUrl = seasonUrl;
        this.seasonNumber = seasonNumber;
        this.showId = showId;
    }

    @NonNull
    @Override
    public SeasonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        EpisodeListItemBinding episodeListItemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.episode_list_item, parent, false);
        return new SeasonViewHolder(episodeListItemBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull SeasonViewHolder holder, int position) {
        ObjectVideo objectVideo = objectVideos.get(position);
        holder.episodeListItemBinding.setObjectvideo(objectVideo);
        // Set on every bind, so binding any episode marks the shared state as a show.
        GlobalObject.isShow = true;


        // The lambda captures the bind-time position; a fresh listener is attached on each bind,
        // so a recycled holder always carries its current position.
        holder.episodeListItemBinding.episodeCardView.setOnClickListener(v -> {
            // pageNumber is 1 from the constructor and is not changed in this class.
            DTM dtm = new DTM(GlobalObject.mainCategory,seasonNumber, showId,position, pageNumber, this.seasonUrl,objectVideos);
            VideoPlayerActivity.Companion.setDtm(dtm);
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            context.startActivity(intent);
        });
    }


    @Override
    public int getItemCount() {
        return objectVideos != null ? objectVideos.size() : 0;
    }


    /**
     * Neither overload calls notifyDataSetChanged; this one also updates seasonNumber, while the
     * two-argument one keeps the previous season number.
     */
    public void setUpdatedList(ArrayList<ObjectVideo> videos, String seasonUrl, int seasonNumber) {
        this.seasonUrl = seasonUrl;
        this.objectVideos = videos;
        this.seasonNumber = seasonNumber;
    }

    public void setUpdatedList(ArrayList<ObjectVideo> videos, String seasonUrl) {
        this.seasonUrl = seasonUrl;
        this.objectVideos = videos;
    }

    public class SeasonViewHolder extends RecyclerView.ViewHolder {

        public EpisodeListItemBinding episodeListItemBinding;

        public SeasonViewHolder(@NonNull EpisodeListItemBinding episodeListItemBinding) {
            super(episodeListItemBinding.getRoot());
            this.episodeListItemBinding = episodeListItemBinding;
        }
    }
}
