// Stand-in for Firebase Realtime Database (not served for support-library apps): an in-memory tree
// of maps, one per process, started from the seed JSON (system property syvevex.seed, else
// stubs/seed.json under the working directory). Listener calls are posted to the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    /** Firebase's key order: keys that are 32-bit integers first, by value; then the rest as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer intA = asInt(a);
            Integer intB = asInt(b);
            if (intA != null && intB != null) {
                return intA.compareTo(intB);
            } else if (intA != null || intB != null) {
                return intA != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private static FirebaseDatabase sInstance;

    private Map<String, Object> mRoot;
    private final List<Registration> mRegistrations = new ArrayList<>();
    private final Random mRandom = new Random();
    private final int[] mLastRandom = new int[12];
    private long mLastPushTime;
    private final List<String> mDenied = new ArrayList<>();

    private FirebaseDatabase() {
        mRoot = loadSeed();
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseDatabase();
        }
        return sInstance;
    }

    /** Drops every write and listener and reloads the seed, keeping the same instance. */
    public static void reset() {
        FirebaseDatabase database = getInstance();
        synchronized (database) {
            database.mRoot = loadSeed();
            database.mRegistrations.clear();
            database.mDenied.clear();
        }
    }

    /** Refuses writes at or below the path from now on, as a security rule would; reset lifts it. */
    public static void denyWrites(String path) {
        FirebaseDatabase database = getInstance();
        synchronized (database) {
            database.mDenied.add(path);
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** False, with nothing written, where a write falls under a denied path. */
    synchronized boolean write(Map<String, Object> writes) {
        for (String path : writes.keySet()) {
            for (String denied : mDenied) {
                if (path.equals(denied) || path.startsWith(denied + "/")) {
                    // A denied write changes nothing and fires no listener, while Firebase first
                    // applies it locally, raising events, and reverts it once the server refuses.
                    return false;
                }
            }
        }
        for (Map.Entry<String, Object> entry : writes.entrySet()) {
            set(split(entry.getKey()), entry.getValue());
        }
        for (Registration registration : mRegistrations) {
            for (String path : writes.keySet()) {
                if (related(registration.query.mPath, path)) {
                    Object value = registration.query.view(read(registration.query.mPath));
                    if (value == null ? registration.last != null : !value.equals(registration.last)) {
                        registration.last = value;
                        post(registration, value);
                    }
                    break;
                }
            }
        }
        return true;
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean single) {
        Registration registration = new Registration(query, listener, single);
        registration.last = query.view(read(query.mPath));
        if (!single) {
            mRegistrations.add(registration);
        }
        post(registration, registration.last);
    }

    synchronized void unlisten(String path, ValueEventListener listener) {
        for (int i = mRegistrations.size() - 1; i >= 0; i--) {
            Registration registration = mRegistrations.get(i);
            if (registration.query.mPath.equals(path) && registration.listener == listener) {
                mRegistrations.remove(i);
            }
        }
    }

    private void post(final Registration registration, final Object value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (!registration.single && !mRegistrations.contains(registration)) {
                        return;
                    }
                }
                registration.listener.onDataChange(new DataSnapshot(registration.query.getKeyOfPath(), value));
            }
        });
    }

    synchronized String pushKey() {
        long now = System.currentTimeMillis();
        boolean sameTime = now == mLastPushTime;
        mLastPushTime = now;
        char[] time = new char[8];
        for (int i = 7; i >= 0; i--) {
            time[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) {
                mLastRandom[i] = mRandom.nextInt(64);
            }
        } else {
            int i = 11;
            while (i >= 0 && mLastRandom[i] == 63) {
                mLastRandom[i--] = 0;
            }
            if (i >= 0) {
                mLastRandom[i]++;
            }
        }
        StringBuilder key = new StringBuilder(new String(time));
        for (int i = 0; i < 12; i++) {
            key.append(PUSH_CHARS.charAt(mLastRandom[i]));
        }
        return key.toString();
    }

    private Object read(String path) {
        Object node = mRoot;
        for (String part : split(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return node;
    }

    /** Sets (or with null removes) the node, creating parents on the way and pruning emptied ones. */
    @SuppressWarnings("unchecked")
    private void set(List<String> path, Object value) {
        if (path.isEmpty()) {
            // A primitive set at the root leaves an empty tree here, while Firebase can hold a
            // primitive value at the root.
            mRoot = value instanceof Map ? (Map<String, Object>) value : newNode();
            return;
        }
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> node = mRoot;
        for (int i = 0; i < path.size() - 1; i++) {
            parents.add(node);
            Object child = node.get(path.get(i));
            if (!(child instanceof Map)) {
                if (value == null) {
                    return;
                }
                child = newNode();
                node.put(path.get(i), child);
            }
            node = (Map<String, Object>) child;
        }
        if (value == null) {
            node.remove(path.get(path.size() - 1));
            for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                parents.get(i).remove(path.get(i));
                node = parents.get(i);
            }
        } else {
            node.put(path.get(path.size() - 1), value);
        }
    }

    private static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    static Map<String, Object> newNode() {
        return new TreeMap<>(KEY_ORDER);
    }

    /** A deep copy that keeps the children's order. */
    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            copy.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        // Segments are not checked for the characters . # $ [ ], which Firebase refuses in a path
        // with a DatabaseException.
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }

    static String join(List<String> parts) {
        StringBuilder path = new StringBuilder();
        for (String part : parts) {
            path.append(path.length() == 0 ? "" : "/").append(part);
        }
        return path.toString();
    }

    static Integer asInt(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? (int) value : null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> loadSeed() {
        File file = new File(System.getProperty("syvevex.seed", "stubs/seed.json"));
        if (!file.isFile()) {
            return newNode();
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            Object tree = fromJson(new JsonParser().parse(reader));
            return tree instanceof Map ? (Map<String, Object>) tree : newNode();
        } catch (IOException e) {
            throw new RuntimeException("Cannot read the seed " + file, e);
        }
    }

    private static Object fromJson(JsonElement element) {
        if (element.isJsonObject()) {
            Map<String, Object> node = newNode();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                Object child = fromJson(entry.getValue());
                if (child != null) {
                    node.put(entry.getKey(), child);
                }
            }
            return node.isEmpty() ? null : node;
        } else if (element.isJsonArray()) {
            Map<String, Object> node = newNode();
            for (int i = 0; i < element.getAsJsonArray().size(); i++) {
                Object child = fromJson(element.getAsJsonArray().get(i));
                if (child != null) {
                    node.put(String.valueOf(i), child);
                }
            }
            return node.isEmpty() ? null : node;
        } else if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            } else if (primitive.isNumber()) {
                String text = primitive.getAsString();
                return text.matches("-?[0-9]+") ? (Object) primitive.getAsLong() : (Object) primitive.getAsDouble();
            }
            return primitive.getAsString();
        }
        return null;
    }

    private static class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean single;
        Object last;

        Registration(Query query, ValueEventListener listener, boolean single) {
            this.query = query;
            this.listener = listener;
            this.single = single;
        }
    }
}
