/*
 * Mutable holder: the getters read the server's request and the setters let the same instance be
 * filled for the reply; setData and setUser store the given references without copying them.
 */
package com.quaratix.spades.responses;

import com.quaratix.spades.model.MessageData;
import com.quaratix.spades.model.User;

import java.util.ArrayList;

/**
 * "onPlayBotMessage" both ways: the server asks for a bot's move (user = the bot, data = one
 * MessageData with the type asked for and the bot's seat in turn) and the client answers with
 * the same bot and the move filled in.
 */
public class BotPlayedResponse extends BaseResponse {

    private User user;

    private ArrayList<MessageData> data;

    public User getUser() {
        return user;
    }

    public ArrayList<MessageData> getData() {
        return data;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setData(ArrayList<MessageData> data) {
        this.data = data;
    }

}
