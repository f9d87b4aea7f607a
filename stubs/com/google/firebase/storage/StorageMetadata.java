/*
 * Stand-in for Firebase Storage (server): the metadata given with an upload.
 */
package com.google.firebase.storage;

public class StorageMetadata {

    private final String mContentType;

    private StorageMetadata(String contentType) {
        mContentType = contentType;
    }

    public static class Builder {
        private String mContentType;

        public Builder setContentType(String contentType) {
            mContentType = contentType;
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(mContentType);
        }
    }
}
