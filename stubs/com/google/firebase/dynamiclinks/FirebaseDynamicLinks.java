/*
 * Stand-in for Firebase Dynamic Links (server): short links are kept in memory; an intent whose
 * data is a long link (or a short link made here) gives back the deep link, an intent opened on
 * the deep link itself gives it back as it is, intents without data nothing.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class FirebaseDynamicLinks {

    private static final String SUFFIX_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final FirebaseDynamicLinks sInstance = new FirebaseDynamicLinks();
    private static final Map<String, String> sLongLinks = new HashMap<>();
    private static final Map<String, String> sShortLinks = new HashMap<>();
    private static final SecureRandom sRandom = new SecureRandom();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return sInstance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /**
     * Short links live only in this process's memory, so they stop resolving after a restart,
     * unlike links made by the service.
     */
    static synchronized Uri shorten(String domainUriPrefix, Uri longLink) {
        String shortLink = sShortLinks.get(longLink.toString());
        while (shortLink == null) {
            StringBuilder candidate = new StringBuilder(domainUriPrefix).append('/');
            for (int i = 0; i < 17; i++) candidate.append(SUFFIX_CHARS.charAt(sRandom.nextInt(SUFFIX_CHARS.length())));
            if (!sLongLinks.containsKey(candidate.toString())) {
                shortLink = candidate.toString();
                sLongLinks.put(shortLink, longLink.toString());
                sShortLinks.put(longLink.toString(), shortLink);
            }
        }
        return Uri.parse(shortLink);
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        String deepLink = null;
        if (data != null) {
            synchronized (FirebaseDynamicLinks.class) {
                String longLink = sLongLinks.get(data.toString());
                if (longLink != null) data = Uri.parse(longLink);
            }
            if (data.isHierarchical()) deepLink = data.getQueryParameter("link");
            // After a tap the Dynamic Links service opens the app on the deep link itself.
            if (deepLink == null) deepLink = data.toString();
        }
        // The click timestamp here is the time of this call, not the time of the click as the real
        // service reports.
        return Tasks.forResult(deepLink == null ? null
                : new PendingDynamicLinkData(Uri.parse(deepLink), System.currentTimeMillis()));
    }
}
