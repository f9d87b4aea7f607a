/*
 * Stand-in for Firebase Instance ID (server): one random token per install (kept in memory)
 * until deleteInstanceId().
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static final String TOKEN_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();
    private final SecureRandom mRandom = new SecureRandom();
    private String mToken;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        // The token lives only in memory, so each new process gets a new one, while the real SDK
        // keeps it across restarts.
        if (mToken == null) mToken = random(11) + ":" + random(140);
        String token = mToken;
        return Tasks.forResult(() -> token);
    }

    public synchronized void deleteInstanceId() throws IOException {
        mToken = null;
    }

    private String random(int length) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) s.append(TOKEN_CHARS.charAt(mRandom.nextInt(TOKEN_CHARS.length())));
        return s.toString();
    }
}
