/*
 * Stand-in for Firebase Auth (sign-in service): users kept in memory, signed in with a provider
 * credential (a new account whose email belongs to a user of another provider collides) or with a
 * custom token minted by the Functions stand-in ("custom-token:" + uid); listeners on the main
 * thread.
 */
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {

    static final String CUSTOM_TOKEN_PREFIX = "custom-token:";

    private static final FirebaseAuth sInstance = new FirebaseAuth();

    private final Map<String, FirebaseUser> mUsers = new HashMap<>();
    private final Map<String, FirebaseUser> mUsersByAccount = new HashMap<>();
    private final List<AuthStateListener> mAuthStateListeners = new CopyOnWriteArrayList<>();
    private final List<IdTokenListener> mIdTokenListeners = new CopyOnWriteArrayList<>();
    private volatile FirebaseUser mCurrentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return sInstance;
    }

    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        mAuthStateListeners.add(listener);
        post(() -> listener.onAuthStateChanged(this));
    }

    public void addIdTokenListener(IdTokenListener listener) {
        mIdTokenListeners.add(listener);
        post(() -> listener.onIdTokenChanged(this));
    }

    /**
     * The returned task is already complete, while the library completes it only after the server
     * answers.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user;
        synchronized (this) {
            user = mUsersByAccount.get(accountKey(credential));
            if (user == null) {
                if (credential.mEmail != null && userWithEmail(credential.mEmail) != null) {
                    return Tasks.forException(new FirebaseAuthUserCollisionException("An account already exists"
                            + " with the same email address but different sign-in credentials."));
                }
                // The uid is a name-based UUID of provider and account id, so the same account
                // always gets the same uid; the library assigns its own uids.
                user = newUser(UUID.nameUUIDFromBytes(accountKey(credential).getBytes()).toString());
                addProvider(user, credential);
            }
        }
        return signedIn(user);
    }

    /**
     * Any string made of the prefix plus a uid is accepted, and that user is created if missing;
     * the library instead verifies a signed token.
     */
    public Task<AuthResult> signInWithCustomToken(String token) {
        if (token == null || !token.startsWith(CUSTOM_TOKEN_PREFIX)) {
            return Tasks.forException(new FirebaseException("The custom token format is incorrect."));
        }
        String uid = token.substring(CUSTOM_TOKEN_PREFIX.length());
        FirebaseUser user;
        synchronized (this) {
            user = mUsers.get(uid);
            if (user == null) user = newUser(uid);
        }
        return signedIn(user);
    }

    public Task<SignInMethodQueryResult> fetchSignInMethodsForEmail(String email) {
        List<String> methods = new ArrayList<>();
        synchronized (this) {
            FirebaseUser user = userWithEmail(email);
            if (user != null) {
                for (UserInfo info : user.mProviderData) methods.add(info.getProviderId());
            }
        }
        return Tasks.forResult(() -> methods);
    }

    public void signOut() {
        mCurrentUser = null;
        notifyListeners();
    }

    synchronized Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        if (mUsersByAccount.containsKey(accountKey(credential))) {
            return Tasks.forException(new FirebaseAuthUserCollisionException(
                    "This credential is already associated with a different user account."));
        }
        for (UserInfo info : user.mProviderData) {
            if (info.getProviderId().equals(credential.mProvider)) {
                return Tasks.forException(new FirebaseException("User has already been linked to the given provider."));
            }
        }
        addProvider(user, credential);
        return Tasks.forResult(() -> user);
    }

    private FirebaseUser newUser(String uid) {
        FirebaseUser user = new FirebaseUser(uid);
        mUsers.put(uid, user);
        return user;
    }

    private void addProvider(FirebaseUser user, AuthCredential credential) {
        mUsersByAccount.put(accountKey(credential), user);
        user.mProviderData.add(() -> credential.mProvider);
        if (user.mDisplayName == null) user.mDisplayName = credential.mName;
        if (user.mEmail == null) user.mEmail = credential.mEmail;
        if (user.mPhotoUrl == null && credential.mPhotoUrl != null) user.mPhotoUrl = Uri.parse(credential.mPhotoUrl);
    }

    private FirebaseUser userWithEmail(String email) {
        for (FirebaseUser user : mUsers.values()) {
            if (email != null && email.equalsIgnoreCase(user.mEmail)) return user;
        }
        return null;
    }

    private static String accountKey(AuthCredential credential) {
        return credential.mProvider + ":" + credential.mAccountId;
    }

    private Task<AuthResult> signedIn(FirebaseUser user) {
        mCurrentUser = user;
        notifyListeners();
        return Tasks.forResult(() -> user);
    }

    private void notifyListeners() {
        post(() -> {
            for (AuthStateListener l : mAuthStateListeners) l.onAuthStateChanged(this);
            for (IdTokenListener l : mIdTokenListeners) l.onIdTokenChanged(this);
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    public interface IdTokenListener {
        void onIdTokenChanged(FirebaseAuth auth);
    }
}
