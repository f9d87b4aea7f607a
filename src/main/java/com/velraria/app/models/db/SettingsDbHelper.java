/*
 * Builds the reference settings/<profileId>/notification for a profile; it performs no read or
 * write.
 */
package com.velraria.app.models.db;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class SettingsDbHelper {

    public static DatabaseReference getNotificationRef(String profileId) {

        return FirebaseDatabase.getInstance().getReference()
                .child("settings")
                .child(profileId)
                .child("notification");
    }
}
