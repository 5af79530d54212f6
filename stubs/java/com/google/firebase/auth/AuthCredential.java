// Stand-in for Firebase Auth's credential (firebase-auth is not served): a provider id and the
// token the provider handed out, which identifies the account at that provider here.
package com.google.firebase.auth;

public class AuthCredential {
    final String mProvider;
    final String mToken;

    AuthCredential(String provider, String token) {
        mProvider = provider;
        mToken = token;
    }

    String id() {
        return mProvider + ":" + mToken;
    }
}
