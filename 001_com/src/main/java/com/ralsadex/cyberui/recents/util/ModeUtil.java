/*
 * Reads the current tab mode from the mode-change component and offers two fallbacks for an empty
 * mode.
 */
package com.ralsadex.cyberui.recents.util;

import android.text.TextUtils;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.modechange.ModeChangeApi;

public class ModeUtil {
    public static String getModeName(){
        return CA.of(ModeChangeApi.class).getModeStateManagerApi().getTabMode();
    }

    public static String getModeNameReplaceNormal(){
        String mode =getModeName();
        if(TextUtils.isEmpty(mode)){
            return "normal";
        }else{
            return mode;
        }
    }

    /**
     * Collapses the mode to two report values: an empty mode gives "normal", and any other mode
     * gives "others".
     */
    public static String getModeNameToReport(){
        String modename = getModeName();
        if(TextUtils.isEmpty(modename)){
            return "normal";
        }else{
            return "others";
        }
    }
}
