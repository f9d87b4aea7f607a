/*
 * Shows a yes/no alert and reports which button was pressed to a listener. The title and message
 * come from string resource ids that newInstance stores in the fragment arguments and
 * onCreateDialog reads back. onAttach picks the listener and onDetach clears it, so a click after
 * detach reports nothing. Both buttons report through internalDismiss.
 */
package com.velraria.app.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.velraria.app.R;

public class ConfirmDialogFragment extends DialogFragment {

    public interface Listener {
        void onConfirmDialogDismissed(boolean confirmed);
    }

    private static final String KEY_TITLE_ID = "KEY_TITLE_ID";
    private static final String KEY_MESSAGE_ID = "KEY_MESSAGE_ID";

    private Listener mListener;

    public static ConfirmDialogFragment newInstance(@StringRes int titleResId, @StringRes int messageResId) {
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE_ID, titleResId);
        args.putInt(KEY_MESSAGE_ID, messageResId);

        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        dialog.setArguments(args);

        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If the arguments are missing, both ids fall back to 0 before they are passed to the
        // builder.
        int titleId = getArguments() != null ? getArguments().getInt(KEY_TITLE_ID) : 0;
        int messageId = getArguments() != null ? getArguments().getInt(KEY_MESSAGE_ID) : 0;

        return new AlertDialog.Builder(getContext())
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(R.string.button_yes, (dialog, which) -> internalDismiss(true))
                .setNegativeButton(R.string.button_no, (dialog, which) -> internalDismiss(false))
                .create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is checked first, and the target fragment is used only when the context
        // does not implement Listener.
        if (context instanceof Listener) {
            mListener = (Listener) context;
        } else if (getTargetFragment() instanceof Listener) {
            mListener = (Listener) getTargetFragment();
        }
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    /**
     * Only the two button handlers call this, so closing the dialog in any other way never
     * notifies the listener.
     */
    private void internalDismiss(boolean confirmed) {
        if (mListener != null) {
            mListener.onConfirmDialogDismissed(confirmed);
        }
    }
}
