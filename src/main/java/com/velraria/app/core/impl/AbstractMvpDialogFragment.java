/*
 * Dialog fragment base that attaches its presenter when the host activity is created, starts and
 * stops it with the fragment, and detaches it when the view is destroyed; a null presenter skips
 * each step.
 */
package com.velraria.app.core.impl;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.MvpView;

/**
 *
 * This is the enabler / converter Fragment between Activity LifeCylce and MvpPresenter
 */
abstract public class AbstractMvpDialogFragment extends DialogFragment implements MvpView, LifeCycleMvpView {


    protected AbstractMvpDialogFragment() {
        super();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Attaching in onActivityCreated means the dialog's view already exists when the presenter
        // gets it.
        final MvpPresenter mvpPresenter =  getPresenter();
        if (mvpPresenter != null) {
            mvpPresenter.onCreate(this);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        final MvpPresenter mvpPresenter =  getPresenter();
        if (mvpPresenter != null) {
            mvpPresenter.start();
        }
    }

    @Override
    public void onStop() {
        final MvpPresenter mvpPresenter =  getPresenter();
        if (mvpPresenter != null) {
            mvpPresenter.stop();
        }

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Detach runs before super.onDestroyView so the presenter drops its view first.
        final MvpPresenter mvpPresenter =  getPresenter();

        if (mvpPresenter != null) {
            mvpPresenter.onDestroy();
        }

        super.onDestroyView();
    }

}
