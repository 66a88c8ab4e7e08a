// Stand-in for Google Sign-In's GoogleSignInClient: the sign-in screen's Intent, sign-out and
// silent sign-in (the last signed-in account, if any).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /**
     * Passes only the server client id; email and scopes are dropped, unlike the real client,
     * which sends all options.
     */
    public Intent getSignInIntent() {
        Intent intent = new Intent(context, SignInHubActivity.class);
        intent.putExtra("server_client_id", options.serverClientId);
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastSignedInAccount = null;
        return Tasks.forResult(null);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.lastSignedInAccount;
        if (account == null) {
            return Tasks.forException(new ApiException(CommonStatusCodes.SIGN_IN_REQUIRED, "Sign in required"));
        }
        return Tasks.forResult(account);
    }
}
