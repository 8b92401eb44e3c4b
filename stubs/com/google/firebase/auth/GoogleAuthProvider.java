/*
 * Stand-in for Firebase Auth's GoogleAuthProvider (com.google.firebase.auth), which no registry here
 * serves. Only the member the app calls: getCredential(idToken, accessToken), which gives an
 * AuthCredential for FirebaseAuth.signInWithCredential.
 */
package com.google.firebase.auth;

public class GoogleAuthProvider {
    private GoogleAuthProvider() {
    }

    /** A credential for a user of its own. */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(new FirebaseUser());
    }
}
