/*
 * Builds a vertical list in which each row is a titled sub-category holding its own horizontal or
 * grid RecyclerView, backed by a RowViewRecAdapter. Every bind creates a new row adapter and
 * layout manager and replaces the row's scroll listener. That listener asks the row adapter for
 * more items when a drag reaches the end, unless GlobalObject.hasMoreDataMap records false for the
 * row's feed URL. notifyDataChanged swaps in a new list and redraws every row.
 */
package com.lorvinix.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinix.model.Object_SubCategories;
import com.lorvinix.utility.Utils;
import com.jalnevia.filmrise.GlobalObject;
import com.jalnevia.filmrise.R;

import java.util.ArrayList;

import org.apache.commons.lang3.BooleanUtils;

public class VerticalViewRecAdapter extends RecyclerView.Adapter<VerticalViewRecAdapter.CategoriesViewHolder> {
    ArrayList<Object_SubCategories> subCatList;
    Context context;
    /**
     * Overwritten on every bind; each row still gets its own new layout manager, and this field
     * holds only the last one made.
     */
    RecyclerView.LayoutManager layoutManager;
    /**
     * These three counters are shared by every row's scroll listener and hold the values of
     * whichever row scrolled last.
     */
    private int scrolledItems;
    private int currentItems;
    private int totalItems;
    private int categoryId;
    private int showId;

    public VerticalViewRecAdapter( ArrayList<Object_SubCategories> subCatList,Context context,int categoryId,int showId) {
        this.subCatList = subCatList;
        this.context = context;
        this.categoryId = categoryId;
        this.showId = showId;
    }

    @NonNull
    @Override
    public CategoriesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vertical_rec_view, parent, false);
        return new CategoriesViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull CategoriesViewHolder holder, int position) {
        Object_SubCategories subCategories = subCatList.get(position);
        holder.rowTitleView.setText(subCategories.getTitle());
        holder.rowTitleView.setTextColor(Utils.getParseColor(GlobalObject.layout.textColorPrimary()));

        Log.d("TAG", "onChanged adap: "+subCategories.getTitle());
        // Captured by the scroll listener as the key into hasMoreDataMap for this row's feed.
        final String url = subCategories.getFeed();
        RowViewRecAdapter rowViewRecAdapter = new RowViewRecAdapter(subCategories.getObjectVideoLis(), context,
                subCategories.getRowHeight(),
                subCategories.getRowWidth(),
                subCategories.getFeed(),
                subCategories.getRowType(),
                categoryId,
                position,showId);
        // With a single sub-category its items fill a two-column grid; with two or more, each row
        // is a horizontal strip.
        if (subCatList.size() == 1) {
            layoutManager = new GridLayoutManager(context, 2);
        } else {
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            layoutManager.canScrollHorizontally();
        }
        holder.subCatRecView.setLayoutManager(layoutManager);
        holder.subCatRecView.setAdapter(rowViewRecAdapter);
        rowViewRecAdapter.notifyDataSetChanged();
        // The inner row does not take part in nested scrolling with its parent.
        ViewCompat.setNestedScrollingEnabled(holder.subCatRecView,false);
        // ALLOW lets the row's saved scroll position be restored as soon as the adapter is
        // attached.
        rowViewRecAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.ALLOW);

        // A recycled row drops the listener of the row it showed before.
        holder.subCatRecView.clearOnScrollListeners();
        holder.subCatRecView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // This row's own flag: set when the user drags it, cleared when it comes to rest.
            private boolean isScrolling;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // AbsListView's TOUCH_SCROLL and IDLE share values with RecyclerView's DRAGGING
                // and IDLE (1 and 0), so a fling (2) leaves the flag as it was.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true;
                } else if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // RecyclerView.SCROLL_STATE_IDLE too: the row has come to rest.
                    isScrolling = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // counts come from this row's own layout manager
                currentItems = holder.subCatRecView.getLayoutManager().getChildCount();
                totalItems = holder.subCatRecView.getLayoutManager().getItemCount();
                // The cast works for both branches above, because GridLayoutManager extends
                // LinearLayoutManager.
                scrolledItems = ((LinearLayoutManager) holder.subCatRecView.getLayoutManager()).findFirstVisibleItemPosition();

                // Fires only on an exact match at the end, e.g. 4 visible children with the first
                // visible at 6 and 10 items in total gives 4 + 6 = 10.
                if (isScrolling && (currentItems + scrolledItems == totalItems)) {
                    // stop once the feed reports no more data
                    if (BooleanUtils.isFalse(GlobalObject.hasMoreDataMap.get(url))) {
                        return;
                    }
                    rowViewRecAdapter.fetchMoreData();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        Log.d("TAG", "onChanged:  count ");
        return subCatList.size();
    }

    /**
     * Replaces the list reference rather than copying it, and then rebinds every row, which
     * rebuilds each row's adapter.
     */
    public void notifyDataChanged(ArrayList<Object_SubCategories> newList){
        subCatList = newList;
        notifyDataSetChanged();
        Log.d("TAG", "onChanged:    notify");
    }

    public class CategoriesViewHolder extends RecyclerView.ViewHolder {
        TextView rowTitleView;
        RecyclerView subCatRecView;

        public CategoriesViewHolder(@NonNull View itemView) {
            super(itemView);
            rowTitleView = itemView.findViewById(R.id.subCatTitle);
            subCatRecView = itemView.findViewById(R.id.subCatRecView);

        }
    }

    public int getLayout() {
        return R.layout.vertical_rec_view;
    }
}
