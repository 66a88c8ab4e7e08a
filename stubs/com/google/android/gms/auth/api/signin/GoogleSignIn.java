// Stand-in for Google Sign-In's GoogleSignIn: clients, the last signed-in account, and the account
// read from the sign-in screen's result Intent. Result extras: "user_id", "token" (ID token),
// "email"; "status" (a failure's status code) or "error" (12500 SIGN_IN_FAILED); no Intent or the
// boolean extra "cancel" is the user's cancel (12501).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getBooleanExtra("cancel", false)) {
            return Tasks.forException(new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "Sign in cancelled"));
        }
        if (data.hasExtra("status") || data.hasExtra("error") || data.getStringExtra("user_id") == null) {
            int status = data.getIntExtra("status", GoogleSignInStatusCodes.SIGN_IN_FAILED);
            return Tasks.forException(new ApiException(status, String.valueOf(data.getStringExtra("error"))));
        }
        lastSignedInAccount = new GoogleSignInAccount(data.getStringExtra("user_id"),
                data.getStringExtra("token"), data.getStringExtra("email"));
        return Tasks.forResult(lastSignedInAccount);
    }
}
