/*
 * Adds online-game lifecycle on top of the socket screen. onCreate registers with the event bus
 * and holds a Wi-Fi lock and a partial wake lock for the activity's whole life. onDestroy releases
 * both locks and unregisters, and finish always leaves the room first. While the screen is paused
 * but still connected, notifyBackground turns game text into a system notification. Concrete
 * screens implement the abstract room and game callbacks.
 */
package com.quaratix.spades.base;

import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;

import com.quaratix.spades.SpadesApplication;
import com.quaratix.spades.model.IskambilModel;

import java.util.HashMap;

import com.quaratix.spades.notification.NotificationHelper;

public abstract class OnlineGameActivity extends SocketActivity {

    protected String playerName;
    protected String userName;
    protected String roomName;
    /**
     * This map is returned as is by getPlayerNames, so callers share the same instance.
     */
    protected HashMap<Integer, String> playerNames = new HashMap<>();

    protected BaseGameView gameTable;
    private String logTag = getClass().getSimpleName();
    /**
     * isConnected reads this field, not the one of the same name in SocketActivity.
     */
    protected boolean connected = true;
    protected boolean roomJoined = false;
    protected boolean paused = false;
    protected boolean reconnecting = false;

    public HashMap<Integer, String> getPlayerNames() {
        return playerNames;
    }

    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;

    public boolean isConnected() {
        return connected;
    }

    /**
     * True only when the activity is not finishing, is paused and counts as connected; each call
     * also logs that state.
     */
    private boolean isInBackgroundConnected(){

        SpadesApplication.logEvent("ONLINE Spades","isPause= "+paused + " isConnected= "+isConnected());
        return !isFinishing() && paused &&   isConnected();
    }

    public void notifyBackground( String text){

        if(isInBackgroundConnected())
            NotificationHelper.showNotification(this, "Spades Online", text);
    }

    /**
     * leaveRoom runs before super.finish, so every finish call leaves the room.
     */
    @Override
    public void finish() {
        leaveRoom();
        super.finish();
    }

    /**
     * super.onCreate runs first, which lets SocketActivity attach its socket listeners before this
     * class registers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            BusProvider.register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        if (wifiManager != null) {
            // Both locks are acquired without a timeout and held until onDestroy, which keeps the
            // network and CPU running while the screen is off.
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "LockTag");

            wifiLock.acquire();
        }

        PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);


        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
            wakeLock.acquire();
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, so SocketActivity detaches its listeners before the locks
        // are released.
        super.onDestroy();

        try {
            if (wifiLock != null)
                wifiLock.release();
            // Any exception from releasing is printed, not rethrown, so bus unregistering below
            // still runs.
            wakeLock.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BusProvider.unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always true here; subclasses may override it.
     */
    public boolean canResume() {
        return true;
    }

    /**
     * The abstract hooks from here on are implemented by concrete game screens; within this class
     * only leaveRoom is called, from finish.
     */
    public abstract void onPrepareUi();

    public abstract void onRoomReady();

    public abstract void onRefreshUi();

    public abstract void leaveRoom();


    public abstract void onPlayerAction(int bid, boolean isBlindNil, int relSeat, boolean unused);

    public abstract void onCardPlayed(IskambilModel card, int relSeat, int winnerTurn);

    public abstract void onBiddingFinished(int trumpCardType, int whoBid);

    public abstract void onPlayerStatusChanged(int relSeat, int bid, boolean isBlindNil);

    public abstract void onTrickUpdate(int relSeat, int tricks);

    public abstract void onTurnTimerTick(int seconds);

    public abstract void onPlayStarted(int trumpCardType);


}
