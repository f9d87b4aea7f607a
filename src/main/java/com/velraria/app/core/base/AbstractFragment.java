/*
 * Base fragment that inflates a subclass layout, binds its views with ButterKnife once the view
 * exists, releases that binding in onDestroy, and offers helpers to show an error dialog or any
 * DialogFragment through the fragment manager. The error helper checks visibility first and logs
 * instead of showing when the fragment is hidden or detached.
 */
package com.velraria.app.core.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velraria.app.R;
import com.velraria.app.ui.util.StandardAlertDialogFragment;

import timber.log.Timber;

/**
 *
 * Every Fragment in this app will decent from this class
 */
public abstract class AbstractFragment extends Fragment {

    private Unbinder mUnbinder;
    private DialogFragment mDialogFragment;


    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {

        final int layoutResourceId = getLayoutResourceId();

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        if (layoutResourceId > 0) {
            return inflater.inflate(layoutResourceId, container, false);
        }

        // A layout id of 0 or less defers to the base Fragment's own view creation.
        return super.onCreateView(inflater, container, savedInstanceState);
    }



    @Override
    public void onViewCreated(@NonNull final View view,
                              @Nullable final Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Binding happens here, after inflation; the Unbinder is kept so onDestroy can release the
        // bound views.
        mUnbinder = ButterKnife.bind(this, view);

    }

    @Override
    public void onPause() {

        if (mDialogFragment != null && mDialogFragment.getDialog() != null && mDialogFragment.getDialog()
                    .isShowing()) {
            mDialogFragment.dismiss();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {

        // The null check covers a fragment whose view was never created, so binding never ran.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }

        mUnbinder = null;

        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected abstract int getLayoutResourceId();


    public void showErrorDialog(@StringRes int message) {
        showErrorDialog(getString(message), 0);
    }

    public void showErrorDialog(@NonNull final String message) {
        showErrorDialog(message, 0);
    }


    public void showErrorDialog(@NonNull final String message, int id) {
        // getFragmentManager is null when the fragment is not attached, so both conditions guard
        // the show call.
        if (isVisible() && getFragmentManager() != null) {
            StandardAlertDialogFragment.newInstance(R.string.dialog_error_title, message, id)
                    .show(getFragmentManager(),
                          StandardAlertDialogFragment.class.getSimpleName());
        } else {

            Timber.e("Can now show dialog because the Activity is not visible on screen");
        }
    }

    protected void showDialogFragment(@NonNull final DialogFragment dialogFragment) {

        // Unlike showErrorDialog this does not check visibility; the tag is the dialog's simple
        // class name.
        if (getFragmentManager() != null) {
            dialogFragment.show(getFragmentManager(), dialogFragment.getClass().getSimpleName());
        }
    }



}
