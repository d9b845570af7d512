/*
 * Pairs a display label with an input-source enum, as built from product configuration entries.
 * getEnTCLInputSource turns a configured source token into the enum value.
 */
package com.ralsadex.areaconfiger;

import android.util.Log;

import com.ralsadex.tvmanager.vo.EnTCLInputSource;

public class Source {

    private static String TAG = Source.class.getName();
    private String name;
    private EnTCLInputSource value;
    private static String TV = "tv";
    private static String ATV = "atv";
    private static String DTV = "dtv";
    private static String AV = "av";
    private static String AV1 = "av1";
    private static String AV2 = "av2";
    private static String YPBPR = "ypbpr";
    private static String HDMI1 = "hdmi1";
    private static String HDMI2 = "hdmi2";
    private static String HDMI3 = "hdmi3";
    private static String HDMI4 = "hdmi4";
    private static String VGA = "vga";

    /**
     * The name is the label taken from the configuration entry, kept exactly as given.
     */
    public Source(String name, EnTCLInputSource value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Matching ignores case but does not trim. Both "tv" and "dtv" give EN_TCL_DTV, and both "av"
     * and "av1" give EN_TCL_AV1. Any unmatched token, including null or " hdmi1", logs an error
     * and returns EN_TCL_NONE rather than null.
     */
    public static EnTCLInputSource getEnTCLInputSource(String value) {

        if (TV.equalsIgnoreCase(value)) {
            return EnTCLInputSource.EN_TCL_DTV;
        }
        if (DTV.equalsIgnoreCase(value)) {
            return EnTCLInputSource.EN_TCL_DTV;
        }
        if (ATV.equalsIgnoreCase(value)) {
            return EnTCLInputSource.EN_TCL_ATV;
        }
        if (HDMI1.equalsIgnoreCase(value)) {
            return EnTCLInputSource.EN_TCL_HDMI1;
        }
        if (HDMI2.equalsIgnoreCase(value)) {
            return EnTCLInputSource.EN_TCL_HDMI2;
        }
        if (HDMI3.equalsIgnoreCase(value)) {
            return EnTCLInputSource.EN_TCL_HDMI3;
        }
        if (HDMI4.equalsIgnoreCase(value)) {
            return EnTCLInputSource.EN_TCL_HDMI4;
        }        
        if (AV1.equalsIgnoreCase(value) || AV.equalsIgnoreCase(value)) {
            return EnTCLInputSource.EN_TCL_AV1;
        }
        if (AV2.equalsIgnoreCase(value)) {
            return EnTCLInputSource.EN_TCL_AV2;
        }
        if (YPBPR.equalsIgnoreCase(value)) {
            return EnTCLInputSource.EN_TCL_YPBPR;
        }
        if (VGA.equalsIgnoreCase(value)) {
            return EnTCLInputSource.EN_TCL_VGA;
        }
        Log.e(TAG, "ERROR: can't found suitable data value = " + value);

        return EnTCLInputSource.EN_TCL_NONE;
    }

    public String getName() {
        return name;
    }

    public EnTCLInputSource getValue() {
        return value;
    }
}
