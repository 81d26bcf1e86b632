// Stand-in for the Firebase Auth SDK (FirebaseAuthInvalidCredentialsException), for this machine only.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {

    public FirebaseAuthInvalidCredentialsException(String detailMessage) {
        super(detailMessage);
    }
}
