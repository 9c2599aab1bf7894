/*
 * Serializable card with a suit in type (constants 0 to 3) and a rank in number, with named
 * constants for ranks 11 to 14.
 */
package com.quaratix.spades.model;

import java.io.Serializable;

public class IskambilModel implements Serializable {
	public static final int CLUB = 0;
	public static final int DIAMOND = 1;
	public static final int SPADE = 2;
	public static final int HEART = 3;

	public static final int JOKER = 11;
	public static final int QUEEN = 12;
	public static final int KING = 13;
	public static final int AS = 14;

	public int type;
	public int number;
	public int image; 
	public int turn;
	public boolean isDroppedCard;

}
