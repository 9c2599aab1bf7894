/*
 * Serializable holder of one game's state: point lists, bid and trump values, counters, players
 * and several card lists. All fields are public and there is no logic, so callers read and write
 * them directly; every list starts empty rather than null.
 */
package com.quaratix.spades.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BatakData implements Serializable{

	public String name;
	public ArrayList<Integer> totalPoints = new ArrayList<Integer>();
	public ArrayList<Integer> handPoints = new ArrayList<Integer>();
	public int droppedCardsCount = 0;
	public int bid;
	public int trumpCardType;
	public int bidCounter = 0;
	public int totalHandCount;
	public int handCount;
	public int whoBid;
	   
    public boolean isBidResultFaied = false;
	
	public ArrayList<PlayerData> playerDatas = new ArrayList<PlayerData>();
	public ArrayList<IskambilModel> allDroppedCards = new ArrayList<IskambilModel>();
	public ArrayList<IskambilModel> invisibleCards = new ArrayList<IskambilModel>();
	public ArrayList<IskambilModel> selectedDroppedCards = new ArrayList<IskambilModel>();
	public ArrayList<Integer> selectedCardIndexes = new ArrayList<Integer>();
	
	
	public int turn;
	public int gameMode;
}
