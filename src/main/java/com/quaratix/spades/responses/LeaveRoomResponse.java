/*
 * Read-only pair of the left room's token and the leaving user; there are no setters.
 */
package com.quaratix.spades.responses;

import com.quaratix.spades.model.User;

/**
 * Sent to the leaver ("onDisconnectedRoom") once it has left the room.
 */
public class LeaveRoomResponse extends BaseResponse {

    private String roomToken;

    private User user;

    public String getRoomToken() {
        return roomToken;
    }

    public User getUser() {
        return user;
    }

}
