/*
 * Shows one shared video with its owner, contest and vote counts, and plays it in the ExoPlayer
 * returned by getPlayer. A ShareLandingPresenter receives the fragment arguments in onCreate and
 * the button clicks, and drives the screen back through contract methods such as reloadVideo,
 * showLikesCount and toggleLoading. reloadVideo fills the text views, shows a thumbnail cover,
 * then resolves the video's Firebase Storage location to a download URI, builds a cached media
 * source and prepares the player. Player and video listeners, attached only between onStart and
 * onStop, toggle the buffering spinner and hide the cover once the first frame is rendered.
 */
package com.velraria.app.ui.sharelanding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.velraria.app.R;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.presenters.sharelanding.ShareLandingContract;
import com.velraria.app.presenters.sharelanding.ShareLandingPresenter;
import com.velraria.app.ui.common.AbstractExoMvpFragment;
import com.velraria.app.ui.exocache.ExoCacheProvider;
import com.velraria.app.ui.main.MainActivity;
import com.velraria.app.ui.main.comments.CommentsActivity;
import com.velraria.app.util.ImageUtil;
import com.velraria.app.util.ProgressDialogFragment;
import com.velraria.app.util.SharingProvider;
import com.velraria.entities.domains.Video;

import de.hdodenhof.circleimageview.CircleImageView;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class ShareLandingFragment extends AbstractExoMvpFragment implements ShareLandingContract.View {

    @BindView(R.id.act_share_landing_firebase_player_view)
    PlayerView mPlayerView;
    @BindView(R.id.act_share_landing_layout_upload)
    ViewGroup layoutUpload;
    @BindView(R.id.act_share_landing_tv_sub_contest)
    TextView tvSubHead;
    @BindView(R.id.act_landing_watch_contest)
    Button btnWatchContest;
    @BindView(R.id.act_share_landing_layout_watching)
    ViewGroup mViewGroupWatch;
    @BindView(R.id.act_share_landing_image_owner)
    CircleImageView imageViewOwner;
    @BindView(R.id.act_share_landing_tv_onwer_name)
    TextView tvOwner;
    @BindView(R.id.act_share_landing_im_winner)
    ImageView imWinner;
    @BindView(R.id.act_share_landing_tv_published_date)
    TextView tvPublishedDate;
    @BindView(R.id.act_share_landing_tv_count_votes)
    TextView tvCountVotes;
    @BindView(R.id.act_share_landing_tv_contest)
    TextView tvContestInfo;
    @BindView(R.id.act_share_landing_tv_view_comments)
    TextView tvViewComments;
    @BindView(R.id.act_landing_btn_dislike)
    FloatingActionButton btnDislike;
    @BindView(R.id.act_landing_btn_like)
    FloatingActionButton btnLike;

    /**
     * Kept so a second loading request does not stack another dialog, and so the same dialog can
     * be dismissed later.
     */
    private ProgressDialogFragment mDialogFragment;

    /**
     * The cover and spinner are created in code by configPlayerView rather than bound from the
     * layout, and live in the player view's overlay frame.
     */
    private ImageView mImageCover;
    private ProgressBar mProgressBar;
    /**
     * Stays null until a download URI has been resolved and the player prepared; loadMediaSource
     * relies on this to request the URI only once.
     */
    private MediaSource mMediaSource;
    /**
     * Latest video passed to reloadVideo; the download callback reads its storage URI when it
     * completes.
     */
    private Video mVideo;
    /**
     * Created together with the fragment and handed to the base class through getPresenter.
     */
    private ShareLandingContract.Presenter presenter = new ShareLandingPresenter();


    /**
     * watchVideo is unboxed by putBoolean, so a null value throws a NullPointerException here.
     */
    public static Fragment newInstance(String videoUid, Boolean watchVideo) {
        ShareLandingFragment fragment = new ShareLandingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ShareLandingActivity.KEY_VIDEO_UID, videoUid);
        bundle.putBoolean(ShareLandingActivity.KEY_WATCH_VIDEO, watchVideo);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public MvpPresenter getPresenter() {
        return presenter;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the presenter is never given a video key; a missing watch flag
        // defaults to false.
        if (getArguments() != null) {
            String videoKey = getArguments().getString(ShareLandingActivity.KEY_VIDEO_UID);
            Boolean watchVideo = getArguments().getBoolean(ShareLandingActivity.KEY_WATCH_VIDEO, false);
            presenter.setArgs(videoKey, watchVideo, false);
        }
    }


    @OnClick(R.id.act_landing_btn_dislike)
    void onBtnDislikeClicked(View view) {
        presenter.onBtnDislikeClicked();
    }


    @OnClick(R.id.act_landing_btn_like)
    void onBtnLikeClicked(View view) {
        presenter.onBtnLikeClicked();
    }

    /**
     * Both the comment button and the comments-count text open the same comments screen for the
     * presenter's current video key.
     */
    @OnClick(R.id.act_landing_btn_comment)
    void onBtnCommentClicked(View view) {
        onCommentRequest(view.getContext(), presenter.getVideoKey());
    }

    @OnClick(R.id.act_landing_btn_share)
    void onBtnShareClicked(View view) {
        attemptShare();
    }

    @OnClick(R.id.act_share_landing_tv_share)
    void onShareClicked(View view) {
        attemptShare();
    }

    @OnClick(R.id.act_share_landing_player_wrap)
    void onPlayerClicked(View view) {
        // Taps before the base class supplies a player are ignored.
        if (getPlayer() == null) {
            return;
        }

        // Only toggles while ready; taps during buffering, idle or ended states do nothing, so a
        // tap cannot start a player that has no media yet.
        if (getPlayer().getPlaybackState() == Player.STATE_READY) {
            getPlayer().setPlayWhenReady(!getPlayer().getPlayWhenReady());
        }
    }

    /**
     * Sharing needs a context to start the share intent; when the fragment is detached the tap is
     * dropped.
     */
    private void attemptShare() {
        if (getContext() != null) {
            SharingProvider.showShareIntent(getContext(), presenter.getShareMessage());
        }
    }


    @OnClick(R.id.act_landing_watch_contest)
    void onWatchContestClicked(View view) {
        presenter.onWatchContestClicked();
    }

    @OnClick(R.id.act_share_landing_tv_view_comments)
    void onCommentClicked(View view) {
        onCommentRequest(view.getContext(), presenter.getVideoKey());
    }

    /**
     * Static, so it depends only on the given context and key, not on fragment state; a null key
     * is passed on unchanged as the extra.
     */
    private static void onCommentRequest(@NonNull Context context, String videoKey) {
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra(CommentsActivity.KEY_VIDEO_UID, videoKey);
        context.startActivity(intent);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The player must be attached and configPlayerView must run here, before onStart adds
        // listeners that touch mProgressBar and before reloadVideo shows mImageCover.
        mPlayerView.setPlayer(getPlayer());
        configPlayerView();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_share_landing;
    }

    @Override
    public void onDestroyView() {
        // Detaches the player before the view is torn down, so it no longer renders into a view
        // that is going away.
        mPlayerView.setPlayer(null);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are added on start and removed on stop in matching pairs, so a stopped
        // fragment gets no player callbacks and repeated start and stop cycles do not register
        // twice.
        ExoPlayer exoPlayer = getPlayer();
        if (exoPlayer == null) {
            return;
        }

        exoPlayer.addListener(mPlayerListener);
        // getVideoComponent returns null for a player without video support, so the video listener
        // is added only when one exists.
        if (exoPlayer.getVideoComponent() != null) {
            exoPlayer.getVideoComponent().addVideoListener(mVideoListener);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        ExoPlayer exoPlayer = getPlayer();
        if (exoPlayer == null) {
            return;
        }
        exoPlayer.removeListener(mPlayerListener);
        if (exoPlayer.getVideoComponent() != null) {
            exoPlayer.getVideoComponent().removeVideoListener(mVideoListener);
        }

    }

    /**
     * Shows the spinner only while buffering and hides it for the idle, ready and ended states.
     */
    private Player.EventListener mPlayerListener = new Player.DefaultEventListener() {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            super.onPlayerStateChanged(playWhenReady, playbackState);
            mProgressBar.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE
                    : View.GONE);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            super.onLoadingChanged(isLoading);
        }
    };

    @Override
    public void getVotesListener(ValueEventListener voteValueListener) {
        // No-op
    }

    /**
     * Hides the cover on the first rendered frame; size changes are only logged.
     */
    private VideoListener mVideoListener = new VideoListener() {
        @Override
        public void onRenderedFirstFrame() {
            onVideoRenderedFirstFrame();
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            Timber.tag(getTag()).d("onVideoSizeChanged: %d - %d", width, height);
        }
    };


    @Override
    public void reloadVideo(@NonNull Video video) {
        // Returns early when detached, since getString needs an attached fragment.
        if (getContext() == null) {
            return;
        }
        String head = getString(R.string.act_landing_sub_head_fmt, video.getContest().getName());
        tvSubHead.setText(head);
        tvSubHead.setVisibility(View.VISIBLE);

        // Must be set before loadMediaSource, which reads this video's storage URI.
        mVideo = video;
        ImageUtil.loadImageUrl(video.getProfile()
                .getPhotoUrl(), imageViewOwner);
        tvOwner.setText(video.getProfile()
                .getName());
        tvPublishedDate.setText(video.getFormattedPublishDate());
        tvContestInfo.setText(getFormattedContest(video));

        // The cover is shown again on every reload and stays until the first frame is rendered.
        mImageCover.setVisibility(View.VISIBLE);
        ImageUtil.loadFirebaseImageUri(video.getThumbUri(), mImageCover);

        // Runs last, so the download request starts only after the screen already shows the
        // video's details.
        loadMediaSource();
    }


    private void onVideoRenderedFirstFrame() {
        Timber.tag(getTag()).d("onVideoRenderedFirstFrame");
        // Posting to the view's queue runs the hide on the UI thread after the current callback;
        // with no view the cover is left as it is.
        if (getView() != null) {
            getView().post(() -> mImageCover.setVisibility(View.GONE));
        }
    }


    private void loadMediaSource() {
        // Once a media source exists, later reloads skip the request; a blank storage URI skips it
        // too, leaving only the cover.
        if (mMediaSource == null && StringUtils.isNotBlank(mVideo.getStorageUri())) {
            Task<Uri> task = FirebaseStorage.getInstance()
                    .getReferenceFromUrl(mVideo.getStorageUri())
                    .getDownloadUrl();

            // With an Activity the Tasks API scopes the listener to it and removes it when the
            // activity stops, so a late result cannot reach a stopped screen; otherwise the
            // listener stays until completion.
            if (getContext() instanceof Activity) {
                task.addOnCompleteListener((Activity) getContext(), mUriOnCompleteListener);
            } else {
                task.addOnCompleteListener(mUriOnCompleteListener);
            }
        }
    }

    /**
     * Reads mVideo at completion time, so the URI is paired with the latest video's storage path;
     * failures and a null mVideo are only logged.
     */
    private OnCompleteListener<Uri> mUriOnCompleteListener = task -> {
        if (task.isSuccessful() && mVideo != null) {
            Timber.tag(getTag()).d("onVideoUriLoaded: %s - %s", mVideo.getStorageUri(), task.getResult());
            onVideoUriLoaded(mVideo.getStorageUri(), task.getResult());
        } else {
            Timber.w(task.getException(), "Error fetching download uri for Storage");
        }
    };


    private void onVideoUriLoaded(String originUri, Uri downloadUri) {
        // Without a player no media source is built, so mMediaSource stays null and a later
        // reloadVideo requests the URI again.
        ExoPlayer exoPlayer = getPlayer();
        if (exoPlayer == null) {
            return;
        }
        Timber.tag(getTag()).d("Success fetching video uri. Create Media Source: %s", downloadUri);
        // prepare only loads the source; whether it starts playing depends on the player's
        // play-when-ready flag.
        mMediaSource = ExoCacheProvider.getInstance()
                .createMediaSource(originUri, downloadUri);
        exoPlayer.prepare(mMediaSource);
    }


    private void configPlayerView() {
        // Set cover to show quickly while player is loading
        mImageCover = new ImageView(getContext());
        // The overlay frame sits above the video surface, so a full-size cover hides the video
        // area until it is set to gone.
        mPlayerView.getOverlayFrameLayout()
                .addView(mImageCover, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));


        // Add custom progress bar
        mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        // A small spinner centred over the video, added after the cover so it draws on top, and
        // hidden until buffering starts.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mPlayerView.getOverlayFrameLayout()
                .addView(mProgressBar, params);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showAsWinner() {
        reloadWinner(true);
    }

    /**
     * true paints owner and date gold and shows the winner badge; false restores black and hides
     * it. Only showAsWinner calls this, always with true.
     */
    private void reloadWinner(boolean show) {
        if (getContext() == null) {
            return;
        }

        tvOwner.setTextColor(ContextCompat.getColor(getContext(), show ? R.color.gold_win : R.color.black));
        tvPublishedDate.setTextColor(ContextCompat.getColor(getContext(), show ? R.color.gold_win : R.color.black));
        imWinner.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    /**
     * Builds "name (stage) description" and bolds the name and the bracketed stage. For example,
     * name "Cup" and stage "(Final)" give "Cup (Final) Open round", with bold over 0 to 3 and 4 to
     * 11; the +1 skips the space between them.
     */
    private CharSequence getFormattedContest(Video video) {
        final String contestName = video.getContest()
                .getName();
        final String contestDesc = video.getContest()
                .getDesc();
        final String stage = String.format("(%s)", video.getFormattedStage(getContext()));
        final String fullMessage = String.format("%s %s %s", contestName, stage, contestDesc);

        SpannableStringBuilder ssb = new SpannableStringBuilder(fullMessage);
        StyleSpan boldBeg = new StyleSpan(Typeface.BOLD);
        ssb.setSpan(boldBeg, 0, StringUtils.length(contestName), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        StyleSpan boldEnd = new StyleSpan(Typeface.BOLD);

        ssb.setSpan(boldEnd, StringUtils.length(contestName) + 1, StringUtils.length(contestName) + 1 + StringUtils.length(stage),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }


    @Override
    public String formatShareMess(String data) {
        // Inserts presenter-supplied text into the share message template.
        return getString(R.string.share_video_message_fmt, data);
    }

    @Override
    public void close() {
        // Finishes the host activity; does nothing when detached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void toggleWatchingMode(Boolean enable) {
        // Exactly one of the watching and upload layouts is visible; enable is unboxed, so it must
        // not be null.
        mViewGroupWatch.setVisibility(enable ? View.VISIBLE : View.GONE);
        layoutUpload.setVisibility(!enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCommentsCount(long count) {
        // A zero count hides the label, but its text is still updated.
        if (getContext() != null) {
            tvViewComments.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            tvViewComments.setText(getContext().getString(R.string.row_video_insta_comments_fmt, count));
        }
    }

    @Override
    public void showLikesCount(long count) {
        if (getContext() != null) {
            tvCountVotes.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            tvCountVotes.setText(getContext().getString(R.string.row_video_insta_votes_fmt, count));
        }
    }

    @Override
    public void toggleLoading(boolean isLoading) {
        // Skipped while the current dialog is still added, so repeated true calls give a single
        // dialog.
        if (isLoading) {
            if (mDialogFragment != null && mDialogFragment.isAdded()) {
                return;
            }

            if (getFragmentManager() != null) {
                mDialogFragment = ProgressDialogFragment.newInstance();
                mDialogFragment.show(getFragmentManager(), "ProgressDialogFragment");
            }
        } else if (mDialogFragment != null && !mDialogFragment.isStateSaved()) {
            mDialogFragment.dismiss();
        }
    }

    @Override
    public void showMainFeed() {
        if (getActivity() != null) {
            // Opens the main feed with an extra and finishes this screen, removing it from the
            // back stack.
            Intent intent = new Intent(getContext(), MainActivity.class);
            intent.putExtra("kss", "evas");
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void toggleVoteControls(boolean showVoting) {
        // Like and dislike buttons are always shown or hidden together.
        btnDislike.setVisibility(showVoting ? View.VISIBLE : View.GONE);
        btnLike.setVisibility(showVoting ? View.VISIBLE : View.GONE);
    }
}
