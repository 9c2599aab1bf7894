/*
 * Read-only pair of user and room, shaped like UserJoinedRoomResponse; the type alone marks the
 * seat as left.
 */
package com.quaratix.spades.responses;

import com.quaratix.spades.model.Room;
import com.quaratix.spades.model.User;

/**
 * The user whose seat changed (turn is its seat) and the room after the change.
 */
public class UserLeavedRoomResponse extends BaseResponse {

    private User user;

    private Room room;

    public User getUser() {
        return user;
    }

    public Room getRoom() {
        return room;
    }

}
