package com.quaratix.spades;
// TEMPORARY local placeholder (not to be committed): replaced by the real game screen.
import com.quaratix.spades.base.OnlineGameActivity;
import com.quaratix.spades.model.IskambilModel;
import com.quaratix.spades.model.Room;
public class OnlineSpadesActivity extends OnlineGameActivity {
    public void resetHand(int s) {} public void showWaitingMessage(String s) {} public void loadAllAds() {}
    public void stopTimers() {} public void showOnlineAdMaxFirst() {} public void showOnlineAdAdmobFirst() {}
    public Room getRoom() { return null; }
    public void onPrepareUi() {} public void onRoomReady() {} public void onRefreshUi() {} public void leaveRoom() {}
    public void onPlayerAction(int index, boolean bid, int bidSize, boolean nill) {}
    public void onCardPlayed(IskambilModel card, int playerIndex, int selectionIndex) {}
    public void onScoreUpdate(int team, int score) {} public void onPlayerStatusChanged(int p, int s, boolean c) {}
    public void onTrickUpdate(int w, int c) {} public void onRoundStart(int r) {} public void onPlayerLeft(int p) {}
    public void onSignedOut() {}
}
