package com.tencent.qqlive.tvkplayer.vinfo.common;

/**
 * One station logo of a video-info answer: where it is drawn (x, y, width, height in the video's
 * pixels), how opaque (alpha, 0 to 100), the image (url and its md5), and whether it shows.
 */
public class TVKLogoInfo {
    private int id;
    private int x;
    private int y;
    private int width;
    private int height;
    private int alpha = 100;
    private String md5 = "";
    private String url = "";
    private boolean show;
    /** Where the logo's image is kept on the device ("": nowhere, it is downloaded each time). */
    private String localPath = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
