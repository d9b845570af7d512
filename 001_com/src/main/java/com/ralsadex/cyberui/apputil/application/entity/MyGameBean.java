/*
 * Immutable holder for one game row read by GameAppManager, with its id, name, package and two
 * photo values, set once in the constructor.
 */
package com.ralsadex.cyberui.apputil.application.entity;

public class MyGameBean {
    private String gameId;
    private String gameName;
    private String packageName;
    private String middlePhoto;
    private String minPhoto;

    /**
     * Argument order is id, name, package, middlePhoto, then minPhoto; swapping the last two
     * silently swaps the photos.
     */
    public MyGameBean(String gameId, String gameName, String packageName, String middlePhoto, String minPhoto) {
        this.gameId = gameId;
        this.gameName = gameName;
        this.packageName = packageName;
        this.middlePhoto = middlePhoto;
        this.minPhoto = minPhoto;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getMiddlePhoto() {
        return middlePhoto;
    }

    public String getMinPhoto() {
        return minPhoto;
    }

}
