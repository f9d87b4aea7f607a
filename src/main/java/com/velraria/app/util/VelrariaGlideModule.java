/*
 * Glide's app module: registers StorageReferenceLoader so StorageReference models load through
 * GlideApp.
 */
package com.velraria.app.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;

/**
 * The app's Glide module: lets GlideApp load a Firebase Storage reference.
 */
@GlideModule
public final class VelrariaGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // append adds the loader after Glide's built-in loaders for the same model and data types.
        registry.append(StorageReference.class, InputStream.class, new StorageReferenceLoader.Factory(context));
    }
}
