/*
 * Presenter base that keeps its view through a weak reference, set in onCreate and cleared in
 * onDestroy, so holding the presenter does not keep the view alive. getView returns null and logs
 * an error once detached or collected, and isViewAttached relies on it.
 */
package com.velraria.app.core.impl;

import android.os.Bundle;

import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.MvpView;
import com.velraria.app.models.analytics.EventProvider;

import java.lang.ref.WeakReference;

import timber.log.Timber;

/**
 * Base Presenter implementation
 */

public abstract class AbstractMvpPresenter<V extends MvpView> implements MvpPresenter<V> {


    private WeakReference<V> viewRef;


    @Override
    public void onCreate(final V view) {

        // view must not be null; getClass on it would throw before the reference is stored.
        Timber.i("presenter %s -> onCreate: %s", getClass().getSimpleName(),
                view.getClass().getSimpleName());
        this.viewRef = new WeakReference<>(view);
    }

    @Override
    public void onDestroy() {

        if (viewRef != null) {
            Timber.i("presenter %s -> onDestroy", getClass().getSimpleName());
            viewRef.clear();
        } else {
            Timber.i("presenter %s -> onDestroy (NULL already)", getClass().getSimpleName());
        }

        this.viewRef = null;
    }


    @Override
    public void start() {
        Timber.i("presenter %s -> start", getClass().getSimpleName());
    }

    @Override
    public void stop() {
        Timber.i("presenter %s -> stop", getClass().getSimpleName());
    }


    @Override
    public V getView() {

        // The reference is null before onCreate or after onDestroy, and get can return null once
        // the view is collected.
        final V view = (viewRef != null) ? viewRef.get() : null;

        if (view == null) {

            Timber.e("presenter %s -> getView = NULL", getClass().getSimpleName());
        }

        return view;
    }

    @Override
    public boolean isViewAttached() {
        return getView() != null;
    }

    protected void logEvent(final String event, final Bundle params) {
        EventProvider.getInstance().logEvent(event, params);
    }




}
