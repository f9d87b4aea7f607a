/*
 * Value object for one activity result: requestCode, resultCode and an optional Intent. They are
 * set once in the constructor and only read afterwards.
 */
package com.velraria.app.core.impl;

import android.content.Intent;
import android.support.annotation.Nullable;

/**
 * Holds one activity result until the activity or fragment resumes.
 */
class CacheActResult {

    private int mRequestCode;
    private int mResultCode;
    /**
     * May be null, because an activity result can arrive without data.
     */
    @Nullable
    private Intent mData;



    public CacheActResult(final int requestCode, final int resultCode, @Nullable final Intent data) {

        this.mRequestCode = requestCode;
        this.mResultCode = resultCode;
        this.mData = data;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public int getResultCode() {
        return mResultCode;
    }

    @Nullable
    public Intent getData() {
        return mData;
    }
}
