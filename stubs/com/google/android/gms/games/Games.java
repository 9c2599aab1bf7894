// Stand-in for Google Play Games: the clients, and the process-wide achievements, events and scores they store.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Games {
    /**
     * Unlike the real service, this state is not kept per account or across process restarts;
     * every client and account share it.
     */
    static final Map<String, Integer> achievementStates = new LinkedHashMap<>();
    static final Map<String, Integer> achievementSteps = new HashMap<>();
    static final Map<String, Long> eventValues = new LinkedHashMap<>();
    static final Map<String, Long> scores = new HashMap<>();

    private Games() {}

    /**
     * The account is ignored by every client but PlayersClient.
     */
    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient();
    }

    public static EventsClient getEventsClient(Activity activity, GoogleSignInAccount account) {
        return new EventsClient();
    }

    public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
        return new PlayersClient(account);
    }

    // Test hooks. Achievements and events are listed by load in the order they were first
    // stored; set*ForTest stands for what the game's console defines.
    public static void resetForTest() {
        achievementStates.clear();
        achievementSteps.clear();
        eventValues.clear();
        scores.clear();
    }

    public static void setAchievementStateForTest(String id, int state) {
        achievementStates.put(id, state);
    }

    public static int getAchievementStateForTest(String id) {
        return achievementStates.getOrDefault(id, -1);
    }

    public static int getAchievementStepsForTest(String id) {
        return achievementSteps.getOrDefault(id, 0);
    }

    public static void setEventValueForTest(String id, long value) {
        eventValues.put(id, value);
    }

    public static long getEventValueForTest(String id) {
        return eventValues.getOrDefault(id, 0L);
    }

    public static Long getScoreForTest(String leaderboardId) {
        return scores.get(leaderboardId);
    }
}
