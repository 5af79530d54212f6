// Stand-in for Firebase Auth's sign-in result (firebase-auth is not served).
package com.google.firebase.auth;

public class AuthResult {
    private final FirebaseUser mUser;

    AuthResult(FirebaseUser user) {
        mUser = user;
    }

    public FirebaseUser getUser() {
        return mUser;
    }
}
