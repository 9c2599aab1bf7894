/*
 * Animates the cards of a trick completed by another seat toward the winner seat, then posts
 * WinnerAnimationEndTask 750 ms later to give that seat the turn.
 */
package app.spades.online;

import android.os.Handler;

class WinnerAnimationTask implements Runnable
    {
        final OnlineSpadesTable table;
        final int savedRelativeTurn;

          public void run() {

              table.animateDroppedCards(savedRelativeTurn);

              new Handler().postDelayed(new WinnerAnimationEndTask(this), 750);

          }


        WinnerAnimationTask(OnlineSpadesTable onlineSpadesTable, int savedRelativeTurn) {
            table = onlineSpadesTable;
            this.savedRelativeTurn = savedRelativeTurn;
        }
    }
