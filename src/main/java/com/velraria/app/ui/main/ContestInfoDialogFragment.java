/*
 * Shows one contest's details in a cancelable alert dialog: name, description, stage, prize,
 * image, a running or not-active badge and an optional countdown. The contest id from the
 * arguments is passed to the presenter in onCreate, and the presenter then drives the view through
 * populateContest, startCountDown, hideCountDown and showBrowser. Views are bound to the dialog's
 * own inflated layout in onCreateDialog, and the countdown's finish listener is set only between
 * onStart and onStop.
 */
package com.velraria.app.ui.main;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velraria.app.R;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.impl.AbstractMvpDialogFragment;
import com.velraria.app.presenters.main.ContestInfoContrast;
import com.velraria.app.presenters.main.ContestInfoPresenter;
import com.velraria.app.ui.util.BrowserUtil;
import com.velraria.app.ui.views.CountDownTextView;
import com.velraria.app.util.ImageUtil;
import com.velraria.entities.domains.Contest;
import com.velraria.entities.domains.ContestUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class ContestInfoDialogFragment extends AbstractMvpDialogFragment implements
        ContestInfoContrast.View {

    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private static final String KEY_CONTEST_ID = "KEY_CONTEST_ID";

    private final ContestInfoContrast.Presenter mPresenter = new ContestInfoPresenter();

    @BindView(R.id.dialog_contest_info_image)
    CircleImageView imageView;

    @BindView(R.id.dialog_contest_info_tv_name)
    TextView tvName;

    @BindView(R.id.dialog_contest_info_tv_prize)
    TextView tvPrize;

    @BindView(R.id.dialog_contest_info_tv_desc)
    TextView tvDesc;

    @BindView(R.id.dialog_contest_info_tv_stage)
    TextView tvStage;

    @BindView(R.id.dialog_contest_info_iv_running)
    ImageView ivRunning;

    @BindView(R.id.dialog_contest_info_iv_nonactive)
    ImageView ivNonActive;

    @BindView(R.id.dialog_contest_info_tv_timer)
    CountDownTextView mCountDownTextView;

    /**
     * The uid goes into the arguments so it is still there when the fragment is recreated and
     * reaches onCreate.
     */
    public static ContestInfoDialogFragment newInstance(String uid) {
        final Bundle args = new Bundle();
        args.putString(KEY_CONTEST_ID, uid);
        final ContestInfoDialogFragment fragment = new ContestInfoDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Bound to the info text view; what happens on the click is left to the presenter.
     */
    @OnClick(R.id.dialog_contest_info_tv_info)
    void onInfoClick(View v) {
        mPresenter.onInfoClick();
    }


    @Nullable
    @Override
    public MvpPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments give a null id, which is passed to the presenter unchanged.
        final String uid = getArguments() != null ? getArguments().getString(KEY_CONTEST_ID) : null;
        mPresenter.setContestId(uid);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with a null parent because setView places the layout inside the dialog.
        final View layout = inflater.inflate(R.layout.dialog_contest_info, null);
        ButterKnife.bind(this, layout);
        return new AlertDialog.Builder(getContext())
                .setView(layout)
                .setCancelable(true)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attached on every start and removed in onStop, so a countdown that ends while the dialog
        // is stopped does not reach the presenter.
        mCountDownTextView.setOnFinishedListener(() -> mPresenter.onCountDownFinished());

    }

    @Override
    public void onStop() {
        // Cleared before super.onStop so no finish event arrives during or after the stop.
        mCountDownTextView.setOnFinishedListener(null);
        super.onStop();
    }

    @Override
    public void populateContest(Contest contest) {
        tvName.setText(contest.getName());
        tvDesc.setText(contest.getDesc());
        tvStage.setText(ContestUtil.formatContestStatus(contest.getContestStatus()));
        tvPrize.setText(ContestUtil.formatPrize(getContext(), contest));
        ImageUtil.loadFirebaseImageUri(contest.getImageUri(), imageView);

        // Active contests show only the running icon; inactive ones show only the non-active icon,
        // set to the ended or the soon image by isEnded.
        final boolean isActive = contest.isActive();
        ivRunning.setVisibility(isActive ? View.VISIBLE : View.GONE);
        ivNonActive.setVisibility(isActive ? View.GONE : View.VISIBLE);
        if (!isActive) {
            ivNonActive.setImageResource(contest.isEnded() ? R.drawable.ic_ended : R.drawable.ic_soon);
        }
    }

    @Override
    public void showBrowser(String url, int titleRes) {
        BrowserUtil.showLink(getContext(), url, titleRes);
    }

    @Override
    public void startCountDown(long seconds) {
        mCountDownTextView.setVisibility(View.VISIBLE);
        mCountDownTextView.startCountDownInSeconds(seconds);
    }

    @Override
    public void hideCountDown() {
        mCountDownTextView.setVisibility(View.GONE);
    }
}
