/*
 * Drives a profile screen from two live database listeners, one on the profile record and one on
 * that profile's uploaded videos. onCreate reads the profile uid from the view, builds both
 * references and their listeners, and shows the settings button only when that uid matches the
 * signed-in user. start shows the loading indicator and attaches the listeners, and stop detaches
 * them, so updates arrive only between those calls. Every view update made from a listener
 * callback first checks that the view is still attached.
 */
package com.velraria.app.presenters.main.profile;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.velraria.app.core.impl.AbstractMvpPresenter;
import com.velraria.app.models.auth.AuthProvider;
import com.velraria.app.models.db.ProfileDBHelper;
import com.velraria.app.models.db.VideosDBHelper;
import com.velraria.entities.domains.Profile;
import com.velraria.entities.domains.Video;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class ProfilePresenter extends AbstractMvpPresenter<ProfileContract.View> implements ProfileContract.Presenter {
    /**
     * Shared instance, used here only to read the signed-in user's uid.
     */
    private AuthProvider mAuthProvider;

    /**
     * Both references stay null when the view supplies a blank uid. subscribeEvents and
     * unsubscribeEvents test only mProfileRef because onCreate sets the two together.
     */
    private DatabaseReference mProfileRef;
    private Query mVideosRef;

    /**
     * Built once in initDbListeners, so stop removes the same instances that start added.
     */
    private ValueEventListener mProfileListener;
    private ValueEventListener mVideosListener;

    public ProfilePresenter() {
        mAuthProvider = AuthProvider.getInstance();
    }

    @Override
    public void onCreate(ProfileContract.View view) {
        super.onCreate(view);

        String buddyUid = getView().getExtraProfileUid();
        if (StringUtils.isNotBlank(buddyUid)) {
            mProfileRef = ProfileDBHelper.getProfileRef(buddyUid);
            mVideosRef = VideosDBHelper.getUploadedVideos(buddyUid);

            initDbListeners();

            // StringUtils.equals treats a null on one side as unequal, and buddyUid is non-blank
            // here, so a null signed-in uid hides the button.
            boolean isOwnerProfile = StringUtils.equals(mAuthProvider.getUid(), buddyUid);
            getView().toggleSettingButton(isOwnerProfile);
        }
    }

    private void initDbListeners() {
        mProfileListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing record, or one that maps to null, leaves the current display
                // unchanged.
                if (dataSnapshot.exists()) {
                    Profile profile = dataSnapshot.getValue(Profile.class);
                    if (profile != null) {
                        onProfileChanged(profile);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Timber.w(databaseError.toException(), "Error loading Profile");
            }
        };


        mVideosListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Hides the loading indicator on every delivery and before parsing, so an empty
                // result also ends loading.
                onVideosLoaded();

                if (dataSnapshot.exists()) {
                    // The anonymous subclass keeps the generic Map<String, Video> type at run
                    // time, so each child is mapped to a Video keyed by its database key.
                    GenericTypeIndicator<Map<String, Video>> indicator = new GenericTypeIndicator<Map<String, Video>>() {
                    };
                    Map<String, Video> videos = dataSnapshot.getValue(indicator);
                    onVideosChanged(videos);
                } else {
                    // An absent videos location is passed on as a null map, which onVideosChanged
                    // counts as zero videos.
                    onVideosChanged(null);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Timber.w("Error on loading getUploadedVideos");
                onVideosError(databaseError);
            }
        };

    }

    @Override
    public void start() {
        super.start();
        // Shown before the listeners attach; the first videos callback hides it again.
        getView().toggleLoadingIndicator(true);
        subscribeEvents();
    }

    @Override
    public void stop() {
        unsubscribeEvents();
        super.stop();
    }

    private void subscribeEvents() {
        // A blank profile uid set up no references in onCreate.
        if (mProfileRef == null) return;
        mProfileRef.addValueEventListener(mProfileListener);
        mVideosRef.addValueEventListener(mVideosListener);
    }

    private void unsubscribeEvents() {
        if (mProfileRef == null) return;
        mProfileRef.removeEventListener(mProfileListener);
        mVideosRef.removeEventListener(mVideosListener);
    }

    private void onProfileChanged(Profile profile) {
        if (isViewAttached()) {
            ProfileContract.View view = getView();
            view.setUserInfo(profile.getName(), profile.getEmail());
            view.showUserPhoto(profile.getPhotoUrl());
        }
    }

    private void onVideosError(DatabaseError databaseError) {
        if (isViewAttached()) {
            String error = databaseError.toException().getLocalizedMessage();
            getView().showError(error);
        }
    }

    private void onVideosLoaded() {
        if (isViewAttached()) {
            getView().toggleLoadingIndicator(false);
        }
    }

    private void onVideosChanged(Map<String, Video> videos) {
        // A null map counts as zero videos.
        int size = videos != null ? videos.size() : 0;
        Timber.d("onVideosChanged: %d", size);

        if (isViewAttached()) {
            ProfileContract.View view = getView();
            // The plural is used only for more than one: 0 gives "0 video", 1 gives "1 video", 3
            // gives "3 videos".
            view.setVideoCountsText(size + " video" + (size > 1 ? "s" : ""));
            // The map, possibly null, is handed over unchanged before choosing between the
            // scroller and the empty state.
            view.refreshVideos(videos);

            // An empty map is treated like null and shows the empty state.
            boolean isValid = videos != null && videos.size() > 0;
            if (isValid) view.bringVideosScrollerVisible();
            else view.showEmptyVideosState();
        }
    }

    @Override
    public void onSettingsClicked() {
        getView().showSettingsScreen();
    }
}
