/*
 * Merges two snapshots that arrive separately, the feed videos and the current user's votes. It
 * sends the filtered videos to the callback only after both have been delivered at least once
 * since construction or the last clear. Either setter may come first, and every later call runs
 * the filter again on the latest data, so the callback can fire many times.
 */
package com.velraria.app.presenters.main.feed;

import android.support.annotation.Nullable;
import android.support.v4.util.SimpleArrayMap;

import com.google.firebase.database.DataSnapshot;
import com.velraria.app.models.Callback;
import com.velraria.entities.domains.Video;
import com.velraria.entities.domains.Vote;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class VideoFeedFilter {
    private String mUserUid;
    private Callback<SimpleArrayMap<String, Video>> mCallback;

    /**
     * The loaded flags are kept apart from the data, so a null snapshot still counts as delivered.
     */
    private DataSnapshot mVideosSnapshot;
    private boolean mIsVideosLoaded;

    private boolean mIsVotesLoaded;
    private List<String> mVotedVideoKeys;

    VideoFeedFilter(String userUid) {
        this.mUserUid = userUid;
    }

    public Callback<SimpleArrayMap<String, Video>> getCallback() {
        return mCallback;
    }

    public void setCallback(Callback<SimpleArrayMap<String, Video>> callback) {
        mCallback = callback;
    }

    public void setVideos(@Nullable DataSnapshot snapshot) {
        Timber.d("setVideos: %d", snapshot != null ? snapshot.getChildrenCount() : 0);
        mIsVideosLoaded = true;
        mVideosSnapshot = snapshot;
        filterVideosIfAvailable();
    }

    /**
     * Votes are reduced to the ids of the videos they were cast on. The list is cleared first, so
     * each delivery replaces the previous votes rather than adding to them.
     */
    public void setVotes(@Nullable DataSnapshot snapshot) {
        Timber.d("setVotes: %d", snapshot != null ? snapshot.getChildrenCount() : 0);
        mIsVotesLoaded = true;
        if (mVotedVideoKeys == null) {
            mVotedVideoKeys = new ArrayList<>();
        }
        mVotedVideoKeys.clear();

        if (snapshot != null && snapshot.getChildrenCount() > 0) {
            for (DataSnapshot item : snapshot.getChildren()) {
                Vote vote = item.getValue(Vote.class);
                if (vote != null) {
                    mVotedVideoKeys.add(vote.getVideoId());
                }
            }
        }
        filterVideosIfAvailable();
    }

    private void filterVideosIfAvailable() {
        // Filtering waits until both inputs have arrived, so a video the user already voted on is
        // never shown just because the votes came later.
        if (!mIsVotesLoaded | !mIsVideosLoaded) {
            Timber.d("Videos or Votes not loaded completely yet.");
            return;
        }

        if (mCallback != null) {
            mCallback.onChanged(refreshVideoItems());
        }
    }

    @Nullable
    private SimpleArrayMap<String, Video> refreshVideoItems() {
        // An empty or missing videos snapshot sends null to the callback, not an empty map.
        if (mVideosSnapshot == null || mVideosSnapshot.getChildrenCount() == 0) {
            return null;
        }

        SimpleArrayMap<String, Video> videos = new SimpleArrayMap<>();
        for (DataSnapshot dataSnapshot : mVideosSnapshot.getChildren()) {
            String key = dataSnapshot.getKey();
            Video item = dataSnapshot.getValue(Video.class);
            if (checkIsValidVideo(key, item)) {
                videos.put(key, item);
            }
        }

        Timber.d("refreshed videos size %s", videos.size());
        return videos;
    }

    // a video is shown only if not yet voted, not owned by the user and not disabled
    private boolean checkIsValidVideo(String key, Video item) {
        // Each video's snapshot key is compared with the voted video ids. A video the user owns or
        // one marked disabled is also dropped.
        boolean isValidVideo = !(mVotedVideoKeys != null && mVotedVideoKeys.contains(key));
        isValidVideo = isValidVideo && !StringUtils.equals(mUserUid, item.getOwnerUid());
        isValidVideo = isValidVideo && !item.isDisabled();
        return isValidVideo;
    }

    /**
     * The callback is kept, so the filter can be reused. Both inputs must be delivered again
     * before it fires.
     */
    public void clear() {
        mVideosSnapshot = null;
        if (mVotedVideoKeys != null) {
            mVotedVideoKeys.clear();
        }

        mIsVideosLoaded = false;
        mIsVotesLoaded = false;
    }
}
