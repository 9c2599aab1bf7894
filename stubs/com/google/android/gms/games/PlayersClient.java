// Stand-in for Google Play Games: the current player, made from the signed-in account.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    // No image URL is known for the account here.
    public Task<Player> getCurrentPlayer() {
        if (account == null) return Tasks.forException(new ApiException(4, "SIGN_IN_REQUIRED"));
        return Tasks.forResult(new Player(account.getDisplayName(), null));
    }
}
