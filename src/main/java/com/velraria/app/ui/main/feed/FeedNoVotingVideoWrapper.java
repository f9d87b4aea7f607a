/*
 * Wraps the layout shown when there is no video to vote on, and lets callers set its message text.
 */
package com.velraria.app.ui.main.feed;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velraria.app.R;
import com.velraria.app.presenters.main.feed.FeedContract;

/**
 * Feed no video layout
 */

class FeedNoVotingVideoWrapper extends FeedStateLayoutWrapper{
    @BindView(R.id.feed_empty_message_tv)
    TextView mMessageTv;

    protected FeedNoVotingVideoWrapper(ViewGroup parentView,
                                FeedContract.Presenter presenter) {
        super(parentView, presenter);
        ButterKnife.bind(this, parentView);
    }

    /**
     * Relies on the constructor's bind having found feed_empty_message_tv.
     */
    public void setMessage(String message) {
        mMessageTv.setText(message);
    }
}
