/*
 * Lists recent search queries, at most five, as text rows in the app's primary text colour. A tap
 * on a row hands the clicked view and its query string to the listener registered through
 * setClickListener.
 */
package com.lorvinix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.interfaces.RecentSearchClickListener;
import com.lorvinix.utility.Utils;
import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;

import java.util.ArrayList;

public class RecentQueryAdapter extends RecyclerView.Adapter<RecentQueryAdapter.RecentViewHolder> {

    /**
     * Set after construction. The row click handler calls it without a null check, so it must be
     * set before the first tap.
     */
    private RecentSearchClickListener recentSearchClickListener;
    ArrayList<String> recentqueriesList;

    public RecentQueryAdapter(ArrayList<String> recentqueriesList) {
        this.recentqueriesList = recentqueriesList;
    }

    @Override
    public RecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_listitem, parent, false);
        return new RecentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecentViewHolder holder, final int position) {
        holder.itemtv.setText(recentqueriesList.get(position));
        // The colour is read from GlobalObject.layout on every bind, so rows pick up the current
        // value whenever they are redrawn.
        holder.itemtv.setTextColor(Utils.getParseColor(GlobalObject.layout.textColorPrimary()));
    }

    @Override
    public int getItemCount() {
        if (recentqueriesList != null) {
            // Caps the rows at five: a list of 8 queries shows only indices 0 to 4, while a list
            // of 3 shows all three. A null list gives zero rows.
            if (recentqueriesList.size() < 5) {
                return recentqueriesList.size();
            } else {
                return 5;
            }
        }
        return 0;
    }

    public void setClickListener(RecentSearchClickListener recentSearchClickListener) {
        this.recentSearchClickListener = recentSearchClickListener;
    }

    public class RecentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView itemtv;

        public RecentViewHolder(View itemView) {
            super(itemView);
            itemtv = itemView.findViewById(R.id.recent_item_tv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time rather than captured at bind, so the query matches
            // the row's current adapter position.
            recentSearchClickListener.onClick(view, recentqueriesList.get(getAdapterPosition()));
        }
    }

}
