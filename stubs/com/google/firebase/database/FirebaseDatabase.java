/*
 * Stand-in for the Firebase Realtime Database client (not served): one in-memory tree per
 * process, written as new copies along the changed path, with the value listeners it notifies.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase sInstance = new FirebaseDatabase();

    /** Firebase key order: keys that are 32-bit integers first, by value, then the others. */
    static final Comparator<String> KEYS = (a, b) -> {
        Integer x = index(a), y = index(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    private static final Object LOCK = new Object();
    private static Object sRoot;
    static final List<Registration> sRegistrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    /**
     * Needs no setup, unlike the real client, which throws when the default FirebaseApp has not
     * been initialized.
     */
    public static FirebaseDatabase getInstance() {
        return sInstance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    private static Integer index(String key) {
        try {
            Integer i = Integer.valueOf(key);
            return i.toString().equals(key) ? i : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static TreeMap<String, Object> node() {
        return new TreeMap<>(KEYS);
    }

    static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    static Object at(Object node, String path) {
        for (String key : segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    private static Object with(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) return value;
        TreeMap<String, Object> copy = node();
        if (node instanceof Map) copy.putAll((Map<String, ?>) node);
        Object child = with(copy.get(keys[i]), keys, i + 1, value);
        if (child == null) copy.remove(keys[i]);
        else copy.put(keys[i], child);
        return copy.isEmpty() ? null : copy;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Writes the stored form of a value, then posts the value events it causes and done. */
    static void write(String path, Object tree, Runnable done) {
        List<Runnable> events = new ArrayList<>();
        synchronized (LOCK) {
            sRoot = with(sRoot, segments(path), 0, tree);
            for (Registration r : sRegistrations) {
                Object data = r.mQuery.data(sRoot);
                if (!Objects.equals(data, r.mLast)) {
                    r.mLast = data;
                    events.add(r.event(data));
                }
            }
        }
        for (Runnable e : events) post(e);
        // Runs done right after the in-memory write, unlike the real client, which calls the
        // completion listener only once the server has committed the write.
        post(done);
    }

    static void listen(Query query, ValueEventListener listener, boolean once) {
        synchronized (LOCK) {
            Registration r = new Registration(query, listener);
            r.mLast = query.data(sRoot);
            if (!once) sRegistrations.add(r);
            post(r.event(r.mLast));
        }
    }

    static void unlisten(Query query, ValueEventListener listener) {
        synchronized (LOCK) {
            for (int i = sRegistrations.size() - 1; i >= 0; i--) {
                Registration r = sRegistrations.get(i);
                if (r.mListener == listener && r.mQuery.mPath.equals(query.mPath)) {
                    r.mRemoved = true;
                    sRegistrations.remove(i);
                }
            }
        }
    }

    static class Registration {
        final Query mQuery;
        final ValueEventListener mListener;
        Object mLast;
        volatile boolean mRemoved;

        Registration(Query query, ValueEventListener listener) {
            mQuery = query;
            mListener = listener;
        }

        /**
         * Only onDataChange is ever called; the real client also calls onCancelled, for example
         * when security rules deny a read, and this stub has no rules to deny it.
         */
        Runnable event(Object data) {
            return () -> {
                if (!mRemoved) mListener.onDataChange(new DataSnapshot(mQuery.ref(), data, mQuery.mOrderBy));
            };
        }
    }
}
