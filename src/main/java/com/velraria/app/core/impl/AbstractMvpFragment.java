/*
 * Fragment base that ties its presenter to the view lifecycle: attach in onViewCreated, start and
 * stop with the fragment, detach in onDestroyView, each step skipped when getPresenter returns
 * null. Each callback is logged with the subclass name. An activity result is cached and replayed
 * to an empty hook in onResume.
 */
package com.velraria.app.core.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.MvpView;
import com.velraria.app.core.base.AbstractFragment;

import timber.log.Timber;

/**
 * A base Fragment that forwards its lifecycle to an MvpPresenter and replays
 * activity results once it is resumed.
 */

public abstract class AbstractMvpFragment extends AbstractFragment implements MvpView, LifeCycleMvpView {

    /**
     * Only the latest activity result is kept until the next onResume.
     */
    private CacheActResult mCacheActResult;

    @Override
    public void onViewCreated(@NonNull final View view,
                              @Nullable final Bundle savedInstanceState) {

        // super binds the views first, so the presenter is attached to a view that is ready.
        super.onViewCreated(view, savedInstanceState);

        // notify the presenter about the LifeCycle
        Timber.i("%s -> onViewCreated", getClass().getSimpleName());

        final MvpPresenter mvpPresenter = getPresenter();

        if (mvpPresenter != null) {
            mvpPresenter.onCreate(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Timber.i("%s -> onStart", getClass().getSimpleName());

        final MvpPresenter mvpPresenter =  getPresenter();
        if (mvpPresenter != null) {
            mvpPresenter.start();
        }
    }

    @Override
    public void onStop() {
        Timber.i("%s -> onStop", getClass().getSimpleName());

        final MvpPresenter mvpPresenter = getPresenter();
        if (mvpPresenter != null) {
            mvpPresenter.stop();
        }

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Timber.i("%s -> onDestroyView", getClass().getSimpleName());
        final MvpPresenter mvpPresenter = getPresenter();

        if (mvpPresenter != null) {
            // Since attach and detach follow the view, a fragment whose view is recreated calls
            // the presenter's onCreate again with this.
            mvpPresenter.onDestroy();
        }

        super.onDestroyView();
    }


    @Override
    public void onResume() {

        Timber.i("%s -> onResume", getClass().getSimpleName());

        // super.onResume runs before the replay so the fragment is resumed when the hook runs.
        super.onResume();

        if (mCacheActResult != null) {
            onActivityResultFromOnResume(mCacheActResult.getRequestCode(), mCacheActResult.getResultCode(),
                    mCacheActResult.getData());

            // Cleared so a later resume does not replay the same result.
            mCacheActResult = null;
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        Timber.i("%s -> onPause", getClass().getSimpleName());
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Results can arrive before the fragment is resumed, so they are stored rather than
        // handled here.
        mCacheActResult = new CacheActResult(requestCode, resultCode, data);
    }

    protected void onActivityResultFromOnResume(final int requestCode,
                                                final int resultCode,
                                                final Intent data) {

    }


}
