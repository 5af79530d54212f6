// Stand-in for Firebase Auth's user (firebase-auth is not served): an account kept in memory by
// FirebaseAuth, with its password and the provider credentials linked to it.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public class FirebaseUser {
    private final String mUid;
    final String mPassword;
    final Set<String> mProviders = new HashSet<>();
    String mDisplayName;
    Uri mPhotoUri;

    FirebaseUser(String uid, String password) {
        mUid = uid;
        mPassword = password;
    }

    public String getUid() {
        return mUid;
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return FirebaseAuth.getInstance().link(this, credential);
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        if (request.mDisplayName != null) {
            mDisplayName = request.mDisplayName;
        }
        if (request.mPhotoUri != null) {
            mPhotoUri = request.mPhotoUri;
        }
        return Tasks.forResult(null);
    }
}
