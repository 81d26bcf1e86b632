// Stand-in for the Firebase Realtime Database SDK (DatabaseException), for this machine only.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
