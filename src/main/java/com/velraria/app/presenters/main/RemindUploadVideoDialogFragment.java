/*
 * Shows a one-button alert saying no video has been uploaded yet, and passes a tap on the upload
 * button to the hosting context when that context implements the nested listener interface. The
 * listener is picked up in onAttach and dropped in onDetach, so a tap while detached, or from a
 * host without the interface, does nothing.
 */
package com.velraria.app.presenters.main;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.velraria.app.R;

public class RemindUploadVideoDialogFragment extends DialogFragment {
    private RemindUploadVideoDialogFragment.RemindUploadVideoListener mListener;

    public static RemindUploadVideoDialogFragment newInstance() {
        return new RemindUploadVideoDialogFragment();
    }

    @Override @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        // Only a positive button is set, so closing the dialog any other way produces no listener
        // callback.
        return   alertDialogBuilder.setMessage(R.string.main_you_have_not_uploaded_video_yet)
                .setPositiveButton(R.string.main_upload_now, (dialog, which) -> {
                    if (mListener != null) {
                        mListener.onUploadNowClicked();
                    }
                }).create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RemindUploadVideoDialogFragment.RemindUploadVideoListener) {
            mListener = (RemindUploadVideoDialogFragment.RemindUploadVideoListener) context;
        }
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    public interface RemindUploadVideoListener {
        void onUploadNowClicked();
    }
}
