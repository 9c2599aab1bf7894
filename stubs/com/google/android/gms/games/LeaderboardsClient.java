// Stand-in for Google Play Games: leaderboards holding the player's best submitted score, kept in Games.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    LeaderboardsClient() {}

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS"));
    }

    public void submitScoreImmediate(String leaderboardId, long score) {
        // Always keeps the larger score; a real leaderboard may rank lower scores as better.
        Games.scores.merge(leaderboardId, score, Math::max);
    }

    // The only player here ranks first; no stored score gives no LeaderboardScore.
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int timeSpan, int collection) {
        Long score = Games.scores.get(leaderboardId);
        return Tasks.forResult(new AnnotatedData<>(score == null ? null : new LeaderboardScore(1, score)));
    }
}
