/*
 * Second step of a deal. 500 ms after DealHandTask shows the hand, it tells gameScreen the room is
 * ready. Only when the seat that opens the bidding is the local one (relative turn 0) does it
 * start the bid prompt through nextBid.
 */
package app.spades.online;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

class DealHandFinishTask implements Runnable
    {
        final DealHandTask dealTask;

        public void run() {
            if (dealTask.table.players.size() < 4) {
                FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("initalizeGame2 oyun baslamadı oyuncu sayısı 4den az"));
                return;
            }


            dealTask.table.gameScreen.onRoomReady();
            if (dealTask.relativeTurn == 0) {
                dealTask.table.nextBid();
            }
        }

        DealHandFinishTask(DealHandTask dealHandTask) {
            dealTask = dealHandTask;

        }
    }
