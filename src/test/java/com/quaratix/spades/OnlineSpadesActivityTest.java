/*
 * Drives the online game screen end to end against the test server, using GameScreenDriver
 * helpers. These open a room's screen, step the main looper and a paused Choreographer until a
 * condition holds, and tap or drag cards. Each test first creates a room with chosen mode, hand
 * count, hand time and blind-nil settings and waits for four dealt players. It then plays hands,
 * lets timers fire, or joins extra socket.io clients to watch what the room broadcasts. Scoring,
 * result dialogs, win streak coins, interstitials, notifications and leaving the room are checked
 * through the table's score objects and the views the screen draws.
 */
package com.quaratix.spades;

import static com.quaratix.spades.GameScreenDriver.bidPanel;
import static com.quaratix.spades.GameScreenDriver.handCards;
import static com.quaratix.spades.GameScreenDriver.myTurn;
import static com.quaratix.spades.GameScreenDriver.runUntil;
import static com.quaratix.spades.GameScreenDriver.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.quaratix.spades.base.BaseGameView;
import com.quaratix.spades.model.IskambilModel;
import com.quaratix.spades.model.MessageData;
import com.quaratix.spades.responses.BotPlayedResponse;
import com.quaratix.spades.responses.GetMessageResponse;
import com.quaratix.spades.model.TeamScore;
import com.quaratix.spades.online.R;

import org.junit.After;
import org.junit.Before;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import com.quaratix.spades.model.Scores;
import com.google.gson.Gson;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.result.DraggableCard;
import app.result.RankingView;
import app.result.ResultDialogs;
import app.spades.util.GzipUtils;
import app.spades.util.PlayerPrefs;
import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * Each test sets its own controller through open or GameScreenDriver.open. tearDown passes it to
 * GameScreenDriver.close even when a test failed before opening one.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineSpadesActivityTest {

    private ActivityController<OnlineSpadesActivity> controller;
    private OnlineSpadesActivity activity;

    @Before
    public void setUp() {
        GameScreenDriver.startServer();
        // animation frames run only as the tests advance the clock, so the clock is theirs
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        GameScreenDriver.close(controller);
        // A test that makes a test interstitial available would otherwise leave it available for
        // the next test.
        InterstitialAd.setTestAdAvailable(false);
    }

    /**
     * Room settings are passed as strings because createRoom takes them that way. Only gameMode is
     * parsed, for the screen's intent. The method returns once the table exists with four players,
     * and fails after 10000 ms.
     */
    private void open(String gameMode, String handCount, String handTime, String blindNil, String cardMoving) throws Exception {
        String token = GameScreenDriver.createRoom(gameMode, handCount, handTime, blindNil);
        assertNotNull("room created", token);
        controller = GameScreenDriver.open(token, Integer.parseInt(gameMode), cardMoving);
        activity = controller.get();
        assertTrue("dealt", runUntil(() -> table(activity) != null && table(activity).getPlayers().size() == 4, 10000, null));
    }

    /**
     * Reads the text of a TextView under root. It throws if the id is missing or is not a
     * TextView.
     */
    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Only the most recent dialog is looked at. The id it must contain tells the partnership
     * result (compPlayerNamesTV) from the solo one (thirdCompPlayerNamesTV). Null keeps runUntil
     * polling.
     */
    private static Dialog shownDialog(int idInside) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(idInside) != null ? dialog : null;
    }

    @Test
    public void partnershipHandIsPlayedWithBotsScoredAndShown() throws Exception {
        open("1", "2", "30", "false", "Tap");
        BaseGameView table = table(activity);

        // playByTap is the step runUntil repeats between checks. It plays every turn that waits
        // for this device until the result dialog for the hand appears, or fails after 15000 ms.
        assertTrue(runUntil(() -> shownDialog(R.id.compPlayerNamesTV) != null, 15000,
                GameScreenDriver.playByTap(activity)));

        Dialog dialog = shownDialog(R.id.compPlayerNamesTV);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.continueBtn).getVisibility());
        // p0/p2 against p1/p3: me and the bot opposite, the bots on my sides
        assertEquals("Ayla/Lena", text(dialog.getWindow().getDecorView(), R.id.ownPlayerNamesTV));
        assertEquals("Mert/Omar", text(dialog.getWindow().getDecorView(), R.id.compPlayerNamesTV));
        // Every trick of the 13 goes to one of the two teams. The seat 0 label reads 3, so team
        // one's bids are 3 plus seat 2's bid.
        assertEquals(13, table.getFirstTeamScore().tricks + table.getSecondTeamScore().tricks);
        assertEquals(3 + table.getPlayers().get(2).getBid(), table.getFirstTeamScore().bids);
        assertEquals("3", text(activity.getWindow().getDecorView(), R.id.seat0BidTV));
        assertEquals(String.valueOf(table.getPlayers().get(1).getCompPoint()),
                text(activity.getWindow().getDecorView(), R.id.seat1TrickTV));
    }

    @Test
    public void draggingACardThatDoesNotFollowSuitIsRefused() throws Exception {
        open("1", "2", "30", "false", "Drag / Drop");
        BaseGameView table = table(activity);
        // One-element arrays let the lambda record the refused card and the hand size before its
        // drag, for the assertions after runUntil.
        final DraggableCard[] refused = new DraggableCard[1];
        final int[] handBefore = new int[1];

        // Bid by tap; play legal cards by drag until a trick is led in a suit I hold while I also
        // hold another suit.
        assertTrue(runUntil(() -> refused[0] != null, 15000, () -> {
            // The step does nothing while another seat is to act or once a card has been refused.
            // This keeps it from dragging again after the refusal.
            if (refused[0] != null || !myTurn(table)) {
                return;
            }
            if (bidPanel(table) != null) {
                bidPanel(table).findViewById(R.id.threeBtn).performClick();
                return;
            }
            // handCards with false gives the cards that may not be played now. One exists only
            // when the led suit is held along with another suit, which is the case this test
            // needs.
            ArrayList<DraggableCard> illegal = handCards(table, false);
            if (!illegal.isEmpty()) {
                handBefore[0] = table.getPlayers().get(0).getCards().size();
                refused[0] = illegal.get(0);
                GameScreenDriver.drag(refused[0]);
            } else if (!handCards(table, true).isEmpty()) {
                GameScreenDriver.drag(handCards(table, true).get(0));
            }
        }));

        // A short idle lets any refused drag settle before the hand is checked. The card keeps
        // type 0, the hand size is unchanged, and the card is still in seat 0's cards.
        GameScreenDriver.idle(500);
        assertEquals(0, refused[0].getCardType());
        assertEquals(handBefore[0], table.getPlayers().get(0).getCards().size());
        assertTrue(table.getPlayers().get(0).getCards().contains(refused[0].getIskambilModel()));

        // a card of the led suit goes down
        DraggableCard legal = handCards(table, true).get(0);
        GameScreenDriver.drag(legal);
        // Only the legal drag shrinks the hand by one, within 3000 ms, and the played card's type
        // is no longer 0.
        assertTrue(runUntil(() -> table.getPlayers().get(0).getCards().size() == handBefore[0] - 1, 3000, null));
        assertTrue(legal.getCardType() != 0);
    }

    @Test
    public void turnTimeoutsChooseShowCardsThenBidAndPlayForMe() throws Exception {
        // Hand 1 opens at seat 0 (me). Nothing is tapped: the blind-nil choice times out after
        // 6 s, the bid after the room's 8 s, then the first card after 8 s.
        open("1", "2", "8", "true", "Tap");
        BaseGameView table = table(activity);

        assertTrue(runUntil(() -> bidPanel(table) != null, 10000, null));
        // The uptime clock is read when the bid panel appears and again when seat 0 has announced.
        // The difference must land within 100 ms of the room's 8 s hand time.
        long bidShown = SystemClock.uptimeMillis();
        assertTrue(runUntil(() -> table.getPlayers().get(0).isAnnocedBid(), 5000, null));
        long waited = SystemClock.uptimeMillis() - bidShown;
        assertTrue("bid timer ran " + waited + " ms", waited >= 7900 && waited <= 8100);
        assertTrue(text(activity.getWindow().getDecorView(), R.id.seat0BidTV).length() > 0);

        // the bots bid (this device computes them), I lead, and the timer plays my card
        assertTrue(runUntil(() -> table.getPlayers().get(0).getCards().size() == 12, 10000, null));
        // the room took it: the next seat (a bot) has played after me
        assertTrue(runUntil(() -> table.getAllDroppedCards().size() >= 2, 5000, null));
        assertEquals("You did not make moves long time!", Croutons.shown(activity));
    }

    @Test
    public void theThirdTimeoutInARowLeavesTheRoomWithAMessage() throws Exception {
        open("1", "2", "30", "false", "Tap");
        BaseGameView table = table(activity);
        // The three timeouts run back to back on the UI thread. The third one, with no move in
        // between, leaves the room, and the 200 ms idle lets its dialog show.
        activity.runOnUiThread(() -> {
            table.onInactivityTimeout();
            table.onInactivityTimeout();
            table.onInactivityTimeout();
        });
        GameScreenDriver.idle(200);

        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You did not make moves long time! You kicked out from room!",
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        // Confirming the warning is what finishes the screen. A short idle runs the click's work
        // before isFinishing is read.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameScreenDriver.idle(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void soloHandShowsFourRowResultAndRanking() throws Exception {
        open("0", "2", "30", "false", "Tap");
        BaseGameView table = table(activity);

        assertTrue(runUntil(() -> shownDialog(R.id.thirdCompPlayerNamesTV) != null, 15000,
                GameScreenDriver.playByTap(activity)));

        View dialog = shownDialog(R.id.thirdCompPlayerNamesTV).getWindow().getDecorView();
        assertEquals("Ayla", text(dialog, R.id.ownPlayerNamesTV));
        assertEquals("Mert", text(dialog, R.id.firstCompPlayerNamesTV));
        assertEquals("Lena", text(dialog, R.id.secondCompPlayerNamesTV));
        assertEquals("Omar", text(dialog, R.id.thirdCompPlayerNamesTV));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.continueBtn).getVisibility());
        int tricks = 0;
        // Each of the four solo players' score objects counts its own tricks, and together they
        // must cover all 13.
        for (TeamScore score : new TeamScore[]{table.getFirstTeamScore(), table.getSecondTeamScore(),
                table.getThirdTeamScore(), table.getFourTeamScore()}) {
            tricks += score.tricks;
        }
        assertEquals(13, tricks);

        ViewGroup container = activity.findViewById(R.id.tableContainerFL);
        RankingView ranking = null;
        // The ranking view is found by its type among the table container's children. If there
        // were several, the last one would be kept.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof RankingView) {
                ranking = (RankingView) container.getChildAt(i);
            }
        }
        assertNotNull(ranking);
        assertEquals("Ayla", text(ranking, R.id.ownPlayerNameTV));
        assertEquals("Omar", text(ranking, R.id.thirdPlayerNameTV));
        assertEquals(String.valueOf(table.getThirdTeamScore().overallScore), text(ranking, R.id.secondCompetitorTotalPointTV));
        // The room has two hands and one has been played, so the ranking labels the next one as
        // the last hand.
        assertEquals("( Last Hand )", text(ranking, R.id.handCountTV));
    }

    @Test
    public void partnershipGameEndRewardsTheWinStreak() throws Exception {
        InterstitialAd.setTestAdAvailable(true);
        open("1", "1", "30", "false", "Tap");
        BaseGameView table = table(activity);
        TeamScore ours = table.getFirstTeamScore();
        TeamScore theirs = table.getSecondTeamScore();
        // The Gson round trip makes a separate copy of the stored scores. Later changes to the
        // application's Scores object therefore cannot alter the baseline.
        Scores before = new Gson().fromJson(new Gson().toJson(SpadesApplication.getInstance().getScores()), Scores.class);
        // A streak of 2 before this one-hand game means a win makes it 3, and the test expects 15
        // for that.
        PlayerPrefs.setStrike(activity, 2);
        int adsShown = InterstitialAd.getTestShowCount();

        assertTrue(runUntil(() -> shownDialog(R.id.compPlayerNamesTV) != null, 15000,
                GameScreenDriver.playByTap(activity)));
        // the interstitial loaded as the screen opened shows a second after the game's last hand
        GameScreenDriver.idle(1100);
        assertEquals(adsShown + 1, InterstitialAd.getTestShowCount());

        Scores after = SpadesApplication.getInstance().getScores();
        // The hand is played by bots and taps, so either team may win. The branch checks the
        // reward for whichever result happened: on a loss the streak drops to 0 and one loss is
        // added.
        if (ours.overallScore >= theirs.overallScore) {
            // the third win in a row gives 15
            assertEquals(3, PlayerPrefs.getStrike(activity));
            assertEquals(15, after.score - before.score);
            assertEquals(before.win + 1, after.win);
        } else {
            assertEquals(0, PlayerPrefs.getStrike(activity));
            assertEquals(before.lose + 1, after.lose);
        }
    }

    @Test
    public void soloGameEndGivesThePlacesCoins() throws Exception {
        open("0", "1", "30", "false", "Tap");
        BaseGameView table = table(activity);
        // calculateScore fills these same objects; resetGame at the end only replaces the fields
        TeamScore[] scores = {table.getFirstTeamScore(), table.getSecondTeamScore(),
                table.getThirdTeamScore(), table.getFourTeamScore()};
        long coinsBefore = SpadesApplication.getInstance().getScores().score;
        PlayerPrefs.setStrike(activity, 0);

        assertTrue(runUntil(() -> shownDialog(R.id.thirdCompPlayerNamesTV) != null, 15000,
                GameScreenDriver.playByTap(activity)));

        // The number of players scoring higher than seat 0 is used as the place index. For
        // example, two higher scores give place index 2 and 1 coin. Only first place, index 0,
        // sets the streak to 1 and shows the win title.
        int higher = ResultDialogs.countHigherScores(scores[0].overallScore, scores[1].overallScore,
                scores[2].overallScore, scores[3].overallScore);
        int[] coinsByPlace = {5, 2, 1, 0};
        assertEquals(coinsByPlace[higher], SpadesApplication.getInstance().getScores().score - coinsBefore);
        assertEquals(higher == 0 ? 1 : 0, PlayerPrefs.getStrike(activity));
        View dialog = shownDialog(R.id.thirdCompPlayerNamesTV).getWindow().getDecorView();
        assertEquals(activity.getString(higher == 0 ? R.string.winMessage : R.string.loseMessage), text(dialog, R.id.titleTV));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.quitBtn).getVisibility());
    }

    @Test
    public void pausingTellsTheRoomNotifiesInTheBackgroundAndBackLeaves() throws Exception {
        String token = GameScreenDriver.createRoom("1", "2", "30", "false");
        // a second player in seat 1 sees what the room sends
        final CopyOnWriteArrayList<String> seen = new CopyOnWriteArrayList<>();
        IO.Options options = new IO.Options();
        // This is a fresh websocket-only connection that never reconnects, so it stays apart from
        // the app's shared socket and ends when disconnected.
        options.transports = new String[]{"websocket"};
        options.forceNew = true;
        options.reconnection = false;
        Socket other = IO.socket(System.getProperty("spades.socket.url"), options);
        // Room payloads arrive gzip-compressed and are decompressed before being recorded, so the
        // JSON can be searched for the pausing player's name.
        other.on("onUserPausedRoom", args -> seen.add("paused " + GzipUtils.decompressToString(args[0].toString())));
        other.on("onUserResumedRoom", args -> seen.add("resumed " + GzipUtils.decompressToString(args[0].toString())));
        other.on("onConnectedRoom", args -> seen.add("joined"));
        other.on("onUserDisconnectedRoom", args -> seen.add("left " + GzipUtils.decompressToString(args[0].toString())));
        other.connect();
        // The second client takes seat 1. Its own join is the first event seen, before the game
        // screen opens.
        other.emit("connectRoom", GzipUtils.modelToCompressedString(roomWithUser(token, "Bea", 1)));
        try {
            assertTrue(runUntil(() -> seen.contains("joined"), 5000, null));
            controller = GameScreenDriver.open(token, 1, "Tap");
            activity = controller.get();
            assertTrue(runUntil(() -> activity.getRoom() != null, 5000, null));

            controller.pause();
            // The event count grows by one per room broadcast: the pause is the second, the resume
            // the third, and leaving the fourth.
            assertTrue(runUntil(() -> seen.size() == 2, 5000, null));
            assertTrue(seen.get(1).startsWith("paused") && seen.get(1).contains("\"name\":\"Ayla\""));

            // The notification is raised directly with the text the screen would use for a
            // background turn. Exactly one notification must exist, with the app's title.
            activity.notifyBackground("Your Turn!");
            NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            assertEquals(1, shadowOf(manager).getAllNotifications().size());
            Notification notification = shadowOf(manager).getAllNotifications().get(0);
            assertEquals("Spades Online", notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Your Turn!", notification.extras.getString(Notification.EXTRA_TEXT));

            controller.resume();
            assertTrue(runUntil(() -> seen.size() == 3, 5000, null));
            assertTrue(seen.get(2).startsWith("resumed"));

            // Back leaves the room
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            assertTrue(runUntil(() -> seen.size() == 4, 5000, null));
            assertTrue(seen.get(3).startsWith("left") && seen.get(3).contains("\"name\":\"Ayla\""));
        } finally {
            // The extra client is disconnected even after a failed assertion, so its seat does not
            // stay taken.
            other.disconnect();
        }
    }

    @Test
    public void joiningARoomWhoseHandRunsReplaysItAndPlaysItToTheEnd() throws Exception {
        String token = GameScreenDriver.createRoom("1", "2", "30", "false");
        // Marta sits alone in seat 1 and readies: bots fill 0, 2 and 3, and she hosts them until
        // seat 0 has led. Then the game screen takes seat 0 from the room list.
        final Gson gson = new Gson();
        // Cards the room sends to the seat-1 client are collected here. Its bot answers pick from
        // them.
        final CopyOnWriteArrayList<IskambilModel> deck = new CopyOnWriteArrayList<>();
        // Released when the seat-1 client sees the first played card, which marks the lead as done
        // before the game screen joins.
        final CountDownLatch led = new CountDownLatch(1);
        IO.Options options = new IO.Options();
        options.transports = new String[]{"websocket"};
        options.forceNew = true;
        options.reconnection = false;
        final Socket marta = IO.socket(System.getProperty("spades.socket.url"), options);
        marta.on("onUpdateRoomCard", args -> deck.addAll(gson.fromJson(GzipUtils.decompressToString(args[0].toString()),
                GetMessageResponse.class).getData().get(0).cards));
        // While this client hosts the bots, it answers every bot request with a bid of 3. For a
        // card move, it picks the last collected card for the asked turn whose type is not 2.
        marta.on("onPlayBotMessage", args -> {
            BotPlayedResponse ask = gson.fromJson(GzipUtils.decompressToString(args[0].toString()), BotPlayedResponse.class);
            MessageData move = ask.getData().get(0);
            move.bid = 3;
            for (IskambilModel card : deck) {
                if (move.type == MessageData.HAND_PLAYED_TYPE && card.turn == move.turn && card.type != 2) {
                    move.playedCard = card;
                }
            }
            marta.emit("onPlayBotMessage", GzipUtils.modelToCompressedString(ask));
        });
        marta.on("onMessage", args -> {
            MessageData move = gson.fromJson(GzipUtils.decompressToString(args[0].toString()), GetMessageResponse.class).getData().get(0);
            // When seat 0's bid message arrives, this client sends its own bid of 3. That matches
            // the seat-1 bid the joined screen must replay.
            if (move.type == MessageData.BID_COUNT_TYPE && move.turn == 0) {
                GetMessageResponse bid = new GetMessageResponse();
                MessageData mine = new MessageData();
                mine.type = MessageData.BID_COUNT_TYPE;
                mine.bid = 3;
                bid.setData(new ArrayList<>(Collections.singletonList(mine)));
                marta.emit("sendMessageRoom", GzipUtils.modelToCompressedString(bid));
            } else if (move.type == MessageData.HAND_PLAYED_TYPE) {
                led.countDown();
            }
        });
        marta.connect();
        marta.emit("connectRoom", GzipUtils.modelToCompressedString(roomWithUser(token, "Marta", 1)));
        // Asking for the room's cards right after joining fills the deck before bot requests
        // arrive.
        marta.emit("updateRoomCard", GzipUtils.modelToCompressedString(roomWithUser(token, "Marta", 1)));
        try {
            // The screen opens only after seat 0 has led, so it must rebuild the running hand
            // rather than start a new one.
            assertTrue("seat 0 led", led.await(5, TimeUnit.SECONDS));
            controller = GameScreenDriver.open(token, 1, "Tap");
            activity = controller.get();
            // dealt, the four bids and seat 0's lead replayed: Marta's turn, no bid prompt left
            assertTrue(runUntil(() -> table(activity) != null && table(activity).getRelativeTurn() == 1
                    && bidPanel(table(activity)) == null, 10000, null));
            BaseGameView table = table(activity);
            assertEquals(4, table.getPlayers().size());
            assertEquals(12, table.getPlayers().get(0).getCards().size());
            // The playable and unplayable cards drawn for seat 0 together match its 12 remaining
            // cards.
            assertEquals(12, handCards(table, true).size() + handCards(table, false).size());
            assertEquals(3, table.getPlayers().get(1).getBid());
        } finally {
            marta.disconnect();
        }
        // Marta's seat goes to a bot, which the game screen now hosts with the others.
        assertTrue(runUntil(() -> shownDialog(R.id.compPlayerNamesTV) != null, 15000,
                GameScreenDriver.playByTap(activity)));
        assertEquals(13, table(activity).getFirstTeamScore().tricks + table(activity).getSecondTeamScore().tricks);
    }

    /**
     * Builds the join or card request a raw client sends: just the token and one user, with a name
     * and a seat given as turn.
     */
    private static com.quaratix.spades.model.Room roomWithUser(String token, String name, int seat) {
        com.quaratix.spades.model.Room room = new com.quaratix.spades.model.Room();
        room.setRoomToken(token);
        com.quaratix.spades.model.User user = new com.quaratix.spades.model.User();
        user.name = name;
        user.turn = seat;
        room.getUsers().add(user);
        return room;
    }
}
