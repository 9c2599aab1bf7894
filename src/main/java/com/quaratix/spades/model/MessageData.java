/*
 * Game message sent as JSON: persist turns it into UTF-8 bytes through Gson, and unpersist parses
 * such bytes back into a MessageData. The type field tells what the message carries, using the
 * *_TYPE constants. Gson skips static fields, so the constants are not sent, but the cards list
 * and the nested playedCard are.
 */
package com.quaratix.spades.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class MessageData implements Serializable{
	
	public static final int BUILD_CARDS_TYPE = 0;
	public static final int HAND_PLAYED_TYPE = 1;
	public static final int BID_COUNT_TYPE = 7;
	public static final int TRUMP_CARD_TYPE = 9;
	public static final int INFO_TYPE = 13;
	
	public ArrayList<IskambilModel> cards = new ArrayList<IskambilModel>();	
	public IskambilModel playedCard;
	public int  turn;
	public int bid;
	public int trumpCardType;
	public int type;
	public String userName;	
	public String info;	
	public String messageToken;	
	public int winnerTurn = -1;
	public int whoBid = -1;
	public boolean isBlindNil;
	
	public MessageData() {
		
	}

	/**
	 * Copies only type, cards, playedCard, turn, bid, trumpCardType and userName. The cards list
	 * is shared, not cloned, and the other fields keep their defaults, so winnerTurn and whoBid
	 * stay -1.
	 */
	public MessageData(MessageData messageData) {		
		this.type = messageData.type;
		this.cards = messageData.cards;
		this.playedCard = messageData.playedCard;
		this.turn = messageData.turn;
		this.bid = messageData.bid;
		this.trumpCardType = messageData.trumpCardType;
		this.userName = messageData.userName;
	}
	

	public static byte[] persist(MessageData message) {
		String json = new Gson().toJson(message);
		return json.getBytes(Charset.forName("UTF-8"));

	}

	public static String persistString(MessageData message) {
		return new Gson().toJson(message);
	}
	
	/**
	 * A null input gives an empty message, not null. Every JVM must support UTF-8, so the decode
	 * does not fail in practice.
	 */
	public static MessageData unpersist(byte[] btResponse) {
		if (btResponse == null) {
			return new MessageData();
		}

		String json = null;
		try {
			json = new String(btResponse, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (json == null) {
			return null;
		}

		return new Gson().fromJson(json, MessageData.class);
	}
	

}
