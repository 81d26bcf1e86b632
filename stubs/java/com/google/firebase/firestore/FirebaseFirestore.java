// Stand-in for the Cloud Firestore SDK (FirebaseFirestore), for this machine only: documents live
// in memory for the process (path -> fields); results come as Tasks completed on the main thread.
// A member the backend stand-in creates gets users/<firebase_id> {coins: 0, whoseemyprofile: false}
// (BackendServer.onUserCreated, wired when this class loads;
// BackendServer loads it first).
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import backend.BackendServer;

public class FirebaseFirestore {

    /** Coins of a new member: nothing until rewards or purchases add some. */
    static final long START_COINS = 0;
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    final Map<String, Map<String, Object>> docs = new HashMap<>();

    static {
        Consumer<String> seed = INSTANCE::seedMember;
        Consumer<String> before = BackendServer.onUserCreated;
        BackendServer.onUserCreated = before == null ? seed : before.andThen(seed);
    }

    public static FirebaseFirestore getInstance() { return INSTANCE; }

    /** Test hook: forgets all documents. */
    public static void reset() {
        synchronized (INSTANCE) {
            INSTANCE.docs.clear();
        }
    }

    public CollectionReference collection(String collectionPath) {
        if (collectionPath == null) throw new NullPointerException("Provided collection path must not be null.");
        return new CollectionReference(this, collectionPath);
    }

    private synchronized void seedMember(String firebaseId) {
        if (firebaseId == null || firebaseId.isEmpty()) return;
        Map<String, Object> doc = docs.computeIfAbsent("users/" + firebaseId, k -> new LinkedHashMap<>());
        doc.putIfAbsent("coins", START_COINS);
        doc.putIfAbsent("whoseemyprofile", false);
    }

    /** The stored form of a value: whole numbers as Long, other numbers as Double, maps and lists copied. */
    @SuppressWarnings("unchecked")
    static Object value(Object v) {
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Float) return ((Float) v).doubleValue();
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<Object, Object> e : ((Map<Object, Object>) v).entrySet()) m.put(String.valueOf(e.getKey()), value(e.getValue()));
            return m;
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<Object>) v) l.add(value(o));
            return l;
        }
        return v;
    }
}
