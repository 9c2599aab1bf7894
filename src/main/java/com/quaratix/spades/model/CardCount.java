/*
 * Mutable public fields with no logic; count starts at 0 and canDropTrumpCard at false.
 */
package com.quaratix.spades.model;

/**
 * Per-suit card count of a player's hand.
 */
public class CardCount {
    public int count;
    public boolean canDropTrumpCard;
}
