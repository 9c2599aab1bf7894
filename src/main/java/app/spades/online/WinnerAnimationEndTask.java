/*
 * Finishes a trick completed by another seat's card, 750 ms after the sweep animation. It restores
 * the saved winner's turn, calls startNewMove and tells gameScreen the room is ready.
 */
package app.spades.online;

class WinnerAnimationEndTask implements Runnable
    {
        final WinnerAnimationTask winnerTask;

        public void run() {
            if (winnerTask.table.players.size() < 4) {
                return;
            }
            winnerTask.table.relativeTurn = winnerTask.savedRelativeTurn;

            winnerTask.table.startNewMove();
            winnerTask.table.gameScreen.onRoomReady();
        }

        WinnerAnimationEndTask(WinnerAnimationTask winnerAnimationTask) {
            winnerTask = winnerAnimationTask;

        }
    }
