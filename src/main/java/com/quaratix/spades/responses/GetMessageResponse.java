/*
 * Holds the parsed reply of a message request: the BaseResponse fields plus one user, a list of
 * MessageData entries and a list of users, exposed through plain getters and setters. None of
 * these are set unless the parser or a caller fills them, so each may be null.
 */
package com.quaratix.spades.responses;

import com.quaratix.spades.model.MessageData;
import com.quaratix.spades.model.User;

import java.util.ArrayList;

public class GetMessageResponse extends BaseResponse {

    private User user;

    private ArrayList<MessageData> data;

    private ArrayList<User> users;

    public ArrayList<MessageData> getData() {
        return data;
    }

    public User getUser() {
        return user;
    }

    public ArrayList<User> getUsers() {
        return users;
    }

    public void setData(ArrayList<MessageData> data) {
        this.data = data;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setUsers(ArrayList<User> users) {
        this.users = users;
    }

}
