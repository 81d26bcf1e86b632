// Stand-in for the Cloud Storage for Firebase SDK (UploadTask), for this machine only: a Task that
// stores the bytes on the main thread, reports progress once (all bytes) and then succeeds.
// The Task methods are handed on to a TaskCompletionSource's task.
package com.google.firebase.storage;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import backend.BackendServer;

/**
 * It extends Task directly rather than StorageTask, so Firebase's pause, resume and cancel are
 * absent; the upload runs on the main thread and reports progress once, with every byte done.
 */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
    private final Task<TaskSnapshot> task = source.getTask();
    private final List<OnProgressListener<? super TaskSnapshot>> progress = new ArrayList<>();

    UploadTask(FirebaseStorage storage, String path, Callable<byte[]> content) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                byte[] bytes = content.call();
                TaskSnapshot snapshot = new TaskSnapshot(bytes.length, path);
                for (OnProgressListener<? super TaskSnapshot> l : new ArrayList<>(progress)) l.onProgress(snapshot);
                synchronized (storage) {
                    storage.objects.put(path, new FirebaseStorage.Blob(bytes));
                }
                source.setResult(snapshot);
            } catch (Exception e) {
                source.setException(new StorageException("An unknown error occurred, please check the HTTP result code and inner exception for server response.", e));
            }
        });
    }

    public class TaskSnapshot {
        private final long bytes;
        private final String path;

        TaskSnapshot(long bytes, String path) {
            this.bytes = bytes;
            this.path = path;
        }

        /**
         * Always equal to getTotalByteCount here, whereas in Firebase it grows as the upload
         * proceeds.
         */
        public long getBytesTransferred() { return bytes; }

        public long getTotalByteCount() { return bytes; }

        public Uri getUploadSessionUri() {
            return Uri.parse(BackendServer.start(BackendServer.DEFAULT_PORT).url() + FirebaseStorage.FOLDER + Uri.encode(path, "/"));
        }
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progress.add(listener);
        return this;
    }

    @Override public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> l) { task.addOnSuccessListener(l); return this; }
    @Override public UploadTask addOnSuccessListener(Activity a, OnSuccessListener<? super TaskSnapshot> l) { task.addOnSuccessListener(a, l); return this; }
    @Override public UploadTask addOnSuccessListener(Executor e, OnSuccessListener<? super TaskSnapshot> l) { task.addOnSuccessListener(e, l); return this; }
    @Override public UploadTask addOnFailureListener(OnFailureListener l) { task.addOnFailureListener(l); return this; }
    @Override public UploadTask addOnFailureListener(Activity a, OnFailureListener l) { task.addOnFailureListener(a, l); return this; }
    @Override public UploadTask addOnFailureListener(Executor e, OnFailureListener l) { task.addOnFailureListener(e, l); return this; }
    @Override public UploadTask addOnCompleteListener(OnCompleteListener<TaskSnapshot> l) { task.addOnCompleteListener(l); return this; }
    @Override public UploadTask addOnCompleteListener(Activity a, OnCompleteListener<TaskSnapshot> l) { task.addOnCompleteListener(a, l); return this; }
    @Override public <R> Task<R> continueWith(Continuation<TaskSnapshot, R> c) { return task.continueWith(c); }
    @Override public <R> Task<R> continueWithTask(Continuation<TaskSnapshot, Task<R>> c) { return task.continueWithTask(c); }
    @Override public Exception getException() { return task.getException(); }
    @Override public TaskSnapshot getResult() { return task.getResult(); }
    @Override public <X extends Throwable> TaskSnapshot getResult(Class<X> c) throws X { return task.getResult(c); }
    @Override public boolean isCanceled() { return task.isCanceled(); }
    @Override public boolean isComplete() { return task.isComplete(); }
    @Override public boolean isSuccessful() { return task.isSuccessful(); }
}
