// Stand-in for the Facebook SDK's sign-in screen: it answers at once with the account a run names
// in nextResult (extras "user_id", "token", "name", "email", or "error"), RESULT_OK; with none
// set, or with the boolean extra "cancel", it closes as the user's cancel (RESULT_CANCELED).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookActivity extends Activity {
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
