// Stand-in for Firebase Realtime Database's value listener (firebase-database is not served).
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
