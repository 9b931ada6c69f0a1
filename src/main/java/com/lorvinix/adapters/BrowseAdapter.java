/*
 * Shows browse categories in a RecyclerView, each as a tinted circle with an image and an
 * upper-cased title, and opens a category's detail screen when its circle is tapped. The
 * constructor supplies the list and context, and both are read on each bind. Each holder looks up
 * its three views once, and the adapter fills them for each position. A tap first logs an
 * analytics event with the category title, then navigates to browseDetails with the title and
 * position as arguments.
 */
package com.lorvinix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvinix.model.Category;
import com.lorvinix.utility.Utils;
import com.jalnevia.filmrise.EventTrackingManager;
import com.jalnevia.filmrise.R;

import java.util.List;

public class BrowseAdapter extends RecyclerView.Adapter<BrowseAdapter.BrowseViewHolder> {
    /**
     * Read on every bind and size query. getItemCount treats null as empty, so onBindViewHolder is
     * only reached for positions below that count.
     */
    List<Category> browseCategories;
    Context context;

    public BrowseAdapter(List<Category> browseCategories, Context context) {
        this.browseCategories = browseCategories;
        this.context = context;
    }


    @NonNull
    @Override
    public BrowseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_cat_rv, parent, false);
        return new BrowseViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BrowseViewHolder holder, int position) {
        holder.categoryNameView.setText((browseCategories.get(position).getTitle()).toUpperCase());
        // The colour is expected without its leading '#', so one is prefixed: " 3A7BD5 " is
        // trimmed and becomes "#3A7BD5". Color.parseColor throws IllegalArgumentException for
        // anything other than a valid hex or named colour, so a malformed value fails the bind.
        String rgbColor = "#"+browseCategories.get(position).getRGBColor().trim();
        // SRC_IN keeps the circle shape of the background drawable and replaces its pixels with
        // the category colour.
        holder.circularView.getBackground().setColorFilter(Color.parseColor(rgbColor), PorterDuff.Mode.SRC_IN);
        Glide.with(context).load(Utils.getDrawable(context, browseCategories.get(position).getImageUrl()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.place_holder)
                .into(holder.categoryImageView);
        // Both bundles belong to this bind and are refilled on each tap, so repeated taps
        // overwrite the same keys rather than adding new ones.
        Bundle bundles = new Bundle();
        Bundle bundleAnalytics = new Bundle();
        holder.circularView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                bundleAnalytics.putString("categoryTabName", browseCategories.get(position).getTitle());
                // The event is logged before navigating, so it is recorded even if the navigation
                // call then throws.
                EventTrackingManager.getEventTrackingManager(context).trackClickedItem("categoryTabClicked", bundleAnalytics, false, "Browse");
                bundles.putString(context.getResources().getString(R.string.tabTitle), browseCategories.get(position).getTitle());
                // The argument keys come from string resources, so the browseDetails destination
                // must read them through the same resources.
                bundles.putInt(context.getResources().getString(R.string.tabPosition), position);


              Navigation.findNavController(view).navigate(R.id.browseDetails,bundles);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (browseCategories != null) {
            return browseCategories.size();
        }
        return 0;
    }


    public class BrowseViewHolder extends RecyclerView.ViewHolder {
        View circularView;
        ImageView categoryImageView;
        TextView categoryNameView;

        public BrowseViewHolder(@NonNull View itemView) {
            super(itemView);
            circularView = itemView.findViewById(R.id.circular_view);
            categoryImageView = itemView.findViewById(R.id.categoryImage);
            categoryNameView = itemView.findViewById(R.id.catTitle);
            // Each holder gets the circular drawable as its background here, and the bind step
            // then tints it with the category colour.
            circularView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circular_shape));
        }
    }

}
