// Stand-in for Firebase Storage (firebase-storage is not served): files live under a local folder,
// the system property syvevex.storage.dir, else target/storage under the working directory, one
// subfolder per bucket.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage sInstance;

    public static synchronized FirebaseStorage getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseStorage();
        }
        return sInstance;
    }

    /** gs://bucket/path */
    public StorageReference getReferenceFromUrl(String url) {
        String rest = url.replaceFirst("^gs://", "");
        int slash = rest.indexOf('/');
        String bucket = slash < 0 ? rest : rest.substring(0, slash);
        File root = new File(System.getProperty("syvevex.storage.dir", "target/storage"), bucket);
        return new StorageReference(slash < 0 ? root : new File(root, rest.substring(slash + 1)));
    }
}
