// Stand-in for the Firebase Realtime Database SDK (ValueEventListener), for this machine only.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
