/*
 * Controls the contest-not-started state layout using only the visibility and lifecycle behavior
 * of its base.
 */
package com.velraria.app.ui.main.feed;

import android.view.ViewGroup;

import com.velraria.app.presenters.main.feed.FeedContract;

class FeedNotStartedContestWrapper extends FeedStateLayoutWrapper {
    FeedNotStartedContestWrapper(ViewGroup parentView,
                                 FeedContract.Presenter presenter) {
        super(parentView, presenter);
    }
}
