/*
 * Loads the mode configuration, a ModeConfigBean of shortcuts, from three sources: a cached copy
 * of the last server response on disk, a bundled asset file, and the server. Background work runs
 * through ThreadUtils.executeByIo. Results come back through IModeConfigCallBack as cached or
 * server data, an asset fallback, or a failure. A server response with error code 1000 is written
 * to the cache path, but a cached file is used only when its publish_id is non-empty.
 * getModeConfigBean and getModeParams read the cache and then the asset synchronously on the
 * calling thread.
 */
package com.ralsadex.cyberui.modechange.util;

import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.modechange.ModeConst;
import com.ralsadex.cyberui.modechange.bean.ModeConfigBean;
import com.ralsadex.cyberui.modechange.bean.ShortCutBean;
import com.ralsadex.cyberui.modechange.impl.ModeChangeObserverManager;
import com.ralsadex.ff.component.httpext.old.HttpUtils;
import com.ralsadex.ff.component.utils.common.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 工具类
 */
public class ModeChangeDataHelper {

    public static final String TAG = ModeChangeDataHelper.class.getSimpleName();

    //**************加载ModeConfigBean*****************

    /**
     * 从本地获取数据
     *
     * @param callBack
     */
    public static void loadModeDataByLocal(IModeConfigCallBack callBack) {
        Log.d(TAG, "loadModeDataByLocal: callBack " + callBack);
        // The cache read runs in doInBackground; the asset fallback runs in onSuccess.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<ModeConfigBean>() {
            @Override
            public ModeConfigBean doInBackground() {
                return loadLocalCacheBean();
            }

            @Override
            public void onSuccess(ModeConfigBean result) {
                // A null result means no usable cache (file missing, unparsable, or without a
                // publish_id), so the bundled asset is reported through onLocalAsset, and that
                // asset may itself be null.
                if (result == null) {
                    ModeConfigBean localBean = loadAssetsBean();
                    if (callBack != null) {
                        callBack.onLocalAsset(localBean);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onSuccess(result);
                    }
                }
            }

            @Override
            public void onFail(Throwable t) {
                // The exception message is passed on as the failure text.
                super.onFail(t);
                if (callBack != null) {
                    callBack.onFail(t.getMessage());
                }
            }
        });
    }


    /**
     * 优先获取本地数据，之后再从接口获取
     *
     * @param callBack
     */
    public static void loadModeData(IModeConfigCallBack callBack) {
        Log.d(TAG, "loadModeData: callBack " + callBack);
        loadModeDataByLocal(new IModeConfigCallBack() {
            @Override
            public void onSuccess(ModeConfigBean result) {
                // Observers get the cached config before the caller does, so both see the same
                // bean.
                ModeChangeObserverManager.getInstance().notifyConfigChanged(result);
                // The refresh that follows passes a null callback, so its result only lands in the
                // cache file for the next load and is not reported to this caller.
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
                //重新从接口获取
                loadModeFromServer(null);
            }

            // Reached only when the cache task throws; the server result then goes to the caller.
            @Override
            public void onFail(String msg) {
                //重新从接口获取值
                loadModeFromServer(callBack);
            }

            @Override
            public void onLocalAsset(ModeConfigBean result) {
                // The caller can receive two calls: onLocalAsset now, and onSuccess or onFail once
                // the server answers.
                if (callBack != null) {
                    callBack.onLocalAsset(result);
                }
                //重新从接口获取值
                loadModeFromServer(callBack);
            }
        });
    }

    /**
     * 只请求接口数据
     *
     * @param callBack
     */
    private static void loadModeFromServer(IModeConfigCallBack callBack) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<ModeConfigBean>() {
            @Override
            public ModeConfigBean doInBackground() {
                return loadModeFormServer();
            }

            @Override
            public void onSuccess(ModeConfigBean result) {
                // Example: a server bean with zero shortcuts counts as empty and falls through to
                // the asset; only a bean with at least one shortcut is passed on.
                if (result != null && result.getShortcuts() != null && result.getShortcuts().size() > 0) {
                    if (callBack != null) {
                        callBack.onSuccess(result);
                    }
                } else {
                    ModeConfigBean localBean = loadAssetsBean();
                    // onFail carries an empty message on this path and when the task throws.
                    if (localBean == null || localBean.getShortcuts() == null || localBean.getShortcuts().size() <= 0) {
                        if (callBack != null) {
                            callBack.onFail("");
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onSuccess(localBean);
                        }
                    }
                }
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                if (callBack != null) {
                    callBack.onFail("");
                }
            }
        });
    }

    //**************从网络获取数据*****************

    /**
     * 从网络获取当前的modeConfigBean，仅当返回的error_code为1000且publish_id不为空时返回新数据
     */
    private static ModeConfigBean loadModeFormServer() {
        try {
            // Synchronous request; its only caller runs it inside an IO task.
            String rst = HttpUtils.postHttpSync(genModeConfigReqFormBody(), Const.ServerUrl.GET_LOFT_APPS, null);
            Log.v(TAG, "loadModeFormServer: response " + rst);
            ModeConfigBean bean = GsonFormatUtil.getResultFromJsonString(rst, ModeConfigBean.class);
            Log.v(TAG, "loadModeFormServer: modeConfigBean " + bean);
            // Any other error code, or a parse result of null, leaves the cache file untouched and
            // returns null.
            if (bean != null && bean.getError_code() == 1000) {
                // The raw response is cached even when publish_id is empty; loadLocalCacheBean
                // rejects such a file, so the next local load falls back to the asset.
                FileUtils.saveStringToFile(rst, ModeConst.getModeConfigPath());
                if (TextUtils.isEmpty(bean.getPublish_id())) {
                    //成功从后台获取数据，但是没有数据，使用本地数据
                    ModeConfigBean localAssetBean = loadAssetsBean();
                    // Observers are told about the asset config here, and because null is
                    // returned, loadModeFromServer also hands the asset bean to its caller if it
                    // has shortcuts.
                    ModeChangeObserverManager.getInstance().notifyConfigChanged(localAssetBean);
                    return null;
                }
                return bean;
            }
        } catch (Exception e) {
            // Network, parse and file errors are logged and become a null result.
            Logger.d(TAG, Logger.getStackTraceString(e));
        }

        return null;
    }

    /**
     * 生成网络接口数据
     *
     * @return
     */
    public static Map<String, String> genModeConfigReqFormBody() {
        HashMap<String, String> paramsMap = new HashMap<>();
        PlatformInfo platformInfo = PlatformInfo.getInstance();
        Log.i(TAG, "areaId = " + platformInfo.areaId);
        // Example: client_type X with areaId 12 is sent as X_12; without an areaId it is sent
        // unchanged.
        if (!TextUtils.isEmpty(platformInfo.areaId)) {
            paramsMap.put("client_type", platformInfo.client_type + "_" + platformInfo.areaId);
        } else {
            paramsMap.put("client_type", platformInfo.client_type);
        }
        paramsMap.put("launcher_id", platformInfo.launcher_id);
        paramsMap.put("mac", platformInfo.mac);
        paramsMap.put("dnum", platformInfo.dnum);
        paramsMap.put("app_version", platformInfo.app_version);
        paramsMap.put("sys_version", platformInfo.sys_version);
        paramsMap.put("type", "3");

        return paramsMap;
    }


    //**************本地获取数据*******************

    /**
     * 根据modeTag从配置中获取对应的快捷方式相关配置信息
     *
     * @param modeTag
     * @return
     */
    public static ShortCutBean getModeParams(String modeTag) {
        // exit_mode, in any letter case, is looked up as the shortcut whose modeTag is empty.
        if ("exit_mode".equalsIgnoreCase(modeTag)) {
            modeTag = "";
        }
        try {
            ModeConfigBean bean = getModeConfigBean();
            if (bean != null && bean.getShortcuts() != null) {
                // The first shortcut with an equal tag wins; a null modeTag argument never
                // matches, because equals(null) is false.
                for (ShortCutBean item : bean.getShortcuts()) {
                    if (item != null && item.getModeTag() != null && item.getModeTag().equals(modeTag)) {
                        return item;
                    }
                }
            }
        } catch (Exception e) {
            Logger.d(TAG, Logger.getStackTraceString(e));
        }
        return null;
    }

    /**
     * 获取配置数据，优先获取上次从网络中获取的数据，其次获取集成的assets文件中的数据
     */
    public static ModeConfigBean getModeConfigBean() {
        ModeConfigBean modeConfigBean = null;
        // Each call rereads and reparses the cache file, so it reflects the latest server save.
        modeConfigBean = loadLocalCacheBean();
        if (modeConfigBean == null) {
            modeConfigBean = loadAssetsBean();
        }
        return modeConfigBean;
    }

    /**
     * 从文件中获取内嵌的数据
     */
    public static ModeConfigBean loadAssetsBean() {
        ModeConfigBean modeConfigBean = null;
        try {
            // Without a context there is nothing to read, and null is returned.
            if (ContextUtil.getContext() != null) {
                modeConfigBean = GsonFormatUtil.getResultFromInputStream(ContextUtil.getContext().getAssets().open("json/mode_config.json"), ModeConfigBean.class);
            }
            Log.d(TAG, "loadAssets: modeConfigBean " + modeConfigBean);
        } catch (IOException e) {
            Logger.e(TAG, Logger.getStackTraceString(e));
        }
        return modeConfigBean;
    }

    /**
     * 从本地获取最后一次从网络获取的数据
     */
    private static ModeConfigBean loadLocalCacheBean() {
        try {
            String path = ModeConst.getModeConfigPath();
            Log.v(TAG, "loadLocalCacheBean: path " + path);
            // Null is returned when the path is empty, the file is absent, parsing fails, or the
            // parsed bean has no publish_id.
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                Log.v(TAG, "loadLocalCacheBean: file.exists " + file.exists());
                if (file.exists()) {
                    String s = FileUtils.readLocalFile(file);
                    Log.v(TAG, "loadLocalCacheBean: response " + s);
                    ModeConfigBean bean = GsonFormatUtil.getResultFromJsonString(s, ModeConfigBean.class);
                    if (bean != null && !TextUtils.isEmpty(bean.getPublish_id())) {
                        return bean;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, Logger.getStackTraceString(e));
        }

        return null;
    }

    /**
     * onSuccess carries cached or server data, onLocalAsset carries the bundled fallback, and
     * onFail carries a message that may be empty.
     */
    public interface IModeConfigCallBack {

        void onSuccess(ModeConfigBean result);

        void onLocalAsset(ModeConfigBean result);

        void onFail(String msg);
    }

}
