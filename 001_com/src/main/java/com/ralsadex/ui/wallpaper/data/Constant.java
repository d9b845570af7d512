/*
 * Shared wallpaper constants: a 1920x1080 wallpaper size, animation delays and a duration, plus
 * non-final static URL, key and directory strings that can be reassigned at run time.
 */
package com.ralsadex.ui.wallpaper.data;

public class Constant {
	public static final int WIDTH_WALLPAPER = 1920;
	public static final int HEIGHT_WALLPAPER = 1080;
	public static String URL_TAB_WALLPAPER = "";
	public static String PUBLIC_KEY = "";
	public static String URL_PRE_WALLPAPER_LIST = "";
	public static final int ANIM_WALLPAPER_DELAY = 300;
	public static final int ANIM_WALLPAPER_DURATION = 200;
	public static final int ANIM_TAB_WALLPAPER_DELAY = 0;
	public static final int ANIM_PALETTE_WALLPAPER_DELAY = 800;

	public static String DIR_JSON = "";
}
