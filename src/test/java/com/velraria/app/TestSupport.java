/*
 * Brings a test to a known start and drives the database the app uses. reset restores ButterKnife
 * clicks, listeners, data, auth and the app's startup preferences, then optionally signs a user
 * in. put and read write and read a path. Every call ends by draining the main looper, so queued
 * callbacks have run when it returns. read turns the asynchronous single-value listener into a
 * plain return value.
 */
package com.velraria.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseListeners;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.velraria.app.models.pref.AppConfigPref;
import com.velraria.app.models.pref.PrefFactory;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Seeds and reads the Firebase stand-in the way the app does, running the main looper in
 * between.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void idle() {
        // Runs everything queued on the main looper now; nothing runs that is scheduled for a
        // later simulated time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Empties the database, the app's preferences (kept statically by PrefFactory) and signs out,
     * then signs in the given uid (null: stays signed out).
     */
    public static void reset(String uid) {
        // Comes first so clicks left disabled by a previous test cannot swallow this test's taps.
        enableClicks();
        // Listeners go before the data is removed, so listeners registered by earlier tests'
        // screens are no longer in the registration list when the wipe happens.
        DatabaseListeners.clear();
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseAuth.getInstance().signOut();
        AppConfigPref config = PrefFactory.getAppConfigPref();
        config.setIsTutorialPassed(false);
        config.setIsDeviceVerified(false);
        config.setTokenDBKey(null);
        PrefFactory.getNotificationStartupPref().clear();
        PrefFactory.getDeeplinkStartupPref().clear();
        if (uid != null) {
            // The uid follows the custom-token: prefix. The idle below lets sign-in complete
            // before the caller reads the current user.
            FirebaseAuth.getInstance().signInWithCustomToken("custom-token:" + uid);
        }
        idle();
    }

    /**
     * ButterKnife takes clicks again only once a click's post has run; a test ending right after a
     * click would leave the clicks off for the next tests.
     */
    private static void enableClicks() {
        try {
            // Writes ButterKnife's static enabled field through reflection. A missing field or
            // failed access becomes an AssertionError, which ends the test.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    public static DataSnapshot read(String path) {
        return read(FirebaseDatabase.getInstance().getReference(path));
    }

    public static DataSnapshot read(Query query) {
        // A one-slot array lets the anonymous listener hand back its snapshot. If onDataChange has
        // not run when idle returns, for example after onCancelled, the method returns null.
        DataSnapshot[] result = new DataSnapshot[1];
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                result[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The listener's callback runs during this idle, so result[0] is set before the return in
        // the usual case.
        idle();
        return result[0];
    }
}
