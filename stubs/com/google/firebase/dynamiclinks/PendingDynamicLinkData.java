/*
 * Stand-in for Firebase Dynamic Links (server): the deep link an opened dynamic link carried.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {

    private final Uri mLink;
    private final long mClickTimestamp;

    PendingDynamicLinkData(Uri link, long clickTimestamp) {
        mLink = link;
        mClickTimestamp = clickTimestamp;
    }

    public Uri getLink() {
        return mLink;
    }

    public long getClickTimestamp() {
        return mClickTimestamp;
    }
}
