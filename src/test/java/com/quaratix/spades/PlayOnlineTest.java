/*
 * Exercises the lobby flow against the test servers. It covers the menu's play button, the
 * forced-update dialog, the room list screen with its rows and sit buttons, creating a room in the
 * dialog, refusing seats above the player's level, and the room list adapter's ad rows. The app's
 * screens are opened through Robolectric controllers, and other players are plain socket.io
 * clients that create, join or list rooms. Both are kept in lists that teardown closes. Results
 * land on the main looper, so the tests poll with waitUntil, which idles it until a condition
 * holds. Every test runs as a player of level 4 with 3000 points and local rank 7.
 */
package com.quaratix.spades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.MediaContent;
import com.google.gson.Gson;
import com.quaratix.spades.base.BaseActivity;
import com.quaratix.spades.base.Method;
import com.quaratix.spades.model.Room;
import com.quaratix.spades.model.Scores;
import com.quaratix.spades.model.User;
import com.quaratix.spades.online.R;
import com.quaratix.spades.responses.GetRoomResponse;
import com.quaratix.spades.responses.JoinRoomResponse;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import adapters.RoomListAdapter;
import app.result.CreateRoomDialog;
import app.spades.util.GzipUtils;
import app.spades.util.PlayerPrefs;
import io.socket.client.IO;
import io.socket.client.Socket;
import network.SocketManager;

/**
 * Rooms made by one test stay on the server until their seated socket leaves. Rooms a test creates
 * are therefore given properties that keep the random join of other tests out.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayOnlineTest {

    /**
     * The application instance whose stored scores and preferences the screens read. setUp writes
     * the player's level data into it.
     */
    private final SpadesApplication app = SpadesApplication.getInstance();
    /**
     * Every screen opened through open, so teardown can pause, stop and destroy it.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Sockets of other players, disconnected in teardown so their rooms close.
     */
    private final List<Socket> others = new ArrayList<>();

    @Before
    public void startServersAndAPlayerOfLevelFour() {
        StandInServers.start();
        // Picasso (the seats' avatars) finds its context through its provider, which the library manifest declares.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        Scores scores = new Scores();
        scores.score = 3000; // level 4 (1500..4999)
        app.setScores(scores);
        // This rank is what the menu sends as the rank extra, read back as 7.
        PlayerPrefs.setLocalRank(app, 7);
    }

    @After
    public void closeEverything() {
        for (ActivityController<?> screen : screens) {
            // Going through pause, stop and destroy in order lets each screen run its own closing
            // steps, such as leaving rooms.
            screen.pause().stop().destroy();
        }
        // a room whose last seated player leaves is closed by the server
        for (Socket other : others) {
            other.disconnect();
        }
    }

    @Test
    public void thePlayButtonWithAForcedUpdateAnswerShowsTheUpdateDialog() {
        // the version sent, 0, is below the server's minVersion (1): the answer is isForceUpdate
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        GameMenuActivity menu = open(GameMenuActivity.class, null);
        menu.findViewById(R.id.playWithCompiterbutton).performClick();

        // Dialogs are searched by message, not taken as the latest shown, because another dialog
        // may have been shown after the update one.
        waitUntil("the update dialog", () -> dialogSaying("Please update the game") != null);
        AlertDialog update = dialogSaying("Please update the game");
        assertEquals("Update", text(update, R.id.alertTitle));
        // No screen starts while the update dialog is up. The store intent appears only after the
        // positive button is clicked and the looper has run.
        assertNull(shadowOf(menu).getNextStartedActivity());

        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.spades.online", store.getDataString());
    }

    @Test
    public void thePlayButtonOpensTheRoomListShowingTheServersRoomsAndSeats() throws Exception {
        // The seated player creates a room of 7 hands, 45 s per hand, game mode 0, bidding type 2,
        // minimum level 5, finish percent 70 and blind nil on, sitting at seat 2.
        String token = seatOtherPlayer(properties("7", "45", "0", "2", "5", "70", "true"), "Deniz", 2);
        GameMenuActivity menu = open(GameMenuActivity.class, null);
        menu.findViewById(R.id.playWithCompiterbutton).performClick();

        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitUntil("the rooms screen", () -> (started[0] = shadowOf(menu).getNextStartedActivityForResult()) != null);
        assertEquals(9005, started[0].requestCode);
        Intent intent = started[0].intent;
        assertEquals(RoomsActivity.class.getName(), intent.getComponent().getClassName());
        // The rooms screen gets the player's level 4, the local rank and the score from the stored
        // values, as boxed Integer and Long extras.
        assertEquals(Integer.valueOf(4), intent.getExtras().get("level"));
        assertEquals(Long.valueOf(7), intent.getExtras().get("rank"));
        assertEquals(Long.valueOf(3000), intent.getExtras().get("score"));

        RoomsActivity rooms = open(RoomsActivity.class, intent);
        // The server's list is read first, then the screen must show the same tokens in the same
        // order, with ad rows excluded.
        List<String> held = roomsOfServer();
        assertTrue(held.contains(token));
        ListView list = rooms.findViewById(R.id.roomsLV);
        waitUntil("the server's rooms listed", () -> held.equals(tokens(list)));

        View row = row(list, token);
        assertEquals("7", text(row, R.id.handCountTV));
        assertEquals("45 Seconds", text(row, R.id.handTimeTV));
        assertEquals(CreateRoomDialog.gameModes[0], text(row, R.id.gameModeTV));
        assertEquals(CreateRoomDialog.biddingModes[2], text(row, R.id.biddingTV));
        // The minimum level property indexes the rank titles, so 5 shows RANKS[5]. The seated
        // player's score of 6000 shows as the level 5 title.
        assertEquals(CreateRoomDialog.RANKS[5], text(row, R.id.minLevelTV));
        assertEquals("70", text(row, R.id.minFinishPercentTV));
        assertEquals("On", text(row, R.id.blindNilTV));
        // the other player sits in the third seat; the other three are free
        assertEquals(View.GONE, row.findViewById(R.id.thirdPlayerSitbtn).getVisibility());
        assertEquals("Deniz", text(row, R.id.thirdPlayerNameTV));
        assertEquals(BaseActivity.getRankTitle(rooms, 5), text(row, R.id.thirdPlayerLevelTV));
        assertEquals(View.VISIBLE, row.findViewById(R.id.firstPlayerSitbtn).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.secondPlayerSitbtn).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.fourthPlayerSitbtn).getVisibility());
    }

    @Test
    public void aRoomCreatedInTheDialogIsAddedToTheList() throws Exception {
        RoomsActivity rooms = open(RoomsActivity.class, roomsIntent());
        ListView list = rooms.findViewById(R.id.roomsLV);
        List<String> before = roomsOfServer();
        waitUntil("the server's rooms listed", () -> before.equals(tokens(list)));

        rooms.findViewById(R.id.createRoomBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.handCountSP)).setSelection(3);
        ((Spinner) dialog.findViewById(R.id.biddingSP)).setSelection(1);
        // the highest minimum level, so no random join of another test lands in this room
        ((Spinner) dialog.findViewById(R.id.minLevelSP)).setSelection(12);
        ((CheckBox) dialog.findViewById(R.id.blindNilCB)).setChecked(true);
        dialog.findViewById(R.id.createBtn).performClick();
        // Creating closes the dialog at once. The new room is seen only when the server's next
        // list reaches the screen.
        assertFalse(dialog.isShowing());

        waitUntil("the new room listed", () -> tokens(list).size() == before.size() + 1);
        List<String> after = tokens(list);
        // Removing the tokens that were there before leaves just the new room's token.
        after.removeAll(before);
        String token = after.get(0);
        // The new room has no other socket seated, so one is sat in it to have it closed after the
        // test.
        closeLater(token);
        assertEquals(roomsOfServer(), tokens(list));

        HashMap<String, String> properties = room(list, token).getProperties();
        assertEquals(properties("10", "30", "1", "1", "12", "0", "true"), properties);
        View row = row(list, token);
        assertEquals(CreateRoomDialog.RANKS[12], text(row, R.id.minLevelTV));
        assertEquals(CreateRoomDialog.gameModes[1], text(row, R.id.gameModeTV));
    }

    @Test
    public void aSeatBelowTheRoomsLevelIsRefusedOneWithinItAndTheRandomButtonOpenTheGame() throws Exception {
        // With minimum level 5 and the player at level 4, sitting in the first room is refused.
        // With minimum level 4 in the second, it is allowed.
        String tooHigh = seatOtherPlayer(properties("5", "30", "1", "0", "5", "0", "false"), "Ada", 0);
        String justRight = seatOtherPlayer(properties("5", "30", "1", "0", "4", "0", "false"), "Omar", 0);
        RoomsActivity rooms = open(RoomsActivity.class, roomsIntent());
        ListView list = rooms.findViewById(R.id.roomsLV);
        waitUntil("both rooms listed", () -> tokens(list).contains(tooHigh) && tokens(list).contains(justRight));
        ShadowActivity shadow = shadowOf(rooms);

        row(list, tooHigh).findViewById(R.id.secondPlayerSitbtn).performClick();
        // A refusal shows a message and starts nothing.
        assertEquals(rooms.getString(R.string.level_too_low), Croutons.shown(rooms));
        assertNull(shadow.getNextStartedActivity());

        row(list, justRight).findViewById(R.id.fourthPlayerSitbtn).performClick();
        Intent game = shadow.getNextStartedActivity();
        assertEquals(OnlineSpadesActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(justRight, game.getStringExtra("roomToken"));
        // The fourth seat's button passes seat index 3. The other values in the intent come from
        // the room's properties, including game mode 1.
        assertEquals(3, game.getIntExtra("seat", -1));
        assertEquals(1, game.getIntExtra("gameMode", -1));
        assertFalse(game.getBooleanExtra("random", true));

        rooms.findViewById(R.id.randomRoomBtn).performClick();
        Intent random = shadow.getNextStartedActivity();
        assertEquals(OnlineSpadesActivity.class.getName(), random.getComponent().getClassName());
        // The random button starts the game screen with no room token and the random flag set,
        // leaving the server to choose.
        assertTrue(random.getBooleanExtra("random", false));
        assertNull(random.getStringExtra("roomToken"));
    }

    @Test
    public void aGameScreenOpenedBeforeTheLobbyClosesKeepsTheSharedConnectionAndIsDealtOnce() throws Exception {
        // This lobby is not added to screens, because the test stops and destroys it itself.
        ActivityController<RoomsActivity> lobby = Robolectric.buildActivity(RoomsActivity.class, roomsIntent()).setup();
        waitUntil("the lobby connected", () -> SocketManager.getInstance().getSocket().connected());
        String token = GameScreenDriver.createRoom("1", "3", "30", "true");
        // the lobby is paused, and stopped only once the deal has reached the table
        lobby.pause();
        ActivityController<OnlineSpadesActivity> game = GameScreenDriver.open(token, 1, "Tap");
        screens.add(game);
        // the blind-nil offer times out after 6 s, and seat 0 is asked for its bid
        assertTrue("seat 0 asked for its bid", GameScreenDriver.runUntil(
                () -> GameScreenDriver.bidPanel(GameScreenDriver.table(game.get())) != null, 10000, null));
        lobby.stop().destroy();
        // The game screen is still connected after the lobby is gone.
        assertTrue(game.get().isConnected());
        assertTrue(SocketManager.getInstance().getSocket().connected());
    }

    @Test
    public void adRowsKeepTheirPlacesAndEveryBindShowsOnlyItsOwnRowsData() {
        RoomsActivity screen = open(RoomsActivity.class, roomsIntent());
        // Setting 1 here makes the AdMob ad come first in this test.
        PlayerPrefs.setShowAdmobNativeFirst(app, 1);
        RoomListAdapter adapter = new RoomListAdapter(screen, null);
        // The AdMob native ad is implemented inline. Only the headline is set, and every other
        // getter returns null.
        adapter.setGmsNativeAd(new com.google.android.gms.ads.nativead.NativeAd() {
            public String getHeadline() { return "Headline"; }
            public String getStore() { return null; }
            public String getBody() { return null; }
            public String getCallToAction() { return null; }
            public Image getIcon() { return null; }
            public MediaContent getMediaContent() { return null; }
        });
        List<View> registered = new ArrayList<>();
        adapter.setFbNativeAd(facebookAd(screen, registered));
        ArrayList<Room> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            Room room = new Room();
            room.setRoomToken("room" + i);
            room.setProperties(i == 0 ? properties("5", "30", "1", "2", "0", "0", "false") : new HashMap<String, String>());
            list.add(room);
        }
        // Five rooms with the two ad rows make seven rows. Only room0 has properties, with bidding
        // type 2.
        adapter.setRooms(list, "Rooms");

        // the Facebook row at 1 moves the AdMob row, put in at 4 before it, to 5: each row shows its own card
        for (int i = 0; i < adapter.getCount(); i++) {
            // Ad rows are told apart by their tokens: "0" marks the AdMob row and "1" the Facebook
            // row. Each row must show only its own container.
            String token = ((Room) adapter.getItem(i)).getRoomToken();
            View row = adapter.getView(i, null, null);
            assertEquals(token, View.VISIBLE, row.findViewById("0".equals(token) ? R.id.admobNativeAdContainerCV
                    : "1".equals(token) ? R.id.nativeAdContainerCV : R.id.roomCV).getVisibility());
        }
        // a row view bound again keeps one ad choices icon; each view, and a new ad, is registered
        View gmsRow = adapter.getView(5, null, null);
        adapter.getView(5, gmsRow, null);
        assertEquals(1, ((ViewGroup) gmsRow.findViewById(R.id.admob_ad_choices_container)).getChildCount());
        View fbRow = adapter.getView(1, null, null);
        adapter.getView(1, fbRow, null);
        // Every bind registers its view: two binds of the same ad give 2. A new ad set and bound
        // again gives 3, while its row still holds a single ad choices icon.
        assertEquals(2, registered.size());
        adapter.setFbNativeAd(facebookAd(screen, registered));
        adapter.getView(1, fbRow, null);
        assertEquals(3, registered.size());
        assertEquals(1, ((ViewGroup) fbRow.findViewById(R.id.ad_choices_container)).getChildCount());
        // a room with no bidding type drawn in the row of one with bidding type 2
        View roomRow = adapter.getView(0, null, null);
        assertEquals(CreateRoomDialog.biddingModes[2], text(roomRow, R.id.biddingTV));
        adapter.getView(2, roomRow, null);
        assertEquals("", text(roomRow, R.id.biddingTV));
    }

    /**
     * Overrides registration so the test counts the containers the adapter registers, instead of
     * running the library's own registration.
     */
    private static NativeAd facebookAd(RoomsActivity screen, List<View> registered) {
        return new NativeAd(screen, "placement") {
            @Override
            public void registerViewForInteraction(View container, MediaView mediaView, ImageView adIconView, List<View> clickableViews) {
                registered.add(container);
            }
        };
    }

    // ---- the app's screens ----

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // setup takes the screen through create, start and resume, so it is visible and has begun
        // its network requests.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /**
     * The same extras the menu puts in the rooms intent, so a test can open the rooms screen
     * directly.
     */
    private Intent roomsIntent() {
        Intent intent = new Intent(app, RoomsActivity.class);
        intent.putExtra("level", 4);
        intent.putExtra("rank", 7L);
        intent.putExtra("score", 3000L);
        return intent;
    }

    private static AlertDialog dialogSaying(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The message view is looked up by the platform's message id. Only a showing
            // AlertDialog whose text matches is returned; otherwise the method returns null.
            View view = dialog.findViewById(android.R.id.message);
            if (dialog instanceof AlertDialog && dialog.isShowing() && view instanceof TextView
                    && message.equals(((TextView) view).getText().toString())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** The room tokens the list shows, in its order (ad rows left out). */
    private static List<String> tokens(ListView list) {
        List<String> tokens = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String token = ((Room) list.getAdapter().getItem(i)).getRoomToken();
            // Tokens "0" and "1" belong to ad rows, so they are skipped.
            if (!"0".equals(token) && !"1".equals(token)) {
                tokens.add(token);
            }
        }
        return tokens;
    }

    /**
     * Returns the listed Room model for the token, or fails the test if the list lacks it.
     */
    private static Room room(ListView list, String token) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (token.equals(((Room) list.getAdapter().getItem(i)).getRoomToken())) {
                return (Room) list.getAdapter().getItem(i);
            }
        }
        throw new AssertionError("room " + token + " is not listed");
    }

    /** The row the list's adapter draws for that room. */
    private static View row(ListView list, String token) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (token.equals(((Room) list.getAdapter().getItem(i)).getRoomToken())) {
                // A null convertView makes the adapter draw a new row each call, so the row is not
                // one of the list's attached children.
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("room " + token + " is not listed");
    }

    private static String text(Object holder, int id) {
        // Accepts a View or a Dialog. Any other holder, or a view that is not a TextView, throws.
        View view = holder instanceof View ? ((View) holder).findViewById(id) : ((Dialog) holder).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static HashMap<String, String> properties(String handCount, String handTime, String gameMode,
            String biddingType, String minLevel, String finishPercent, String blindNil) {
        // The keys match the room properties the server stores and the room list reads.
        HashMap<String, String> properties = new HashMap<>();
        properties.put("handCount", handCount);
        properties.put("handTime", handTime);
        properties.put("gameMode", gameMode);
        properties.put("biddingType", biddingType);
        properties.put("minLevel", minLevel);
        properties.put("finishPercent", finishPercent);
        properties.put("blindNil", blindNil);
        return properties;
    }

    /** Idles the main looper, where the socket's and HTTP client's answers land, until the condition holds. */
    private static void waitUntil(String what, BooleanSupplier condition) {
        // The 15 s limit is wall-clock time, because answers come from real sockets and HTTP on
        // other threads.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            try {
                // The short sleep lets network threads deliver before the looper is idled again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    // ---- other players: plain socket.io clients of the stand-in server ----

    private Socket otherClient(String event, BlockingQueue<String> answers) {
        // Each client gets its own websocket-only connection that never reconnects, so a
        // disconnect really frees its seat.
        IO.Options options = new IO.Options();
        options.transports = new String[]{"websocket"};
        options.forceNew = true;
        options.reconnection = false;
        try {
            Socket socket = IO.socket(System.getProperty("spades.socket.url"), options);
            // Only the first argument is queued, still compressed; next decompresses it.
            socket.on(event, args -> answers.add(args[0].toString()));
            socket.connect();
            others.add(socket);
            return socket;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String next(BlockingQueue<String> answers) throws InterruptedException {
        // Waits up to 15 s for one answer and fails the test if none came.
        String answer = answers.poll(15, TimeUnit.SECONDS);
        assertNotNull("no answer from the game server", answer);
        return GzipUtils.decompressToString(answer);
    }

    /** Another player creates a room with these properties and sits at that seat; returns its token. */
    private String seatOtherPlayer(HashMap<String, String> properties, String name, int seat) throws Exception {
        BlockingQueue<String> joined = new LinkedBlockingQueue<>();
        // The join answer arrives on the action name of the connect-to-room method, while the
        // request goes out under its method name.
        Socket socket = otherClient(Method.CONNECT_TO_ROOM.getAction(), joined);
        Room room = new Room();
        room.setProperties(properties);
        User user = new User();
        user.userId = "other-" + name;
        user.name = name;
        user.oldScore = 6000; // level 5 (5000..14999)
        user.turn = seat;
        room.getUsers().add(user);
        socket.emit(Method.CONNECT_TO_ROOM.getMethodName(), GzipUtils.modelToCompressedString(room));
        // The server gives the new room its token. It is read from the join answer, so it is known
        // only after the server has answered.
        return new Gson().fromJson(next(joined), JoinRoomResponse.class).getRoom().getRoomToken();
    }

    /** The tokens of the rooms the server holds, as it answers a lobby request. */
    private List<String> roomsOfServer() throws Exception {
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        Socket socket = otherClient(Method.UPDATE_ROOM.getAction(), answers);
        // An empty Room is sent as the list request. The socket is removed at once so teardown
        // does not disconnect it again.
        socket.emit(Method.UPDATE_ROOM.getMethodName(), GzipUtils.modelToCompressedString(new Room()));
        GetRoomResponse response = new Gson().fromJson(next(answers), GetRoomResponse.class);
        socket.disconnect();
        others.remove(socket);
        List<String> tokens = new ArrayList<>();
        for (Room room : response.getRooms()) {
            tokens.add(room.getRoomToken());
        }
        return tokens;
    }

    /** Sits another player in a lobby-made room, so the server closes it when that player leaves. */
    private void closeLater(String token) throws Exception {
        BlockingQueue<String> joined = new LinkedBlockingQueue<>();
        Socket socket = otherClient(Method.CONNECT_TO_ROOM.getAction(), joined);
        Room room = new Room();
        room.setRoomToken(token);
        User user = new User();
        user.userId = "other-closer";
        user.name = "Closer";
        // Level 12 meets the highest minimum level given to rooms created in the dialog, so this
        // player can sit there.
        user.level = 12;
        room.getUsers().add(user);
        socket.emit(Method.CONNECT_TO_ROOM.getMethodName(), GzipUtils.modelToCompressedString(room));
        // Waiting for the join answer makes sure the seat is taken before the test goes on.
        next(joined);
    }
}
