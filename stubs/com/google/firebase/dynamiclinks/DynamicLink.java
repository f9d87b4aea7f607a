/*
 * Stand-in for Firebase Dynamic Links (server): the long link <domain prefix>/?link=<deep link>;
 * its short form is kept by FirebaseDynamicLinks so that it maps back.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DynamicLink {

    private final Uri mUri;

    private DynamicLink(Uri uri) {
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }

    public static class Builder {
        private Uri mLink;
        private String mDomainUriPrefix;

        Builder() {
        }

        public Builder setLink(Uri link) {
            mLink = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            mDomainUriPrefix = domainUriPrefix.replaceAll("/+$", "");
            return this;
        }

        /**
         * The parameters are ignored here and never reach the link, while the real builder adds
         * them to it.
         */
        public Builder setAndroidParameters(AndroidParameters parameters) {
            return this;
        }

        public DynamicLink buildDynamicLink() {
            if (mLink == null || mDomainUriPrefix == null) {
                throw new IllegalArgumentException("Link and domain URI prefix are required");
            }
            return new DynamicLink(Uri.parse(mDomainUriPrefix + "/?link=" + Uri.encode(mLink.toString())));
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (mLink == null || mDomainUriPrefix == null) {
                return Tasks.forException(new IllegalArgumentException("Link and domain URI prefix are required"));
            }
            Uri shortLink = FirebaseDynamicLinks.shorten(mDomainUriPrefix, buildDynamicLink().getUri());
            return Tasks.forResult(() -> shortLink);
        }
    }

    public static class AndroidParameters {

        private AndroidParameters() {
        }

        public static class Builder {
            public AndroidParameters build() {
                return new AndroidParameters();
            }
        }
    }
}
