/*
 * Base activity that inflates and binds a subclass layout, tracks whether the screen is resumed,
 * and shows info or error dialogs only while it is. The visibility flag is set in onResume and
 * cleared in onPause. Every dialog overload funnels into one of two String methods, which check
 * that flag and otherwise log and drop the request.
 */
package com.velraria.app.core.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.velraria.app.R;
import com.velraria.app.ui.util.StandardAlertDialogFragment;

import timber.log.Timber;

/**
 *
 * Every Activity in this app will decent from this class
 */
public abstract class AbstractActivity extends AppCompatActivity {

    private boolean mIsVisible;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final int resourceId = getLayoutResID();

        // A resource id of 0 or less skips both setContentView and ButterKnife binding, leaving
        // the content to the subclass.
        if (resourceId > 0) {

            setContentView(resourceId);

            // Bind the views using ButterKnife annotations
            ButterKnife.bind(this);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsVisible = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so the activity already counts as hidden while pausing
        // runs.
        mIsVisible = false;
        super.onPause();
    }

    @Override protected void onStop() {
        super.onStop();
    }


    public boolean isVisible() {
        return mIsVisible;
    }

    protected abstract int getLayoutResID();



    public void showErrorDialog(@StringRes int message){
        // Id 0 is the default for callers that pass none; both the resource and String overloads
        // end in showErrorDialog(String, int).
        showErrorDialog(message, 0);
    }

    public void showErrorDialog(@StringRes int message, int id){
        showErrorDialog(getString(message), id);
    }

    public void showErrorDialog(@NonNull final String message){
        showErrorDialog(message, 0);
    }


    public void showInfoDialog(@StringRes int message){
        showInfoDialog(getString(message));
    }

    public void showInfoDialog(String message) {

        if (isVisible()) {
            StandardAlertDialogFragment.newInstance(R.string.dialog_info_title, message)
                    .show(getSupportFragmentManager(),
                          StandardAlertDialogFragment.class.getSimpleName());
        } else {

            Timber.e("Can now show dialog because the Activity is not visible on screen");
        }
    }

    public void showErrorDialog(String message, int id) {

        // A dialog requested while paused or stopped is not queued for later; it is only logged.
        if (isVisible()) {
            StandardAlertDialogFragment.newInstance(R.string.dialog_error_title, message, id)
                    .show(getSupportFragmentManager(),
                          StandardAlertDialogFragment.class.getSimpleName());
        } else {

            Timber.e("Can now show dialog because the Activity is not visible on screen");
        }
    }


}
