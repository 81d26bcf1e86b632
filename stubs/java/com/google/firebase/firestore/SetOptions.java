// Stand-in for the Cloud Firestore SDK (SetOptions), for this machine only: merge() only, which makes
// DocumentReference.set write the given fields into the document and keep its others.
package com.google.firebase.firestore;

public final class SetOptions {

    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {
    }

    public static SetOptions merge() { return MERGE; }
}
