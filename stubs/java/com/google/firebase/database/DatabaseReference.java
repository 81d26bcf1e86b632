// Stand-in for the Firebase Realtime Database SDK (DatabaseReference), for this machine only: a
// path in the in-memory tree of the FirebaseDatabase stand-in.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class DatabaseReference {

    private final FirebaseDatabase db;
    private final String path; // no leading or trailing '/', "" for the root

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    static String normalize(String p) {
        return String.join("/", p.split("/+")).replaceAll("^/|/$", "");
    }

    public DatabaseReference child(String pathString) {
        if (pathString == null) throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        String c = normalize(pathString);
        return new DatabaseReference(db, path.isEmpty() ? c : c.isEmpty() ? path : path + "/" + c);
    }

    /** Replaces the value here (null removes it) on the main thread. */
    public Task<Void> setValue(Object value) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        FirebaseDatabase.post(() -> {
            db.write(path, value);
            source.setResult(null);
        });
        return source.getTask();
    }

    /** Posts the current value to the listener once. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.post(() -> listener.onDataChange(new DataSnapshot(db.read(path))));
    }

    /** Runs the handler on the current value and writes its result, unless it aborts. */
    public void runTransaction(Transaction.Handler handler) {
        FirebaseDatabase.post(() -> {
            Transaction.Result result = handler.doTransaction(new MutableData(db.read(path)));
            if (result.success) db.write(path, result.value);
            handler.onComplete(null, result.success, new DataSnapshot(db.read(path)));
        });
    }
}
