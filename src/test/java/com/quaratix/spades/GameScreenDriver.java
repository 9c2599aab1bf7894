/*
 * Static helpers that drive the online game screen from end to end. startServer brings up
 * StandInServers. createRoom emits updateRoom on the app's shared socket and waits in real time
 * for the room token. open starts OnlineSpadesActivity with that token after storing the local
 * name and the card_moving preference. Socket replies arrive on other threads, while the main
 * looper's clock moves only when idled. So runUntil alternates idling, a step such as playByTap's
 * runnable, and a condition check. table, bidPanel and handCards read the view tree that the play
 * helpers act on, and close tears the activity down.
 */
package com.quaratix.spades;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.quaratix.spades.base.BaseGameView;
import com.quaratix.spades.model.IskambilModel;
import com.quaratix.spades.model.Room;
import com.quaratix.spades.model.User;
import com.quaratix.spades.online.R;
import com.quaratix.spades.responses.GetRoomResponse;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.ai.CardRules;
import app.result.BidSelectView;
import app.result.DraggableCard;
import app.spades.util.GzipUtils;
import app.spades.util.PlayerPrefs;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import network.SocketManager;

/**
 * Drives the game screen against the stand-in game server: creates a room the way the lobby does,
 * opens the screen at seat 0 of it, advances the main looper's clock in small
 * steps while socket events arrive, and plays the local seat by tap or by drag.
 */
final class GameScreenDriver {

    /**
     * The same name is used for the room owner in createRoom and for the local player in open.
     */
    static final String MY_NAME = "Ayla";

    private GameScreenDriver() {
    }

    static void startServer() {
        StandInServers.start();
    }

    /**
     * Creates a room with these properties the way the lobby does (updateRoom with the properties,
     * on the app's shared socket) and returns its token; its seats are empty.
     */
    static String createRoom(String gameMode, String handCount, String handTime, String blindNil) throws InterruptedException {
        // Every property is sent as a string. biddingType, minLevel and finishPercent are fixed at
        // 0; only the four parameters vary.
        HashMap<String, String> properties = new HashMap<>();
        properties.put("gameMode", gameMode);
        properties.put("handCount", handCount);
        properties.put("handTime", handTime);
        properties.put("biddingType", "0");
        properties.put("minLevel", "0");
        properties.put("finishPercent", "0");
        properties.put("blindNil", blindNil);
        Room room = new Room();
        room.setProperties(properties);
        User owner = new User();
        owner.name = MY_NAME;
        room.getUsers().add(owner);

        final AtomicReference<String> token = new AtomicReference<>();
        // Runs on the socket's thread. It decompresses the payload, parses it as a GetRoomResponse
        // and keeps only the first token seen. Replies without a room are ignored.
        Emitter.Listener reply = args -> {
            GetRoomResponse response = new Gson().fromJson(GzipUtils.decompressToString(args[0].toString()), GetRoomResponse.class);
            if (response.getRoom() != null) {
                token.compareAndSet(null, response.getRoom().getRoomToken());
            }
        };
        // The listener is added before connect and emit so that the reply cannot arrive before
        // anyone is listening.
        Socket socket = SocketManager.getInstance().getSocket();
        socket.on("onUpdateRoom", reply);
        socket.connect();
        socket.emit("updateRoom", GzipUtils.modelToCompressedString(room));
        // Polls in real time for up to 5 s. On a timeout the method returns null as the token.
        long end = System.currentTimeMillis() + 5000;
        while (token.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        // Removes only this listener, so it does not stay on the shared socket after the call.
        socket.off("onUpdateRoom", reply);
        return token.get();
    }

    static ActivityController<OnlineSpadesActivity> open(String roomToken, int gameMode, String cardMoving) {
        PlayerPrefs.setLocalName(RuntimeEnvironment.getApplication(), MY_NAME);
        // commit() writes synchronously, so the preference is in place before the activity is
        // built below.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("card_moving", cardMoving).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineSpadesActivity.class)
                .putExtra("roomToken", roomToken)
                .putExtra("seat", 0)
                .putExtra("gameMode", gameMode)
                .putExtra("random", false)
                .putExtra("level", 1);
        // setup() takes the activity through create, start, resume and visible before it returns.
        return Robolectric.buildActivity(OnlineSpadesActivity.class, intent).setup();
    }

    static void close(ActivityController<OnlineSpadesActivity> controller) {
        // Does nothing for a null controller or an already destroyed activity, so calling it twice
        // does no further teardown. It then idles 50 ms so that work posted during teardown runs.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.get().finish();
            controller.pause().stop().destroy();
            idle(50);
        }
    }

    static void idle(long millis) {
        // Moves only the looper's clock forward and runs everything due in that span; no real time
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Advances the clock 40 ms at a time, running step before each check, until the condition
     * holds or realMillis of real time have passed.
     */
    static boolean runUntil(BooleanSupplier condition, long realMillis, Runnable step) throws InterruptedException {
        // The loop ends on real time, but each pass moves the looper's clock 40 ms. With
        // realMillis 3000 the looper's clock can run far past 3 s, since a pass takes only a few
        // real milliseconds.
        long end = System.currentTimeMillis() + realMillis;
        while (System.currentTimeMillis() < end) {
            idle(40);
            // The step acts on the state the idle just produced. Its own effects are processed by
            // the next pass's idle.
            if (step != null) {
                step.run();
            }
            if (condition.getAsBoolean()) {
                return true;
            }
            // A short real sleep lets the socket threads deliver events between passes.
            Thread.sleep(2);
        }
        return false;
    }

    /**
     * Returns the first BaseGameView among the container's children, or null before a table has
     * been added.
     */
    static BaseGameView table(OnlineSpadesActivity activity) {
        ViewGroup container = activity.findViewById(R.id.tableContainerFL);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof BaseGameView) {
                return (BaseGameView) container.getChildAt(i);
            }
        }
        return null;
    }

    static boolean myTurn(BaseGameView table) {
        // It counts as the local turn only when four players are on the table and the turn
        // relative to the local seat is 0.
        return table != null && table.getPlayers().size() == 4 && table.getRelativeTurn() == 0;
    }

    /**
     * The bid panel on the table, or null.
     */
    static BidSelectView bidPanel(BaseGameView table) {
        // Testing for null in the loop condition makes a null table return null.
        for (int i = 0; table != null && i < table.getChildCount(); i++) {
            if (table.getChildAt(i) instanceof BidSelectView) {
                return (BidSelectView) table.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The cards of the local hand on the table, legal or illegal to play now.
     */
    static ArrayList<DraggableCard> handCards(BaseGameView table, boolean legal) {
        ArrayList<DraggableCard> result = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            View child = table.getChildAt(i);
            // Only DraggableCard children of card type 0 are taken. Each is judged by
            // CardRules.isValidMove against the cards on the table, seat 0's hand and every card
            // dropped so far.
            if (child instanceof DraggableCard && ((DraggableCard) child).getCardType() == 0) {
                IskambilModel card = ((DraggableCard) child).getIskambilModel();
                boolean valid = CardRules.isValidMove(table.getDropCards(), card,
                        table.getPlayers().get(0).getCards(), table.getAllDroppedCards());
                // The legal flag chooses which side of the split is returned: true gives the
                // playable cards, false the rest.
                if (valid == legal) {
                    result.add((DraggableCard) child);
                }
            }
        }
        return result;
    }

    /**
     * On the local turn: taps bid 3 on the bid panel, else the first of two or more legal cards.
     */
    static Runnable playByTap(final OnlineSpadesActivity activity) {
        // Built to be runUntil's step, run on every pass. It returns at once when it is not the
        // local turn, so repeated calls are harmless.
        return () -> {
            BaseGameView table = table(activity);
            if (!myTurn(table)) {
                return;
            }
            BidSelectView panel = bidPanel(table);
            if (panel != null) {
                // The bid panel comes first: while it shows, no card is played.
                panel.findViewById(R.id.threeBtn).performClick();
                return;
            }
            // a single legal card plays itself after 2 s, so it is left to the table
            ArrayList<DraggableCard> legal = handCards(table, true);
            // With no legal card nothing is tapped.
            if (legal.size() > 1) {
                legal.get(0).performClick();
            }
        };
    }

    /**
     * Drags the card from the hand towards the middle of the table and lets it go.
     */
    static void drag(DraggableCard card) {
        // All three events share one down time, as a single gesture needs. At x 100 the touch
        // moves up from y 1000 to 700 to 500, with event times 10 ms apart.
        long down = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 1000, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 100, 700, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, 100, 500, 0));
    }
}
