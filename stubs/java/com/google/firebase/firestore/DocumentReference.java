// Stand-in for the Cloud Firestore SDK (DocumentReference), for this machine only: get, set
// (replaces the document, or with SetOptions.merge() writes into it) and update (fails with NOT_FOUND when the document is missing) on the
// in-memory store, applied in call order on the main thread.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.StandInTasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        return StandInTasks.post(() -> {
            synchronized (db) {
                Map<String, Object> doc = db.docs.get(path);
                @SuppressWarnings("unchecked")
                Map<String, Object> copy = doc == null ? null : (Map<String, Object>) FirebaseFirestore.value(doc);
                return new DocumentSnapshot(copy);
            }
        });
    }

    public Task<Void> set(Object data) {
        return set(data, null);
    }

    /** With SetOptions.merge() the fields go into the document (made if missing) and its other fields stay. */
    @SuppressWarnings("unchecked")
    public Task<Void> set(Object data, SetOptions options) {
        if (!(data instanceof Map)) throw new IllegalArgumentException("This stand-in stores maps only, not " + data);
        Map<String, Object> fields = (Map<String, Object>) FirebaseFirestore.value(data);
        return StandInTasks.post(() -> {
            synchronized (db) {
                if (options == null) db.docs.put(path, fields);
                else db.docs.computeIfAbsent(path, k -> new LinkedHashMap<>()).putAll(fields);
            }
            return null;
        });
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        if (moreFieldsAndValues.length % 2 != 0)
            throw new IllegalArgumentException("Missing value in call to update(). There must be an even number of arguments that alternate between field names and values");
        Map<String, Object> changes = new LinkedHashMap<>();
        changes.put(field, FirebaseFirestore.value(value));
        for (int i = 0; i < moreFieldsAndValues.length; i += 2)
            changes.put((String) moreFieldsAndValues[i], FirebaseFirestore.value(moreFieldsAndValues[i + 1]));
        return StandInTasks.post(() -> {
            synchronized (db) {
                Map<String, Object> doc = db.docs.get(path);
                if (doc == null) throw new FirebaseFirestoreException("No document to update: " + path);
                doc.putAll(changes);
            }
            return null;
        });
    }
}
