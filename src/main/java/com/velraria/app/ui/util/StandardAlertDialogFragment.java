/*
 * Builds an alert with an optional title resource, a plain-string message, an OK button and an
 * optional cancel button. A button press is reported to a listener together with a request code.
 * The public factory overloads chain into one another: the two-argument form passes request code
 * 0, the three-argument form builds the bundle, and the five-argument form also adds button label
 * ids. All of them end in the private newInstance(Bundle). onAttach prefers the target fragment
 * over the host context as listener.
 */
package com.velraria.app.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class StandardAlertDialogFragment extends DialogFragment {

    public interface Listener {
        void onAlertDialogDismissed(int requestCode, boolean clickedOk);
    }

    private static final String KEY_TITLE_ID = "KEY_TITLE_ID";
    private static final String KEY_MESSAGE = "KEY_MESSAGE";
    private static final String KEY_ERROR_REQUEST_CODE = "KEY_ERROR_REQUEST_CODE";
    private static final String KEY_RES_OK = "KEY_RES_OK";
    private static final String KEY_RES_CANCEL = "KEY_RES_CANCEL";

    public static StandardAlertDialogFragment newInstance(int titleResId,
            String errorMessage) {
        // A request code of 0 is the default when the caller gives none.
        return newInstance(titleResId, errorMessage, 0);
    }

    public static StandardAlertDialogFragment newInstance(int titleResId,
            String errorMessage,
            int requestCode) {
        return newInstance(createBundle(titleResId, errorMessage, requestCode));
    }

    public static StandardAlertDialogFragment newInstance(int titleResId,
            String errorMessage,
            int requestCode,
            @StringRes int positiveBtnId,
            @StringRes int negativeBtnId) {
        Bundle args = createBundle(titleResId, errorMessage, requestCode);
        args.putInt(KEY_RES_OK, positiveBtnId);
        args.putInt(KEY_RES_CANCEL, negativeBtnId);

        return newInstance(args);
    }

    /**
     * Title and request code are always stored, so every factory-made instance has KEY_TITLE_ID.
     * Only the five-argument overload adds the button label keys.
     */
    private static Bundle createBundle(int titleResId, String errorMessage, int requestCode) {
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE_ID, titleResId);
        args.putString(KEY_MESSAGE, errorMessage);
        args.putInt(KEY_ERROR_REQUEST_CODE, requestCode);

        return args;
    }

    private static StandardAlertDialogFragment newInstance(Bundle args) {
        StandardAlertDialogFragment dialog = new StandardAlertDialogFragment();
        dialog.setArguments(args);

        return dialog;
    }

    private Listener mDismissListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the Holo dialog theme. Because the dialog is cancelable, back or an outside touch
        // closes it without calling the listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),
                android.R.style.Theme_Holo_Dialog).setCancelable(true);

        int okButtonResId = android.R.string.ok;

        Bundle args = getArguments();
        if (args != null) {
            // This holds for every factory-made instance, so even a title id of 0 is passed to
            // setTitle.
            if (args.containsKey(KEY_TITLE_ID)) {
                builder.setTitle(args.getInt(KEY_TITLE_ID));
            }

            builder.setMessage(args.getString(KEY_MESSAGE, null));

            // Without KEY_RES_OK, the platform OK label is used.
            okButtonResId = args.getInt(KEY_RES_OK, android.R.string.ok);
            // The negative button exists only when the five-argument overload was used.
            if (args.containsKey(KEY_RES_CANCEL)) {
                builder.setNegativeButton(args.getInt(KEY_RES_CANCEL),
                        (dialog, which) -> notifyDialogAction(false));
            }
        }

        // The positive button is added even when there are no arguments.
        builder.setPositiveButton(okButtonResId, (dialog, which) -> notifyDialogAction(true));

        return builder.create();
    }

    private void notifyDialogAction(boolean confirmed) {
        if (mDismissListener != null) {
            mDismissListener.onAlertDialogDismissed(getRequestCode(), confirmed);
        }
    }

    /**
     * A target fragment's request code wins over the bundled one. Example: a target set with code
     * 7 and a bundle code of 3 reports 7.
     */
    private int getRequestCode() {
        if (getTargetFragment() != null) {
            return getTargetRequestCode();
        }

        return getArguments() != null ? getArguments().getInt(KEY_ERROR_REQUEST_CODE, 0) : 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The target fragment is checked before the host context.
        if (getTargetFragment() instanceof Listener) {
            mDismissListener = (Listener) getTargetFragment();
        } else if (context instanceof Listener) {
            mDismissListener = (Listener) context;
        }
    }

    @Override
    public void onDetach() {
        mDismissListener = null;
        super.onDetach();
    }
}
