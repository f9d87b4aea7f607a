/*
 * Adds view stats under video_view_stats/<contestId>, taking the contest from the video, and skips
 * the add when the profile already has a stat for that video. addViewStat reads the video's stored
 * stats once and scans them for the profile. Only if none is found does it push a new
 * VideoViewStat; either way the optional listener hears the outcome.
 */
package com.velraria.app.models.db;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.velraria.entities.domains.Video;
import com.velraria.entities.domains.VideoViewStat;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class VideoViewStatsDBHelper {

    public static void addViewStat(String profileId,
                                   String videoUid,
                                   Video video,

                                   DatabaseReference.CompletionListener completionListener) {

        DatabaseReference contestRef = getContestRef(video.getContestId());

        // check if this guy already added entry to DB
        Query videoQuery = contestRef.orderByChild("video_id").equalTo(videoUid);
        videoQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Example: profile "p1" already has a stat for video "v9", so the listener gets a
                // null error and the query's ref, and nothing is written. Otherwise the write's
                // result reaches the listener.
                if (checkEntryAdded(dataSnapshot, profileId)) {
                    if (null != completionListener)
                        completionListener.onComplete(null, dataSnapshot.getRef());
                } else
                    internalAddStat(profileId, videoUid, video, completionListener);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (null != completionListener)
                    completionListener.onComplete(databaseError, contestRef);
            }
        });
    }

    /**
     * Reads the snapshot as a map from push key to stat and returns true on the first entry whose
     * profile id equals the given one. StringUtils.equals treats two nulls as equal, so a null
     * profileId matches a stat without one. An empty or missing snapshot gives false.
     */
    private static boolean checkEntryAdded(DataSnapshot dataSnapshot, String profileId) {
        if (dataSnapshot.exists()) {
            GenericTypeIndicator<Map<String, VideoViewStat>> type = new GenericTypeIndicator<Map<String, VideoViewStat>>() {
            };
            Map<String, VideoViewStat> stats = dataSnapshot.getValue(type);

            if (stats != null) {

                for (Map.Entry<String, VideoViewStat> entry : stats.entrySet()) {
                    VideoViewStat stat = entry.getValue();
                    if (StringUtils.equals(stat.getProfileId(), profileId))
                        return true;
                }
            }
        }

        return false;
    }

    private static void internalAddStat(String profileId,
                                        String videoUid,
                                        Video video,

                                        DatabaseReference.CompletionListener completionListener) {
        String contestId = video.getContestId();
        // The stat carries the profile, the contest, the stage key from the video and the video
        // id, and is stored under a new push key.
        VideoViewStat viewStat = new VideoViewStat(profileId, contestId, video.getContestStageKey(), videoUid);

        // real add
        DatabaseReference contestRef = getContestRef(contestId);

        contestRef.push().setValue(viewStat, completionListener);

    }

    private static DatabaseReference getContestRef(String contestId) {
        return FirebaseDatabase.getInstance()
                .getReference()
                .child("video_view_stats")
                .child(contestId);
    }

    /**
     * Returns every stat for the video in that contest; callers can count the returned children.
     */
    public static Query getVideoViewCountRef(String contestId, String videoId) {
        return getContestRef(contestId)
                .orderByChild("video_id")
                .equalTo(videoId);
    }
}
