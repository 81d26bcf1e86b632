// Stand-in for the Firebase Realtime Database SDK (DataSnapshot), for this machine only.
package com.google.firebase.database;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) { this.value = value; }

    public boolean exists() { return value != null; }

    /** The value as cls (int.class and the other primitive classes give their wrapper); null when absent. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> cls) {
        if (value == null) return null;
        if (value instanceof Number) {
            Number n = (Number) value;
            if (cls == int.class || cls == Integer.class) return (T) Integer.valueOf(n.intValue());
            if (cls == long.class || cls == Long.class) return (T) Long.valueOf(n.longValue());
            if (cls == double.class || cls == Double.class) return (T) Double.valueOf(n.doubleValue());
        }
        if (cls == boolean.class && value instanceof Boolean || cls.isInstance(value)) return (T) value;
        throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + cls.getName());
    }
}
