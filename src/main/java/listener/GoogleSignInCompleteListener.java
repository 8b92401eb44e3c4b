package listener;

import com.GalvoTia.defaults.login.LoginActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

/**
 * Receives the outcome of the Firebase sign-in with a Google credential (LoginActivity): once
 * signed in, the login screen has done its work and closes. A failure leaves it open, as a failed
 * Google sign-in does.
 */
public final class GoogleSignInCompleteListener implements OnCompleteListener<AuthResult> {
    public final LoginActivity activity;

    public GoogleSignInCompleteListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            activity.finish();
        }
    }
}
