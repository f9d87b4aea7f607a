/*
 * Drives the voting screen: a stack of swipeable video cards plus a days, hours and minutes
 * countdown with donut meters. Video maps arrive through setVideos and are diffed, on the swipe
 * view's message queue, against the last applied map; the result either appends new cards or
 * rebuilds the whole stack. Every card reports swipes and playback through one listener that
 * forwards them to the presenter and hands out a single shared ExoPlayer. Like, dislike and gift
 * buttons act on the top card. initContestTimer starts three countdown views whose ticks animate
 * the donut meters.
 */
package com.velraria.app.ui.main.feed;

import android.support.annotation.NonNull;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.exoplayer2.ExoPlayer;
import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.velraria.app.R;
import com.velraria.app.customviews.donutprogress.DonutProgress;
import com.velraria.app.customviews.donutprogress.DonutProgressAnimation;
import com.velraria.app.presenters.main.feed.FeedContract;
import com.velraria.app.ui.views.CountDownTextView;
import com.velraria.app.util.CountdownTimeFormatter;
import com.velraria.app.util.DateTimeUtil;
import com.velraria.entities.domains.Contest;
import com.velraria.entities.domains.Video;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.Duration;

import timber.log.Timber;

/**
 * Feed videos layout
 */

class FeedVideosSwipeWrapper extends FeedStateLayoutWrapper implements CountDownTextView.OnTickListener {
    /**
     * Swipe animation time for SwipeDecor; the two meter maxima set the scales of the hour and
     * minute donuts.
     */
    private static final int DEF_ANIM_TIME = 250;
    private static final int MINUTES_METER_MAX = 60;
    private static final int HOURS_METER_MAX = 24;

    @BindView(R.id.feed_swipe_placeholder_view)
    SwipePlaceHolderView mSwipeView;

    @BindView(R.id.feed_timer_days_tv)
    CountDownTextView mDaysTv;

    @BindView(R.id.feed_timer_hours_tv)
    CountDownTextView mHoursTv;

    @BindView(R.id.feed_timer_mins_tv)
    CountDownTextView mMinsTv;

    @BindView(R.id.feed_timer_days)
    DonutProgress mDaysProgress;

    @BindView(R.id.feed_timer_hours)
    DonutProgress mHoursProgress;

    @BindView(R.id.feed_timer_minutes)
    DonutProgress mMinsProgress;

    @BindView(R.id.feed_timer_num_of_days_tv)
    CountDownTextView mNumOfDaysTv;

    @BindView(R.id.feed_timer_num_of_hours_tv)
    CountDownTextView mNumOfHoursTv;

    @BindView(R.id.feed_timer_num_of_mins_tv)
    CountDownTextView mNumOfMinsTv;

    /**
     * Key and video of the card that most recently reported itself as head; both stay null until a
     * card reports, and the gift button sends whatever they hold.
     */
    private String mHeadKey;
    private Video mHeadVideo;
    /**
     * Last map applied by loadNewVideos and the baseline for the next diff; null after
     * onStateClear or after a posted null load.
     */
    private SimpleArrayMap<String, Video> mVideos;

    private long mRemainingTime;//In seconds
    private long mStartTime;
    private long mEndTime;
    private long DONUT_PROGRESS_ANIM_DURATION_MS = 1000;

    /**
     * Relays card events to the presenter: swiping in counts as a like and swiping out as a
     * dislike. onSwipeHead only records the top card, which the gift button sends a gift to.
     */
    private FeedVotingCard.Listener mListener = new FeedVotingCard.Listener() {
        @Override
        public void onSwipeIn(@NonNull String key, @NonNull Video video) {
            mPresenter.onVideoLiked(key, video);
        }

        @Override
        public void onSwipedOut(@NonNull String key, @NonNull Video video) {
            mPresenter.onVideoDisliked(key, video);
        }

        @Override
        public void onSwipeHead(@NonNull String key, @NonNull Video video) {
            mHeadKey = key;
            mHeadVideo = video;
        }

        @NonNull
        @Override
        public ExoPlayer getExoPlayer() {
            // Every card gets the same player that was passed to the constructor; the field is
            // read at call time, so declaring it after the listener does no harm.
            return mExoPlayer;
        }

        @Override
        public void onVideoPlaying(@NonNull String key, @NonNull Video video) {
            mPresenter.onVideoPlaying(key, video);
        }
    };

    private ExoPlayer mExoPlayer;

    FeedVideosSwipeWrapper(ExoPlayer sharedExoPlayer, ViewGroup parentView, FeedContract.Presenter presenter) {
        super(parentView, presenter);
        this.mExoPlayer = sharedExoPlayer;
        ButterKnife.bind(this, parentView);
    }

    private void configSwipeView() {
        // Reads the current measured size, so this must run after layout, which is why setVisible
        // posts it.
        Size swipeViewSize = new Size(mSwipeView.getWidth(), mSwipeView.getHeight());
        SwipeDecor swipeDecor = new SwipeDecor()
                .setViewWidth(swipeViewSize.getWidth())
                .setViewHeight(swipeViewSize.getHeight())
                .setViewGravity(Gravity.TOP)
                .setPaddingTop(16)
                .setSwipeAnimTime(DEF_ANIM_TIME)
                .setRelativeScale(0.01f)
                .setSwipeInMsgLayoutId(R.layout.feed_videos_swipe_in_msg_view)
                .setSwipeOutMsgLayoutId(R.layout.feed_videos_swipe_out_msg_view)
                .setSwipeInMsgGravity(Gravity.END | Gravity.CENTER_VERTICAL)
                .setSwipeOutMsgGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        mSwipeView.getBuilder()
                .setHeightSwipeDistFactor(10)
                .setWidthSwipeDistFactor(5)
                .setDisplayViewCount(3)
                .setSwipeDecor(swipeDecor);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to each voting card; other resolver types and a null list are
        // skipped.
        List<Object> resolvers = mSwipeView.getAllResolvers();
        if (resolvers != null) {
            for (Object object : resolvers) {
                if (object instanceof FeedVotingCard) {
                    ((FeedVotingCard) object).onPause();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        List<Object> resolvers = mSwipeView.getAllResolvers();
        if (resolvers != null) {
            for (Object object : resolvers) {
                if (object instanceof FeedVotingCard) {
                    ((FeedVotingCard) object).onResume();
                }
            }
        }
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Posted, so the cards are released on a later turn of the view's queue rather than before
        // this method returns.
        setVideos(null);

        // Detaching the tick listeners stops countdown ticks from animating donuts on a destroyed
        // view.
        mNumOfDaysTv.setOnTickListener(null);
        mNumOfHoursTv.setOnTickListener(null);
        mNumOfMinsTv.setOnTickListener(null);
    }

    public SimpleArrayMap<String, Video> getVideos() {
        // Returns the last applied map; a map just passed to setVideos appears here only after its
        // posted load has run.
        return mVideos;
    }

    public void setVideos(SimpleArrayMap<String, Video> videos) {
        // Posting defers the diff until the swipe view's queue runs it, after any pending layout.
        mSwipeView.post(() -> loadNewVideos(videos));
    }

    private void loadNewVideos(SimpleArrayMap<String, Video> videos) {
        Timber.d("loadNewVideos - old: %s", mVideos);
        Timber.d("loadNewVideos - new: %s", videos);
        // Example: old {a,b} and new {a,b,c} give removed [] and added [c], so only card c is
        // added; new {b,c} gives removed [a] and forces a full reload. A key in both maps counts
        // as neither, so a changed Video under that key keeps its old card.
        List<String> removedKeys = calRemovedKeys(mVideos, videos);
        List<String> addedKeys = calAddedKeys(mVideos, videos);
        Timber.d("removedKeys: %s", removedKeys);
        Timber.d("addedKeys: %s", addedKeys);
        mVideos = videos;
        // Any removal rebuilds the whole stack; additions are applied one by one only when nothing
        // was removed.
        if (removedKeys != null && removedKeys.size() > 0) {
            reloadAllCards();
        } else if (addedKeys != null && addedKeys.size() > 0) {
            FeedVotingCard card;
            // Added keys are pushed from last to first, the same order that reloadAllCards uses.
            for (int i = addedKeys.size() - 1; i >= 0; i--) {
                String key = addedKeys.get(i);
                Timber.d("Add more card: %s", key);
                card = new FeedVotingCard(key, mVideos.get(key), mListener);
                mSwipeView.addView(card);
            }
        }
    }

    private void reloadAllCards() {
        Timber.d("reloadAllCards");
        removeAllCards();
        if (mVideos != null) {
            FeedVotingCard card;
            for (int i = mVideos.size() - 1; i >= 0; i--) {
                card = new FeedVotingCard(mVideos.keyAt(i), mVideos.valueAt(i), mListener);
                mSwipeView.addView(card);
            }
        }
    }

    private void removeAllCards() {
        List<Object> resolvers = mSwipeView.getAllResolvers();
        if (resolvers != null) {
            for (Object r : resolvers) {
                if (r instanceof FeedVotingCard)
                    ((FeedVotingCard) r).release();
            }
        }
        mSwipeView.removeAllViews();
    }

    @OnClick(R.id.feed_fb_like_btn)
    void onLikeClicked(View v) {
        // true is the swipe-in direction, which the card listener forwards as a like; false swipes
        // out, which it forwards as a dislike.
        mSwipeView.doSwipe(true);
    }

    @OnClick(R.id.feed_fb_dislike_btn)
    void onDislikeClicked(View v) {
        mSwipeView.doSwipe(false);
    }

    @OnClick(R.id.feed_button_gift)
    void onGiftClicked(View v) {
        // Sends the last head card, which may be null if no card has reported as head yet.
        mPresenter.onGiftClicked(mHeadKey, mHeadVideo);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Reconfigures the swipe view after every visibility change; the call is posted so the
        // size is read after the current message, not at once.
        mSwipeView.post(() -> {
            Timber.d("post swipe size: %d - %d", mSwipeView.getWidth(), mSwipeView.getHeight());
            configSwipeView();
        });
    }

    /**
     * Returns null when the old map is null or empty; otherwise it returns the old keys that are
     * absent from the new map, which is all of them when the new map is null. Example: old {a,b}
     * and new {b} give [a].
     */
    private static List<String> calRemovedKeys(SimpleArrayMap<String, Video> videos, SimpleArrayMap<String, Video> newVideos) {
        List<String> removeKeys = null;
        if (videos != null && videos.size() > 0) {
            removeKeys = new ArrayList<>();
            String key;
            for (int i = 0; i < videos.size(); i++) {
                key = videos.keyAt(i);
                if (newVideos == null || !newVideos.containsKey(key)) {
                    removeKeys.add(key);
                }
            }
        }
        return removeKeys;
    }

    /**
     * Mirror of calRemovedKeys: null for a null or empty new map, otherwise the new keys missing
     * from the old map; a null old map makes every new key an addition.
     */
    private static List<String> calAddedKeys(SimpleArrayMap<String, Video> videos, SimpleArrayMap<String, Video> newVideos) {
        List<String> addKeys = null;
        if (newVideos != null && newVideos.size() > 0) {
            addKeys = new ArrayList<>();
            String key;
            for (int i = 0; i < newVideos.size(); i++) {
                key = newVideos.keyAt(i);
                if (videos == null || !videos.containsKey(key)) {
                    addKeys.add(key);
                }
            }
        }
        return addKeys;
    }

    @Override
    public void onStateClear() {
        super.onStateClear();
        // Removes the cards at once, unlike setVideos(null), and clears mVideos so the next
        // setVideos treats every key as added.
        removeAllCards();
        mVideos = null;
    }

    public void initContestTimer(Contest contestMeta) {
        mRemainingTime = contestMeta.getRemainingSecondsToNextStep();

        // get stage duration for donut meter
        mStartTime = contestMeta.getStageBegin().getStartTime();
        mEndTime = contestMeta.getStageBegin().getEndTime();
        long duration = mEndTime - mStartTime;

        // start count and set progress for Days progress
        mNumOfDaysTv.setOnTickListener(this);
        // Each number view registers this wrapper and counts down from the same remaining seconds
        // in its own unit, so onTick can be entered from any of the three.
        mNumOfDaysTv.startCountDownInSeconds(mRemainingTime, CountdownTimeFormatter.FORMAT_NUM_DAYS);

        if (!TextUtils.isEmpty(mNumOfDaysTv.getText())) {
            // Reads the count that the countdown has just written: text "1" gives Day, and any
            // other number gives Days.
            mDaysTv.setText(Integer.valueOf(mNumOfDaysTv.getText().toString()) == 1 ? "Day" : "Days");
        }

        mDaysProgress.setMax((int) TimeUnit.MILLISECONDS.toDays(DateTimeUtil.convertUnixEpochToCalendar(duration).getTimeInMillis()));

        // start count and set progress for Hours progress
        mNumOfHoursTv.setOnTickListener(this);
        mNumOfHoursTv.startCountDownInSeconds(mRemainingTime, CountdownTimeFormatter.FORMAT_NUM_HOURS);

        if (!TextUtils.isEmpty(mNumOfHoursTv.getText())) {
            mHoursTv.setText(Integer.valueOf(mNumOfHoursTv.getText().toString()) == 1 ? "Hour" : "Hours");
        }

        mHoursProgress.setMax(HOURS_METER_MAX);

        // start count and set progress for Minutes progress
        mNumOfMinsTv.setOnTickListener(this);
        mNumOfMinsTv.startCountDownInSeconds(mRemainingTime, CountdownTimeFormatter.FORMAT_NUM_MINS);

        if (!TextUtils.isEmpty(mNumOfMinsTv.getText())) {
            // The same unit rule as each tick.
            formatMinuteOrSecondUnit();
        }

        mMinsProgress.setMax(MINUTES_METER_MAX);
    }

    /**
     * Animates the meter from the given start value to the target over
     * DONUT_PROGRESS_ANIM_DURATION_MS.
     */
    private void runDonutAnimation(int fromDegrees, int toDegrees, DonutProgress donutProgress) {
        DonutProgressAnimation animation = new DonutProgressAnimation(donutProgress, fromDegrees, toDegrees);
        animation.setDuration(DONUT_PROGRESS_ANIM_DURATION_MS);
        donutProgress.startAnimation(animation);
    }

    @Override
    public void onTick(long timingInSeconds) {
        //change all the donut progress
        runDonutAnimation((int) mDaysProgress.getProgress(), mDaysProgress.getMax() - parseValue(mNumOfDaysTv), mDaysProgress);
        // Each meter's target is its maximum minus the count left, so the meters fill as time runs
        // out: the hours max of 24 with text "5" animates to 19.
        runDonutAnimation((int) mHoursProgress.getProgress(), mHoursProgress.getMax() - parseValue(mNumOfHoursTv), mHoursProgress);

        // Both branches give the same target for numeric text, and empty text reads as 0 in
        // either. Example: minutes text "1" animates to 59, and empty text animates to 60.
        if (getValue(mNumOfMinsTv) > 1)
            runDonutAnimation((int) mMinsProgress.getProgress(), mMinsProgress.getMax() - Integer.parseInt(mNumOfMinsTv.getText().toString()), mMinsProgress);
        else
            runDonutAnimation((int) mMinsProgress.getProgress(), mMinsProgress.getMax() - parseValue(mNumOfMinsTv), mMinsProgress);

        formatMinuteOrSecondUnit();
    }


    /**
     * Parse the value and will return 0 if nothing is present
     */
    private int getValue(TextView numOfTimingTv) {
        // Empty text maps to 0; any other non-numeric text makes valueOf throw.
        return Integer.valueOf(!numOfTimingTv.getText().toString().equals("") ? numOfTimingTv.getText().toString() : "0");
    }

    private int parseValue(TextView numOfTimingTv) {
        return Integer.parseInt((!numOfTimingTv.getText().toString().equals("") ? numOfTimingTv.getText().toString() : "0"));
    }

    /**
     * this will check if no days, hours and minutes are left and prompt seconds on minutes textview
     */
    private void formatMinuteOrSecondUnit() {
        //check if the days, hours and minutes left has reached 0
        Duration duration = mNumOfMinsTv.getCurrentTiming();
        // Standard days, hours and minutes are totals, so this holds only when less than one
        // minute remains and the time is not negative: 45 s gives Sec, 90 s gives Mins, and -30 s
        // fails the seconds test and gives Mins.
        if (duration.getStandardDays() == 0 && duration.getStandardHours() == 0 && duration.getStandardMinutes() == 0 && duration.getStandardSeconds() >= 0) {
            mMinsTv.setText("Sec");
        } else mMinsTv.setText("Mins");
    }

    private void onCardSwiped(FeedVotingCard card) {}
}
