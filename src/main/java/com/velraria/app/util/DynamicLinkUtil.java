/*
 * Builds a share message for a video key around a Firebase dynamic link. The constructor gets a
 * link builder from SharingProvider and at once requests a short link asynchronously, and the
 * completion listener stores the result. getShareMessage can be called before that request
 * finishes: it uses the short link once stored, and otherwise the long link from the same builder.
 */
package com.velraria.app.util;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import timber.log.Timber;

public class DynamicLinkUtil {

    private String mVideoKey;
    private ShortDynamicLink mShortDynamicLink;
    private DynamicLink.Builder mBuilder;

    public DynamicLinkUtil(String videoKey) {
        mVideoKey = videoKey;
        mBuilder = SharingProvider.createShareLinkBuilder(mVideoKey);

        mBuilder.buildShortDynamicLink()
                .addOnCompleteListener(completeListener);
    }

    /**
     * The field initializer runs before the constructor body, so the listener is already set when
     * the constructor attaches it.
     */
    private OnCompleteListener<ShortDynamicLink> completeListener = new OnCompleteListener<ShortDynamicLink>() {
        @Override
        public void onComplete(@NonNull Task<ShortDynamicLink> task) {
            if (task.isSuccessful()) {
                onLinkGenerateCompleted(task.getResult());

            } else {
                // On failure mShortDynamicLink stays null, so messages keep using the long link.
                Timber.w(task.getException(), "Error creating short dynamic link");
            }
        }
    };

    private void onLinkGenerateCompleted(ShortDynamicLink shortDynamicLink) {
        mShortDynamicLink = shortDynamicLink;
    }

    @NonNull
    public String getShareMessage(String template) {

        @SuppressWarnings("ConstantConditions") Uri uri = mShortDynamicLink != null
                ? mShortDynamicLink.getShortLink()
                : mBuilder.buildDynamicLink().getUri();

        return formatShareMess(uri.toString(), template);
    }

    @NonNull
    private String formatShareMess(@NonNull String link, String template) {
        // template must hold one format specifier, such as %s, which receives the link.
        String formatted = String.format(template, link);
        Timber.d("Formatted Share Message: %s", formatted);
        return formatted;
    }

}
