/*
 * Stand-in for Firebase Auth's AuthCredential (com.google.firebase.auth), which no registry here
 * serves. The app only passes it from GoogleAuthProvider.getCredential to
 * FirebaseAuth.signInWithCredential, so it has no public members; it keeps the provider and tokens
 * for the stand-in FirebaseAuth.
 */
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String idToken;
    final String accessToken;

    AuthCredential(String provider, String idToken, String accessToken) {
        this.provider = provider;
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
