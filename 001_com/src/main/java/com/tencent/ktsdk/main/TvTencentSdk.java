/*
 * Hands callers the SDK's module objects and shell-level values. Every method delegates: module
 * getters call ModuleFactory, and the string, config, logging and upload calls go to
 * ShellExternalApi. The class itself holds no state beyond its lazily created singleton.
 */
package com.tencent.ktsdk.main;

import com.tencent.ktsdk.main.sdkinterface.PreloadInterface;
import com.tencent.ktsdk.main.sdkinterface.QueryInfoInterface;
import com.tencent.ktsdk.main.sdkinterface.ReportInterface;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_SDKMgr;
import com.tencent.ktsdk.main.shellmodule.ModuleFactory;
import com.tencent.ktsdk.main.shellmodule.ShellExternalApi;

import java.util.Map;

public class TvTencentSdk {

    /**
     * Passed to triggerUploadLog and forwarded unchanged to ShellExternalApi.uploadLog;
     * uploadSuccess is the result flag the callback receives.
     */
    public interface OnLogUploadListener {
        void onLogUpload(boolean uploadSuccess);
    }

    /**
     * volatile so that a thread seeing a non-null value in the unlocked first check of getInstance
     * also sees the fully constructed object.
     */
    private volatile static TvTencentSdk mInstance = null;

    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists. The
     * inner test, run under the class lock, stops two racing threads from each creating an
     * instance.
     */
    public static TvTencentSdk getInstance(){
        if(mInstance == null) {
            synchronized (TvTencentSdk.class) {
                if(mInstance == null) {
                    mInstance = new TvTencentSdk();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each module getter returns whatever ModuleFactory yields on that call; nothing is cached in
     * this class.
     */
    public ReportInterface getReportObj() {
        return ModuleFactory.getReport();
    }

    public VipChargeInterface getVipChargeObj() {
        return ModuleFactory.getVipCharge();
    }

    public RotateInterface getRotateObj() {
        return ModuleFactory.getRotate();
    }

    public QueryInfoInterface getQueryInterface(){
        return ModuleFactory.getQueryInfo();
    }

    public KTTV_SDKMgr getPlayerObj() {
        return ModuleFactory.getPlayer();
    }

    public PreloadInterface getPreloadObj(){
        return ModuleFactory.getPreload();
    }

    /**
     * Returns the flag reported by ShellExternalApi.isPlayerSdkInitialized; this method starts
     * nothing itself.
     */
    public boolean initPlayerSdk() {
        return ShellExternalApi.isPlayerSdkInitialized();
    }

    public String getGuid() {
        return ShellExternalApi.getGuid();
    }

    public String getGuidToken() {
        return ShellExternalApi.getGuidToken();
    }

    /**
     * connector is passed through unchanged; how it joins the QUA fields is decided by
     * ShellExternalApi.
     */
    public String getQua(String connector) {
        return ShellExternalApi.getQua(connector);
    }

    public String getEncodeQua(String connector) {
        return ShellExternalApi.getEncodeQua(connector);
    }

    public String getPluginUpgradeQua() {
        return ShellExternalApi.getPluginUpgradeQua();
    }

    public String getPlatformId() {
        return ShellExternalApi.getPlatformId();
    }

    public Map<String, String> getSDKInfo() {
        return ShellExternalApi.getSdkInfo();
    }

    /**
     * Key and value go straight to the shell store; getValueFromSdk reads back through the same
     * API.
     */
    public void setValue2Sdk(String key, String value) {
        ShellExternalApi.setValueToSdk(key, value);
    }

    public String getValueFromSdk(String key) {
        return ShellExternalApi.getValueFromSdk(key);
    }

    public void setSubModel(String subModel) {
        ShellExternalApi.setSubModel(subModel);
    }

    /**
     * 初始化构面
     */
    public void InitTxVideoArea() {
        ShellExternalApi.initTxVideoArea();
    }
    /**
     * 获取上报公参
     */
    public String getReportCommonField() {
        return ShellExternalApi.getReportCommonField();
    }

    /**
     * 获取机型配置项。
     * @param itemKey 配置项
     * @return config value
     */
    public String getDeviceFunctionItem(String itemKey) {
        return ShellExternalApi.getDeviceFunctionItem(itemKey);
    }

    /**
     * 设置机型配置项的默认值。
     * @param keyName 配置项
     * @param value 默认值
     */
    public void setDefaultDeviceFunctionItem(String keyName, String value) {
        ShellExternalApi.setDefaultDeviceFunctionItem(keyName, value);
    }

    /**
     * Static, so it can be called without getInstance; it forwards tag and msg to the shell's
     * external log reporting.
     */
    public static void log(String tag, String msg) {
        ShellExternalApi.reportExternalLog(tag, msg);
    }

    public void triggerUploadLog(OnLogUploadListener listener) {
        ShellExternalApi.uploadLog(listener);
    }
}
