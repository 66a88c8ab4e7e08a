// Stand-in for Twitter Kit's sign-in screen: it answers at once with the account a run names in
// nextResult (extras "user_id", "name", "token", "secret", or "error"), RESULT_OK; with none set,
// or with the boolean extra "cancel", it closes as the user's cancel (RESULT_CANCELED).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class OAuthActivity extends Activity {
    /** The answer of the next sign-in; used once. */
    public static Intent nextResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = nextResult;
        nextResult = null;
        boolean cancel = result == null || result.getBooleanExtra("cancel", false);
        setResult(cancel ? RESULT_CANCELED : RESULT_OK, result);
        finish();
    }
}
