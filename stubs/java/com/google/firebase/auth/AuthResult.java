// Stand-in for the Firebase Auth SDK (AuthResult), for this machine only.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
