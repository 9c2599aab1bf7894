// Stand-in for Google Play Games: a player's name and picture URL.
package com.google.android.gms.games;

public class Player {
    private final String displayName;
    private final String hiResImageUrl;

    public Player(String displayName, String hiResImageUrl) {
        this.displayName = displayName;
        this.hiResImageUrl = hiResImageUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getHiResImageUrl() {
        return hiResImageUrl;
    }
}
