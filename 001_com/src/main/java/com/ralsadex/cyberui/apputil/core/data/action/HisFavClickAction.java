/*
 * Turns a clicked watch-history or favorite entry into a launch. hisClick splits on the entry's
 * data type. Type 102 starts an app: first by its stored component, then by matching its package
 * name against the observed app list, and finally through AppUtils. Any other type goes to
 * showVideoPlayHis with a source code of 1 or 2 picked from the launcher type. showVideoPlayHis
 * chooses delivery by the entry's source app: a broadcast for two named video apps, a parsed block
 * action for this UI's own packages, or an activity intent carrying the playback fields. The
 * overloads only fill defaults and all end in the six-argument form.
 */
package com.ralsadex.cyberui.apputil.core.data.action;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.apputils.AppHelper;
import com.ralsadex.cyberui.apputil.ApplicationInfoUtil;
import com.ralsadex.cyberui.apputil.application.AppObserverManager;
import com.ralsadex.cyberui.apputil.core.AppUtils;
import com.ralsadex.cyberui.apputil.core.data.entity.AppUtilConst;
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.apputil.core.data.entity.CopyHistoryFavoriteBean;
import com.ralsadex.cyberui.apputil.core.util.Util;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HisFavClickAction
{
    private static final String TAG = "HisFavClickAction";

    /**
     * Used for every startApp call, broadcast and action lookup made by this object.
     */
    private final Context context;

    public HisFavClickAction(Context context)
    {
        this.context = context;
    }

    /**
     * 观看历史或收藏点击跳转
     */
    public void hisClick(CopyHistoryFavoriteBean HistoryBean, int launcherType)
    {
        // Delegates with null options, so no "user_scnes_anim" extra is added and startApp gets no
        // ActivityOptions.
        hisClick(HistoryBean, launcherType, null);
    }

    /**
     * 观看历史或收藏点击跳转
     */
    public void hisClick(CopyHistoryFavoriteBean HistoryBean, int launcherType, ActivityOptions options)
    {
        Log.e(TAG, "hisClick");
        // A null entry is logged and ignored rather than thrown.
        if (HistoryBean == null)
        {
            Log.e(TAG, "history bean is null");
            return;
        }
        // Data type 102 marks an app entry; any other value is handled as playable media.
        if (HistoryBean.getDataType() == 102)
        {
            // The stored component is used only when both its package and class names are
            // non-empty; otherwise the entry falls back to a lookup by package name.
            if (HistoryBean.getComponentName() != null && !TextUtils.isEmpty(HistoryBean.getComponentName().getPackageName())
                    && !TextUtils.isEmpty(HistoryBean.getComponentName().getClassName()))
            {
                Logger.i(TAG, "start app with history info");
                Intent cmpIntent = new Intent(Intent.ACTION_MAIN);
                cmpIntent.setComponent(HistoryBean.getComponentName());
                // NEW_TASK allows the start from a non-activity Context; RESET_TASK_IF_NEEDED
                // resets the app's existing task when it is brought forward.
                cmpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                if (options != null)
                {
                    // Written only when ActivityOptions are given, alongside passing those same
                    // options to startApp.
                    cmpIntent.putExtra("user_scnes_anim", true);
                }
                AppHelper.startApp(context, cmpIntent, "Launcher_recentapp", options);
            }
            else
            {
                Logger.v(TAG, "app history start: " + HistoryBean.getPackageName());
                // Scans the full app list from AppObserverManager; when that list is null nothing
                // is started and the AppUtils fallback is not tried either.
                List<ApplicationInfo> listApps = AppObserverManager.getInstance().getAllAppList(0, true);
                if (listApps != null)
                {
                    Log.e(TAG, " listApps.size == " + listApps.size());
                    ApplicationInfo info = null;
                    // The first match wins, with ApplicationInfoUtil.isSameApp comparing each app
                    // against the stored package string.
                    for (ApplicationInfo app : listApps)
                    {
                        if (ApplicationInfoUtil.isSameApp(HistoryBean.getPackageName(), app))
                        {
                            info = app;
                            break;
                        }
                    }
                    if (info == null)
                    {
                        // The stored name may be "package" or "package/class". For example,
                        // "com.a.b/com.a.b.Main" gives pkgName "com.a.b" and className
                        // "com.a.b.Main", while three or more parts abort the start.
                        String[] pkgs = HistoryBean.getPackageName().split("/");
                        if (pkgs.length == 1 || pkgs.length == 2)
                        {
                            String pkgName = null;
                            String className = null;
                            if (pkgs.length == 1)
                            {
                                pkgName = pkgs[0];
                            }
                            else
                            {
                                pkgName = pkgs[0];
                                className = pkgs[1];
                            }
                            // className is still null here when the stored name had only one part.
                            info = AppUtils.getAppInfo(pkgName, className);
                        }
                        else
                        {
                            Logger.v(TAG, "package array length not 1 or 2, not start");
                            return;
                        }
                    }
                    if (info == null)
                    {
                        Logger.v(TAG, "app info is null, not start");
                        return;
                    }
                    else
                    {
                        Log.e(TAG, "appInfo.packageName" + info.getPackageName());
                    }
                    // The intent held by the app info is launched as is, and the animation extra
                    // is written into that same object.
                    Intent intent = info.intent;
                    if (options != null)
                    {
                        intent.putExtra("user_scnes_anim", true);
                    }
                    AppHelper.startApp(context, intent, "Launcher_recentapp", options);
                }
            }
        }
        else
        {
            if (HistoryBean.getDataType() == 102)
            {
                return;
            }
            // Launcher types 101, 107 and 108 map to source code 1 and every other value maps to
            // 2. That code arrives as launcherType in showVideoPlayHis, where it is compared with
            // the AppUtilConst launcher constants.
            if (launcherType == 101 || launcherType == 107 || launcherType == 108)
            {
                showVideoPlayHis(HistoryBean, 1, options);
            }
            else
            {
                showVideoPlayHis(HistoryBean, 2, options);
            }
        }
    }

    /**
     * @Description 播放点击
     */
    public void showVideoPlayHis(CopyHistoryFavoriteBean history, int launcherType, String launcherFrom, HashMap<String, String> intentextramap)
    {
        // Delegates with no target package name.
        showVideoPlayHis(history, launcherType, launcherFrom, intentextramap, null);
    }

    /**
     * @Description 播放点击
     */
    public void showVideoPlayHis(CopyHistoryFavoriteBean history, int launcherType, String launcherFrom, HashMap<String, String> intentextramap,
                                 String mPackageName)
    {
        // Delegates with no ActivityOptions.
        showVideoPlayHis(history, launcherType, launcherFrom, intentextramap, mPackageName, null);
    }

    /**
     * @Description 播放点击
     */
    public void showVideoPlayHis(CopyHistoryFavoriteBean history, int launcherType, String launcherFrom, HashMap<String, String> intentextramap,
                                 String mPackageName, ActivityOptions options)
    {
        if (intentextramap != null)
        {
            Log.v(TAG, "intentextramap:" + intentextramap.get("fromuuid") + ",," + intentextramap.get("fromparams"));
        }
        Log.v(TAG, "---showVideoPlay---");
        // Requires a non-null source app, because the contains checks below run on it directly.
        String srcapp = history.getSrcApp();
        Log.e(TAG, "srcapp == " + srcapp);
        // Matching is by substring, so any source string containing either name takes the
        // broadcast path.
        if (srcapp.contains("com.qiyi.video") || srcapp.contains("com.litchi.vip"))
        {
            String cmdInfo = history.getCmdInfo();
            String data = history.getCmdstring();
            // Both command fields are needed; if either is null, nothing is sent.
            if (cmdInfo != null && data != null)
            {
                Log.v(TAG, "---showVideoPlay---" + "data = " + data + ", cmdinfo = " + cmdInfo);
                // The source app string itself serves as the broadcast action.
                Intent intent = new Intent(srcapp);
                // setFlags replaces all flags, so it runs first and the rest are added with
                // addFlags.
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                Bundle bundle = new Bundle();
                // The command string is the bundle key and the command info its value; for
                // example, data "x" with cmdInfo "{…}" yields the extra x="{…}".
                bundle.putString(data, cmdInfo);
                intent.putExtras(bundle);
                // Stays empty for any launcher type not matched below.
                String packageName = "";
                if (launcherType == AppUtilConst.LAUNCHER_HISTORY)
                {
                    packageName = "launcher_history";
                }
                else if (launcherType == AppUtilConst.LAUNCHER_COLLECT)
                {
                    packageName = "launcher_collect";
                }
                else if (launcherType == AppUtilConst.LAUNCHER_NEWBLOCK)
                {
                    // For new-block launches, the caller's launcherFrom string is passed through
                    // unchanged.
                    packageName = launcherFrom;
                }
                else if (launcherType == AppUtilConst.LAUNCHER_INTELLECT_PLAY)
                {
                    packageName = "launcher_\u81ea\u52a8\u7eed\u64ad";
                }
                intent.putExtra("fromPackageName", packageName);
                if (Build.VERSION.SDK_INT >= 26)
                {
                    // include background receivers
                    intent.addFlags(0x01000000);
                }
                // Both keys are copied even if absent from the map, in which case the extras are
                // written as null.
                if (intentextramap != null)
                {
                    intent.putExtra("fromuuid", intentextramap.get("fromuuid"));
                    intent.putExtra("fromparams", intentextramap.get("fromparams"));
                }

                context.sendBroadcast(intent);
            }
        }
        else if (srcapp.contains("com.ralsadex.cyberui"))
        {
            // Own-package entries keep a JSON block action in cmdInfo; nothing happens when it is
            // null.
            String cmdInfo = history.getCmdInfo();
            if (cmdInfo != null)
            {
                Log.v(TAG, "---showVideoPlay---" + "cmdinfo = " + cmdInfo);
                try
                {
                    // Parsing, action lookup and the click share one try, so malformed JSON or a
                    // failing action is only printed.
                    BlockActionBean action_url = GsonFormatUtil.getResultFromJsonString(cmdInfo, BlockActionBean.class);
                    Log.v(TAG, "---showVideoPlay---" + "action_url = " + action_url.toString());
                    // Util.getAction builds the concrete action for the bean, using the video
                    // name; a null result is logged and skipped.
                    BlockResourceAction mAction = Util.getAction(context, action_url, history.getVideoName());
                    if (mAction != null)
                    {
                        if (intentextramap != null)
                        {
                            mAction.addExtras(intentextramap);
                        }
                        // "launcher_self" is the origin tag handed to the action's click handler.
                        mAction.onClick("launcher_self");
                    }
                    else
                    {
                        Log.v(TAG, "mAction == null");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            try
            {
                Intent intent = new Intent();
                int type = 0;
                // cmdstring is read as a JSON object with an int "type"; any parse failure or
                // missing key leaves type at 0.
                try
                {
                    JSONObject extraObj = new JSONObject(history.getCmdstring());
                    type = extraObj.getInt("type");
                }
                catch (Exception e)
                {
                    Logger.i(TAG, "error:" + Logger.getStackTraceString(e));
                }
                Logger.i(TAG, "to type is:" + type);
                // With type 1 the source app is parsed as a URI for setData; any other type uses
                // it as the intent action.
                if (type == 1)
                {
                    Uri uri = Uri.parse(history.getSrcApp());
                    intent.setData(uri);
                }
                else
                {
                    intent.setAction(history.getSrcApp());
                }
                // An explicit mPackageName takes priority; the entry's own package name is only
                // applied further down when no package was set.
                if (!TextUtils.isEmpty(mPackageName))
                {
                    intent.setPackage(mPackageName);
                }
                intent.putExtra("startUpMode", history.getStartMode()); // 启动类型
                intent.putExtra("videoId", history.getVideoId()); // 标识Id,合集Id,频道Id等
                intent.putExtra("episodeId", history.getEpisodeId());
                intent.putExtra("currentPosition", history.getCurrentPosition()); // 当前播放位置
                intent.putExtra("duration", history.getDuration()); // 时长
                // String.valueOf turns a null cmdstring into the text "null" rather than a null
                // extra.
                intent.putExtra("cmdstring", String.valueOf(history.getCmdstring())); // 续播相关参数
                intent.putExtra("cmdInfo", history.getCmdInfo());
                intent.putExtra("definition", history.getDefinition()); // 播放清晰度
                intent.putExtra("userKey", history.getUserKey());
                // Derived like packageName in the broadcast path, but handed to startApp as its
                // origin argument rather than written into the intent.
                String launcherFromStr = "";
                if (launcherType == AppUtilConst.LAUNCHER_HISTORY)
                {
                    launcherFromStr = "launcher_history";
                }
                else if (launcherType == AppUtilConst.LAUNCHER_COLLECT)
                {
                    launcherFromStr = "launcher_collect";
                }
                else if (launcherType == AppUtilConst.LAUNCHER_NEWBLOCK)
                {
                    launcherFromStr = launcherFrom;
                }
                else if (launcherType == AppUtilConst.LAUNCHER_INTELLECT_PLAY)
                {
                    launcherFromStr = "launcher_\u81ea\u52a8\u7eed\u64ad";
                }
                // 扎推荐位参数
                if (intentextramap != null)
                {
                    intent.putExtra("fromuuid", intentextramap.get("fromuuid"));
                    intent.putExtra("fromparams", intentextramap.get("fromparams"));
                }
                // setFlags overwrites every flag set so far, so it must precede the addFlags calls
                // that follow.
                intent.setFlags(0x00000020);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Sources containing the vod package clear the target task; all others open in an
                // additional task.
                if (history.getSrcApp() != null && history.getSrcApp().length() > 0 && history.getSrcApp().contains("com.ralsadex.vod"))
                {
                    Log.d(TAG, "is vod will add task");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                else
                {
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                if (TextUtils.isEmpty(intent.getPackage()) && !TextUtils.isEmpty(history.getPackageName()))
                {
                    intent.setPackage(history.getPackageName());
                }
                Logger.i(TAG, "to play history intent package name:" + intent.getPackage());
                if (options != null)
                {
                    intent.putExtra("user_scnes_anim", true);
                }
                // The entry's package name is passed alongside the intent; any exception while
                // building or starting is caught and logged.
                AppHelper.startApp(context, history.getPackageName(), null, intent, launcherFromStr, null, true, options);
            }
            catch (Exception e)
            {
                Log.v(TAG, "an error occured while start activity" + e.toString());
            }
        }
    }

    public void showVideoPlayHis(CopyHistoryFavoriteBean history, int launcherType, ActivityOptions options)
    {
        showVideoPlayHis(history, launcherType, "", null, null, options);
    }

    public void showVideoPlayHis(CopyHistoryFavoriteBean history, String launcherFrom, HashMap<String, String> intentextramap)
    {
        showVideoPlayHis(history, AppUtilConst.LAUNCHER_NEWBLOCK, launcherFrom, intentextramap);
    }

    public void showVideoPlayHis(CopyHistoryFavoriteBean history)
    {
        showVideoPlayHis(history, AppUtilConst.LAUNCHER_NEWBLOCK, "", null);
    }

    public void showVideoPlayHis(CopyHistoryFavoriteBean history, int launcherType, String mPackageName)
    {
        showVideoPlayHis(history, launcherType, "", null, mPackageName);
    }
}
