/*
 * Builds references and queries over the videos node and updates a video's song details. The
 * queries filter on nested children inside each video, contest/uid and profile/uid.
 * updateVideoInfo turns a one-time read and the write after it into a single Task that callers can
 * chain on.
 */
package com.velraria.app.models.db;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.velraria.entities.domains.Video;

public class VideosDBHelper {
    public static Query getVideosOfContest(String contestId) {
        return getAllVideosRef()
                .orderByChild("contest/uid")
                .equalTo(contestId);
    }

    public static Query getUploadedVideos(String uid) {
        return getAllVideosRef()
                .orderByChild("profile/uid")
                .equalTo(uid);
    }

    /**
     * Reads the whole video, changes only song name and original artist, and writes it back. The
     * task ends with true on write success, with false when no video is stored under the id, and
     * fails on a cancelled read or a write error.
     */
    public static Task<Boolean> updateVideoInfo(String videoUid, String songName, String originalArtist) {
        TaskCompletionSource<Boolean> taskSource = new TaskCompletionSource<>();

        DatabaseReference localDb = FirebaseDatabase.getInstance().getReference();
        localDb.child("videos")
                .child(videoUid)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            Video vid = dataSnapshot.getValue(Video.class);
                            if (null != vid) {
                                vid.setSongName(songName);
                                vid.setOriginalArtist(originalArtist);

                                // The write goes back to the snapshot's own reference and replaces
                                // the whole node with the changed Video, so any stored field the
                                // Video object does not hold would be dropped.
                                dataSnapshot.getRef().setValue(vid, (databaseError, databaseReference) -> {
                                    if (databaseError == null) {
                                        // trySet calls are used because a Task can complete only
                                        // once; each branch here completes it once.
                                        taskSource.trySetResult(true);
                                    } else {
                                        taskSource.trySetException(databaseError.toException());
                                    }
                                });
                                // Returning here keeps the read handler from also completing the
                                // task with false before the write finishes.
                                return;
                            }

                        }
                        // Reached when nothing is stored at the id or the data does not turn into
                        // a Video.
                        taskSource.trySetResult(false);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        taskSource.trySetException(databaseError.toException());
                    }
                });

        return taskSource.getTask();
    }

    @NonNull
    public static DatabaseReference getAllVideosRef() {
        return FirebaseDatabase.getInstance().getReference()
                .child("videos");
    }

    public static DatabaseReference getVideoRef(String videoId) {
        return getAllVideosRef()
                .child(videoId);
    }
}
