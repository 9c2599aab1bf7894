// Stand-in for Google Sign-In (Play services auth): nobody is signed in unless a test signs an account in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static GoogleSignInAccount account;

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // The intent is ignored; the result is the account a test signed in, not one read from the
        // reply.
        return current();
    }

    // Status 4 is "sign-in required".
    static Task<GoogleSignInAccount> current() {
        if (account != null) return Tasks.forResult(account);
        return Tasks.forException(new ApiException(4, "SIGN_IN_REQUIRED"));
    }

    // Test hooks.
    public static void signInForTest(GoogleSignInAccount signedIn) {
        account = signedIn;
    }

    public static void signOutForTest() {
        account = null;
    }
}
