/*
 * Shows the login screen and signs the user in to Firebase with a Google account. A tap on the
 * Google button launches the Google sign-in intent with request code 9001. onActivityResult then
 * turns the returned ID token into a Firebase credential and signs in with it. The GoogleApiClient
 * and the FirebaseAuth instance are both created in onCreate, so the click handler and the result
 * handler rely on onCreate having run first. Handling of the finished Firebase sign-in is passed
 * to GoogleSignInCompleteListener, which receives this activity.
 */
package com.GalvoTia.defaults.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.GalvoTia.depremverileri.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import config.AppConfig;

import listener.GoogleSignInCompleteListener;

public class LoginActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    public static final int DEFAULT_REQUEST_CODE = 0;

    public FirebaseAuth firebaseAuth;
    public SignInButton signInButton;
    public GoogleApiClient apiClient;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results from the Google sign-in launch are handled. 9001 must match the code passed
        // to startActivityForResult in the click handler, or every sign-in result is dropped.
        if (requestCode == 9001) {
            // Read the Google sign-in result carried by the returned intent
            GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            // A failed or cancelled Google sign-in falls through with no message and no retry.
            if (signInResult.isSuccess()) {
                // An ID token is available because the options built in onCreate request one for
                // the web client id.
                String idToken = signInResult.getSignInAccount().getIdToken();
                // The credential is built from the ID token alone, so the access token argument is
                // null.
                AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
                firebaseAuth.signInWithCredential(credential).addOnCompleteListener(new GoogleSignInCompleteListener(this));
            }
        }
    }

    /**
     * This is the listener given to enableAutoManage as its second argument. Connection failures
     * that cannot be resolved arrive here and are ignored.
     */
    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.login_activity);

        EditText emailEditText = (EditText) findViewById(R.id.girisEmail);
        EditText passwordEditText = (EditText) findViewById(R.id.girisParola);
        Button loginButton = (Button) findViewById(R.id.girisButton);
        Button signUpButton = (Button) findViewById(R.id.uyeOlButton);
        signInButton = (SignInButton) findViewById(R.id.sign_in_button);
        Button newPasswordButton = (Button) findViewById(R.id.yeniSifreButton);

        // This is set before any click can happen, so onActivityResult can use firebaseAuth
        // without a null check.
        firebaseAuth = FirebaseAuth.getInstance();

        // Build the Google sign-in options from the defaults and the web client id
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build();

        // Set up the Google API client whose connection follows the activity lifecycle
        this.apiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, options).build();

        this.signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int defaultCode = LoginActivity.DEFAULT_REQUEST_CODE;
                LoginActivity activity = LoginActivity.this;
                GoogleApiClient signInClient = activity.apiClient;
                // The sign-in intent opens Google's account chooser, and its outcome returns to
                // onActivityResult under the same 9001 code.
                activity.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(signInClient), 9001);
            }
        });

        if (firebaseAuth.getCurrentUser() != null) {
            Context appContext = AppConfig.context;
        }
    }
}
