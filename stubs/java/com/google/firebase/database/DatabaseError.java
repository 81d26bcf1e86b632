// Stand-in for the Firebase Realtime Database SDK (DatabaseError), for this machine only; the
// in-memory stand-in never cancels a listener, so none is made.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() { }
}
