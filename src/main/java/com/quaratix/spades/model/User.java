/*
 * Player profile with win and loss counts, avatar details and flags, whose level is derived from
 * its experience score.
 */
package com.quaratix.spades.model;

import app.spades.level.LevelThresholds;

import java.util.List;

public class User extends BaseModel {

	public long oldScore;
	public long lose;
	public long win;
	public long rank;
	public String name;
	public String avatarUrl;
	public int score;
	public String userId;
	public int avatarIndex;
	public long lastUpdateTime;
	public int level;
	public boolean isBot;
	public boolean isGuest;
	public boolean isBotGuest;
	public int turn;
	private List<ScoreModel> scores;

	/**
	 * A negative score gives level 1 and a score above 1000069 gives 12. Otherwise the first
	 * LevelThresholds row whose inclusive start and end hold the score gives its index plus one,
	 * so a match in row 0 is level 1; no match gives 0.
	 */
	public int getLevel() {

		long score = getScore();
		if (score < 0) {
			return 1;
		}

		int maxLevel = 12;
		if (score > 1000069L) {
			return maxLevel;
		}

		for (int i = 0; i < LevelThresholds.thresholds.length; i++) {
			int start = LevelThresholds.thresholds[i][0];
			int end = LevelThresholds.thresholds[i][1];
			if (start <= score && end >= score) {
				return i + 1;
			}
		}
		return 0;

	}

	/**
	 * A positive oldScore takes precedence. Otherwise the XP of each entry in scores is summed
	 * into an int, and a null or empty list gives 0.
	 */
	public long getScore() {

		if (oldScore > 0) {
			return oldScore;
		}

		int score = 0;
		if (scores != null && scores.size() > 0) {
			for (ScoreModel scoreModel : scores) {

				score += scoreModel.getXp();
			}
		}

		return score;
	}

}
