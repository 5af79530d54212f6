// Stand-in for Firebase Realtime Database's query (firebase-database is not served): a path in the
// in-memory tree with an optional child ordering, equalTo filter and limitToFirst.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds immutable query values: each modifier returns a changed copy, and view() turns the node
 * at the path into what a listener sees, sorted by the ordering child, filtered by equalTo and cut
 * at the limit.
 */
public class Query {
    final FirebaseDatabase mDatabase;
    final String mPath;
    private String mOrderBy;
    private boolean mHasEqualTo;
    private Object mEqualTo;
    private int mLimit;

    Query(FirebaseDatabase database, String path) {
        mDatabase = database;
        mPath = path;
    }

    private Query copy() {
        Query query = new Query(mDatabase, mPath);
        query.mOrderBy = mOrderBy;
        query.mHasEqualTo = mHasEqualTo;
        query.mEqualTo = mEqualTo;
        query.mLimit = mLimit;
        return query;
    }

    public Query orderByChild(String path) {
        Query query = copy();
        query.mOrderBy = path;
        return query;
    }

    public Query equalTo(String value) {
        Query query = copy();
        query.mHasEqualTo = true;
        query.mEqualTo = value;
        return query;
    }

    /**
     * A limit of zero or below means no limit in this stub, whereas Firebase throws
     * IllegalArgumentException for it.
     */
    public Query limitToFirst(int limit) {
        Query query = copy();
        query.mLimit = limit;
        return query;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        mDatabase.listen(this, listener, true);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        mDatabase.listen(this, listener, false);
        return listener;
    }

    /** Removes the listener from every query on this path, as a plain reference's removal does. */
    public void removeEventListener(ValueEventListener listener) {
        mDatabase.unlisten(mPath, listener);
    }

    String getKeyOfPath() {
        int slash = mPath.lastIndexOf('/');
        return mPath.isEmpty() ? null : mPath.substring(slash + 1);
    }

    /** What a listener on this query sees of the node at its path: a copy, ordered and filtered. */
    Object view(Object node) {
        if (mOrderBy == null && !mHasEqualTo && mLimit == 0) {
            return FirebaseDatabase.copy(node);
        }
        if (!(node instanceof Map)) {
            return null;
        }
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) node).entrySet());
        if (mOrderBy != null) {
            // Equal child values keep the node's entry order here, since the sort is stable;
            // Firebase breaks such ties by key.
            Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                    return compareValues(childValue(a.getValue()), childValue(b.getValue()));
                }
            });
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : entries) {
            if (mHasEqualTo && compareValues(childValue(entry.getValue()), mEqualTo) != 0) {
                continue;
            }
            if (mLimit > 0 && result.size() == mLimit) {
                break;
            }
            result.put(entry.getKey(), FirebaseDatabase.copy(entry.getValue()));
        }
        return result.isEmpty() ? null : result;
    }

    private Object childValue(Object node) {
        if (mOrderBy == null) {
            return null;
        }
        for (String part : FirebaseDatabase.split(mOrderBy)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return node;
    }

    /** Firebase's order of child values: null, false, true, numbers, strings, then objects. */
    static int compareValues(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return rankA < rankB ? -1 : 1;
        }
        if (rankA == 3) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (rankA == 4) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        } else if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        } else if (value instanceof Number) {
            return 3;
        } else if (value instanceof String) {
            return 4;
        }
        return 5;
    }
}
