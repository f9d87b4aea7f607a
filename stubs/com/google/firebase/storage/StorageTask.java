/*
 * Stand-in for Firebase Storage (server): a Task (backed by a TaskCompletionSource) that also
 * reports progress to listeners on the main thread.
 */
package com.google.firebase.storage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public abstract class StorageTask<ResultT> extends Task<ResultT> {

    final TaskCompletionSource<ResultT> mSource = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super ResultT>> mProgressListeners = new CopyOnWriteArrayList<>();

    private volatile ResultT mLastProgress;

    void progress(ResultT snapshot) {
        mLastProgress = snapshot;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (OnProgressListener<? super ResultT> l : mProgressListeners) l.onProgress(snapshot);
        });
    }

    /** A listener added while the task runs first hears the latest progress. */
    public StorageTask<ResultT> addOnProgressListener(OnProgressListener<? super ResultT> listener) {
        mProgressListeners.add(listener);
        ResultT last = mLastProgress;
        if (last != null) new Handler(Looper.getMainLooper()).post(() -> listener.onProgress(last));
        return this;
    }

    @Override
    public boolean isComplete() {
        return mSource.getTask().isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return mSource.getTask().isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        return mSource.getTask().isCanceled();
    }

    @Override
    public ResultT getResult() {
        return mSource.getTask().getResult();
    }

    @Override
    public <X extends Throwable> ResultT getResult(Class<X> type) throws X {
        return mSource.getTask().getResult(type);
    }

    @Override
    public Exception getException() {
        return mSource.getTask().getException();
    }

    /**
     * These listener methods return Task here, while the real StorageTask returns StorageTask from
     * them, so addOnProgressListener can't be chained after them.
     */
    @Override
    public Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        mSource.getTask().addOnSuccessListener(listener);
        return this;
    }

    @Override
    public Task<ResultT> addOnSuccessListener(Executor executor, OnSuccessListener<? super ResultT> listener) {
        mSource.getTask().addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public Task<ResultT> addOnSuccessListener(Activity activity, OnSuccessListener<? super ResultT> listener) {
        mSource.getTask().addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public Task<ResultT> addOnFailureListener(OnFailureListener listener) {
        mSource.getTask().addOnFailureListener(listener);
        return this;
    }

    @Override
    public Task<ResultT> addOnFailureListener(Executor executor, OnFailureListener listener) {
        mSource.getTask().addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public Task<ResultT> addOnFailureListener(Activity activity, OnFailureListener listener) {
        mSource.getTask().addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        mSource.getTask().addOnCompleteListener(listener);
        return this;
    }
}
