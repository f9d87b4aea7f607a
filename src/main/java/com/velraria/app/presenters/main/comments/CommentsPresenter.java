/*
 * Runs the comment screen for one video. It keeps the trimmed input text, enables the send button
 * only while that text is non-blank, and writes comments through CommentsDBHelper. The author's
 * profile is read from the database on the first send and kept in mProfile for later sends.
 * onCreate must run before a send or getQuery, because both use mVideoId.
 */
package com.velraria.app.presenters.main.comments;

import android.os.Bundle;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.velraria.app.core.impl.AbstractMvpPresenter;
import com.velraria.app.models.analytics.EventParams;
import com.velraria.app.models.auth.AuthProvider;
import com.velraria.app.models.db.CommentsDBHelper;
import com.velraria.app.models.db.ProfileDBHelper;
import com.velraria.entities.domains.MiniProfile;
import com.velraria.entities.domains.Profile;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class CommentsPresenter extends AbstractMvpPresenter<CommentsContract.View> implements CommentsContract.Presenter {

    private Profile mProfile;
    private String mVideoId;
    private String mMessage;

    @Override
    public void onCreate(final String videoId) {
        mVideoId = videoId;
    }

    @Override
    public void start() {
        super.start();
        notifyStateChanged();
    }

    @Override
    public void onSendClicked() {

        if (StringUtils.isBlank(mMessage)) return;

        // Until a profile has loaded, each send starts its own one-time read of the current user's
        // profile.
        if (mProfile == null) {
            loadProfileAndSendMessage();
        } else {
            internalSendComment();
        }
    }

    private void loadProfileAndSendMessage() {
        ProfileDBHelper.getProfileRef(getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // If the profile record is missing or can't be mapped, nothing is sent and the
                // typed message stays in place.
                if (dataSnapshot.exists()) {
                    final Profile profile = dataSnapshot.getValue(Profile.class);
                    if (profile != null) {
                        mProfile = profile;
                        internalSendComment();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Timber.w(error.toException(), "Error loading Profile");
            }
        });
    }

    private String getUid() {
        return AuthProvider.getInstance().getUid();
    }

    private void internalSendComment() {

        // Checked again because this also runs from the profile callback, and by then the text may
        // have been edited or cleared.
        if (mProfile == null || StringUtils.isBlank(mMessage)) return;

        final MiniProfile miniProfile = mProfile.createMiniProfile(getUid());
        // mMessage is cleared below before the callback runs, so keep the sent text
        final String message = mMessage;
        CommentsDBHelper.sendNewComment(mVideoId, miniProfile, mMessage, (error, reference) -> {
            if (error == null) {
                Timber.i("send comment successful: %s", message);
                logEventSendNewComment();
            } else {
                Timber.e(error.toException(), "Error sendNewComment");
            }
        });

        // The input is cleared as soon as the write is queued, without waiting for the database
        // result, so the field is emptied even if the send fails.
        if (isViewAttached()) {
            getView().clearMessageInput();
        }

        mMessage = null;
        notifyStateChanged();
        return;
    }

    private void logEventSendNewComment() {
        final Bundle bundle = new Bundle();
        bundle.putString(EventParams.PARAM_VIDEO_ID, mVideoId);
        logEvent("comment_sent", bundle);
    }

    @Override
    public void onMessageTextChanged(String message) {
        if (!StringUtils.equals(mMessage, message)) {
            // The raw new text is compared, but the trimmed text is stored. For example, stored
            // "hi" and new "hi " differ, so "hi" is stored again and the view is notified again.
            mMessage = message != null ? message.trim() : null;
            notifyStateChanged();
        }
    }

    @Override
    public Query getQuery() {
        return CommentsDBHelper.getCommentsByVideoRef(mVideoId);
    }

    private void notifyStateChanged() {
        if (isViewAttached()) {
            // Text made only of spaces, such as "   ", is trimmed to empty and keeps the button
            // disabled.
            getView().toggleButtonSendEnabled(StringUtils.isNotBlank(mMessage));
        }
    }
}
