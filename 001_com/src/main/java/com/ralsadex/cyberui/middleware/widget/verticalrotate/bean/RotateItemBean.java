/*
 * A plain holder with a getter and a setter for each field and no checks or logic; callers fill it
 * and read it back.
 */
package com.ralsadex.cyberui.middleware.widget.verticalrotate.bean;

/** One item of a vertically rotating block: its place among all, its title and its poster. */
public class RotateItemBean {
    /**
     * Each int field starts at 0, each String at null and the flag at false until its setter runs,
     * and no setter checks its value.
     */
    private int id;
    private int position;
    /**
     * The item count of the whole block, written by setTotalCountn and read by getTotalCount.
     */
    private int totalCount;
    private String title;
    private String posterUrl;
    private int height;
    private boolean paletteColorEnable;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCountn(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isPaletteColorEnable() {
        return paletteColorEnable;
    }

    public void setPaletteColorEnable(boolean paletteColorEnable) {
        this.paletteColorEnable = paletteColorEnable;
    }
}
