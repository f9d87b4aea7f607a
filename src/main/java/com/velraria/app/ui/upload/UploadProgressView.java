/*
 * Displays three step indicators, each made of a circle and a title, and restyles them all from
 * one current step. init inflates the layout into this view, binds the fields and starts at
 * SongInfo. setUploadStep changes the step, and reloadUi maps it to a progress state for each
 * indicator. updateStep then applies that state as a background, circle text, and bold or normal
 * type. Every constructor runs init, so the bindings exist before any step change.
 */
package com.velraria.app.ui.upload;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velraria.app.R;

import timber.log.Timber;

/**
 * This view shows the three upload steps as a progress bar.
 * Each step has one of 3 stages:
 *  - Inactive: normal text
 *  - Active: bold text
 *  - Finished: bold text, empty circle
 */
public class UploadProgressView extends LinearLayout {

    @BindView(R.id.upload_progress_tv_circle_info)
    TextView mTvCircleInfo;
    @BindView(R.id.upload_progress_tv_title_info)
    TextView mTvTitleInfo;

    @BindView(R.id.upload_progress_tv_circle_editing)
    TextView mTvCircleEditing;
    @BindView(R.id.upload_progress_tv_title_editing)
    TextView mTvTitleEditing;

    @BindView(R.id.upload_progress_tv_circle_payment)
    TextView mTvCirclePayment;
    @BindView(R.id.upload_progress_tv_title_payment)
    TextView mTvTitlePayment;

    @BindView(R.id.upload_progress_tv_line_info)
    View mTvLineInfo;
    @BindView(R.id.upload_progress_tv_line_editing)
    View mTvLineEditing;

    /**
     * Never null after construction, because init sets SongInfo before the first reload.
     */
    private UploadStep mUploadStep;

    /**
     * State of a Upload Step to have different UI representation
     */
    private enum StepProgress {
        Inactive,
        Active,
        Finished
    }

    /**
     * Possible Upload Steps
     */
    public enum UploadStep {
        SongInfo,
        MediaEditing,
        Payment,
        /**
         * Has no indicator of its own; selecting it marks all three steps Finished and leaves none
         * Active.
         */
        UploadRead
    }

    public UploadProgressView(final Context context) {
        super(context);
        init();
    }

    public UploadProgressView(final Context context,
                              @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UploadProgressView(final Context context,
                              @Nullable final AttributeSet attrs,
                              final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UploadProgressView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout's children to this view, so
        // ButterKnife.bind(this) can find them. Binding must come before reloadUi, because
        // updateStep writes to the bound fields.
        inflate(getContext(), R.layout.layout_upload_top_progress, this);
        ButterKnife.bind(this);

        mUploadStep = UploadStep.SongInfo;
        reloadUi();
    }

    public void setUploadStep(UploadStep uploadStep) {
        // An equal step is skipped, so repeated calls with the current step neither restyle the
        // views nor log.
        if(this.mUploadStep != uploadStep) {
            this.mUploadStep = uploadStep;
            reloadUi();
        }
    }

    private void reloadUi() {
        // Steps before the current one become Finished, the current one Active and later ones
        // Inactive. For example, MediaEditing gives SongInfo Finished, MediaEditing Active and
        // Payment Inactive.
        switch (mUploadStep) {
            case SongInfo:
                updateStep(UploadStep.SongInfo, StepProgress.Active);
                updateStep(UploadStep.MediaEditing, StepProgress.Inactive);
                updateStep(UploadStep.Payment, StepProgress.Inactive);
                break;
            case MediaEditing:
                updateStep(UploadStep.SongInfo, StepProgress.Finished);
                updateStep(UploadStep.MediaEditing, StepProgress.Active);
                updateStep(UploadStep.Payment, StepProgress.Inactive);
                break;
            case Payment:
                updateStep(UploadStep.SongInfo, StepProgress.Finished);
                updateStep(UploadStep.MediaEditing, StepProgress.Finished);
                updateStep(UploadStep.Payment, StepProgress.Active);
                break;
            case UploadRead:
                updateStep(UploadStep.SongInfo, StepProgress.Finished);
                updateStep(UploadStep.MediaEditing, StepProgress.Finished);
                updateStep(UploadStep.Payment, StepProgress.Finished);
                break;
        }
        Timber.d("Update UI to current Step: %s", mUploadStep);
    }

    /**
     * Updates the views of the given step to the progress-state
     * @param step Step to update
     * @param progress Progress to set this step to
     */
    private void updateStep(@NonNull final UploadStep step, final @NonNull StepProgress progress) {
        Timber.d("updateStep: %s to progress: %s", step, progress);
        // The null and 0 defaults remain for a step with no indicator, such as UploadRead. The
        // guard below then returns without touching any view.
        TextView circleView = null, titleView = null;
        @StringRes int circleTextRes = 0;

        switch (step) {
            case SongInfo:
                circleView = mTvCircleInfo;
                titleView = mTvTitleInfo;
                circleTextRes = R.string.upload_step_circle_info;
                break;
            case MediaEditing:
                circleView = mTvCircleEditing;
                titleView = mTvTitleEditing;
                circleTextRes = R.string.upload_step_circle_editing;
                break;
            case Payment:
                circleView = mTvCirclePayment;
                titleView = mTvTitlePayment;
                circleTextRes = R.string.upload_step_circle_payment;
                break;
        }

        if(circleView == null || titleView == null) return;

        switch (progress) {
            case Inactive:
                circleView.setBackgroundResource(R.drawable.bg_circle_step_inactive);
                circleView.setText(circleTextRes);

                updateTextStyle(circleView, false);
                updateTextStyle(titleView, false);
                break;
            case Active:
                circleView.setBackgroundResource(R.drawable.bg_circle_step_active);
                circleView.setText(circleTextRes);

                updateTextStyle(circleView, true);
                updateTextStyle(titleView, true);
                break;
            case Finished:
                circleView.setBackgroundResource(R.drawable.bg_circle_step_finished);
                // The Finished branch clears the circle text, so leaving that state relies on the
                // Inactive and Active branches setting circleTextRes again.
                circleView.setText("");

                updateTextStyle(circleView, true);
                updateTextStyle(titleView, true);
                break;
        }
    }

    /**
     * Updates the style of the textView
     * @param textView TextView to update style
     * @param bold true for bold, false for not bold
     */
    private void updateTextStyle(TextView textView, boolean bold) {
        // Typeface.create derives a variant of the view's current typeface with the requested
        // style, so the font family is kept and only the bold setting changes.
        textView.setTypeface(Typeface.create(textView.getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL));
    }
}
