// Stand-in for Firebase Realtime Database's reference (firebase-database is not served): a path in
// the in-memory tree. Writes apply at once (or, under a denied path, fail) and hand back a
// completed Task, whose listeners run on the main looper.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    public DatabaseReference child(String path) {
        String child = FirebaseDatabase.join(FirebaseDatabase.split(path));
        return new DatabaseReference(mDatabase, mPath.isEmpty() ? child : mPath + "/" + child);
    }

    /** A child with a new key: time-ordered, unique, nothing written yet. */
    public DatabaseReference push() {
        return child(mDatabase.pushKey());
    }

    public String getKey() {
        return getKeyOfPath();
    }

    /** null removes the node. */
    public Task<Void> setValue(Object value) {
        Map<String, Object> writes = new LinkedHashMap<>();
        writes.put(mPath, Mapper.toTree(value));
        return written(mDatabase.write(writes));
    }

    /** Keys may be paths below this node ("a/b"); each is set as by setValue. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            writes.put(child(entry.getKey()).mPath, Mapper.toTree(entry.getValue()));
        }
        return written(mDatabase.write(writes));
    }

    private static Task<Void> written(boolean done) {
        return done ? Tasks.<Void>forResult(null) : Tasks.<Void>forException(new DatabaseException("Permission denied"));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DatabaseReference && ((DatabaseReference) other).mPath.equals(mPath);
    }

    @Override
    public int hashCode() {
        return mPath.hashCode();
    }
}
