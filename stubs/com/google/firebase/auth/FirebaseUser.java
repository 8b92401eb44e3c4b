/*
 * Stand-in for Firebase Auth's FirebaseUser (com.google.firebase.auth), which no registry here
 * serves. The app only tests FirebaseAuth.getCurrentUser() against null, so it has no public
 * members; the stand-in FirebaseAuth makes one per account it keeps.
 */
package com.google.firebase.auth;

public class FirebaseUser {
    final String uid;
    final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }
}
