// Stand-in for Google Sign-In's GoogleSignInOptions: what a sign-in asks for (ID token for a
// server client id, email, scopes). The sign-in screen is told the client id.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleSignInOptions {
    /**
     * Has no scopes here, while the real default sign-in also asks for the user id and basic
     * profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false, new ArrayList<Scope>());
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(null, false,
            Arrays.asList(new Scope("https://www.googleapis.com/auth/games")));

    final String serverClientId;
    final boolean requestEmail;
    final List<Scope> scopes;

    private GoogleSignInOptions(String serverClientId, boolean requestEmail, List<Scope> scopes) {
        this.serverClientId = serverClientId;
        this.requestEmail = requestEmail;
        this.scopes = scopes;
    }

    public static final class Builder {
        private String serverClientId;
        private boolean requestEmail;
        private final List<Scope> scopes;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            requestEmail = options.requestEmail;
            scopes = new ArrayList<>(options.scopes);
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        /**
         * Keeps duplicate scopes, unlike the real builder, which holds a set.
         */
        public Builder requestScopes(Scope scope, Scope... more) {
            scopes.add(scope);
            scopes.addAll(Arrays.asList(more));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, requestEmail, scopes);
        }
    }
}
