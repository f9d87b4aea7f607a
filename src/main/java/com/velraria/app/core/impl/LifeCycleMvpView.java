package com.velraria.app.core.impl;

import com.velraria.app.core.MvpPresenter;

/**
 *
 * MvpView which has a methd to get a presenter
 */
public interface LifeCycleMvpView {

    /**
     * May return null. The base classes then skip every presenter call.
     */
    MvpPresenter getPresenter();

}
