/*
 * Read-only single user; shaped like UserResumedRoomResponse, so only the type tells pause from
 * resume.
 */
package com.quaratix.spades.responses;

import com.quaratix.spades.model.User;

/**
 * The user (turn is its seat) whose game went to the background or came back.
 */
public class UserPausedRoomResponse extends BaseResponse {

    private User user;

    public User getUser() {
        return user;
    }

}
