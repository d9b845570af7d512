/*
 * Static entry point that keeps the process-wide Context and InitConfig and starts SDK
 * initialization through SdkInitializer. The config getters work before init because the config
 * starts as InitConfig.Builder.buildDefault(); getContext stays null until init runs. It also
 * declares the observer contract and state enum for SDK state notifications, whose observable is
 * UniSdkStateObservable.
 */
package com.tencent.ktsdk.main;

import android.content.Context;

import com.tencent.ktsdk.main.shellmodule.InitConfig;
import com.tencent.ktsdk.main.shellmodule.SdkInitializer;
import com.tencent.ktsdk.main.shellmodule.UniSdkStateObservable;

public class UniSDKShell {

    // 服务环境类型
    public enum SERVER_ENV {
        SERVER_ENV_TEST, // 对应系统测试环境
        SERVER_ENV_PRERELEASE,  // 对应预发布环境
        SERVER_ENV_RELEASE,  // 对应正式发布环境
    }

    public interface UniSdkObserver {
        void update(UniSdkState state, Object arg1, Object arg2, Object arg3);
    }

    public interface UniSdkObservable {
        void registerObserver(UniSdkObserver observer);
        void removeObserver(UniSdkObserver observer);
        void notifyObserver(UniSdkState state, Object arg1, Object arg2, Object arg3);
    }

    public interface DynamicLibsLoadCallBack {
        void libsLoadFinished();
        void libsLoadFailed(int errorCode, String message);
    }

    public enum UniSdkState {
        ON_STATE_IDLE,
        ON_STATE_GUID_OBTAINED,
        ON_STATE_GUID_CHANGED,
        ON_STATE_NOTIFY,
    }

    public static final int EXTERNAL_CDN_MODE_IPTV = 1;


    /**
     * Starts as the default build so getLicense and the other getters return values before init
     * replaces it.
     */
    private static InitConfig sInitCfg = InitConfig.Builder.buildDefault();

    /**
     * Null until init runs; DynamicPluginLoader reads it through getContext when its singleton is
     * first created.
     */
    private static Context sCtx;

    public static InitConfig getInitConfig() {
        return sInitCfg;
    }

    public static Context getContext() {
        return sCtx;
    }

    public static String getLicense() {
        return sInitCfg.getLicense();
    }

    public static String getPt() {
        return sInitCfg.getPt();
    }

    public static String getPr() {
        return sInitCfg.getPr();
    }

    public static String getChannel() {
        return sInitCfg.getChannel();
    }

    public static String getAppKey() {
        return sInitCfg.getAppKey();
    }

    public static UniSdkObservable getUniSdkObservable() {
        return UniSdkStateObservable.getInstance();
    }

    /**
     * A null cfg returns false and leaves the previous context and config in place. Otherwise both
     * are stored before SdkInitializer.init runs, so code it reaches can read them, and that
     * call's result is returned.
     */
    public static boolean init(Context ctx, InitConfig cfg, DynamicLibsLoadCallBack callBack) {
        if (cfg == null) {
            return false;
        }

        sCtx = ctx;
        sInitCfg = cfg;
        return SdkInitializer.getInstance().init(callBack);
    }

}
