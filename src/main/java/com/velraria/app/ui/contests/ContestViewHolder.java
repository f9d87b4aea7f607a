/*
 * Binds one contest row in a RecyclerView and keeps it in step with the contest's lifecycle.
 * populate stores the contest. Only when its current status equals the status this holder was
 * built for does it fill the shared part, start a participation lookup and pick the running, ended
 * or soon layout. The lookup answers through the callback set in the constructor, which, like
 * setProfile, recomputes whether upload is allowed and rebuilds the upload button. A one-shot
 * Firebase read fills the cash price, and clean removes that listener.
 */
package com.velraria.app.ui.contests;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velraria.app.R;
import com.velraria.app.models.auth.AuthProvider;
import com.velraria.app.presenters.main.feed.FeedUserStatus;
import com.velraria.app.presenters.main.feed.VideoUploadStatusProvider;
import com.velraria.app.ui.main.MainActivity;
import com.velraria.app.ui.main.MainNavigator;
import com.velraria.app.ui.views.CountDownTextView;
import com.velraria.app.util.ImageUtil;
import com.velraria.entities.domains.Contest;
import com.velraria.entities.domains.ContestStage;
import com.velraria.entities.domains.ContestUtil;
import com.velraria.entities.domains.Profile;
import com.velraria.entities.domains.WinnerPrize;
import com.velraria.entities.domains.status.StatusContestWinner;

/**
 * View holder for a {@link Contest} RecyclerView list item.
 */
public class ContestViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.row_contest_itemview)
    ViewGroup mContestView;

    @BindView(R.id.row_contest_container)
    ViewGroup mItemView;

    @BindView(R.id.row_contest_name)
    TextView mContestName;

    @BindView(R.id.row_contest_desc)
    TextView mContestDesc;

    @BindView(R.id.row_contest_soon_tv_prize)
    TextView mPrize; // prize is just an amount "2 x iPhones" or "$300" or "1,2000 USD"

    @BindView(R.id.row_contest_promotion_tag)
    TextView mPromotionTag;

    @BindView(R.id.row_contest_image)
    ImageView mContestImage;

    // top soon view
    @BindView(R.id.row_contest_top_soon_view)
    ViewGroup mSoonTopView;

    /**
     * Despite its name, this countdown is used by both the soon and the running layouts, and its
     * finish listener reports to mCountdownListener.
     */
    @BindView(R.id.row_contest_soon_time_left_tv)
    CountDownTextView mSoonTimeLeft;

    /**
     * Shown only while the contest has not ended; populateSoonView gives it a calendar icon and
     * populateRunningView a clock icon.
     */
    @BindView(R.id.row_contest_soon_time_ic_image)
    ImageView mTimeLeftImage;

    // bottom soon view
    @BindView(R.id.row_contest_soon_bottom_view)
    ViewGroup mSoonBottomView;

    // top ended view
    @BindView(R.id.row_contest_top_ended_view)
    ViewGroup mEndedTopView;

    /**
     * Set only for an ended contest that has a winner, and then to a fixed string resource.
     */
    @BindView(R.id.row_contest_ended_winner_votes_and_song_name)
    TextView mWinnerVotesAndSongName;

    @BindView(R.id.row_contest_ended_winner_progress_bar)
    ProgressBar mEndedWinnerProgressbar;

    @BindView(R.id.row_contest_ended_winner_profile_image)
    ImageView mWinnerProfileImage;

    // middle ended view
    @BindView(R.id.row_contest_ended_middle_view)
    ViewGroup mEndedMiddleView;

    @BindView(R.id.row_contest_ended_bottom_prize_won_tv)
    TextView mEndedPrizeDesc;

    @BindView(R.id.row_contest_ic_prize)
    ImageView mEndedPrizeIcon;

    @BindView(R.id.row_contest_ended_watch)
    TextView mEndedWatch; // watch contestants video

    // bottom ended view
    @BindView(R.id.row_contest_ended_bottom_view)
    ViewGroup mEndedBottomView;

    @BindView(R.id.row_contest_ended_bottom_winner_name_tv)
    TextView mWinnerName;

    @BindView(R.id.row_contest_running_title_top_space)
    Space mTitleTopSpace;

    @BindView(R.id.row_extended_prize_icon)
    ImageView mExtendedPrizeIcon;

    @BindView(R.id.row_extended_prize_name)
    TextView mExtendedPrizeName;

    @BindView(R.id.row_extended_prize_desc)
    TextView mExtendedPrizeDesc;

    // extended view container. show/hide, by user toggle action (see toggleExtendedView)
    @BindView(R.id.row_contest_extended_view)
    ViewGroup mExtendedView;

    @BindView(R.id.row_extended_payment_options_view)
    ViewGroup mPaymentOptionsView;

    @BindView(R.id.row_extended_cost_title)
    TextView mCostTv;

    @BindView(R.id.row_extended_cost_cash_amount_tv)
    TextView mExtendedCostCashAmountTv;

    @BindView(R.id.row_extended_watch_btn)
    Button mExtendedWatchButton;

    @BindView(R.id.row_extended_upload_video_btn)
    Button mExtendedUploadVideoBtn;

    @BindView(R.id.row_extended_know_the_talents_tv)
    TextView mExtendedKnowTheTalents; // know the winner talent link

    /**
     * Told which contest and key finished counting down.
     */
    private ICountdownListener mCountdownListener;

    private Contest mContest;
    /**
     * Null means the ended contest has no winner, so the winner details are skipped and the ended
     * bottom view is hidden.
     */
    private StatusContestWinner mContestWinner;
    private String mContestKey;
    private OnContestSelectListener mListener;

    private CountDownTextView.OnFinishedListener mOnCountdownFinishedListener;

    private VideoUploadStatusProvider mStatusProvider;
    private IRequestUploadVideo mUploadRequestListener;
    private Profile mProfile;
    private FeedUserStatus mUserStatus;
    boolean mIsExpanded;
    /**
     * Copied from contest.isActive() in populate; true selects the running layout.
     */
    boolean mIsActive;
    boolean mShouldCountDown; // local flag, true while the contest has not ended

    /**
     * Reference and listener from the latest populateCommon call with a billing product; each such
     * call replaces both, so clean only reaches the latest pair.
     */
    private DatabaseReference mBillingProducts;
    private ValueEventListener mBillingListener;

    /**
     * Flag indicates we can or cannot allow the user to start the video recording and upload.
     * The user can upload a video only of Running contests
     * If the user has no video recording / uploading in progress
     * If the user has not already participated
     */
    boolean mIsUploadReady;
    /**
     * populate fills the row only for contests whose getCurrentStatus() equals this value; any
     * other contest leaves the views as they were.
     */
    private int mContestsStatusToDisplay;

    public ContestViewHolder(View itemView,
                             OnContestSelectListener listener,
                             ICountdownListener countdownListener,
                             IRequestUploadVideo uploadRequestListener,
                             final Profile profile,
                             final int contestStatus) {
        super(itemView);
        // Must run before any view field is touched.
        ButterKnife.bind(this, itemView);

        mListener = listener;
        mCountdownListener = countdownListener;
        mUploadRequestListener = uploadRequestListener;
        mProfile = profile;
        mContestsStatusToDisplay = contestStatus;

        // user participation
        mStatusProvider = new VideoUploadStatusProvider();
        // Starts at None, so the first lookup result (AlreadyUploaded or NotParticipate) always
        // differs and forces setUserStatus to rebuild the upload button.
        mUserStatus = FeedUserStatus.None;
        // true maps to AlreadyUploaded and false to NotParticipate; only NotParticipate lets
        // isReadyToUpload return true.
        mStatusProvider.setCallback(participate -> {
            if (participate) {
                setUserStatus(FeedUserStatus.AlreadyUploaded);
            } else {
                setUserStatus(FeedUserStatus.NotParticipate);
            }
        });
    }

    public void populate(final Contest contest, final String key, final StatusContestWinner contestWinner) {

        // State is stored before the status check, so even a skipped row updates the contest and
        // key that the countdown and click listeners read later.
        mContest = contest;
        mContestKey = key;
        mIsActive = contest.isActive();
        mShouldCountDown = !contest.isEnded();
        mContestWinner = contestWinner;

        if (mContest.getCurrentStatus() != mContestsStatusToDisplay) {
            return;
        }

        populateCommon(contest);

        // The lookup uses the signed-in user's uid, the contest key and the current stage key; its
        // answer reaches setUserStatus through the constructor's callback.
        mStatusProvider.start(AuthProvider.getInstance().getUid(), mContestKey, contest.getCurrentStageKey());

        // Active gives the running layout, inactive and ended gives the ended layout, and anything
        // else is the soon layout; for example isActive false and isEnded false gives soon.
        if (mIsActive) {
            populateRunning(contest, key);
        } else {
            if (!mIsActive && contest.isEnded()) {
                populateEnded(key, contest);
            } else {
                populateSoon(contest);
            }
        }
    }

    private void populateCommon(final Contest contest) {

        // logo
        ImageUtil.loadFirebaseImageUri(contest.getImageUri(), mContestImage);

        // cost view
        ContestStage stageBegin = contest.getStageBegin();
        // Without a begin stage, the promotion tag, cost label, payment options and cash amount
        // are left unchanged.
        if (stageBegin != null) {

            // A free upload shows the promotion tag and the free label and hides the payment
            // options; a paid one shows the cost label and the payment options.
            boolean isFree = contest.getStageBegin().isFreeUpload();
            mPromotionTag.setVisibility(isFree ? View.VISIBLE : View.GONE);
            mCostTv.setText(isFree ? mItemView.getContext().getString(R.string.free) : mCostTv.getContext().getString(R.string.cost));
            mPaymentOptionsView.setVisibility(isFree ? View.GONE : View.VISIBLE);

            if (contest.getStageBegin().getBillingProductId() != null) {

                // listen on cash cost
                mBillingProducts = FirebaseDatabase.getInstance().getReference()
                        .child("billing_products")
                        .child(contest.getStageBegin().getBillingProductId())
                        .child(mItemView.getContext().getString(R.string.price));

                mBillingListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            // The stored value is turned into text and parsed as a double, so a
                            // non-numeric value throws; for example "4.99" becomes 4.99, formatted
                            // with the contest's prize currency.
                            String amount = snapshot.getValue().toString();
                            mExtendedCostCashAmountTv.setText(ContestUtil.formatCurrency(Double.valueOf(amount), contest.getPrizeCurrency()));
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // nothing to do
                    }
                };
                // Reads the price once; later changes at that path are not shown unless populate
                // runs again.
                mBillingProducts.addListenerForSingleValueEvent(mBillingListener);
            }
        }

        mContestName.setText(contest.getName());
        mContestDesc.setText(contest.getDesc());

        // count down image
        mTimeLeftImage.setVisibility(mShouldCountDown ? View.VISIBLE : View.GONE);

        // extended view
        populateExtended(contest);
    }

    private void populateRunning(Contest contest, String contestKey) {
        populateRunningView(contest);
        populateExtendedRunning(contest, contestKey);
    }

    private void populateSoon(Contest contest) {
        populateSoonView(contest);
        populateExtendedSoon(contest);
    }

    private void populateSoonView(Contest contest) {

        showSoonView();

        // The soon layout shows the prize's formatted string, while the running layout shows its
        // name.
        if (contest.getPrize() != null) {
            mPrize.setText(contest.getPrize().formattedString());
        }

        // set count down
        mTimeLeftImage.setImageResource(R.drawable.ic_icon_calendar);
        // Counts down the contest's remaining seconds to its next step, then hooks the finish
        // listener.
        mSoonTimeLeft.startCountDownInSeconds(contest.getRemainingSecondsToNextStep(), 1);
        subscribeCountdown();
    }

    /**
     * The listener reads mContest and mContestKey when it fires, not when it is set, so a later
     * populate changes what gets reported.
     */
    private void subscribeCountdown() {

        mOnCountdownFinishedListener = new CountDownTextView.OnFinishedListener() {
            @Override
            public void onFinished() {
                mCountdownListener.onCountDownFinished(mContest, mContestKey);
            }
        };
        mSoonTimeLeft.setOnFinishedListener(mOnCountdownFinishedListener);
    }

    private void populateRunningView(Contest contest) {
        showRunningView();

        // set time left image to clock
        mTimeLeftImage.setImageResource(R.drawable.ic_icon_time);

        // time left
        mSoonTimeLeft.startCountDownInSeconds(contest.getRemainingSecondsToNextStep());
        subscribeCountdown();

        // prize
        if (contest.getPrize() != null) {
            mPrize.setText(contest.getPrize().getName());
        }
    }

    private void populateEnded(String contestKey, Contest contest) {
        showEndedView();
        populateEndedWinner(contest);
        populateWinningVideo(contest, contestKey);
    }

    private void populateExtended(Contest contest) {

        // prize
        populatePrize(mExtendedPrizeIcon, contest);
    }

    /**
     * Soon contests get no watch or upload button; the running path shows both, and the ended path
     * leaves them as they were.
     */
    private void populateExtendedSoon(Contest contest) {

        mExtendedWatchButton.setVisibility(View.GONE);
        mExtendedUploadVideoBtn.setVisibility(View.GONE);
    }

    private void populateExtendedRunning(Contest contest, final String contestKey) {

        mExtendedWatchButton.setVisibility(View.VISIBLE);
        mExtendedUploadVideoBtn.setVisibility(View.VISIBLE);

        String contestName = contest.getName();
        // For "Summer Jam Vol. 3" indexOf returns 11 and the button reads "Watch Vol. 3"; without
        // "Vol." subName is empty and the button reads "Watch ".
        int volIndex = contestName.indexOf("Vol.");
        final String subName = contestName.substring(volIndex == -1 ? contestName.length() : volIndex, contestName.length());

        mExtendedWatchButton.setText("Watch " + subName);
        // The cast needs the row's context to be a MainActivity, or the click throws; the contest
        // key used is the one captured at populate time.
        mExtendedWatchButton.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // navigation
                MainNavigator.showFeedPage((MainActivity) mExtendedWatchButton.getContext());

                // user preferences
                mListener.onContestSelected(contestKey);
            }
        });
    }


    /**
     * The icon goes to the given image view, but the name and description always go to the
     * extended views. An option matching no case leaves them unchanged.
     */
    private void populatePrize(ImageView prizeIconImageView, final Contest contest) {

        if (contest.getPrize() != null) {
            // prize option: cash, gift card or gift
            switch (contest.getPrize().getOption()) {
                case WinnerPrize.OPTION_CASH:
                    prizeIconImageView.setImageResource(R.drawable.ic_icon_gift_card);
                    mExtendedPrizeName.setText(mExtendedPrizeName.getContext().getString(R.string.cash));
                    // Cash formats the prize amount with the prize's own currency, while gift card
                    // and physical prizes use formattedString.
                    mExtendedPrizeDesc.setText(ContestUtil.formatCurrency(contest.getPrize().getAmount(), contest.getPrize().getCurrency()));
                    break;
                case WinnerPrize.OPTION_GIFT_CARD:
                    prizeIconImageView.setImageResource(R.drawable.ic_icon_gift_card);
                    mExtendedPrizeName.setText(mExtendedPrizeName.getContext().getString(R.string.gift_card));
                    mExtendedPrizeDesc.setText(contest.getPrize().formattedString());
                    break;
                case WinnerPrize.OPTION_PHYSICAL:
                    prizeIconImageView.setImageResource(R.drawable.ic_icon_gift);
                    mExtendedPrizeName.setText(mExtendedPrizeName.getContext().getString(R.string.gift));
                    mExtendedPrizeDesc.setText(contest.getPrize().formattedString());
                    break;
            }
        } else {
            // With no prize object, the name is left unchanged and the description is built from
            // the contest's own amount and currency, for example 600 and USD giving "600 USD".
            prizeIconImageView.setImageResource(R.drawable.ic_icon_gift_card);
            // ex. 600 USD
            mExtendedPrizeDesc.setText(String.valueOf(contest.getPrizeAmount()) + " " + contest.getPrizeCurrency());
        }
    }

    private void populateWinningVideo(Contest contest, String contestKey) {

        // hide bottom view in case there is no winner
        if (mContestWinner == null) {
            mEndedBottomView.setVisibility(View.GONE);
        } else {
            mWinnerVotesAndSongName.setText(R.string.more_details_on_contest_ended);
        }
    }

    /**
     * Does nothing when there is no winner, so the winner image, name and prize keep their
     * previous content.
     */
    private void populateEndedWinner(Contest contest) {
        // winner details, only if there is a winner
        if (mContestWinner != null) {

            // profile image
            if (!TextUtils.isEmpty(mContestWinner.getProfile().getPhotoUrl())) {
                ImageUtil.loadImageUrl(mContestWinner.getProfile().getPhotoUrl(), mWinnerProfileImage);
            }

            mWinnerProfileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads mContestWinner at click time and needs a MainActivity context, like
                    // the watch button.
                    MainNavigator.showProfilePage((MainActivity) mWinnerProfileImage.getContext(), mContestWinner.getProfile().getUid());
                }
            });

            //prize
            mWinnerName.setText(mContestWinner.getProfile().getName());
            populatePrize(mEndedPrizeIcon, contest);
            // populatePrize writes the extended views; this line writes the ended prize view.
            mEndedPrizeDesc.setText("Won " + ContestUtil.formatPrize(mEndedPrizeDesc.getContext(), contest, true));
        }
    }

    // ======= the following methods alter the layout of the body based on contest lifecycle =====================

    private void showSoonView() {
        showSoonTopView(true);
        showSoonBottomView(true);
        showEndedViews(false);
        mContestDesc.setVisibility(View.VISIBLE);
        mTitleTopSpace.setVisibility(View.GONE);
    }

    /**
     * The description is made INVISIBLE rather than GONE, so it still takes up its space in the
     * ended layout.
     */
    private void showEndedView() {
        showEndedViews(true);
        showSoonTopView(false);
        showSoonBottomView(false);
        mContestDesc.setVisibility(View.INVISIBLE);
        mTitleTopSpace.setVisibility(View.GONE);
    }

    /**
     * Running keeps the soon bottom view but not the soon top view, and it is the only layout that
     * shows the space above the title.
     */
    private void showRunningView() {
        showEndedViews(false);
        showSoonTopView(false);
        showSoonBottomView(true);
        mContestDesc.setVisibility(View.VISIBLE);
        mTitleTopSpace.setVisibility(View.VISIBLE);
    }

    private void showSoonTopView(boolean show) {
        mSoonTopView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showSoonBottomView(boolean show) {
        mSoonBottomView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showEndedViews(boolean show) {
        mEndedTopView.setVisibility(show ? View.VISIBLE : View.GONE);
        mEndedBottomView.setVisibility(show ? View.VISIBLE : View.GONE);
        mEndedMiddleView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Called from outside this class to expand or collapse the row; ended contests never expand.
     */
    void toggleExtendedView(Contest contest) {
        // status 6: no extended view
        if (contest.getCurrentStatus() == ContestUtil.VAL_STATUS_ENDED) {
            return;
        }
        // Only GONE flips to VISIBLE, so a view that is INVISIBLE becomes GONE.
        mExtendedView.setVisibility(mExtendedView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    public void clean() {
        // Rows whose contest had no billing product never created a reference, so there is nothing
        // to remove.
        if (mBillingProducts != null) {
            mBillingProducts.removeEventListener(mBillingListener);
        }
    }

    // action button
    private void initUploadButtonView(boolean isReady) {

        // Enabled state and tint follow readiness together: red and enabled when ready, and the
        // disabled tint and disabled when not.
        if (isReady) {
            mExtendedUploadVideoBtn.setEnabled(true);
            mExtendedUploadVideoBtn.setBackgroundTintList(ContextCompat.getColorStateList(mExtendedUploadVideoBtn.getContext(), R.color.active_red));
        } else {
            mExtendedUploadVideoBtn.setEnabled(false);
            mExtendedUploadVideoBtn.setBackgroundTintList(ContextCompat.getColorStateList(mExtendedUploadVideoBtn.getContext(), R.color.tab_record_disabled));
        }

        // start the process of uploading a video to the contest
        mExtendedUploadVideoBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mIsUploadReady) {
                            // Navigation is requested first, and then the selected contest key is
                            // stored through the select listener.
                            mUploadRequestListener.requestNavToVideoUpload();
                            // remember the selected contest
                            mListener.onContestSelected(mContestKey);
                        }
                    }
                }

        );
    }

    /**
     * All three checks must pass, and a null contest or profile counts as not ready; for example a
     * running contest with status AlreadyUploaded gives false.
     */
    private boolean isReadyToUpload() {
        boolean isRunning = (mContest != null && mContest.isRunning());
        boolean isNotUploading = (mProfile != null && !mProfile.isUploading());
        boolean participate = (getUserStatus() == FeedUserStatus.NotParticipate);
        return isRunning && isNotUploading && participate;
    }

    /**
     * Readiness depends on the profile, so it is computed again with the new one.
     */
    void setProfile(Profile profile) {
        // A new profile can change its uploading flag, so readiness and the button are rebuilt on
        // every call.
        mProfile = profile;
        mIsUploadReady = isReadyToUpload();
        initUploadButtonView(mIsUploadReady);
    }

    private void setUserStatus(FeedUserStatus status) {
        // Repeating the same status does nothing, so the button is rebuilt only on a real change.
        if (mUserStatus != status) {
            mUserStatus = status;
            mIsUploadReady = isReadyToUpload();
            initUploadButtonView(mIsUploadReady);
        }
    }

    private FeedUserStatus getUserStatus() {
        return mUserStatus;
    }
}
