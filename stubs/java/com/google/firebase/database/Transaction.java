// Stand-in for the Firebase Realtime Database SDK (Transaction), for this machine only: the
// stand-in runs every write and transaction on the main thread in call order, so a transaction
// reads and writes the value with no other write between.
package com.google.firebase.database;

public class Transaction {

    private Transaction() { }

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final boolean success;
        final Object value;

        private Result(boolean success, Object value) {
            this.success = success;
            this.value = value;
        }
    }

    public static Result success(MutableData resultData) { return new Result(true, resultData.value); }

    public static Result abort() { return new Result(false, null); }
}
