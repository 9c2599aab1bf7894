/*
 * Picks the card an AI seat plays in a trick-taking game where spades are trump. Every chooser
 * scores each card of the hand in order and returns the position of the highest score through
 * indexOfMax. Each card is first checked with CardRules.canPlayCard or CardRules.isValidMove. The
 * chooser then derives a few facts per card: whether it tops its suit, whether it is a face
 * number, how many higher cards of its suit the hand holds, whether the suit holds a top card, and
 * whether an opponent may trump it. It then branches on whether the seat leads, follows the led
 * suit or plays off-suit, and on how the bid compares with the points taken.
 * chooseBestCardWithContext and chooseBestCard combine the partner's bid and points and look at
 * who holds the trick, while chooseBestCardByScore and chooseBestCardNoContext use only the
 * playing seat's own numbers. The class has no fields, so calls share no state.
 */
package app.ai;

import android.content.Context;
import android.util.Log;

import com.quaratix.spades.model.CardCount;
import com.quaratix.spades.model.IskambilModel;
import com.quaratix.spades.model.Player;

import java.util.ArrayList;

/**
 * Static helpers that score every card of a hand and return the index of the card to play. Scores
 * are only compared within one hand. -26 marks a card that cannot be played. In the scoring
 * methods spades (IskambilModel.SPADE) are the trump suit.
 */
public class CardAi {
    // 1 for every playable card, -26 for every card that cannot be played
    public static ArrayList<Integer> scoreCards(ArrayList<IskambilModel> currentTrick_,
                                                ArrayList<IskambilModel> currentPlayerCards_,
                                                ArrayList<IskambilModel> playedCards){

        // Builds one score per hand position, so index i of the result lines up with card i of
        // currentPlayerCards_, and an empty hand yields an empty list. The trick and the played
        // pile are handed straight to CardRules.isValidMove. This method adds no preference of its
        // own among the legal cards.
        ArrayList<Integer> cardScores = new ArrayList<>();
        for (int i=0; i<currentPlayerCards_.size(); i++) {
            // Legality is decided entirely by CardRules.isValidMove. Since every legal card gets
            // the same value 1, passing this list to indexOfMax would pick the first legal card in
            // hand order.
            if (CardRules.isValidMove(currentTrick_, currentPlayerCards_.get(i), currentPlayerCards_, playedCards)) {
                cardScores.add(1);
            } else {
                cardScores.add(-26);
            }
        }
        return cardScores;
    }
    // get a list of all the cards of a suit
    public static ArrayList<IskambilModel> filterBySuit(int suit, ArrayList<IskambilModel> currentPlayerCards_) {
        // The result keeps the hand's order and holds only cards whose type equals suit, the card
        // being scored included. A suit the hand does not hold gives an empty list. The choosers
        // use its size as the count of cards held in that suit and pass it to hasUnbeatableCard.
        ArrayList<IskambilModel> cards = new ArrayList<>();
        for (int i=0; i<currentPlayerCards_.size(); i++){
            // The type field is compared as an int, so the suit must be given with the same
            // constants the model uses, such as IskambilModel.SPADE.
            if (suit == currentPlayerCards_.get(i).type){
                cards.add(currentPlayerCards_.get(i));
            }
        }
        return cards;
    }
    // get the number of cards of the given suit that are higher than the given number
    public static int countHigherInSuit(int number, int suit, ArrayList<IskambilModel> cards){
        // Counts every match and does not stop early, so a list that holds the same card twice
        // counts it twice. Callers pass three kinds of list here: the played pile (how many higher
        // cards are already gone), the own hand (how a card ranks among the cards held) and the
        // next seat's hand (whether that seat holds a card above the led card).
        int highers = 0;
        for (int i=0; i<cards.size(); i++){
            // Only cards of that suit with a strictly larger number count. An equal number or
            // another suit is skipped.
            if (suit == cards.get(i).type && number < cards.get(i).number) highers++;
        }
        return highers;
    }
    // find the index of the card with max score; 0 if no score is above -26
    public static int indexOfMax(ArrayList<Integer> cardScores){
        // Starts at index 0 with -26 as the bar, so a score must be strictly greater than -26 to
        // be picked. Because the test is > rather than >=, ties keep the earliest position. For
        // example, scores [-26, 4, 9, 9] give index 2. An empty list, or one where every score is
        // -26 or lower, returns 0 whatever card sits at index 0.
        int maxIndex = 0;
        int maxVal = -26;
        for (int i=0; i<cardScores.size(); i++){
            // intValue unboxes the stored Integer for the comparison. maxVal is then refreshed
            // from the same element, so it holds the best score seen so far.
            if (cardScores.get(i).intValue() > maxVal) {
                maxVal = cardScores.get(i);
                maxIndex = i;
            }
        }
        return maxIndex;
    }
    // detect if there is an unbeatable card in suit, given known cards played already
    public static boolean hasUnbeatableCard(ArrayList<IskambilModel> suit, ArrayList<IskambilModel> playedCards, int trumpAceHigherValue){
        // One card of the group that passes the top-of-suit test is enough, so the answer
        // describes the whole suit, not one card. The choosers pass their filterBySuit result, so
        // every card of that suit shares the same flag. An empty list returns false.
        boolean unbeatableCardExists = false;
        for (int i=0; i<suit.size(); i++){
            IskambilModel card = suit.get(i);
            // Same test as isHighest in the scoring methods. The card's number plus the played
            // cards above it in its suit must equal trumpAceHigherValue + 14. With
            // trumpAceHigherValue 0, a 13 with one higher card already played gives 13 + 1 = 14.
            boolean isNoHigherInSuit = (trumpAceHigherValue + IskambilModel.AS) - (card.number + countHigherInSuit(card.number, card.type, playedCards)) == 0;
            // The first hit ends the loop because later cards cannot change a true result.
            if (isNoHigherInSuit) {
                unbeatableCardExists = true;
                break;
            }
        }
        return unbeatableCardExists;
    }
    // true if another player has no cards of the suit left and may drop a trump card
    private static boolean anyOtherPlayerCanDropSuit(ArrayList<Player> currentPlayers_, int currentPlayerIndex, int selectedCardType, int trumpType_) {

        // When the asked suit is the trump suit, the method returns false without looking at any
        // player. The choosers pass IskambilModel.SPADE as trumpType_, so the flag is false for
        // every spade card scored.
        if(trumpType_==selectedCardType)
            return false;

        boolean canAnyOtherPlayerDropTrump = false;

        // Visits every seat except currentPlayerIndex and does not stop at the first match. Any
        // one seat meeting the test makes the result true.
        for(int i=0;i<currentPlayers_.size();i++){
            if(i!=currentPlayerIndex){
                Player p = currentPlayers_.get(i);
                // A seat whose count map has no entry for the suit is treated as unable to trump
                // it. Only an entry whose count is 0 and whose canDropTrumpCard is set counts as a
                // seat that may play a trump on this suit.
                if(p.getCardsCounts().containsKey(selectedCardType)){
                    CardCount suitCount = p.getCardsCounts().get(selectedCardType);
                    if(suitCount.count==0 && suitCount.canDropTrumpCard){
                        canAnyOtherPlayerDropTrump = true;
                    }
                }
            }
        }
        return canAnyOtherPlayerDropTrump;
    }

    // true if the given player has no cards of the suit left and may drop a trump card
    private static boolean canPlayerDropSuit(Player nextPlayer, int selectedCardType, int trumpType_) {

        // Same trump-suit shortcut as anyOtherPlayerCanDropSuit: a trump card gives false at once.
        // The choosers call this with the led suit of the trick and the seat after the playing
        // one.
        if(trumpType_==selectedCardType)
            return false;

        boolean isNextPlayerCanDrop = false;

        // With no map entry for the suit the answer stays false. Otherwise both conditions must
        // hold: no cards of the suit left and canDropTrumpCard set.
        if(nextPlayer.getCardsCounts().containsKey(selectedCardType)){
            CardCount suitCount = nextPlayer.getCardsCounts().get(selectedCardType);
            if(suitCount.count==0 && suitCount.canDropTrumpCard){
                isNextPlayerCanDrop = true;
            }
        }
        return isNextPlayerCanDrop;
    }

    // scores every card of the hand for a partnership game and returns the index of the best one
    //      currentTrick_: the cards played so far in this trick
    //      myTurn: the seat winnerIndex counts from when it finds who currently wins the trick
    //      currentHand_: the hand of the player playing a card
    //      playedCards: the cards that have been played in this game
    //      players: the players of the game, partners sit two seats apart
    //      playerID: the index of the playing AI in players
    public static int chooseBestCardWithContext(Context context, int playerID,
                                                int myTurn,
                                                ArrayList<IskambilModel> currentTrick_,
                                                ArrayList<IskambilModel> currentHand_,
                                                ArrayList<IskambilModel> playedCards,
                                                ArrayList<Player> players, int trumpAceHigherValue){

        // Partners sit two seats apart and the modulus fixes the table at four seats, so 0 pairs
        // with 2 and 1 with 3. For playerID 3 the partner is (3 + 2) % 4 = 1.
        int partnerId = ((playerID + 2) % 4);
        // Team totals: the pair's combined points taken and combined bids. With own points 2,
        // partner points 1 and bids 4 and 3, playerPoint is 3 and playerBid is 7, so the team is
        // still short of its bid.
        int playerPoint = players.get(playerID).getCompPoint() + players.get(partnerId).getCompPoint();
        int playerBid = players.get(playerID).getBid() + players.get(partnerId).getBid();

        // A zero own bid swaps both totals for this seat's own numbers, so playerBid becomes 0 and
        // every later playerBid == 0 test takes the zero-bid branch. The partner's bid is still
        // read separately into partnerBid just below.
        if(players.get(playerID).getBid() == 0){
            playerPoint = players.get(playerID).getCompPoint();
            playerBid = players.get(playerID).getBid();
        }
        // partnerBid is tested for 0 in several branches, which sends a zero-bidding partner's
        // side into its own scoring paths.
        int partnerBid = players.get(partnerId).getBid();
        // Debug output to the Android log under fixed tags. It has no effect on the chosen card.
        Log.d("playerCurrentPoint", ""+playerPoint);
        Log.d("playerBid", ""+playerBid);

        // Every branch of the loop body below appends exactly one value. So when indexOfMax runs,
        // position i of cardScores matches currentHand_.get(i).
        ArrayList<Integer> cardScores = new ArrayList<>();


        // Scoring a card does not remove it from the hand. Each card is judged against the full
        // hand, and so are suit, higherInSuit and unbeatable.
        for (int i=0; i<currentHand_.size(); i++){
            IskambilModel card = currentHand_.get(i);
            // cards that cannot be played get -26
            if (CardRules.canPlayCard(context, playerID,
                                                   currentTrick_,
                                                   card,
                                                   currentHand_,
                                                   playedCards)){

                // The player's holding in this card's suit, this card included. It feeds
                // hasUnbeatableCard and the suit.size() term of counterCard.
                ArrayList<IskambilModel> suit = filterBySuit(card.type, currentHand_);
                // A card counts as the top card of its suit when its number plus the higher cards
                // of that suit already played equals trumpAceHigherValue + 14. With
                // trumpAceHigherValue 0, a 12 whose two higher cards are in playedCards gives 12 +
                // 2 = 14, so it qualifies. The test is equality, so a count that overshoots, for
                // example the same card listed twice in playedCards, makes it false.
                boolean isHighest = (trumpAceHigherValue + IskambilModel.AS) - (card.number + countHigherInSuit(card.number, card.type, playedCards)) == 0;
                // True for the listed numbers from 11 through 18. The branches below test a middle
                // range ending at 11 first, so where it matters isFace decides for 12 and above.
                boolean isFace = card.number == 18 || card.number == 17 || card.number == 16 || card.number == 15 ||card.number == 14 ||card.number == 11 ||card.number == 12 ||card.number == 13;
                // How many cards of this suit in the hand sit above this card. It is 0 for the
                // highest card held in the suit. Later it lowers counterCard, so lower cards of
                // the suit score less there.
                int higherInSuit = countHigherInSuit(card.number, card.type, currentHand_);
                // Depends only on the suit, so it is recomputed for each card but is the same for
                // all cards of one suit.
                boolean unbeatable = hasUnbeatableCard(suit, playedCards, trumpAceHigherValue);
                // False for any spade card because of the trump-suit shortcut. For other suits it
                // is true if some other seat has that suit flagged empty with canDropTrumpCard
                // set.
                boolean canAnyPlayerDropTrump = anyOtherPlayerCanDropSuit(players,playerID, card.type,IskambilModel.SPADE);

                Log.d("canAnyPlayerDropTrump", ""+canAnyPlayerDropTrump);

                // Three situations follow. An empty or null trick means this seat leads. A trick
                // whose first card matches this card's suit means the card follows the led suit.
                // Any other card is played off-suit.
                if (currentTrick_ != null && currentTrick_.size() != 0) {
                    if (currentTrick_.get(0).type == card.type) {
                        int cSuit = card.type;
                        // Highest number of the led suit already in the trick. The branches below
                        // compare card.number against it to see whether this card would beat the
                        // led suit.
                        int currentLead = CardRules.highestOfSuit(cSuit, currentTrick_);
                        // A card of the led suit cannot beat a trump already in the trick, so the
                        // scores in this branch do not use currentLead. They only decide which
                        // follower to give up.
                        if (currentTrick_.get(0).type != IskambilModel.SPADE && CardRules.containsSuit(IskambilModel.SPADE, currentTrick_)) {
                            // a trump card is already in a trick that was not led with trump
                            if (playerBid == 0) {
                                // On a zero bid the highest card of the led suit is shed. For
                                // example, between a 12 and a 5 the 12 scores higher.
                                cardScores.add(card.number);
                            } else {
                                // (trumpAceHigherValue + 14) - number rises as the card falls, so
                                // the lowest card wins the choice. With trumpAceHigherValue 0, a 5
                                // scores 9 and a 12 scores 2.
                                cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                            }
                        } else{
                            // With four players, three cards on the table means this seat plays
                            // last. Tricks holding one or two cards take this path.
                            if(currentTrick_.size()!=players.size() - 1){
                                // this is not the last player
                                if(isHighest) {
                                    if (playerBid == 0) {
                                        if (currentLead < card.number) {
                                            // Zero bid: a top card that beats the lead is pushed
                                            // below every other card with -number-5, for example
                                            // -18 for a 13. A card that does not beat the lead
                                            // keeps its number.
                                            cardScores.add(-card.number-5);
                                        } else {
                                            cardScores.add(card.number);
                                        }
                                    } else if (partnerBid == 0) {
                                        if (currentLead < card.number) {
                                            if(canAnyPlayerDropTrump)
                                                cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                                            else
                                                cardScores.add(card.number);
                                        } else {
                                            cardScores.add(-card.number);
                                        }
                                    } else if (playerPoint < playerBid) {
                                        // -1 unless the partner wins the trick and the next player has no higher card in the led suit
                                        int winningSeat = -1;

                                        // The partner-wins test runs only with two cards on the
                                        // table. With one card, winningSeat stays -1 and the card
                                        // is scored as if the partner is not winning.
                                        if(currentTrick_.size() ==2){
                                            int nextTurn = ((playerID + 1) % 4);
                                            // myTurn is the starting seat for winnerIndex. The
                                            // result is compared with partnerId, so it is read as
                                            // a seat number in the players list.
                                            winningSeat = CardRules.winnerIndex(myTurn, IskambilModel.SPADE, currentTrick_);

                                            if(winningSeat == partnerId){
                                                Log.d("PARTNER WINS1", "partnerTurn: "+partnerId);
                                                ArrayList<IskambilModel> nextPlayerCards = new ArrayList<>();
                                                // Reads the next seat's actual hand from its Player
                                                // into a new list, and counts in that list only.
                                                nextPlayerCards.addAll(players.get(nextTurn).getCards());
                                                // The bar is the number of the trick's first card,
                                                // currentTrick_.get(0), not currentLead. One card of
                                                // that suit above it in the next seat's hand is
                                                // enough to drop the partner-wins result back to -1.
                                                int higherCardInSuit = countHigherInSuit(currentTrick_.get(0).number,currentTrick_.get(0).type,nextPlayerCards);
                                                if(higherCardInSuit!=0){
                                                    winningSeat = -1;
                                                }
                                            }

                                        }

                                        // While the partner holds the trick, -number makes the
                                        // lowest card the choice. For example, a 4 scores -4 and
                                        // beats a 10 at -10.
                                        if(winningSeat==partnerId){
                                            cardScores.add(-card.number);
                                        }else{
                                            // Partner not holding it: a top card above the lead
                                            // scores (trumpAceHigherValue + AS) - number - 5 when
                                            // an opponent may trump, otherwise its number. With
                                            // trumpAceHigherValue 0 a 13 scores -4 or 13.
                                            if (currentLead < card.number) {
                                                if(canAnyPlayerDropTrump)
                                                    cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                                else
                                                    cardScores.add(card.number);
                                            } else {
                                                cardScores.add(-card.number);
                                            }

                                        }

                                    } else{

                                        // Reached when both bids are non-zero and the team has met
                                        // its bid.
                                        int winningSeat = -1;

                                        if(currentTrick_.size() ==2){
                                            int nextTurn = ((playerID + 1) % 4);
                                            winningSeat = CardRules.winnerIndex(myTurn, IskambilModel.SPADE, currentTrick_);

                                            if(winningSeat == partnerId){
                                                Log.d("PARTNER WINS2", "partnerTurn: "+partnerId);
                                                ArrayList<IskambilModel> nextPlayerCards = new ArrayList<>();
                                                nextPlayerCards.addAll(players.get(nextTurn).getCards());
                                                int higherCardInSuit = countHigherInSuit(currentTrick_.get(0).number,currentTrick_.get(0).type,nextPlayerCards);
                                                if(higherCardInSuit!=0){
                                                    winningSeat = -1;
                                                }
                                            }

                                        }
                                        if(winningSeat == partnerId){
                                            cardScores.add(-card.number);
                                        }else{

                                            // A top card above the lead scores its number, so the
                                            // highest such card wins the choice. Below the lead,
                                            // -number keeps the lowest.
                                            if (currentLead < card.number) {
                                                cardScores.add(card.number);
                                            } else {
                                                cardScores.add(-card.number);
                                            }

                                        }
                                    }
                                } else{
                                    // This card is not the top of its suit. A zero bid prefers a
                                    // card under the lead by its number and pushes cards over the
                                    // lead to -number.
                                    if(playerBid == 0){
                                        if (currentLead < card.number) {
                                            cardScores.add(-card.number);
                                        } else {
                                            cardScores.add(card.number);
                                        }
                                    }else if(playerPoint >= playerBid && partnerBid != 0){

                                        int winningSeat = -1;

                                        if(currentTrick_.size() ==2){
                                            int nextTurn = ((playerID + 1) % 4);
                                            winningSeat = CardRules.winnerIndex(myTurn, IskambilModel.SPADE, currentTrick_);

                                            if(winningSeat == partnerId){
                                                Log.d("PARTNER WINS4", "partnerTurn: "+partnerId);
                                                ArrayList<IskambilModel> nextPlayerCards = new ArrayList<>();
                                                nextPlayerCards.addAll(players.get(nextTurn).getCards());
                                                int higherCardInSuit = countHigherInSuit(currentTrick_.get(0).number,currentTrick_.get(0).type,nextPlayerCards);
                                                if(higherCardInSuit!=0){
                                                    winningSeat = -1;
                                                }
                                            }

                                        }

                                        if(winningSeat == partnerId){
                                            cardScores.add(-card.number);
                                        }else{

                                            if (currentLead < card.number) {
                                                // Middle numbers 7 to 11 score number + 1 through 13
                                                // - (12 - number). For example, a 9 scores 10 and an
                                                // 11 scores 12.
                                                if(card.number > 6 && card.number <12){
                                                    cardScores.add(13 - (12 - card.number));
                                                }  else if(isFace){
                                                    // Face numbers over the lead depend on the trump
                                                    // flag and on currentLead. When an opponent may
                                                    // trump and the lead is above 8, -number-5 ranks
                                                    // them low. With a lead of 8 or less they score
                                                    // (trumpAceHigherValue + AS) - number - 5.
                                                    if(canAnyPlayerDropTrump){
                                                        if(currentLead > 8){
                                                            cardScores.add(-card.number - 5);
                                                        }else{
                                                            cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                                        }
                                                    } else{
                                                        if(currentLead > 8){
                                                            cardScores.add(-card.number);
                                                        }else{
                                                            cardScores.add(-card.number);
                                                        }
                                                    }

                                                }else{
                                                    // Numbers under 7 that still beat the lead score
                                                    // number + 3. For example, a 5 over a lead of 3
                                                    // scores 8, which is above a 7's 8 only in a tie
                                                    // broken by hand order.
                                                    cardScores.add(card.number + 3);
                                                }
                                            } else {
                                                // A card under the lead cannot take the trick, and
                                                // -number makes the lowest one preferred.
                                                cardScores.add(-card.number);
                                            }
                                        }
                                    }else{

                                        // Reached when the team is short of its bid or the partner
                                        // bid zero, with the own bid non-zero.
                                        int winningSeat = -1;

                                        if(currentTrick_.size() ==2){
                                            int nextTurn = ((playerID + 1) % 4);
                                            winningSeat = CardRules.winnerIndex(myTurn, IskambilModel.SPADE, currentTrick_);

                                            if(winningSeat == partnerId){
                                                Log.d("PARTNER WINS3", "partnerTurn: "+partnerId);
                                                ArrayList<IskambilModel> nextPlayerCards = new ArrayList<>();
                                                nextPlayerCards.addAll(players.get(nextTurn).getCards());
                                                int higherCardInSuit = countHigherInSuit(currentTrick_.get(0).number,currentTrick_.get(0).type,nextPlayerCards);
                                                if(higherCardInSuit!=0){
                                                    winningSeat = -1;
                                                }
                                            }

                                        }

                                        // If the partner holds the trick but bid zero, this seat
                                        // still tries to overtake: a card over the lead scores its
                                        // number and one below scores -number. With a non-zero
                                        // partner bid the lowest card is dumped.
                                        if(winningSeat == partnerId){
                                            if(partnerBid==0){
                                                if (currentLead < card.number) {
                                                    cardScores.add(card.number);
                                                } else {
                                                    cardScores.add(-card.number);
                                                }
                                            }else{
                                                cardScores.add(-card.number);
                                            }

                                        }else{

                                            // Partner not holding the trick: the same middle, face
                                            // and low-number scoring used in the met-bid branch
                                            // above.
                                            if (currentLead < card.number) {
                                                if(card.number > 6 && card.number <12){
                                                    cardScores.add(13 - (12 - card.number));
                                                } else if(isFace){
                                                    if(canAnyPlayerDropTrump){
                                                        if(currentLead > 8){
                                                            cardScores.add(-card.number - 5);
                                                        }else{
                                                            cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                                        }
                                                    } else{
                                                        if(currentLead > 8){
                                                            cardScores.add(-card.number);
                                                        }else{
                                                            cardScores.add(-card.number);
                                                        }
                                                    }

                                                }else{
                                                    cardScores.add(card.number + 3);
                                                }

                                            } else {
                                                cardScores.add(-card.number);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // this is the last player
                                // Last to play, so the full trick is on the table and winnerIndex
                                // is final.
                                int currentLead_ = CardRules.highestOfSuit(cSuit, currentTrick_);
                                // The trick already holds the other three cards here, so the
                                // winner found once is used for every bid branch below.
                                int winningSeat = CardRules.winnerIndex(myTurn, IskambilModel.SPADE, currentTrick_);

                                if (playerBid == 0) {
                                    if (currentLead_ < card.number) {
                                        // Zero bid at the last seat. Every card under the lead
                                        // gets +13 and every card over it -13, so any losing card
                                        // outranks any winning one. With trumpAceHigherValue 0 and
                                        // a lead of 10, a 4 scores 17 and a 12 scores 14 - 12 - 13
                                        // = -11.
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 13);
                                    } else {
                                        cardScores.add(card.number + 13);
                                    }
                                } else if (partnerBid == 0) {
                                    if (currentLead_ < card.number) {
                                        cardScores.add(card.number);

                                    } else {
                                        cardScores.add(-card.number - 5);
                                    }
                                } else if (playerPoint < playerBid) {
                                    if (winningSeat == partnerId) {
                                        Log.d("PARTNER WINS5", "partnerTurn: "+partnerId);
                                        if(card.type==IskambilModel.SPADE) cardScores.add(-card.number-8);
                                        else cardScores.add(-card.number);
                                    } else {
                                        // Opponent holds the trick: the lowest card over the lead
                                        // wins the choice through (trumpAceHigherValue + AS) -
                                        // number. Cards under the lead fall to -number-5.
                                        if (currentLead_ < card.number) {
                                            cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                                        } else {
                                            cardScores.add(-card.number - 5);
                                        }
                                    }

                                } else{
                                    // Team has met its bid: if the partner holds the trick, the
                                    // lowest card is dumped. Otherwise the lowest card over the
                                    // lead is preferred, and cards under it score -number.
                                    if (winningSeat == partnerId) {
                                        Log.d("PARTNER WINS6", "partnerTurn: "+partnerId);
                                        cardScores.add(-card.number);
                                    } else{
                                        if (currentLead_ < card.number) {
                                            cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                                        } else {
                                            cardScores.add(-card.number);
                                        }
                                    }
                                }

                            }
                        }

                    } else {

                        // the card does not follow the led suit; compare against the best trump card so far
                        // The card does not follow the led suit, so only a trump can win. It is
                        // measured against the highest trump already in the trick.
                        int currentLead_ = CardRules.highestOfSuit(IskambilModel.SPADE, currentTrick_);
                        // Zero bid off-suit: a spade over the best trump scores
                        // (trumpAceHigherValue + AS) - number - 13 and one under it number + 13,
                        // so any losing trump outranks any winning one. A non-spade scores its
                        // number, so the highest discard is chosen.
                        if (playerBid == 0) {
                            if(card.type==IskambilModel.SPADE){
                                if (currentLead_ < card.number) {
                                    cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 13);
                                } else {
                                    cardScores.add(card.number + 13);
                                }
                            }else{
                                cardScores.add(card.number);
                            }

                        } else if (playerPoint >= playerBid && partnerBid != 0){
                            // winningSeat is set according to how many cards are already in the
                            // trick: three means this seat is last, two means one seat still
                            // follows, and one leaves -1.
                            int winningSeat;
                            if (currentTrick_.size() == 3) {
                                winningSeat = CardRules.winnerIndex(myTurn, IskambilModel.SPADE, currentTrick_);
                            } else if (currentTrick_.size() == 2) {
                                int nextTurn = ((playerID + 1) % 4);
                                // If the next seat is flagged empty in the led suit and may trump,
                                // the partner is treated as not holding the trick, so winningSeat
                                // becomes -1 without calling winnerIndex.
                                boolean isNextPlayerCanDropTrump = canPlayerDropSuit(players.get(nextTurn),currentTrick_.get(0).type,IskambilModel.SPADE);
                                Log.d("isNextPlayerCanDrop", ""+isNextPlayerCanDropTrump);
                                if(isNextPlayerCanDropTrump){
                                    winningSeat = -1;
                                }else{
                                    winningSeat = CardRules.winnerIndex(myTurn, IskambilModel.SPADE, currentTrick_);
                                    if(winningSeat == partnerId){
                                        Log.d("PARTNER WINS9", "partnerTurn: "+partnerId);
                                        ArrayList<IskambilModel> nextPlayerCards = new ArrayList<>();
                                        nextPlayerCards.addAll(players.get(nextTurn).getCards());
                                        int higherCardInSuit = countHigherInSuit(currentTrick_.get(0).number,currentTrick_.get(0).type,nextPlayerCards);
                                        if(higherCardInSuit!=0){
                                            winningSeat = -1;
                                        }
                                    }

                                }
                            } else {
                                // With a single card in the trick no winner is computed, so the
                                // scoring below treats the trick as not held by the partner.
                                winningSeat = -1;
                            }

                            // Partner holds the trick: the lowest card is dumped, and a spade
                            // scores 8 lower than a non-spade of the same number, so non-spades
                            // are discarded first.
                            if(winningSeat==partnerId){
                                if(card.type==IskambilModel.SPADE) cardScores.add(- card.number - 8 );
                                else cardScores.add(-card.number);
                            }else{
                                // Otherwise a spade over the best trump scores
                                // (trumpAceHigherValue + AS) - number, so the lowest winning spade
                                // is chosen. A spade under it and every non-spade score -number.
                                if(card.type==IskambilModel.SPADE){
                                    if (currentLead_ < card.number) {
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                                    } else {
                                        cardScores.add(-card.number);
                                    }
                                }else{
                                    cardScores.add(-card.number);
                                }
                            }

                        } else{
                            // Only a full three-card trick gets a real winner. With fewer cards,
                            // leadWinner is set to partnerId, so a zero-bidding partner's branch
                            // below applies whenever fewer than three cards are down.
                            int leadWinner = currentTrick_.size() == 3 ? CardRules.winnerIndex(myTurn, IskambilModel.SPADE, currentTrick_) : partnerId;
                            // Partner bid zero and holds, or is taken to hold, the trick: a spade
                            // over the best trump scores its number, so the highest overtaking
                            // spade is chosen. A spade under it scores -number-5, and non-spades
                            // score -number.
                            if(partnerBid == 0 && leadWinner == partnerId){
                                Log.d("PARTNER WINS7", "partnerTurn: "+partnerId);
                                if(card.type==IskambilModel.SPADE){
                                    if (currentLead_ < card.number) {
                                        cardScores.add(card.number);
                                    } else {
                                        cardScores.add(-card.number - 5);
                                    }
                                }
                                else cardScores.add(-card.number);

                            }else{
                                // Same winner resolution as the met-bid branch: three cards use
                                // winnerIndex, two cards also check the next seat's trump flag and
                                // hand, and one card gives -1.
                                int winningSeat;
                                if (currentTrick_.size() == 3) {
                                    winningSeat = CardRules.winnerIndex(myTurn, IskambilModel.SPADE, currentTrick_);
                                } else if (currentTrick_.size() == 2) {
                                    int nextTurn = ((playerID + 1) % 4);
                                    boolean isNextPlayerCanDropTrump = canPlayerDropSuit(players.get(nextTurn),currentTrick_.get(0).type,IskambilModel.SPADE);
                                    Log.d("isNextPlayerCanDrop", ""+isNextPlayerCanDropTrump);
                                    if(isNextPlayerCanDropTrump){
                                        winningSeat = -1;
                                    }else{
                                        winningSeat = CardRules.winnerIndex(myTurn, IskambilModel.SPADE, currentTrick_);
                                        if(winningSeat == partnerId){
                                            Log.d("PARTNER WINS8", "partnerTurn: "+partnerId);
                                            ArrayList<IskambilModel> nextPlayerCards = new ArrayList<>();
                                            nextPlayerCards.addAll(players.get(nextTurn).getCards());
                                            int higherCardInSuit = countHigherInSuit(currentTrick_.get(0).number,currentTrick_.get(0).type,nextPlayerCards);
                                            if(higherCardInSuit!=0){
                                                winningSeat = -1;
                                            }
                                        }

                                    }
                                } else {
                                    winningSeat = -1;
                                }

                                if(winningSeat==partnerId){
                                    if(card.type==IskambilModel.SPADE)
                                        cardScores.add(- card.number - 8 );
                                    else
                                        cardScores.add(-card.number);

                                }else{
                                    // Short or not protecting the partner: the lowest spade over
                                    // the best trump is preferred. Spades under it score
                                    // -number-5, below non-spades at -number of the same size.
                                    if(card.type==IskambilModel.SPADE){
                                        if (currentLead_ < card.number) {
                                            cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                                        } else {
                                            cardScores.add(-card.number - 5);
                                        }
                                    }else{
                                        cardScores.add(-card.number);
                                    }
                                }
                            }
                        }
                    }
                } else{
                    // this player leads the trick
                    if(IskambilModel.SPADE == card.type){
                        if(playerBid==0){
                            if(isHighest){
                                // Leading a trump on a zero bid: a top trump gets
                                // -(trumpAceHigherValue + 14), the lowest score in this branch.
                                // With trumpAceHigherValue 0 that is -14. Other trumps score lowest
                                // first, less 5.
                                cardScores.add(-(trumpAceHigherValue + IskambilModel.AS));
                            } else{
                                cardScores.add(
                                        (trumpAceHigherValue + IskambilModel.AS) - card.number - 5
                                );
                            }
                        }else if(playerPoint >= playerBid && partnerBid !=0){
                            if(isHighest){
                                // Bid made: a top trump is still avoided, 5 less strongly, so -9
                                // with trumpAceHigherValue 0.
                                cardScores.add(-(trumpAceHigherValue + IskambilModel.AS) + 5);
                            } else{
                                cardScores.add(
                                        (trumpAceHigherValue + IskambilModel.AS) - card.number
                                                - 5
                                );
                            }

                        } else if(partnerBid==0){
                            if(isHighest)
                                cardScores.add(card.number);
                            else{
                                if(card.number > 7 && card.number < 12){
                                    // The score rises with hand size and falls as the number
                                    // rises. An 8 in a 5-card hand scores 5 + 3 - 6 = 2, and an 11
                                    // in that hand scores -1.
                                    cardScores.add((currentHand_.size() - (card.number - 11))-6);
                                }else if(isFace){
                                    cardScores.add(-15);
                                }else{
                                    cardScores.add(-14);
                                }

                            }
                        } else{

                            if(isHighest)
                                cardScores.add(card.number);
                            else{
                                if(card.number > 7 && card.number < 12){
                                    cardScores.add((currentHand_.size() - (card.number - 11))-6);
                                }else if(isFace){
                                    cardScores.add(-15);
                                }else{
                                    cardScores.add(0);
                                }

                            }

                        }
                    } else{

                        // Leading a non-spade on a zero bid: a suit holding a top card scores
                        // -number-5 on each of its cards. Other suits score lowest-first. With
                        // trumpAceHigherValue 0 a 3 scores 11.
                        if(playerBid==0){
                            if(unbeatable)
                                cardScores.add(-card.number - 5);
                            else cardScores.add(
                                    (trumpAceHigherValue + IskambilModel.AS) - card.number
                            );
                        }else if(playerPoint >= playerBid && partnerBid !=0){
                            // A suit holding a top card is led lowest-first, less 5, when an
                            // opponent may trump it. Otherwise counterCard ranks its cards by
                            // position in the suit.
                            if(unbeatable) {
                                if (canAnyPlayerDropTrump)
                                    cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                else {
                                    // counterCard rewards the higher cards of the suit. In a
                                    // 4-card holding, the top card scores 4 - 0 + 8 = 12 and the
                                    // lowest scores 4 - 3 + 8 = 9.
                                    int counterCard = suit.size() - higherInSuit + 8;
                                    cardScores.add(counterCard);
                                }
                            }else{
                                // Suits without a top card: middle numbers score number + 1. Face
                                // numbers score lowest-first, less 5 if an opponent may trump. Low
                                // numbers score number + 3.
                                if(card.number > 6 && card.number <12){
                                    cardScores.add(13 - (12 - card.number));
                                } else if(isFace){
                                    if(canAnyPlayerDropTrump){
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                    }else{
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                                    }
                                }else{
                                    cardScores.add(card.number + 3);
                                }

                            }
                        } else if(partnerBid==0){
                            // Same shape as the met-bid branch, but counterCard adds 9, so a
                            // top-card suit scores one more. A 3-card suit's top card scores 3 - 0
                            // + 9 = 12.
                            if(unbeatable){
                                if(canAnyPlayerDropTrump){
                                    cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                }else{
                                    int counterCard = suit.size() - higherInSuit + 9;
                                    cardScores.add(counterCard);
                                }

                            }else{
                                if(card.number > 6 && card.number <12){
                                    cardScores.add(13 - (12 - card.number));
                                } else if(isFace){
                                    if(canAnyPlayerDropTrump){
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                    }else{
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                                    }
                                }else{
                                    cardScores.add(card.number + 3);
                                }
                            }
                        } else{
                            // Team short with both bids non-zero: scored like the zero-partner
                            // branch, with counterCard adding 9.
                            if(unbeatable){
                                if(canAnyPlayerDropTrump){
                                    cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                }else{
                                    int counterCard = suit.size() - higherInSuit + 9;
                                    cardScores.add(counterCard);
                                }

                            }else{
                                if(card.number > 6 && card.number <12){
                                    cardScores.add(13 - (12 - card.number));
                                } else if(isFace){
                                    if(canAnyPlayerDropTrump){
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                    }else{
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                                    }
                                }else{
                                    cardScores.add(card.number + 3);
                                }

                            }
                        }
                    }
                }
            } else {
                // An unplayable card gets -26, which indexOfMax never picks over a higher score.
                cardScores.add(-26);
            }
        }


        // choose the card with the highest score
        return indexOfMax(cardScores);


    }


    /**
     * Uses the same partnership scoring as chooseBestCardWithContext: team totals, partner seat
     * two apart, winnerIndex and the next seat's hand. The differences are that it needs no
     * Context, checks legality with CardRules.isValidMove and writes fewer log lines.
     */
    public static int chooseBestCard(int playerID,
                                     int myTurn,
                                     ArrayList<IskambilModel> currentTrick_,
                                     ArrayList<IskambilModel> currentHand_,
                                     ArrayList<IskambilModel> playedCards,
                                     ArrayList<Player> players, int trumpAceHigherValue){

        // For playerID 0 the partner is 2 and for playerID 1 it is 3. players must hold at least
        // four entries, because both seats are read by index.
        int partnerId = ((playerID + 2) % 4);
        int playerPoint = players.get(playerID).getCompPoint() + players.get(partnerId).getCompPoint();
        int playerBid = players.get(playerID).getBid() + players.get(partnerId).getBid();
        // As in the context version, a zero own bid makes playerPoint and playerBid refer to this
        // seat only, while partnerBid still reads the partner.
        if(players.get(playerID).getBid() == 0){
            playerPoint = players.get(playerID).getCompPoint();
            playerBid = players.get(playerID).getBid();
        }
        int partnerBid = players.get(partnerId).getBid();

        ArrayList<Integer> cardScores = new ArrayList<>();


        for (int i=0; i<currentHand_.size(); i++){
            IskambilModel card = currentHand_.get(i);
            // cards that cannot be played get -26
            if (CardRules.isValidMove(currentTrick_, card, currentHand_, playedCards)){

                ArrayList<IskambilModel> suit = filterBySuit(card.type, currentHand_);
                // Top card of its suit when number plus played higher cards equals
                // trumpAceHigherValue + 14.
                boolean isHighest = (trumpAceHigherValue + IskambilModel.AS) - (card.number + countHigherInSuit(card.number, card.type, playedCards)) == 0;
                boolean isFace = card.number == 18 || card.number == 17 || card.number == 16 || card.number == 15 ||card.number == 14 ||card.number == 11 ||card.number == 12 ||card.number == 13;
                int higherInSuit = countHigherInSuit(card.number, card.type, currentHand_);
                boolean unbeatable = hasUnbeatableCard(suit, playedCards, trumpAceHigherValue);
                // Spade cards get false here. For other suits any void opponent that may trump
                // turns it on, whichever seat they sit in.
                boolean canAnyPlayerDropTrump = anyOtherPlayerCanDropSuit(players,playerID, card.type,IskambilModel.SPADE);


                // A null trick is treated the same as an empty one, so this seat is scored as the
                // leader.
                if (currentTrick_ != null && currentTrick_.size() != 0) {
                    if (currentTrick_.get(0).type == card.type) {
                        int cSuit = card.type;
                        int currentLead = CardRules.highestOfSuit(cSuit, currentTrick_);
                        // Same shed rule as the context version: a zero bid discards the highest
                        // card of the led suit, and other bids the lowest.
                        if (currentTrick_.get(0).type != IskambilModel.SPADE && CardRules.containsSuit(IskambilModel.SPADE, currentTrick_)) {
                            // a trump card is already in a trick that was not led with trump
                            if (playerBid == 0) {
                                cardScores.add(card.number);
                            } else {
                                cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                            }
                        } else{
                            // The last-seat test depends on players.size(), while partner and
                            // next-seat arithmetic uses four seats.
                            if(currentTrick_.size()!=players.size() - 1){
                                // this is not the last player
                                if(isHighest) {
                                    // Top-card scoring for the first three seats: zero bid, zero
                                    // partner, team short and team met, in that order of tests.
                                    if (playerBid == 0) {
                                        if (currentLead < card.number) {
                                            cardScores.add(-card.number-5);
                                        } else {
                                            cardScores.add(card.number);
                                        }
                                    } else if (partnerBid == 0) {
                                        if (currentLead < card.number) {
                                            if(canAnyPlayerDropTrump)
                                                cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                                            else
                                                cardScores.add(card.number);
                                        } else {
                                            cardScores.add(-card.number);
                                        }
                                    } else if (playerPoint < playerBid) {
                                        // -1 unless the partner wins the trick and the next player has no higher card in the led suit
                                        int winningSeat = -1;

                                        // winningSeat only moves off -1 when two cards are down.
                                        // The next seat's hand can still undo a partner win.
                                        if(currentTrick_.size() ==2){
                                            int nextTurn = ((playerID + 1) % 4);
                                            winningSeat = CardRules.winnerIndex(myTurn, IskambilModel.SPADE, currentTrick_);

                                            if(winningSeat == partnerId){
                                                ArrayList<IskambilModel> nextPlayerCards = new ArrayList<>();
                                                nextPlayerCards.addAll(players.get(nextTurn).getCards());
                                                int higherCardInSuit = countHigherInSuit(currentTrick_.get(0).number,currentTrick_.get(0).type,nextPlayerCards);
                                                if(higherCardInSuit!=0){
                                                    winningSeat = -1;
                                                }
                                            }

                                        }

                                        // Example: partner winning and a hand of 3 and 9 in the
                                        // led suit gives -3 and -9, so the 3 is played.
                                        if(winningSeat==partnerId){
                                            cardScores.add(-card.number);
                                        }else{
                                            if (currentLead < card.number) {
                                                if(canAnyPlayerDropTrump)
                                                    cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                                else
                                                    cardScores.add(card.number);
                                            } else {
                                                cardScores.add(-card.number);
                                            }

                                        }

                                    } else{

                                        int winningSeat = -1;

                                        // Team has met its bid: a top card over the lead scores
                                        // its number unless the partner holds the trick.
                                        if(currentTrick_.size() ==2){
                                            int nextTurn = ((playerID + 1) % 4);
                                            winningSeat = CardRules.winnerIndex(myTurn, IskambilModel.SPADE, currentTrick_);

                                            if(winningSeat == partnerId){
                                                ArrayList<IskambilModel> nextPlayerCards = new ArrayList<>();
                                                nextPlayerCards.addAll(players.get(nextTurn).getCards());
                                                int higherCardInSuit = countHigherInSuit(currentTrick_.get(0).number,currentTrick_.get(0).type,nextPlayerCards);
                                                if(higherCardInSuit!=0){
                                                    winningSeat = -1;
                                                }
                                            }

                                        }
                                        if(winningSeat==partnerId){
                                            cardScores.add(-card.number);
                                        }else{

                                            if (currentLead < card.number) {
                                                cardScores.add(card.number);
                                            } else {
                                                cardScores.add(-card.number);
                                            }

                                        }
                                    }
                                } else{
                                    // Cards that are not top of their suit, with the same bid
                                    // order of tests as the top-card block.
                                    if(playerBid == 0){
                                        if (currentLead < card.number) {
                                            cardScores.add(-card.number);
                                        } else {
                                            cardScores.add(card.number);
                                        }
                                    }else if(playerPoint >= playerBid && partnerBid != 0){

                                        int winningSeat = -1;

                                        if(currentTrick_.size() ==2){
                                            int nextTurn = ((playerID + 1) % 4);
                                            winningSeat = CardRules.winnerIndex(myTurn, IskambilModel.SPADE, currentTrick_);

                                            if(winningSeat == partnerId){
                                                ArrayList<IskambilModel> nextPlayerCards = new ArrayList<>();
                                                nextPlayerCards.addAll(players.get(nextTurn).getCards());
                                                int higherCardInSuit = countHigherInSuit(currentTrick_.get(0).number,currentTrick_.get(0).type,nextPlayerCards);
                                                if(higherCardInSuit!=0){
                                                    winningSeat = -1;
                                                }
                                            }

                                        }

                                        if(winningSeat == partnerId){
                                            cardScores.add(-card.number);
                                        }else{

                                            if (currentLead < card.number) {
                                                // With a lead of 6 and a 10 in hand, the 10 scores
                                                // 11. A 4 could not beat that lead and would take -4
                                                // below.
                                                if(card.number > 6 && card.number <12){
                                                    cardScores.add(13 - (12 - card.number));
                                                }  else if(isFace){
                                                    if(canAnyPlayerDropTrump){
                                                        if(currentLead > 8){
                                                            cardScores.add(-card.number - 5);
                                                        }else{
                                                            cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                                        }
                                                    } else{
                                                        if(currentLead > 8){
                                                            cardScores.add(-card.number);
                                                        }else{
                                                            cardScores.add(-card.number);
                                                        }
                                                    }

                                                }else{
                                                    cardScores.add(card.number + 3);
                                                }
                                            } else {
                                                cardScores.add(-card.number);
                                            }
                                        }
                                    }else{

                                        // Short or zero-partner case. A zero-bidding partner who
                                        // holds the trick is overtaken by number, and a bidding
                                        // partner gets the lowest card.
                                        int winningSeat = -1;

                                        if(currentTrick_.size() ==2){
                                            int nextTurn = ((playerID + 1) % 4);
                                            winningSeat = CardRules.winnerIndex(myTurn, IskambilModel.SPADE, currentTrick_);

                                            if(winningSeat == partnerId){
                                                ArrayList<IskambilModel> nextPlayerCards = new ArrayList<>();
                                                nextPlayerCards.addAll(players.get(nextTurn).getCards());
                                                int higherCardInSuit = countHigherInSuit(currentTrick_.get(0).number,currentTrick_.get(0).type,nextPlayerCards);
                                                if(higherCardInSuit!=0){
                                                    winningSeat = -1;
                                                }
                                            }

                                        }

                                        if(winningSeat == partnerId){
                                            if(partnerBid==0){
                                                if (currentLead < card.number) {
                                                    cardScores.add(card.number);
                                                } else {
                                                    cardScores.add(-card.number);
                                                }
                                            }else{
                                                cardScores.add(-card.number);
                                            }

                                        }else{

                                            if (currentLead < card.number) {
                                                if(card.number > 6 && card.number <12){
                                                    cardScores.add(13 - (12 - card.number));
                                                } else if(isFace){
                                                    if(canAnyPlayerDropTrump){
                                                        if(currentLead > 8){
                                                            cardScores.add(-card.number - 5);
                                                        }else{
                                                            cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                                        }
                                                    } else{
                                                        if(currentLead > 8){
                                                            cardScores.add(-card.number);
                                                        }else{
                                                            cardScores.add(-card.number);
                                                        }
                                                    }

                                                }else{
                                                    cardScores.add(card.number + 3);
                                                }

                                            } else {
                                                cardScores.add(-card.number);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // this is the last player
                                int currentLead_ = CardRules.highestOfSuit(cSuit, currentTrick_);
                                // With the full trick on the table, winnerIndex decides whether
                                // the partner already holds it before any card is scored.
                                int winningSeat = CardRules.winnerIndex(myTurn, IskambilModel.SPADE, currentTrick_);

                                if (playerBid == 0) {
                                    if (currentLead_ < card.number) {
                                        // Zero bid at the last seat: losing cards all rank above
                                        // winning ones. Among losing cards the highest is
                                        // preferred.
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 13);
                                    } else {
                                        cardScores.add(card.number + 13);
                                    }
                                } else if (partnerBid == 0) {
                                    if (currentLead_ < card.number) {
                                        cardScores.add(card.number);

                                    } else {
                                        cardScores.add(-card.number - 5);
                                    }
                                } else if (playerPoint < playerBid) {
                                    // Team short: while the partner holds the trick, spades rank 8
                                    // lower than other suits of the same number.
                                    if (winningSeat == partnerId) {
                                        Log.d("PARTNER WINS10", "partnerTurn: "+partnerId);
                                        if(card.type==IskambilModel.SPADE) cardScores.add(-card.number-8);
                                        else cardScores.add(-card.number);
                                    } else {
                                        if (currentLead_ < card.number) {
                                            cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                                        } else {
                                            cardScores.add(-card.number - 5);
                                        }
                                    }

                                } else{
                                    if (winningSeat == partnerId) {
                                        cardScores.add(-card.number);
                                    } else{
                                        if (currentLead_ < card.number) {
                                            cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                                        } else {
                                            cardScores.add(-card.number);
                                        }
                                    }
                                }

                            }
                        }

                    } else {

                        // the card does not follow the led suit; compare against the best trump card so far
                        // Off-suit card: only a trump can win, measured against the best trump in
                        // the trick.
                        int currentLead_ = CardRules.highestOfSuit(IskambilModel.SPADE, currentTrick_);
                        // Zero bid off-suit: a non-spade discard scores its number. A spade under
                        // the best trump scores number + 13, so it ranks above every non-spade.
                        if (playerBid == 0) {
                            if(card.type==IskambilModel.SPADE){
                                if (currentLead_ < card.number) {
                                    cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 13);
                                } else {
                                    cardScores.add(card.number + 13);
                                }
                            }else{
                                cardScores.add(card.number);
                            }

                        } else if (playerPoint >= playerBid && partnerBid != 0){
                            // winningSeat has no default here, so each of the three size cases
                            // assigns it.
                            int winningSeat;
                            if (currentTrick_.size() == 3) {
                                winningSeat = CardRules.winnerIndex(myTurn, IskambilModel.SPADE, currentTrick_);
                            } else if (currentTrick_.size() == 2) {
                                int nextTurn = ((playerID + 1) % 4);
                                // The led suit passed is the type of the trick's first card, and
                                // the next seat is (playerID + 1) % 4. For playerID 3 that is seat
                                // 0.
                                boolean isNextPlayerCanDropTrump = canPlayerDropSuit(players.get(nextTurn),currentTrick_.get(0).type,IskambilModel.SPADE);
                                if(isNextPlayerCanDropTrump){
                                    winningSeat = -1;
                                }else{
                                    winningSeat = CardRules.winnerIndex(myTurn, IskambilModel.SPADE, currentTrick_);
                                    if(winningSeat == partnerId){
                                        ArrayList<IskambilModel> nextPlayerCards = new ArrayList<>();
                                        nextPlayerCards.addAll(players.get(nextTurn).getCards());
                                        int higherCardInSuit = countHigherInSuit(currentTrick_.get(0).number,currentTrick_.get(0).type,nextPlayerCards);
                                        if(higherCardInSuit!=0){
                                            winningSeat = -1;
                                        }
                                    }

                                }
                            } else {
                                winningSeat = -1;
                            }

                            // Partner holds the trick: spades are kept back by the extra 8, and
                            // the lowest card is dumped.
                            if(winningSeat==partnerId){
                                if(card.type==IskambilModel.SPADE) cardScores.add(- card.number - 8 );
                                else cardScores.add(-card.number);
                            }else{
                                if(card.type==IskambilModel.SPADE){
                                    if (currentLead_ < card.number) {
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                                    } else {
                                        cardScores.add(-card.number);
                                    }
                                }else{
                                    cardScores.add(-card.number);
                                }
                            }

                        } else{
                            // Fewer than three cards on the table counts as the partner holding
                            // the trick for this test.
                            int leadWinner = currentTrick_.size() == 3 ? CardRules.winnerIndex(myTurn, IskambilModel.SPADE, currentTrick_) : partnerId;
                            if(partnerBid == 0 && leadWinner == partnerId){
                                // A zero-bidding partner is overtaken with the highest spade above
                                // the best trump. Non-spades score -number.
                                if(card.type==IskambilModel.SPADE){
                                    if (currentLead_ < card.number) {
                                        cardScores.add(card.number);
                                    } else {
                                        cardScores.add(-card.number - 5);
                                    }
                                }
                                else cardScores.add(-card.number);

                            }else{
                                // Same three-way winner resolution as in the met-bid case.
                                int winningSeat;
                                if (currentTrick_.size() == 3) {
                                    winningSeat = CardRules.winnerIndex(myTurn, IskambilModel.SPADE, currentTrick_);
                                } else if (currentTrick_.size() == 2) {
                                    int nextTurn = ((playerID + 1) % 4);
                                    boolean isNextPlayerCanDropTrump = canPlayerDropSuit(players.get(nextTurn),currentTrick_.get(0).type,IskambilModel.SPADE);
                                    if(isNextPlayerCanDropTrump){
                                        winningSeat = -1;
                                    }else{
                                        winningSeat = CardRules.winnerIndex(myTurn, IskambilModel.SPADE, currentTrick_);
                                        if(winningSeat == partnerId){
                                            ArrayList<IskambilModel> nextPlayerCards = new ArrayList<>();
                                            nextPlayerCards.addAll(players.get(nextTurn).getCards());
                                            int higherCardInSuit = countHigherInSuit(currentTrick_.get(0).number,currentTrick_.get(0).type,nextPlayerCards);
                                            if(higherCardInSuit!=0){
                                                winningSeat = -1;
                                            }
                                        }

                                    }
                                } else {
                                    winningSeat = -1;
                                }

                                if(winningSeat==partnerId){
                                    if(card.type==IskambilModel.SPADE)
                                        cardScores.add(- card.number - 8 );
                                    else
                                        cardScores.add(-card.number);

                                }else{
                                    // A spade under the best trump scores -number-5 here but
                                    // -number in the met-bid case, so in this case it ranks below
                                    // a non-spade of the same number.
                                    if(card.type==IskambilModel.SPADE){
                                        if (currentLead_ < card.number) {
                                            cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                                        } else {
                                            cardScores.add(-card.number - 5);
                                        }
                                    }else{
                                        cardScores.add(-card.number);
                                    }
                                }
                            }
                        }

                    }
                } else{
                    // this player leads the trick
                    if(IskambilModel.SPADE == card.type){
                        // Leading a spade on a zero bid: a top spade scores the lowest value of
                        // the branch, and other spades are preferred lowest-first.
                        if(playerBid==0){
                            if(isHighest){
                                cardScores.add(-(trumpAceHigherValue + IskambilModel.AS));
                            } else{
                                cardScores.add(
                                        (trumpAceHigherValue + IskambilModel.AS) - card.number - 5
                                );
                            }
                        }else if(playerPoint >= playerBid && partnerBid !=0){
                            // Met bid with both bids non-zero: a top spade is avoided at
                            // -(trumpAceHigherValue + AS) + 5.
                            if(isHighest){
                                cardScores.add(-(trumpAceHigherValue + IskambilModel.AS) + 5);
                            } else{
                                cardScores.add(
                                        (trumpAceHigherValue + IskambilModel.AS) - card.number
                                                - 5
                                );
                            }

                        } else if(partnerBid==0){
                            // Partner bid zero: a top spade scores its number. With
                            // trumpAceHigherValue 0 a top 14 scores 14, above any 8 to 11 spade's
                            // hand-size score in a 13-card hand, where a 9 scores 13 + 2 - 6 = 9.
                            if(isHighest)
                                cardScores.add(card.number);
                            else{
                                if(card.number > 7 && card.number < 12){
                                    cardScores.add((currentHand_.size() - (card.number - 11))-6);
                                }else if(isFace){
                                    cardScores.add(-15);
                                }else{
                                    cardScores.add(-14);
                                }

                            }
                        } else{

                            // Team short: low spades under 8 score 0, so they rank above face
                            // spades at -15.
                            if(isHighest)
                                cardScores.add(card.number);
                            else{
                                if(card.number > 7 && card.number < 12){
                                    cardScores.add((currentHand_.size() - (card.number - 11))-6);
                                }else if(isFace){
                                    cardScores.add(-15);
                                }else{
                                    cardScores.add(0);
                                }

                            }

                        }
                    } else{

                        // Zero bid: each card of a suit that holds a top card scores -number-5, so
                        // other suits are led first, lowest card first.
                        if(playerBid==0){
                            if(unbeatable)
                                cardScores.add(-card.number - 5);
                            else cardScores.add(
                                    (trumpAceHigherValue + IskambilModel.AS) - card.number
                            );
                        }else if(playerPoint >= playerBid && partnerBid !=0){
                            // With the bid met and no opponent able to trump, counterCard adds 8,
                            // so in a 2-card suit the top card scores 2 - 0 + 8 = 10.
                            if(unbeatable) {
                                if (canAnyPlayerDropTrump)
                                    cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                else {
                                    int counterCard = suit.size() - higherInSuit + 8;
                                    cardScores.add(counterCard);
                                }
                            }else{
                                if(card.number > 6 && card.number <12){
                                    cardScores.add(13 - (12 - card.number));
                                } else if(isFace){
                                    if(canAnyPlayerDropTrump){
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                    }else{
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                                    }
                                }else{
                                    cardScores.add(card.number + 3);
                                }

                            }
                        } else if(partnerBid==0){
                            // Partner bid zero: counterCard adds 9.
                            if(unbeatable){
                                if(canAnyPlayerDropTrump){
                                    cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                }else{
                                    int counterCard = suit.size() - higherInSuit + 9;
                                    cardScores.add(counterCard);
                                }

                            }else{
                                if(card.number > 6 && card.number <12){
                                    cardScores.add(13 - (12 - card.number));
                                } else if(isFace){
                                    if(canAnyPlayerDropTrump){
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                    }else{
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                                    }
                                }else{
                                    cardScores.add(card.number + 3);
                                }
                            }
                        } else{
                            // Team short: same scoring as the zero-partner branch.
                            if(unbeatable){
                                if(canAnyPlayerDropTrump){
                                    cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                }else{
                                    int counterCard = suit.size() - higherInSuit + 9;
                                    cardScores.add(counterCard);
                                }

                            }else{
                                if(card.number > 6 && card.number <12){
                                    cardScores.add(13 - (12 - card.number));
                                } else if(isFace){
                                    if(canAnyPlayerDropTrump){
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                    }else{
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                                    }
                                }else{
                                    cardScores.add(card.number + 3);
                                }

                            }
                        }
                    }
                }
            } else {
                // Unplayable cards take -26, the same bar indexOfMax starts from.
                cardScores.add(-26);
            }
        }


        // choose the card with the highest score
        return indexOfMax(cardScores);


    }

    // index of the first playable card
    public static int findBestCardIndex(ArrayList<IskambilModel> currentTrick_,
                                        ArrayList<IskambilModel> currentPlayerCards_,
                                        ArrayList<IskambilModel> playedCards
    ){

        // Builds exactly the 1 or -26 list that scoreCards builds, then returns the first position
        // scoring 1. If no card is legal, it returns 0.
        ArrayList<Integer> cardScores = new ArrayList<>();
        for (int i=0; i<currentPlayerCards_.size(); i++) {
            if (CardRules.isValidMove(currentTrick_, currentPlayerCards_.get(i), currentPlayerCards_, playedCards)) {
                cardScores.add(1);
            } else {
                cardScores.add(-26);
            }
        }
        // choose the card with the highest score
        return indexOfMax(cardScores);
    }

    // scores every card of the hand using only this player's own bid and points
    public static int chooseBestCardByScore(Context context, int playerID,
                                            ArrayList<IskambilModel> currentTrick_,
                                            ArrayList<IskambilModel> currentPlayerCards_,
                                            ArrayList<IskambilModel> playedCards,
                                            ArrayList<Player> players, int trumpAceHigherValue){

        // Only this seat's points and bid are used. There is no partner, so partnerBid and
        // winnerIndex play no part in this chooser.
        int playerPoint = players.get(playerID).getCompPoint();
        int playerBid = players.get(playerID).getBid();

        // Debug output to the Android log. It does not change the result.
        Log.d("playerCurrentPoint", ""+playerPoint);
        Log.d("playerBid", ""+playerBid);

        ArrayList<Integer> cardScores = new ArrayList<>();


        for (int i=0; i<currentPlayerCards_.size(); i++){
            IskambilModel card = currentPlayerCards_.get(i);
            // cards that cannot be played get -26
            if (CardRules.canPlayCard(context, playerID, currentTrick_, card, currentPlayerCards_, playedCards)){

                ArrayList<IskambilModel> suit = filterBySuit(card.type, currentPlayerCards_);

                // With trumpAceHigherValue 0, a 13 needs one higher played card of its suit to
                // count as top.
                boolean isHighest = (trumpAceHigherValue + IskambilModel.AS) - (card.number + countHigherInSuit(card.number, card.type, playedCards)) == 0;
                boolean isFace = card.number == 18 || card.number == 17 || card.number == 16 || card.number == 15 ||card.number == 14 ||card.number == 11 ||card.number == 12 ||card.number == 13;
                // higherInSuit and unbeatable feed counterCard in the non-spade lead branches
                // further down.
                int higherInSuit = countHigherInSuit(card.number, card.type, currentPlayerCards_);
                boolean unbeatable = hasUnbeatableCard(suit, playedCards, trumpAceHigherValue);
                // Computed against all other seats. Spade cards always get false.
                boolean canAnyPlayerDropTrump = anyOtherPlayerCanDropSuit(players,playerID, card.type,IskambilModel.SPADE);
                Log.d("canAnyPlayerDropTrump", ""+canAnyPlayerDropTrump);

                if (currentTrick_ != null && currentTrick_.size() != 0) {
                    if (currentTrick_.get(0).type == card.type) {
                        int cSuit = card.type;
                        int currentLead = CardRules.highestOfSuit(cSuit, currentTrick_);
                        // The bid bands here are tested in order: zero bid, short (points under
                        // bid), two or more over, and the else band covering exactly met or one
                        // over. For example, points 6 and bid 4 fall in the two-or-more band,
                        // while points 5 and bid 4 fall in the else band.
                        if (currentTrick_.get(0).type != IskambilModel.SPADE && CardRules.containsSuit(IskambilModel.SPADE, currentTrick_)) {

                            // Zero bid or two or more over sheds the highest card of the led suit.
                            // Short and the else band keep the highest card and play the lowest.
                            if (playerBid == 0) {
                                cardScores.add(card.number);
                            } else if (playerPoint < playerBid) {
                                cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                            } else if(playerPoint - playerBid > 1){
                                cardScores.add(card.number);
                            }else{
                                cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                            }
                        } else{
                            // Fewer than players.size() - 1 cards on the table means at least one
                            // seat still plays after this one.
                            if(currentTrick_.size()!=players.size() - 1){
                                // this is not the last player
                                if(isHighest) {
                                    // Zero bid: a top card that beats the lead scores -number-5.
                                    if (playerBid == 0) {
                                        if (currentLead < card.number) {
                                            cardScores.add(-card.number-5);
                                        } else {
                                            cardScores.add(card.number);
                                        }
                                    } else if (playerPoint < playerBid) {
                                        if (currentLead < card.number) {
                                            if(canAnyPlayerDropTrump)
                                                cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                            else
                                                cardScores.add(13);
                                        } else {
                                            cardScores.add(-card.number);
                                        }

                                    } else if(playerPoint - playerBid > 1){
                                        if (currentLead < card.number) {
                                            cardScores.add(-card.number - 5);
                                        } else {
                                            cardScores.add(card.number);
                                        }
                                    }else{
                                        if (currentLead < card.number) {
                                            cardScores.add(13);
                                        } else {
                                            cardScores.add(-card.number);
                                        }
                                    }
                                } else{
                                    // Not the top card: zero bid prefers staying under the lead,
                                    // highest first.
                                    if(playerBid == 0){
                                        if (currentLead < card.number) {
                                            cardScores.add(-card.number);
                                        } else {
                                            cardScores.add(card.number);
                                        }
                                    }else if(playerPoint < playerBid){
                                        if (currentLead < card.number) {
                                            if(card.number > 6 && card.number <12){
                                                cardScores.add(13 - (12 - card.number));
                                            } else if(isFace){
                                                if(canAnyPlayerDropTrump){
                                                    if(currentLead > 8){
                                                        cardScores.add(-card.number - 5);
                                                    }else{
                                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                                    }
                                                } else{
                                                    if(currentLead > 8){
                                                        cardScores.add(-card.number);
                                                    }else{
                                                        cardScores.add(-card.number);
                                                    }
                                                }

                                            }else{
                                                cardScores.add(card.number + 3);
                                            }
                                        } else {
                                            cardScores.add(-card.number);
                                        }
                                    }else if(playerPoint - playerBid > 1){
                                        if (currentLead < card.number) {
                                            cardScores.add(-card.number);
                                        } else {
                                            cardScores.add(card.number);
                                        }
                                    }else{

                                        if (currentLead < card.number) {
                                            if(card.number > 6 && card.number <12){
                                                cardScores.add(13 - (12 - card.number));
                                            } else if(isFace){
                                                if(canAnyPlayerDropTrump){
                                                    if(currentLead > 8){
                                                        cardScores.add(-card.number - 5);
                                                    }else{
                                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                                    }
                                                } else{
                                                    if(currentLead > 8){
                                                        cardScores.add(-card.number);
                                                    }else{
                                                        cardScores.add(-card.number);
                                                    }
                                                }

                                            }else{
                                                cardScores.add(card.number + 3);
                                            }
                                        } else {
                                            cardScores.add(-card.number);
                                        }

                                    }
                                }
                            } else {
                                // this is the last player
                                int currentLead_ = CardRules.highestOfSuit(cSuit, currentTrick_);
                                // Last seat: zero bid and the two-or-more band both make losing
                                // cards outrank winning ones by the 13 offset.
                                if (playerBid == 0) {
                                    if (currentLead_ < card.number) {
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 13);
                                    } else {
                                        cardScores.add(card.number + 13);
                                    }
                                } else if (playerPoint < playerBid) {

                                    if (currentLead_ < card.number) {
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                                    } else {
                                        cardScores.add(-card.number - 5);
                                    }
                                } else if(playerPoint - playerBid > 1){
                                    if (currentLead_ < card.number) {
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 13);
                                    } else {
                                        cardScores.add(card.number + 13);
                                    }
                                }else{
                                    if (currentLead_ < card.number) {
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                                    } else {
                                        cardScores.add(-card.number);
                                    }
                                }
                            }
                        }

                    } else {

                        // best trump card so far
                        int currentLead_ = CardRules.highestOfSuit(IskambilModel.SPADE, currentTrick_);
                        // Zero bid: a spade under the best trump scores number + 13, above both a
                        // winning spade and a non-spade discard.
                        if (playerBid == 0) {
                            if(card.type==IskambilModel.SPADE){
                                if (currentLead_ < card.number) {
                                    cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 13);
                                } else {
                                    cardScores.add(card.number + 13);
                                }
                            }else{
                                cardScores.add(card.number);
                            }

                        } else if (playerPoint < playerBid) {
                            if(card.type==IskambilModel.SPADE){
                                if(currentLead_<card.number){

                                    cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                                }else{
                                    cardScores.add(-card.number - 5);
                                }
                            }else{
                                cardScores.add(-card.number);
                            }
                        } else if(playerPoint - playerBid > 1){
                            if(card.type==IskambilModel.SPADE){
                                if(currentLead_<card.number){
                                    cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 13);
                                } else{
                                    cardScores.add(card.number + 13);
                                }
                            }else{
                                cardScores.add(card.number);
                            }
                        }else{
                            if(card.type==IskambilModel.SPADE){
                                if(currentLead_<card.number){

                                    cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                                }else{
                                    cardScores.add(-card.number);
                                }
                            }else{
                                cardScores.add(-card.number);
                            }
                        }
                    }
                } else{
                    // this player leads the trick
                    if(IskambilModel.SPADE == card.type){
                        if(playerBid==0){
                            if(isHighest){
                                // Zero bid or two or more over: a top trump is avoided with
                                // -(trumpAceHigherValue + 14). Other trumps score lowest first with
                                // no 5 taken off.
                                cardScores.add(-(trumpAceHigherValue + IskambilModel.AS));
                            } else{
                                cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                            }
                        }else if(playerPoint < playerBid){
                            if(isHighest){
                                cardScores.add(card.number);
                            } else{
                                if(card.number > 7 && card.number < 12){
                                    cardScores.add((currentPlayerCards_.size() - (card.number - 11))-2);
                                }else if(isFace){
                                    cardScores.add(-1);
                                }else{
                                    cardScores.add(0);
                                }

                            }
                        }else if(playerPoint - playerBid > 1){

                            if(isHighest){
                                cardScores.add(-(trumpAceHigherValue + IskambilModel.AS));
                            } else{
                                cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                            }
                        }else{
                            if(isHighest){
                                cardScores.add(-(trumpAceHigherValue + IskambilModel.AS) + 5);
                            } else{
                                cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                            }
                        }
                    } else{

                        // Zero bid: a suit that holds a top card gets -number-5 on each of its
                        // cards, so another suit is led, lowest first.
                        if(playerBid==0){
                            if(unbeatable)
                                cardScores.add(-card.number - 5);
                            else cardScores.add(
                                    (trumpAceHigherValue + IskambilModel.AS) - card.number
                            );
                        }else if(playerPoint < playerBid){
                            if(unbeatable){
                                if(canAnyPlayerDropTrump)
                                    cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                else{
                                    int counterCard = suit.size() - higherInSuit + 9;
                                    cardScores.add(counterCard);
                                }

                            }else{
                                // Short, no top card in the suit: middle numbers score number + 1,
                                // so an 8 scores 9. A 4 scores 7 through number + 3.
                                if(card.number > 6 && card.number <12){
                                    cardScores.add(13 - (12 - card.number));
                                } else if(isFace){
                                    if(canAnyPlayerDropTrump){
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                    }else{
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                                    }
                                }else{
                                    cardScores.add(card.number + 3);
                                }

                            }
                        }else if(playerPoint - playerBid > 1){

                            if(unbeatable){
                                cardScores.add(-card.number-5);
                            }else{
                                cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                            }
                        }else{
                            // Met or one over: counterCard adds 8, one less than the short band.
                            // The top of a 3-card suit scores 11.
                            if(unbeatable){
                                if(canAnyPlayerDropTrump)
                                    cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                else{
                                    int counterCard = suit.size() - higherInSuit + 8;
                                    cardScores.add(counterCard);
                                }
                            }else{
                                if(card.number > 6 && card.number <12){
                                    cardScores.add(13 - (12 - card.number));
                                } else if(isFace){
                                    if(canAnyPlayerDropTrump){
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                    }else{
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                                    }
                                }else{
                                    cardScores.add(card.number + 3);
                                }
                            }
                        }
                    }
                }
            } else {
                // Unplayable card.
                cardScores.add(-26);
            }
        }


        // choose the card with the highest score
        return indexOfMax(cardScores);


    }
    /**
     * Same own-bid banding and score formulas as chooseBestCardByScore, but it takes no Context,
     * checks legality with CardRules.isValidMove and writes no log lines.
     */
    public static int chooseBestCardNoContext(int playerID,
                                              ArrayList<IskambilModel> currentTrick_,
                                              ArrayList<IskambilModel> currentPlayerCards_,
                                              ArrayList<IskambilModel> playedCards,
                                              ArrayList<Player> players, int trumpAceHigherValue){

        // The seat's own points and bid. No partner seat is read.
        int playerPoint = players.get(playerID).getCompPoint();
        int playerBid = players.get(playerID).getBid();

        ArrayList<Integer> cardScores = new ArrayList<>();

        for (int i=0; i<currentPlayerCards_.size(); i++){
            IskambilModel card = currentPlayerCards_.get(i);
            // cards that cannot be played get -26
            if (CardRules.isValidMove(currentTrick_, card, currentPlayerCards_, playedCards)){

                ArrayList<IskambilModel> suit = filterBySuit(card.type, currentPlayerCards_);

                // Top card of its suit when number plus played higher cards equals
                // trumpAceHigherValue + 14.
                boolean isHighest = (trumpAceHigherValue + IskambilModel.AS) - (card.number + countHigherInSuit(card.number, card.type, playedCards)) == 0;
                boolean isFace = card.number == 18 || card.number == 17 || card.number == 16 || card.number == 15 ||card.number == 14 ||card.number == 11 ||card.number == 12 ||card.number == 13;
                int higherInSuit = countHigherInSuit(card.number, card.type, currentPlayerCards_);
                // One shared flag per suit. The low cards of a suit with a top card also take the
                // unbeatable branches.
                boolean unbeatable = hasUnbeatableCard(suit, playedCards, trumpAceHigherValue);
                boolean canAnyPlayerDropTrump = anyOtherPlayerCanDropSuit(players,playerID, card.type,IskambilModel.SPADE);

                if (currentTrick_ != null && currentTrick_.size() != 0) {
                    if (currentTrick_.get(0).type == card.type) {
                        int cSuit = card.type;
                        int currentLead = CardRules.highestOfSuit(cSuit, currentTrick_);
                        // The led suit is not spades but a spade is already in the trick: the
                        // bands decide between shedding high and keeping high.
                        if (currentTrick_.get(0).type != IskambilModel.SPADE && CardRules.containsSuit(IskambilModel.SPADE, currentTrick_)) {

                            if (playerBid == 0) {
                                cardScores.add(card.number);
                            } else if (playerPoint < playerBid) {
                                cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                            } else if(playerPoint - playerBid > 1){
                                cardScores.add(card.number);
                            }else{
                                cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                            }
                        } else{
                            // Seats before the last. With four players that is a trick of one or
                            // two cards.
                            if(currentTrick_.size()!=players.size() - 1){
                                // this is not the last player
                                if(isHighest) {
                                    if (playerBid == 0) {
                                        if (currentLead < card.number) {
                                            cardScores.add(-card.number-5);
                                        } else {
                                            cardScores.add(card.number);
                                        }
                                    } else if (playerPoint < playerBid) {
                                        // Short with a top card over the lead: a flat 13 unless an
                                        // opponent may trump. With trumpAceHigherValue 0 that case
                                        // scores 14 - 12 - 5 = -3 for a 12.
                                        if (currentLead < card.number) {
                                            if(canAnyPlayerDropTrump)
                                                cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                            else
                                                cardScores.add(13);
                                        } else {
                                            cardScores.add(-card.number);
                                        }

                                    } else if(playerPoint - playerBid > 1){
                                        if (currentLead < card.number) {
                                            cardScores.add(-card.number - 5);
                                        } else {
                                            cardScores.add(card.number);
                                        }
                                    }else{
                                        // Met or one over: any top card over the lead scores 13.
                                        // Between two such cards the earlier one in the hand wins
                                        // the tie.
                                        if (currentLead < card.number) {
                                            cardScores.add(13);
                                        } else {
                                            cardScores.add(-card.number);
                                        }
                                    }
                                } else{
                                    if(playerBid == 0){
                                        if (currentLead < card.number) {
                                            cardScores.add(-card.number);
                                        } else {
                                            cardScores.add(card.number);
                                        }
                                    }else if(playerPoint < playerBid){
                                        // Short, not top: a 7 over a lead of 5 scores 8, and a 3
                                        // over a lead of 2 scores 6.
                                        if (currentLead < card.number) {
                                            if(card.number > 6 && card.number <12){
                                                cardScores.add(13 - (12 - card.number));
                                            } else if(isFace){
                                                if(canAnyPlayerDropTrump){
                                                    if(currentLead > 8){
                                                        cardScores.add(-card.number - 5);
                                                    }else{
                                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                                    }
                                                } else{
                                                    if(currentLead > 8){
                                                        cardScores.add(-card.number);
                                                    }else{
                                                        cardScores.add(-card.number);
                                                    }
                                                }

                                            }else{
                                                cardScores.add(card.number + 3);
                                            }
                                        } else {
                                            cardScores.add(-card.number);
                                        }
                                    }else if(playerPoint - playerBid > 1){
                                        if (currentLead < card.number) {
                                            cardScores.add(-card.number);
                                        } else {
                                            cardScores.add(card.number);
                                        }
                                    }else{

                                        if (currentLead < card.number) {
                                            if(card.number > 6 && card.number <12){
                                                cardScores.add(13 - (12 - card.number));
                                            } else if(isFace){
                                                if(canAnyPlayerDropTrump){
                                                    if(currentLead > 8){
                                                        cardScores.add(-card.number - 5);
                                                    }else{
                                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                                    }
                                                } else{
                                                    if(currentLead > 8){
                                                        cardScores.add(-card.number);
                                                    }else{
                                                        cardScores.add(-card.number);
                                                    }
                                                }

                                            }else{
                                                cardScores.add(card.number + 3);
                                            }
                                        } else {
                                            cardScores.add(-card.number);
                                        }

                                    }
                                }
                            } else {
                                // this is the last player
                                int currentLead_ = CardRules.highestOfSuit(cSuit, currentTrick_);
                                // Last seat, zero bid: with trumpAceHigherValue 0 and a lead of 9,
                                // a 6 scores 19 and an 11 scores -10.
                                if (playerBid == 0) {
                                    if (currentLead_ < card.number) {
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 13);
                                    } else {
                                        cardScores.add(card.number + 13);
                                    }
                                } else if (playerPoint < playerBid) {

                                    if (currentLead_ < card.number) {
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                                    } else {
                                        cardScores.add(-card.number - 5);
                                    }
                                } else if(playerPoint - playerBid > 1){
                                    // Two or more over at the last seat also ranks every losing
                                    // card above every winning one.
                                    if (currentLead_ < card.number) {
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 13);
                                    } else {
                                        cardScores.add(card.number + 13);
                                    }
                                }else{
                                    if (currentLead_ < card.number) {
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                                    } else {
                                        cardScores.add(-card.number);
                                    }
                                }
                            }
                        }

                    } else {

                        // best trump card so far
                        int currentLead_ = CardRules.highestOfSuit(IskambilModel.SPADE, currentTrick_);
                        // Off-suit zero bid: a non-spade 12 scores 12, while a spade under the
                        // best trump scores number + 13 and ranks above it.
                        if (playerBid == 0) {
                            if(card.type==IskambilModel.SPADE){
                                if (currentLead_ < card.number) {
                                    cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 13);
                                } else {
                                    cardScores.add(card.number + 13);
                                }
                            }else{
                                cardScores.add(card.number);
                            }

                        } else if (playerPoint < playerBid) {
                            // Short: with trumpAceHigherValue 0 and a best trump of 6, a spade 9
                            // scores 5 and a spade 4 scores -9.
                            if(card.type==IskambilModel.SPADE){
                                if(currentLead_<card.number){

                                    cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                                }else{
                                    cardScores.add(-card.number - 5);
                                }
                            }else{
                                cardScores.add(-card.number);
                            }
                        } else if(playerPoint - playerBid > 1){
                            if(card.type==IskambilModel.SPADE){
                                if(currentLead_<card.number){
                                    cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 13);
                                } else{
                                    cardScores.add(card.number + 13);
                                }
                            }else{
                                cardScores.add(card.number);
                            }
                        }else{
                            // Met or one over: a non-spade 10 scores -10, below any spade that
                            // wins.
                            if(card.type==IskambilModel.SPADE){
                                if(currentLead_<card.number){

                                    cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                                }else{
                                    cardScores.add(-card.number);
                                }
                            }else{
                                cardScores.add(-card.number);
                            }
                        }
                    }
                } else{
                    // this player leads the trick
                    if(IskambilModel.SPADE == card.type){
                        // Zero bid: a top spade takes -(trumpAceHigherValue + AS), and other
                        // spades score lowest-first with no 5 taken off.
                        if(playerBid==0){
                            if(isHighest){
                                cardScores.add(-(trumpAceHigherValue + IskambilModel.AS));
                            } else{
                                cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                            }
                        }else if(playerPoint < playerBid){
                            // Short: an 11 spade in a 4-card hand scores (4 - 0) - 2 = 2, and a 10
                            // scores (4 + 1) - 2 = 3.
                            if(isHighest){
                                cardScores.add(card.number);
                            } else{
                                if(card.number > 7 && card.number < 12){
                                    cardScores.add((currentPlayerCards_.size() - (card.number - 11))-2);
                                }else if(isFace){
                                    cardScores.add(-1);
                                }else{
                                    cardScores.add(0);
                                }

                            }
                        }else if(playerPoint - playerBid > 1){

                            // Two or more over: scored like the zero-bid band.
                            if(isHighest){
                                cardScores.add(-(trumpAceHigherValue + IskambilModel.AS));
                            } else{
                                cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                            }
                        }else{
                            // Met or one over: a top spade is avoided at -(trumpAceHigherValue +
                            // AS) + 5. Other spades score lowest-first.
                            if(isHighest){
                                cardScores.add(-(trumpAceHigherValue + IskambilModel.AS) + 5);
                            } else{
                                cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                            }
                        }
                    } else{

                        // Zero bid: with trumpAceHigherValue 0, a 5 from a suit without a top card
                        // scores 9, and a 5 from a suit with one scores -10.
                        if(playerBid==0){
                            if(unbeatable)
                                cardScores.add(-card.number - 5);
                            else cardScores.add(
                                    (trumpAceHigherValue + IskambilModel.AS) - card.number
                            );
                        }else if(playerPoint < playerBid){
                            // Short: counterCard adds 9, so a 2-card suit's lower card scores 2 -
                            // 1 + 9 = 10.
                            if(unbeatable){
                                if(canAnyPlayerDropTrump)
                                    cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                else{
                                    int counterCard = suit.size() - higherInSuit + 9;
                                    cardScores.add(counterCard);
                                }

                            }else{
                                // Middle, face and low scoring for suits without a top card,
                                // matching the short band of the byScore chooser.
                                if(card.number > 6 && card.number <12){
                                    cardScores.add(13 - (12 - card.number));
                                } else if(isFace){
                                    if(canAnyPlayerDropTrump){
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                    }else{
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                                    }
                                }else{
                                    cardScores.add(card.number + 3);
                                }

                            }
                        }else if(playerPoint - playerBid > 1){

                            // Two or more over: a top-card suit is avoided at -number-5, and other
                            // suits are led lowest-first.
                            if(unbeatable){
                                cardScores.add(-card.number-5);
                            }else{
                                cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                            }
                        }else{
                            // Met or one over: counterCard adds 8.
                            if(unbeatable){
                                if(canAnyPlayerDropTrump)
                                    cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                else{
                                    int counterCard = suit.size() - higherInSuit + 8;
                                    cardScores.add(counterCard);
                                }
                            }else{
                                if(card.number > 6 && card.number <12){
                                    cardScores.add(13 - (12 - card.number));
                                } else if(isFace){
                                    if(canAnyPlayerDropTrump){
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number - 5);
                                    }else{
                                        cardScores.add((trumpAceHigherValue + IskambilModel.AS) - card.number);
                                    }
                                }else{
                                    cardScores.add(card.number + 3);
                                }
                            }
                        }
                    }
                }
            } else {
                // An unplayable card gets -26.
                cardScores.add(-26);
            }
        }


        // choose the card with the highest score
        return indexOfMax(cardScores);


    }

}
