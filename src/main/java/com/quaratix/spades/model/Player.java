/*
 * Tracks one seat's hand and moves its card views inside the shared BaseGameView. cards holds the
 * hand and cardsCounts keeps a per-suit tally; addCard and dropCard(CardImageView) update both,
 * while the other removal methods change only the list. Dropping a card reorders its view within
 * the game view and then passes control back to the game through onCardDragged or onCardClicked.
 * getSuitableCardForCompetitors asks CardAi for an index into cards, and preDropCard shows that
 * card as a SimulatedCard and takes it out of the hand.
 */
package com.quaratix.spades.model;

import android.content.Context;

import com.quaratix.spades.base.CardImageView;
import com.quaratix.spades.base.BaseGameView;

import app.result.DraggableCard;
import app.result.SimulatedCard;

import app.ai.CardAi;

import java.util.ArrayList;
import java.util.HashMap;

public class Player {
	public static final int ME = 0;
	public static final int COMPETITOR = 1;

	public static final int NOT_DECIDED = 0;
	public static final int NOT_PASSED = 1;
	public static final int PASSED = 2;

	private ArrayList<IskambilModel> cards = new ArrayList<IskambilModel>();
	/**
	 * Per-suit tally keyed by IskambilModel.type; an entry is created on the first add or removal
	 * for its suit and is never deleted.
	 */
	private HashMap<Integer, CardCount> cardsCounts = new HashMap<Integer, CardCount>();

	private int bid;
	private int turn;
	private int trumpCradType;

	/**
	 * Holds NOT_DECIDED, NOT_PASSED or PASSED, and starts as NOT_DECIDED.
	 */
	private int decison = NOT_DECIDED;
	private int selectedType = 0;
	private int compPoint;

	private boolean blindNil = false;
	private boolean isAnnocedBid = false;

	private BaseGameView spadesGame;
	private Context context;

	public Player(Context context, BaseGameView spadesGame, int turn) {
		this.spadesGame = spadesGame;
		this.turn = turn;
		this.context = context;
	}

	public void addCard(IskambilModel card) {
		// Stamps the card with this seat's turn so the card records its owner.
		card.turn = turn;
		cards.add(card);
		addCardCount(card);
	}

	/**
	 * Adding two spades leaves the SPADE entry at count 2; each add also resets canDropTrumpCard
	 * to false.
	 */
	public void addCardCount(IskambilModel card) {

		CardCount cardCount = null;
		if (cardsCounts.containsKey(card.type)) {

			cardCount = cardsCounts.get(card.type);
			cardCount.count += 1;
			cardCount.canDropTrumpCard = false;

			cardsCounts.put(card.type, cardCount);

		} else {
			cardCount = new CardCount();
			cardCount.count = 1;
			cardCount.canDropTrumpCard = false;

			cardsCounts.put(card.type, cardCount);
		}

	}

	public void addCardsToScreenForOnline(boolean faceDown) {

		// The hand is replaced by the list sortCards returns; if that is null, cards stays null
		// and no views are added.
		cards = spadesGame.sortCards(getCards());
		if(cards == null)return;
		
		for (int i = 0; i < cards.size(); i++) {
			// Only seat ME gets DraggableCard views. Each is appended at the current child count
			// and given its position i in the sorted hand.
			if (turn == Player.ME) {
				DraggableCard card = new DraggableCard(context, spadesGame, cards.get(i), spadesGame.getChildCount(), i, 0,
						this, faceDown);
				spadesGame.addView(card, spadesGame.getChildCount());
			}
		}

	}

	/**
	 * Unlike dropCard(CardImageView), this leaves the suit tally unchanged and reports through
	 * onCardDragged.
	 */
	public void dropCard(CardImageView civ, boolean isonline) {
		// 1 marks the card view as dropped
		civ.setCardType(1);
		int index = spadesGame.indexOfChild(civ);
		// A view at child index 0, or one not in the game view (index -1), stays where it is; any
		// other view is moved to the position getDropCardsCount() gives.
		if (index > 0) {
			spadesGame.removeViewAt(index);
			spadesGame.addView(civ, spadesGame.getDropCardsCount());
		}
		spadesGame.onCardDragged(civ, turn);

	}

	/**
	 * Finds the view for hand position selectedCardIndex by matching number and suit against each
	 * CardImageView child and returns the first match. It returns null when the index is past the
	 * end or no view matches; a negative index throws from ArrayList.get.
	 */
	public CardImageView getSelectedIskambilView(int selectedCardIndex) {

		if (cards == null || cards.size() <= selectedCardIndex)
			return null;

		IskambilModel selectedCard = cards.get(selectedCardIndex);
		for (int j = 0; j < spadesGame.getChildCount(); j++) {

			if (spadesGame.getChildAt(j) instanceof CardImageView) {
				CardImageView civ = (CardImageView) spadesGame.getChildAt(j);
				if (selectedCard.number == civ.getIskambilModel().number
						&& selectedCard.type == civ.getIskambilModel().type) {
					return civ;
				}
			}

		}

		return null;
	}

	public int getSuitableCardForCompetitors() {

		int selectedCardIndex = 0;

		// Mode 1 uses the context-aware chooser, which also takes the local player's turn; every
		// other mode uses the score-based chooser. Both receive the live hand list.
		if (spadesGame.getGameMode() == 1) {

			selectedCardIndex = CardAi.chooseBestCardWithContext(context, this.getTurn(), spadesGame.getMyTurn(),
					spadesGame.getDropCards(), cards, spadesGame.getAllDroppedCards(), spadesGame.getPlayers(),
					spadesGame.getTrumpAceHigherValue());
		} else {

			selectedCardIndex = CardAi.chooseBestCardByScore(context, this.getTurn(), spadesGame.getDropCards(), cards,
					spadesGame.getAllDroppedCards(), spadesGame.getPlayers(), spadesGame.getTrumpAceHigherValue());
		}

		return selectedCardIndex;
	}

	public void preDropCard(IskambilModel card, int selectedCardIndex) {

		// The SimulatedCard goes in at the drop-cards position; removeSelectedOwnCard then records
		// the card with the game and takes it out of the hand, leaving the suit tally unchanged.
		int index = spadesGame.getDropCardsCount();
		SimulatedCard simulatedCard = new SimulatedCard(context, spadesGame, card, index, selectedCardIndex, this);
		spadesGame.addView(simulatedCard, index);
		removeSelectedOwnCard(card);
	}

	public void removeCard(int i) {
		cards.remove(i);
	}

	/**
	 * Clamps at zero: removing a spade when its tally is 0 leaves 0, and a suit with no entry gets
	 * one with count 0.
	 */
	public void removeCardCount(IskambilModel card) {

		CardCount cardCount = null;
		if (cardsCounts.containsKey(card.type)) {

			cardCount = cardsCounts.get(card.type);
			cardCount.count -= 1;
			if (cardCount.count < 0)
				cardCount.count = 0;
			cardCount.canDropTrumpCard = false;

			cardsCounts.put(card.type, cardCount);

		} else {
			cardCount = new CardCount();
			cardCount.count = 0;
			cardCount.canDropTrumpCard = false;

			cardsCounts.put(card.type, cardCount);
		}

	}

	public void removeSelectedOwnCard(IskambilModel card) {
		if (card == null)
			return;

		for (int k = 0; k < cards.size(); k++) {

			IskambilModel iskambilModel = cards.get(k);
			// Matches by number and suit, not by reference, and stops at the first match, so a
			// duplicate card loses only one copy.
			if (iskambilModel.number == card.number && iskambilModel.type == card.type) {
				spadesGame.addDroppedCard(iskambilModel);
				cards.remove(k);
				spadesGame.incrementActionCount();
				break;
			}
		}

	}

	/**
	 * With trumpPlayed, the trump suit's entry is replaced by count 0 with canDropTrumpCard true.
	 * Otherwise every suit held in the map is reset.
	 */
	public void setPlayerCardCountVisible(int trumpCardType, boolean trumpPlayed) {

		CardCount cardCount = null;
		if (trumpPlayed) {

			cardCount = new CardCount();
			cardCount.count = 0;
			cardCount.canDropTrumpCard = trumpPlayed;

			cardsCounts.put(trumpCardType, cardCount);

		} else {
			// Putting a value back under an existing key is not a structural change, so iterating
			// keySet here does not throw ConcurrentModificationException.
			for (int i : cardsCounts.keySet()) {

				cardCount = cardsCounts.get(i);
				if (cardCount == null)
					continue;

				cardCount.canDropTrumpCard = false;
				cardsCounts.put(i, cardCount);
			}
		}
	}

	public void removeCard(IskambilModel card) {
		// IskambilModel does not override equals, so only the identical object is removed, not a
		// different card with the same values.
		cards.remove(card);
	}

	public void dropCard(CardImageView civ) {
		// The suit tally is decremented before the view moves, and the drop is then reported
		// through onCardClicked.
		removeCardCount(civ.getIskambilModel());

		civ.setCardType(1);
		int listIndex = spadesGame.indexOfChild(civ);
		if (listIndex > 0) {
			spadesGame.removeViewAt(listIndex);
			spadesGame.addView(civ, spadesGame.getDropCardsCount());
		}
		spadesGame.onCardClicked(civ, turn);

	}

	public void addPoint() {
		compPoint++;
	}

	public int getBid() {
		return bid;
	}

	/**
	 * Returns the live list, so a caller's changes alter the hand itself.
	 */
	public ArrayList<IskambilModel> getCards() {
		return cards;
	}

	public HashMap<Integer, CardCount> getCardsCounts() {
		return cardsCounts;
	}

	public int getCompPoint() {
		return compPoint;
	}

	public int getDecison() {
		return decison;
	}

	public int getSelectedType() {
		return selectedType;
	}

	public int getTurn() {
		return turn;
	}

	public boolean isAnnocedBid() {
		return isAnnocedBid;
	}

	public boolean isBlindNil() {
		return blindNil;
	}

	public void removeCards() {
		// Only the list is replaced; cardsCounts keeps its tallies.
		cards = new ArrayList<IskambilModel>();
	}

	public void setAnnocedBid(boolean isAnnocedbid) {
		isAnnocedBid = isAnnocedbid;
	}

	public void setBid(int bid) {
		this.bid = bid;
	}

	public void setBlindNil(boolean blindNil) {
		this.blindNil = blindNil;
	}

	public void setCards(ArrayList<IskambilModel> cards) {
		this.cards = cards;
	}

	public void setCompPoint(int compPoint) {
		this.compPoint = compPoint;
	}

	public void setDecison(int decison) {
		this.decison = decison;
	}

	public void setSelectedType(int selectedType) {
		this.selectedType = selectedType;
	}

	public void setTrumpCradType(int trumpCradType) {
		this.trumpCradType = trumpCradType;
	}

	public void setTurn(int turn) {
		this.turn = turn;
	}

}
