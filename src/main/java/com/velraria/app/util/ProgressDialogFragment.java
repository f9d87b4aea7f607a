/*
 * A DialogFragment whose content is the progress_layout view; newInstance takes no arguments.
 */
package com.velraria.app.util;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velraria.app.R;

public class ProgressDialogFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view itself.
        return inflater.inflate(R.layout.progress_layout, container, false);
    }

    public static ProgressDialogFragment newInstance() {
        return new ProgressDialogFragment();
    }

}
