// Stand-in for the Firebase Auth SDK (AuthCredential), for this machine only.
package com.google.firebase.auth;

public abstract class AuthCredential {
    AuthCredential() { }
}
