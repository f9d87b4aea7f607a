/*
 * Shows a vertical feed of videos in a reversed, end-stacked list whose adapter is given the base
 * fragment's player and the presenter's video query. The list is built in onViewCreated, the
 * adapter starts listening in onStart and stops in onStop, and it is detached in onDestroyView, so
 * onViewCreated must run before onStart reaches the adapter. An optional video key passed through
 * newInstanceByVideo is handed to the adapter as the selected video. The presenter drives the
 * progress bar through setIsLoading.
 */
package com.velraria.app.ui.explore;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.velraria.app.R;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.presenters.discover.DiscoverContract;
import com.velraria.app.presenters.discover.DiscoverPresenter;
import com.velraria.app.ui.common.AbstractExoMvpFragment;
import com.velraria.app.ui.contests.OnListEmpty;
import com.velraria.app.ui.main.MainActivity;
import com.velraria.app.ui.profilevideos.VideosFeedAdapter;

public class ExploreFragment extends AbstractExoMvpFragment implements DiscoverContract.View, OnListEmpty {

    /**
     * Exposed through getPresenter; its getVideoQuery result is the query the adapter is built
     * with.
     */
    private final DiscoverContract.Presenter mPresenter = new DiscoverPresenter();

    /**
     * Built in setupRecyclerView, so it stays null until onViewCreated has run; onStart and onStop
     * both call into it.
     */
    private VideosFeedAdapter mAdapter;

    @BindView(R.id.progress_bar) ProgressBar mProgressBar;
    @BindView(R.id.frag_discover_recycler_view) RecyclerView mRecyclerView;

    /**
     * Bundle key for the video uid given to newInstanceByVideo, read back in setupRecyclerView.
     */
    public static final String VIDEO_KEY_ARG = "vka";

    @Override
    public void onStart() {
        super.onStart();
        // Listening here pairs with stopListening in onStop. The progress bar is shown again on
        // every start and stays until setIsLoading(false) hides it.
        mAdapter.startListening();
        showProgressbar(true);
        setupToolbar();
    }

    public static Fragment newInstance() {
        return new ExploreFragment();
    }

    /**
     * Same as newInstance, but stores videoUid under VIDEO_KEY_ARG so the adapter marks that video
     * as selected.
     */
    public static Fragment newInstanceByVideo(String videoUid) {
        ExploreFragment fragment = new ExploreFragment();
        Bundle bundle = new Bundle();
        bundle.putString(VIDEO_KEY_ARG, videoUid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public MvpPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_explore;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // reversed vertical list, stacked from the end
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        layoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(layoutManager);

        // The third argument is this fragment, which implements OnListEmpty.
        mAdapter = new VideosFeedAdapter(getPlayer(), mPresenter.getVideoQuery(), this);
        showProgressbar(true);
        // One-shot observer: the first insertion forces a full rebind with notifyDataSetChanged
        // and then removes itself, so later insertions are not followed by a full rebind.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                mAdapter.notifyDataSetChanged();
                mAdapter.unregisterAdapterDataObserver(this);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // Arguments exist only when created by newInstanceByVideo; with newInstance no selection
        // is set, and a bundle without the key yields a null key.
        if (getArguments() != null) {
            mAdapter.setSelectedVideoKey(getArguments().getString(VIDEO_KEY_ARG));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mAdapter.stopListening();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseRecyclerView();
    }

    /**
     * Detaching the adapter lets the RecyclerView drop its view holders while the fragment
     * instance itself may live on.
     */
    private void releaseRecyclerView() {
        mRecyclerView.setAdapter(null);
    }


    /**
     * The toolbar is changed only when the host is MainActivity; any other host is left as it is.
     */
    private void setupToolbar() {
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            activity.setToolbarTitle(R.string.explore_feed_title);
            activity.showExploreIcon(false);
            activity.hideMenuIconAndShowBackNav();
        }
    }

    @Override
    public void setIsLoading(boolean isLoading) {
        showProgressbar(isLoading);
    }

    @Override
    public void isListEmpty(boolean listEmpty) {

    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar takes no layout space.
     */
    private void showProgressbar(boolean show) {
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
