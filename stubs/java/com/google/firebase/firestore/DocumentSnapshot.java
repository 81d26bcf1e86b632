// Stand-in for the Cloud Firestore SDK (DocumentSnapshot), for this machine only: a copy of a
// document's fields at the time it was read (none when the document does not exist).
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentSnapshot {

    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) { this.data = data; }

    public boolean exists() { return data != null; }

    /** The fields, or null when the document does not exist. */
    public Map<String, Object> getData() { return data == null ? null : new LinkedHashMap<>(data); }

    public Object get(String field) { return data == null ? null : data.get(field); }
}
