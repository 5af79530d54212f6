// Stand-in for Firebase Storage's progress listener (firebase-storage is not served).
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT state);
}
