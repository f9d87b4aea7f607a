/*
 * Wraps the app's own Glide module. The constructor creates the module, and Glide's option,
 * component and manifest-parsing calls pass to it unchanged. The request manager factory is
 * supplied here, so Glide's managers are GlideRequests.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.velraria.app.util.VelrariaGlideModule;

import java.util.Collections;
import java.util.Set;

@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final VelrariaGlideModule appGlideModule;

    /**
     * Creates the module once per instance. The debug line is written only when the "Glide" tag is
     * loggable at DEBUG.
     */
    GeneratedAppGlideModuleImpl() {
        appGlideModule = new VelrariaGlideModule();
        if (Log.isLoggable("Glide", Log.DEBUG)) {
            Log.d("Glide", "Discovered AppGlideModule from annotation: com.velraria.app.util.VelrariaGlideModule");
        }
    }

    /**
     * Options, components and the manifest-parsing choice all come from appGlideModule, so changes
     * belong there.
     */
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    @NonNull
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means no module is excluded.
        return Collections.emptySet();
    }

    @Override
    @NonNull
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        // Every call returns a new factory.
        return new GeneratedRequestManagerFactory();
    }
}
