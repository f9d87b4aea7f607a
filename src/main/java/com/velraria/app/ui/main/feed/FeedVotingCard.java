/*
 * Shows one video in the feed and wires the card's views to playback, live counts and user
 * actions. A binder fills the view fields. onResolve then loads the video and subscribes to two
 * database queries: the vote count counts liked votes, and the comment count counts children. When
 * the card reaches the head of a swipe stack, it borrows the player from its Listener and reports
 * playback start. Swiping in or out notifies the Listener and then releases the player, the
 * Listener and the queries. Menu, share, profile and comment taps open a popup, a share sheet or
 * other activities through the context of the card's root view.
 */
package com.velraria.app.ui.main.feed;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.mindorks.placeholderview.annotations.Layout;
import com.velraria.app.R;
import com.velraria.app.models.db.CommentsDBHelper;
import com.velraria.app.models.db.VotesDBHelper;
import com.velraria.app.ui.competitor.CompetitorProfileActivity;
import com.velraria.app.ui.main.comments.CommentsActivity;
import com.velraria.app.ui.main.report.ReportDialogFragment;
import com.velraria.app.ui.views.mdview.FirebasePlayerView;
import com.velraria.app.util.DynamicLinkUtil;
import com.velraria.app.util.ImageUtil;
import com.velraria.app.util.SharingProvider;
import com.velraria.entities.domains.Video;
import com.velraria.entities.domains.Vote;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

@Layout(R.layout.layout_feed_voting_card)
class FeedVotingCard {

    /**
     * Callbacks to the card's owner, each given the card's key and video. The owner also supplies
     * the player that the head card attaches.
     */
    public interface Listener {
        @NonNull
        ExoPlayer getExoPlayer();

        void onSwipeHead(@NonNull String key, @NonNull Video video);

        void onSwipedOut(@NonNull String key, @NonNull Video video);

        void onSwipeIn(@NonNull String key, @NonNull Video video);

        void onVideoPlaying(@NonNull String key, @NonNull Video video);
    }

    /**
     * Filled by a binder from the card layout and nulled by its unbind. A null mCardViewParent
     * makes getContext return null, which silences count updates and sharing.
     */
    FirebasePlayerView mPlayerView;

    CardView mCardViewParent;

    ViewGroup mViewGroupExtrasInfo;

    CircleImageView mCircleImageView;

    TextView tvProfileName;

    ViewGroup mExploreVideoDetails;

    TextView tvViewComments;

    TextView tvCountVotes;

    ImageView mMenu;

    private final String mKey;
    private final Video mVideo;

    /**
     * Saved by onPause and replayed by onResume. onSwipeHead resets them to play from an unset
     * position.
     */
    private boolean mPlayWhenReady = true;
    private long mPositionMs;
    private Listener mListener;

    /**
     * Created in initDBEvents and subscribed in subscribe. unsubscribe detaches only the pair
     * stored here.
     */
    private Query mQueryVotes;
    private Query mQueryComments;

    /**
     * Registered on the shared player in onSwipeHead and removed in release.
     */
    private Player.EventListener mPlayerListener = new Player.DefaultEventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            super.onPlayerStateChanged(playWhenReady, playbackState);
            // The check is posted to the view's message queue, so onVideoPlaying runs on the main
            // thread. For example, buffering turning into ready with play requested fires it,
            // while a paused ready state does not.
            mViewGroupExtrasInfo.post(() -> {
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    onVideoPlaying();
                }
            });
        }
    };

    FeedVotingCard(String key, Video video, Listener listener) {
        mKey = key;
        mVideo = video;
        mListener = listener;
    }

    private void onVideoPlaying() {
        // Skipped once release has nulled the listener.
        if (mListener != null) {
            mListener.onVideoPlaying(mKey, mVideo);
        }
    }

    void shareVideo() {
        attemptShare();
    }

    private void attemptShare() {
        if (getContext() != null) {
            // Builds the share text from the card's key and a format string, and does so only
            // while the card's views give a context.
            String shareMsg = new DynamicLinkUtil(mKey).getShareMessage(getContext().getString(R.string.share_video_message_fmt));
            SharingProvider.showShareIntent(getContext(), shareMsg);
        }
    }

    void onPlayerClick() {
        // A card whose player view is unbound, or whose view has no player attached, ignores the
        // tap.
        ExoPlayer exoPlayer = getPlayer();
        if (exoPlayer == null) {
            return;
        }
        // Ready toggles between play and pause. Ended seeks to the default start of the current
        // window and plays again. Idle and buffering states ignore the tap.
        if (exoPlayer.getPlaybackState() == Player.STATE_READY) {
            boolean oldPlayWhenReady = exoPlayer.getPlayWhenReady();
            exoPlayer.setPlayWhenReady(!oldPlayWhenReady);
        } else if (exoPlayer.getPlaybackState() == Player.STATE_ENDED) {
            exoPlayer.seekTo(exoPlayer.getCurrentWindowIndex(), C.TIME_UNSET);
            exoPlayer.setPlayWhenReady(true);
        }
    }

    private ExoPlayer getPlayer() {
        if (mPlayerView != null) {
            return mPlayerView.getExoPlayer();
        }
        return null;
    }

    void onProfileClicked() {
        // Opens the poster's profile with their uid and name; a video without a profile ignores
        // the tap.
        if (mVideo != null && mVideo.getProfile() != null) {
            Intent intent = CompetitorProfileActivity.createIntent(getContext(), mVideo.getProfile().getUid(),
                    mVideo.getProfile().getName());
            getContext().startActivity(intent);
        }
    }

    void onCommentClicked() {
        // A blank key ignores the tap; otherwise the key is passed to the comments screen under
        // the COL_VIDEO_ID extra.
        if (StringUtils.isNotBlank(mKey)) {
            Intent commentIntent = new Intent(getContext(), CommentsActivity.class);
            commentIntent.putExtra("COL_VIDEO_ID", mKey);
            getContext().startActivity(commentIntent);
        }
    }

    private void initDBEvents() {
        // keepSynced keeps each query's data mirrored locally even when no listener is attached.
        // Each call builds a fresh pair that replaces the stored one.
        mQueryVotes = VotesDBHelper.getVotesOfVideoQuery(mVideo.getContestId(), mKey);
        mQueryVotes.keepSynced(true);

        mQueryComments = CommentsDBHelper.getCommentsByVideoRef(mKey);
        mQueryComments.keepSynced(true);
    }

    private void subscribe() {
        // Requires initDBEvents first, because both queries are dereferenced without checks.
        mQueryVotes.addValueEventListener(mVotesListener);
        mQueryComments.addValueEventListener(mCommentsListener);
    }

    private void unsubscribe() {
        if (mQueryVotes != null) {
            mQueryVotes.removeEventListener(mVotesListener);
        }
        if (mQueryComments != null) {
            mQueryComments.removeEventListener(mCommentsListener);
        }
    }

    public void onResolve() {
        Timber.tag(getTag())
                .d("onResolve");

        populateModel();
    }

    private void populateModel() {
        // Assumes the video has a profile; getProfile returning null throws at the photo load
        // below.
        mPlayerView.setExtrasViewCreator(null);
        mPlayerView.getPlayerView().toggleTimeBar(false);
        mPlayerView.setPreventAutoTogglePlaying(true);
        mPlayerView.setVideo(mVideo);
        mPlayerView.enqueueCacheVideo();

        ImageUtil.loadImageUrl(mVideo.getProfile().getPhotoUrl(), mCircleImageView);
        tvProfileName.setText(mVideo.getProfileDesc());

        // INVISIBLE hides the details block but keeps its layout space.
        mExploreVideoDetails.setVisibility(View.INVISIBLE);

        // Queries are built before subscribing because subscribe dereferences them.
        initDBEvents();
        subscribe();
    }

    public void onPause() {
        // Records where the attached player stands so onResume can restore it; a card without a
        // player keeps its last saved values.
        if (getPlayer() != null) {
            mPlayWhenReady = getPlayer().getPlayWhenReady();
            mPositionMs = getPlayer().getCurrentPosition();
        }
    }

    public void onResume() {
        if (getPlayer() != null) {
            getPlayer().setPlayWhenReady(mPlayWhenReady);
            getPlayer().seekTo(mPositionMs);
        }
    }

    public void onSwipeHead() {
        Timber.tag(getTag())
                .d("onSwipeHead");

        // Starts every head card fresh: play requested, position unset.
        mPlayWhenReady = true;
        mPositionMs = C.TIME_UNSET;
        if (mListener != null) {
            // The shared player is attached to this view, listened to for the playing event and
            // told to play. A released card has no listener, so it attaches nothing.
            ExoPlayer exoPlayer = mListener.getExoPlayer();
            mPlayerView.setPlayer(exoPlayer);
            exoPlayer.addListener(mPlayerListener);
            exoPlayer.setPlayWhenReady(mPlayWhenReady);
        }

        if (mListener != null) {
            mListener.onSwipeHead(mKey, mVideo);
        }
    }

    public void onSwipeIn() {
        Timber.tag(getTag())
                .d("onSwipeIn");
        // The owner is told before release nulls mListener.
        if (mListener != null) {
            mListener.onSwipeIn(mKey, mVideo);
        }
        onSwiped();
    }

    public void onSwipedOut() {
        Timber.tag(getTag())
                .d("onSwipedOut");

        if (mListener != null) {
            mListener.onSwipedOut(mKey, mVideo);
        }

        onSwiped();
    }

    private void onSwiped() {
        // Both swipe directions end the same way: the card stops using the player and the
        // database.
        release();
    }

    public void release() {
        Timber.tag(getTag())
                .d("release");

        ExoPlayer exoPlayer = getPlayer();
        // Stops and detaches the shared player only if this card's view still has it attached.
        if (exoPlayer != null) {
            exoPlayer.removeListener(mPlayerListener);
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.stop();
            if (mPlayerView != null) {
                mPlayerView.setPlayer(null);
            }
        }

        // Nulling the listener makes later playback and swipe callbacks skip notifying the owner,
        // and it keeps onSwipeHead from reattaching the player.
        mListener = null;
        unsubscribe();
    }

    private String getTag() {
        // For key "abc" this gives "FeedVotingCard-abc", so log lines can be told apart per card.
        return getClass().getSimpleName() + "-" + mKey;
    }

    private Context getContext() {
        if (mCardViewParent != null) {
            return mCardViewParent.getContext();
        }
        return null;
    }

    private final ValueEventListener mCommentsListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // A missing node leaves the count at 0; otherwise each child counts once, so three
            // children show 3.
            long commentsCount = 0;
            if (dataSnapshot.exists()) {
                commentsCount = dataSnapshot.getChildrenCount();
            }

            Timber.tag(getTag())
                    .d("comments count: %s - %d", mKey, commentsCount);
            // Updates after the binder has cleared the views find no context and are dropped.
            if (getContext() != null) {
                tvViewComments.setText(getContext().getString(R.string.row_video_insta_comments_fmt, commentsCount));
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Timber.w(databaseError.toException(), "Error loading comments by video: %s", mKey);
        }
    };

    private final ValueEventListener mVotesListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            long votesCount = 0;

            // Counts only votes that deserialize and are liked. Five children with three liked
            // votes show 3, and a child that reads as null is skipped.
            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                Vote vote = postSnapshot.getValue(Vote.class);
                if (vote != null && vote.isLiked()) {
                    votesCount++;
                }
            }

            Timber.tag(getTag())
                    .d("votes count: %s - %d", mKey, votesCount);
            if (getContext() != null) {
                tvCountVotes.setText(getContext().getString(R.string.row_video_insta_votes_fmt, votesCount));
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Timber.w(databaseError.toException(), "Error loading votes by video: %s", mKey);
        }
    };

    void openCardMenu() {
        showMenu(mMenu);
    }

    private void showMenu(final View v) {
        // The theme wrapper styles the popup. Icons are forced before inflation so the menu's
        // items show them.
        Context wrapper = new ContextThemeWrapper(v.getContext(), R.style.PopupMenu);
        PopupMenu popup = new PopupMenu(wrapper, v);
        forceShowIcon(popup);
        popup.inflate(R.menu.explore_video_holder_menu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Only the report item is handled; returning false lets any other item fall
                // through to default handling.
                switch (item.getItemId()) {
                    case R.id.report_video:
                        onReportClicked(v);
                        return true;

                    default:
                        return false;
                }
            }
        });

        popup.show();
    }

    private void onReportClicked(View view) {
        ReportDialogFragment dialogFragment = ReportDialogFragment.newInstance(mKey);
        // The dialog needs a support FragmentManager. Any other context shows nothing. The feed
        // page, tagged by its class name, is the dialog's target and hears of the report.
        if (view.getContext() instanceof FragmentActivity) {
            FragmentManager manager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();
            dialogFragment.setTargetFragment(manager.findFragmentByTag(FeedFragment.class.getSimpleName()), 0);
            dialogFragment.show(manager, ReportDialogFragment.class.getSimpleName());
        }
    }

    // Reaches the popup's internal helper via reflection so menu icons are shown.
    private void forceShowIcon(PopupMenu popup) {
        // Scans PopupMenu's declared fields for mPopup and calls setForceShowIcon(true) on the
        // object it holds. Any reflection failure is caught and printed, and the menu then shows
        // without icons.
        try {
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
