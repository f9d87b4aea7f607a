/*
 * Reads and adds comments stored per video under comments/<videoRef>.
 */
package com.velraria.app.models.db;

import android.support.annotation.NonNull;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.velraria.entities.domains.Comment;
import com.velraria.entities.domains.MiniProfile;

public class CommentsDBHelper {

    /**
     * The query sorts ascending by created_at, so the oldest comment comes first.
     */
    public static Query getCommentsByVideoRef(@NonNull String videoRef) {
        DatabaseReference root = FirebaseDatabase.getInstance().getReference("comments");

        return root.child(videoRef).orderByChild("created_at");
    }

    public static void sendNewComment(@NonNull String videoRef,
                                      @NonNull MiniProfile from,
                                      @NonNull String content,
                                      DatabaseReference.CompletionListener listener) {
        // Each comment is built from its text and author profile and pushed under a new unique
        // key, so repeated sends add separate entries.
        Comment comment = new Comment(content, from);

        DatabaseReference root = FirebaseDatabase.getInstance().getReference("comments");

        root.child(videoRef).push().setValue(comment, listener);

    }
}
