/*
 * Presents one profile's header and video count. On creation it reads the profile uid from the
 * view, builds a listener for that profile's database node, and enables the settings button only
 * when the uid matches the signed-in user. start attaches that listener and stop detaches it, so
 * profile updates reach the view only between those calls. The video list is driven by the query
 * this presenter returns, and its count comes back through onVideoChanged.
 */
package com.velraria.app.presenters.profilevideos;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.velraria.app.core.impl.AbstractMvpPresenter;
import com.velraria.app.models.auth.AuthProvider;
import com.velraria.app.models.db.ProfileDBHelper;
import com.velraria.app.models.db.VideosDBHelper;
import com.velraria.entities.domains.Profile;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class ProfileVideosPresenter extends AbstractMvpPresenter<ProfileVideosContract.View>
        implements ProfileVideosContract.Presenter {

    private String mProfileUid;

    private DatabaseReference mProfileRef;
    private ValueEventListener mProfileListener;


    @Override
    public void onCreate(ProfileVideosContract.View view) {
        super.onCreate(view);

        // The uid is read once, here, and init depends on it being set first. A later change to
        // the view's uid is not picked up.
        mProfileUid = getView().getProfileUid();
        init();
    }

    private void init() {
        mProfileRef = ProfileDBHelper.getProfileRef(mProfileUid);
        mProfileListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing node or a null deserialized profile leaves the view untouched.
                if (dataSnapshot.exists()) {
                    Profile profile = dataSnapshot.getValue(Profile.class);
                    if (profile != null)
                        onProfileChanged(profile);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Timber.w(databaseError.toException(), "Error loading Profile");
            }
        };

        getView().toggleSettingButton(isCurrentUser());
    }

    @Override
    public void start() {
        super.start();

        // Must follow onCreate, because mProfileRef and mProfileListener are only built in init.
        // Firebase delivers the current value once on attach and again on each change.
        mProfileRef.addValueEventListener(mProfileListener);
    }

    @Override
    public void stop() {
        super.stop();

        mProfileRef.removeEventListener(mProfileListener);
    }

    private void onProfileChanged(Profile profile) {
        // Database callbacks can arrive after the view detaches, so those updates are dropped.
        if (isViewAttached()) {
            getView().updateProfileInfo(profile.getName(), profile.getPhotoUrl());
        }
    }

    /**
     * A blank uid gives false regardless of who is signed in. Otherwise the result is true only
     * when the uid equals the signed-in user's uid.
     */
    private boolean isCurrentUser() {
        return StringUtils.isNotBlank(mProfileUid) &&
                StringUtils.equals(AuthProvider.getInstance().getUid(), mProfileUid);
    }

    @Override
    public Query getVideoQuery() {
        return VideosDBHelper.getUploadedVideos(mProfileUid);
    }

    @Override
    public void onVideoChanged(int count) {
        // Counts reported while no view is attached are discarded.
        if (isViewAttached())
            getView().updateCountVideos(count);
    }
}
