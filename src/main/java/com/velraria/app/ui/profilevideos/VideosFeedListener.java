package com.velraria.app.ui.profilevideos;

/**
 * Listener callback to the feed host, which may be used to show some message regarding list
 * changes
 */
public interface VideosFeedListener {

    /**
     * Called after each data change with the total video count.
     */
    void onVideoChanged(int videos);

    /**
     * Called with the number of distinct keys found.
     */
    void onContestCountChanged(int contests);
}
