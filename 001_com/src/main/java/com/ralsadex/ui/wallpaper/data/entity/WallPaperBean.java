/*
 * Describes one wallpaper record stored in the WallPaper table through LiteOrm annotations. Every
 * text field defaults to an empty string and the source type defaults to network.
 */
package com.ralsadex.ui.wallpaper.data.entity;

import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.Table;

@Table("WallPaper")
public class WallPaperBean {
    public long id = 0;
    public String wallpaper_id = "";
    public String lastest_time = "";
    public String name = "";
    public String title = "";
    public String desc = "";
    public String author = "";
    public String thumbnail_url = "";
    public String img_url = "";
    public String resolution = "";
    public String style = "";
    public String download_count = "";
    public String score = "";
    public String price = "";
    public String category = "";
    public String type = "";
    /**
     * Source type, one of the From constants below; WallpaperUtil saves it to preferences and
     * reads it back.
     */
    public int fromtype = FromNetWork;
    public String focus = "";


    /**
     * The static constants are marked Ignore so they stay out of the table columns.
     */
    @Ignore
    public static int FromTheme = 1;
    @Ignore
    public static int FromApk = 0;
    @Ignore
    public static int FromNetWork = 2;

    @Ignore
    public static final String THEME_DEFAULT_VENUS = "DEFAULT_VENUS";
    @Ignore
    public static String ThemeNEWPKG = "FROMNEWTM";
    @Ignore
    public static String ThemeDefault = "DEFAULT";
    @Ignore
    public static String FOCUS = "FOCUS";

    @Override
    public String toString() {
        return "WallPaperBean{" +
                "wallpaper_id='" + wallpaper_id + '\'' +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", fromtype=" + fromtype +
                '}';
    }

}
