/*
 * Receives the server's reply to the plan request sent by UpdateCheckTask and decides whether the
 * update proceeds. Errors, replies without data and versions not above the requested versionCode
 * clear the service's upgrading flag and are reported. A usable reply is cached on the service
 * with its time and Activity hash, removes old APKs when the download URL changed, and is passed
 * to processUpdateBean.
 */
package com.ralsadex.commonupdate.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.ralsadex.commonupdate.http.listener.IDataNotifyListener;
import com.ralsadex.commonupdate.utils.LogHelper;
import com.ralsadex.commonupdate.utils.UpdateSelfDataReporter;

class UpdateCheckListener implements IDataNotifyListener {
    /**
     * Gives access to the service and to the Activity hash captured when the check was posted.
     */
    final UpdateCheckTask task;

    UpdateCheckListener(UpdateCheckTask task) {
        this.task = task;
    }
    @Override
    public void dataError(String failReason) {
        LogHelper.i(CommonUpdateService.logTag, "failReason" + failReason);
        if (task.service.customUIListener != null)
            task.service.customUIListener.onError(1013, -100, task.service.getApkPath());
        task.service.upgrading = false;

        /**
         *  通用更新注册失败错误统计
         */
        UpdateSelfDataReporter.getSelfPlanErrorReport(failReason);

    }

    @Override
    public void dataNotifySuccess(Object data) {
        String reportFailError = null;
        UpdateBean dataReturned = (UpdateBean) data;
        try {
            // Only code 100000 with non-null data continues; the logged message says which of the
            // two conditions failed.
            if ((100000 != dataReturned.getCode()) || (dataReturned.getData() == null)){
                if (100000 == dataReturned.getCode())
                    reportFailError = "getPlan dataReturned.getData=null";
                else
                    reportFailError = "getPlan return code:" + dataReturned.getCode();
                LogHelper.e(CommonUpdateService.logTag, reportFailError);
                /**
                 *  通用更新注册失败错误统计
                 */
                UpdateSelfDataReporter.getSelfPlanErrorReport(reportFailError);
                task.service.upgrading = false;
                return;
            }
            // Compares against the versionCode in the request, which setUpgradeInfo may have taken
            // from its map. Example: request 120 and server 120 is rejected and old APKs are
            // deleted; server 121 continues.
            int existingVersionNo = Integer.parseInt(task.service.upgradeRequest.getParameters().get("versionCode").toString());
            if (dataReturned.getData().getVersionCode() <= existingVersionNo) {
                LogHelper.e(CommonUpdateService.logTag, "The versionCode is not bigger than exist");
                reportFailError = "The versionCode is not bigger than exist";
                /**
                 *  通用更新注册失败错误统计
                 */
                UpdateSelfDataReporter.getSelfPlanErrorReport(reportFailError);
                task.service.upgrading = false;
                task.service.deleteAllApk();
                return;
            }
        } catch (Exception e) {
            // A missing parameter or parse failure is only logged, and processing continues as if
            // the server version were newer.
            LogHelper.e(CommonUpdateService.logTag, "The versionCode can not compare " + e.getMessage());
        }

        // Package details feed only the success report; if the lookup fails, empty name and
        // version and code 0 are sent.
        PackageInfo info = task.service.getPackageInfo2(CommonUpdateService.appContext);
        String versionName = "";
        int   versionCode = 0;
        String applicationName = "";
        // 获取App当前版本versionCode, App 当前版本versionName
        if (info != null) {
            versionName = info.versionName;
            versionCode = info.versionCode;
            //获取App Name
            int labelRes = info.applicationInfo.labelRes;
            applicationName = labelRes != 0 ? CommonUpdateService.appContext.getResources().getString(labelRes)
                    : info.applicationInfo.loadLabel(CommonUpdateService.appContext.getPackageManager()).toString();
        }

        /**
         *  通用更新注册成功统计
         */
        UpdateSelfDataReporter.reportGetSelfPlanSuccess(CommonUpdateService.appContext.getPackageName(), dataReturned.getData().getId(), applicationName,
                versionCode+"", versionName);

        task.service.activityHash = task.activityHash;
        task.service.updateBean = dataReturned;
        // The "SP" preferences keep the last download URL. A different or first-seen URL triggers
        // deletion of any APK from an earlier download before the new URL is stored.
        SharedPreferences preferences = CommonUpdateService.appContext.getSharedPreferences("SP", Context.MODE_PRIVATE);
        String lastUrl = preferences.getString("LAST_DOWNLOAD_URL", "");
        if (lastUrl == null || !lastUrl.equals(dataReturned.getData().getOssUrl())) {
            task.service.deleteAllApk();
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("LAST_DOWNLOAD_URL", dataReturned.getData().getOssUrl());
        editor.apply();
        // Starts the five-minute window in which startUpdate reuses this reply without a new
        // request.
        task.service.lastUpdateTime = System.currentTimeMillis();
        task.service.processUpdateBean(dataReturned);
    }
}
