/*
 * Loads images into an ImageView through GlideApp, either from a Firebase Storage URL or from a
 * plain URL. Both methods first find the Activity behind the view's context and stop if there is
 * none or it is destroyed. Then they clear the current image and start a load only when the string
 * is not blank.
 */
package com.velraria.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.storage.FirebaseStorage;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class ImageUtil {

    public static void loadFirebaseImageUri(String uri, @NonNull ImageView imageView) {
        Context context = imageView.getContext();
        if (isInvalidContext(context)) {
            Timber.w("Invalid context to load image");
            return;
        }

        RequestOptions options = new RequestOptions();
        // The image is drawn as loaded, without a Glide transformation such as cropping.
        options.dontTransform();

        // Clearing first means a blank uri leaves the view empty instead of showing an earlier
        // image.
        imageView.setImageResource(0);

        if (StringUtils.isNotBlank(uri)) {
            GlideApp.with(context)
                    .load(FirebaseStorage.getInstance().getReferenceFromUrl(uri))
                    .apply(options)
                    .into(imageView);
        }
    }

    public static void loadImageUrl(String uri, @NonNull ImageView imageView) {
        Context context = imageView.getContext();
        if (isInvalidContext(context)) {
            Timber.w("Invalid context to load image");
            return;
        }

        imageView.setImageResource(0);

        if (StringUtils.isNotBlank(uri)) {
            GlideApp.with(context)
                    .load(uri)
                    .into(imageView);
        }
    }

    private static boolean isInvalidContext(@NonNull Context context) {
        Activity activity = findActivity(context);

        return activity == null || activity.isDestroyed();
    }

    @Nullable
    private static Activity findActivity(@NonNull Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }

        // Follows wrapper contexts down to their base until an Activity is found. A context that
        // is neither gives null, which isInvalidContext treats as invalid.
        if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

}
