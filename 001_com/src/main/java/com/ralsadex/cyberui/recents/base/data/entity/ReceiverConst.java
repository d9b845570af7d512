/*
 * Collects the broadcast action strings used for history and favorite records and groups them into
 * lists by purpose. The groups are every incoming action, history adds, favorite adds, clear-all
 * deletes, and single deletes. The lists are built once from the string fields when the class is
 * initialized. Reassigning one of the non-final strings later therefore changes the field but not
 * the lists, which keep the old value. Arrays.asList gives fixed-size lists: set works, but add or
 * remove throws UnsupportedOperationException.
 */
package com.ralsadex.cyberui.recents.base.data.entity;

import java.util.Arrays;
import java.util.List;

public class ReceiverConst {

    //记录历史
    public static String sBActionHistory = "com.qiyi.video.action.ACTION_ADD_PLAYRECORD";
    /**
     * Each B-prefixed action has a _VIP twin with the same suffix under a second prefix. Every
     * list below that holds one of a pair also holds the other.
     */
    public static String sBActionHistory_VIP = "com.litchi.vip.action.ACTION_ADD_PLAYRECORD";
    //记录收藏
    public static String sBActionFavourites = "com.qiyi.video.action.ACTION_ADD_FAVRECORD";
    public static String sBActionFavourites_VIP = "com.litchi.vip.action.ACTION_ADD_FAVRECORD";
    //删除全部历史
    public static String sBActionDelAllHistory = "com.qiyi.video.action.ACTION_CLEAR_PLAYRECORD";
    public static String sBActionDelAllHistory_VIP = "com.litchi.vip.action.ACTION_CLEAR_PLAYRECORD";
    //清除收藏记录
    public static String sBActionDelAllFavourites = "com.qiyi.video.action.ACTION_CLEAR_FAVRECORD";
    public static String sBActionDelAllFavourites_VIP = "com.litchi.vip.action.ACTION_CLEAR_FAVRECORD";
    //删除指定收藏
    public static String sBActionDelSigFavourites = "com.qiyi.video.action.ACTION_DELETE_FAVRECORD";
    public static String sBActionDelSigFavourites_VIP = "com.litchi.vip.action.ACTION_DELETE_FAVRECORD";

    //记录收藏
    public static String sTActionFavourites = "com.tv.favorite.add";
    //删除收藏
    public static String sTActionDelFavourites = "com.tv.favorite.del.tolauncher";
    //记录历史
    public static String sTActionHistory = "com.tv.history.add";
    /**
     * A second history-add action, listed alongside the other history adds in AllActionlist and
     * AllHisAddActionlist.
     */
    public static String sTActionHistory_EU = "com.tv.history_eu.add";
    //删除单条历史
    public static String sTActionDelHistory = "com.tv.history.del.tolauncher";

    //加密的历史记录广播
    public static final String ACTION_VIDEO_HISTORY_SECURE_DELETE = "com.tv.history.secure.del.tolauncher" ;
    /**
     * Unlike the plain actions above, the secure actions are final. All four of them also appear
     * in AllActionlist.
     */
    public static final String ACTION_VIDEO_HISTORY_SECURE_ADD = "com.tv.history.secure.add" ;
    //加密的收藏记录广播
    public static final String ACTION_VIDEO_FAVORITE_SECURE_ADD = "com.tv.favorite.secure.add" ;
    public static final String ACTION_VIDEO_FAVORITE_SECURE_DELETE = "com.tv.favorite.secure.del.tolauncher" ;
    // 历史记录、收藏记录删除 转发给三方应用的广播
    public static final String ACTION_TO_OTHER_DELETE_HISTORY_VIDEO = "com.tv.history.del.toapp" ;
    /**
     * These outgoing to-app actions, and the two secret ones below, appear in none of the lists in
     * this class.
     */
    public static final String ACTION_TO_OTHER_DELETE_FAVORITE_VIDEO = "com.tv.favorite.del.toapp" ;

    //告知三方应用视频删除的广播
    public static final String ACTION_TO_OTHER_DELETE_VIDEO_HISTORY_SECRET = "com.tv.history.secret.del.toapp";
    public static final String ACTION_TO_OTHER_DELETE_FAVORITE_VIDEO_SECRET = "com.tv.favorite.secret.del.toapp";

    /**
     * Holds 19 actions: every add and delete action above except the four outgoing to-app ones.
     */
    public static List<String> AllActionlist = Arrays.asList(
            sBActionHistory,
            sBActionHistory_VIP,
            sTActionHistory,
            sTActionHistory_EU,
            sBActionFavourites,
            sBActionFavourites_VIP,
            sTActionFavourites,
            sBActionDelAllHistory,
            sBActionDelAllHistory_VIP,
            sBActionDelAllFavourites,
            sBActionDelAllFavourites_VIP,
            sBActionDelSigFavourites,
            sBActionDelSigFavourites_VIP,
            sTActionDelHistory,
            sTActionDelFavourites,
            ACTION_VIDEO_HISTORY_SECURE_ADD,
            ACTION_VIDEO_FAVORITE_SECURE_ADD,
            ACTION_VIDEO_HISTORY_SECURE_DELETE,
            ACTION_VIDEO_FAVORITE_SECURE_DELETE
    );

    /**
     * Holds five history-add actions: both B-prefixed forms, both plain T forms, and the secure
     * add.
     */
    public static List<String> AllHisAddActionlist = Arrays.asList(
            sBActionHistory,
            sBActionHistory_VIP,
            sTActionHistory,
            sTActionHistory_EU,
            ACTION_VIDEO_HISTORY_SECURE_ADD
    );

    /**
     * Favorite adds in the same pattern: both B-prefixed forms, the plain T form, and the secure
     * add.
     */
    public static List<String> AllFAVAddActionlist = Arrays.asList(
            sBActionFavourites,
            sBActionFavourites_VIP,
            sTActionFavourites,
            ACTION_VIDEO_FAVORITE_SECURE_ADD
    );

    /**
     * Holds only the clear-all history pair; the single history deletes are in
     * sDeleteVideoHistoryActionList instead.
     */
    public static List<String> AllIQiYiHisdeleteActionlist = Arrays.asList(
            sBActionDelAllHistory,
            sBActionDelAllHistory_VIP
    );

    public static List<String> AllIQiYiFavdeleteActionlist = Arrays.asList(
            sBActionDelAllFavourites,
            sBActionDelAllFavourites_VIP
    );

    /**
     * Holds the single-favorite delete pair; the plain and secure favorite deletes are in
     * sDeleteVideoFavoriteActionList.
     */
    public static List<String> AllIQiYiFavdeleteSingleActionlist = Arrays.asList(
            sBActionDelSigFavourites,
            sBActionDelSigFavourites_VIP
    );
    //历史和收藏记录删除广播
    public static List<String> sDeleteVideoHistoryActionList = Arrays.asList(
            sTActionDelHistory,
            ACTION_VIDEO_HISTORY_SECURE_DELETE

    ) ;
    /**
     * Favorite deletes in plain and secure form, mirroring the history list above.
     */
    public static List<String> sDeleteVideoFavoriteActionList = Arrays.asList(
            sTActionDelFavourites,
            ACTION_VIDEO_FAVORITE_SECURE_DELETE

    );
}
