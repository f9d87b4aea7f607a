/*
 * Stand-in for the Firebase Realtime Database client (not served): receives the data of a
 * location or query, on the main thread.
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
