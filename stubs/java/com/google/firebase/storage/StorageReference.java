// Stand-in for Firebase Storage's reference (firebase-storage is not served): a file under the
// local storage folder.
package com.google.firebase.storage;

import java.io.File;

public class StorageReference {
    private final File mFile;

    StorageReference(File file) {
        mFile = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(mFile, path));
    }

    public UploadTask putBytes(byte[] bytes, StorageMetadata metadata) {
        return new UploadTask(mFile, bytes, metadata);
    }
}
