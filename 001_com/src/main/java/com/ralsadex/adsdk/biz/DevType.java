/*
 * String codes naming the client device and delivery form, such as Android, iPhone and PC apps or
 * H5 pages, PC flash or exe, IPTV, and other apps or H5.
 */
package com.ralsadex.adsdk.biz;

public final class DevType {
    
	public static final String ANDROID_H5 = "android-h5";
	public static final String ANDROID_APP = "android-app";
    public static final String IPHONE_H5 = "iphone-h5";
    public static final String IPHONE_APP = "iphone-app";
    public static final String PC_H5 = "pc-h5";
    public static final String PC_FLASH = "pc-flash";
    public static final String PC_EXE = "pc-exe";
    public static final String IPTV = "iptv";
    public static final String OTHER_APP = "other-app";
    public static final String OTHER_H5 = "other-h5";
    
}
