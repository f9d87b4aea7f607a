/*
 * Lets Glide load images from a Firebase StorageReference. The Factory builds a loader holding the
 * application context, buildLoadData pairs a cache key with a Fetcher, and the Fetcher, on Glide's
 * worker thread, waits for the download URL and opens it as a stream. Glide reads the stream and
 * then calls cleanup, which closes it.
 */
package com.velraria.app.util;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.StorageReference;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Glide loader for a Storage reference: resolves its download URL, then opens that URI.
 */
public class StorageReferenceLoader implements ModelLoader<StorageReference, InputStream> {

    private final Context mContext;

    StorageReferenceLoader(Context context) {
        // Keeping the application context means a loader never holds a short-lived Activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull StorageReference reference, int width, int height, @NonNull Options options) {
        // The cache key is the reference itself, so cache hits depend on how StorageReference
        // defines equality.
        return new LoadData<>(new ObjectKey(reference), new Fetcher(mContext, reference));
    }

    @Override
    public boolean handles(@NonNull StorageReference reference) {
        // Claims every StorageReference, so this loader is used for any such model.
        return true;
    }

    static class Factory implements ModelLoaderFactory<StorageReference, InputStream> {
        private final Context mContext;

        Factory(Context context) {
            mContext = context;
        }

        @NonNull
        @Override
        public ModelLoader<StorageReference, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new StorageReferenceLoader(mContext);
        }

        @Override
        public void teardown() {
        }
    }

    private static class Fetcher implements DataFetcher<InputStream> {
        private final Context mContext;
        private final StorageReference mReference;
        private InputStream mStream;

        Fetcher(Context context, StorageReference reference) {
            mContext = context;
            mReference = reference;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            try {
                // Glide calls this on its own worker thread, so waiting for the task is allowed.
                Uri uri = Tasks.await(mReference.getDownloadUrl(), 30, TimeUnit.SECONDS);
                // A file: URI is opened straight from its path; every other scheme goes through
                // the content resolver, which may return null.
                mStream = "file".equals(uri.getScheme())
                        ? new FileInputStream(uri.getPath())
                        : mContext.getContentResolver().openInputStream(uri);
                if (mStream == null) {
                    // A null stream becomes an IOException, so Glide receives a failure instead of
                    // null data.
                    throw new IOException("Cannot open " + uri);
                }
                callback.onDataReady(mStream);
            } catch (Exception e) {
                // A timeout after 30 seconds, a failed URL task, an interrupt and any open error
                // all end here as a load failure.
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            // A stream is only present after a successful open, so a failed load has nothing to
            // close.
            if (mStream != null) {
                try {
                    mStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        /**
         * Does nothing, so a cancelled load still waits until the URL task finishes or the 30
         * seconds pass.
         */
        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // REMOTE tells Glide the data came over the network, which guides its disk cache
            // choice.
            return DataSource.REMOTE;
        }
    }
}
