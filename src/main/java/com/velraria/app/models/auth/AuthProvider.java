/*
 * Wraps the Firebase Auth singleton to report the signed-in user, sign in by credential or custom
 * token, and sign out. The single instance registers itself as auth-state and ID-token listener
 * when created, so its callbacks only run once getInstance has been called. Sign-out deletes the
 * messaging token through FCMProvider, then signs out of Firebase, then calls IdpProvider. A state
 * change that leaves a user signed in notifies FCMProvider.
 */
package com.velraria.app.models.auth;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.velraria.app.models.fcm.FCMProvider;
import com.velraria.app.models.idp.IdpProvider;

import timber.log.Timber;

public class AuthProvider implements FirebaseAuth.AuthStateListener, FirebaseAuth.IdTokenListener {

    /**
     * volatile makes the fully built instance visible to other threads for the double-checked
     * locking in getInstance.
     */
    private static volatile AuthProvider sAuthProvider;

    private AuthProvider() {
        getFirebaseAuth().addAuthStateListener(this);
        getFirebaseAuth().addIdTokenListener(this);
    }

    public static AuthProvider getInstance() {
        if (null == sAuthProvider) {
            synchronized (AuthProvider.class) {
                if (null == sAuthProvider) {
                    sAuthProvider = new AuthProvider();
                }
            }
        }
        return sAuthProvider;
    }

    public FirebaseAuth getFirebaseAuth() {
        return FirebaseAuth.getInstance();
    }

    public FirebaseUser getCurrentUser() {
        return getFirebaseAuth().getCurrentUser();
    }

    public boolean isSignedIn() {
        return (null != getCurrentUser());
    }

    /**
     * Token deletion runs while the user is still signed in. The continuation signs out whether or
     * not deletion succeeded, so a failed deletion is only logged. The returned task completes
     * with null after the post-sign-out step.
     */
    public Task<Void> signOut() {
        Timber.d("Sign Out");
        return processPreSignOut()
                .continueWith(task -> {
                            if (!task.isSuccessful()) {
                                Timber.w(task.getException(), "Error processPreSignOut");
                            }
                            getFirebaseAuth().signOut();
                            processPostSignOut();
                            return null;
                        }
                );
    }

    private Task<Void> processPreSignOut() {
        Timber.d("processPreSignOut");
        return FCMProvider.getInstance().deleteToken();
    }

    private void processPostSignOut() {
        Timber.d("processPostSignOut");
        IdpProvider.onAuthSignedOut();
    }

    // FirebaseAuth.AuthStateListener
    @Override
    public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
        Timber.d("onAuthStateChanged: %ss", firebaseAuth.getCurrentUser());
        // Reads the current user again instead of using the argument, so a sign-out change fails
        // this check and does nothing.
        if (isSignedIn()) {
            FCMProvider.getInstance().OnAuthSignedIn();
        }
    }

    // FirebaseAuth.IdTokenListener
    @Override
    public void onIdTokenChanged(@NonNull FirebaseAuth firebaseAuth) {
        Timber.d("onIdTokenChanged");
    }

    public String getUid() {
        FirebaseUser user = getFirebaseAuth().getCurrentUser();
        if (user != null)
            return user.getUid();
        return null;
    }

    /**
     * A non-null credential wins over a token, and a token alone uses custom-token sign-in. With
     * both null the method returns null rather than a task, so callers must check.
     */
    public Task<AuthResult> signIn(@Nullable AuthCredential credential, @Nullable String customToken) {
        if (credential == null && customToken != null) {
            return getFirebaseAuth().signInWithCustomToken(customToken);
        } else if (credential == null && customToken == null) {
            return null;
        } else {
            return getFirebaseAuth().signInWithCredential(credential);
        }
    }
}
