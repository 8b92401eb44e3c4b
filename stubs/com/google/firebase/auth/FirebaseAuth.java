/*
 * Stand-in for Firebase Auth's FirebaseAuth (com.google.firebase.auth), which no registry here
 * serves: a plain sign-in with no server and no rules. Only the members the app calls:
 * createUserWithEmailAndPassword makes the user and signs it in, sendPasswordResetEmail succeeds
 * (no mail is sent), signInWithCredential signs in the credential's user, getCurrentUser returns
 * the signed-in one. Tasks are completed before the call returns; listeners added without an
 * executor run on the main thread.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    /** The one auth instance. */
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null before any sign-in or sign-up in this run. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Makes the user and signs it in. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return signIn(new FirebaseUser());
    }

    /** Succeeds; no mail is sent. */
    public Task<Void> sendPasswordResetEmail(String email) {
        return Tasks.forResult(null);
    }

    /** Signs in the credential's user. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return signIn(credential.user);
    }

    private static Task<AuthResult> signIn(final FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }
}
