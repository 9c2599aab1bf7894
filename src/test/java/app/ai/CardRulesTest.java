/*
 * Unit tests of CardRules' trick winner and follow-suit checks and of Player's per-suit trump
 * mark; cards are built by hand with suit, rank (ace as 14) and the seat in turn.
 */
package app.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaratix.spades.model.IskambilModel;
import com.quaratix.spades.model.Player;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class CardRulesTest {

    private static final int SPADES = IskambilModel.SPADE;

    /**
     * The seat goes into turn, which findTrickWinner reports back as the winner.
     */
    private static IskambilModel card(int type, int number, int seat) {
        IskambilModel card = new IskambilModel();
        card.type = type;
        card.number = number;
        card.turn = seat;
        return card;
    }

    /**
     * Wrapped in a new ArrayList because the rules take ArrayList while Arrays.asList gives a
     * fixed-size List.
     */
    private static ArrayList<IskambilModel> cards(IskambilModel... cards) {
        return new ArrayList<>(Arrays.asList(cards));
    }

    @Test
    public void trickGoesToTheHighestSpadeElseTheHighestOfTheLedSuit() {
        // hearts led by seat 2; the ace of clubs does not follow, so the king of hearts wins
        ArrayList<IskambilModel> noSpade = cards(card(IskambilModel.HEART, 9, 2), card(IskambilModel.CLUB, 14, 3),
                card(IskambilModel.HEART, 13, 0), card(IskambilModel.HEART, 4, 1));
        // The result is the winning card's seat, not its list position: the king of hearts sits
        // third in the list but belongs to seat 0.
        assertEquals(0, CardRules.findTrickWinner(SPADES, noSpade));
        // seat 2 is winning, counted from seat 3 that is one seat back
        assertEquals(3, CardRules.winnerIndex(3, SPADES, cards(noSpade.get(0), noSpade.get(1))));

        // the two of spades beats the king of the led suit
        ArrayList<IskambilModel> trumped = cards(card(IskambilModel.HEART, 9, 2), card(SPADES, 2, 3),
                card(IskambilModel.HEART, 13, 0), card(SPADES, 5, 1));
        // Two spades are played; the five of seat 1 beats the two, and both beat the higher heart.
        assertEquals(1, CardRules.findTrickWinner(SPADES, trumped));
    }

    @Test
    public void aPlayerFollowsTheLedSuitWhenHeHoldsIt() {
        IskambilModel diamond = card(IskambilModel.DIAMOND, 7, 0);
        IskambilModel spade = card(SPADES, 12, 0);
        ArrayList<IskambilModel> hand = cards(diamond, spade);
        ArrayList<IskambilModel> diamondLed = cards(card(IskambilModel.DIAMOND, 10, 3));

        assertTrue(CardRules.isValidMove(diamondLed, diamond, hand, new ArrayList<IskambilModel>()));
        // Holding a diamond forbids the spade, so trump does not excuse not following suit.
        assertFalse(CardRules.isValidMove(diamondLed, spade, hand, new ArrayList<IskambilModel>()));
        // void in clubs: any card
        ArrayList<IskambilModel> clubLed = cards(card(IskambilModel.CLUB, 10, 3));
        // Being void in the led suit frees the player to trump.
        assertTrue(CardRules.isValidMove(clubLed, spade, hand, new ArrayList<IskambilModel>()));
        // leading: any card
        assertTrue(CardRules.isValidMove(new ArrayList<IskambilModel>(), spade, hand, new ArrayList<IskambilModel>()));
    }

    @Test
    public void aResetClearsTheTrumpMarkOfEverySuitThePlayerIsCountedFor() {
        Player player = new Player(null, null, 1);
        // only spades are counted, marked as trumped
        player.setPlayerCardCountVisible(SPADES, true);
        player.setPlayerCardCountVisible(SPADES, false);
        assertFalse(player.getCardsCounts().get(SPADES).canDropTrumpCard);
    }
}
