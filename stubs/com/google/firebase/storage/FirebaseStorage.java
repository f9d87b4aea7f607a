/*
 * Stand-in for Firebase Storage (server): objects are files in a folder on this machine, named by
 * the System property "firebase.storage.dir" (default: firebase-storage in the temp folder).
 */
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class FirebaseStorage {

    private static final String BUCKET = "velraria.appspot.com";
    private static final FirebaseStorage sInstance = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return sInstance;
    }

    static File folder() {
        String dir = System.getProperty("firebase.storage.dir");
        return dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "firebase-storage");
    }

    public StorageReference getReference(String path) {
        return new StorageReference(BUCKET, "").child(path);
    }

    /** A "gs://bucket/path" location. */
    public StorageReference getReferenceFromUrl(String url) {
        Uri uri = Uri.parse(url);
        if (!"gs".equals(uri.getScheme()) || uri.getAuthority() == null) {
            throw new IllegalArgumentException("The storage Uri could not be parsed: " + url);
        }
        return new StorageReference(uri.getAuthority(), "").child(uri.getPath() == null ? "" : uri.getPath());
    }
}
