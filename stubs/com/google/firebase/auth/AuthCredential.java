/*
 * Stand-in for Firebase Auth's AuthCredential (com.google.firebase.auth), which no registry here
 * serves. The app only passes it from GoogleAuthProvider.getCredential to
 * FirebaseAuth.signInWithCredential, so it has no public members; it holds the user it signs in.
 */
package com.google.firebase.auth;

public class AuthCredential {
    final FirebaseUser user;

    AuthCredential(FirebaseUser user) {
        this.user = user;
    }
}
