/*
 * Shows the success-transaction layout as a dialog that closes itself 2000 ms after it starts.
 * onStart posts a dismiss runnable to a Handler, and onStop removes it, so the countdown restarts
 * from 2000 ms each time the fragment starts again.
 */
package com.velraria.app.ui.main.feed;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velraria.app.R;

public class SuccessDialogFragment extends DialogFragment {
    public static SuccessDialogFragment newInstance() {
        return new SuccessDialogFragment();
    }

    /**
     * The Handler uses the looper of the thread that constructs the fragment, so the dismiss
     * runnable runs on that thread.
     */
    private final Handler mHandler = new Handler();

    private final Runnable mDismiss = () -> {
        // Dismiss runs only if the fragment is still attached and its dialog still exists and is
        // showing. This avoids acting on a detached fragment or a dialog that is already gone.
        if (isAdded() && getDialog() != null && getDialog().isShowing()) {
            dismiss();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_success_transaction, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start timer
        mHandler.postDelayed(mDismiss, 2000L);
    }

    /**
     * The pending dismiss is removed before super.onStop, so a dialog stopped within the 2000 ms
     * is not dismissed while stopped.
     */
    @Override
    public void onStop() {
        // Stop timer
        mHandler.removeCallbacks(mDismiss);
        super.onStop();
    }
}
