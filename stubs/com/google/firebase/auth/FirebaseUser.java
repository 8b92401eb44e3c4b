/*
 * Stand-in for Firebase Auth's FirebaseUser (com.google.firebase.auth), which no registry here
 * serves. The app only tests FirebaseAuth.getCurrentUser() against null, so it has no members.
 */
package com.google.firebase.auth;

public class FirebaseUser {
    FirebaseUser() {
    }
}
