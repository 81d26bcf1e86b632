// Stand-in support for the Firebase SDK stand-ins (Auth, Firestore, Storage), for this machine only:
// not a class of the real SDK.
package com.google.firebase;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;

/** How the stand-ins answer: on the main thread, through a real Task, as Firebase does. */
public final class StandInTasks {

    private StandInTasks() {
    }

    /** Runs the work on the main thread and completes the returned task with its result. */
    public static <T> Task<T> post(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                source.setResult(work.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
