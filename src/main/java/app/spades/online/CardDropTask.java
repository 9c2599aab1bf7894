/*
 * Holds the result of a trick that the local player completed. Posted 500 ms after the fourth
 * card, it animates the dropped cards toward the winner seat, then posts CardDropEndTask 750 ms
 * later to finish the trick.
 */
package app.spades.online;

import android.os.Handler;

import com.quaratix.spades.base.CardImageView;

class CardDropTask implements Runnable
{
    final OnlineSpadesTable table;
    final int savedRelativeTurn;
    final CardImageView card;
    final int turn;
    final int winnerIndex;

    public void run() {

        table.animateDroppedCards(savedRelativeTurn);

        new Handler().postDelayed(new CardDropEndTask(this), 750);
    }

    CardDropTask(OnlineSpadesTable onlineSpadesTable, int savedRelativeTurn, CardImageView iv, int turn, int winner) {
        table = onlineSpadesTable;
        this.savedRelativeTurn = savedRelativeTurn;
        this.card = iv;
        this.turn = turn;
        this.winnerIndex = winner;
    }
}
