// Stand-in for Firebase Realtime Database's exception (firebase-database is not served): the
// failure of a refused write's Task.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
