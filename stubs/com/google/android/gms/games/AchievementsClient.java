// Stand-in for Google Play Games: achievements, kept in Games.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AchievementsClient {
    AchievementsClient() {}

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        List<Achievement> list = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : Games.achievementStates.entrySet()) {
            list.add(new Achievement(entry.getKey(), entry.getValue()));
        }
        return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(list)));
    }

    public void reveal(String id) {
        if (!isUnlocked(id)) Games.achievementStates.put(id, Achievement.STATE_REVEALED);
    }

    public void unlock(String id) {
        Games.achievementStates.put(id, Achievement.STATE_UNLOCKED);
    }

    public void increment(String id, int steps) {
        // Steps are only summed; unlike the real client, reaching the total never unlocks the
        // achievement, as no total is known here.
        Games.achievementSteps.merge(id, steps, Integer::sum);
        reveal(id);
    }

    private static boolean isUnlocked(String id) {
        Integer state = Games.achievementStates.get(id);
        return state != null && state == Achievement.STATE_UNLOCKED;
    }
}
