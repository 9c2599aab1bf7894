// Stand-in for the game's own socket.io backend (the rooms server the app's SocketManager connects
// to, which can't be had): rooms with four seats, the lobby list, joins, bots in empty seats, one
// shuffled deck per hand, and the relay of bids, cards and the start of play. It speaks the event
// names of com.quaratix.spades.base.Method, every payload a String in the GzipUtils format
// (Base64 of gzipped Gson JSON). Written from the app's callers; the contract is below.
package standin.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The protocol (client = the app's SocketActivity; seats are absolute, 0..3; "humans" = seated
 * clients; every payload is one String, GzipUtils format):
 * <pre>
 * client emits            payload (app class)                   server answers
 * updateRoom              Room (token optional)                 onUpdateRoom GetRoomResponse{rooms, room=that token's}
 *                                                               to the sender; a Room with properties and no token
 *                                                               is created first (seats empty); every room change also pushes
 *                                                               {rooms} to each client that is in no room
 * connectRoom             Room, no token: properties, users[0]  creates the room (owner = users[0]) and seats
 *                         = me (turn = seat, default 0)         users[0]; with a token: seats users[0] at its turn.
 *                                                               onConnectedRoom JoinRoomResponse{room, user, data}
 *                                                               to the joiner (data = this hand's messages so far,
 *                                                               deal first, [] between hands); onUserConnectedRoom
 *                                                               UserJoinedRoomResponse{user, room} to the other
 *                                                               humans. A bot's seat may be taken (rejoin); a
 *                                                               human's seat gives onErrorState {code 2}; an
 *                                                               unknown token {code 1}.
 * connectToRandomRoom     User (me)                             seat in the first unstarted room with an empty
 *                                                               seat, else a bot seat of a started room, else a
 *                                                               new room with default properties (level >= minLevel)
 * updateRoomCard          anything (Room)                       "ready for a hand". When no hand runs and every
 *                                                               seated human is ready: empty seats get bots
 *                                                               (onUserConnectedRoom each), then the deal.
 *   deal: onUpdateRoomCard GetMessageResponse{data=[MessageData type 0, cards = 52 shuffled, card i to seat i%4,
 *         image=(number-2)*4+type, turn=whoBid=opener], users = the 4 seats} to every human.
 *         opener = (hands dealt in this game) % 4, a game being properties.handCount hands.
 * sendMessageRoom         GetMessageResponse{data=[MessageData]} each move goes through the server's hand state and
 *                                                               is dropped when out of turn; accepted ones go on
 *                                                               onMessage GetMessageResponse{user=sender, data} to
 *                                                               the other humans (no echo). type 7 bid (turn forced
 *                                                               to the sender's seat; bidding runs opener, +1, ...);
 *                                                               9 start of play (after 4 bids; the opener leads);
 *                                                               1 card (winnerTurn set by the server: -1, or the
 *                                                               trick winner's seat on the 4th card; highest spade,
 *                                                               else highest of the led suit); other types relayed.
 *                                                               The 52nd card ends the hand.
 * bots:  when a bot's move is due the host (the human with the lowest seat) gets onPlayBotMessage
 *        BotPlayedResponse{user = the bot, data=[{type 7 or 1, turn = bot seat}]} (once per move; again to a
 *        new host if the host leaves). The host answers by emitting onPlayBotMessage BotPlayedResponse{user,
 *        data=[the bid (type 7, bid) or card (type 1, playedCard), turn = bot seat]}; the server applies it like a
 *        human move and sends it on onMessage {user = the bot} to EVERY human, the host included. When a bot
 *        opened the bidding, the server itself sends the type 9 message {trumpCardType 2, whoBid = turn =
 *        opener} on onMessage to every human after the 4th bid.
 * pausedUserRoom/resumeUserRoom anything                        onUserPausedRoom / onUserResumedRoom {user} to the others
 * updateUser              User (me)                             replaces my seat's user; onUpdateUser
 *                                                               GetUsersResponse{users} to the room (to me alone
 *                                                               when in no room)
 * infoMessage             GetInfoMessageResponse{info}          onInfoMessage {userName = my name, info} to the others
 * disconnectRoom / socket disconnect                           onDisconnectedRoom LeaveRoomResponse{roomToken,
 *                                                               user} to the leaver (emit only); to the others
 *                                                               onUserDisconnectedRoom {user, room}, and once the
 *                                                               room has dealt, a bot takes the seat
 *                                                               (onUserConnectedRoom). A room with no human is closed.
 * </pre>
 */
public class GameServer {

    static final int BUILD_CARDS_TYPE = 0;
    static final int HAND_PLAYED_TYPE = 1;
    static final int BID_COUNT_TYPE = 7;
    static final int TRUMP_CARD_TYPE = 9;
    static final int SPADE = 2;

    private static final String[] BOT_NAMES = {"Ada", "Mert", "Lena", "Omar"};

    /** A room: four seats, each null (empty), a human (client set) or a bot (client null). */
    static class Room {
        String token;
        JsonObject properties;
        JsonObject owner;
        JsonObject[] seats = new JsonObject[4];
        SocketIOClient[] clients = new SocketIOClient[4];
        boolean[] ready = new boolean[4];
        boolean started;
        boolean handRunning;
        int handsDealt;
        int opener;
        int turn;
        int bids;
        boolean playing;
        int played;
        List<JsonObject> trick = new ArrayList<>();
        JsonArray history = new JsonArray();
        String botAskKey;
        SocketIOClient botAskedTo;
    }

    private final SocketIOServer server;
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Gson gson = new Gson();
    private int roomCount;

    private GameServer(int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setPingInterval(1000);
        config.setPingTimeout(5000);
        // a run right after another finds the port in TIME_WAIT
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);

        on("connectRoom", (client, m) -> {
            JsonObject user = first(m.getAsJsonArray("users"));
            Room room;
            if (m.get("roomToken") == null || m.get("roomToken").isJsonNull()
                    || m.get("roomToken").getAsString().isEmpty()) {
                room = createRoom(m.getAsJsonObject("properties"), user);
            } else {
                room = rooms.get(m.get("roomToken").getAsString());
                if (room == null) {
                    sendError(client, 1, "Room not found");
                    return;
                }
            }
            join(room, client, user, user.has("turn") ? user.get("turn").getAsInt() : -1);
        });
        on("connectToRandomRoom", (client, user) -> {
            Room room = findRandomRoom(user.has("level") ? user.get("level").getAsInt() : 0);
            if (room == null) {
                room = createRoom(null, user);
            }
            join(room, client, user, -1);
        });
        on("disconnectRoom", (client, m) -> leave(client, true));
        on("pausedUserRoom", (client, m) -> sendSeatUser(client, "onUserPausedRoom"));
        on("resumeUserRoom", (client, m) -> sendSeatUser(client, "onUserResumedRoom"));
        on("updateRoom", (client, m) -> {
            Room room = m.has("roomToken") && !m.get("roomToken").isJsonNull()
                    ? rooms.get(m.get("roomToken").getAsString()) : null;
            if (room == null && m.has("properties")) {
                // a new room from the lobby's create dialog: listed with its seats empty
                room = createRoom(m.getAsJsonObject("properties"), first(m.getAsJsonArray("users")));
                pushLobby();
            }
            JsonObject reply = new JsonObject();
            reply.add("rooms", roomList());
            if (room != null) {
                reply.add("room", roomJson(room));
            }
            send(client, "onUpdateRoom", reply);
        });
        on("updateUser", (client, user) -> {
            Room room = roomOf(client);
            JsonObject reply = new JsonObject();
            if (room == null) {
                JsonArray users = new JsonArray();
                users.add(user);
                reply.add("users", users);
                send(client, "onUpdateUser", reply);
                return;
            }
            int seat = seatOf(room, client);
            user = user.deepCopy();
            user.addProperty("turn", seat);
            user.addProperty("isBot", false);
            room.seats[seat] = user;
            reply.add("users", roomJson(room).get("users"));
            sendToHumans(room, null, "onUpdateUser", reply);
        });
        on("updateRoomCard", (client, m) -> {
            Room room = roomOf(client);
            if (room != null && !room.handRunning) {
                room.ready[seatOf(room, client)] = true;
                maybeDeal(room);
            }
        });
        on("sendMessageRoom", (client, m) -> {
            Room room = roomOf(client);
            if (room != null) {
                int seat = seatOf(room, client);
                relay(room, seat, m.getAsJsonArray("data"), client);
            }
        });
        on("onPlayBotMessage", (client, m) -> {
            Room room = roomOf(client);
            JsonObject move = first(m.getAsJsonArray("data"));
            if (room == null || !move.has("turn")) {
                return;
            }
            int seat = move.get("turn").getAsInt();
            if (seat < 0 || seat > 3 || room.seats[seat] == null || room.clients[seat] != null) {
                return;
            }
            JsonArray data = new JsonArray();
            data.add(move);
            relay(room, seat, data, null);
        });
        on("infoMessage", (client, m) -> {
            Room room = roomOf(client);
            if (room != null) {
                JsonObject reply = new JsonObject();
                reply.addProperty("userName", str(room.seats[seatOf(room, client)], "name"));
                reply.add("info", m.get("info"));
                sendToHumans(room, client, "onInfoMessage", reply);
            }
        });
        server.addDisconnectListener(client -> {
            synchronized (GameServer.this) {
                leave(client, false);
            }
        });
    }

    public static GameServer start(int port) {
        GameServer gameServer = new GameServer(port);
        try {
            gameServer.server.start();
        } catch (Exception e) {
            throw new IllegalStateException("GameServer could not start on port " + port, e);
        }
        return gameServer;
    }

    public void stop() {
        server.stop();
    }

    interface Handler {
        void handle(SocketIOClient client, JsonObject payload);
    }

    private void on(String event, Handler handler) {
        server.addEventListener(event, String.class, (client, payload, ack) -> {
            synchronized (GameServer.this) {
                handler.handle(client, decode(payload));
            }
        });
    }

    // ---- rooms and seats ----

    private Room createRoom(JsonObject properties, JsonObject owner) {
        Room room = new Room();
        room.token = "room-" + (++roomCount);
        if (properties == null) {
            properties = new JsonObject();
            properties.addProperty("handCount", "5");
            properties.addProperty("handTime", "30");
            properties.addProperty("gameMode", "1");
            properties.addProperty("biddingType", "0");
            properties.addProperty("minLevel", "0");
            properties.addProperty("finishPercent", "0");
            properties.addProperty("blindNil", "false");
        }
        room.properties = properties;
        room.owner = owner;
        rooms.put(room.token, room);
        return room;
    }

    /** A room not yet started with an empty seat, else a running one with a bot seat. */
    private Room findRandomRoom(int level) {
        for (int pass = 0; pass < 2; pass++) {
            for (Room room : rooms.values()) {
                int minLevel = 0;
                try {
                    minLevel = Integer.parseInt(str(room.properties, "minLevel"));
                } catch (NumberFormatException e) {
                    // no minimum
                }
                if (level >= minLevel && room.started == (pass == 1) && freeSeat(room) >= 0) {
                    return room;
                }
            }
        }
        return null;
    }

    /** The first seat without a human: an empty one first, else a bot's. */
    private int freeSeat(Room room) {
        for (int seat = 0; seat < 4; seat++) {
            if (room.seats[seat] == null) {
                return seat;
            }
        }
        for (int seat = 0; seat < 4; seat++) {
            if (room.clients[seat] == null) {
                return seat;
            }
        }
        return -1;
    }

    private void join(Room room, SocketIOClient client, JsonObject user, int seat) {
        Room current = roomOf(client);
        if (current == room && (seat < 0 || seatOf(room, client) == seat)) {
            send(client, "onConnectedRoom", joinJson(room, seatOf(room, client)));
            return;
        }
        if (current != null) {
            leave(client, false);
        }
        if (seat < 0 || seat > 3) {
            seat = freeSeat(room);
        }
        if (seat < 0 || room.clients[seat] != null) {
            sendError(client, 2, "Seat is taken");
            return;
        }
        // leaving a seat of this very room may have closed it
        rooms.put(room.token, room);
        user = user.deepCopy();
        user.addProperty("turn", seat);
        user.addProperty("isBot", false);
        room.seats[seat] = user;
        room.clients[seat] = client;
        room.ready[seat] = false;
        if (room.owner == null) {
            room.owner = user;
        }
        send(client, "onConnectedRoom", joinJson(room, seat));
        sendToHumans(room, client, "onUserConnectedRoom", seatChange(room, user));
        pushLobby();
        askBot(room);
    }

    private void leave(SocketIOClient client, boolean tell) {
        Room room = roomOf(client);
        if (room == null) {
            return;
        }
        int seat = seatOf(room, client);
        JsonObject user = room.seats[seat];
        room.clients[seat] = null;
        room.seats[seat] = room.started ? bot(room, seat) : null;
        if (tell) {
            JsonObject reply = new JsonObject();
            reply.addProperty("roomToken", room.token);
            reply.add("user", user);
            send(client, "onDisconnectedRoom", reply);
        }
        if (room.clients[0] == null && room.clients[1] == null && room.clients[2] == null && room.clients[3] == null) {
            rooms.remove(room.token);
            pushLobby();
            return;
        }
        if (room.owner != null && str(room.owner, "userId").equals(str(user, "userId"))) {
            room.owner = room.seats[host(room)];
        }
        sendToHumans(room, null, "onUserDisconnectedRoom", seatChange(room, user));
        if (room.seats[seat] != null) {
            sendToHumans(room, null, "onUserConnectedRoom", seatChange(room, room.seats[seat]));
        }
        pushLobby();
        maybeDeal(room);
        askBot(room);
    }

    private JsonObject bot(Room room, int seat) {
        JsonObject bot = new JsonObject();
        bot.addProperty("userId", "bot-" + room.token + "-" + seat);
        bot.addProperty("name", BOT_NAMES[seat]);
        bot.addProperty("avatarIndex", seat);
        bot.addProperty("isBot", true);
        bot.addProperty("turn", seat);
        return bot;
    }

    /** The human with the lowest seat: it computes the bots' moves. -1 when none is left. */
    private int host(Room room) {
        for (int seat = 0; seat < 4; seat++) {
            if (room.clients[seat] != null) {
                return seat;
            }
        }
        return -1;
    }

    private Room roomOf(SocketIOClient client) {
        for (Room room : rooms.values()) {
            if (seatOf(room, client) >= 0) {
                return room;
            }
        }
        return null;
    }

    private int seatOf(Room room, SocketIOClient client) {
        for (int seat = 0; seat < 4; seat++) {
            if (same(room.clients[seat], client)) {
                return seat;
            }
        }
        return -1;
    }

    private static boolean same(SocketIOClient a, SocketIOClient b) {
        return a != null && b != null && a.getSessionId().equals(b.getSessionId());
    }

    private void sendSeatUser(SocketIOClient client, String event) {
        Room room = roomOf(client);
        if (room != null) {
            JsonObject reply = new JsonObject();
            reply.add("user", room.seats[seatOf(room, client)]);
            sendToHumans(room, client, event, reply);
        }
    }

    // ---- the hand ----

    /** Deals when no hand runs and every seated human has asked (updateRoomCard) since the last. */
    private void maybeDeal(Room room) {
        if (room.handRunning) {
            return;
        }
        for (int seat = 0; seat < 4; seat++) {
            if (room.clients[seat] != null && !room.ready[seat]) {
                return;
            }
        }
        for (int seat = 0; seat < 4; seat++) {
            if (room.seats[seat] == null) {
                room.seats[seat] = bot(room, seat);
                sendToHumans(room, null, "onUserConnectedRoom", seatChange(room, room.seats[seat]));
            }
        }
        List<JsonObject> deck = new ArrayList<>();
        for (int number = 2; number <= 14; number++) {
            for (int type = 0; type < 4; type++) {
                JsonObject card = new JsonObject();
                card.addProperty("type", type);
                card.addProperty("number", number);
                card.addProperty("image", (number - 2) * 4 + type);
                card.addProperty("isDroppedCard", false);
                deck.add(card);
            }
        }
        Collections.shuffle(deck);
        JsonArray cards = new JsonArray();
        for (int i = 0; i < deck.size(); i++) {
            deck.get(i).addProperty("turn", i % 4);
            cards.add(deck.get(i));
        }
        int gameHands = Integer.MAX_VALUE;
        try {
            gameHands = Integer.parseInt(str(room.properties, "handCount"));
        } catch (NumberFormatException e) {
            // no game length: the opener just rotates
        }
        room.opener = (room.handsDealt % gameHands) % 4;
        room.handsDealt++;
        room.started = true;
        room.handRunning = true;
        room.turn = room.opener;
        room.bids = 0;
        room.playing = false;
        room.played = 0;
        room.trick.clear();
        room.ready = new boolean[4];
        JsonObject deal = new JsonObject();
        deal.addProperty("type", BUILD_CARDS_TYPE);
        deal.add("cards", cards);
        deal.addProperty("turn", room.opener);
        deal.addProperty("whoBid", room.opener);
        room.history = new JsonArray();
        room.history.add(deal);
        JsonObject message = new JsonObject();
        JsonArray data = new JsonArray();
        data.add(deal);
        message.add("data", data);
        message.add("users", roomJson(room).get("users"));
        sendToHumans(room, null, "onUpdateRoomCard", message);
        pushLobby();
        askBot(room);
    }

    /**
     * Applies the moves of seat in order and sends the accepted ones on "onMessage": a human's to
     * the other humans (sender), a bot's (sender null) to every human. Moves out of turn are dropped.
     */
    private void relay(Room room, int seat, JsonArray moves, SocketIOClient sender) {
        JsonArray accepted = new JsonArray();
        if (moves != null) {
            for (JsonElement element : moves) {
                JsonObject move = element.getAsJsonObject();
                if (apply(room, seat, move)) {
                    accepted.add(move);
                    room.history.add(move);
                }
            }
        }
        if (accepted.size() > 0) {
            JsonObject message = new JsonObject();
            message.add("user", room.seats[seat]);
            message.add("data", accepted);
            sendToHumans(room, sender, "onMessage", message);
        }
        askBot(room);
    }

    private boolean apply(Room room, int seat, JsonObject move) {
        int type = move.has("type") ? move.get("type").getAsInt() : 0;
        if (type == BUILD_CARDS_TYPE) {
            return false;
        }
        if (type != BID_COUNT_TYPE && type != TRUMP_CARD_TYPE && type != HAND_PLAYED_TYPE) {
            return true;
        }
        if (!room.handRunning) {
            return false;
        }
        if (type == BID_COUNT_TYPE) {
            if (room.playing || room.bids == 4 || room.turn != seat) {
                return false;
            }
            move.addProperty("turn", seat);
            room.bids++;
            room.turn = (seat + 1) % 4;
            return true;
        }
        if (type == TRUMP_CARD_TYPE) {
            if (room.playing || room.bids < 4) {
                return false;
            }
            room.playing = true;
            room.turn = room.opener;
            return true;
        }
        if (room.bids < 4 || room.turn != seat || !move.has("playedCard")) {
            return false;
        }
        room.playing = true;
        JsonObject card = move.getAsJsonObject("playedCard");
        card.addProperty("turn", seat);
        move.addProperty("turn", seat);
        room.trick.add(card);
        room.played++;
        int winner = -1;
        if (room.trick.size() == 4) {
            JsonObject best = room.trick.get(0);
            for (JsonObject c : room.trick) {
                int cType = c.get("type").getAsInt();
                int bType = best.get("type").getAsInt();
                if ((cType == bType && c.get("number").getAsInt() > best.get("number").getAsInt())
                        || (cType == SPADE && bType != SPADE)) {
                    best = c;
                }
            }
            winner = best.get("turn").getAsInt();
            room.trick.clear();
            room.turn = winner;
        } else {
            room.turn = (seat + 1) % 4;
        }
        move.addProperty("winnerTurn", winner);
        if (room.played == 52) {
            room.handRunning = false;
        }
        return true;
    }

    /**
     * When a bot's move is due, asks the host (lowest human seat) for it on "onPlayBotMessage":
     * user = the bot, data = [{type: 7 (bid) or 1 (card), turn: bot seat}]. A bot that opened the
     * bidding has no device to start play, so the server sends the TRUMP_CARD_TYPE message itself.
     */
    private void askBot(Room room) {
        if (!room.handRunning) {
            return;
        }
        if (!room.playing && room.bids == 4) {
            if (room.clients[room.opener] != null) {
                return;
            }
            JsonObject trump = new JsonObject();
            trump.addProperty("type", TRUMP_CARD_TYPE);
            trump.addProperty("trumpCardType", SPADE);
            trump.addProperty("whoBid", room.opener);
            trump.addProperty("turn", room.opener);
            JsonArray data = new JsonArray();
            data.add(trump);
            relay(room, room.opener, data, null);
            return;
        }
        int host = host(room);
        if (room.clients[room.turn] != null || host < 0) {
            return;
        }
        int type = room.playing ? HAND_PLAYED_TYPE : BID_COUNT_TYPE;
        String key = room.handsDealt + ":" + type + ":" + room.turn + ":" + room.bids + ":" + room.played;
        if (key.equals(room.botAskKey) && same(room.clients[host], room.botAskedTo)) {
            return;
        }
        room.botAskKey = key;
        room.botAskedTo = room.clients[host];
        JsonObject ask = new JsonObject();
        ask.addProperty("type", type);
        ask.addProperty("turn", room.turn);
        JsonArray data = new JsonArray();
        data.add(ask);
        JsonObject message = new JsonObject();
        message.add("user", room.seats[room.turn]);
        message.add("data", data);
        send(room.clients[host], "onPlayBotMessage", message);
    }

    // ---- JSON of rooms and replies ----

    private JsonObject roomJson(Room room) {
        JsonObject json = new JsonObject();
        json.addProperty("roomToken", room.token);
        json.addProperty("maxUserCount", 4);
        json.add("ownerUser", room.owner);
        JsonArray users = new JsonArray();
        for (JsonObject user : room.seats) {
            if (user != null) {
                users.add(user);
            }
        }
        json.add("users", users);
        json.add("properties", room.properties);
        return json;
    }

    private JsonArray roomList() {
        JsonArray list = new JsonArray();
        for (Room room : rooms.values()) {
            list.add(roomJson(room));
        }
        return list;
    }

    private JsonObject joinJson(Room room, int seat) {
        JsonObject json = new JsonObject();
        json.add("room", roomJson(room));
        json.add("user", room.seats[seat]);
        json.add("data", room.handRunning ? room.history : new JsonArray());
        return json;
    }

    private JsonObject seatChange(Room room, JsonObject user) {
        JsonObject json = new JsonObject();
        json.add("user", user);
        json.add("room", roomJson(room));
        return json;
    }

    /** The room list to every client that is in no room. */
    private void pushLobby() {
        JsonObject reply = new JsonObject();
        reply.add("rooms", roomList());
        for (SocketIOClient client : server.getAllClients()) {
            if (roomOf(client) == null) {
                send(client, "onUpdateRoom", reply);
            }
        }
    }

    private void sendError(SocketIOClient client, int code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        send(client, "onErrorState", json);
    }

    private void sendToHumans(Room room, SocketIOClient except, String event, JsonObject json) {
        for (SocketIOClient client : room.clients) {
            if (client != null && !same(client, except)) {
                send(client, event, json);
            }
        }
    }

    private void send(SocketIOClient client, String event, JsonObject json) {
        client.sendEvent(event, encode(gson.toJson(json)));
    }

    private static JsonObject first(JsonArray array) {
        return array != null && array.size() > 0 && array.get(0).isJsonObject()
                ? array.get(0).getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject json, String key) {
        return json != null && json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    // ---- the GzipUtils format ----

    static String encode(String json) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write(json.getBytes(StandardCharsets.UTF_8));
            gzip.close();
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64, then gunzip (plain JSON if the bytes are not gzip, as GzipUtils' fallback sends). */
    static JsonObject decode(String payload) {
        try {
            byte[] bytes = Base64.getDecoder().decode(payload);
            if (bytes.length > 1 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b) {
                InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                bytes = out.toByteArray();
            }
            JsonElement json = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }
}
