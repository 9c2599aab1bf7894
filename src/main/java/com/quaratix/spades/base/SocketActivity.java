/*
 * Connects one screen to the shared socket held by SocketManager. onCreate attaches listener
 * objects for connection events and for the action names listed in Method, then connects. Each
 * listener moves its work to the main thread; room events decompress the first argument with
 * GzipUtils, parse it with Gson into a response class and post it on BusProvider, so subscribers
 * receive typed objects on the UI thread. Outgoing calls go through emitToRoom, which compresses a
 * model and emits it under the server method name. onDestroy detaches these same listener
 * instances and disconnects the socket only when no other screen still listens for "connect".
 */
package com.quaratix.spades.base;

import android.os.Bundle;
import android.util.Log;

import com.quaratix.spades.model.BaseModel;
import com.quaratix.spades.responses.BotPlayedResponse;
import com.quaratix.spades.responses.ConnectResponse;
import com.quaratix.spades.responses.ConnectionErrorResponse;
import com.quaratix.spades.responses.DisconnectResponse;
import com.quaratix.spades.responses.ErrorResponse;
import com.quaratix.spades.responses.GetInfoMessageResponse;
import com.quaratix.spades.responses.GetMessageResponse;
import com.quaratix.spades.responses.GetRoomResponse;
import com.quaratix.spades.responses.GetUsersResponse;
import com.quaratix.spades.responses.JoinRoomResponse;
import com.quaratix.spades.responses.LeaveRoomResponse;
import com.quaratix.spades.responses.UserJoinedRoomResponse;
import com.quaratix.spades.responses.UserLeavedRoomResponse;
import com.quaratix.spades.responses.UserPausedRoomResponse;
import com.quaratix.spades.responses.UserResumedRoomResponse;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import io.socket.emitter.Emitter;
import network.SocketManager;
import app.spades.util.GzipUtils;

public abstract class SocketActivity extends BaseActivity {
    /**
     * Uses the simple name of the runtime subclass, so log lines name the concrete screen.
     */
    private String logTag = getClass().getSimpleName();

    /**
     * Written only on the UI thread by the three connection listeners: true after connect, false
     * after a disconnect or a connection error.
     */
    protected boolean connected = false;

    // onConnect
    private Emitter.Listener connectListener = new Emitter.Listener() {
        // Called when the socket reports "connect".
        @Override
        public void call(final Object... args) {
            // The Socket.IO client calls listeners off the main thread; runOnUiThread moves the
            // state change and the bus post onto it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    connected = true;

                    // Connect events may arrive without arguments, so the first one is logged only
                    // if present.
                    if (args != null && args.length > 0) {
                        Log.e(logTag, "OnConnect " + args[0].toString());

                    } else {
                        Log.e(logTag, "OnConnect");
                    }

                    try {

                        // ConnectResponse carries no data; an exception from posting is printed
                        // and not rethrown, so the runnable still completes.
                        BusProvider.post(new ConnectResponse());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    // onDisconnect
    private Emitter.Listener disconnectListener = new Emitter.Listener() {
        // Called when the socket reports "disconnect".
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    connected = false;

                    if (args != null && args.length > 0) {

                        // The reason is the text of the first argument.
                        String reason = args[0].toString();

                        // A reason containing "RangeError", "size" or "max" is recorded to
                        // Crashlytics as a non-fatal IllegalArgumentException whose message is the
                        // reason; any other reason is only logged. The match is a case-sensitive
                        // substring test, so "max payload" is recorded while "Size" is not.
                        if (reason.contains("RangeError") || reason.contains("size") || reason.contains("max")) {
                            Throwable throwable = new IllegalArgumentException(reason);
                            FirebaseCrashlytics.getInstance().recordException(throwable);

                        }

                        Log.e(logTag, "OnDisconnect " + args[0].toString());

                    } else {
                        Log.e(logTag, "OnDisconnect");
                    }

                    try {
                        // Posted whether or not a reason was given.
                        BusProvider.post(new DisconnectResponse());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    };

    // onConnectError
    private Emitter.Listener connectErrorListener = new Emitter.Listener() {
        // This one listener instance is registered for both "connect_error" and "connect_timeout".
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    connected = false;

                    if (args != null && args.length > 0) {


                        String reason = args[0].toString();

                        // Uses the same substring test as the disconnect listener.
                        if (reason.contains("RangeError") || reason.contains("size") || reason.contains("max")) {
                            Throwable throwable = new IllegalArgumentException(reason);
                            FirebaseCrashlytics.getInstance().recordException(throwable);

                        }


                        Log.e(logTag, "OnConnectionError " + args[0].toString());


                    } else {

                        Log.e(logTag, "OnConnectionError");
                    }

                    try {
                        // The same ConnectionErrorResponse is posted for an error and for a
                        // timeout.
                        BusProvider.post(new ConnectionErrorResponse());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };


    // onJoinRoomListener
    private Emitter.Listener joinRoomListener = new Emitter.Listener() {
        // Listens on CONNECT_TO_ROOM's action, which CONNECT_TO_RANDOM_ROOM shares, so replies to
        // both requests arrive here.
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.e(logTag, "onJoinRoomListener");

                    // Expects args[0] to hold the compressed JSON text; it is decompressed, parsed
                    // by a new Gson into JoinRoomResponse and posted. The room listeners below all
                    // follow this same pattern.
                    BusProvider.post(new Gson().fromJson(GzipUtils.decompressToString(args[0].toString()), JoinRoomResponse.class));
                }
            });
        }
    };

    // onErrorListener
    private Emitter.Listener errorListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.e(logTag, "onErrorListener");

                    // Receives ERROR_STATE events, whose server name and action are the same
                    // string.
                    BusProvider.post(new Gson().fromJson(GzipUtils.decompressToString(args[0].toString()), ErrorResponse.class));
                }
            });
        }
    };

    // onLeaveRoomListener
    private Emitter.Listener leaveRoomListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.e(logTag, "onLeaveRoomListener");

                    // Receives the reply to DISCONNECT_TO_ROOM as a LeaveRoomResponse.
                    BusProvider.post(new Gson().fromJson(GzipUtils.decompressToString(args[0].toString()), LeaveRoomResponse.class));
                }
            });
        }
    };

    // onUserJoinedRoomListener
    private Emitter.Listener userJoinedListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.e(logTag, "onUserJoinedListener");

                    // Another player joining arrives as a UserJoinedRoomResponse.
                    BusProvider.post(new Gson().fromJson(GzipUtils.decompressToString(args[0].toString()), UserJoinedRoomResponse.class));
                }
            });
        }
    };

    // onUserLeftRoomListener
    private Emitter.Listener userLeftListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.e(logTag, "onUserLeavedListener");

                    // Another player leaving arrives as a UserLeavedRoomResponse.
                    BusProvider.post(new Gson().fromJson(GzipUtils.decompressToString(args[0].toString()), UserLeavedRoomResponse.class));
                }
            });
        }
    };

    // onUserPausedRoomListener
    private Emitter.Listener userPausedListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.e(logTag, "onUserPausedListener");

                    // A player pausing arrives as a UserPausedRoomResponse.
                    BusProvider.post(new Gson().fromJson(GzipUtils.decompressToString(args[0].toString()), UserPausedRoomResponse.class));
                }
            });
        }
    };


    // getRoomListener
    private Emitter.Listener getRoomListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.e(logTag, "getRoomListener");

                    // Room updates arrive as a GetRoomResponse.
                    BusProvider.post(new Gson().fromJson(GzipUtils.decompressToString(args[0].toString()), GetRoomResponse.class));
                }
            });
        }
    };

    // getUsersListener
    private Emitter.Listener getUsersListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.e(logTag, "getUsersListener");

                    // User updates arrive as a GetUsersResponse.
                    BusProvider.post(new Gson().fromJson(GzipUtils.decompressToString(args[0].toString()), GetUsersResponse.class));
                }
            });
        }
    };

    // updateRoomCardsListener
    private Emitter.Listener updateRoomCardsListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.e(logTag, "updateRoomCardsListener");

                    // Card updates are parsed into GetMessageResponse, the same class the chat
                    // listener posts, so subscribers to that type receive both.
                    BusProvider.post(new Gson().fromJson(GzipUtils.decompressToString(args[0].toString()), GetMessageResponse.class));
                }
            });
        }
    };

    // onBotPlayedListener
    private Emitter.Listener botPlayedListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.e(logTag, "onBotPlayedListener");

                    // Receives PLAY_BOT events, whose server name and action are the same string.
                    BusProvider.post(new Gson().fromJson(GzipUtils.decompressToString(args[0].toString()), BotPlayedResponse.class));
                }
            });
        }
    };

    // onUserResumedRoomListener
    private Emitter.Listener userResumedListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.e(logTag, "onUserResumedListener");

                    // A player resuming arrives as a UserResumedRoomResponse.
                    BusProvider.post(new Gson().fromJson(GzipUtils.decompressToString(args[0].toString()), UserResumedRoomResponse.class));
                }
            });
        }
    };

    // getMessageListener
    private Emitter.Listener messageListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.e(logTag, "onMessageListener");

                    // Chat messages arrive here, under the action paired with
                    // SEND_MESSAGE_TO_ROOM.
                    BusProvider.post(new Gson().fromJson(GzipUtils.decompressToString(args[0].toString()), GetMessageResponse.class));
                }
            });
        }
    };

    // getInfoMessageListener
    private Emitter.Listener infoMessageListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.e(logTag, "onInfoMessageListener");

                    // Info messages arrive as a GetInfoMessageResponse.
                    BusProvider.post(new Gson().fromJson(GzipUtils.decompressToString(args[0].toString()), GetInfoMessageResponse.class));
                }
            });
        }
    };


    /**
     * Compresses the model to a string and emits it under the method's server name; for example
     * SEND_MESSAGE_TO_ROOM emits "sendMessageRoom", and the reply comes back under "onMessage".
     * With no socket, nothing is sent and no error is raised.
     */
    @Override
    public void emitToRoom(Method method, BaseModel object) {
        if (SocketManager.getInstance().getSocket() != null)
            SocketManager.getInstance().getSocket().emit(method.getMethodName(), GzipUtils.modelToCompressedString(object));
    }


    /**
     * Listeners are attached before bus registration, but their runnables are queued on this same
     * main thread, so none of them is delivered before registration completes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attachListeners();
        BusProvider.register(this);
    }

    /**
     * Puts this screen's listeners on the shared socket and connects it.
     */
    protected void attachListeners() {
        // The connection events use the socket's own names and not Method actions.
        SocketManager.getInstance().getSocket().on("connect", connectListener);
        SocketManager.getInstance().getSocket().on("disconnect", disconnectListener);
        SocketManager.getInstance().getSocket().on("connect_error", connectErrorListener);
        SocketManager.getInstance().getSocket().on("connect_timeout", connectErrorListener);
        SocketManager.getInstance().getSocket().connect();

        // Room events are keyed by action names, the client-side half of each Method pair.
        SocketManager.getInstance().getSocket().on(Method.CONNECT_TO_ROOM.getAction(), joinRoomListener);
        SocketManager.getInstance().getSocket().on(Method.ERROR_STATE.getAction(), errorListener);
        SocketManager.getInstance().getSocket().on(Method.DISCONNECT_TO_ROOM.getAction(), leaveRoomListener);
        // USER_CONNECTED_TO_ROOM shares the server name "connectRoom" with CONNECT_TO_ROOM but has
        // a different action, so the two events reach different listeners; disconnects are split
        // the same way.
        SocketManager.getInstance().getSocket().on(Method.USER_CONNECTED_TO_ROOM.getAction(), userJoinedListener);
        SocketManager.getInstance().getSocket().on(Method.USER_DISCONNECTED_TO_ROOM.getAction(), userLeftListener);
        SocketManager.getInstance().getSocket().on(Method.USER_PAUSED_TO_ROOM.getAction(), userPausedListener);
        SocketManager.getInstance().getSocket().on(Method.USER_RESUME_TO_ROOM.getAction(), userResumedListener);
        SocketManager.getInstance().getSocket().on(Method.SEND_MESSAGE_TO_ROOM.getAction(), messageListener);
        SocketManager.getInstance().getSocket().on(Method.UPDATE_ROOM.getAction(), getRoomListener);
        SocketManager.getInstance().getSocket().on(Method.UPDATE_USER.getAction(), getUsersListener);
        SocketManager.getInstance().getSocket().on(Method.UPDATE_ROOM_CARDS.getAction(), updateRoomCardsListener);
        SocketManager.getInstance().getSocket().on(Method.PLAY_BOT.getAction(), botPlayedListener);
        SocketManager.getInstance().getSocket().on(Method.INFO_MESSAGE.getAction(), infoMessageListener);
    }

    @Override
    protected void onDestroy() {
        // Detaching first means the hasListeners check below sees only the listeners of other
        // screens.
        detachListeners();
        // the shared socket stays open while another screen listens on it
        if (!SocketManager.getInstance().getSocket().hasListeners("connect"))
            SocketManager.getInstance().getSocket().disconnect();
        // Bus unregistering comes last, after the socket has been handled.
        super.onDestroy();
        BusProvider.unregister(this);
    }

    /**
     * Takes this screen's listeners off the shared socket; those of other screens stay.
     */
    protected void detachListeners() {
        // off with the same instance removes only this screen's callback, so another screen's
        // listener for the same event stays attached.
        SocketManager.getInstance().getSocket().off("connect", connectListener);
        SocketManager.getInstance().getSocket().off("disconnect", disconnectListener);
        SocketManager.getInstance().getSocket().off("connect_error", connectErrorListener);
        SocketManager.getInstance().getSocket().off("connect_timeout", connectErrorListener);

        // This list mirrors attachListeners event by event, so a new event must be added in both
        // places.
        SocketManager.getInstance().getSocket().off(Method.CONNECT_TO_ROOM.getAction(), joinRoomListener);
        SocketManager.getInstance().getSocket().off(Method.ERROR_STATE.getAction(), errorListener);
        SocketManager.getInstance().getSocket().off(Method.SEND_MESSAGE_TO_ROOM.getAction(), messageListener);
        SocketManager.getInstance().getSocket().off(Method.DISCONNECT_TO_ROOM.getAction(), leaveRoomListener);
        SocketManager.getInstance().getSocket().off(Method.USER_CONNECTED_TO_ROOM.getAction(), userJoinedListener);
        SocketManager.getInstance().getSocket().off(Method.USER_DISCONNECTED_TO_ROOM.getAction(), userLeftListener);
        SocketManager.getInstance().getSocket().off(Method.USER_RESUME_TO_ROOM.getAction(), userResumedListener);
        SocketManager.getInstance().getSocket().off(Method.USER_PAUSED_TO_ROOM.getAction(), userPausedListener);
        SocketManager.getInstance().getSocket().off(Method.UPDATE_ROOM.getAction(), getRoomListener);
        SocketManager.getInstance().getSocket().off(Method.UPDATE_ROOM_CARDS.getAction(), updateRoomCardsListener);
        SocketManager.getInstance().getSocket().off(Method.UPDATE_USER.getAction(), getUsersListener);
        SocketManager.getInstance().getSocket().off(Method.PLAY_BOT.getAction(), botPlayedListener);
        SocketManager.getInstance().getSocket().off(Method.INFO_MESSAGE.getAction(), infoMessageListener);
    }


}
