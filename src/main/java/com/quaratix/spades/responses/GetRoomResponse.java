/*
 * Read-only pair of a list and a single room; either can be null, and RoomsActivity.onRooms shows
 * a null list as empty.
 */
package com.quaratix.spades.responses;

import com.quaratix.spades.model.Room;

import java.util.ArrayList;

/**
 * The room list ("onUpdateRoom"); room is the one asked for by token, or null.
 */
public class GetRoomResponse extends BaseResponse {

    private ArrayList<Room> rooms;

    private Room room;

    public ArrayList<Room> getRooms() {
        return rooms;
    }

    public Room getRoom() {
        return room;
    }

}
