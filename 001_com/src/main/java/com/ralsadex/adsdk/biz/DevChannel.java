/*
 * Integer codes for the device channel: default, mobile, PC and OTT.
 */
package com.ralsadex.adsdk.biz;

public final class DevChannel {
	
	public static final int DEFAULT = 0;
	public static final int MOBILE = 1;
	public static final int PC = 2;
	public static final int OTT = 3;
	
}
