/*
 * Four public long counters with no logic; a new instance reads as a player with no games.
 */
package com.quaratix.spades.model;

/*
 * Win, loss, score and games played of one player; stored as JSON by SpadesApplication.
 */
public class Scores {

    public long win;
    public long lose;
    public long score;
    public long totalPlayedCount;
}
