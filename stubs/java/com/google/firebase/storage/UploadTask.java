// Stand-in for Firebase Storage's upload (firebase-storage is not served): on the main looper it
// reports progress once, writes the bytes to the file and completes with a file:// download URL
// that carries a token made anew at each upload, as Firebase's download URLs do.
package com.google.firebase.storage;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * Posts one job to the main looper that tells each progress listener registered by then, creates
 * the file's parent folders, writes the bytes and then completes the wrapped TaskCompletionSource,
 * to which every Task method here delegates. The metadata argument is ignored, unlike Firebase,
 * which stores its content type with the file.
 */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {
    private final TaskCompletionSource<TaskSnapshot> mSource = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super TaskSnapshot>> mProgressListeners = new ArrayList<>();

    UploadTask(final File file, final byte[] bytes, StorageMetadata metadata) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TaskSnapshot snapshot = new TaskSnapshot(file, UUID.randomUUID().toString());
                for (OnProgressListener<? super TaskSnapshot> listener : mProgressListeners) {
                    listener.onProgress(snapshot);
                }
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                } catch (IOException e) {
                    mSource.setException(e);
                    return;
                }
                mSource.setResult(snapshot);
            }
        });
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        mProgressListeners.add(listener);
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
    public TaskSnapshot getResult() {
        return mSource.getTask().getResult();
    }

    @Override
    public <X extends Throwable> TaskSnapshot getResult(@NonNull Class<X> type) throws X {
        return mSource.getTask().getResult(type);
    }

    @Override
    public Exception getException() {
        return mSource.getTask().getException();
    }

    @Override
    public UploadTask addOnCompleteListener(@NonNull OnCompleteListener<TaskSnapshot> listener) {
        mSource.getTask().addOnCompleteListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(@NonNull OnSuccessListener<? super TaskSnapshot> listener) {
        mSource.getTask().addOnSuccessListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(@NonNull Executor executor, @NonNull OnSuccessListener<? super TaskSnapshot> listener) {
        mSource.getTask().addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(@NonNull Activity activity, @NonNull OnSuccessListener<? super TaskSnapshot> listener) {
        mSource.getTask().addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(@NonNull OnFailureListener listener) {
        mSource.getTask().addOnFailureListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(@NonNull Executor executor, @NonNull OnFailureListener listener) {
        mSource.getTask().addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(@NonNull Activity activity, @NonNull OnFailureListener listener) {
        mSource.getTask().addOnFailureListener(activity, listener);
        return this;
    }

    public class TaskSnapshot {
        private final File mFile;
        private final String mToken;

        TaskSnapshot(File file, String token) {
            mFile = file;
            mToken = token;
        }

        public Uri getDownloadUrl() {
            return Uri.fromFile(mFile.getAbsoluteFile()).buildUpon().appendQueryParameter("token", mToken).build();
        }
    }
}
