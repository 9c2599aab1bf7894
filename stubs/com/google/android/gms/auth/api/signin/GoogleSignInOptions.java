// Stand-in for Google Sign-In (Play services auth): sign-in options (one kind here).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {}

    public static class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public GoogleSignInOptions build() {
            // The given options are ignored here.
            return new GoogleSignInOptions();
        }
    }
}
