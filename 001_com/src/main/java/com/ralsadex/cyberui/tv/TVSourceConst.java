/*
 * Integer ids for input sources, 0 through 15, plus title ids with the same values and one
 * sentinel code.
 */
package com.ralsadex.cyberui.tv;

public class TVSourceConst {
	public final static int SOURCMONI = 0;
	public final static int SOURCE_DIGITAL = 1;
	public final static int SOURCE_USB = 2;
	public final static int SOURCE_TV = 3;
	public final static int SOURCE_AV = 4;
	public final static int SOURCE_AV1 = 5;
	public final static int SOURCE_AV2 = 6;
	public final static int SOURCE_YPBPR = 7;
	public final static int SOURCE_VGA = 8;
	public final static int SOURCE_FUSION = 9;
	public final static int SOURCE_HDMI = 10; // the first HDMI
	public final static int SOURCE_HDMI1 = 11;
	public final static int SOURCE_HDMI2 = 12;
	public final static int SOURCE_HDMI3 = 13;
	public final static int SOURCE_HDMI4 = 14;
	public final static int SOURCE_CATV = 15;

	/**
	 * Lies outside the 0 to 15 range; startTvActivity sends no targetSourceId extra for this
	 * value, and TVWinManager passes it for TV_ENTER.
	 */
	public static final int START_TVAPP_CODE = -1000;

	/**
	 * Each title id equals its source id, so a value from either set maps directly onto the other.
	 */
	public static final int SOURCMONI_TITLE_ID = 0;
	public static final int SOURCE_DIGITAL_TITLE_ID = 1;
	public static final int SOURCE_USB_TITLE_ID = 2;
	public static final int SOURCE_TV_TITLE_ID = 3;
	public static final int SOURCE_AV_TITLE_ID = 4;
	public static final int SOURCE_AV1_TITLE_ID = 5;
	public static final int SOURCE_AV2_TITLE_ID = 6;
	public static final int SOURCE_YPBPR_TITLE_ID = 7;
	public static final int SOURCE_VGA_TITLE_ID = 8;
	public static final int SOURCE_FUSION_TITLE_ID = 9;
	public static final int SOURCE_HDMI_TITLE_ID = 10;
	public static final int SOURCE_HDMI1_TITLE_ID = 11;
	public static final int SOURCE_HDMI2_TITLE_ID = 12;
	public static final int SOURCE_HDMI3_TITLE_ID = 13;
	public static final int SOURCE_HDMI4_TITLE_ID = 14;
	public static final int SOURCE_CATV_TITLE_ID = 15;
}
