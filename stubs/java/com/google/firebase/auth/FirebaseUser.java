// Stand-in for the Firebase Auth SDK (FirebaseUser), for this machine only: an account of the
// in-memory FirebaseAuth stand-in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.firebase.StandInTasks;

/**
 * Changes the password under the FirebaseAuth lock and never demands a recent sign-in, unlike
 * Firebase, which can fail with FirebaseAuthRecentLoginRequiredException.
 */
public class FirebaseUser {

    private final String uid;
    String password;

    FirebaseUser(String uid, String password) {
        this.uid = uid;
        this.password = password;
    }

    public String getUid() { return uid; }

    public Task<Void> reload() { return StandInTasks.post(() -> null); }

    public Task<Void> updatePassword(String password) {
        if (password == null || password.isEmpty()) throw new IllegalArgumentException("Given String is empty or null");
        return StandInTasks.post(() -> {
            FirebaseAuth.checkOnline();
            if (password.length() < 6) throw new FirebaseAuthInvalidCredentialsException(
                    "The given password is invalid. [ Password should be at least 6 characters ]");
            synchronized (FirebaseAuth.getInstance()) {
                this.password = password;
            }
            return null;
        });
    }
}
