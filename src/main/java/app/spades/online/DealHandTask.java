package app.spades.online;

import android.os.Handler;

import app.spades.util.SettingsPrefs;

import com.quaratix.spades.model.Player;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Runs 500 ms after onCardsDealt. It sorts and shows the local hand, then after another 500 ms
 * hands over to DealHandFinishTask. Cards are face down only when bidding type is not 1 and blind
 * nil type is 2.
 */
class DealHandTask implements Runnable
    {
        final OnlineSpadesTable table;
        final int relativeTurn;

        public void run() {

            // Players may have been cleared during the delay, and the deal needs all four seats.
            if (table.players.size() < 4) {
                FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("initalizeGame oyun baslamadı oyuncu sayısı 4den az"));
                return;
            }
            Player human = table.players.get(0);
            human.setCards(table.sortCards(table.players.get(0).getCards()));
            if (SettingsPrefs.isSoundEnabled(table.context)) {
                table.gameActivity.playDealSound();
            }

            if (table.biddingType == 1 || table.blindNilType != 2) {
                table.players.get(0).addCardsToScreenForOnline(false);
            } else  {
                //ilk elde blind nil varsa kartlar arka yüzlerinin gelmesi için
                (table.players.get(0)).addCardsToScreenForOnline(true);
            }

            new Handler().postDelayed(new DealHandFinishTask(this), 500);

        }

        DealHandTask(OnlineSpadesTable onlineSpadesTable, int relativeTurn) {
            table = onlineSpadesTable;
            this.relativeTurn = relativeTurn;

        }
    }
