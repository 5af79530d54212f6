// Stand-in for Firebase Auth's Facebook provider (firebase-auth is not served).
package com.google.firebase.auth;

public class FacebookAuthProvider {

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
