/*
 * Stand-in for the Firebase Realtime Database client (not served): a location with an optional
 * orderByChild(path).equalTo(value) filter, read from the in-memory tree.
 */
package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;

public class Query {

    final String mPath;
    final String mOrderBy;
    private final boolean mHasEqual;
    private final Object mEqual;

    Query(String path, String orderBy, boolean hasEqual, Object equal) {
        mPath = path;
        mOrderBy = orderBy;
        mHasEqual = hasEqual;
        mEqual = equal;
    }

    DatabaseReference ref() {
        return new DatabaseReference(mPath);
    }

    /**
     * A second call here replaces the ordering and drops any equalTo, while the real client throws
     * on a second orderBy call.
     */
    public Query orderByChild(String path) {
        return new Query(mPath, DatabaseReference.normalize(path), false, null);
    }

    public Query equalTo(String value) {
        return new Query(mPath, mOrderBy, true, value);
    }

    public Query equalTo(boolean value) {
        return new Query(mPath, mOrderBy, true, value);
    }

    public Query equalTo(double value) {
        return new Query(mPath, mOrderBy, true, value);
    }

    /**
     * Empty here, so nothing is cached or kept synced as the real client would.
     */
    public void keepSynced(boolean keepSynced) {
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.listen(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.unlisten(this, listener);
    }

    /** This query's result in the given tree: the node, or the children that match equalTo. */
    Object data(Object root) {
        Object node = FirebaseDatabase.at(root, mPath);
        if (!mHasEqual || !(node instanceof Map)) return node;
        TreeMap<String, Object> result = FirebaseDatabase.node();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            Object value = FirebaseDatabase.at(e.getValue(), mOrderBy);
            if (value != null && compare(value, mEqual) == 0) result.put(e.getKey(), e.getValue());
        }
        return result.isEmpty() ? null : result;
    }

    /** Firebase value order: null, false, true, numbers, strings, objects. */
    static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (ra == 3) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (ra == 4) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        return v instanceof String ? 4 : 5;
    }
}
