/*
 * Turns a history or favourite tab key from DataConst, such as "title2", into the localized title
 * string from the middleware resources. It has one static method and keeps no state.
 */
package com.ralsadex.cyberui.templatedata;

import android.content.Context;

/**
 * 历史和收藏页签 - 显示名称设置类
 */
public class HisTabTAG {

    /****返回不同的tab所表征的名称，未匹配时原样返回
     */
    public static String getTabtitlebyName(Context context, String useName) {
        // The constant is the receiver of each equals call, so a null useName matches no branch
        // and null is returned. Context is only read inside a matching branch, so a null context
        // with an unknown name does not fail.
        if (DataConst.GUESS_LIKE.equals(useName)) {
            return context.getResources().getString(com.ralsadex.cyberui.middleware.R.string.guess_like);
        } else if (DataConst.HIS_VIDEO.equals(useName)) {
            return context.getResources().getString(com.ralsadex.cyberui.middleware.R.string.history_video);
        } else if (DataConst.HIS_APP.equals(useName)) {
            return context.getResources().getString(com.ralsadex.cyberui.middleware.R.string.history_app);
        } else if (DataConst.FAV_VIDEO.equals(useName)) {
            return context.getResources().getString(com.ralsadex.cyberui.middleware.R.string.favority_video);
        } else if (DataConst.FAV_CHANNEL.equals(useName)) {
            return context.getResources().getString(com.ralsadex.cyberui.middleware.R.string.favority_channel);
        } else if (DataConst.HIS_BUY.equals(useName)) {
            return context.getResources().getString(com.ralsadex.cyberui.middleware.R.string.history_buy);
        } else if (DataConst.FAV_BUY.equals(useName)) {
            return context.getResources().getString(com.ralsadex.cyberui.middleware.R.string.favority_buy);
        } else if (DataConst.HIS_EDUCATION.equals(useName)) {
            return context.getResources().getString(com.ralsadex.cyberui.middleware.R.string.history_education);
        } else if (DataConst.HIS_MUSIC.equals(useName)) {
            return context.getResources().getString(com.ralsadex.cyberui.middleware.R.string.history_music);
        } else {
            // Any name that is not one of the nine keys falls through to here unchanged. For
            // example, "title10" returns "title10".
            return useName;
        }
    }

}
