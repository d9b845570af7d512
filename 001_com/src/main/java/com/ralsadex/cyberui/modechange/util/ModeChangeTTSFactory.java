/*
 * Builds fixed Chinese prompt strings around a mode name. The two success builders return null for
 * a null or empty name, so callers must handle null from them. The not-supported builder instead
 * falls back to a generic sentence, and the exit builder always returns the same text.
 */
package com.ralsadex.cyberui.modechange.util;

import android.text.TextUtils;

public class ModeChangeTTSFactory {


    public static String getSuccessTTS(String modeName) {
        if(!TextUtils.isEmpty(modeName)){
            return "正在进入"+ modeName;
        }
        return null;
    }

    public static String getSuccessCurrentTTS(String modeName) {
        if(!TextUtils.isEmpty(modeName)){
            return "当前正在"+ modeName +"下哦";
        }
        return null;
    }

    public static String generateNotExistTTS(String modeName) {
        if(!TextUtils.isEmpty(modeName)){
            return "您的设备暂不支持"+ modeName +"哦";
        }
        return "您的设备暂不支持该模式哦";
    }

    public static String generateExitSuccessTTS() {
        return "好的,没问题";
    }


}
