/*
 * Stand-in for the Firebase Realtime Database client (not served): a path in the in-memory tree;
 * writes go through the POJO mapper and complete on the main thread after the listeners ran.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;

public class DatabaseReference extends Query {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom sRandom = new SecureRandom();
    private static long sLastPushTime;
    private static final int[] sLastRandom = new int[12];

    DatabaseReference(String path) {
        super(path, null, false, null);
    }

    static String normalize(String path) {
        String p = path.replaceAll("/+", "/").replaceAll("^/|/$", "");
        if (p.matches(".*[.#$\\[\\]].*")) {
            throw new DatabaseException("Invalid Firebase Database path: " + path);
        }
        return p;
    }

    public DatabaseReference child(String path) {
        String child = normalize(path);
        if (child.isEmpty()) return this;
        return new DatabaseReference(mPath.isEmpty() ? child : mPath + "/" + child);
    }

    public String getKey() {
        return mPath.isEmpty() ? null : mPath.substring(mPath.lastIndexOf('/') + 1);
    }

    /** A child with a new 20-character key: 8 of creation time, 12 random, sorting by time. */
    public DatabaseReference push() {
        char[] key = new char[20];
        synchronized (sLastRandom) {
            long now = System.currentTimeMillis();
            boolean sameTime = now == sLastPushTime;
            sLastPushTime = now;
            for (int i = 7; i >= 0; i--, now /= 64) key[i] = PUSH_CHARS.charAt((int) (now % 64));
            if (!sameTime) {
                for (int i = 0; i < 12; i++) sLastRandom[i] = sRandom.nextInt(64);
            } else {
                int i = 11;
                for (; i >= 0 && sLastRandom[i] == 63; i--) sLastRandom[i] = 0;
                if (i >= 0) sLastRandom[i]++;
            }
            for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(sLastRandom[i]);
        }
        return child(new String(key));
    }

    /**
     * The task completes without any server, while the library completes it once the server has
     * taken the write.
     */
    public Task<Void> setValue(Object value) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        FirebaseDatabase.write(mPath, Mapper.toTree(value), () -> source.setResult(null));
        return source.getTask();
    }

    public void setValue(Object value, CompletionListener listener) {
        FirebaseDatabase.write(mPath, Mapper.toTree(value), () -> {
            if (listener != null) listener.onComplete(null, this);
        });
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
