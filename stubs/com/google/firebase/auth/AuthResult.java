/*
 * Stand-in for Firebase Auth's AuthResult (com.google.firebase.auth), which no registry here
 * serves: the result of the stand-in FirebaseAuth's sign-in / sign-up tasks. Only getUser().
 */
package com.google.firebase.auth;

public interface AuthResult {
    /** The user now signed in. */
    FirebaseUser getUser();
}
