package com.ralsadex.cyberui.displayblockview.enforcead.player;

/**
 * What the local player plays: the address of the video.
 */
public class PlayerInfo {
    private final String url;

    public PlayerInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
