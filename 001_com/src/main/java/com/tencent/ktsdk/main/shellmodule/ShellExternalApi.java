/*
 * Public static entry points that forward to ShellInnerApi, which calls same-purpose static
 * methods of CommonShellAPI by reflection. Almost every call first requires SdkInitializer's init
 * result to be 0. When it is not, or the reflective call fails, string getters return "",
 * isPlayerSdkInitialized returns false, getSdkInfo returns null, and void calls do nothing apart
 * from logging.
 */
package com.tencent.ktsdk.main.shellmodule;

import android.util.Log;

import com.tencent.ktsdk.main.TvTencentSdk;

import java.lang.reflect.Method;
import java.util.Map;

public class ShellExternalApi {

    public static boolean isPlayerSdkInitialized() {
        // Runs initPlayerSdk in the SDK and returns its Boolean result, or false when the SDK is
        // not ready or the call fails.
        return ShellInnerApi.initPlayerSdk();
    }

    public static String getGuid() {
        // needShellReady is true, so "" is returned before any reflection when the SDK is not
        // ready.
        return ShellInnerApi.invokeCommonString("getGuid", "", true);
    }

    public static String getGuidToken() {
        return ShellInnerApi.invokeCommonString("getGuidToken", "", true);
    }

    public static String getQua(String appId) {
        // appId is passed as the target's single String parameter; "" comes back when not ready or
        // on failure.
        return ShellInnerApi.invokeCommonStringWithArg("getQua", appId);
    }

    public static String getEncodeQua(String appId) {
        return ShellInnerApi.invokeCommonStringWithArg("getEncodeQua", appId);
    }

    public static String getPluginUpgradeQua() {
        return ShellInnerApi.invokeCommonString("getPluginUpgradeQua", "", true);
    }

    public static String getPlatformId() {
        return ShellInnerApi.invokeCommonString("getPlatformId", "", true);
    }

    public static void  setValueToSdk(String key, String value) {
        // The SDK method looked up is "setValue2Sdk", not this method's own name, and it must take
        // exactly two String parameters.
        ShellInnerApi.invokeCommonVoid("setValue2Sdk", key, value);
    }

    public static String getValueFromSdk(String key) {
        return ShellInnerApi.invokeCommonStringWithArg("getValueFromSdk", key);
    }

    public static void setSubModel(String uuid) {
        ShellInnerApi.setSubModel(uuid);
    }

    public static void initTxVideoArea() {
        ShellInnerApi.initTxVideoArea();
    }

    public static String getReportCommonField() {
        return ShellInnerApi.invokeCommonString("getReportCommonField", "", true);
    }

    public static void reportExternalLog(String type, String message) {
        // Forwards to the SDK's "externalLog" method with type and message in that order.
        ShellInnerApi.invokeCommonVoid("externalLog", type, message);
    }

    public static void uploadLog(TvTencentSdk.OnLogUploadListener uploadListener) {
        // When the SDK is not ready, this returns without reaching the SDK, so the listener is not
        // called from here.
        if (!ShellInnerApi.isSdkReady()) {
            Log.e("ShellExternalAPI", "### triggerUploadLog call fail.");
            return;
        }

        try {
            Class<?> cls = Class.forName("com.tencent.ktsdk.common.common.CommonShellAPI");
            Method m = cls.getDeclaredMethod("uploadUniSdkLog", TvTencentSdk.OnLogUploadListener.class);
            m.invoke(null, uploadListener);
        } catch (Throwable e) {
            Log.e("ShellExternalAPI", "### triggerUploadLog ex: " + e.toString());
        }
    }

    public static Map<String, String> getSdkInfo() {
        if (!ShellInnerApi.isSdkReady()) {
            Log.e("ShellExternalAPI", "### getSDKInfo call fail.");
            return null;
        }

        try {
            Class<?> cls = Class.forName("com.tencent.ktsdk.common.common.CommonShellAPI");
            Method m = cls.getDeclaredMethod("getSDKInfo");
            // A result that is not a Map makes the cast throw inside the try, which yields null.
            return (Map<String, String>)m.invoke(null);
        } catch (Throwable e) {
            Log.e("ShellExternalAPI", "### getSDKInfo ex: " + e.toString());
            return null;
        }
    }

    // 获取设备的功能支持情况
    // featureName 表示某个功能
    public static String getDeviceFunctionItem(String featureName) {
        // Returns "" rather than null when the SDK is not ready or the lookup fails.
        return ShellInnerApi.invokeCommonStringWithArg("getDeviceFunctionItem", featureName);
    }

    // 设置设备功能支持的默认值
    // featureName 表示某个功能
    public static void setDefaultDeviceFunctionItem(String featureName, String value) {
        ShellInnerApi.invokeCommonVoid("setDefaultDeviceFunctionItem", featureName, value);
    }
}
