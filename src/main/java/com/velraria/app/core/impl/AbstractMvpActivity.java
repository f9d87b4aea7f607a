/*
 * Base MVP activity that drives the presenter from getPresenter through the activity lifecycle:
 * attach in onCreate, start and stop with onStart and onStop, detach in onDestroy, skipping every
 * call when the presenter is null. Activity and permission results arrive before the activity is
 * resumed, so they are cached and replayed to two empty hooks from onResume, when isVisible is
 * already true and dialogs can be shown.
 */
package com.velraria.app.core.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.MvpView;
import com.velraria.app.core.base.AbstractActivity;

import timber.log.Timber;

/**
 * A base Activity that forwards its lifecycle to an MvpPresenter and replays
 * activity and permission results once it is resumed.
 */


public abstract class AbstractMvpActivity extends AbstractActivity implements MvpView, LifeCycleMvpView {

    //region   Private variables
    private CacheRequestPermissionsResult mCachePermissionResult;
    /**
     * Holds at most one pending result of each kind; a second result before onResume overwrites
     * the first.
     */
    private CacheActResult mCacheActResult;
    //endregion

    //region AppCompatActivity -> LifeCycle methods
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {

        // super.onCreate runs first so the layout is set and views are bound before the presenter
        // receives this view.
        super.onCreate(savedInstanceState);

        final MvpPresenter mvpPresenter =  getPresenter();

        if (mvpPresenter != null) {
            mvpPresenter.onCreate(this);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        final MvpPresenter mvpPresenter =  getPresenter();
        if (mvpPresenter != null) {
            mvpPresenter.start();
        }
    }

    @Override
    protected void onStop() {
        // Presenter calls come before super here, while in onStart they come after, so the
        // presenter is running only between the two.
        final MvpPresenter mvpPresenter =  getPresenter();
        if (mvpPresenter != null) {
            mvpPresenter.stop();
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        final MvpPresenter mvpPresenter = getPresenter();

        if (mvpPresenter != null) {
            mvpPresenter.onDestroy();
        }

        super.onDestroy();
    }
    //endregion


    //region  AppCompatActivity onResume management
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCacheActResult = new CacheActResult(requestCode, resultCode, data);
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mCachePermissionResult = new CacheRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // super.onResume sets the visibility flag first, so the replay hooks may show dialogs.
        super.onResume();

        // call and clear mCacheActResult
        if (mCacheActResult != null) {
            Timber.i("onResume detects onActivityResult cached value, call OnActivityResultFromOnResume");
            OnActivityResultFromOnResume(mCacheActResult.getRequestCode(), mCacheActResult.getResultCode(), mCacheActResult.getData());

            // Cleared after replay so the same result is not delivered again on a later resume.
            mCacheActResult = null;
        }

        // call and clear all onRequestPermissionsResult commands
        if (mCachePermissionResult != null){
            Timber.i("onResume detects onRequestPermissionsResult cached value, call onRequestPermissionsResultPostResume");
            this.onRequestPermissionsResultPostResume(mCachePermissionResult.getRequestCode(),
                    mCachePermissionResult.getPermissions(),
                    mCachePermissionResult.getGrantResults());
            mCachePermissionResult = null;
        }
    }

    /**
     * Empty hook for subclasses, called once per cached activity result after the activity is
     * resumed.
     */
    protected void OnActivityResultFromOnResume(final int requestCode,
                                                final int resultCode,
                                                final Intent data) {
    }

    /**
     * Example: a permission answer for request 5 arrives while paused; onResume then calls this
     * with 5 and the same two arrays.
     */
    protected void onRequestPermissionsResultPostResume(final int requestCode,
                                                        @NonNull final String[] permissions,
                                                        @NonNull final int[] grantResults ) {

    }
    //endregion

}
