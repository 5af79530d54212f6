// Stand-in for Firebase Storage's file metadata (firebase-storage is not served).
package com.google.firebase.storage;

/**
 * Keeps only the content type, unlike Firebase's metadata builder.
 */
public class StorageMetadata {
    final String mContentType;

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
