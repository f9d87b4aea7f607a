/*
 * Stand-in for Firebase Dynamic Links (server): a short link made by the builder.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {

    Uri getShortLink();
}
