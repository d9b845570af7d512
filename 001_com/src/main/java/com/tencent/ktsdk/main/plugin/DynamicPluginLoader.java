/*
 * Loads the SDK's plugin jars at startup and reports one combined result. The singleton is created
 * with the shell's Context, which fixes the install, base and cache directories and builds a
 * PluginInfo for unisdk and unisdk_player. load reads the plugin model flag and re-extracts
 * bundled assets when the shell version changed or an installed base descriptor's md5 entry
 * differs from the bundled one. It then runs loadPlugin per plugin, which injects the update-dir
 * jar or falls back to the base jar. Each outcome goes through onLoadFinished, which calls the
 * LoadCallback once both plugin results are set.
 */
package com.tencent.ktsdk.main.plugin;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class DynamicPluginLoader {
    private Context context = null;
    private static DynamicPluginLoader instance;

    private LoadCallback callback = null;

    /**
     * Static and set only when getInstance first creates the singleton; if init failed then, every
     * later load call ends with 110.
     */
    private static boolean initSucceeded = false;

    private PluginInfo unisdkPlugin = null;
    private PluginInfo unisdkPlayerPlugin = null;

    private File installDir = null;
    private File installBaseDir = null;

    private File cacheDir = null;

    boolean pluginReady = false;
    boolean assetsBase = false;

    /**
     * load stores PluginUtils.getPluginModelFlag here: 1 is single-plugin, 3 is dual-plugin, and
     * any other value aborts load with 109.
     */
    public static int pluginModelType = 0;//插件模型，1 单插件，3 双插件
    public static int MODE_SINGLE = 1;
    public static int MODE_DUAL = 2;
    public static int defaultMode = 0;
    public static int initState;

    /**
     * Wall-clock bounds of a load pass; onLoadFinished logs their difference when the callback
     * fires.
     */
    public static long loadStartMillis = 0;
    public static long loadEndMillis = 0;

    /**
     * -1 means that plugin has not finished. onLoadFinished stores the plugin's return code here
     * (0 is success) and fires the callback only when neither field is -1.
     */
    int unisdkLoadResult = -1;
    int unisdkPlayerLoadResult = -1;

    /**
     * Persisted settings from PluginUtils.getPluginSettings: per-plugin default paths keyed by
     * plugin name, and the shell version last extracted, read in initPlugins and
     * checkShellBaseUpdate.
     */
    private Map<String, Object> shellInfo = new HashMap<String, Object>();

    public interface LoadCallback {
        void onLoadResult(int retCode);
    }


    /**
     * The first call runs init with UniSDKShell.getContext(), so it must follow UniSDKShell.init.
     * With a null Context the files-dir probe throws, initPaths catches it and returns false, and
     * initSucceeded stays false.
     */
    public static synchronized DynamicPluginLoader getInstance() {
        if (instance == null) {
            instance = new DynamicPluginLoader();
            initSucceeded = instance.init(UniSDKShell.getContext());
        }
        return instance;
    }

    public void load(LoadCallback callback) {
        if (initSucceeded == false) {
            Log.e("DynamicLoadDex", "init failed.");
            if (callback != null) {
                // 110 means the loader's init failed; no directory or jar is touched.
                callback.onLoadResult(110);
            }
            return;
        }
        this.callback = callback;

        pluginModelType = PluginUtils.getPluginModelFlag();
        // Single-plugin mode has no player jar to wait for, so its result is preset to 0 and the
        // callback can fire after unisdk alone.
        if (1 == pluginModelType) {//单插件
            pluginReady = true;
            assetsBase = false;
            unisdkPlayerLoadResult = 0;
        } else if (3 == pluginModelType) {//双插件
            pluginReady = true;
            assetsBase = true;
        } else {
            Log.e("DynamicLoadDex", "load plugin stop: not has assets/plugin_base.");
            if (this.callback != null) {
                // 109 when the model flag is neither 1 nor 3.
                this.callback.onLoadResult(109);
            }
            return;
        }

        // Runs before any jar is read, so a stale extraction is replaced before it is loaded.
        checkShellBaseUpdate();
        Log.i("DynamicLoadDex", "### load dex begin");
        loadStartMillis = System.currentTimeMillis();
        // In dual mode unisdk loads on the common executor while unisdk_player loads on the
        // calling thread, so load returns before unisdk may be done. Either thread can finish last
        // and fire the callback; injectDex serializes the class-loader write.
        if (3 == pluginModelType) {
            ThreadPoolMng.getInstance().getCommonExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    loadPlugin(unisdkPlugin);
                }
            });
            loadPlugin(unisdkPlayerPlugin);
        } else {
            loadPlugin(unisdkPlugin);
        }
    }


    /**
     * initPlugins runs only if initPaths succeeded, since the plugin paths are built from those
     * directories.
     */
    private boolean init(Context ctx) {
        context = ctx;
        return initPaths() && initPlugins();
    }

    private boolean initPaths() {
        try {
            // Prefers the internal files dir when it exists and is readable and writable;
            // otherwise it uses the app's external Downloads dir if storage is mounted. Returns
            // false when neither is usable or on any exception.
            if (context.getFilesDir().exists() && context.getFilesDir().canRead() && context.getFilesDir().canWrite()) {
                installDir = new File(context.getFilesDir().getAbsolutePath() + File.separator + "plugin_install");
                installBaseDir = new File(context.getFilesDir().getAbsolutePath() + File.separator + "plugin_install_base");
                cacheDir = new File(context.getFilesDir().getAbsolutePath() + File.separator + "plugin_cache");
                Log.i("DynamicLoadDex", "initPath succeed");
                return true;
            } else {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {

                    File external_dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    if (external_dir != null) {
                        installDir = new File(external_dir.getAbsolutePath() + File.separator + "plugin_install");
                        installBaseDir = new File(external_dir.getAbsolutePath() + File.separator + "plugin_install_base");
                        cacheDir = new File(external_dir.getAbsolutePath() + File.separator + "plugin_cache");
                        Log.i("DynamicLoadDex", "initPath succeed on sdcard");
                        return true;
                    }
                } else {
                    Log.e("DynamicLoadDex", "initPath failed, dir error");
                }

            }
        } catch (Exception e) {

            Log.e("DynamicLoadDex", "initPath failed, " + e.toString());

        }
        return false;
    }

    private boolean initPlugins() {
        // Both PluginInfo objects start with dir type 1. Update and base paths are the install and
        // base dirs plus the plugin name, for example .../plugin_install/unisdk and
        // .../plugin_install_base/unisdk, and defaultPath is the settings entry under that name. A
        // null directory yields just a separator plus the name.
        shellInfo = PluginUtils.getPluginSettings(context);
        {
            String plugin = "unisdk";
            String jar = plugin + ".jar";
            String updatePath = getInstallDir() + File.separator + plugin;
            String basePath = getInstallBaseDir() + File.separator + plugin;
            String defaultPath = (String) shellInfo.get(plugin);
            int currentDirType = 1;
            unisdkPlugin = new PluginInfo(plugin, jar, null, basePath, updatePath, currentDirType, defaultPath);

        }
        {
            String plugin = "unisdk_player";
            String jar = plugin + ".jar";
            String updatePath = getInstallDir() + File.separator + plugin;
            String basePath = getInstallBaseDir() + File.separator + plugin;
            String defaultPath = (String) shellInfo.get(plugin);
            int currentDirType = 1;
            unisdkPlayerPlugin = new PluginInfo(plugin, jar, null, basePath, updatePath, currentDirType, defaultPath);

        }
        return true;
    }

    /**
     * Returns null when the file is missing or parsing throws; the stream is closed in finally
     * either way.
     */
    private PluginRemoteInfo readInstalledDesc(String filePath) {
        Log.i("DynamicLoadDex", "### getInstallBasePluginDescValue path: " + filePath);
        FileInputStream in = null;
        PluginRemoteInfo remoteInfo = null;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                in = new FileInputStream(file);
                remoteInfo = PluginUtils.parsePatchInfo(in);
            }
        } catch (Exception e) {
            Log.e("DynamicLoadDex", "### getBasePluginDescValue Exception: " + e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                    Log.e("DynamicLoadDex", "### getBasePluginDescValue close Exception: " + ex.toString());
                }
            }
        }

        return remoteInfo;
    }

    /**
     * Like readInstalledDesc but reads from the APK assets; a missing asset throws inside the try
     * and also yields null.
     */
    private PluginRemoteInfo readAssetsDesc(String filePath) {
        Log.i("DynamicLoadDex", "### getAssetsPluginDescValue path: " + filePath);
        PluginRemoteInfo remoteInfo = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(filePath);
            remoteInfo = PluginUtils.parsePatchInfo(inputStream);
        } catch (Exception e) {
            Log.e("DynamicLoadDex", "### getAssetsPluginDescValue Exception: " + e.toString());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                    Log.e("DynamicLoadDex", "### getAssetsPluginDescValue close Exception: " + ex.toString());
                }
            }
        }

        return remoteInfo;
    }

    /**
     * Returns true only when the bundled descriptor has a non-empty md5 entry for jar that
     * differs, ignoring case, from the installed one. An empty argument or a missing bundled entry
     * returns false, while a missing installed descriptor with a bundled entry returns true.
     * Example: bundled "AB12" and installed "ab12" give false.
     */
    private boolean needBaseUpdate(String installBasePath, String plugin, String pluginDescFile, String jar) {
        if (TextUtils.isEmpty(installBasePath) || TextUtils.isEmpty(plugin) || TextUtils.isEmpty(pluginDescFile) || TextUtils.isEmpty(jar)) {
            return false;
        }

        String pluginDescDataValuePath = installBasePath + File.separator + pluginDescFile;
        // The asset path is relative to the assets root, for example
        // plugin_install_base/unisdk/unisdk.xml.
        String pluginDescAssetsValuePath = "plugin_install_base" + File.separator + plugin + File.separator + pluginDescFile;

        PluginRemoteInfo currentRemoteInfo = readInstalledDesc(pluginDescDataValuePath);
        String md5BaseJar = "";
        if (currentRemoteInfo != null && currentRemoteInfo.extras != null) {
            md5BaseJar = currentRemoteInfo.extras.get(jar);
            Log.i("DynamicLoadDex", "### checkBasePlugNeedDepress md5BaseJar: " + md5BaseJar);
        }

        PluginRemoteInfo assetsRemoteInfo = readAssetsDesc(pluginDescAssetsValuePath);
        String md5AssetsJar = "";
        if (assetsRemoteInfo != null && assetsRemoteInfo.extras != null) {
            md5AssetsJar = assetsRemoteInfo.extras.get(jar);
            Log.i("DynamicLoadDex", "### checkBasePlugNeedDepress md5AssetsJar: " + md5AssetsJar);
        }

        if (!TextUtils.isEmpty(md5AssetsJar)) {
            if (!md5AssetsJar.equalsIgnoreCase(md5BaseJar)) {
                Log.i("DynamicLoadDex", "### checkBasePlugNeedDepress need reset plugInfo");
                return true;
            }
        }

        return false;
    }

    /**
     * Descriptors are compared only for plugins whose dir type is 0, the value loadPlugin sets
     * after loading from the base dir. In dual mode both plugins must be type 0 before either is
     * checked, and the first mismatch returns true.
     */
    private boolean needDepressBase() {
        Log.i("DynamicLoadDex", "### checkBasePlugNeedDepress mPluginModelType: " + pluginModelType);

        if (pluginModelType == 1) {
            if (unisdkPlugin != null && unisdkPlugin.getCurrentDirType() == 0) {
                // 获取unisdk插件描述信息
                String plugin = "unisdk";
                String pluginDescFile = "unisdk.xml";
                String jar = "unisdk.jar";
                String installBasePath = unisdkPlugin.getCurrentPath();
                if (needBaseUpdate(installBasePath, plugin, pluginDescFile, jar)) {
                    return true;
                }
            }
        } else if (pluginModelType == 3) {
            if (unisdkPlugin != null && unisdkPlugin.getCurrentDirType() == 0) {
                if (unisdkPlayerPlugin != null && unisdkPlayerPlugin.getCurrentDirType() == 0) {

                    // 检测unisdk plugin
                    String plugin = "unisdk";
                    String pluginDescFile = "unisdk.xml";
                    String jar = "unisdk.jar";
                    String installBasePath = unisdkPlugin.getCurrentPath();

                    if (needBaseUpdate(installBasePath, plugin, pluginDescFile, jar)) {
                        return true;
                    }

                    // 检测unisdk_player plugin
                    String playerPlugin = "unisdk_player";
                    String pluginDescPlayerFile = "unisdk_player.xml";
                    String jarPlayer = "unisdk_player.jar";
                    String installPlayerBasePath = unisdkPlayerPlugin.getCurrentPath();
                    if (needBaseUpdate(installPlayerBasePath, playerPlugin, pluginDescPlayerFile, jarPlayer)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void checkShellBaseUpdate() {
        int vnCode = PluginUtils.getVersionCode();
        String vnname = PluginUtils.getVersionName();
        // getPluginSettings must supply both version keys: the Integer is unboxed and the name is
        // dereferenced by equals below.
        int vnCodeLocal = (Integer) shellInfo.get("plugin_last_depress_shell_vncode");
        String vnNameLocal = (String) shellInfo.get("plugin_last_depress_shell_vnname");
        Log.i("DynamicLoadDex", "vnCode: " + vnCodeLocal + ", shellVerCode: " + vnCode + ", lastBuild: " + vnNameLocal + ", shellVerName: " + vnname);
        // Version comparison comes first; the descriptor checks run only when both code and name
        // match. Example: stored code 10 and shell code 11 trigger re-extraction without reading
        // any descriptor.
        boolean blShellBaseUpdate = (vnCode != vnCodeLocal) || !vnNameLocal.equals(vnname);
        if (blShellBaseUpdate == false) {
            blShellBaseUpdate = needDepressBase();
        }
        if (blShellBaseUpdate) {

            // sdk版本变化或base插件需更新时，全量解压assets_base
            try {
                // Clears the base tree, the update tree and optimized dex output before copying
                // assets, so a later load cannot pick up an older update jar. The version keys are
                // saved only after the copy succeeds, so a failed copy is retried on the next
                // start; the failure is reported as 6 and loading continues.
                if (null != installBaseDir) {
                    PluginUtils.deleteRecursively(installBaseDir);
                }

                if (null != installDir) {
                    PluginUtils.deleteRecursively(installDir);
                }

                PluginUtils.deleteOptDexFiles(this.context);

                PluginUtils.copyAssetDirToFiles(context, "plugin_install_base", context.getFilesDir().getAbsolutePath());
                PluginUtils.putPluginStringSetting(context, "plugin_last_depress_shell_vnname", vnname);
                PluginUtils.putPluginIntSetting(context, "plugin_last_depress_shell_vncode", vnCode);
                Log.i("DynamicLoadDex", "plugin first depress success");

            } catch (Exception ex) {

                Log.e("DynamicLoadDex", "plugin first depress exception msg = " + ex.getMessage());
                PluginReportMng.getInstance().addReport(6, null, "depress assets_base exception" + ex.getMessage());

            }
        }
    }

    /**
     * 加载插件
     *
     * @param plugin 要加载的插件信息
     */
    private void loadPlugin(PluginInfo plugin) {
        // Clears the need-update flag both in memory and in per-module storage before any load
        // attempt.
        if (plugin.isNeedUpdate()) {
            plugin.setNeedUpdate(false);
            PluginUtils.saveIntForModule(this.context, plugin.getPluginName(),
                    "plugin_need_update", 0);
        }


        // 优先加载更新目录
        Log.i("DynamicLoadDex", "loadPlugins path: " + plugin.getCurrentPath() + File.separator + plugin.getJarName());
        // The jar in the plugin's current path is tried first; any injection exception falls
        // through to the base copy instead of ending the load.
        File dex = new File(plugin.getCurrentPath(), plugin.getJarName());

        if (dex.exists()) {
            try {
                Log.i("DynamicLoadDex", "loadPlugins:" + plugin.getPluginName() + ", size:" + dex.length());

                String mediaPath = dex.getAbsolutePath();
                Log.i("DynamicLoadDex", "loadPlugins mediaPath: " + mediaPath);
                DexClassHelper.injectDex(mediaPath, null, context);
                Log.i("DynamicLoadDex", "plugin load successs type = " + plugin.getCurrentDirType());
                onLoadFinished(plugin.getPluginName(), plugin.getCurrentDirType(), 0);
                PluginReportMng.getInstance().addReport(102, plugin, "load success type=" + plugin.getCurrentDirType());
                return;
            } catch (Exception ex) {

                Log.e("DynamicLoadDex", "plugin update dir exception msg = " + ex.getMessage());

            }
        }

        // 如果更新目录插桩失败，加载默认目录，如果默认目录文件已被删，则重新解压默认目录
        String baseParentPath = installBaseDir + File.separator + plugin.getPluginName();
        File base = new File(baseParentPath, plugin.getJarName());

        Log.i("DynamicLoadDex", "loadPlugins base path: " + installBaseDir + File.separator + plugin.getPluginName() + File.separator + plugin.getJarName());
        // 默认目录文件不存在或当前使用默认目录时，重新解压
        if (!base.exists() || plugin.getCurrentDirType() == 0) {
            try {
                PluginUtils.deleteRecursively(new File(baseParentPath));
                String installParentPath = installDir + File.separator + plugin.getPluginName();
                PluginUtils.deleteRecursively(new File(installParentPath));
                String assetSrc = "plugin_install_base" + File.separator + plugin.getPluginName();
                PluginUtils.copyAssetDirToFiles(context,
                        assetSrc, context.getFilesDir().getAbsolutePath());

            } catch (Exception ex) {
                Log.e("DynamicLoadDex", "plugin update dir first depress exception msg = " + ex.getMessage());
            }

        }

        if (base.exists()) {
            try {
                String originDex = base.getAbsolutePath();

                DexClassHelper.injectDex(originDex, null, context);

                Log.i("DynamicLoadDex", "plugin load successs type = " + 0);
                // Base success is recorded as dir type 0; a plugin that was on type 1 is switched
                // to 0 and reported as 4, meaning the update copy failed but the base loaded.
                onLoadFinished(plugin.getPluginName(), 0, 0);
                if (plugin.getCurrentDirType() == 1) {
                    plugin.setCurrentDirType(0);
                    plugin.setDefaultPath(plugin.getDefaultPath());
                    PluginReportMng.getInstance().addReport(4, plugin, "load update fail and base success!");
                } else {
                    PluginReportMng.getInstance().addReport(102, plugin, "load base success!");
                }
            } catch (Exception ex) {
                Log.e("DynamicLoadDex", "plugin base dir exception msg = " + ex.getMessage());
                PluginReportMng.getInstance().addReport(5, plugin, "load base fail msg:" + ex.getMessage());
                // Failure codes: 104 when injection threw an IOException, 105 for any other
                // exception, and 103 when the base jar is still missing after extraction.
                if (ex instanceof IOException) {
                    onLoadFinished(plugin.getPluginName(), 0, 104);
                } else {
                    onLoadFinished(plugin.getPluginName(), 0, 105);
                }
            }
        } else {
            Log.i("DynamicLoadDex", "base file isn't exist");
            PluginReportMng.getInstance().addReport(5, plugin, "file not exist filename = " + base.getAbsolutePath());
            onLoadFinished(plugin.getPluginName(), plugin.getCurrentDirType(), 103);

        }
    }

    /**
     * Returns an empty string when the directory was never set, so path building still yields a
     * string.
     */
    private String getInstallDir() {
        if (installDir == null) {
            return "";
        } else {
            return installDir.getAbsolutePath();
        }
    }

    private String getInstallBaseDir() {
        if (installBaseDir == null) {
            return "";
        } else {
            return installBaseDir.getAbsolutePath();
        }
    }

    /**
     * Synchronized because in dual mode the two plugins can finish on different threads. The code
     * is stored by plugin name and the install type is persisted per module. Once neither result
     * is -1, the callback gets 0 if both are 0 and 1 otherwise; for example, unisdk 0 with
     * unisdk_player 103 gives 1.
     */
    private synchronized void onLoadFinished(String pluginName, int installType, int retCode) {
        Log.i("DynamicLoadDex", "###loadFinishCallback :" + pluginName + ", installType:" + installType + ", code:" + retCode);

        if ("unisdk".equalsIgnoreCase(pluginName)) {
            unisdkLoadResult = retCode;
        }
        if ("unisdk_player".equalsIgnoreCase(pluginName)) {
            unisdkPlayerLoadResult = retCode;
        }

        PluginUtils.saveIntForModule(this.context, pluginName, "plugin_last_right_type", installType);

        if (callback != null && unisdkLoadResult != -1 && unisdkPlayerLoadResult != -1) {
            loadEndMillis = System.currentTimeMillis();
            Log.i("DynamicLoadDex", "### load dex end cost:" + (loadEndMillis - loadStartMillis));
            if (unisdkLoadResult == 0 && unisdkPlayerLoadResult == 0) {
                callback.onLoadResult(0);
            } else {
                callback.onLoadResult(1);
            }
        }
    }
}
