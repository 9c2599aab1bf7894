/*
 * Finishes a trick that the local player's card completed, 750 ms after CardDropTask started
 * sweeping the cards toward the winner. It reads the state that CardDropTask captured. First it
 * checks that all four seats hold the same number of cards and logs the first mismatch to the
 * crash report and the warning log. Then it reports the card and the winner to gameScreen, gives
 * the turn back to the saved winner seat and calls startNewMove, which starts the next trick or
 * the end-of-hand scoring.
 */
package app.spades.online;

import com.quaratix.spades.OnlineSpadesActivity;
import com.quaratix.spades.SpadesApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

class CardDropEndTask implements Runnable
    {
        final CardDropTask cardDropTask;

        public void run() {
            // onReset empties players, so a hand reset during the delay ends the task here, and
            // relativeTurn keeps the -1 that onCardClicked set.
            if (cardDropTask.table.players.size() < 4) {
                return;
            }
            try {
                // Seat 0's count is the reference and each other seat is compared with it. The
                // loop breaks at the first difference, so each trick makes at most one report.
                int firstCardSize = cardDropTask.table.players.get(0).getCards().size();
                for (int i = 1; i < cardDropTask.table.players.size(); i++) {
                    if (firstCardSize != cardDropTask.table.players.get(i).getCards().size()) {
                        FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("kullanıcıların kagıt sayıları farklı whoBid=" + cardDropTask.table.whoBid + " whoWin=" +
                                cardDropTask.savedRelativeTurn + " indexes=0 ve " + i +
                                " card sizes= " + cardDropTask.table.players.get(0).getCards().size() + " ve " + cardDropTask.table.players.get(i).getCards().size()
                        + " roomtoken="+((OnlineSpadesActivity)cardDropTask.table.gameScreen).getRoom().getRoomToken()));
                        SpadesApplication.logWarning("ONLINE BATAK","kullanıcıların kagıt sayıları farklı whoBid=" + cardDropTask.table.whoBid + " whoWin=" +
                                cardDropTask.savedRelativeTurn + " indexes=0 ve " + i +
                                " card sizes= " + cardDropTask.table.players.get(0).getCards().size() + " ve " + cardDropTask.table.players.get(i).getCards().size()+ " roomtoken="
                                +((OnlineSpadesActivity)cardDropTask.table.gameScreen).getRoom().getRoomToken());
                        break;
                    }
                }
            }
            catch (Exception ex) {
                // A failure in the check, such as the cast of gameScreen, is only printed, so the
                // trick still completes below.
                ex.printStackTrace();
            }

            // winnerIndex is the raw result of CardRules.findTrickWinner, while savedRelativeTurn
            // was passed through recalcRelativeTurn. Restoring relativeTurn before startNewMove
            // ends the -1 pause that held every seat off during the animation.
            cardDropTask.table.gameScreen.onCardPlayed(cardDropTask.card.getIskambilModel(), cardDropTask.turn, cardDropTask.winnerIndex);
            cardDropTask.table.relativeTurn = cardDropTask.savedRelativeTurn;
            cardDropTask.table.startNewMove();
        }


        CardDropEndTask(CardDropTask cardDropTask) {
            this.cardDropTask = cardDropTask;


        }
    }
