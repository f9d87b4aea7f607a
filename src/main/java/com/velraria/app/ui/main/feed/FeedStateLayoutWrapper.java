/*
 * Serves as the base for each feed state layout: it holds the layout root and the presenter, binds
 * the annotated views of the runtime subclass, and shows or hides the root.
 */
package com.velraria.app.ui.main.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.velraria.app.presenters.main.feed.FeedContract;

/**
 * For controlling a state layout
 */

class FeedStateLayoutWrapper {
    private ViewGroup mViewGroup;
    protected FeedContract.Presenter mPresenter;

    protected FeedStateLayoutWrapper(ViewGroup viewGroup, FeedContract.Presenter presenter) {
        this.mViewGroup = viewGroup;
        this.mPresenter = presenter;
        ButterKnife.bind(this, viewGroup);
    }

    public boolean isVisible() {
        return getViewGroup().getVisibility() == View.VISIBLE;
    }

    public void setVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden state takes no layout space; isVisible is true
        // only for VISIBLE.
        getViewGroup().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public ViewGroup getViewGroup() {
        return mViewGroup;
    }

    protected Context getContext(){
        return mViewGroup.getContext();
    }

    /**
     * Lifecycle hooks do nothing here; subclasses override only the ones they need.
     */
    public void onResume() {

    }

    public void onPause() {

    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onDestroyView() {

    }

    public void onStateClear() {

    }
}
