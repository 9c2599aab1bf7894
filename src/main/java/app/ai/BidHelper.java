/*
 * Computes a computer player's bid from a hand of IskambilModel cards. calculateBid measures suit
 * lengths through cardsOfSuit, which filterByType only forwards to. It then clamps the count with
 * the caps set by the bidding type and by the partner's announced bid.
 */
package app.ai;

import com.quaratix.spades.model.IskambilModel;

import java.util.ArrayList;

/**
 * Bid helpers. Spades (type 2) are trumps.
 */
public class BidHelper {

    /**
     * The cards of the given suit, in hand order, in a new list.
     */
    public static ArrayList<IskambilModel> cardsOfSuit(int type, ArrayList<IskambilModel> hand) {
        ArrayList<IskambilModel> result = new ArrayList<>();
        for (int i = 0; i < hand.size(); i++) {
            if (hand.get(i).type == type) {
                result.add(hand.get(i));
            }
        }
        return result;
    }

    public static ArrayList<IskambilModel> filterByType(int type, ArrayList<IskambilModel> hand) {
        return cardsOfSuit(type, hand);
    }

    /**
     * Bid for a hand, 0 to 13. Bidding type 1 bids the number of spades and type 2 bids at most
     * that number; type 3 bids 0 when the partner has announced a nonzero bid. Otherwise the bid
     * counts likely tricks: the ace and king of spades, the queen with three spades, every spade
     * beyond the third, and side aces and kings (a king only with another card of its suit). The
     * ace's number is 14 + trumpAceHigherValue. At least 1 is bid unless a cap forces 0, and the
     * partnership total stays at most 13.
     */
    public static int calculateBid(ArrayList<IskambilModel> hand, int biddingType, int trumpAceHigherValue,
                                   int partnerBid, boolean partnerAnnounced) {
        int spades = cardsOfSuit(IskambilModel.SPADE, hand).size();
        // Type 1 returns before any cap is applied, so the partner's bid never lowers it.
        if (biddingType == 1) {
            return spades;
        }
        if (biddingType == 3 && partnerAnnounced && partnerBid != 0) {
            return 0;
        }

        int ace = IskambilModel.AS + trumpAceHigherValue;
        // Every spade past the third counts as one trick, so 5 spades give 2 here.
        int bid = Math.max(0, spades - 3);
        for (int i = 0; i < hand.size(); i++) {
            IskambilModel card = hand.get(i);
            // This is computed again for each card, so suitCount is the length of that card's suit
            // in the whole hand.
            int suitCount = cardsOfSuit(card.type, hand).size();
            // The ace test applies to every suit, the king test to every suit of two or more
            // cards, and the queen test to spades only. Each card adds at most one.
            if (card.number == ace) {
                bid++;
            } else if (card.number == ace - 1 && suitCount >= 2) {
                bid++;
            } else if (card.type == IskambilModel.SPADE && card.number == ace - 2 && suitCount >= 3) {
                bid++;
            }
        }

        int max = 13;
        if (biddingType == 2) {
            max = spades;
        }
        if (partnerAnnounced) {
            max = Math.min(max, 13 - partnerBid);
        }
        // Example with ace = 14: spades A K Q 5 3, a heart ace and a lone club king give 2 + 3
        // spade honours + 1 heart ace = 6. Bidding type 2 caps this at 5 spades, and a partner who
        // announced 9 caps it at 13 - 9 = 4.
        bid = Math.max(bid, 1);
        return Math.max(0, Math.min(bid, max));
    }
}
