// Stand-in for Play Games' GamesClient.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesClient {
    GamesClient(GoogleSignInAccount account) {
    }

    /**
     * Ignores view; shows no popups here.
     */
    public Task<Void> setViewForPopups(View view) {
        return Tasks.forResult(null);
    }
}
