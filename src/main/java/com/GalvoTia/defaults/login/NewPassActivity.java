/*
 * Lets a user request a password-reset e-mail from Firebase. The send button trims the entered
 * address and stops with a toast if it is empty. Otherwise it lower-cases the address and calls
 * sendPasswordResetEmail. The completion callback closes the screen after a success toast, or
 * shows an error toast and keeps the screen open so the address can be corrected and sent again.
 * The cancel button only finishes the activity. onCreate stores FirebaseAuth and the views in
 * fields so the click and completion callbacks can reach them.
 */
package com.GalvoTia.defaults.login;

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
import com.google.firebase.auth.FirebaseAuth;

import java.util.Locale;

public class NewPassActivity extends AppCompatActivity {

    public FirebaseAuth firebaseAuth;
    public EditText emailEditText;
    public Button sendButton;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.yeni_parola_activity);

        emailEditText = (EditText) findViewById(R.id.uyeEmail);
        sendButton = (Button) findViewById(R.id.yeniParolaGonder);

        // This must be set before the send button can be tapped, because the click handler reads
        // it through the activity.
        firebaseAuth = FirebaseAuth.getInstance();
        ((Button) findViewById(R.id.yeniParolaGonderIptal)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The activity closes without sending anything and without setting a result.
                NewPassActivity.this.finish();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NewPassActivity activity = NewPassActivity.this;
                String email = activity.emailEditText.getText().toString().trim();
                // An empty field shows a short toast and sends no request. Whitespace-only input
                // counts as empty once trimmed.
                if (TextUtils.isEmpty(email)) {
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(activity.getApplicationContext(), R.string.please_fill_email_address, 0).show();
                    return;
                }
                FirebaseAuth auth = activity.firebaseAuth;
                // Locale.ENGLISH keeps lower-casing independent of the device locale. Under a
                // Turkish locale "I" would become "ı" and address a different mailbox. As at
                // registration, the address is trimmed before use.
                String normalizedEmail = email.toLowerCase(Locale.ENGLISH);
                // Request the password reset mail for the entered address
                auth.sendPasswordResetEmail(normalizedEmail)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public final void onComplete(Task<Void> task) {
                        // isSuccessful is false whenever the task failed or was cancelled, and
                        // both cases take the same error path below.
                        boolean successful = task.isSuccessful();
                        NewPassActivity activity = NewPassActivity.this;
                        if (successful) {
                            // A duration of 1 is Toast.LENGTH_LONG. The application context keeps
                            // the toast showing after finish() closes this screen.
                            Toast.makeText(activity.getApplicationContext(), R.string.link_sent_to_you, 1).show();
                            activity.finish();
                            return;
                        }
                        // finish() is not called on failure, so the typed address stays in the
                        // field for another try.
                        Toast.makeText(activity.getApplicationContext(), R.string.password_mail_send_error, 0).show();
                    }
                });
            }
        });
    }
}
