/*
 * Static helpers for app management. They decide whether an app is common, a system app or
 * uninstallable, uninstall a package and read whether self-upgrade is allowed. Uninstalling uses a
 * separate installer service package when it is installed. Otherwise it falls back to the platform
 * PackageInstaller, whose result comes back as a broadcast to UnInstallResultReceiver, which only
 * logs it.
 */
package com.ralsadex.mlauncher.apps.utils;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.ralsadex.cyberui.apputil.core.AppUtils;
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;

public class AppsUtil {

  private static final String TAG = AppsUtil.class.getSimpleName();

  private static final String UNINSTALL_PACKAGE = "com.ralsadex.packageinstaller.service.renew";
  private static final String UNINSTALL_SERVICE_ACTION = "com.ralsadex.packageinstaller.service.renew.UninstallerService";

  private static final String UNINSTALL_EXTRA_URI = "uri";
  private static final String UNINSTALL_EXTRA_PACKAGE = "packagename";


  /**
   * Logs the uninstall outcome; a missing status extra defaults to STATUS_FAILURE, so such an
   * intent is logged as a failure.
   */
  public static class UnInstallResultReceiver extends BroadcastReceiver {
    private static final String TAG = "UnInstallResultReceiver";

    public UnInstallResultReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      Log.e("unInstall", "已收到卸载反馈广播");
      if (null != intent) {
        final int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS,
                PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_SUCCESS) {
          Log.d(TAG, "APP UnInstall Success!");
        } else {
          Log.e(TAG, "UnInstall FAILURE status_massage" + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
        }
      }
    }
  }

  public static boolean isCommonApp(ApplicationInfo app) {
    // A topPosition above zero makes an app common; zero or negative does not.
    return app.topPosition > 0;
  }

  /**
   * 卸载应用，优先使用安装器服务，否则使用系统PackageInstaller
   * @param context
   * @param packageName 包名
   */
  public static void uninstall(Context context, String packageName){
    // The service receives the package both as a "package:" URI string and as a bare name.
    // startService returns at once, and no result comes back to this method.
    if (AppUtils.isInstall(context , UNINSTALL_PACKAGE)) {
      Intent actionIntent = new Intent(UNINSTALL_SERVICE_ACTION);
      actionIntent.putExtra(UNINSTALL_EXTRA_URI, Uri.parse("package:" + packageName).toString());
      actionIntent.putExtra(UNINSTALL_EXTRA_PACKAGE, packageName);
      actionIntent.setPackage(UNINSTALL_PACKAGE);
      context.startService(actionIntent);
    } else {
      Intent selfIntent = new Intent(context, UnInstallResultReceiver.class);
      // The fixed request code 1 with FLAG_UPDATE_CURRENT makes every call reuse and update the
      // same PendingIntent instead of creating a new one.
      PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, selfIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      if (null != pendingIntent) {
        PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
        packageInstaller.uninstall(packageName, pendingIntent.getIntentSender());
      }
    }
  }

  /**
   * 是否是系统app
   * @param context 上下文信息
   * @param packageName 包名
   * @return boolean
   */
  public static boolean isSystemApp(Context context, String packageName) {
    // An unknown package is logged and reported as not a system app.
    boolean isSystemApp=false;
    try {
      android.content.pm.ApplicationInfo packageInfo=context.getPackageManager().getApplicationInfo(packageName,0);
      isSystemApp=(packageInfo.flags&android.content.pm.ApplicationInfo.FLAG_SYSTEM)!=0;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return isSystemApp;
  }
  /**
   * 是否可以卸载应用
   * @param context 上下文信息
   * @param packageName 包名
   * @return boolean
   */
  public static boolean canUninstallApp(Context context, String packageName){
    // If the lookup fails, flags stay 0, both checks below are false and the method returns true,
    // so an unknown package counts as uninstallable.
    int flags = 0;
    try {
      flags = context.getPackageManager().getApplicationInfo(
          packageName, 0).flags;
    } catch (Exception e) {
      e.printStackTrace();
    }

    //是否是已更新的系统应用
    boolean app_updateSys = (flags &  android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    //是否是系统应用
    boolean app_user = (flags &  android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0;

    // Per the flags read: a system app that was never updated gives false, an updated system app
    // gives true and a non-system app gives true.
    return app_updateSys || !app_user;
  }

  // true 可自我升级 false 禁止自我升级
  public static boolean isCheckUpgrade() {
    String upgrade_status = "";
    try {
      // A missing property defaults to "true". If the read throws, the value stays "" and the
      // method returns false. Only the exact string "true" allows upgrade, so "TRUE" or "1" give
      // false.
      upgrade_status = MSystemProperties.getInstance().get("persist.sys.appupgrade", "true");
      Log.i(TAG, "upgrade_status---==" + upgrade_status);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "true".equals(upgrade_status);
  }
}
