// Stand-in for Firebase Realtime Database's snapshot (firebase-database is not served): an
// immutable copy of a node, children in the order the query gave them.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String mKey;
    private final Object mValue;

    DataSnapshot(String key, Object value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    /** Maps come back as HashMap (ArrayList when the keys are array indexes), numbers as Long or Double. */
    public Object getValue() {
        return Mapper.toPlain(mValue);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return mValue == null ? null : (T) Mapper.convert(mValue, valueType);
    }

    public DataSnapshot child(String path) {
        Object value = mValue;
        String key = mKey;
        for (String part : FirebaseDatabase.split(path)) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(part) : null;
            key = part;
        }
        return new DataSnapshot(key, value);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (mValue instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) mValue).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }
}
