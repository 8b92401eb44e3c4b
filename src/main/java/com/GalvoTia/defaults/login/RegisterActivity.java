/*
 * Registers a new Firebase account with an e-mail address and a password. The sign-up button first
 * checks that the trimmed e-mail is non-empty, then that the password is non-empty and at least
 * six characters long. It then calls createUserWithEmailAndPassword with the lower-cased, trimmed
 * address. On success the activity returns result code 9002 with data "loginok" and finishes. On
 * failure it shows a toast and stays open. The login button returns code 9004 with the same data,
 * so the caller can tell the two exits apart only by result code.
 */
package com.GalvoTia.defaults.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.GalvoTia.depremverileri.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import config.AppConfig;

import es.dmoral.toasty.Toasty;

import java.util.Locale;

public class RegisterActivity extends AppCompatActivity {

    public FirebaseAuth firebaseAuth;
    public Button loginButton, signUpButton;
    public EditText emailEditText, passwordEditText;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.register_activity);

        emailEditText = (EditText) findViewById(R.id.uyeEmail);
        passwordEditText = (EditText) findViewById(R.id.uyeParola);
        signUpButton = (Button) findViewById(R.id.yeniUyeButton);
        loginButton = (Button) findViewById(R.id.uyeGirisButton);

        firebaseAuth = FirebaseAuth.getInstance();

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Only the e-mail is trimmed later, so spaces in the password are kept and count
                // toward its length.
                String email = emailEditText.getText().toString();
                String password = passwordEditText.getText().toString();
                // An e-mail of only spaces, such as "   ", counts as empty here.
                if (TextUtils.isEmpty(email.trim())) {
                    Toasty.error(getApplicationContext(), getString(R.string.fill_required_fields), 0).show();
                    return;
                }

                // An empty password is checked before its length, so an empty field gets the
                // required-fields message rather than the six-character one.
                if (TextUtils.isEmpty(password)) {
                    Toasty.error(getApplicationContext(), getString(R.string.fill_required_fields), 0).show();
                } else if (password.length() < 6) {
                    Toast.makeText(getApplicationContext(), getString(R.string.password_must_be_six_char), 0).show();
                } else {
                    FirebaseAuth auth = firebaseAuth;
                    // Lower-casing with Locale.ENGLISH gives the same address on every device
                    // locale, the same form the password-reset screen sends.
                    String normalizedEmail = email.toLowerCase(Locale.ENGLISH).trim();
                    // Create the account with the normalized e-mail and the password
                    auth.createUserWithEmailAndPassword(normalizedEmail, password)
                            .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public final void onComplete(Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                Context appContext = AppConfig.context;

                                Intent intent = new Intent();
                                intent.setData(Uri.parse("loginok"));
                                // The result and its data go to the onActivityResult of whichever
                                // activity started this one for a result.
                                setResult(9002, intent);
                                finish();
                            } else {
                                // Every failure of account creation leads to this one message,
                                // whatever its cause.
                                Toast.makeText(getApplicationContext(), R.string.email_password_wrong, 0).show();
                                Context appContext2 = AppConfig.context;
                            }
                        }
                    });
                }
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("loginok"));
                // 9004 differs from the sign-up code 9002, so the caller can tell a switch to
                // login apart from a finished registration.
                setResult(9004, intent);
                finish();
            }
        });
        if (firebaseAuth.getCurrentUser() != null) {
            Context appContext = AppConfig.context;
        }
    }
}
