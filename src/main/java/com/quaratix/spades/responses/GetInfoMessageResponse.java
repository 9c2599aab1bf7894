/*
 * Carries a sender name and a text; unlike most responses it has setters, because the client
 * builds and emits this class as well as receiving it.
 */
package com.quaratix.spades.responses;

/**
 * A short text from a player of the room ("infoMessage" / "onInfoMessage").
 */
public class GetInfoMessageResponse extends BaseResponse {

    private String userName;

    private String info;

    public String getUserName() {
        return userName;
    }

    public String getInfo() {
        return info;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setInfo(String info) {
        this.info = info;
    }

}
