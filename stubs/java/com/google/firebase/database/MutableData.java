// Stand-in for the Firebase Realtime Database SDK (MutableData), for this machine only: the value a
// transaction reads and may replace.
package com.google.firebase.database;

public class MutableData {

    Object value;

    MutableData(Object value) { this.value = value; }

    /** As DataSnapshot.getValue: null when absent. */
    public <T> T getValue(Class<T> cls) { return new DataSnapshot(value).getValue(cls); }

    public void setValue(Object value) { this.value = value; }
}
