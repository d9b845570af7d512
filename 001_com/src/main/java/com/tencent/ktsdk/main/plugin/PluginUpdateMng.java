/*
 * Drives the plugin update pass: it registers the known modules with their install and default
 * paths, then updates the queued ones one at a time on a dedicated HandlerThread. getInstance
 * builds the singleton and prepares the directories and module records. startUpdate trims the
 * queue by plugin model type, starts the thread, wires updateCallback into the helper and starts
 * the first module. Each finished module returns through onUpdateFinished, which records its
 * result, advances any dependency group and starts the next module. When nothing is left, reset
 * stops the thread, clears the shared static lists and calls the finished listener.
 */
package com.tencent.ktsdk.main.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ktsdk.main.UniSDKShell;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PluginUpdateMng {
    /**
     * 实例
     */
    private static PluginUpdateMng instance = null;

    /**
     * 插件列表
     */
    public static Map<String, PluginInfo> plugins = new HashMap<String, PluginInfo>();

    /**
     * 远程配置
     */
    public static Map<String, Object> remoteConfig = new HashMap<String, Object>();

    /**
     * 待升级的so列表
     */
    private static List<String> pendingUpdates = new ArrayList<String>();

    /**
     * 升级结果
     */
    private static Map<String, PluginUpdateResult> updateResults = new HashMap<String, PluginUpdateResult>();

    /**
     * 已执行的依赖列表等待全部升级完成后,统一处理
     */
    public static List<PluginDependency> dependGroup = new ArrayList<PluginDependency>();

    /**
     * 已升级到缓存中的并做了依赖
     */
    public static List<PluginDependency> updatedGroup = new ArrayList<PluginDependency>();

    /* 初始化标记 */
    private static boolean isInit = false;

    /**
     * Posts work to updateThread's looper. startUpdate creates it and reset sets it to null, so
     * startModuleUpdate and copyGroupToDest need a pass in progress.
     */
    public Handler updateHandler;

    public HandlerThread updateThread;

    /**
     * Context
     */
    private Context context = null;

    /**
     * 所有升级插件的名字
     */
    private List<String> upgradeList;

    /**
     * 工作类
     */
    private PluginUpdateHelper fileManager = null;

    /**
     * Called once per pass from reset, after the thread is stopped and the shared lists are
     * cleared.
     */
    private UpdateFinishedListener finishedListener;

    /**
     * 下载当前插件的百分比
     */
    private int lastPercent = -1;

    /**
     * 获取单例
     */
    public synchronized static PluginUpdateMng getInstance() {
        // isInit records whether directory setup succeeded. When it is false, startModuleUpdate
        // refuses every module, yet the instance is still returned.
        if (instance == null) {
            instance = new PluginUpdateMng();
            isInit = instance.init(UniSDKShell.getContext());
        }
        return instance;
    }

    /**
     * 私有化构造函数
     */
    private PluginUpdateMng() {
    }

    /**
     * 初始化
     */
    private boolean init(Context context) {
        this.context = context;
        fileManager = new PluginUpdateHelper(context);
        // Without the directories no module records are built, so plugins stays empty and
        // startUpdate logs and returns.
        if (!fileManager.initDirectories()) {
            //初始化目录错误
            return false;
        }

        return initPlugins();
    }

    private boolean initPlugins() {
        // Fills remoteConfig first, because each PluginInfo below reads its saved per-module JSON
        // from it under the module's name.
        loadRemoteConfig();

        //核心模块
        String localPathV1 = fileManager.getInstallDir() + File.separator + "unisdk";
        String basePathV1 = fileManager.getInstallBaseDir() + File.separator + "unisdk";
        String storedConfig = (String) remoteConfig.get("unisdk");
        // Each module gets a path under the install dir, used after an update, and one under the
        // install base dir, used by default; PluginInfo picks between them.
        PluginInfo pluginV1 = new PluginInfo("unisdk", "unisdk.jar", null, basePathV1, localPathV1, 1, storedConfig);

        //播放模块
        String localPlayerV1 = fileManager.getInstallDir() + File.separator + "unisdk_player";
        String basePlayerV1 = fileManager.getInstallBaseDir() + File.separator + "unisdk_player";
        String storedPlayerConfig = (String) remoteConfig.get("unisdk_player");
        PluginInfo pluginPlayerV1 = new PluginInfo("unisdk_player", "unisdk_player.jar", null, basePlayerV1,
                localPlayerV1, 1, storedPlayerConfig);

        //================= 下面是 so 文件 ====================================
        String localPathV4 = fileManager.getInstallDir() + File.separator + "unisdk_core";
        String basePathV4 = fileManager.getInstallBaseDir() + File.separator + "unisdk_core";
        String storedConfigV4 = (String) remoteConfig.get("unisdk_core");
        // The three native library modules have no jar and are registered but not put in
        // upgradeList, so startUpdate does not queue them directly. startGroupUpdate can start
        // them when they appear in dependGroup.
        PluginInfo pluginV4 = new PluginInfo("unisdk_core", null, null, basePathV4, localPathV4, 3, storedConfigV4);
        String localPathV5 = fileManager.getInstallDir() + File.separator + "unisdk_p2p";
        String basePathV5 = fileManager.getInstallBaseDir() + File.separator + "unisdk_p2p";
        String storedConfigV5 = (String) remoteConfig.get("unisdk_p2p");
        PluginInfo pluginV5 = new PluginInfo("unisdk_p2p", null, null, basePathV5, localPathV5, 3, storedConfigV5);
        String localPathV6 = fileManager.getInstallDir() + File.separator + "unisdk_ckey";
        String basePathV6 = fileManager.getInstallBaseDir() + File.separator + "unisdk_ckey";
        String storedConfigV6 = (String) remoteConfig.get("unisdk_ckey");
        PluginInfo pluginV6 = new PluginInfo("unisdk_ckey", null, null, basePathV6, localPathV6, 3, storedConfigV6);

        plugins.put(pluginV1.getPluginName(), pluginV1);
        plugins.put(pluginPlayerV1.getPluginName(), pluginPlayerV1); //播放器
        plugins.put(pluginV4.getPluginName(), pluginV4);
        plugins.put(pluginV5.getPluginName(), pluginV5);
        plugins.put(pluginV6.getPluginName(), pluginV6);

        upgradeList = new ArrayList<String>();
        upgradeList.add(pluginV1.getPluginName());
        upgradeList.add(pluginPlayerV1.getPluginName());

        return true;
    }

    /**
     * 获取本地保存的插件配置
     */
    private static void loadRemoteConfig() {

        // Replaces the map with the stored plugin settings; initPlugins reads its values as JSON
        // strings.
        remoteConfig = PluginUtils.getPluginSettings(UniSDKShell.getContext());

    }


    /**
     * 开启升级
     */
    public void startUpdate(UpdateFinishedListener listener) {

        finishedListener = listener;

        //初始化列表
        if (PluginUpdateMng.plugins == null || PluginUpdateMng.plugins.size() < 1 || upgradeList == null
                || upgradeList.size() < 1) {
            // This check runs before the model-type filter below, so a list that the filter
            // empties still goes on and ends through reset.
            Log.e("PluginUpdate", "need upgrade plugin list is empty.");
            return;
        }
        //检查插件是否更新，目前提供 unisdk 和 unisdk_player 两个插件
        if (0 == DynamicPluginLoader.pluginModelType) {
            Log.i("PluginUpdate", "no support plugin model, check so library only.");
            if (PluginUpdateMng.plugins != null) {
                PluginUpdateMng.plugins.remove("unisdk");
                PluginUpdateMng.plugins.remove("unisdk_player");
            }
            if (upgradeList != null) {
                upgradeList.remove("unisdk");
                upgradeList.remove("unisdk_player");
            }

        } else if (1 == DynamicPluginLoader.pluginModelType) {
            if (PluginUpdateMng.plugins != null) {
                PluginUpdateMng.plugins.remove("unisdk_player");
            }
            if (upgradeList != null) {
                upgradeList.remove("unisdk_player");
            }
        }
        //开启线程
        updateThread = new HandlerThread("PluginUpdateHandlerThread");
        // A new thread is started on every call, and the helper's listener is set to
        // updateCallback again.
        updateThread.start();
        updateHandler = new Handler(updateThread.getLooper());
        //设置回掉
        setUpdateCallback(updateCallback);
        Set<String> keys = plugins.keySet();
        if (pendingUpdates != null) {
            pendingUpdates.clear();
        } else {
            pendingUpdates = new ArrayList<String>();
        }
        // pendingUpdates is an ordered copy of upgradeList; its head is the module in progress
        // until onUpdateFinished removes it by name.
        pendingUpdates.addAll(upgradeList);
        // This loop only logs the registered module names.
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            String key = it.next();
            Log.d("PluginUpdate", "key: " + key);
        }
        // An empty queue ends the pass right away, and the listener is still notified.
        if (!startNextUpdate()) {
            reset();
        }
    }

    private boolean startNextUpdate() {
        if (pendingUpdates != null && pendingUpdates.size() > 0) {
            // The head is only read here, not removed, so a second call before the callback would
            // start the same module again.
            String moduleName = pendingUpdates.get(0);
            Log.i("PluginUpdate", "startSingleUpdate moduleName: " + moduleName);
            startModuleUpdate(moduleName);
            return true;
        }
        return false;
    }

    private UpdateCallback2 updateCallback = new UpdateCallback2() {

        @Override
        public void onUpdateProgress(float progress, String moduleName) {
            // Progress is a 0 to 1 fraction, truncated: 0.499 gives 49 and 0.5 gives 50.
            // lastPercent filters out repeats, and only 50 and 100 are logged.
            int percent = (int) (progress * 100);

            if (percent >= 0 && percent <= 100) {
                if (percent != lastPercent) {
                    if (percent % 5 == 0 || percent >= 99) {
                        if (percent == 50 || percent == 100) {
                            Log.i("PluginUpdate", "onUpdateProgress pluginNm: " + moduleName + ", percent: " + percent);
                        }
                    }
                    lastPercent = percent;
                }
            }

        }

        @Override
        public void onUpdateFinished(int errorCode, String moduleName, PluginUpdateResult updateResult) {
            Log.i("PluginUpdate", "onUpdateFinished moduleName: " + moduleName + " errorCode: " + errorCode);
            //处理结果
            pendingUpdates.remove(moduleName);
            updateResults.put(moduleName, updateResult);

            fileManager.reset();

            if (dependGroup != null) {
                Log.i("PluginUpdate", "mUpdateDependGroup size: " + dependGroup.size());
            }

            // With a dependency group pending, a finished module that belongs to it moves from
            // dependGroup to updatedGroup. While members remain, startGroupUpdate runs the first
            // remaining one ahead of the normal queue.
            if (dependGroup != null && dependGroup.size() > 0) {
                //从等待更新列表删除当前模块
                int position = indexOfGroupModule(moduleName);
                if (position > -1) {
                    PluginDependency item = dependGroup.get(position);
                    updatedGroup.add(item);
                    dependGroup.remove(position);
                }
                //当所有通知模块下载完成后
                if (dependGroup.size() == 0) {
                    // Reached only after the last group member has reported. On success
                    // copyGroupToDest starts the next module itself, which is why the branch
                    // returns.
                    if (checkGroupValid()) {
                        //依赖模块下载下来并校验之后进行拷贝操作并修改PLUGIN_LAST_RIGHT_TYPE
                        copyGroupToDest();
                    } else {
                        //把升级列表中依赖项清理掉
                        dropDependUpdatePlugins();
                        if (!startNextUpdate()) {
                            reset();
                        }
                    }
                    return;
                }
                //启动下个更新
                startGroupUpdate();
            } else {
                if (!startNextUpdate()) {
                    reset();
                }
            }
        }
    };

    /**
     * 确认依赖项是否都满足
     * return true 都满足 false 有不符合的依赖项
     */
    private boolean checkGroupValid() {

        boolean isValid = true;
        PluginDependency errorDepend = null;
        // With no updated dependency or no recorded results the group counts as valid, and a
        // dependency whose module has no result is passed over.
        if (updatedGroup != null && updatedGroup.size() > 0 && updateResults != null && !updateResults.isEmpty()) {
            for (int i = 0; i < updatedGroup.size(); i++) {
                errorDepend = updatedGroup.get(i);
                if (errorDepend != null) {
                    //得到当前插件jar对应的so最小版本号以及最大版本号
                    int minVer = errorDepend.getMinVersion();
                    int maxVer = errorDepend.getMaxVersion();
                    PluginUpdateResult pluginUpdateResult = updateResults.get(errorDepend.getPluginName());
                    if (pluginUpdateResult != null) {

                        // updateResult true with a non-empty patchPath uses newVerCode;
                        // updateResult true with an empty patchPath, or updateResult false, uses
                        // localVerCode.
                        int versionCode = -1;
                        // 有新版本
                        if (pluginUpdateResult.updateResult) {
                            // 没下载新包
                            if (TextUtils.isEmpty(pluginUpdateResult.patchPath)) {
                                versionCode = pluginUpdateResult.localVerCode;
                            } else {
                                versionCode = pluginUpdateResult.newVerCode;
                            }
                        } else {
                            // 无新版升级
                            versionCode = pluginUpdateResult.localVerCode;
                        }
                        //当小于0时，不进行比较
                        if (minVer >= 0 && maxVer >= 0) {
                            // Reached only when both bounds are 0 or more. Example: minVer 3 and
                            // maxVer 5 let versionCode 4 pass, while 6 fails and breaks the loop.
                            Log.i("PluginUpdate", "newVerCode: " + pluginUpdateResult.newVerCode + ", updateResult: " + pluginUpdateResult.updateResult + ", localVerCode: " + pluginUpdateResult.localVerCode);
                            Log.i("PluginUpdate", "checkGroupValid, minVer: " + minVer + ", maxVer: " + maxVer + ", versionCode: " + versionCode);
                            //确认当前下载的so包是否在依赖关系范围内
                            if (versionCode < minVer || versionCode > maxVer) {
                                isValid = false;
                                break;
                            }
                        } else {
                            //不验证
                            Log.i("PluginUpdate", "pluginNm: " + errorDepend.getPluginName() + " isn't check");
                        }
                    }
                } else {
                    Log.e("PluginUpdate", "checkGroupValid can't get depend");
                }
            }
        }

        Log.i("PluginUpdate", "checkGroupValid success = " + isValid);
        // When the check fails, errorDepend is the first item found out of range.
        if (!isValid && errorDepend != null) {
            // The report sets the dependency's declared version, but a fresh PluginInfo has
            // directory type 0, so setCurrentVersion stores 0.
            PluginInfo info = new PluginInfo();
            info.setPluginName(errorDepend.getPluginName());
            info.setCurrentVersion(errorDepend.getVersion());
            PluginUtils.reportError(9, info, "checkGroupValid fail ");
        }

        return isValid;

    }

    /*
     * 开启依赖项业务
     */
    private void startGroupUpdate() {

        // Starts the head of dependGroup without removing it; onUpdateFinished removes it once
        // that module reports back.
        if (dependGroup != null && dependGroup.size() > 0) {
            String moduleName = dependGroup.get(0).getPluginName();
            startModuleUpdate(moduleName);
            Log.i("PluginUpdate", "startGroupUpdate moduleName = " + moduleName);
        }

    }

    /**
     * 拷贝症文件到install目录
     */
    private void copyGroupToDest() {
        if (updatedGroup != null && updatedGroup.size() > 0) {
            // The next module is started only in the finally block of this task, so no download
            // runs alongside the copy.
            updateHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A name in updatedGroup that is not registered in plugins leaves setting
                        // null and lands in the catch block.
                        for (int i = 0; i < updatedGroup.size(); i++) {
                            //得到本地配置中信息
                            PluginInfo setting = plugins.get(updatedGroup.get(i).getPluginName());
                            //删除相关文件
                            File old = new File(fileManager.getInstallDir() + File.separator + setting.getPluginName());
                            // The old install copy is removed before the cached download is copied
                            // in under the same name. The flags written next are the keys
                            // initLocalValues reads, and need_update 1 makes it choose the install
                            // directory.
                            PluginUtils.deleteRecursively(old);
                            //copy so文件到对应dir
                            fileManager.copyFile(fileManager.getCacheDir() + File.separator + setting.getPluginName(), fileManager.getInstallDir());
                            //重置PLUGIN_LAST_RIGHT_TYPE
                            PluginUtils.saveIntForModule(context, setting.getPluginName(),
                                    "plugin_last_right_type", 0);
                            //新版本下载成功后，更新PLUGIN_NEED_UPDATE
                            PluginUtils.saveIntForModule(context, setting.getPluginName(), "plugin_need_update", 1);
                        }
                        Log.i("PluginUpdate", "startCopyGroupToDest success");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("PluginUpdate", "startCopyGroupToDest fail , exception msg = " + e.getMessage());
                        //依赖插件升级失败，重置当前状态
                        try {
                            // If any step throws, both flags go back to 0 for every group member,
                            // so the next start uses the default path for all of them.
                            for (int i = 0; i < updatedGroup.size(); i++) {
                                PluginUtils.saveIntForModule(context, updatedGroup.get(i).getPluginName(),
                                        "plugin_need_update", 0);
                                PluginUtils.saveIntForModule(context, updatedGroup.get(i).getPluginName(),
                                        "plugin_last_right_type", 0);
                                Log.i("PluginUpdate", "startCopyGroupToDest fail ,saveIntForModule " +
                                        "PLUGIN_LAST_RIGHT_TYPE_BASE ");
                            }
                        } catch (Exception eexcp) {
                            eexcp.printStackTrace();
                        }
                    } finally {
                        //修改成功之后启动具体的模块查询
                        if (!startNextUpdate()) {
                            reset();
                        }
                    }
                }
            });
        }

    }

    /**
     * Told once when a pass ends, whether modules updated, had no update or failed.
     */
    public interface UpdateFinishedListener {

        //所有的插件全部更新结束（包括有更新、无更新、更新失败）
        void onAllUpdatesFinished();
    }

    /**
     * 增加需要依赖升级插件list
     */
    public void addDependGroup(List<PluginDependency> list) {
        // Appends the given dependencies to the shared group that onUpdateFinished works through;
        // list must not be null, since addAll rejects null.
        if (dependGroup != null) {
            dependGroup.addAll(list);
        }
    }

    /**
     * 更新成功一项增加某项升级成功的插件
     */
    public void addUpdatedDependency(PluginDependency dependency) {
        // Adds directly to updatedGroup, without the move from dependGroup that onUpdateFinished
        // makes.
        if (updatedGroup != null) {
            updatedGroup.add(dependency);
        }
    }

    /**
     * 依赖so集合中的一项
     */
    private int indexOfGroupModule(String moduleName) {
        // Returns the index of the first entry whose name equals moduleName, or -1; null entries
        // are skipped.
        int position = -1;
        if (dependGroup != null && dependGroup.size() > 0) {
            for (int i = 0; i < dependGroup.size(); i++) {
                if (dependGroup.get(i) != null && moduleName.equals(dependGroup.get(i).getPluginName())) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * 启动升级作业
     */
    public synchronized void startModuleUpdate(String pluginNm) {
        // Reset for each module so that progress logging starts over.
        lastPercent = -1;

        //非升级模块
        if (!isInit) {
            Log.e("PluginUpdate", "isInit = false ");
            return;
        }
        // Like the isInit check above, an unknown name returns before anything is posted, so
        // notifyResult is not reached for it.
        if (plugins.get(pluginNm) == null) {
            Log.e("PluginUpdate", "mPlugins.get(moduleName) == null ");
            return;
        }

        // The helper holds one plugin at a time; it is set before posting so that the task works
        // on this module.
        fileManager.setPluginInfo(plugins.get(pluginNm));

        updateHandler.post(new Runnable() {
            @Override
            public void run() {
                // The download runs only when fetchUpdateInfo returns true, and the finally block
                // reaches notifyResult in every case, including after an exception.
                try {
                    // 业务逻辑
                    boolean flag = fileManager.fetchUpdateInfo();
                    if (flag) {
                        fileManager.downloadPlugin();
                    }
                } catch (Exception ex) {
                    Log.e("PluginUpdate", "startUpdate catch exception msg = " + ex.getMessage());
                    ex.printStackTrace();
                } finally {
                    // 对外回调通知
                    fileManager.notifyResult();
                }
            }
        });

    }

    /**
     * 设置升级回调
     */
    public void setUpdateCallback(UpdateCallback2 callback) {
        // Needs the fileManager that init creates.
        fileManager.setListener(callback);
    }

    /**
     * 丢掉正在更新的列表中依赖项
     */
    private void dropDependUpdatePlugins() {
        Log.i("PluginUpdate", "dropDependUpdatePlugins");
        // Removes every group member's name from the queue so that none is started again in this
        // pass.
        if (pendingUpdates != null && dependGroup != null) {
            for (int i = 0; i < dependGroup.size(); ++i) {
                pendingUpdates.remove(dependGroup.get(i).getPluginName());
            }
        }
    }

    /**
     * 重置升级状态并通知全部升级结束
     */
    private void reset() {
        // Ends a pass. The thread is stopped first, then the lists are cleared so the next
        // startUpdate begins empty, and the listener is called last.
        Log.i("PluginUpdate", "reset");
        recycleUpdateThread();
        updatedGroup.clear();
        updateResults.clear();
        pendingUpdates.clear();
        dependGroup.clear();
        if (finishedListener != null) {
            finishedListener.onAllUpdatesFinished();
        }
    }

    /**
     * 销毁线程
     */
    private void recycleUpdateThread() {
        Log.i("PluginUpdate", "recycleUpdateThread");
        {
            if (updateHandler != null) {
                updateHandler = null;
            }

        }

        if (updateThread != null) {
            // quit discards messages still waiting in the looper's queue.
            updateThread.quit();
            updateThread = null;
        }
    }

    /**
     * Progress and completion callbacks from the helper, each tagged with the module name;
     * updateCallback is the implementation this class installs.
     */
    public interface UpdateCallback2 {
        /**
         * 下载进度改变回调
         *
         * @param progress 当前下载的进度
         */
        void onUpdateProgress(float progress, String pluginNm);

        /**
         * 下载完成回调
         *
         * @param err_code 错误码
         * @param result   更新结果
         */
        void onUpdateFinished(int err_code, String pluginNm, PluginUpdateResult result);
    }


}
