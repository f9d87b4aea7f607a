/*
 * Immutable pair of a database child's key and its value already read as T; both may be null as
 * passed in.
 */
package com.velraria.app.util;

/**
 * One database child as its key and its value read as T.
 */
public class SimpleSnapshot<T> {

    private final String mKey;
    private final T mData;

    public SimpleSnapshot(String key, T data) {
        mKey = key;
        mData = data;
    }

    public String getKey() {
        return mKey;
    }

    public T getData() {
        return mData;
    }
}
