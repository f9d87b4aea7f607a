/*
 * Stand-in for Firebase Storage (server): an object path in a bucket, kept as the file
 * <storage folder>/<bucket>/<path> on this machine.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.io.File;

public class StorageReference {

    private final String mBucket;
    private final String mPath;

    StorageReference(String bucket, String path) {
        mBucket = bucket;
        mPath = path;
    }

    public StorageReference child(String path) {
        String child = path.replaceAll("/+", "/").replaceAll("^/|/$", "");
        return child.isEmpty() ? this : new StorageReference(mBucket, mPath.isEmpty() ? child : mPath + "/" + child);
    }

    File file() {
        return new File(new File(FirebaseStorage.folder(), mBucket), mPath);
    }

    /** A file:// URI of the stored object. */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (!file.isFile()) {
            return Tasks.forException(new FirebaseException("Object does not exist at location: " + this));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        // The metadata, content type included, is ignored here, while a real upload stores it with
        // the object.
        return new UploadTask(new File(uri.getPath()), file());
    }

    @Override
    public String toString() {
        return "gs://" + mBucket + "/" + mPath;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StorageReference && o.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
