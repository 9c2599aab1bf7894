/*
 * Read-only holder of the join reply's room, joining user and message list; each getter hands out
 * the stored reference, so a caller that edits the data list edits the response's list.
 */
package com.quaratix.spades.responses;

import com.quaratix.spades.model.MessageData;
import com.quaratix.spades.model.Room;
import com.quaratix.spades.model.User;

import java.util.ArrayList;

/**
 * Reply to a join ("onConnectedRoom"): the room, the joiner with its seat in turn, and the
 * messages of the hand being played (the deal first), empty when no hand is running.
 */
public class JoinRoomResponse extends BaseResponse {

    private Room room;

    private User user;

    private ArrayList<MessageData> data;

    public Room getRoom() {
        return room;
    }

    public User getUser() {
        return user;
    }

    public ArrayList<MessageData> getData() {
        return data;
    }

}
