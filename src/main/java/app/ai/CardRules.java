/*
 * Decides trick winners and whether a card may be played. findTrickWinner scans a trick in play
 * order and keeps the best card so far. winnerIndex turns that card's absolute turn into a seat
 * relative to a given player. isValidMove applies follow-suit through containsSuit.
 */
package app.ai;

import android.content.Context;

import com.quaratix.spades.model.IskambilModel;

import java.util.ArrayList;

/**
 * Trick rules. Trick lists are in play order, so index 0 is the lead. The trump suit beats every
 * other suit and, inside one suit, the higher number wins (ace = 14). A player must follow the led
 * suit when the hand holds it; otherwise any card may be played, and any card may be led.
 */
public class CardRules {

    /**
     * Returns the turn stamped on the winning card, which is the absolute seat of its player.
     */
    public static int findTrickWinner(int trumpType, ArrayList<IskambilModel> trick) {
        // The trick must not be empty, because get(0) throws on an empty list.
        IskambilModel best = trick.get(0);
        for (int i = 1; i < trick.size(); i++) {
            IskambilModel card = trick.get(i);
            // A card of the best card's suit wins only with a higher number; a card of another
            // suit wins only if it is trump. Example with trump 2: hearts 10 is led, spade 2 takes
            // over, then the hearts ace does not, because its suit differs from the spade's and is
            // not trump.
            if (card.type == best.type ? card.number > best.number : card.type == trumpType) {
                best = card;
            }
        }
        return best.turn;
    }

    /**
     * The seat, counted from myTurn (0 = the player at myTurn), that is winning the trick so far.
     */
    public static int winnerIndex(int myTurn, int trumpType, ArrayList<IskambilModel> trick) {
        // Adding 4 keeps the value non-negative before the modulo when turns are 0 to 3. For
        // example, winner 1 seen from myTurn 3 gives (1 - 3 + 4) % 4 = 2, the seat opposite.
        return (findTrickWinner(trumpType, trick) - myTurn + 4) % 4;
    }

    public static boolean isValidMove(ArrayList<IskambilModel> trick, IskambilModel card,
                                      ArrayList<IskambilModel> hand, ArrayList<IskambilModel> played) {
        if (trick == null || trick.size() == 0) {
            return true;
        }
        int led = trick.get(0).type;
        return card.type == led || !containsSuit(led, hand);
    }

    public static boolean canPlayCard(Context context, int playerId, ArrayList<IskambilModel> trick, IskambilModel card,
                                      ArrayList<IskambilModel> hand, ArrayList<IskambilModel> played) {
        return isValidMove(trick, card, hand, played);
    }

    /**
     * The highest number of the suit in the list, or -1 when the suit is missing.
     */
    public static int highestOfSuit(int suit, ArrayList<IskambilModel> cards) {
        // -1 lies below every card number, so it serves both as the starting value and as the
        // answer when the suit is missing.
        int highest = -1;
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).type == suit && cards.get(i).number > highest) {
                highest = cards.get(i).number;
            }
        }
        return highest;
    }

    public static boolean containsSuit(int suit, ArrayList<IskambilModel> cards) {
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).type == suit) {
                return true;
            }
        }
        return false;
    }
}
