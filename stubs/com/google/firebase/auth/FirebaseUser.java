/*
 * Stand-in for Firebase Auth's FirebaseUser (com.google.firebase.auth), which no registry here
 * serves. The app only tests FirebaseAuth.getCurrentUser() against null, so it has no public
 * members; it keeps the e-mail or token it was made from.
 */
package com.google.firebase.auth;

public class FirebaseUser {
    final String name;

    FirebaseUser(String name) {
        this.name = name;
    }
}
