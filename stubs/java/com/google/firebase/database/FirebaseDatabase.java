// Stand-in for the Firebase Realtime Database SDK (FirebaseDatabase), for this machine only: an
// in-memory tree for the process (leaf path -> value); writes and events run on the main thread
// in call order.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    final TreeMap<String, Object> leaves = new TreeMap<>();

    public static FirebaseDatabase getInstance() { return INSTANCE; }

    /** Test hook: forgets all data. */
    public static void reset() {
        synchronized (INSTANCE) {
            INSTANCE.leaves.clear();
        }
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    public DatabaseReference getReference(String path) { return new DatabaseReference(this, DatabaseReference.normalize(path)); }

    /** The value at path: a leaf, a map built from the leaves under it, or null. */
    synchronized Object read(String path) {
        if (leaves.containsKey(path)) return leaves.get(path);
        String prefix = path.isEmpty() ? "" : path + "/";
        Map<String, Object> tree = null;
        for (Map.Entry<String, Object> e : leaves.tailMap(prefix).entrySet()) {
            if (!e.getKey().startsWith(prefix)) break;
            if (tree == null) tree = new TreeMap<>();
            put(tree, e.getKey().substring(prefix.length()).split("/"), e.getValue());
        }
        return tree;
    }

    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> tree, String[] keys, Object value) {
        for (int i = 0; i < keys.length - 1; i++) tree = (Map<String, Object>) tree.computeIfAbsent(keys[i], k -> new TreeMap<>());
        tree.put(keys[keys.length - 1], value);
    }

    /** Replaces the subtree at path (null removes it). */
    void write(String path, Object value) {
        synchronized (this) {
            if (path.isEmpty()) leaves.clear();
            leaves.remove(path);
            leaves.subMap(path + "/", path + "0").clear(); // '0' follows '/'
            flatten(path, value);
        }
    }

    private void flatten(String path, Object value) {
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) flatten(path + "/" + e.getKey(), e.getValue());
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            leaves.put(path, ((Number) value).longValue());
        } else if (value instanceof Float) {
            leaves.put(path, ((Float) value).doubleValue());
        } else if (value != null) {
            leaves.put(path, value);
        }
    }
}
