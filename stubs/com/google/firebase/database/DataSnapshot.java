/*
 * Stand-in for the Firebase Realtime Database client (not served): an unchangeable copy of the
 * data at a location (or a query's result), read through the POJO mapper.
 */
package com.google.firebase.database;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference mRef;
    private final Object mData;
    private final String mOrderBy;

    DataSnapshot(DatabaseReference ref, Object data, String orderBy) {
        mRef = ref;
        mData = data;
        mOrderBy = orderBy;
    }

    public boolean exists() {
        return mData != null;
    }

    public DataSnapshot child(String path) {
        DatabaseReference ref = mRef.child(path);
        return new DataSnapshot(ref, FirebaseDatabase.at(mData, DatabaseReference.normalize(path)), null);
    }

    /** In key order, or by the ordering child (then key) for a query's result. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (mData instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) mData).entrySet()) {
                children.add(new DataSnapshot(mRef.child(e.getKey()), e.getValue(), null));
            }
        }
        if (mOrderBy != null) {
            Collections.sort(children, (a, b) -> Query.compare(FirebaseDatabase.at(a.mData, mOrderBy),
                    FirebaseDatabase.at(b.mData, mOrderBy)));
        }
        return children;
    }

    public long getChildrenCount() {
        return mData instanceof Map ? ((Map<?, ?>) mData).size() : 0;
    }

    public String getKey() {
        return mRef.getKey();
    }

    public DatabaseReference getRef() {
        return mRef;
    }

    public Object getValue() {
        return Mapper.fromTree(mData, Object.class);
    }

    public <T> T getValue(Class<T> valueType) {
        return (T) Mapper.fromTree(mData, valueType);
    }

    public <T> T getValue(GenericTypeIndicator<T> t) {
        return (T) Mapper.fromTree(mData,
                ((ParameterizedType) t.getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
    }
}
