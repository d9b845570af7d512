/*
 * Turns a click on a history or favorite entry into a launch. hisClick splits entries by data
 * type. Type 102 entries name an app: the name is resolved to a launch intent and passed to
 * startApp. Other entries go through showVideoPlayHis, which reaches the source app from the
 * stored srcApp string in one of three ways: a broadcast, an in-process block action, or an
 * activity intent handed to AppHelper.startApp. startApp opens a market detail page when nothing
 * resolves the intent and may let the shop layer take over; otherwise it starts the activity,
 * counts the launch and records the app in history on an IO thread.
 */
package com.ralsadex.global.history.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.apputils.AppHelper;
import com.ralsadex.apputils.shop.ShopManager;
import com.ralsadex.apputils.shop.ShopUtil;
import com.ralsadex.cyberui.apputil.AppUtilsManager;
import com.ralsadex.cyberui.apputil.core.AppUtils;
import com.ralsadex.cyberui.apputil.core.util.Util;
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.cyberui.historydb.operate.impl.AppHistoryOperateImpl;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.middleware.util.SharedData;
import com.ralsadex.cyberui.middleware.util.TimeUtil;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;
import com.ralsadex.cyberui.tv.TVWinManager;
import com.ralsadex.global.history.R;
import com.ralsadex.global.history.model.GlobalHistoryFavoriteBean;
import com.ralsadex.global.history.repository.HistoryRepository;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds the Context used for package lookups, broadcasts and launches, so one instance can serve
 * many clicks.
 */
public class HisFavClickAction {

    private static final String TAG ="HisFavClickAction";
    private final Context context;

    public HisFavClickAction(Context context) {
        this.context = context;
    }

    /**
     * For non-app entries, type picks the launch-source mode: 101, 107 and 108 use history mode,
     * 103 to 106 use collect mode, and any other value does nothing. For app entries type is
     * ignored.
     */
    public void hisClick(GlobalHistoryFavoriteBean imageInfo, int type) {

        if (imageInfo == null) {
            Log.e(TAG, "imageInfo == null");
            return;
        }
        Logger.e(TAG, "hisClick:" + imageInfo.getDataType());
        // Data type 102 takes the path that launches an app by its stored package name.
        if (imageInfo.getDataType() == 102) {
            if (TextUtils.isEmpty(imageInfo.getPackageName())) {
                Logger.i(TAG, "current item is app but package name is empty");
                return;
            } else {
                Logger.i(TAG, "package name is:" + imageInfo.getPackageName());
            }
            Intent mIntent = new Intent();
            String packageName = imageInfo.getPackageName();
            // A stored name may be "package/activity", so "a.b/a.b.Main" becomes an explicit
            // component. String.split drops trailing empty strings, so "a.b/" yields one piece and
            // falls back to that package's launch intent.
            if (packageName.contains("/")) {
                String[] split = packageName.split("/");
                if (split.length > 1) {
                    mIntent.setComponent(new ComponentName(split[0], split[1]));
                } else {
                    mIntent = context.getPackageManager().getLaunchIntentForPackage(split[0]);
                }
            } else {
                mIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            }
            // getLaunchIntentForPackage returns null when the package has no launchable activity,
            // and the click is then dropped without feedback.
            if (mIntent == null) {
                return;
            }
            //启动APP
            Logger.i(TAG, "start activity intent is:" + mIntent);
            // Null package and activity make startApp take both from the intent's component;
            // "Launcher_recentapp" becomes the fromPackageName extra.
            startApp(context, null, null, mIntent, "Launcher_recentapp");
        }  else if (imageInfo.getDataType() != 102) {
            if(type == 101
                    || type == 107
                    || type == 108) {
                showVideoPlayHis(imageInfo, 1);
            } else if(type == 103) {
                showVideoPlayHis(imageInfo, 2);

            } else if(type == 104) {
                showVideoPlayHis(imageInfo, 2);

            } else if(type == 105) {
                showVideoPlayHis(imageInfo, 2);

            } else if(type == 106) {
                showVideoPlayHis(imageInfo, 2);

            }
        }

    }


    /**
     * Launch modes map to the fromPackageName label sent to the target: history and collect use
     * fixed labels, and mode 3 forwards the caller's fromPackageName.
     */
    private static final int LAUNCHER_HISTORY = 1;
    private static final int LAUNCHER_COLLECT = 2;
    public static int LAUNCHER_NEWBLOCK = 3;
    /**
     * Static, so one store is shared by every instance; it is created lazily with the context of
     * the first updateStartFrequency call.
     */
    private static SharedData shareFrequncy;
    private AppUtilsManager mAppUtilsManager;

    /**
     * Only the "fromuuid" and "fromparams" keys of map are read and forwarded; a null map adds
     * neither.
     */
    public void showVideoPlayHis(GlobalHistoryFavoriteBean info, int launcherMode, String fromPackageName, HashMap<String, String> map) {

        if(map != null){
            Log.v(TAG, "intentextramap:"+map.get("fromuuid")+",,"+map.get("fromparams"));
        }

        Log.v(TAG, "---showVideoPlay---");
        String appName = info.getSrcApp();
        Log.e(TAG, "srcapp == " + appName);
        String launcherFrom = "";
        // Sources matching either listed package are reached by a broadcast whose action is the
        // srcApp string itself. Nothing is sent unless both cmdinfo and cmdstring are present.
        if (appName.contains("com.qiyi.video") || appName.contains("com.litchi.vip")) {

            String cmdinfo = info.getCmdInfo();
            String data = info.getCmdstring();
            if (cmdinfo != null && data != null) {
                Log.v(TAG, "---showVideoPlay---data = " + data + ", cmdinfo = " + cmdinfo);

                Intent mIntent = new Intent(appName);
                mIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                Bundle extras = new Bundle();
                // cmdstring is used as the extra key and cmdinfo as its value, so the receiver
                // finds the value under whatever key was stored with the entry.
                extras.putString(data, cmdinfo);
                mIntent.putExtras(extras);

                // Any other mode leaves launcherFrom as the empty string.
                if (launcherMode == LAUNCHER_HISTORY) {
                    launcherFrom = "launcher_history";
                } else if (launcherMode == LAUNCHER_COLLECT) {
                    launcherFrom = "launcher_collect";
                } else if (launcherMode == LAUNCHER_NEWBLOCK) {
                    launcherFrom = fromPackageName;
                }

                //fromPackageName标识启动来源：历史记录或收藏
                mIntent.putExtra("fromPackageName", launcherFrom);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // FLAG_RECEIVER_INCLUDE_BACKGROUND
                    mIntent.addFlags(0x01000000);
                }
                if(map != null){
                    mIntent.putExtra("fromuuid", map.get("fromuuid"));
                    mIntent.putExtra("fromparams", map.get("fromparams"));
                }

                context.sendBroadcast(mIntent);
            }
        } else if (appName.contains("com.ralsadex.cyberui")) {
            String cmdInfo = info.getCmdInfo();
            if (cmdInfo != null) {
                Log.v(TAG, "---showVideoPlay---cmdinfo = " + cmdInfo);
                try {
                    BlockActionBean mBlockActionBean = GsonFormatUtil.getResultFromJsonString(cmdInfo, BlockActionBean.class);
                    Log.v(TAG, "---showVideoPlay---action_url = " + mBlockActionBean.toString());
                    BlockResourceAction mAction = Util.getAction(context, mBlockActionBean, info.getVideoName());
                    if (mAction != null) {
                        if (map != null) {
                            mAction.addExtras(map);
                        }
                        mAction.onClick("launcher_self");
                    } else {
                        Log.v(TAG, "mAction == null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // All remaining sources are started as an activity.
            try {

                Intent intent = new Intent();
                int toType = 0;

                // toType stays 0 when cmdstring is null, is not JSON, or has no integer "type",
                // and 0 selects the action path below. Only 1 treats srcApp as a URI.
                try {
                    JSONObject jsonObject = new JSONObject(info.getCmdstring());
                    toType = jsonObject.getInt("type");
                } catch (Exception e) {
                    Logger.i(TAG, "error:" + Logger.getStackTraceString(e));
                }

                Logger.i(TAG, "to type is:" + toType);
                if (toType == 1) {
                    //uri 类型
                    intent.setData(Uri.parse(info.getSrcApp()));
                } else {
                    //Action 类型
                    intent.setAction(info.getSrcApp());
                }
                // The intent is tied to a package only when the stored name is non-empty and not
                // the "hisfav" placeholder; otherwise the system resolves it freely.
                if (!(TextUtils.isEmpty(info.getPackageName())) && !TextUtils.equals(info.getPackageName(), OLD_VERSION_PACKAGE_NAME)) {
                    intent.setPackage(info.getPackageName());
                }

                // Playback state from the entry is forwarded under fixed keys. cmdstring goes
                // through String.valueOf, so a null value arrives as the text "null".
                intent.putExtra("startUpMode", info.getStartMode());
                intent.putExtra("videoId", info.getVideoId());
                intent.putExtra("episodeId", info.getEpisodeId());
                intent.putExtra("currentPosition", info.getCurrentPosition());
                intent.putExtra("duration", info.getDuration());
                intent.putExtra("cmdstring", String.valueOf(info.getCmdstring()));
                intent.putExtra("cmdInfo", info.getCmdInfo());
                intent.putExtra("definition", info.getDefinition());
                intent.putExtra("userKey", info.getUserKey());

                if (launcherMode == LAUNCHER_HISTORY) {
                    launcherFrom = "launcher_history";
                } else if (launcherMode == LAUNCHER_COLLECT) {
                    launcherFrom = "launcher_collect";
                } else if (launcherMode == LAUNCHER_NEWBLOCK) {
                    launcherFrom = fromPackageName;
                }

                if(map != null){
                    intent.putExtra("fromuuid", map.get("fromuuid"));
                    intent.putExtra("fromparams", map.get("fromparams"));
                }
                // setFlags replaces any earlier flags, so it must come before the addFlags calls
                // that follow.
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // When srcApp contains the vod package, the target's existing task is cleared
                // first; any other source starts in a separate task.
                if (info.getSrcApp() != null && info.getSrcApp().length() > 0 && info.getSrcApp().contains("com.ralsadex.vod")) {
                    Log.d(TAG, "is vod will add task");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                // Launches through AppHelper rather than this class's startApp, with launcherFrom
                // as the source label.
                AppHelper.startApp(context, info.getPackageName(), null, intent, launcherFrom);
            } catch (Exception e) {
                Log.v(TAG, "an error occured while start activity" + e.toString());
            }
        }
    }

    /**
     * Shorthand used by hisClick, with an empty fromPackageName and no extras map; fromPackageName
     * only matters in mode 3.
     */
    public void showVideoPlayHis(GlobalHistoryFavoriteBean info, int launcherMode) {
        showVideoPlayHis(info, launcherMode, "", null);
    }


    /**
     * Stored package value that the intent path treats as "no package".
     */
    private static final String OLD_VERSION_PACKAGE_NAME = "hisfav";

    /**
     * 启动应用
     */
    public void startApp(Context mContext, String packageName, String activityName,
                         Intent fromIntent, String fromPackageName) {

        // These start as the arguments and are filled from fromIntent only when the arguments are
        // empty.
        String mPackageName_temp = packageName;
        String mActivityName_temp = activityName;
        Log.v(TAG, "startApp mPackageName_temp" + mPackageName_temp + ",,mActivityName_temp:" + mActivityName_temp);
        Log.d(TAG, "fromPackageName is: " + fromPackageName);
        if ((TextUtils.isEmpty(packageName)) && fromIntent != null) {

            if (fromIntent.getPackage() != null) {
                mPackageName_temp = fromIntent.getPackage();
            }
            // Checked after getPackage, so an explicit component's package wins over the intent's
            // package.
            if (fromIntent.getComponent() != null) {
                mPackageName_temp = fromIntent.getComponent().getPackageName();
            }
        }
        if ((TextUtils.isEmpty(activityName)) && fromIntent != null) {
            if (fromIntent.getComponent() != null) {
                mActivityName_temp = fromIntent.getComponent().getClassName();
            }
        }

        final String pack = mPackageName_temp;
        final String mactivity = mActivityName_temp;

        Intent intent = fromIntent;
        // Without fromIntent, an explicit MAIN intent is built from pack and mactivity.
        if (intent == null) {
            intent = getIntentFromPackage(mContext, pack, mactivity);
        }

        if (fromPackageName != null && fromPackageName.length() > 0) {
            intent.putExtra("fromPackageName", fromPackageName);
        } else {
            intent.putExtra("fromPackageName", "launcher_unknow");
        }

        Log.i(TAG, "startApp" + " pack =" + pack + "; mactivity =" + mactivity + ";fromPackageName = " + fromPackageName);
        // Both clock readings go out as extras: uptimeMillis stops during deep sleep, while
        // elapsedRealtime keeps counting through it.
        final long nowTime = SystemClock.uptimeMillis();
        final long accurateTime = SystemClock.elapsedRealtime();

        intent.putExtra("intentTime", nowTime);
        intent.putExtra("accurateIntentTime", accurateTime);

        if (AppUtils.isNeedStorageSource(pack, mactivity)) {
            TVWinManager.getInstance(context).setStorageSource();
        }

        //如果启动的界面不存在
        if (!isActivityExit(mContext, intent)) {
            Log.i(TAG, "startApp" + ", Activity not exist, goToMartketDetailPage, return,  pack = " + pack);
            if (mAppUtilsManager == null)
                mAppUtilsManager = new AppUtilsManager();
            mAppUtilsManager.goToMartketDetailPage(mContext, pack, fromPackageName);
        } else {
            String upgrade_status = "";
            try {
                // The property defaults to "true". If reading it throws, upgrade_status stays
                // empty and the shop check below is skipped.
                upgrade_status = MSystemProperties.getInstance().get("persist.sys.appupgrade", "true");
                Log.i(TAG, "upgrade_status---==" + upgrade_status);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (AppHelper.isStringNoNull(pack) && "true".equalsIgnoreCase(upgrade_status)) {
                ShopManager.ShopManagerOption shopOption = new ShopManager.ShopManagerOption();
                shopOption.isUpdateToast = true;
                //启动apk
                if (ShopUtil.getInstance(this.context).clickApp(pack, mactivity, fromPackageName, intent, shopOption)) {
                    return;
                }
            }
            // The launch count is kept per package name in the shared frequency store.
            if (AppHelper.isStringNoNull(pack))
                updateStartFrequency(mContext, pack);

            try {
                // From an Activity the launch uses this module's slide-in animation. From any
                // other context NEW_TASK is added, which Android requires when starting an
                // activity outside an activity context.
                if (mContext instanceof Activity) {
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.g_history_anim_right_in, R.anim.g_history_anim_keep);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.getApplicationContext().startActivity(intent);
                }
                Log.i(TAG, intent.toString());
                // Only intents with an explicit component reach app history; action-only or
                // package-only launches are not recorded.
                if (intent != null && intent.getComponent() != null){
                    Log.i(TAG, intent.getComponent().getPackageName());
                    addAppInfo(intent.getComponent());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Read, increment, save: a package never launched reads 0 and is saved as 1, then 2 on the
     * next launch.
     */
    private void updateStartFrequency(Context context, String name) {
        if (shareFrequncy == null)
            shareFrequncy = new SharedData(context, "sortFrequency_file");

        int count = shareFrequncy.readData(name, 0);
        count = count + 1;

        Log.e(TAG, "updateStartFrequency name = " + name + " count  = " + count);
        shareFrequncy.saveData(name, count);
    }

    /**
     * Builds an explicit MAIN intent whose NEW_TASK flag lets it start from any context.
     */
    public static Intent getIntentFromPackage(Context context, String packageName, String activityName) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setAction(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(packageName, activityName));
        return intent;
    }

    /**
     * 将应用添加到最近打开记录
     */
    public void addAppInfo(ComponentName component) {
        try {
            if (component == null){
                Log.d(TAG, "add package == null");
                return;

            }
            // The package named here is never recorded. Instead its existing app-history rows are
            // deleted on the IO pool, and the method returns.
            boolean isAdd = true;
            if ("com.ralsadex.cyberui".equals(component.getPackageName())) {
                isAdd = false;
                Log.e(TAG, "delete T-UI");
                final Context mContext = context;
                ThreadUtils.post2IoThreadPool(new NamedRunnable("deleteTUI") {
                    @Override
                    protected void execute() {
                        AppHistoryOperateImpl mAppHistoryOperate = new AppHistoryOperateImpl();
                        mAppHistoryOperate.deleteAppHistory(mContext, null, "com.ralsadex.cyberui");
                    }
                });
            }
            Log.d(TAG, "addAppInfo isAdd == " + isAdd);
            if (!isAdd) {
                return;
            }

            // History rows key apps as "package/class", the same form hisClick later splits on
            // "/".
            final String info = component.getPackageName() + "/" + component.getClassName();
            Logger.i(TAG, "final add app info is:" + info);
            final HistoryFavoriteBean bean = new HistoryFavoriteBean();
            String dateTime = TimeUtil.getCurrentDateTime();
            // The first eight characters of the timestamp are stored as the date field. A shorter
            // string would throw, and the catch below would log it.
            String tempdate = dateTime.substring(0, 8);
            bean.setReceivedtime(dateTime);
            bean.setReceivedDatetime(tempdate);
            bean.setPackageName(info);

            if (!(TextUtils.isEmpty(bean.getPackageName())) && !TextUtils.equals(bean.getPackageName(), "com.ralsadex.cyberui")) {
                final Context mContext = context;
                // Insert and trim run in one runnable, in that order, so the limit is applied
                // after the new row exists.
                ThreadUtils.post2IoThreadPool(new NamedRunnable("addAppHistory") {
                    @Override
                    protected void execute() {
                        HistoryRepository.INSTANCE.insertOrUpdateAppHistory(mContext, bean);
                        HistoryRepository.INSTANCE.deleteAppHistoryMoreThanLimit(mContext);
                    }
                });
            }
        } catch (Exception e) {
            // Failures are logged, not rethrown, so a history error cannot undo or interrupt the
            // launch that already happened.
            Logger.e(TAG, "addAppInfo:" + component + " error:" + Logger.getStackTraceString(e));
        }

    }

    /**
     * 判断是否存在启动界面
     */
    private boolean isActivityExit(Context context, Intent intent) {
        // A null intent counts as not launchable. Otherwise resolveActivity with no flags must
        // find a matching activity.
        return intent != null && context.getPackageManager().resolveActivity(intent, 0) != null;
    }

}
