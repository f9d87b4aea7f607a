/*
 * Submits a report on a video. The caller first sets the video uid. A click with a positive reason
 * id then loads the signed-in user's profile once, builds a mini profile from it, and writes the
 * report through VideoReportsDBHelper. After a successful write the view is told to close with a
 * success code; failures while loading or writing are only logged.
 */
package com.velraria.app.presenters.main.report;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.velraria.app.core.impl.AbstractMvpPresenter;
import com.velraria.app.models.auth.AuthProvider;
import com.velraria.app.models.db.ProfileDBHelper;
import com.velraria.app.models.db.VideoReportsDBHelper;
import com.velraria.entities.domains.Profile;

import timber.log.Timber;

public class ReportPresenter extends AbstractMvpPresenter<ReportContract.View> implements ReportContract.Presenter {

    /**
     * Read only when the report is written, after the profile load, so setVideoUid must be called
     * before a report click.
     */
    private String mVideoId;

    @Override
    public void setVideoUid(String videoUid) {
        mVideoId = videoUid;
    }

    @Override
    public void onReportClicked(int reportResId, String otherReason) {
        // A reason id of zero or below is ignored, and nothing is loaded or written.
        if (reportResId <= 0) return;

        attemptReport(reportResId, otherReason);
    }

    private void attemptReport(int reportResId, String otherReason) {

        final String uid = AuthProvider.getInstance().getUid();
        ProfileDBHelper.getProfileRef(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing profile record ends the attempt here, so no report is written and the
                // screen stays open.
                if (dataSnapshot.exists()) {
                    Profile profile = dataSnapshot.getValue(Profile.class);
                    setReport(uid, profile, reportResId, otherReason);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Timber.w(databaseError.toException(), "Error loading Profile");
            }
        });
    }

    private void setReport(String uid, Profile profile, int reportResId, String otherReason) {
        VideoReportsDBHelper.addNewReport(profile.createMiniProfile(uid), mVideoId, reportResId, otherReason, (databaseError, databaseReference) -> {
            if (databaseError == null) {
                Timber.d( "Set value completed");
                dismissWithSuccessCode();

            } else {
                Timber.d(databaseError.toException(), "Error on setting value to Report");
            }
        });
    }

    private void dismissWithSuccessCode() {
        ReportContract.View view = getView();
        // The write callback arrives asynchronously and may come after the view has gone, so a
        // null view is skipped.
        if (view != null) view.dismissWithSuccessCode();
    }

}
