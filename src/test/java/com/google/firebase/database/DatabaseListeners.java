package com.google.firebase.database;

/**
 * Test access to the database stand-in: drops the value listeners that screens of earlier tests
 * left registered, since the tree and its listeners live as long as the test process.
 */
public final class DatabaseListeners {

    private DatabaseListeners() {
    }

    public static void clear() {
        for (FirebaseDatabase.Registration registration : FirebaseDatabase.sRegistrations) {
            registration.mRemoved = true;
        }
        FirebaseDatabase.sRegistrations.clear();
    }

    /** How many value listeners are registered at the path. */
    public static int count(String path) {
        int count = 0;
        for (FirebaseDatabase.Registration registration : FirebaseDatabase.sRegistrations) {
            if (registration.mQuery.mPath.equals(path)) count++;
        }
        return count;
    }
}
