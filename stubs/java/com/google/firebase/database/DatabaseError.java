// Stand-in for Firebase Realtime Database's error (firebase-database is not served). The in-memory
// tree never cancels a listener, so nothing makes one yet.
package com.google.firebase.database;

public class DatabaseError {
    private final String mMessage;

    DatabaseError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
