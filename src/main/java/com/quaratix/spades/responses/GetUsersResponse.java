/*
 * Read-only wrapper of one user list; getUsers returns the stored list itself, so changes to it
 * change the response.
 */
package com.quaratix.spades.responses;

import com.quaratix.spades.model.User;

import java.util.ArrayList;

/**
 * The users of the room ("onUpdateUser"), each with its seat in turn.
 */
public class GetUsersResponse extends BaseResponse {

    private ArrayList<User> users;

    public ArrayList<User> getUsers() {
        return users;
    }

}
