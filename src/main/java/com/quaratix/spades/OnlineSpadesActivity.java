/*
 * Socket events reach this screen through Otto @Subscribe methods, and table events arrive through
 * the OnlineGameActivity hooks. Both paths share playerNames, pausedSeats, gameTable and the
 * pending queue. Remote moves are never applied on arrival: they join pending, and processPending
 * replays them one at a time once the table's state makes each move due, stopping while an
 * animation runs until onRoomReady. The table is created once, on the first successful join, so
 * nothing that needs gameTable happens before onRoomJoined. Outgoing moves carry mySeat as their
 * seat.
 */
package com.quaratix.spades;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.quaratix.spades.base.Method;
import com.quaratix.spades.base.OnlineGameActivity;
import com.quaratix.spades.model.IskambilModel;
import com.quaratix.spades.model.MessageData;
import com.quaratix.spades.model.Player;
import com.quaratix.spades.model.Room;
import com.quaratix.spades.model.User;
import com.quaratix.spades.online.R;
import com.quaratix.spades.responses.BotPlayedResponse;
import com.quaratix.spades.responses.ConnectResponse;
import com.quaratix.spades.responses.ConnectionErrorResponse;
import com.quaratix.spades.responses.DisconnectResponse;
import com.quaratix.spades.responses.ErrorResponse;
import com.quaratix.spades.responses.GetInfoMessageResponse;
import com.quaratix.spades.responses.GetMessageResponse;
import com.quaratix.spades.responses.GetUsersResponse;
import com.quaratix.spades.responses.JoinRoomResponse;
import com.quaratix.spades.responses.UserJoinedRoomResponse;
import com.quaratix.spades.responses.UserLeavedRoomResponse;
import com.quaratix.spades.responses.UserPausedRoomResponse;
import com.quaratix.spades.responses.UserResumedRoomResponse;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import app.ai.BidHelper;
import app.result.BidSelectView;
import app.result.RankingView;
import app.spades.online.OnlineGame;
import app.spades.online.OnlineSpadesTable;
import app.spades.util.PlayerPrefs;
import network.SocketManager;

/**
 * The online game screen. It joins the room given by RoomsActivity, builds the table for the
 * room's game mode (1 partnership = OnlineSpadesTable, 0 solo = OnlineGame) and turns the room's
 * messages into table calls. The table reports the local player's moves back through the hooks of
 * OnlineGameActivity, which this screen sends to the room. Seats on the wire are absolute (0..3);
 * the table counts them from the local player, who is 0.
 */
public class OnlineSpadesActivity extends OnlineGameActivity {

    /**
     * Rows are relative seats, with 0 being the local player. Columns are name, bid, tricks and
     * timer, the order in which onCreate reads them.
     */
    private static final int[][] SEAT_VIEW_IDS = {
            {R.id.seat0NameTV, R.id.seat0BidTV, R.id.seat0TrickTV, R.id.seat0TimerTV},
            {R.id.seat1NameTV, R.id.seat1BidTV, R.id.seat1TrickTV, R.id.seat1TimerTV},
            {R.id.seat2NameTV, R.id.seat2BidTV, R.id.seat2TrickTV, R.id.seat2TimerTV},
            {R.id.seat3NameTV, R.id.seat3BidTV, R.id.seat3TrickTV, R.id.seat3TimerTV}};

    private final TextView[] nameViews = new TextView[4];
    private final TextView[] bidViews = new TextView[4];
    private final TextView[] trickViews = new TextView[4];
    private final TextView[] timerViews = new TextView[4];
    private TextView statusView;
    private TextView trumpView;
    private FrameLayout tableContainer;

    /**
     * Bound to the main looper, so processPending and askForDeal always run on the UI thread.
     * onDestroy clears everything posted to it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Remote moves (MessageData) and the server's requests for a bot move (BotPlayedResponse), in
     * arrival order. The head is taken only while the table is idle and the move is due.
     */
    private final LinkedList<Object> pending = new LinkedList<>();
    /**
     * True while the table deals or animates a remote card; onRoomReady clears it.
     */
    private boolean tableBusy = false;
    /**
     * Holds the absolute seats of players who reported a pause; onRefreshUi marks their names.
     */
    private final HashSet<Integer> pausedSeats = new HashSet<>();

    private Room room;
    private User me;
    private String roomToken;
    private boolean randomRoom;
    /**
     * Starts as the intent's seat, but onRoomJoined replaces it with the seat the server assigned.
     * Every conversion between relative and absolute seats uses it.
     */
    private int mySeat;
    private int gameMode;
    /**
     * Set before the join is emitted, so a later onConnected does not send a second join.
     */
    private boolean joinSent = false;
    /**
     * Ensures leaveRoom sends its disconnect at most once.
     */
    private boolean leftRoom = false;

    /**
     * Wraps processPending so it can be posted to the handler and removed along with the handler's
     * other callbacks.
     */
    private final Runnable processPending = new Runnable() {
        @Override
        public void run() {
            processPending();
        }
    };

    private final Runnable askForDeal = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                // Skipped once the activity is finishing, so a deal request delayed by resetHand
                // is not sent for a screen that is closing.
                emitToRoom(Method.UPDATE_ROOM_CARDS, room);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_spades_activity);
        tableContainer = findViewById(R.id.tableContainerFL);
        statusView = findViewById(R.id.statusTV);
        trumpView = findViewById(R.id.trumpTV);
        for (int i = 0; i < 4; i++) {
            nameViews[i] = findViewById(SEAT_VIEW_IDS[i][0]);
            bidViews[i] = findViewById(SEAT_VIEW_IDS[i][1]);
            trickViews[i] = findViewById(SEAT_VIEW_IDS[i][2]);
            timerViews[i] = findViewById(SEAT_VIEW_IDS[i][3]);
        }
        findViewById(R.id.quitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        roomToken = getIntent().getStringExtra("roomToken");
        randomRoom = getIntent().getBooleanExtra("random", false);
        // When the extras are absent the defaults are seat 0, partnership mode 1 and level 1.
        mySeat = getIntent().getIntExtra("seat", 0);
        gameMode = getIntent().getIntExtra("gameMode", 1);

        me = new User();
        // Logged-in players use their account name; everyone else uses the locally stored one.
        me.name = PlayerPrefs.isLoggedIn(this) ? PlayerPrefs.getName(this) : PlayerPrefs.getLocalName(this);
        me.avatarIndex = PlayerPrefs.getAvatarIndex(this);
        me.level = getIntent().getIntExtra("level", 1);
        me.userId = SpadesApplication.getInstance().androidId;
        me.turn = mySeat;

        // the first game's end shows this one; each game's end loads the next
        loadAllAds();
        showWaitingMessage(getString(R.string.wait_for_players));
        // SocketActivity has already called connect(); an open socket fires no new "connect".
        if (SocketManager.getInstance().getSocket().connected()) {
            // Otherwise onConnected sends the join once the socket reports its connection.
            joinRoom();
        }
    }

    /**
     * Sends either a random-room request that carries only this user, or a join for the given
     * token that lists this user as the room's only member.
     */
    private void joinRoom() {
        joinSent = true;
        if (randomRoom) {
            emitToRoom(Method.CONNECT_TO_RANDOM_ROOM, me);
        } else {
            Room join = new Room();
            join.setRoomToken(roomToken);
            join.getUsers().add(me);
            emitToRoom(Method.CONNECT_TO_ROOM, join);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The paused flag lets onResume tell a return from the background apart from the first
        // resume after onCreate, which sends nothing.
        paused = true;
        if (roomJoined) {
            // Sent only after a join, since room is still null before onRoomJoined.
            emitToRoom(Method.USER_PAUSED_TO_ROOM, room);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            if (roomJoined) {
                emitToRoom(Method.USER_RESUME_TO_ROOM, room);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops any posted askForDeal and processPending, so neither runs after the screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
        if (gameTable != null) {
            gameTable.setGameResume(false);
            gameTable.dismissDialogs();
        }
        super.onDestroy();
    }

    // ---- socket responses ----

    @Subscribe
    public void onConnected(ConnectResponse response) {
        // A reconnect does not join again once joinSent is true; only a connection that arrives
        // before any join triggers one.
        connected = true;
        if (!joinSent) {
            joinRoom();
        }
    }

    @Subscribe
    public void onDisconnected(DisconnectResponse response) {
        connected = false;
    }

    @Subscribe
    public void onConnectionError(ConnectionErrorResponse response) {
        connected = false;
    }

    @Subscribe
    public void onRoomJoined(JoinRoomResponse response) {
        // Ignores incomplete replies and replies that arrive while the screen is closing.
        if (response.getRoom() == null || response.getUser() == null || isFinishing()) {
            return;
        }
        room = response.getRoom();
        // From here on mySeat is the server's seat, so relativeSeat and onRefreshUi both use it.
        mySeat = response.getUser().turn;
        roomJoined = true;
        // Seats nobody holds show the empty-seat text, so onRefreshUi finds a name for every seat.
        for (int seat = 0; seat < 4; seat++) {
            if (!playerNames.containsKey(seat)) {
                playerNames.put(seat, getString(R.string.empty_seat));
            }
        }
        updateNames(room.getUsers());
        // A later join reply only refreshes the names; the table and its round are built only
        // once.
        if (gameTable != null) {
            return;
        }
        HashMap<String, String> properties = room.getProperties() != null ? room.getProperties() : new HashMap<String, String>();
        // The room's gameMode property wins over the intent's value. A missing or non-numeric
        // value keeps the intent's mode.
        gameMode = number(properties.get("gameMode"), gameMode);
        gameTable = gameMode == 1 ? new OnlineSpadesTable(this) : new OnlineGame(this);
        tableContainer.addView(gameTable, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Missing properties fall back through number(): 5 for handCount, 0 for biddingType and 30
        // seconds for handTime, which is passed as 30000 ms. blindNil is on only for the exact
        // string true.
        gameTable.startRound(number(properties.get("handCount"), 5), number(properties.get("biddingType"), 0),
                "true".equals(properties.get("blindNil")), number(properties.get("handTime"), 30) * 1000);
        showWaitingMessage(getString(R.string.wait_for_players));
        // This is the same request askForDeal sends after each hand, here made for the first one.
        emitToRoom(Method.UPDATE_ROOM_CARDS, room);
        // a hand already running: its messages so far, deal first, replay like later ones
        if (response.getData() != null) {
            pending.addAll(response.getData());
        }
        processPending();
    }

    @Subscribe
    public void onRoomMessage(GetMessageResponse response) {
        updateNames(response.getUsers());
        if (response.getData() != null) {
            for (MessageData message : response.getData()) {
                // Info messages are shown at once and never queued, so they never wait behind
                // moves.
                if (message.type == MessageData.INFO_TYPE) {
                    showInfo(message.userName, message.info);
                } else {
                    pending.add(message);
                }
            }
        }
        processPending();
    }

    @Subscribe
    public void onBotMoveAsked(BotPlayedResponse response) {
        // Empty asks are dropped, because processPending and answerForBot both read the first data
        // entry.
        if (response.getData() != null && response.getData().size() > 0) {
            pending.add(response);
            processPending();
        }
    }

    @Subscribe
    public void onUserJoined(UserJoinedRoomResponse response) {
        // setSeatUser ignores a null user, so the null name never reaches playerNames.
        setSeatUser(response.getUser(), response.getUser() != null ? response.getUser().name : null);
    }

    @Subscribe
    public void onUserLeft(UserLeavedRoomResponse response) {
        // The seat goes back to the empty-seat text and loses any pause mark.
        setSeatUser(response.getUser(), getString(R.string.empty_seat));
    }

    @Subscribe
    public void onUserPaused(UserPausedRoomResponse response) {
        if (response.getUser() != null) {
            // Keyed by the absolute seat, the same key playerNames uses.
            pausedSeats.add(response.getUser().turn);
            onRefreshUi();
        }
    }

    @Subscribe
    public void onUserResumed(UserResumedRoomResponse response) {
        if (response.getUser() != null) {
            pausedSeats.remove(response.getUser().turn);
            onRefreshUi();
        }
    }

    @Subscribe
    public void onUsersUpdated(GetUsersResponse response) {
        updateNames(response.getUsers());
    }

    @Subscribe
    public void onInfoMessage(GetInfoMessageResponse response) {
        showInfo(response.getUserName(), response.getInfo());
    }

    @Subscribe
    public void onServerError(ErrorResponse response) {
        // Any server error shows its message and then ends the screen.
        Toast.makeText(this, response.getMessage(), Toast.LENGTH_LONG).show();
        finish();
    }

    // ---- remote moves, one at a time while the table is idle ----

    private void processPending() {
        // The loop stops when there is no table, an animation is running or the queue is empty.
        // apply sets tableBusy for deals and matched cards, which ends the loop until onRoomReady.
        while (gameTable != null && !tableBusy && !pending.isEmpty()) {
            Object next = pending.peek();
            if (next instanceof BotPlayedResponse) {
                BotPlayedResponse ask = (BotPlayedResponse) next;
                // A head that is not due blocks everything behind it, which keeps the server's
                // order. For example, a card arriving before all four bids waits, and so do any
                // bids queued behind it.
                if (!isDue(ask.getData().get(0))) {
                    return;
                }
                // Removed only after the due check, so a waiting head stays at the front of the
                // queue.
                pending.poll();
                answerForBot(ask);
            } else {
                MessageData message = (MessageData) next;
                if (!isDue(message)) {
                    return;
                }
                pending.poll();
                apply(message);
            }
        }
    }

    /**
     * A bid is due on its seat's turn while that seat has not bid; the start of play once all four
     * have bid; a card on its seat's turn (relativeTurn is -1 while a trick is cleared).
     */
    private boolean isDue(MessageData message) {
        // A deal is always accepted, even before the table has four players.
        if (message.type == MessageData.BUILD_CARDS_TYPE) {
            return true;
        }
        ArrayList<Player> players = gameTable.getPlayers();
        // Every other type waits until the table has four players.
        if (players.size() < 4) {
            return false;
        }
        // Example: mySeat 1 and turn 3 give rel 2, so that bid is due when getRelativeTurn() is 2
        // and player 2 has not yet decided.
        int rel = relativeSeat(message.turn);
        if (message.type == MessageData.BID_COUNT_TYPE) {
            return rel == gameTable.getRelativeTurn() && players.get(rel).getDecison() == Player.NOT_DECIDED;
        }
        boolean allBid = true;
        for (Player player : players) {
            allBid &= player.getDecison() != Player.NOT_DECIDED;
        }
        if (message.type == MessageData.TRUMP_CARD_TYPE) {
            return allBid;
        }
        if (message.type == MessageData.HAND_PLAYED_TYPE) {
            return allBid && rel == gameTable.getRelativeTurn();
        }
        // Other types are due at once; apply ignores them.
        return true;
    }

    private void apply(MessageData message) {
        switch (message.type) {
            case MessageData.BUILD_CARDS_TYPE:
                // Set before the call, so the drain loop stops until onRoomReady.
                tableBusy = true;
                gameTable.onCardsDealt(message.cards, mySeat);
                break;
            case MessageData.BID_COUNT_TYPE:
                if (relativeSeat(message.turn) == 0) {
                    // my seat's bid, made before I sat: its prompt and timer go
                    gameTable.resetTurnTimer(-1);
                    for (int i = 0; i < gameTable.getChildCount(); i++) {
                        if (gameTable.getChildAt(i) instanceof BidSelectView) {
                            ((BidSelectView) gameTable.getChildAt(i)).hide();
                        }
                    }
                }
                gameTable.setSelectedBid(message.bid, message.isBlindNil, false);
                break;
            case MessageData.TRUMP_CARD_TYPE:
                gameTable.startPlay(message.trumpCardType, false);
                break;
            case MessageData.HAND_PLAYED_TYPE:
                // A card message without a card is skipped, and the loop moves on to the next
                // message.
                if (message.playedCard == null) {
                    break;
                }
                // The hand's own model is played: its turn is the seat the trick winner is read from.
                Player player = gameTable.getPlayers().get(relativeSeat(message.turn));
                ArrayList<IskambilModel> hand = player.getCards();
                // The card is matched by type and number. If the hand has no match, nothing
                // happens, tableBusy stays false and the next message is tried.
                for (int i = 0; i < hand.size(); i++) {
                    if (hand.get(i).type == message.playedCard.type && hand.get(i).number == message.playedCard.number) {
                        tableBusy = true;
                        if (relativeSeat(message.turn) == 0) {
                            // my seat's card, played before I sat, leaves the hand shown too
                            gameTable.removeView(player.getSelectedIskambilView(i));
                        }
                        player.preDropCard(hand.get(i), i);
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * This device is the room's host for the bots: it works out the bot's bid or card on its own
     * copy of the bot's hand and sends it back. The move comes back on onMessage like any other.
     */
    private void answerForBot(BotPlayedResponse ask) {
        // Only the first entry is answered; onBotMoveAsked keeps empty asks out of the queue.
        MessageData asked = ask.getData().get(0);
        int rel = relativeSeat(asked.turn);
        Player bot = gameTable.getPlayers().get(rel);
        MessageData move = new MessageData();
        move.type = asked.type;
        move.turn = asked.turn;
        if (asked.type == MessageData.BID_COUNT_TYPE) {
            // The partner sits opposite: rel 1 gives (1 + 2) % 4 = 3, and rel 3 gives 1.
            Player partner = gameTable.getPlayers().get((rel + 2) % 4);
            move.bid = BidHelper.calculateBid(bot.getCards(), gameTable.getBiddingType(),
                    gameTable.getTrumpAceHigherValue(), partner.getBid(), partner.isAnnocedBid());
        } else {
            // The result of getSuitableCardForCompetitors is used as an index into the bot's hand.
            // The card goes out with the bot's absolute seat.
            move.playedCard = wireCard(bot.getCards().get(bot.getSuitableCardForCompetitors()), asked.turn);
        }
        BotPlayedResponse answer = new BotPlayedResponse();
        // Echoes the ask's user together with the single chosen move.
        answer.setUser(ask.getUser());
        answer.setData(list(move));
        emitToRoom(Method.PLAY_BOT, answer);
    }

    // ---- hooks called by the table ----

    @Override
    public void onPlayerAction(int bid, boolean isBlindNil, int relSeat, boolean unused) {
        // relSeat is not used: the bid always goes out under this device's absolute seat.
        MessageData message = new MessageData();
        message.type = MessageData.BID_COUNT_TYPE;
        message.bid = bid;
        message.isBlindNil = isBlindNil;
        message.turn = mySeat;
        sendToRoom(message);
    }

    @Override
    public void onCardPlayed(IskambilModel card, int relSeat, int winnerTurn) {
        MessageData message = new MessageData();
        message.type = MessageData.HAND_PLAYED_TYPE;
        // The card is copied with its deck index and this seat. winnerTurn is forwarded exactly as
        // the table passed it.
        message.playedCard = wireCard(card, mySeat);
        message.turn = mySeat;
        message.winnerTurn = winnerTurn;
        sendToRoom(message);
    }

    /**
     * Called on the device that opened the bidding once all four have bid: play starts. whoBid
     * comes in counted from this seat, so the absolute seat goes out instead.
     */
    @Override
    public void onBiddingFinished(int trumpCardType, int whoBid) {
        MessageData message = new MessageData();
        message.type = MessageData.TRUMP_CARD_TYPE;
        message.trumpCardType = trumpCardType;
        message.whoBid = mySeat;
        message.turn = mySeat;
        sendToRoom(message);
    }

    @Override
    public void onPlayerStatusChanged(int relSeat, int bid, boolean isBlindNil) {
        // Blind nil is checked first, so a blind-nil bid shows the blind-nil text, a plain 0 shows
        // the nil text, and any other bid shows its number.
        bidViews[relSeat].setText(isBlindNil ? getString(R.string.blind_nil)
                : bid == 0 ? getString(R.string.nil_bid) : String.valueOf(bid));
    }

    @Override
    public void onTrickUpdate(int relSeat, int tricks) {
        // relSeat indexes the views directly, because the views are laid out by relative seat.
        trickViews[relSeat].setText(String.valueOf(tricks));
    }

    /**
     * The seconds left for the seat whose turn it is.
     */
    @Override
    public void onTurnTimerTick(int seconds) {
        // A turn of -1, or no table yet, matches no view, so every timer is cleared.
        int turn = gameTable != null ? gameTable.getRelativeTurn() : -1;
        for (int i = 0; i < 4; i++) {
            timerViews[i].setText(i == turn ? String.valueOf(seconds) : "");
        }
    }

    /**
     * Bidding is over and play starts with spades as trump.
     */
    @Override
    public void onPlayStarted(int trumpCardType) {
        statusView.setVisibility(View.GONE);
        trumpView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefreshUi() {
        for (int i = 0; i < 4; i++) {
            // This is the inverse of relativeSeat: with mySeat 2, view 1 shows seat (2 + 1) % 4 =
            // 3.
            int seat = (mySeat + i) % 4;
            String name = playerNames.get(seat);
            nameViews[i].setText(pausedSeats.contains(seat) ? name + " " + getString(R.string.paused_mark) : name);
        }
    }

    /**
     * A new hand: bids, tricks, timers and the trump mark are cleared and bidding is shown.
     */
    @Override
    public void onPrepareUi() {
        for (int i = 0; i < 4; i++) {
            bidViews[i].setText("");
            trickViews[i].setText("0");
            timerViews[i].setText("");
        }
        trumpView.setVisibility(View.GONE);
        showWaitingMessage(getString(R.string.bidding));
    }

    @Override
    public void onRoomReady() {
        tableBusy = false;
        // Posting instead of calling lets the table finish the callback that reported ready before
        // the next move is applied.
        handler.post(processPending);
    }

    @Override
    public void leaveRoom() {
        // Repeat calls send nothing.
        if (leftRoom) {
            return;
        }
        leftRoom = true;
        roomJoined = false;
        // Without a joined room an empty Room is sent, so the disconnect still goes out.
        Room leave = room != null ? room : new Room();
        emitToRoom(Method.DISCONNECT_TO_ROOM, leave);
    }

    // ---- called by OnlineSpadesTable / OnlineGame through casts ----

    /**
     * The hand (5 s) or the game (10 s) is over: the standings are shown and, once the table's
     * countdown has closed its dialogs, the room is asked for the next deal.
     */
    public void resetHand(int seconds) {
        stopTimers();
        showRanking();
        // Removing first keeps at most one pending request. With seconds 5 the request is posted
        // after (5 + 1) * 1000 = 6000 ms.
        handler.removeCallbacks(askForDeal);
        handler.postDelayed(askForDeal, (seconds + 1) * 1000L);
    }

    public void showWaitingMessage(String message) {
        statusView.setText(message);
        statusView.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the interstitial shown when a game ends.
     */
    public void loadAllAds() {
        InterstitialAd.load(this, getString(R.string.interstitial_ad_id), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Stored for showOnlineAdAdmobFirst. A failed load leaves no ad, and the
                        // game goes on without one.
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        interstitialAd = null;
                    }
                });
    }

    public void stopTimers() {
        for (int i = 0; i < 4; i++) {
            timerViews[i].setText("");
        }
    }

    /**
     * AppLovin MAX first: the app loads no MAX interstitial, so AdMob's is shown.
     */
    public void showOnlineAdMaxFirst() {
        showOnlineAdAdmobFirst();
    }

    /**
     * Shows the loaded interstitial, if any; the game goes on either way.
     */
    public void showOnlineAdAdmobFirst() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
            // Cleared after showing, so a loaded ad is shown only once; the next one must come
            // from loadAllAds.
            interstitialAd = null;
        }
    }

    public Room getRoom() {
        return room;
    }

    @Override
    public void onSignedOut() {
    }

    // ---- helpers ----

    private void showRanking() {
        // Partnership mode 1 gets ranking mode 1; every other mode gets 0.
        RankingView rankingView = new RankingView(this, tableContainer, gameMode == 1 ? 1 : 0);
        String[] names = new String[4];
        for (int i = 0; i < 4; i++) {
            // Names rotate the same way as in onRefreshUi, so index 0 is the local player.
            names[i] = playerNames.get((mySeat + i) % 4);
        }
        rankingView.setRankings(names[0], names[1], names[2], names[3],
                gameTable.getFirstTeamScore().overallScore, gameTable.getSecondTeamScore().overallScore,
                gameTable.getThirdTeamScore().overallScore, gameTable.getFourTeamScore().overallScore,
                1, gameTable.getHandCount());
        rankingView.show();
    }

    private void sendToRoom(MessageData message) {
        GetMessageResponse wrapper = new GetMessageResponse();
        wrapper.setUser(me);
        // Each send carries exactly one message, wrapped with this user as the sender.
        wrapper.setData(list(message));
        emitToRoom(Method.SEND_MESSAGE_TO_ROOM, wrapper);
    }

    private void updateNames(List<User> users) {
        if (users == null) {
            return;
        }
        for (User user : users) {
            // Turns outside 0..3 are ignored, so only real seats get names.
            if (user.turn >= 0 && user.turn < 4) {
                playerNames.put(user.turn, user.name);
            }
        }
        onRefreshUi();
    }

    private void setSeatUser(User user, String name) {
        if (user != null && user.turn >= 0 && user.turn < 4) {
            playerNames.put(user.turn, name);
            pausedSeats.remove(user.turn);
            onRefreshUi();
        }
    }

    private void showInfo(String userName, String info) {
        // A null info shows nothing.
        if (info != null) {
            Toast.makeText(this, getString(R.string.info_message_format, userName, info), Toast.LENGTH_LONG).show();
        }
    }

    private int relativeSeat(int absSeat) {
        // Adding 4 keeps the value non-negative before %. For example, mySeat 3 and seat 1 give (1
        // - 3 + 4) % 4 = 2.
        return (absSeat - mySeat + 4) % 4;
    }

    /**
     * The card as the room sends it: image is the deck index, turn the absolute seat.
     */
    private static IskambilModel wireCard(IskambilModel card, int absSeat) {
        IskambilModel copy = new IskambilModel();
        copy.type = card.type;
        copy.number = card.number;
        // Example: number 5 and type 2 give (5 - 2) * 4 + 2 = 14.
        copy.image = (card.number - 2) * 4 + card.type;
        copy.turn = absSeat;
        return copy;
    }

    private static ArrayList<MessageData> list(MessageData message) {
        ArrayList<MessageData> data = new ArrayList<>();
        data.add(message);
        return data;
    }

    private static int number(String value, int fallback) {
        try {
            // Integer.parseInt throws NumberFormatException for null as well, so a missing
            // property also returns the fallback.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
