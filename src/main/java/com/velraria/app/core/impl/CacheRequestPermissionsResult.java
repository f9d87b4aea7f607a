/*
 * Holds one permission result so AbstractMvpActivity can replay it from onResume.
 */
package com.velraria.app.core.impl;

import android.support.annotation.NonNull;

class CacheRequestPermissionsResult {

    private int mRequestCode;
    @NonNull
    private String[] mPermissions;
    @NonNull
    private int[] mGrantResults;



    public CacheRequestPermissionsResult(final int requestCode,
                                         @NonNull final String[] permissions,
                                         @NonNull final int[] grantResults) {

        this.mRequestCode = requestCode;
        // The arrays are stored as given, not copied, so the getters return the same arrays the
        // callback received.
        this.mPermissions = permissions;
        this.mGrantResults = grantResults;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    @NonNull
    public String[] getPermissions() {
        return mPermissions;
    }

    @NonNull
    public int[] getGrantResults() {
        return mGrantResults;
    }
}
