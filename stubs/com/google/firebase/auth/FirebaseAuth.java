/*
 * Stand-in for Firebase Auth's FirebaseAuth (com.google.firebase.auth), which no registry here
 * serves. Only the members the app calls: getInstance, getCurrentUser,
 * createUserWithEmailAndPassword, sendPasswordResetEmail, signInWithCredential.
 *
 * Plain sign-in with no server and no FirebaseApp: the accounts created during a run are kept in
 * memory (static, shared by every caller) and are gone when the process ends.
 * - createUserWithEmailAndPassword fails when the e-mail is badly formed, the password is shorter
 *   than 6 characters or the account already exists; otherwise it creates the account and signs it
 *   in.
 * - sendPasswordResetEmail succeeds for an account created in this run and fails for any other
 *   address (no mail is sent).
 * - signInWithCredential succeeds and signs in the user for that credential (made on first use);
 *   it fails only when the credential carries neither an ID token nor an access token.
 * E-mail addresses are compared case-insensitively. Empty e-mail/password arguments throw
 * IllegalArgumentException, a null credential NullPointerException; every other outcome is reported
 * through the returned task (failures are com.google.firebase.FirebaseException). Tasks come from a
 * TaskCompletionSource and are completed before the call returns; listeners added without an
 * executor run on the main thread (posted to the main looper), so under Robolectric they run when
 * the test idles the main looper.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /** E-mail (lower case) -> account created with a password. */
    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    /** Provider and token -> user signed in with that credential. */
    private static final Map<String, FirebaseUser> CREDENTIAL_USERS = new HashMap<>();
    private static FirebaseUser currentUser;

    private static final class Account {
        final String password;
        final FirebaseUser user;

        Account(String password, FirebaseUser user) {
            this.password = password;
            this.user = user;
        }
    }

    private FirebaseAuth() {
    }

    /** The one auth instance. */
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null before any sign-in or sign-up in this run. */
    public FirebaseUser getCurrentUser() {
        synchronized (FirebaseAuth.class) {
            return currentUser;
        }
    }

    /** Creates an account and signs it in. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        requireNotEmpty(email, "email");
        requireNotEmpty(password, "password");
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        String key = key(email);
        synchronized (FirebaseAuth.class) {
            if (!isWellFormed(email)) {
                source.setException(new FirebaseException("Badly formed e-mail address: " + email));
            } else if (password.length() < 6) {
                source.setException(new FirebaseException("Weak password: it must have at least 6 characters"));
            } else if (ACCOUNTS.containsKey(key)) {
                source.setException(new FirebaseException("An account already uses the e-mail address " + email));
            } else {
                FirebaseUser user = new FirebaseUser(newUid(), email);
                ACCOUNTS.put(key, new Account(password, user));
                currentUser = user;
                source.setResult(result(user));
            }
        }
        return source.getTask();
    }

    /** Succeeds for an account created in this run (no mail is sent), fails for any other address. */
    public Task<Void> sendPasswordResetEmail(String email) {
        requireNotEmpty(email, "email");
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        boolean known;
        synchronized (FirebaseAuth.class) {
            known = ACCOUNTS.containsKey(key(email));
        }
        if (known) {
            source.setResult(null);
        } else {
            source.setException(new FirebaseException("No account uses the e-mail address " + email));
        }
        return source.getTask();
    }

    /** Signs in the user for the credential, making one on first use. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null) {
            throw new NullPointerException("credential cannot be null");
        }
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        String key;
        if (credential.idToken != null && !credential.idToken.isEmpty()) {
            key = credential.provider + "|id|" + credential.idToken;
        } else if (credential.accessToken != null && !credential.accessToken.isEmpty()) {
            key = credential.provider + "|access|" + credential.accessToken;
        } else {
            source.setException(new FirebaseException("The credential has neither an ID token nor an access token"));
            return source.getTask();
        }
        synchronized (FirebaseAuth.class) {
            FirebaseUser user = CREDENTIAL_USERS.get(key);
            if (user == null) {
                user = new FirebaseUser(newUid(), null);
                CREDENTIAL_USERS.put(key, user);
            }
            currentUser = user;
            source.setResult(result(user));
        }
        return source.getTask();
    }

    private static AuthResult result(final FirebaseUser user) {
        return new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        };
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean isWellFormed(String email) {
        String e = email.trim();
        int at = e.indexOf('@');
        return at > 0 && at == e.lastIndexOf('@') && at < e.length() - 1 && e.indexOf(' ') < 0;
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }

    private static void requireNotEmpty(String value, String name) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null: " + name);
        }
    }
}
