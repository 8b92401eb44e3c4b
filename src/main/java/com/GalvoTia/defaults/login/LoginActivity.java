package com.GalvoTia.defaults.login;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.view.menu.s_2;

import b9.i_2;

import c7.b_2;

import com.GalvoTia.depremverileri.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.f_2;
import com.google.android.gms.common.api.internal.j;
import com.google.android.gms.common.api.internal.j2_2;
import com.google.android.gms.common.api.internal.k2_2;
import com.google.android.gms.common.api.internal.m2_2;
import com.google.android.gms.common.api.internal.s2_2;
import com.google.android.gms.common.api.internal.t0_2;
import com.google.android.gms.common.internal.q_2;
import com.google.firebase.auth.FirebaseAuth;

import config.AppConfig;

import app.account.n_2;

import g7.e_2;

import i.d_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import listener.GoogleSignInCompleteListener;

/**
 * Login screen. The Google sign-in button starts a Google sign-in flow over an API client tied to
 * this activity's lifecycle. The returned ID token is then turned into a Firebase credential. The
 * email, password, sign-up and new-password controls are looked up but never wired here.
 */
public class LoginActivity extends d_2 implements f_2.b_2 {

    public static final int DEFAULT_REQUEST_CODE = 0;

    public FirebaseAuth firebaseAuth;
    public SignInButton signInButton;
    public t0_2 apiClient;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 9001 is the request code the sign-in button passes to startActivityForResult. Change
        // both together, or results are ignored.
        if (requestCode == 9001) {
            j7.a_2 logger = n_2.a;
            // Read the Google sign-in result carried by the returned intent
            b_2 signInResult;
            // A null intent still produces a result, with no account and the fallback status
            // Status.g.
            if (intent == null) {
                signInResult = new b_2(null, Status.g);
            } else {
                Status status = (Status) intent.getParcelableExtra("googleSignInStatus");
                GoogleSignInAccount account = (GoogleSignInAccount) intent.getParcelableExtra("googleSignInAccount");
                // Without an account, the returned status is kept, or Status.g if that is missing
                // too. With an account, the status is always Status.e, whatever the intent
                // carried.
                if (account == null) {
                    signInResult = new b_2(null, status == null ? Status.g : status);
                } else {
                    signInResult = new b_2(account, Status.e);
                }
            }
            // Continues only when the status check passes. Otherwise nothing happens and the user
            // sees no message.
            if (signInResult.a.p()) {
                String idToken = signInResult.b.c;
                i_2 credential = new i_2(idToken, null);
                // The Firebase sign-in outcome goes to GoogleSignInCompleteListener, which
                // receives this activity.
                firebaseAuth.b(credential).addOnCompleteListener(new GoogleSignInCompleteListener(this));
            }
        }
    }

    @Override
    public final void onConnectionFailed(g7.b_2 connectionResult) {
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

        firebaseAuth = FirebaseAuth.getInstance();

        // Build the Google sign-in options from the defaults and the web client id
        GoogleSignInOptions googleSignInOptions = GoogleSignInOptions.k;
        new HashSet<>();
        new HashMap<>();
        q_2.h(googleSignInOptions);
        // The scopes are copied into a new set, so adding or removing below leaves the shared
        // default options untouched.
        HashSet scopes = new HashSet<>(googleSignInOptions.b);
        boolean serverAuthCodeRequested = googleSignInOptions.e;
        boolean forceCodeForRefreshToken = googleSignInOptions.f;
        String serverClientId = googleSignInOptions.g;
        Account account = googleSignInOptions.c;
        String hostedDomain = googleSignInOptions.h;
        HashMap extensions = GoogleSignInOptions.q(googleSignInOptions.i);
        String logSessionId = googleSignInOptions.j;
        String webClientId = getString(R.string.default_web_client_id);
        q_2.e(webClientId);
        // A server client id already set in the defaults must equal the web client id from
        // resources, or this check fails with the given message.
        q_2.a("two different server client ids provided", serverClientId == null || serverClientId.equals(webClientId));
        scopes.add(GoogleSignInOptions.l);
        // When scope o is present, scope n is dropped so both are never requested together.
        if (scopes.contains(GoogleSignInOptions.o)) {
            Scope scope = GoogleSignInOptions.n;
            if (scopes.contains(scope)) {
                scopes.remove(scope);
            }
        }
        // Scope m is added when there is no account or the scope set is non-empty.
        if (account == null || !scopes.isEmpty()) {
            scopes.add(GoogleSignInOptions.m);
        }
        // The options are rebuilt from the copied fields, with the resource web client id in place
        // of the default server client id.
        GoogleSignInOptions options = new GoogleSignInOptions(3, new ArrayList<>(scopes), account, true,
                serverAuthCodeRequested, forceCodeForRefreshToken, webClientId, hostedDomain, extensions,
                logSessionId);

        // Set up the Google API client whose connection follows the activity lifecycle
        Set clientScopes = new HashSet<>();
        Set impliedScopeSet = new HashSet<>();
        s.a_2 optionalApis = new s.a_2<>();
        s.a_2 apis = new s.a_2<>();
        e_2 availability = e_2.d;
        b8.b_2 signInClientBuilder = b8.e_2.a;
        ArrayList connectionCallbacks = new ArrayList<>();
        ArrayList failedListeners = new ArrayList<>();
        Looper mainLooper = getMainLooper();
        String packageName = getPackageName();
        String className = getClass().getName();
        com.google.android.gms.common.api.internal.h_2 lifecycleActivity =
                new com.google.android.gms.common.api.internal.h_2(this);
        com.google.android.gms.common.api.a_2 signInApi = x6.a_2.a;
        q_2.i(signInApi, "Api must not be null");
        apis.put(signInApi, options);
        com.google.android.gms.common.api.a_2.e_2 baseClientBuilder = signInApi.a;
        q_2.i(baseClientBuilder, "Base client builder must not be null");
        // Implied scopes go into both sets. The provider check below needs clientScopes to equal
        // impliedScopeSet, so nothing else may be added to clientScopes.
        List impliedScopes = baseClientBuilder.getImpliedScopes(options);
        impliedScopeSet.addAll(impliedScopes);
        clientScopes.addAll(impliedScopes);
        q_2.a("must call addApi() to add at least one API", !apis.isEmpty());
        b8.a_2 defaultSignInOptions = b8.a_2.a;
        com.google.android.gms.common.api.a_2 signInOptionsApi = b8.e_2.b;
        // Falls back to the default options unless signInOptionsApi was put into apis.
        b8.a_2 signInOptions = apis.containsKey(signInOptionsApi)
                ? (b8.a_2) apis.get(signInOptionsApi)
                : defaultSignInOptions;
        com.google.android.gms.common.internal.e_2 clientSettings = new com.google.android.gms.common.internal.e_2(
                null, clientScopes, optionalApis, packageName, className, signInOptions);
        Map optionalApiSettings = clientSettings.d;
        s.a_2 apiFlags = new s.a_2<>();
        s.a_2 clients = new s.a_2<>();
        ArrayList clientCallbacks = new ArrayList<>();
        Iterator iterator = apis.keySet().iterator();
        com.google.android.gms.common.api.a_2 signInProviderApi = null;
        int priorityApiHasOptions = 0;
        // Builds one client per registered API on the main looper, keyed by api.b, each with its
        // own callback entry.
        while (iterator.hasNext()) {
            com.google.android.gms.common.api.a_2 api = (com.google.android.gms.common.api.a_2) iterator.next();
            Object apiOptions = apis.get(api);
            boolean optional = optionalApiSettings.get(api) != null;
            apiFlags.put(api, optional);
            s2_2 clientCallback = new s2_2(api, optional);
            clientCallbacks.add(clientCallback);
            com.google.android.gms.common.api.a_2.a_3 clientBuilder = api.a;
            q_2.h(clientBuilder);
            com.google.android.gms.common.api.a_2.f_2 apiClientInstance = clientBuilder.buildClient(this, mainLooper,
                    clientSettings, apiOptions, clientCallback, clientCallback);
            clients.put(api.b, apiClientInstance);
            // Records whether the priority-1 API was given options. That is rejected below when a
            // sign-in provider is present.
            if (clientBuilder.getPriority() == 1) {
                priorityApiHasOptions = apiOptions != null ? 1 : 0;
            }
            // Only one API may provide sign-in. A second one is reported and onCreate returns, so
            // apiClient stays null and the button listener is never set.
            if (apiClientInstance.providesSignIn()) {
                if (signInProviderApi == null) {
                    signInProviderApi = api;
                    continue;
                }
                androidx.appcompat.widget.d_2.f(android.support.v4.media.session.a_2.c(api.c, " cannot be used with ",
                        signInProviderApi.c));
                return;
            }
        }
        if (signInProviderApi != null) {
            String providerName = signInProviderApi.c;
            // Each early return here also leaves apiClient null and the sign-in button without a
            // listener.
            if (priorityApiHasOptions != 0) {
                androidx.appcompat.widget.d_2.f(s_2.c("With using ", providerName,
                        ", GamesOptions can only be specified within GoogleSignInOptions.Builder"));
                return;
            }
            if (!clientScopes.equals(impliedScopeSet)) {
                androidx.appcompat.widget.d_2.f(s_2.c("Must not set scopes in GoogleApiClient.Builder when using ",
                        providerName, ". Set account in GoogleSignInOptions.Builder instead."));
                return;
            }
        }
        int signInMode = t0_2.p(clients.values(), true);
        t0_2 client = new t0_2(this, new ReentrantLock(), mainLooper, clientSettings, availability,
                signInClientBuilder, apiFlags, connectionCallbacks, failedListeners, clients, 0, signInMode,
                clientCallbacks);
        Set allClients = f_2.a;
        // The shared client set is only changed while holding its own lock.
        synchronized (allClients) {
            allClients.add(client);
        }
        // Reuses the lifecycle helper already attached to this activity, or creates one.
        j fragment = com.google.android.gms.common.api.internal.i_2.getFragment(lifecycleActivity);
        k2_2 autoManageHelper = (k2_2) fragment.b(k2_2.class, "AutoManageHelper");
        if (autoManageHelper == null) {
            autoManageHelper = new k2_2(fragment);
        }
        // Client id 0 must not already be managed by this helper, or this check fails.
        q_2.j("Already managing a GoogleApiClient with id 0", autoManageHelper.e.indexOfKey(0) < 0);
        m2_2 pendingFailure = (m2_2) autoManageHelper.b.get();
        Log.d("AutoManageHelper", "starting AutoManage for client 0 " + autoManageHelper.a + " " + pendingFailure);
        j2_2 managedClient = new j2_2(autoManageHelper, 0, client, this);
        client.c.a(managedClient);
        autoManageHelper.e.put(0, managedClient);
        // Connects at once only when the helper's a flag is set and no failure is pending.
        // Otherwise the connection waits for the helper.
        if (autoManageHelper.a && pendingFailure == null) {
            Log.d("AutoManageHelper", "connecting ".concat(client.toString()));
            client.m();
        }
        // Assigned only after the client is fully registered. The click handler reads this field.
        this.apiClient = client;

        this.signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int defaultCode = LoginActivity.DEFAULT_REQUEST_CODE;
                LoginActivity activity = LoginActivity.this;
                t0_2 signInClient = activity.apiClient;
                // Launches the sign-in intent with request code 9001, the only code
                // onActivityResult handles.
                activity.startActivityForResult(
                        n_2.a(signInClient.f, ((d7.h_2) signInClient.f(x6.a_2.c)).a), 9001);
            }
        });

        if (firebaseAuth.f != null) {
            Context appContext = AppConfig.a;
        }
    }
}
