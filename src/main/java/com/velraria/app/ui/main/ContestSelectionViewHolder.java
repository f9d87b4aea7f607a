/*
 * Fills one contest row of a selection list from a snapshot's Contest. The constructor binds the
 * annotated view fields through ButterKnife, so they are set before any call to bind. Each call to
 * bind then sets every row element from the contest and the selection flag, so a reused holder
 * shows nothing left over from an earlier contest.
 */
package com.velraria.app.ui.main;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velraria.app.R;
import com.velraria.app.ui.util.StandardViewHolder;
import com.velraria.app.ui.views.CountDownTextView;
import com.velraria.app.util.ImageUtil;
import com.velraria.app.util.SimpleSnapshot;
import com.velraria.entities.domains.Contest;
import com.velraria.entities.domains.ContestUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class ContestSelectionViewHolder extends StandardViewHolder<SimpleSnapshot<Contest>> {
    @BindView(R.id.row_dialog_contest_iv)
    CircleImageView imageView;
    @BindView(R.id.row_dialog_contest_tv_name)
    TextView tvName;
    @BindView(R.id.row_dialog_contest_tv_prize)
    TextView tvPrize;
    @BindView(R.id.row_dialog_contest_tv_desc)
    TextView tvDesc;
    @BindView(R.id.row_dialog_contest_tv_stage)
    TextView tvStage;
    @BindView(R.id.row_dialog_contest_tv_count_down)
    CountDownTextView countDownTextView;
    @BindView(R.id.row_dialog_contest_image_status_active)
    ImageView mIvStatusActive;
    @BindView(R.id.row_dialog_contest_image_status_ended)
    ImageView mIvStatusEnded;

    public ContestSelectionViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    @Override
    public void bind(SimpleSnapshot<Contest> withId, boolean isSelected) {
        Contest contest = withId.getData();

        // Unselected rows are set to transparent explicitly, because a recycled holder would
        // otherwise keep the highlight from a previously selected contest.
        itemView.setBackgroundColor(
                isSelected ?
                        ContextCompat.getColor(itemView.getContext(), R.color.selected_contest_row) :
                        Color.TRANSPARENT);

        tvName.setText(contest.getName());
        tvDesc.setText(contest.getDesc());
        tvStage.setText(ContestUtil.formatContestStatus(contest.getContestStatus()));
        // The current typeface is passed back so only the style changes: running contests get a
        // bold name, others a normal one.
        tvName.setTypeface(tvName.getTypeface(), contest.isRunning() ? Typeface.BOLD : Typeface.NORMAL);
        tvPrize.setText(ContestUtil.formatPrize(itemView.getContext(), contest));

        // Exactly one of the two status icons is visible: the active icon when active, otherwise
        // the ended icon.
        boolean isContestActive = contest.isActive();
        mIvStatusActive.setVisibility(isContestActive ? View.VISIBLE : View.GONE);
        mIvStatusEnded.setVisibility(!isContestActive ? View.VISIBLE : View.GONE);
        // The ended icon has two images: ic_ended once the contest has ended, ic_soon for an
        // inactive contest that has not ended.
        if (!isContestActive) mIvStatusEnded.setImageResource(contest.isEnded() ? R.drawable.ic_ended : R.drawable.ic_soon);

        // The countdown shows for any contest that has not ended, including inactive ones that
        // show the soon icon, and counts down the seconds to the contest's next step.
        boolean hasCountDown = !contest.isEnded();
        countDownTextView.setVisibility(hasCountDown ? View.VISIBLE : View.GONE);

        if (hasCountDown) {
            countDownTextView.startCountDownInSeconds(contest.getRemainingSecondsToNextStep());
        }
        ImageUtil.loadFirebaseImageUri(contest.getImageUri(), imageView);
    }
}
