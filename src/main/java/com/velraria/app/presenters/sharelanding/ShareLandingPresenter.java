/*
 * Presents a shared contest video. It listens to the video and to the signed-in user's profile;
 * each video update rebuilds and attaches listeners on the video's votes, comments and contest,
 * and starts a winner lookup. The latest video, profile, contest and votes snapshot are cached in
 * fields and combined when the user likes or dislikes: an existing vote is updated, otherwise a
 * new one is added, and the screen closes on success. start also builds a share link in the
 * background, and stop detaches every listener; setArgs must supply the video key before start.
 */
package com.velraria.app.presenters.sharelanding;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.velraria.app.core.impl.AbstractMvpPresenter;
import com.velraria.app.models.auth.AuthProvider;
import com.velraria.app.models.db.CommentsDBHelper;
import com.velraria.app.models.db.ContestDBHelper;
import com.velraria.app.models.db.ProfileDBHelper;
import com.velraria.app.models.db.VotesDBHelper;
import com.velraria.app.ui.profilevideos.DBWinnerFinder;
import com.velraria.app.util.SharingProvider;
import com.velraria.entities.domains.Contest;
import com.velraria.entities.domains.Profile;
import com.velraria.entities.domains.Video;
import com.velraria.entities.domains.Vote;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class ShareLandingPresenter extends AbstractMvpPresenter<ShareLandingContract.View>
        implements ShareLandingContract.Presenter {

    /**
     * Key of the shown video under the videos node; when it is blank, start returns before
     * attaching anything.
     */
    private String mVideoKey;
    /**
     * Short link from the background build; it stays null until that task succeeds, and until then
     * getShareMessage falls back to the long link from mBuilder.
     */
    private ShortDynamicLink mShortDynamicLink;
    private DynamicLink.Builder mBuilder;
    private Boolean mWatching;
    private Video mVideo;
    /**
     * Set only by a like tap, so one like per presenter instance goes through; the dislike path
     * neither reads nor sets it.
     */
    private boolean mHasVoted;
    private DatabaseReference mRefVideo;
    private DatabaseReference mRefContest;
    private DatabaseReference mRefProfile;
    private Profile mProfile;
    private DBWinnerFinder mWinnerFinder;
    private Query mQueryVotes;
    private boolean _isVoteLoaded;
    private boolean _isAlreadyVoted;
    private Query mQueryComments;
    private Contest mContest;
    /**
     * Latest votes snapshot that existed; getExistVote searches it to choose between updating and
     * adding a vote, and it stays null until the votes listener first fires with data.
     */
    private DataSnapshot mVotesSnapshot;

    /**
     * A failed link build is only logged; mShortDynamicLink then stays null, and sharing uses the
     * long link.
     */
    private OnCompleteListener<ShortDynamicLink> completeListener = task -> {
        if (task.isSuccessful()) {
            onLinkGenerateCompleted(task.getResult());
        } else {
            Timber.w(task.getException(), "Error creating short dynamic link");
        }
    };

    private void onLinkGenerateCompleted(ShortDynamicLink shortLink) {
        mShortDynamicLink = shortLink;
    }

    private void onWatchContestFinished() {
        if (isViewAttached()) {
            getView().showMainFeed();
        }
    }

    private void onWinnerMatched() {
        if (isViewAttached()) {
            getView().showAsWinner();
        }
    }

    @Override
    public void setArgs(final String videoKey, final Boolean watching, final Boolean start) {
        mVideoKey = videoKey;
        mWatching = watching;

        if (start) {
            DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
            mRefVideo = ref.child("videos").child(videoKey);
            mRefVideo.addValueEventListener(mVideoListener);
            mRefProfile = ProfileDBHelper.getProfileRef(getUid());
            mRefProfile.addValueEventListener(mProfileListener);
        }
    }

    /**
     * Removes the current listeners before building new queries, so queries built for an earlier
     * contest id stop firing into the shared listener objects. This only builds the references;
     * subscribe attaches them.
     */
    private void initDBEventsIfReady() {
        if (mVideo != null) {
            unsubscribe();
            mQueryVotes = VotesDBHelper.getVotesOfVideoQuery(mVideo.getContestId(), mVideoKey);
            mQueryVotes.keepSynced(true);
            mQueryComments = CommentsDBHelper.getCommentsByVideoRef(mVideoKey);
            mQueryComments.keepSynced(true);
            mWinnerFinder = new DBWinnerFinder(mVideo.getContestId());
            mRefContest = ContestDBHelper.getContestRef(mVideo.getContestId());
        }
    }

    @Override
    public void onWatchContestClicked() {
        // Needs a loaded video with a non-blank contest id; it stores that id as the user's
        // current contest and shows the main feed only after the write succeeds.
        if (mVideo != null && StringUtils.isNotBlank(mVideo.getContestId())) {
            ProfileDBHelper.getProfileCurContestRef(AuthProvider.getInstance().getUid())
                    .setValue(mVideo.getContestId(), (databaseError, databaseReference) -> {
                        if (databaseError == null) {
                            Timber.d("Success update contest new contest key to DB: %s", mVideo.getContestId());
                            onWatchContestFinished();
                        } else {
                            Timber.w(databaseError.toException());
                        }
                    });
        } else {
            Timber.i("Contest is not loaded yet. Skip Watch Contest event");
        }
    }

    /**
     * Each target is null-checked, so a call made before the first video arrives attaches nothing.
     * findWinner runs here, so every video update starts a fresh winner lookup.
     */
    private void subscribe() {
        if (mQueryVotes != null) {
            mQueryVotes.addValueEventListener(mVotesListener);
        }

        if (mQueryComments != null) {
            mQueryComments.addValueEventListener(mCommentsListener);
        }

        if (mWinnerFinder != null) {
            mWinnerFinder.setListener(mWinnerFinderListener);
            mWinnerFinder.findWinner();
        }

        if (mRefContest != null) {
            mRefContest.addValueEventListener(mContestListener);
        }
    }

    /**
     * Passes the same listener instances that subscribe attached, which is what lets
     * removeEventListener find them; the winner finder is detached by clearing its listener.
     */
    private void unsubscribe() {
        if (mQueryVotes != null) {
            mQueryVotes.removeEventListener(mVotesListener);
        }

        if (mQueryComments != null) {
            mQueryComments.removeEventListener(mCommentsListener);
        }

        if (mWinnerFinder != null) {
            mWinnerFinder.setListener(null);
        }

        if (mRefContest != null) {
            mRefContest.removeEventListener(mContestListener);
        }
    }

    /**
     * Only a positive match changes the view; a non-match leaves it as it is.
     */
    private DBWinnerFinder.Listener mWinnerFinderListener = (finder, matched, winner) -> {
        if (matched) {
            onWinnerMatched();
        }
    };

    @Override
    public void start() {
        super.start();
        if (StringUtils.isBlank(mVideoKey)) {
            return;
        }

        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        mRefVideo = ref.child("videos").child(mVideoKey);
        mRefVideo.addValueEventListener(mVideoListener);
        mRefProfile = ProfileDBHelper.getProfileRef(getUid());
        mRefProfile.addValueEventListener(mProfileListener);

        mBuilder = SharingProvider.createShareLinkBuilder(mVideoKey);
        // The short link resolves asynchronously through completeListener.
        mBuilder.buildShortDynamicLink().addOnCompleteListener(completeListener);

        getView().toggleWatchingMode(mWatching);
    }

    @Override
    public void stop() {
        if (mRefVideo != null) {
            mRefVideo.removeEventListener(mVideoListener);
        }
        if (mRefProfile != null) {
            mRefProfile.removeEventListener(mProfileListener);
        }
        unsubscribe();
        super.stop();
    }

    /**
     * Caches the contest so that isContestActive can gate voting; a value that maps to null keeps
     * the previous contest.
     */
    private ValueEventListener mContestListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            Contest contest = dataSnapshot.getValue(Contest.class);
            if (contest != null) {
                mContest = contest;
                reloadVoteStatus();
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Timber.w(databaseError.toException(), "Error fetching contest");
        }
    };

    /**
     * Each change replaces mVideo and runs reloadVideoData again, which rebuilds and re-attaches
     * all the dependent listeners.
     */
    private ValueEventListener mVideoListener = new ValueEventListener() {

        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if (dataSnapshot.exists()) {
                Video video = dataSnapshot.getValue(Video.class);
                if (video != null) {
                    mVideo = video;
                    reloadVideoData();
                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            Timber.w(databaseError.toException(), "Error fetching video");
        }
    };

    /**
     * Keeps mProfile current because addVote receives it when a new vote is written; it is still
     * null if a vote is cast before the first profile read.
     */
    private ValueEventListener mProfileListener = new ValueEventListener() {

        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            Profile profile = dataSnapshot.getValue(Profile.class);
            if (profile != null) {
                mProfile = profile;
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            Timber.w(databaseError.toException(), "Error fetching profile");
        }
    };

    private void sendVotesListenerToViewHolder(ValueEventListener votesValueEventListener) {
        getView().getVotesListener(votesValueEventListener);
    }

    /**
     * True only when a video is loaded and its owner differs from the signed-in uid; both voting
     * paths require it.
     */
    private boolean ensureVideoOwnerNotCurrent() {
        return mVideo != null
                && !StringUtils.equals(mVideo.getProfileKey(), AuthProvider.getInstance().getUid());
    }

    /**
     * The view receives the video first, then the dependent queries are rebuilt from its contest
     * id and attached.
     */
    private void reloadVideoData() {
        if (mVideo != null) {
            if (isViewAttached()) {
                getView().reloadVideo(mVideo);
            }
            initDBEventsIfReady();
            subscribe();

        }
    }

    private void reloadVoteStatus() {
    }

    private void onVoteStatusChanged(boolean voted) {
        _isVoteLoaded = true;
        _isAlreadyVoted = voted;
        reloadVoteStatus();
    }

    private boolean isVoteAllowed() {
        return isContestActive() && _isVoteLoaded && !_isAlreadyVoted
                && ensureVideoOwnerNotCurrent();
    }

    private final ValueEventListener mCommentsListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // A missing node counts as zero comments, so the view still gets an update.
            long count = dataSnapshot.exists() ? dataSnapshot.getChildrenCount() : 0;
            Timber.tag(getTag()).d("comments count: %s - %d", mVideoKey, count);

            if (isViewAttached()) {
                getView().showCommentsCount(count);
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Timber.w(databaseError.toException(), "Error loading comments by video: %s", mVideoKey);
        }
    };

    @Override
    public String getShareMessage() {
        if (isViewAttached()) {
            String shareLink = ((mShortDynamicLink != null) ? mShortDynamicLink.getShortLink()
                    : mBuilder.buildDynamicLink().getUri()).toString();

            return getView().formatShareMess(shareLink);
        } else {
            return null;
        }
    }

    @Override
    public String getVideoKey() {
        return mVideoKey;
    }

    @Override
    public void onBtnDislikeClicked() {
        processVoteVideo(false);

    }

    @Override
    public void onBtnLikeClicked() {
        if (!mHasVoted && isContestActive() && ensureVideoOwnerNotCurrent()) {
            processVoteVideo(true);
            mHasVoted = true;
        }
    }

    private boolean isContestActive() {
        return mContest != null && mContest.isActive();
    }

    /**
     * Checks contest activity and ownership again, since a dislike reaches here without the like
     * button's gate. A vote by this user for this video found in the cached snapshot is reused;
     * otherwise a new vote is added with the contest and stage ids taken from mVideo.
     */
    private void processVoteVideo(final boolean liked) {
        if (!isContestActive() || !ensureVideoOwnerNotCurrent()) {
            return;
        }
        DataSnapshot _voteSnapshot = getExistVote();
        if (_voteSnapshot != null) {
            Vote _vote = _voteSnapshot.getValue(Vote.class);
            if (_vote != null) {
                // An existing vote is only written back when its like state changes.
                if (_vote.isLiked() != liked) {
                    _vote.setLiked(liked);
                    _voteSnapshot.getRef().setValue(_vote, (databaseError, databaseReference)
                            -> completeUpdateVote(databaseError == null));
                }
                // Returns even when no write was needed, so repeating the same choice neither
                // writes nor closes the screen.
                return;
            }
        }

        if (mVideo == null) {
            return;
        }

        String uid = getUid();
        // Both success and failure end in completeUpdateVote, which clears the loading state and
        // closes the screen only on success.
        VotesDBHelper.addVote(uid, mProfile, mVideo.getContestId(), mVideo.getContestStageKey(), mVideoKey, liked)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Timber.v("Success likeVideo");
                    } else {
                        Timber.w(task.getException(), "Error processLikeVideo");
                    }
                    completeUpdateVote(task.isSuccessful());
                });
    }

    private void completeUpdateVote(boolean result) {
        if (isViewAttached()) {
            getView().toggleLoading(false);
            if (result) {
                getView().close();
            }
        }
    }

    /**
     * Searches the cached votes in turn; a match needs both this video key and the current uid. A
     * null cache returns null, so the caller adds a new vote.
     */
    private DataSnapshot getExistVote() {
        if (mVotesSnapshot != null) {
            for (DataSnapshot ds : mVotesSnapshot.getChildren()) {
                Vote _vote = ds.getValue(Vote.class);
                if (_vote != null
                        && StringUtils.equals(mVideoKey, _vote.getVideoId())
                        && StringUtils.equals(getUid(), _vote.getProfileId())) {
                    return ds;
                }
            }
        }
        return null;
    }

    private String getUid() {
        return AuthProvider.getInstance().getUid();
    }

    private final ValueEventListener mVotesListener = new ValueEventListener() {

        @Override
        public void onDataChange(DataSnapshot snapshot) {
            // Only a snapshot that exists replaces the cache; a votes node that no longer exists
            // leaves the previous snapshot in place.
            if (snapshot.exists()) {
                mVotesSnapshot = snapshot;
                isViewAttached();
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Timber.w(databaseError.toException(), "Error loading votes by video: %s", mVideoKey);
        }
    };

    /**
     * Joins the class name and the video key for log tags; for example, key abc gives
     * ShareLandingPresenter-abc.
     */
    private String getTag() {
        return getClass().getSimpleName() + "-" + mVideoKey;
    }
}
