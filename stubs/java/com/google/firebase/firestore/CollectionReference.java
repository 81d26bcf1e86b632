// Stand-in for the Cloud Firestore SDK (CollectionReference), for this machine only.
package com.google.firebase.firestore;

/**
 * Only document(path) is offered here; Firestore's class also has document(), add() and queries.
 */
public class CollectionReference {

    private final FirebaseFirestore db;
    private final String path;

    CollectionReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public DocumentReference document(String documentPath) {
        if (documentPath == null) throw new NullPointerException("Provided document path must not be null.");
        String full = path + "/" + documentPath;
        String[] segments = full.split("/", -1);
        boolean empty = false;
        for (String s : segments) empty |= s.isEmpty();
        if (empty || segments.length % 2 != 0) throw new IllegalArgumentException("Invalid document reference. "
                + "Document references must have an even number of segments, but " + full + " has " + segments.length);
        return new DocumentReference(db, full);
    }
}
