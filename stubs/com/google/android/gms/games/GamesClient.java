// Stand-in for Play Games' GamesClient: keeps the view Games pop-ups are shown over.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesClient {
    private final GoogleSignInAccount account;
    private View viewForPopups;

    GamesClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Void> setViewForPopups(View view) {
        viewForPopups = view;
        return Tasks.forResult(null);
    }
}
