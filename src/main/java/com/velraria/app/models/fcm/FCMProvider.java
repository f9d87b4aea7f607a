/*
 * Keeps this device's Firebase messaging token stored under the signed-in user's profile tokens in
 * the realtime database. It remembers the generated child key in AppConfigPref so that later
 * writes overwrite the same entry instead of adding new ones. OnAuthSignedIn and onTokenRefresh
 * both hand a token to processUpdateToken, which writes only while a user is signed in.
 * deleteToken reverses this: it removes the server entry, clears the stored key and deletes the
 * instance ID. All calls go through one lazily created instance and its single preference object.
 */
package com.velraria.app.models.fcm;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.velraria.app.models.auth.AuthProvider;
import com.velraria.app.models.db.DevicesDBHelper;
import com.velraria.app.models.pref.AppConfigPref;
import com.velraria.app.models.pref.PrefFactory;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class FCMProvider {

    /**
     * Volatile so that the double-checked locking in getInstance gives other threads a fully
     * constructed instance.
     */
    private static volatile FCMProvider sProvider;

    private AppConfigPref mAppConfigPref = PrefFactory.getAppConfigPref();

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each building an instance.
     */
    public static FCMProvider getInstance() {
        if (sProvider == null) {
            synchronized (FCMProvider.class) {
                if (sProvider == null) {
                    sProvider = new FCMProvider();
                }
            }
        }
        return sProvider;
    }

    private FCMProvider() {
    }

    /**
     * Asynchronous: the token is read and written only when the instance ID lookup succeeds, and
     * blank tokens are dropped. No failure listener is attached, so a failed lookup writes
     * nothing.
     */
    public void OnAuthSignedIn() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String newToken = instanceIdResult.getToken();
                        if (StringUtils.isNotBlank(newToken)) {
                            processUpdateToken(newToken);
                        }
                    }
                });
    }

    /**
     * A token that arrives while no user is signed in is not stored by this method.
     */
    public void onTokenRefresh(String refreshedToken) {
        if (AuthProvider.getInstance().isSignedIn()) {
            processUpdateToken(refreshedToken);
        }
    }

    /**
     * When a key is stored and a user is signed in, the server entry is removed first.
     * continueWith runs whether or not that removal succeeds, so the local key is always cleared
     * and the instance ID deletion always tried; the task fails when that deletion fails.
     */
    public Task<Void> deleteToken() {
        String dbKey = mAppConfigPref.getTokenDBKey();
        if (StringUtils.isBlank(dbKey) || !AuthProvider.getInstance().isSignedIn()) {
            // With no stored key or no signed-in user there is nothing on the server to address.
            // Only the local cleanup runs, wrapped in a Task so both branches return the same
            // type; an IOException from it fails the task.
            return Tasks.call(() -> forceDeleteLocalToken());
        } else {
            DatabaseReference keyRef = DevicesDBHelper.getProfileTokensRef(AuthProvider.getInstance().getUid()).child(dbKey);
            return keyRef.removeValue()
                    .continueWith(task -> forceDeleteLocalToken());
        }
    }

    /**
     * The key is cleared before the instance ID deletion, so a failed deletion still leaves no
     * stale key. The exception is rethrown so the returned task fails. Returns Void so it fits
     * both Tasks.call and continueWith.
     */
    private Void forceDeleteLocalToken() throws IOException {
        mAppConfigPref.setTokenDBKey(null);
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        return null;
    }

    /**
     * Example: with no stored key, push() creates a fresh unique child K, the token is written at
     * tokens/K, and K is saved. A later refresh finds K and overwrites that same child.
     */
    private void processUpdateToken(String refreshedToken) {
        if (StringUtils.isBlank(refreshedToken) || !AuthProvider.getInstance().isSignedIn()) {
            return;
        }
        String dbKey = mAppConfigPref.getTokenDBKey();
        DatabaseReference refProfileTokens = DevicesDBHelper.getProfileTokensRef(AuthProvider.getInstance().getUid());
        DatabaseReference refUserToken;
        if (StringUtils.isBlank(dbKey)) {
            refUserToken = refProfileTokens.push();
            dbKey = refUserToken.getKey();
        } else {
            refUserToken = refProfileTokens.child(dbKey);
        }
        // An effectively final copy is needed because dbKey is reassigned above and is captured by
        // the lambda.
        final String newKey = dbKey;
        // The key is saved only after the write succeeds. On failure the error is only logged, so
        // a pushed key is not remembered and the next call pushes a new child.
        refUserToken.setValue(refreshedToken)
                .addOnSuccessListener(aVoid -> mAppConfigPref.setTokenDBKey(newKey))
                .addOnFailureListener(e -> Timber.w(e));
    }
}
