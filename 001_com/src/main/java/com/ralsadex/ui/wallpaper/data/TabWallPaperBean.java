/*
 * Holds one tab wallpaper entry: background id, tab name, display name, URL, resolution, latest
 * time and wallpaper type. There are no setters, and the fields default to -1, empty strings and
 * 0.
 */
package com.ralsadex.ui.wallpaper.data;

public class TabWallPaperBean {
    public static final int TYPE_AD = 1;
    private int    background_id = -1;
    private String tab_name = "";
    private String name = "";
    private String url = "";
    private String resolution = "";
    private String lastest_time = "";
    private int wallpaperType = 0;

    public int getBackground_id() {
        return background_id;
    }


    /**
     * Two entries are equal when both tab name and URL match; other fields are ignored. A null
     * compare, or a null tab name or URL on this entry, gives false.
     */
    public boolean isEqual(TabWallPaperBean compare) {
        if (tab_name != null && url != null && compare != null) {
            return tab_name.equals(compare.getTab_name())
                   && url.equals(compare.getUrl());
        }
        return false;
    }

    public String getTab_name() {
        return tab_name;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getResolution() {
        return resolution;
    }

    public String getLastest_time() {
        return lastest_time;
    }

    public int getWallpaperType() {
        return wallpaperType;
    }

    @Override
    public String toString() {
        return "TabWallPaperBean{" +
                "background_id=" + background_id +
                ", tab_name='" + tab_name + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", resolution='" + resolution + '\'' +
                ", lastest_time='" + lastest_time + '\'' +
                ", wallpaperType=" + wallpaperType +
                '}';
    }
}
