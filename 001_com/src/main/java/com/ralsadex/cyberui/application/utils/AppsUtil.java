/*
 * Static helpers for uninstalling apps and checking app flags. uninstallApp asks for confirmation
 * in a dialog and, from its left button, calls uninstall. uninstall uses a dedicated uninstaller
 * service when that package is installed. Otherwise it asks the platform PackageInstaller, whose
 * result broadcast goes to UnInstallResultReceiver, which only logs the outcome.
 */
package com.ralsadex.cyberui.application.utils;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.ralsadex.cyberui.application.R;
import com.ralsadex.cyberui.application.listener.OnDialogClickListener;
import com.ralsadex.cyberui.apputil.core.AppUtils;
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.uicompat.TCLDialog;

public class AppsUtil {
    private static final String TAG = AppsUtil.class.getSimpleName();

    private static final String UNINSTALL_PACKAGE = "com.ralsadex.packageinstaller.service.renew";
    private static final String UNINSTALL_SERVICE_ACTION = "com.ralsadex.packageinstaller.service.renew.UninstallerService";
    private static final String UNINSTALL_EXTRA_URI = "uri";
    private static final String UNINSTALL_EXTRA_PACKAGE = "packagename";

    public static boolean isCommonApp(ApplicationInfo info) {
        // Any positive topPosition marks the app as common. Zero or negative values do not.
        return info.topPosition > 0;
    }

    public static void uninstallApp(final Context context, final ApplicationInfo appInfo, final OnDialogClickListener listener) {
        // The left button starts the uninstall, closes the dialog and then tells the listener. The
        // right button only closes the dialog and tells the listener.
        new TCLDialog.Builder(context).setContent(context.getString(R.string.app_uninstall_confirm, appInfo.title))
                .setLeftButton(context.getString(R.string.tip_network_cancel), new TCLDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        uninstall(context, appInfo.getPackageName());
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onLeftClick(dialog);
                        }
                    }
                }).setRightButton(context.getString(R.string.str_record_submit), new TCLDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onRightClick(dialog);
                }
            }
        }).show();
    }

    public static void uninstall(Context context, String packageName) {

        if (AppUtils.isInstall(context, UNINSTALL_PACKAGE)) {
            Intent intent = new Intent(UNINSTALL_SERVICE_ACTION);
            // The service receives the target both as a package: URI string and as the bare
            // package name.
            intent.putExtra(UNINSTALL_EXTRA_URI, Uri.parse("package:" + packageName).toString());
            intent.putExtra(UNINSTALL_EXTRA_PACKAGE, packageName);
            intent.setPackage(UNINSTALL_PACKAGE);
            context.startService(intent);
        } else {
            // Request code 1 with FLAG_UPDATE_CURRENT gives every call the same PendingIntent, so
            // each result reaches UnInstallResultReceiver.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1,
                    new Intent(context, UnInstallResultReceiver.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // Below API 21 this branch does nothing, and no result broadcast arrives.
            if (Build.VERSION.SDK_INT >= 21) {
                context.getPackageManager().getPackageInstaller()
                        .uninstall(packageName, pendingIntent.getIntentSender());
            }
        }
    }

    /**
     * An unknown package is reported as not a system app.
     */
    public static boolean isSystemApp(Context context, String packageName) {

        try {
            android.content.pm.ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean canUninstallApp(Context context, String packageName) {
        // If the lookup fails the flags stay 0, which reads as a user app, so the method returns
        // true. An updated system app gives true, an untouched system app false, and a user app
        // true.
        int flag = 0;
        try {
            flag = context.getPackageManager().getApplicationInfo(packageName, 0).flags;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (((flag & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
                || ((flag & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0));
    }

    public static boolean isCheckUpgrade() {
        String upgrade_status = "";

        try {
            // Defaults to "true" when the property is unset. The comparison below is
            // case-sensitive, so "TRUE" reads as false.
            upgrade_status = MSystemProperties.getInstance().get("persist.sys.appupgrade", "true");
            Log.i(TAG, "upgrade_status---==" + upgrade_status);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "true".equals(upgrade_status);
    }

    public static class UnInstallResultReceiver extends BroadcastReceiver {
        private static final String TAG = "UnInstallResultReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Log.e("unInstall", "已收到卸载反馈广播");
            if (intent == null) return;
            int mStatus;
            // A broadcast without a status counts as a failure.
            mStatus = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
            if (mStatus == PackageInstaller.STATUS_SUCCESS) {
                Log.d(TAG, "APP UnInstall Success!");
            } else {
                // The message extra comes from PackageInstaller and may be absent, in which case
                // null is logged.
                String mStatusMessage = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
                Log.e(TAG, "UnInstall FAILURE status_massage" + mStatusMessage);
            }

        }
    }
}
