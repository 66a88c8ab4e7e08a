// Stand-in for Play Games' PlayersClient: the player data of a signed-in account.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class PlayersClient {
    PlayersClient(GoogleSignInAccount account) {
    }
}
