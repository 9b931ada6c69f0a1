package com.interfaces;

/**
 * Told by the list adapters after a watchlist button was tapped.
 */
public interface AddToWatchListListener {
    void onItemClick(boolean isRemoved);
}
