/*
 * String codes for column display types. Because they are strings, compare them with equals.
 */
package com.ralsadex.cyberui.templatedata.constant;

public interface ColumnConst {
    /**
     * Codes 2 to 4 cover the history, favourite and application kinds under my subscriptions.
     */
    String DISPLAY_TYPE_MY_COLUMN_HISTORY = "2"; //我的订阅中其中一种 历史-子栏目类型
    String DISPLAY_TYPE_MY_COLUMN_FAVOURITE = "3"; //我的订阅中其中一种 历史-订阅类型
    String DISPLAY_TYPE_MY_COLUMN_APPLICATION = "4"; //我的订阅中其中一种 历史-应用类型

    String DISPLAY_TYPE_JINGDONG_DEVICES = "6";
    String DISPLAY_TYPE_COLUMN_AUTO_RECO = "7";
    String DISPLAY_TYPE_PLACE_HOLDER_RECOMMEND = "8";
}
