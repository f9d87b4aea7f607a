/*
 * Builds the reference devices/<profileUid>/tokens; nothing is read or written until the caller
 * uses it.
 */
package com.velraria.app.models.db;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class DevicesDBHelper {

    public static DatabaseReference getProfileTokensRef(String profileUid) {
        return FirebaseDatabase.getInstance().getReference()
                .child("devices")
                .child(profileUid)
                .child("tokens");
    }
}
