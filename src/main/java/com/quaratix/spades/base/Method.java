package com.quaratix.spades.base;

/**
 * Each constant pairs the event name sent to the server with the event name the client listens
 * for. Names can repeat: CONNECT_TO_ROOM and USER_CONNECTED_TO_ROOM both send "connectRoom", and
 * CONNECT_TO_RANDOM_ROOM shares "onConnectedRoom" with CONNECT_TO_ROOM.
 */
public enum Method {

    //error state
    ERROR_STATE("onErrorState", "onErrorState"),

    //message state
    SEND_MESSAGE_TO_ROOM("sendMessageRoom", "onMessage"),

    //connect status
    CONNECT_TO_ROOM("connectRoom", "onConnectedRoom"),

    //connect to random room status
    CONNECT_TO_RANDOM_ROOM("connectToRandomRoom", "onConnectedRoom"),

    //disconnect status
    DISCONNECT_TO_ROOM("disconnectRoom", "onDisconnectedRoom"),

    //user connected status
    USER_CONNECTED_TO_ROOM("connectRoom", "onUserConnectedRoom"),

    //user paused status
    USER_PAUSED_TO_ROOM("pausedUserRoom", "onUserPausedRoom"),

    //user resume status
    USER_RESUME_TO_ROOM("resumeUserRoom", "onUserResumedRoom"),

    //user disconnected status
    USER_DISCONNECTED_TO_ROOM("disconnectRoom", "onUserDisconnectedRoom"),

    //UPDATE ROOM status
    UPDATE_ROOM("updateRoom", "onUpdateRoom"),

    //UPDATE ROOM GAME CARDS
    UPDATE_ROOM_CARDS("updateRoomCard", "onUpdateRoomCard"),

    //UPDATE USERS  status
    UPDATE_USER("updateUser", "onUpdateUser"),

    //bot play message
    PLAY_BOT("onPlayBotMessage", "onPlayBotMessage"),

    //info message
    INFO_MESSAGE("infoMessage", "onInfoMessage");

    /**
     * Event name passed to emit() by emitToRoom.
     */
    private String serverMethodName;
    /**
     * Event name passed to on() and off() in SocketActivity.
     */
    private String action;

    Method(String serverMethodName, String action) {
        this.serverMethodName = serverMethodName;
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public String getMethodName() {
        return serverMethodName;
    }
}
