/*
 * Holds a source parameter string and three string codes, "0" to "2", grouped inside an annotation
 * type.
 */
package com.ralsadex.cyberui.displayblockview.view;

public class TvReportConst {
    public static final String TV_FROM_PARAM = "launcher_tvwindow";
    public @interface TvWindowValue{
        String JUMP_TO_APP = "0";
        String JUMP_TO_DOWNLOAD = "1";
        String SWITCH_WINDOW = "2";
    }
}
