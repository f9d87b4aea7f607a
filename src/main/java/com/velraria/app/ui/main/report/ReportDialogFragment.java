/*
 * Lets the user choose a reason for reporting a video and submit it through a ReportPresenter.
 * newInstance stores the video uid, onCreate hands it to the presenter, and onCreateDialog
 * inflates the layout, binds it with ButterKnife and wraps it in an AlertDialog. Changes to the
 * radio selection and to the Other text both rerun reloadData, which shows the text field only for
 * Other. reloadData enables Report unless Other is chosen with blank text. The presenter calls
 * back dismissWithSuccessCode, which notifies the target-fragment listener and closes the dialog.
 */
package com.velraria.app.ui.main.report;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.velraria.app.R;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.impl.AbstractMvpDialogFragment;
import com.velraria.app.presenters.main.report.ReportContract;
import com.velraria.app.presenters.main.report.ReportPresenter;
import com.velraria.entities.domains.ReportedVideo;

import org.apache.commons.lang3.StringUtils;

/**
 * Dialog fragment for reporting videos.
 */
public class ReportDialogFragment extends AbstractMvpDialogFragment implements
        ReportContract.View,
        RadioGroup.OnCheckedChangeListener {

    public interface Listener {
        /**
         * Called when video has been successfully reported.
         */
        void onReportVideoSuccess();
    }

    /**
     * This argument key carries the video uid from newInstance to onCreate.
     */
    private static final String KEY_VIDEO_ID = "KEY_VIDEO_ID";

    @BindView(R.id.dialog_report_radio_group)
    RadioGroup mRadioGroup;
    @BindView(R.id.dialog_report_edit_other)
    EditText mEditTextOther;
    @BindView(R.id.dialog_report_button_report)
    Button mButtonReport;

    /* Caller */
    private Listener mListener;
    /* Presenter */
    private final ReportContract.Presenter mPresenter = new ReportPresenter();
    /* Unbinder */
    private Unbinder mUnbinder;

    /**
     * The uid travels in the arguments, so it is still available if the fragment is recreated.
     */
    public static ReportDialogFragment newInstance(@NonNull final String videoUid) {
        final ReportDialogFragment dialog = new ReportDialogFragment();
        final Bundle args = new Bundle();
        args.putString(KEY_VIDEO_ID, videoUid);
        dialog.setArguments(args);
        return dialog;
    }

    @OnClick(R.id.dialog_report_button_cancel)
    void onCancelClicked(View v) {
        // Cancel this report
        dismiss();
    }

    @OnClick(R.id.dialog_report_button_report)
    void onReportClicked(View v) {
        // The click sends the current type, which is 0 when nothing is selected, and the Other
        // text, even when the Other field is hidden.
        mPresenter.onReportClicked(getReportType(), mEditTextOther.getText().toString());
    }

    @OnTextChanged(R.id.dialog_report_edit_other)
    void onOtherTextChanged(CharSequence s, int start, int before, int count) {
        reloadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the uid is null, and that null is still passed to the presenter.
        final String videoId = getArguments() != null ? getArguments().getString(KEY_VIDEO_ID) : null;
        mPresenter.setVideoUid(videoId);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Binding happens here rather than in onCreateView, because the view is built for the
        // AlertDialog. The resulting mUnbinder is released in onDestroyView.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_video_report, null);
        mUnbinder = ButterKnife.bind(this, view);
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.report_title)
                .setView(view)
                .create();
    }

    @Override
    public void onDestroyView() {
        // Each bind in onCreateDialog must be matched by exactly one unbind, because a second
        // unbind on the same binding throws IllegalStateException.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The checked-change listener is attached only between onStart and onStop, so selection
        // changes outside that window do not run reloadData.
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onStop() {
        mRadioGroup.setOnCheckedChangeListener(null);
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener comes only from the target fragment. If there is none, or it does not
        // implement Listener, a successful report notifies no one but still closes the dialog.
        if (getTargetFragment() instanceof Listener) {
            mListener = (Listener) getTargetFragment();
        }
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        reloadData();
    }

    /**
     * Reloads view data
     */
    private void reloadData() {
        final int type = getReportType();
        // When nothing is selected (type 0), the field's visibility and the button's enabled state
        // are left as they were.
        if (type > 0) {
            // Check if other needs to be shown
            final boolean isOother = type == ReportedVideo.ReportType.Other;
            mEditTextOther.setVisibility(isOother ? View.VISIBLE : View.GONE);
            // Check if we can enable reporting
            final boolean shouldBeEnabled = !isOother || StringUtils.isNotBlank(mEditTextOther.getText());
            mButtonReport.setEnabled(shouldBeEnabled);
        }
    }

    @NonNull
    @Override
    public MvpPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * @return Returns selected report type: 1 sexual, 2 inappropriate, 3 offensive, 4 violence,
     * 5 other, 0 if nothing is selected
     */
    private int getReportType() {
        // The switch matches view ids. Any other value, including the -1 that RadioGroup returns
        // when nothing is checked, falls through to 0.
        switch (mRadioGroup.getCheckedRadioButtonId()) {
            case R.id.dialog_report_radio_sexual:
                return ReportedVideo.ReportType.Sexual;
            case R.id.dialog_report_radio_inappropriate:
                return ReportedVideo.ReportType.Inappropriate;
            case R.id.dialog_report_radio_offensive:
                return ReportedVideo.ReportType.Offensive;
            case R.id.dialog_report_radio_violence:
                return ReportedVideo.ReportType.Violence;
            case R.id.dialog_report_radio_other:
                return ReportedVideo.ReportType.Other;
        }
        return 0;
    }

    @Override
    public void dismissWithSuccessCode() {
        // Null when no target fragment implementing Listener was found in onAttach.
        if (mListener != null) {
            mListener.onReportVideoSuccess();
        }
        // Dismiss
        dismiss();
    }
}
