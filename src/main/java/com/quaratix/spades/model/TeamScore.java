/*
 * Plain public int fields with no methods; every value starts at 0, so a fresh TeamScore stands
 * for a team that has not scored yet.
 */
package com.quaratix.spades.model;

/**
 * Score of one team (or one player in solo play). overallScore and overallBags add up over a
 * game; the other fields hold the last hand.
 */
public class TeamScore {
    public int overallScore;
    public int overallBags;
    public int bidScore;
    public int handScore;
    public int bids;
    public int tricks;
    public int bags;
    public int bagsPenalty;
    public int nilScore;
}
