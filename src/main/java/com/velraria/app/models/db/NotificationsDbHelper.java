/*
 * Reads and updates a profile's notifications under notifications/<profileUid>.
 */
package com.velraria.app.models.db;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.velraria.app.models.auth.AuthProvider;
import com.velraria.entities.domains.NotificationItem;

public class NotificationsDbHelper {

    public static DatabaseReference getProfileNotifications(@NonNull String profileUid) {

        return FirebaseDatabase.getInstance().getReference("notifications")
                .child(profileUid);
    }

    /**
     * Writes to the signed-in user's node, not one named by the notification, and replaces the
     * entry at the notification's db key. Returns null with no write when the notification, the
     * uid or the key is null.
     */
    public static Task<Void> updateNotificationInDb(NotificationItem notification) {
        if (notification == null)
            return null;

        String uid = AuthProvider.getInstance().getUid();
        String notiId = notification.getDbKey();
        if (uid == null || notiId == null)
            return null;

        return NotificationsDbHelper.getProfileNotifications(uid)
                .child(notiId)
                .setValue(notification);
    }
}
