/*
 * Declares the public contract for an app's self-upgrade flow. Callers get an instance from the
 * nested factory and call init with a context and app key before anything else. They then set
 * callbacks, device types, channel and flags, and call startUpdate to query. startDownload,
 * cancelUpdate, saveIgnoreVersion and setInstallResult drive the later steps, and release ends
 * use.
 */
package com.ralsadex.upgrade.sdk.updateself;

import android.content.Context;

import com.ralsadex.commonupdate.update.listener.ICustomUIListener;
import com.ralsadex.commonupdate.update.listener.InstallPathCallback;
import com.ralsadex.upgrade.sdk.updateself.internal.UpgradeSelfApiImpl;

public interface UpgradeSelfApi {
    /**
     * 初始化库
     */
    void init(Context context, String appKey);

    /**
     * 释放资源，调用后该类不可再用
     */
    void release();


    /**
     * 注册升级回调接收器
     */
    void setUpgradeSelfCallback(UpgradeSelfCallback callback);

    /**
     * 设置安装路径回调
     */
    void setInstallPathCallback(InstallPathCallback callback);

    /**
     * 设置是否是debug模式
     */
    void setDebugMode(boolean debug);

    /**
     * 设置是否启用数据上报
     */
    void setDataReport(boolean dataReport);

    /**
     * 标品设备ID
     */
    void setDeviceType(String deviceType);

    /**
     * 商业设备ID
     */
    void setBusinessDeviceType(String deviceType);

    /**
     *取消下载
     */
    void cancelUpdate();

    /**
     * 忽略当前版本
     */
    void saveIgnoreVersion();

    /**
     * 取消升级限制
     */
    void disableUpdateLimit();

    /**
     * 设置渠道号，不设置则使用默认渠道tv
     */
    void setChannelCode(String channelCode);

    /**
     * 启动升级，会自动查询
     */
    void startUpdate();


    /**
     * 开始下载
     * @param mandatoryUpdate 是否强制升级
     */
    void startDownload(boolean mandatoryUpdate);


    /**
     * 设置安装结果
     * @param resultCode 错误码
     * @param resultMsg 错误信息
     * @param isSuccessBoot 是否启动成功
     */
    void setInstallResult(int resultCode, String resultMsg, boolean isSuccessBoot);

    /**
     * 设置监听所有交互事件接口
     */
    void setCustomUIListener(ICustomUIListener listener);

    class Factory{
        public static UpgradeSelfApi create(){
            // Each call builds a new, separate implementation whose fields are set by init, so the
            // same object must be kept from init through release.
            return new UpgradeSelfApiImpl();
        }
    }
}
