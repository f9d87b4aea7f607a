/*
 * Keeps the signed-in user's notification preferences in sync between the database and a list of
 * toggle rows. start attaches a listener to the user's notification node, and each snapshot
 * replaces the cached config and rebuilds the rows; when nothing is stored, defaults are created
 * and saved. Toggling a row calls back into this presenter, which updates the cached config and
 * writes the whole object back, and that write triggers the listener and another rebuild. stop
 * clears the rows' listeners and detaches the database listener.
 */
package com.velraria.app.presenters.settings.notifications;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.velraria.app.R;
import com.velraria.app.core.impl.AbstractMvpPresenter;
import com.velraria.app.models.auth.AuthProvider;
import com.velraria.app.models.db.SettingsDbHelper;
import com.velraria.entities.domains.NotificationConfig;

import java.util.ArrayList;

import timber.log.Timber;

public class NotificationsSettingsPresenter extends AbstractMvpPresenter<NotificationsSettingsContract.View>
        implements NotificationsSettingsContract.Presenter, ConfigItem.ConfigItemChangedListener {

    /**
     * The last config read from the database or created as defaults. It stays null until the first
     * snapshot arrives.
     */
    private NotificationConfig mNotificationConfig;
    /**
     * The same list object is reused, cleared and refilled on each rebuild.
     */
    private ArrayList<ConfigItem> mLocalConfigItems = new ArrayList<>();

    private DatabaseReference mRef;
    private ValueEventListener mNotificationListener;

    public NotificationsSettingsPresenter() {
        // Only the listener object is built here; the database reference it attaches to is
        // resolved in start.
        initDbListeners();
    }

    private void initDbListeners() {
        mNotificationListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    NotificationConfig notificationConfig = dataSnapshot.getValue(NotificationConfig.class);
                    onNotificationChanged(notificationConfig);
                } else {
                    // An absent node is passed on as null so that the defaults path runs.
                    onNotificationChanged(null);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Timber.w(databaseError.toException(), "Error loading NotificationConfig");
            }
        };
    }

    private void onNotificationChanged(NotificationConfig notificationConfig) {
        mNotificationConfig = notificationConfig;
        if (mNotificationConfig == null) {
            // No stored config yet: create the default one and save it
            mNotificationConfig = NotificationConfig.Create();
            // This write fires the value listener again with the stored defaults, so the rows are
            // rebuilt a second time.
            updateNotification();
        }

        showAsConfigItems();
    }

    @Override
    public void start() {
        super.start();

        getView().setTitle(R.string.setting_notifications_title);

        // Resolved from the current auth uid on every start, so each signed-in user reads their
        // own node.
        mRef = SettingsDbHelper.getNotificationRef(getUid());
        mRef.addValueEventListener(mNotificationListener);
    }

    private String getUid() {
        return AuthProvider.getInstance().getUid();
    }

    private void showAsConfigItems() {
        mLocalConfigItems.clear();
        // Rows are recreated from the cached config in a fixed order: liked, commented, present
        // received.
        mLocalConfigItems.add(new ConfigItem(
                ConfigItem.VIDEO_LIKED, mNotificationConfig.isVideoLiked(), this
        ));
        mLocalConfigItems.add(new ConfigItem(
                ConfigItem.VIDEO_COMMENTED, mNotificationConfig.isVideoCommented(), this
        ));
        mLocalConfigItems.add(new ConfigItem(
                ConfigItem.VIDEO_PRESENT_RECEIVED, mNotificationConfig.isVideoPresentReceived(), this
        ));

        getView().refreshCollection(mLocalConfigItems);
    }

    @Override
    public void stop() {
        // Clearing each row's listener keeps switch changes on rows still on screen from reaching
        // this presenter after stop.
        if (mLocalConfigItems != null) {
            for (ConfigItem configItem : mLocalConfigItems) {
                configItem.clear();
            }
            mLocalConfigItems.clear();
        }
        // Requires start to have run, since mRef is only assigned there.
        mRef.removeEventListener(mNotificationListener);
        super.stop();
    }

    @Override
    public void onCheckChanged(ConfigItem configItem, boolean checked) {
        // Toggles made before the first snapshot or before start are ignored.
        if (mNotificationConfig == null || mRef == null) return;

        // A key matching no case still leads to a write of the unchanged config.
        switch (configItem.getKey()) {
            case ConfigItem.VIDEO_LIKED: {
                mNotificationConfig.setVideoLiked(checked);
                break;
            }
            case ConfigItem.VIDEO_COMMENTED: {
                mNotificationConfig.setVideoCommented(checked);
                break;
            }
            case ConfigItem.VIDEO_PRESENT_RECEIVED: {
                mNotificationConfig.setVideoPresentReceived(checked);
                break;
            }
        }

        // The whole config object is written, not only the changed field. The value listener then
        // receives it and rebuilds the rows.
        updateNotification();
    }

    private void updateNotification() {
        // Failures are only logged, and the cached config keeps the new value even if the write
        // was rejected.
        mRef.setValue(mNotificationConfig, (e, reference) -> {
            if (e == null) {
                Timber.d("Success update notification setting");
            } else {
                Timber.w(e.toException(), "Error updating Notification Settings");
            }
        });
    }
}
