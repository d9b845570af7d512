/*
 * Runs on the service's update thread and sends the update-plan request. If no request exists yet,
 * it builds one from the installed package, device info and the service's channel and device-type
 * settings, then stores it on the service so later runs reuse it. The reply goes to a new
 * UpdateCheckListener that carries this task's Activity hash.
 */
package com.ralsadex.commonupdate.update;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.ralsadex.commonupdate.common.DeviceInfo;
import com.ralsadex.commonupdate.http.HttpEngine;
import com.ralsadex.commonupdate.http.UpgradeRequest;
import com.ralsadex.commonupdate.utils.LogHelper;
import com.ralsadex.commonupdate.utils.SecurityUtils;

class UpdateCheckTask implements Runnable {
    final CommonUpdateService service;
    final String appId;
    /**
     * Hash of the context given to startUpdate, or -1 for a null context; the listener copies it
     * to the service on success.
     */
    final int activityHash;

    UpdateCheckTask(CommonUpdateService service, String appId, int activityHash) {
        this.service = service;
        this.appId = appId;
        this.activityHash = activityHash;
    }

    @Override
    public void run() {
        // The custom UI is told before any request work begins, including building the request.
        if(service.customUIListener != null)
            service.customUIListener.onStartRequest();
        LogHelper.d(CommonUpdateService.logTag,"run====>");
        if(service.upgradeRequest == null){
            PackageInfo packageInfo =service.getPackageInfo2(CommonUpdateService.appContext);
            String sharedUserId = null;
            int versionCode = 0;
            if (packageInfo != null) {
                sharedUserId = packageInfo.sharedUserId;
                versionCode = packageInfo.versionCode;
            }

            DeviceInfo deviceInfo = new DeviceInfo(CommonUpdateService.appContext);
            LogHelper.d(CommonUpdateService.logTag, "channelCode/deviceType=" + service.channelCode + "/" + service.businessDeviceType);
            String clientType;
            // A business device type is used only when the channel is "BUSINESS" and a non-empty
            // type was set; otherwise the device's own client type is used.
            if ("BUSINESS".equals(service.channelCode) && !TextUtils.isEmpty(service.businessDeviceType)){
                LogHelper.d(CommonUpdateService.logTag, "use business custom deviceType");
                clientType = service.businessDeviceType;
            }
            else {
                LogHelper.d(CommonUpdateService.logTag, "use default clientType");
                clientType = deviceInfo.getClientType();
            }
            // Built only once, so later calls to setChannelCode, setDeviceType or
            // setBusinessDeviceType do not change it. The MAC is sent only for the "BUSINESS"
            // channel, and an empty string is sent otherwise.
            service.upgradeRequest = new UpgradeRequest.Builder()
                    .packageName(CommonUpdateService.appContext.getPackageName())
                    .appVersion(versionCode)
                    .clientType(clientType)
                    .sign(SecurityUtils.getSignature(CommonUpdateService.appContext, CommonUpdateService.appContext.getPackageName()))
                    .dnum(deviceInfo.getDNumber())
                    .sharedUserId(sharedUserId)
                    .sysVersion(deviceInfo.getSystemVersion())
                    .deliveryChannelCode(service.channelCode)
                    .appId(this.appId)
                    .cpCode(deviceInfo.getCp())
                    .deviceType(service.deviceType)
                    .mac("BUSINESS".equals(service.channelCode) ? deviceInfo.getMac() : "")
                    .language(deviceInfo.getLanguage())
                    .build(service.debugMode);
        }

        // The reply, whether error or success, is handled by UpdateCheckListener, which manages
        // the upgrading flag from then on.
        HttpEngine.getInstance().checkUpdateInfo(service.upgradeRequest,new UpdateCheckListener(this));
    }
}
