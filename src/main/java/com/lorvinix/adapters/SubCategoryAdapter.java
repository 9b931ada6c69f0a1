/*
 * Shows selectable home categories, each as a tinted circle with an icon and an upper-cased title,
 * and the constructor appends an extra SKIP entry at the end. A tap first logs an analytics event
 * chosen by position. Then, if isItemsClickable is true, it stores the choice in
 * GlobalObject.selectedHomeCat and passes that category's feed URL to the listener. That listener
 * is registered through setClickListener and must be set before any tap.
 */
package com.lorvinix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvinix.interfaces.CategorySelectClickListener;
import com.lorvinix.model.Category;
import com.lorvinix.utility.Utils;
import com.jalnevia.filmrise.EventTrackingManager;
import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.Holder> {

    /**
     * Gates only the selection; the tracking event in the click handler is still sent when this is
     * false.
     */
    public boolean isItemsClickable;
    private List<Category> categories;
    private Context context;
    private CategorySelectClickListener categorySelectClickListener;

    public SubCategoryAdapter(@NonNull List<Category> categories, Context context) {
        // The caller's list is copied, so appending SKIP leaves it unchanged.
        this.categories = new ArrayList<>();
        this.categories.addAll(categories);
        isItemsClickable = true;

        Category skip = new Category();
        skip.title = "SKIP";
        skip.setImageUrl("cat_skip");
        // Hex without '#': onBindViewHolder prepends it, so "FED501" becomes "#FED501" for
        // Color.parseColor. The image name above goes through Utils.getDrawable in the same way as
        // the other entries' image URLs.
        skip.setRGBColor("FED501");
        this.categories.add(skip);

        this.context = context;
    }

    @NonNull
    @Override
    public SubCategoryAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_cat_rv, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SubCategoryAdapter.Holder holder, int position) {

        holder.categoryNameView.setText(categories.get(position).title.toUpperCase());
        // trim drops whitespace around the stored hex; Color.parseColor throws
        // IllegalArgumentException if the resulting string is not a valid colour.
        String color = "#" + categories.get(position).getRGBColor().trim();
        // SRC_IN keeps the circular shape's outline and fills it with the category colour.
        holder.circularView.getBackground().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);

        Glide.with(context)
                .load(Utils.getDrawable(context, categories.get(position).getImageUrl()))
                .placeholder(R.drawable.place_holder)
                .into(holder.categoryImageView);


    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void setClickListener(CategorySelectClickListener clickListener) {
        this.categorySelectClickListener = clickListener;
    }


    public class Holder extends RecyclerView.ViewHolder {
        View circularView;
        ImageView categoryImageView;
        TextView categoryNameView;

        public Holder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Event names are tied to the fixed positions 0 to 7, and position 7 is logged
                    // as the skip event. That position is the appended SKIP entry only when
                    // exactly seven categories were passed in.
                    switch (getAdapterPosition()) {

                        case 0:
                            EventTrackingManager.getEventTrackingManager(context).trackClickedItem("moviesAndTvSelected", null, false, null);
                            break;
                        case 1:
                            EventTrackingManager.getEventTrackingManager(context).trackClickedItem("learningSelected", null, false, null);
                            break;
                        case 2:
                            EventTrackingManager.getEventTrackingManager(context).trackClickedItem("age0to2Selected", null, false, null);
                            break;
                        case 3:
                            EventTrackingManager.getEventTrackingManager(context).trackClickedItem("age2to4Selected", null, false, null);
                            break;
                        case 4:
                            EventTrackingManager.getEventTrackingManager(context).trackClickedItem("age4to6Selected", null, false, null);
                            break;
                        case 5:
                            EventTrackingManager.getEventTrackingManager(context).trackClickedItem("boys6to10Selected", null, false, null);
                            break;
                        case 6:
                            EventTrackingManager.getEventTrackingManager(context).trackClickedItem("girls6to10Selected", null, false, null);
                            break;
                        case 7:
                            EventTrackingManager.getEventTrackingManager(context).trackClickedItem("skipSelected", null, false, null);
                            break;
                        default:
                            break;
                    }

                    if (!isItemsClickable) {
                        return;
                    }
                    // The trailing "SKIP" item falls back to the first category
                    GlobalObject.selectedHomeCat = getAdapterPosition() != 7 ? getAdapterPosition() : 0;
                    // For SKIP this reads category 0's feed, so the listener receives the first
                    // category's URL and index 0.
                    String url = categories.get(GlobalObject.selectedHomeCat).feed;
                    // Throws NullPointerException if setClickListener was never called.
                    categorySelectClickListener.onCategoryClick(url, GlobalObject.selectedHomeCat);
                }
            });

            circularView = itemView.findViewById(R.id.circular_view);
            categoryImageView = itemView.findViewById(R.id.categoryImage);
            categoryNameView = itemView.findViewById(R.id.catTitle);

            // Gives each holder the circular shape once, at creation; onBindViewHolder then tints
            // this background per item.
            circularView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circular_shape));
        }
    }
}
