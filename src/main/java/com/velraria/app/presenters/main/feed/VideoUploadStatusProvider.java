/*
 * Watches a profile's uploaded videos and reports through Callback whether any of them belongs to
 * a given contest and stage. It can also watch the previous stage's report to record whether the
 * profile passed that stage. Both database listeners are persistent, so the callback fires again
 * on every change until clear removes them. start must come after setCallback for the first result
 * to be delivered.
 */
package com.velraria.app.presenters.main.feed;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.velraria.app.models.db.ContestDBHelper;
import com.velraria.app.models.db.VideosDBHelper;
import com.velraria.entities.domains.Contest;
import com.velraria.entities.domains.Video;
import com.velraria.entities.domains.status.StatusVideoInfo;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class VideoUploadStatusProvider {
    private String mProfileUid;
    private String mContestKey;
    private String mStageKey;

    private Callback mCallback;

    private DatabaseReference mRefStageReport;
    private Query mRefUploadedVideo;

    private boolean mHasAnyUploadedVideo = false;
    private boolean mPreviousStagePassed = false;

    private boolean mVideoUploadChecked = false;
    private boolean mStatusPassChecked = false;

    /**
     * Scans all of the profile's uploads for one whose contest uid and stage key both match the
     * current ones. A missing snapshot counts as no video.
     */
    private ValueEventListener mUploadedVideoListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            boolean hasVideo = false;
            if (dataSnapshot.exists()) {
                Map<String, Video> items = dataSnapshot.getValue(new GenericTypeIndicator<Map<String, Video>>() {});
                if (items != null) {
                    for (Map.Entry<String, Video> entry : items.entrySet()) {
                        if (StringUtils.equals(entry.getValue().getContest().getUid(), mContestKey)
                                && StringUtils.equals(entry.getValue().getContestStageKey(), mStageKey)) {
                            hasVideo = true;
                            break;
                        }
                    }
                }
            }

            mHasAnyUploadedVideo = hasVideo;
            // The checked flag lets notifyStatusChanged tell a real result apart from the initial
            // false.
            mVideoUploadChecked = true;

            notifyStatusChanged();
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Timber.w(databaseError.toException(), "Error fetching uploaded videos");
        }
    };

    /**
     * The profile has passed the previous stage if any entry in that stage's report names this
     * profile's uid. Entries without a profile are skipped.
     */
    private ValueEventListener mStageReportListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            boolean passed = false;
            if (snapshot.exists()) {
                Map<String, StatusVideoInfo> items = snapshot.getValue(new GenericTypeIndicator<Map<String, StatusVideoInfo>>() {});
                if (items != null && items.size() > 0) {
                    for (Map.Entry<String, StatusVideoInfo> item : items.entrySet()) {
                        String userUid = null;
                        if (item.getValue().getProfile() != null) {
                            userUid = item.getValue().getProfile().getUid();
                        }
                        if (userUid != null && StringUtils.equals(mProfileUid, userUid)) {
                            passed = true;
                            break;
                        }
                    }
                }
            }
            onProfilePassedPreviousStageChanged(passed);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Timber.w(databaseError.toException(), "Error fetching stage report");
        }
    };

    public interface Callback {
        void onDataFetched(boolean hasAnyUploadedVideo);
    }

    /**
     * The keys are stored before subscribing, because the listener compares each video against
     * them when data arrives.
     */
    public void start(String profileUid, String contestKey, String stageKey) {
        mProfileUid = profileUid;
        mContestKey = contestKey;
        mStageKey = stageKey;
        subscribeAnyUploadedVideo();
    }

    public Callback getCallback() {
        return mCallback;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    private void subscribeAnyUploadedVideo() {
        Timber.d("subscribeAnyUploadedVideo");
        // The old listener is removed before a new query is attached, so calling start again does
        // not stack duplicate listeners.
        if (mRefUploadedVideo != null) {
            mRefUploadedVideo.removeEventListener(mUploadedVideoListener);
            mRefUploadedVideo = null;
        }
        mRefUploadedVideo = VideosDBHelper.getUploadedVideos(mProfileUid);
        mRefUploadedVideo.addValueEventListener(mUploadedVideoListener);
    }

    private void subscribeProfilePassedPreviousStage() {
        Timber.d("subscribeProfilePassedPreviousStage");
        if (mRefStageReport != null) {
            mRefStageReport.removeEventListener(mStageReportListener);
        }

        // A blank previous stage key, as for a first stage, counts as passed at once, without any
        // query.
        String previousStageKey = Contest.getPreviousStageKey(mStageKey);
        if (StringUtils.isBlank(previousStageKey)) {
            onProfilePassedPreviousStageChanged(true);
            return;
        } else {
            mRefStageReport = ContestDBHelper.checkProfilePassedPreviousStage(mContestKey, previousStageKey);
            mRefStageReport.addValueEventListener(mStageReportListener);
        }
    }

    private void onProfilePassedPreviousStageChanged(boolean passed) {
        mPreviousStagePassed = passed;
        mStatusPassChecked = true;

        notifyStatusChanged();
    }

    /**
     * Nothing is reported until the uploads have been checked at least once. The callback receives
     * only the upload result.
     */
    private void notifyStatusChanged() {
        if (!mVideoUploadChecked) {
            return;
        }

        if (mCallback != null) {
            mCallback.onDataFetched(mHasAnyUploadedVideo);
        }
    }

    /**
     * Both listeners are detached and all flags reset, so a later start begins from an unchecked
     * state with no callback until a new one is set.
     */
    public void clear() {
        mCallback = null;
        mProfileUid = null;
        mContestKey = null;
        mStageKey = null;

        if (mRefUploadedVideo != null) {
            mRefUploadedVideo.removeEventListener(mUploadedVideoListener);
        }
        if (mRefStageReport != null) {
            mRefStageReport.removeEventListener(mStageReportListener);
        }

        mHasAnyUploadedVideo = false;
        mPreviousStagePassed = false;
        mVideoUploadChecked = false;
        mStatusPassChecked = false;
    }
}
