/*
 * Decides whether a launch target belongs to the vod app, using three checks in order. The first
 * is an exact package-name match, the second is membership of the action in a fixed set of ten vod
 * activity actions, and the last is the package the system resolves the action to. The action set
 * is built lazily by the first call that gets past the package check, then kept in a static field
 * for later calls.
 */
package com.ralsadex.cyberui.apputil.core.data.action;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * (媒体资源工具类, 放置一些媒体资源相关的判断)
 */
public final class MediaResourceUtil
{
    private static final String TAG = "apputils_MediaResourceUtil";
    /**
     * vod 短支频v版
     */
    private static final String VOD_ACTION_1 = "com.ralsadex.vod.action.short.Video";
    /**
     * vod nbadetail界面
     */
    private static final String VOD_ACTION_2 = "com.ralsadex.vod.action.nbadetail";
    /**
     * vod 视频播放器主界面
     */
    private static final String VOD_ACTION_3 = "com.ralsadex.vod.action.tclvideoplayer.open";
    /**
     * vod悬浮层closeactivity界面
     */
    private static final String VOD_ACTION_4 = "com.ralsadex.vod.action.cyberui.detail";
    /**
     * vod thirdapp类型视频播放界面
     */
    private static final String VOD_ACTION_5 = "com.ralsadex.vod.action.thirdappdetail";
    /**
     * vod 历史记录（文广）
     */
    private static final String VOD_ACTION_6 = "com.ralsadex.vod.action.history.tvbdetail";
    /**
     * vod 历史记录
     */
    private static final String VOD_ACTION_7 = "com.ralsadex.vod.action.history.detail";
    /**
     * vod 直播
     */
    private static final String VOD_ACTION_8 = "com.ralsadex.vod.action.livedetailactivity";
    /**
     * vod 直播全屏播放
     */
    private static final String VOD_ACTION_9 = "com.ralsadex.vod.action.livefullscreenactivity";
    /**
     * vod 视听排行榜
     */
    private static final String VOD_ACTION_10 = "com.ralsadex.vod.action.videosort";
    /**
     * vod 包名
     */
    private static final String VOD_PACKAGE_NAME = "com.ralsadex.vod";
    /**
     * vod activityaction集合
     */
    private static Set<String> sVodActionSet;

    /**
     * Private, so the class is used only through its static members.
     */
    private MediaResourceUtil()
    {

    }

    /**
     * 判断是否是跳vod的资源类型。
     *
     * @param packageName 包名
     * @param action      intentaction
     * @return 结果
     */
    public static boolean isJumpVodResourceType(String packageName, String action)
    {
        if (VOD_PACKAGE_NAME.equals(packageName))
        {
            Logger.d(TAG, "isJumpVodResourceType: 包名是vod，认为需要拦截...");
            return true;
        }

        // The set is built once, by the first call that reaches this point, and reused afterwards.
        if (sVodActionSet == null)
        {
            initVodActionSet();
        }

        // Exact string match against the ten known actions; a hit skips the package manager query
        // entirely.
        if (sVodActionSet.contains(action))
        {
            Logger.d(TAG, "action包含在vod提供的集合中，认为需要拦截...");
            return true;
        }

        // 最后都没判断到，继续reslve一下
        Intent intent = new Intent(action);
        // Resolution uses the Context from ContextUtil, not one supplied by the caller.
        PackageManager manager = ContextUtil.getContext().getPackageManager();
        if (manager == null)
        {
            Logger.d(TAG, "packageManager == null，无法继续resolveActivity判断，不拦截...");
            return false;
        }

        // MATCH_DEFAULT_ONLY restricts the query to activities that accept the default category;
        // with no match, null is returned and the method answers false.
        ResolveInfo resolveInfo = manager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null && resolveInfo.activityInfo != null && resolveInfo.activityInfo.applicationInfo != null)
        {
            Logger.d(TAG, "继续resolveActivity判断，pkgName: " + resolveInfo.activityInfo.applicationInfo.packageName);
            // True only when the resolved activity's application package is exactly the vod
            // package.
            return VOD_PACKAGE_NAME.equals(resolveInfo.activityInfo.applicationInfo.packageName);
        }

        return false;
    }

    /**
     * 初始化vod的action集合
     */
    private static void initVodActionSet()
    {
        // Each call builds a fresh HashSet holding all ten action constants.
        sVodActionSet = new HashSet<>();
        sVodActionSet.add(VOD_ACTION_1);
        sVodActionSet.add(VOD_ACTION_2);
        sVodActionSet.add(VOD_ACTION_3);
        sVodActionSet.add(VOD_ACTION_4);
        sVodActionSet.add(VOD_ACTION_5);
        sVodActionSet.add(VOD_ACTION_6);
        sVodActionSet.add(VOD_ACTION_7);
        sVodActionSet.add(VOD_ACTION_8);
        sVodActionSet.add(VOD_ACTION_9);
        sVodActionSet.add(VOD_ACTION_10);
    }
}
