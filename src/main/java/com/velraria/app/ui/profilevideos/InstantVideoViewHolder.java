/*
 * Shows one contest video as a RecyclerView row with an owner header, a title, view, vote and
 * comment counts, and a player view that plays only while the row is active. populate fetches the
 * view count, loads the thumbnail as a cover, requests a Firebase Storage download URL and
 * subscribes realtime listeners that fill the vote and comment counts. Playback starts once both a
 * player from markActive and the looping source built from the URL exist, whichever arrives last.
 * cleanup must run before the row is reused: it removes the listeners, detaches the player and
 * clears per-video state, while identity checks drop callbacks of earlier videos.
 */
package com.velraria.app.ui.profilevideos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.velraria.app.R;
import com.velraria.app.models.auth.AuthProvider;
import com.velraria.app.models.db.CommentsDBHelper;
import com.velraria.app.models.db.VotesDBHelper;
import com.velraria.app.presenters.sharelanding.ShareLandingContract;
import com.velraria.app.presenters.sharelanding.ShareLandingPresenter;
import com.velraria.app.ui.competitor.CompetitorProfileActivity;
import com.velraria.app.ui.exocache.ExoCacheProvider;
import com.velraria.app.ui.main.VideoInfoUpdateDialogFragment;
import com.velraria.app.ui.main.comments.CommentsActivity;
import com.velraria.app.ui.main.report.ReportDialogFragment;
import com.velraria.app.util.DroidUtil;
import com.velraria.app.util.DynamicLinkUtil;
import com.velraria.app.util.ImageUtil;
import com.velraria.app.util.SharingProvider;
import com.velraria.entities.domains.ContestUtil;
import com.velraria.entities.domains.Video;
import com.velraria.entities.domains.Vote;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

/**
 * The ShareLandingContract methods near the end let the presenter write counts and the winner
 * badge into this row, and the row's own realtime listeners write to the same count views.
 */
public class InstantVideoViewHolder extends RecyclerView.ViewHolder implements ShareLandingContract.View {

    /**
     * One presenter per row, attached to this view in the constructor and pointed at the current
     * video by setArgs on every populate.
     */
    private ShareLandingContract.Presenter mPresenter = new ShareLandingPresenter();
    private Video mVideo;

    @BindView(R.id.row_video_insta_image_owner)
    CircleImageView imageViewOwner;
    @BindView(R.id.row_video_insta_tv_onwer_name)
    TextView tvOwner;
    @BindView(R.id.row_video_insta_im_winner)
    ImageView imWinner;
    @BindView(R.id.row_video_insta_tv_comments_count)
    TextView mCommentsCountTv;
    @BindView(R.id.row_video_insta_tv_votes_count)
    TextView mVotesCountTv;
    @BindView(R.id.row_video_insta_image_sound)
    ImageView imageSound;
    @BindView(R.id.row_video_insta_view_count)
    TextView mViewCountsTv;
    @BindView(R.id.explore_video_details)
    ViewGroup mVideoDetails;
    @BindView(R.id.vote_card_profile_details)
    ViewGroup mVoteCardProfile;
    @BindView(R.id.row_video_insta_video_title)
    TextView mSongNameTv;
    @BindView(R.id.row_video_more_options_btn)
    ImageView mMenu;
    @BindView(R.id.row_video_insta_btn_vote)
    ImageButton mLikeBtn;
    @BindView(R.id.row_video_view_count_load_progressbar)
    ProgressBar mViewCountLoadProgress;
    @BindView(R.id.row_video_votes_load_progressbar)
    ProgressBar mVotesLoadProgress;
    @BindView(R.id.row_video_comments_load_progressbar)
    ProgressBar mCommentsLoadProgress;
    @BindView(R.id.row_video_insta_contest_info)
    TextView mContestNumber;

    @BindView(R.id.row_video_insta_player)
    PlayerView mPlayerView;
    /**
     * Thumbnail drawn over the video in the player's overlay; it is shown on populate and on
     * clearActive, and hidden once the first frame renders.
     */
    private ImageView mImageCover;
    /**
     * Looping source for the bound video; it is null until the download URL arrives and again
     * after cleanup, and binding never runs while it is null.
     */
    private MediaSource mMediaSource;
    private ProgressBar mProgressBar;

    /**
     * Key of the bound video, used for the comments screen, the share link, the report and edit
     * dialogs, the vote and comment queries and the view-count finder; null after cleanup.
     */
    private String mVideoKey;
    /**
     * Contest of the bound video, passed with the video key to the view-count finder.
     */
    private String mContestKey;

    /**
     * Window index and position saved by resetPlayer when the row gives up the player; -1 means
     * nothing is saved.
     */
    private int mPrevWindowIndex = -1;
    private long mPrevPosition = -1;
    /**
     * True from markActive until clearActive; cleanup uses it to choose clearActive, which also
     * shows the cover, over a plain resetPlayer.
     */
    private boolean mActive = false;

    /**
     * Finder for the video bound now; a new one is created on each populate, and the shared
     * listener ignores results from any other.
     */
    private DBViewStatsFinder mViewStatsFinder;

    /**
     * Views must be bound first, since configPlayerView adds its overlay views to mPlayerView.
     */
    InstantVideoViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        configPlayerView();
        mPresenter.onCreate(this);
    }

    private final DBViewStatsFinder.Listener viewCountsListener = new DBViewStatsFinder.Listener() {
        @Override
        public void onComplete(DBViewStatsFinder finder, boolean isSuccess, @Nullable long numViews) {
            // A finder of an earlier video reports too late for this row.
            if (finder != mViewStatsFinder) {
                return;
            }

            mViewCounts = numViews;
            // Example: numViews of 42 shows "42 Views・". A failed read shows no count.
            mViewCountsTv.setText(isSuccess ? numViews + " Views\u30fb" : "");
            mViewCountsTv.setVisibility(View.VISIBLE);
            toggleViewCountsProgressbar(false);
        }
    };

    @OnClick(R.id.row_video_more_options_btn)
    void displayPopupMenu() {
        showMenu(mMenu);
    }

    @OnClick(R.id.row_video_insta_btn_vote)
    void onBtnLikeClicked() {
        mPresenter.onBtnLikeClicked();
    }

    /**
     * A tap anywhere on the player area flips mute and briefly shows the sound icon.
     */
    @OnClick(R.id.row_video_play_wrap)
    void onLayoutPlayerWrapClicked(View view){
        toggleSoundMute();
    }

    @OnClick(R.id.row_video_insta_view_comment)
    void onCommentClicked(View view){
        onCommentRequest(view.getContext());
    }

    @OnClick(R.id.row_video_insta_btn_share)
    void onShareClicked(){
        attemptShare();
    }

    @OnClick(R.id.row_video_insta_tv_comments_count)
    void onViewCommentsClicked(View view){
        onCommentRequest(view.getContext());
    }

    /**
     * Opens the comments screen for the bound video; two click targets lead here.
     */
    private void onCommentRequest(@NonNull Context context) {
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra("COL_VIDEO_ID", mVideoKey);
        context.startActivity(intent);
    }

    /**
     * Builds a share message from a dynamic link for the bound video and the app's format string,
     * then hands it to SharingProvider to show a share intent.
     */
    private void attemptShare() {
        if (getContext() == null) {
            return;
        }

        String shareMessage = new DynamicLinkUtil(mVideoKey)
                .getShareMessage(getContext().getString(R.string.share_video_message_fmt));
        SharingProvider.showShareIntent(getContext(), shareMessage);
    }

    /**
     * Opens the owner's competitor profile by uid and name, and does nothing when no video or
     * profile is bound, as after cleanup.
     */
    @OnClick(R.id.row_video_insta_layout_header)
    void onProfileHeaderClicked(View view) {
        if (mVideo == null || mVideo.getProfile() == null) {
            return;
        }

        Context context = view.getContext();

        Intent intent = CompetitorProfileActivity.createIntent(context, mVideo.getProfile().getUid(), mVideo.getProfile().getName());
        context.startActivity(intent);
    }

    /**
     * Adds a full-size cover image and then a small centered spinner to the player's overlay
     * frame; because it is added later, the spinner draws above the cover. The spinner starts
     * hidden.
     */
    private void configPlayerView() {
        mImageCover = new ImageView(getContext());
        mPlayerView.getOverlayFrameLayout().addView(mImageCover,
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));

        mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        FrameLayout.LayoutParams pbParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        pbParams.gravity = Gravity.CENTER;
        mPlayerView.getOverlayFrameLayout().addView(mProgressBar, pbParams);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Expects a video with a profile, since both are dereferenced without checks. Because the vote
     * and comment queries are replaced here, cleanup must run on the previous video first;
     * otherwise its listeners stay on queries this row can no longer reach.
     */
    public void populate(Video video, String videoId, boolean isWiner) {
        mVideo = video;
        mVideoKey = videoId;
        mContestKey = video.getContestId();

        mPresenter.setArgs(videoId, true, true);

        setupDetailsView();

        // A fresh finder each time, so a lookup still running for an earlier video fails the
        // identity check in viewCountsListener.
        mViewStatsFinder = new DBViewStatsFinder(mContestKey, mVideoKey);
        mViewStatsFinder.setListener(viewCountsListener);
        mViewStatsFinder.findViewsCount();
        ImageUtil.loadImageUrl(video.getProfile().getPhotoUrl(), imageViewOwner);
        tvOwner.setText(video.getProfile().getName());
        mSongNameTv.setText(mVideo.getSongName());
        // String.replace removes the fixed prefix from the contest title wherever it appears; a
        // title without it is shown unchanged.
        mContestNumber.setText(mVideo.getFormattedContestTitle(getContext()).replace("1MD Indian Talent ",""));

        // Winners get a gold owner name and the winner badge, and other rows are set back to black
        // with the badge hidden, which matters when a recycled row showed a winner before.
        tvOwner.setTextColor((ContextCompat.getColor(
                getContext(),
                isWiner ? R.color.gold_win : R.color.black
        )));
        imWinner.setVisibility(isWiner ? View.VISIBLE : View.GONE);

        // The cover must come back for each new video, because a first frame of the previous one
        // hid it.
        mImageCover.setVisibility(View.VISIBLE);
        ImageUtil.loadFirebaseImageUri(video.getThumbUri(), mImageCover);

        // initDBEvents must come before subscribe, which adds listeners to the queries it creates.
        // The URL request only starts here; its result arrives later through
        // mUriOnCompleteListener.
        loadMediaSource();
        initDBEvents();
        subscribe();
        // The spinners are turned off by each listener's onDataChange, and the view-count one also
        // by a failed read. An onCancelled of votes or comments leaves the matching spinner showing.
        toggleCommentsLoadProgressbar(true);
        toggleVotesLoadProgressbar(true);
        toggleViewCountsProgressbar(true);
    }

    private Query mQueryVotes;
    private Query mQueryComments;

    /**
     * Both queries are kept in fields so unsubscribe and cleanup can later detach the same
     * objects.
     */
    private void initDBEvents() {
        mQueryVotes = VotesDBHelper.getVotesOfVideoQuery(mVideo.getContestId(), mVideoKey);
        // keepSynced(true) keeps the local copy of these queries current even while no listener is
        // attached, until cleanup turns it off.
        mQueryVotes.keepSynced(true);

        mQueryComments = CommentsDBHelper.getCommentsByVideoRef(mVideoKey);
        mQueryComments.keepSynced(true);
    }

    /**
     * Flips the volume between 0 and 1, then picks the icon from the new volume: at volume 1 a tap
     * sets 0 and shows the muted icon. Without an attached SimpleExoPlayer nothing changes and the
     * muted icon shows. Removing the pending hide first restarts the 2000 ms timer on each tap.
     */
    private void toggleSoundMute() {
        if (getPlayer() instanceof SimpleExoPlayer) {
            ((SimpleExoPlayer) getPlayer()).setVolume(isSoundActive() ? 0f : 1f);
        }

        imageSound.setImageResource(isSoundActive() ? R.drawable.ic_volume_up_white_16dp : R.drawable.ic_volume_off_white_16dp);
        imageSound.setVisibility(View.VISIBLE);

        itemView.removeCallbacks(mRunnableHideImageSound);
        itemView.postDelayed(mRunnableHideImageSound, 2000);
    }

    /**
     * False when no player is attached, so an inactive row always counts as muted.
     */
    private boolean isSoundActive() {
        return (getPlayer() instanceof SimpleExoPlayer) && ((SimpleExoPlayer) getPlayer()).getVolume() > 0;
    }

    private Runnable mRunnableHideImageSound = new Runnable() {
        @Override
        public void run() {
            imageSound.setVisibility(View.GONE);
        }
    };

    private CharSequence getFormattedContest(Video video) {
        String boldStr = video.getContest().getName();
        String normalStr = video.getContest().getDesc();

        String contestStageDesc = String.format("(%s)", video.getFormattedStage(getContext()));

        String rawVideoTitle = String.format("%s %s %s", boldStr, contestStageDesc, normalStr);
        final SpannableStringBuilder str = new SpannableStringBuilder(rawVideoTitle);
        str.setSpan(new StyleSpan(Typeface.BOLD), 0, StringUtils.length(boldStr), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new StyleSpan(Typeface.BOLD), StringUtils.length(boldStr), StringUtils.length(boldStr) + StringUtils.length(contestStageDesc), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return str;
    }

    /**
     * Log tag built from the class name, adapter position, profile description and formatted
     * stage, e.g. a row at position 3 gives a tag starting "InstantVideoViewHolder_3_". The
     * position is -1 while the row has no adapter position, and both text parts are empty after
     * cleanup.
     */
    String getTag() {

        return String.format(
                Locale.getDefault(),
                "%s_%d_%s_%s",
                getClass().getSimpleName(),
                getAdapterPosition(),
                mVideo != null ? mVideo.getProfileDesc() : "",
                mVideo != null ? getContext().getString(ContestUtil.formatStageKey(mVideo.getContestStageKey())) : ""
        );
    }

    /************************************************************************
     *                               Exo Player                           *
     ************************************************************************/
    private Player.EventListener mPlayerListener = new Player.DefaultEventListener() {
        // Added in markActive and removed in resetPlayer, so only the active row reacts. The
        // spinner shows only in STATE_BUFFERING and is hidden for every other state.
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            super.onPlayerStateChanged(playWhenReady, playbackState);

            Timber.tag(getTag()).d("%d - onPlayerStateChanged: %s - %s", getAdapterPosition(), playWhenReady, DroidUtil.formatPlaybackState(playbackState));

            mProgressBar.setVisibility(playbackState == ExoPlayer.STATE_BUFFERING ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            super.onLoadingChanged(isLoading);
        }
    };

    // Exo video listener
    private VideoListener mVideoListener = new VideoListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            Timber.tag(getTag()).d("onVideoSizeChanged: %d - %d", width, height);
        }

        // Fires when the first frame is on screen; only then is the cover removed, so no blank
        // surface shows between the thumbnail and the video.
        @Override
        public void onRenderedFirstFrame() {
            onVideoRenderedFirstFrame();
        }
    };

    private void onVideoRenderedFirstFrame() {
        Timber.tag(getTag()).d("onVideoRenderedFirstFrame");
        // Posting to the row's view queues the change on the UI thread instead of running it
        // inside the player callback.
        itemView.post(() -> mImageCover.setVisibility(View.GONE));
    }

    /**************************************************************************
     * |-------------------------------------------------------------------------
     * |Firebase Realtime Database subscription
     * |-------------------------------------------------------------------------
     ***************************************************************************/

    private final ValueEventListener mCommentsListener = new ValueEventListener() {
        // A missing node counts as zero comments; otherwise every child counts. Example: a
        // snapshot with 5 children fills the comments format with 5.
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            long commentCounts = dataSnapshot.exists() ? dataSnapshot.getChildrenCount() : 0;

            Timber.tag(getTag()).d("comments count: %s - %d", mVideoKey, commentCounts);

            mCommentsCountTv.setText(getContext().getString(R.string.row_video_insta_comments_fmt, commentCounts));

            toggleCommentsLoadProgressbar(false);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Timber.w(databaseError.toException(), "Error loading comments by video: %s", mVideoKey);
        }
    };

    private final ValueEventListener mVotesListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            // Counts only children that parse as a Vote with isLiked true. Example: 4 vote
            // children, 3 liked and 1 not, give 3.
            long votesCount = 0;

            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                Vote vote = snapshot.getValue(Vote.class);
                if (vote != null && vote.isLiked()) {
                    votesCount++;
                }
            }

            Timber.tag(getTag()).d("votes count: %s - %d", mVideoKey, votesCount);

            mVotesCountTv.setText(getContext().getString(R.string.row_video_insta_votes_fmt, votesCount));

            // Hiding the spinner also re-enables the like button, which stays disabled until this
            // first result arrives.
            toggleVotesLoadProgressbar(false);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Timber.w(databaseError.toException(), "Error loading votes by video: %s", mVideoKey);
        }
    };

    /**
     * Needs the queries from initDBEvents; each add delivers the current data and then every later
     * change to the same listener instance.
     */
    private void subscribe() {
        mQueryVotes.addValueEventListener(mVotesListener);
        mQueryComments.addValueEventListener(mCommentsListener);
    }

    /**
     * Removes the exact listener objects that subscribe added; both are final fields, so the same
     * instances are at hand.
     */
    private void unsubscribe() {
        mQueryVotes.removeEventListener(mVotesListener);
        mQueryComments.removeEventListener(mCommentsListener);
    }

    /**
     * Context of the row's root view, which every resource lookup, intent and dialog here starts
     * from.
     */
    private Context getContext() {
        return itemView.getContext();
    }

    /**
     * Requires a prior populate, since the queries are used without null checks. Turning
     * keepSynced off ends the syncing that initDBEvents started, and removing the hide runnable
     * keeps a pending icon hide from acting on the next video.
     */
    void cleanup() {
        Timber.tag(getTag()).d("cleanup: %d", getAdapterPosition());
        unsubscribe();
        mQueryVotes.keepSynced(false);
        mQueryComments.keepSynced(false);

        if (mActive) {
            clearActive();
        }
        else {
            resetPlayer();
        }

        itemView.removeCallbacks(mRunnableHideImageSound);

        // Clearing mUriTask makes a pending download-URL callback skip binding. Clearing mVideo
        // makes the profile-header click and isVoteAllowed return early. Clearing mMediaSource and
        // the saved position keeps bindSourceToPlayerIfRead from preparing a stale source or
        // seeking the next video to this one's position.
        mVideo = null;
        mVideoKey = null;
        mUriTask = null;
        mMediaSource = null;
        mPrevWindowIndex = -1;
        mPrevPosition = -1;
    }



    /************************************************************************
     *                               Play Source
     ************************************************************************/

    private void loadMediaSource() {
        // A blank storage URI starts no request, so no source is built and the row shows only the
        // cover even when active.
        if (StringUtils.isNotBlank(mVideo.getStorageUri())) {
            Task<Uri> uriTask = FirebaseStorage.getInstance()
                    .getReferenceFromUrl(mVideo.getStorageUri())
                    .getDownloadUrl();
            // Stored before the listener is attached, so the callback's identity check compares
            // against this task.
            mUriTask = uriTask;

            // With an Activity context the listener is tied to that activity and removed when it
            // stops; otherwise it is called whenever the task completes.
            if (getContext() instanceof Activity) {
                uriTask.addOnCompleteListener((Activity) getContext(), mUriOnCompleteListener);
            }
            else {
                uriTask.addOnCompleteListener(mUriOnCompleteListener);
            }
        }
    }

    private Task<Uri> mUriTask;

    private OnCompleteListener<Uri> mUriOnCompleteListener = new OnCompleteListener<Uri>() {
        @Override
        public void onComplete(@NonNull Task<Uri> task) {
            // Only the task of the video populated now counts. A URL of an earlier video, arriving
            // after cleanup or the next populate, is dropped and never bound to the player.
            if (task != mUriTask) {
                return;
            }
            // A failed lookup only logs, so no source is built and the cover stays.
            if (task.isSuccessful() && mVideo != null) {
                Timber.tag(getTag()).d("onVideoUriLoaded: %s - %s", mVideo.getStorageUri(), task.getResult());
                onVideoUriLoaded(mVideo.getStorageUri(), task.getResult());
            }
            else {
                Timber.w(task.getException(), "Error fetching download uri for Storage");
            }
        }
    };

    /**
     * The storage URI string, not the video key, arrives as the first argument and goes to
     * ExoCacheProvider with the download URL. LoopingMediaSource replays the clip endlessly; if
     * the row is not active yet, the source waits in mMediaSource until markActive.
     */
    private void onVideoUriLoaded(String videoKey, Uri uri) {
        Timber.tag(getTag()).d("Success fetching video uri. Create Media Source: %s", uri);
        MediaSource videoSource = ExoCacheProvider.getInstance().createMediaSource(videoKey, uri);
        mMediaSource = new LoopingMediaSource(videoSource);
        bindSourceToPlayerIfRead();
    }

    /**
     * Takes the given player into this row: attaches it to the view, asks it to play as soon as it
     * is ready and adds both listeners, which resetPlayer removes. If the URL has not arrived yet,
     * binding is tried again from onVideoUriLoaded.
     */
    void markActive(@NonNull ExoPlayer player) {
        Timber.tag(getTag()).i("markActive: %d", getAdapterPosition());
        mActive = true;
        mPlayerView.setPlayer(player);
        player.setPlayWhenReady(true);
        player.addListener(mPlayerListener);

        if (player.getVideoComponent() != null) {
            player.getVideoComponent().addVideoListener(mVideoListener);
        }

        bindSourceToPlayerIfRead();
    }

    /**
     * The cover goes back first so the last video frame is not left visible; resetPlayer then
     * saves the position and detaches.
     */
    void clearActive() {
        Timber.i("clearActive: %d", getAdapterPosition());
        mActive = false;
        mImageCover.setVisibility(View.VISIBLE);
        resetPlayer();
    }

    /**
     * Runs from both markActive and onVideoUriLoaded and binds only when the row is active, a
     * player is attached and a source exists; otherwise it logs which condition failed.
     */
    private void bindSourceToPlayerIfRead() {
        ExoPlayer exoPlayer = getPlayer();
        if (mActive && exoPlayer != null && mMediaSource != null) {
            Timber.tag(getTag()).d("bindSourceToPlayer: %d", getAdapterPosition());
            exoPlayer.prepare(mMediaSource);
            // Both values start at -1, are set by resetPlayer and cleared by cleanup, so a video
            // played for the first time in this row starts from the beginning. A row that was
            // played before resumes at the window and position saved when it gave up the player.
            if (mPrevWindowIndex >= 0 && mPrevPosition >= 0) {
                exoPlayer.seekTo(mPrevWindowIndex, mPrevPosition);
            }
        }
        else {
            Timber.tag(getTag()).d("Can not bind source, status of mActive, player, mediaSource: %s - %s - %s", mActive, exoPlayer != null, mMediaSource != null);
        }
    }

    /**
     * Does nothing without an attached player, leaving the saved values as they were. Otherwise it
     * removes this row's listeners, saves where playback stood, stops and detaches. A finished
     * clip saves position 0: window 0 ended at 30000 ms is saved as position 0, so a later resume
     * starts from the beginning.
     */
    private void resetPlayer() {
        ExoPlayer exoPlayer = getPlayer();
        if (exoPlayer != null) {
            exoPlayer.removeListener(mPlayerListener);
            if (exoPlayer.getVideoComponent() != null) {
                exoPlayer.getVideoComponent().removeVideoListener(mVideoListener);
            }
            mPrevWindowIndex = exoPlayer.getCurrentWindowIndex();
            mPrevPosition = exoPlayer.getCurrentPosition();
            if (exoPlayer.getPlaybackState() == ExoPlayer.STATE_ENDED) {
                mPrevPosition = 0;
            }
            exoPlayer.stop();
            mPlayerView.setPlayer(null);
            Timber.tag(getTag()).d("resetPlayer: %d -> prevWindowIndex = %d, prevPos = %d", getAdapterPosition(), mPrevWindowIndex, mPrevPosition);
        }
    }

    /**
     * Null when the view holds no player or one that is not an ExoPlayer; each caller guards
     * against that.
     */
    private ExoPlayer getPlayer() {
        return mPlayerView.getPlayer() instanceof ExoPlayer ? (ExoPlayer) mPlayerView.getPlayer() : null;
    }

    /**
     * Gives the caller the view, not the player; the player itself arrives through markActive.
     */
    PlayerView getPlayerView() {
        return mPlayerView;
    }

    /************************************************************************
     *                               Override ShareLandingContract
     ************************************************************************/

    @Override
    public String formatShareMess(String message) {
        return null;
    }

    @Override
    public void showAsWinner() {
        imWinner.setVisibility(View.VISIBLE);
    }

    /**
     * Writes the same view as mCommentsListener with the same format, so whichever runs last sets
     * the text.
     */
    @Override
    public void showCommentsCount(long commentCounts) {
        mCommentsCountTv.setText(getContext().getString(R.string.row_video_insta_comments_fmt, commentCounts));
    }

    /**
     * Shares the votes view and format with mVotesListener, so whichever runs last sets the text;
     * unlike that listener, it leaves the votes spinner alone.
     */
    @Override
    public void showLikesCount(long likesCount) {
        mVotesCountTv.setText(getContext().getString(R.string.row_video_insta_votes_fmt, likesCount));
    }

    /**
     * Adds the presenter's listener to this row's votes query, so it needs a populate first.
     * unsubscribe removes only the row's own listeners, so removing this one is up to the caller.
     */
    @Override
    public void getVotesListener(ValueEventListener votesListener) {
        mQueryVotes.addValueEventListener(votesListener);
    }

    @Override
    public void close() {

    }

    @Override
    public void reloadVideo(@NonNull Video video) {
    }

    @Override
    public void toggleLoading(boolean visibility) {
    }

    @Override
    public void toggleWatchingMode(Boolean isActive) {
    }

    @Override
    public void toggleVoteControls(boolean enabled) {
    }

    @Override
    public void showMainFeed() {
    }

    private void onVoteStatusChanged(boolean votedBefore) {
        _isVoteLoaded = true;
        reloadVoteStatus();
    }

    private void reloadVoteStatus() {
        toggleVoteContol(isVoteAllowed());
    }

    private void toggleVoteContol(boolean isVoteAllowed) {
    }

    private long mViewCounts;

    private boolean _isVoteLoaded;
    private boolean _isAlreadyVoted;

    private boolean isVoteAllowed() {


        return _isVoteLoaded
                && !_isAlreadyVoted
                && ensureVideoOwnerNotCurrent();

    }

    /**
     * True only when a video is bound and its owner key differs from the signed-in uid; false
     * after cleanup.
     */
    private boolean ensureVideoOwnerNotCurrent() {
        return mVideo != null && !StringUtils.equals(mVideo.getProfileKey(),
                AuthProvider.getInstance().getUid());
    }

    /**
     * The theme wrapper applies the popup style, and icons are forced before inflating. Edit is
     * visible only when the owner test fails and the row's context implements the update listener.
     * Both actions open their dialog only from a FragmentActivity, yet still report the click as
     * handled.
     */
    private void showMenu(View v) {
        Context wrapper = new ContextThemeWrapper(mSongNameTv.getContext(), R.style.PopupMenu);
        PopupMenu popup = new PopupMenu(wrapper, v);
        forceShowIcon(popup);
        popup.inflate(R.menu.explore_video_holder_menu);
        popup.getMenu().findItem(R.id.edit_video_info).setVisible(!ensureVideoOwnerNotCurrent()
                && v.getContext() instanceof VideoInfoUpdateDialogFragment.VideoInfoUpdateListener);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.report_video:
                        onReportClicked(v);
                        return true;
                    case R.id.edit_video_info:
                        if (v.getContext() instanceof FragmentActivity) {
                            VideoInfoUpdateDialogFragment.newInstance(mVideoKey).show(((FragmentActivity) v.getContext())
                                    .getSupportFragmentManager(), VideoInfoUpdateDialogFragment.class.getSimpleName());
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    private void onReportClicked(View view) {
        ReportDialogFragment fragment = ReportDialogFragment.newInstance(mVideoKey);
        if (view.getContext() instanceof FragmentActivity) {
            fragment.show(((FragmentActivity) view.getContext()).getSupportFragmentManager(), ReportDialogFragment.class.getSimpleName());
        }

    }

    /**
     * Uses reflection to reach the PopupMenu's private mPopup helper and call its
     * setForceShowIcon(true). Only fields declared on the runtime class itself are searched; if
     * the field is absent nothing happens, and if a lookup or call throws, the trace is printed
     * and the menu shows without icons.
     */
    private void forceShowIcon(PopupMenu popupMenu) {
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the details block and hides the vote card with INVISIBLE, so the card keeps its space
     * in the layout.
     */
    private void setupDetailsView() {
        mVideoDetails.setVisibility(View.VISIBLE);
        mVoteCardProfile.setVisibility(View.INVISIBLE);
    }

    /**
     * The spinner and the count swap places; the count uses INVISIBLE while loading so the layout
     * does not shift when it returns.
     */
    private void toggleCommentsLoadProgressbar(boolean isLoading) {
        mCommentsLoadProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        mCommentsCountTv.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Also ties the like button to loading: it is enabled only once the votes count has arrived.
     */
    private void toggleVotesLoadProgressbar(boolean isLoading) {
        mVotesLoadProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        mVotesCountTv.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
        mLikeBtn.setEnabled(!isLoading);
    }

    private void toggleViewCountsProgressbar(boolean isLoading) {
        mViewCountLoadProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        mViewCountsTv.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
    }

    private DataSnapshot mVotesSnapshot;
    private final ValueEventListener mVoteStatusListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (dataSnapshot.exists()) {
                mVotesSnapshot = dataSnapshot;
                long likes = 0;
                String profileIdVotedBefore = AuthProvider.getInstance().getUid();
                boolean votedBefore = false;

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Vote vote = snapshot.getValue(Vote.class);
                    if (vote != null) {
                        if (vote.isLiked()) {
                            likes++;
                        }

                        if (StringUtils.equals(vote.getProfileId(), profileIdVotedBefore)) {
                            votedBefore = true;
                        }
                    }
                }

                Timber.tag(getTag()).d("votes count: %s - %d", mVideoKey, likes);
                showLikesCount(likes);
                onVoteStatusChanged(votedBefore);
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Timber.w(databaseError.toException(), "Error loading votes by video: %s", mVideoKey);
        }
    };
}
