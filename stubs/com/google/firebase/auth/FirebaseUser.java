/*
 * Stand-in for Firebase Auth (sign-in service): a user kept in memory with its profile and
 * linked providers.
 */
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUser {

    private final String mUid;
    String mDisplayName;
    String mEmail;
    Uri mPhotoUrl;
    final List<UserInfo> mProviderData = new ArrayList<>();

    FirebaseUser(String uid) {
        mUid = uid;
    }

    public String getUid() {
        return mUid;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getEmail() {
        return mEmail;
    }

    public Uri getPhotoUrl() {
        return mPhotoUrl;
    }

    /**
     * Linked providers only; the library also lists a firebase entry.
     */
    public List<? extends UserInfo> getProviderData() {
        synchronized (FirebaseAuth.getInstance()) {
            return new ArrayList<>(mProviderData);
        }
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return FirebaseAuth.getInstance().link(this, credential);
    }

    /**
     * Applied at once; the library waits for the server.
     */
    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        synchronized (FirebaseAuth.getInstance()) {
            if (request.mSetName) mDisplayName = request.mDisplayName;
            if (request.mSetPhoto) mPhotoUrl = request.mPhotoUri;
        }
        return Tasks.forResult(null);
    }
}
