/*
 * Reacts to the package installer's result broadcast for a launcher self-update. Each result
 * carrying a package name, an error code and a version code is reported to BI. Results for any
 * other package are then ignored. A failure shows a prompt, unless a system property silences it,
 * and deletes the downloaded APK. A success shows the new version name and posts a message to the
 * handler, which restarts the home activity.
 */
package com.ralsadex.cyberui.launcherupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.tclwidget.TCLToast;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.R;
import com.ralsadex.cyberui.launcherupdate.service.LauncherUpdateService;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.report.IReportApi;

import java.io.File;

public class AppInstallReceiver extends BroadcastReceiver {

    private static String TAG = "AppInstallReceiver";

    /**
     * Compared case-insensitively with the "error" extra, so a null state counts as a failure.
     */
    public static final String INSTALL_SUCCESSFUL = "sucessful";
    public static final String INSTALL_OUT_SPACE = "out space";
    /**
     * Saved in onReceive so the handler can start the home activity later.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, "AppInstallReceiver onReceive ");
        String action = intent.getAction();
        // Only this installer action is handled, and any other action does nothing.
        if (action.equals("com.android.packageinstaller.PackageInstall.renew")) {
            mContext = context;
            String packageName = intent.getStringExtra("packagename");
            String state = intent.getStringExtra("error");
            // -1 is the fallback for a missing extra and also stops the BI report below.
            int errorCode = intent.getIntExtra("error_code", -1);
            String versionCode = intent.getStringExtra("version_code");
            Log.d(TAG, "packageName = " + packageName + " --state == " + state + " --- errorCode == " + errorCode + " --- versionCode == " + versionCode);

            if (!TextUtils.isEmpty(packageName) && errorCode != -1 && !TextUtils.isEmpty(versionCode)) {
                CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JL3EJ3OM1", 3, packageName, versionCode, String.valueOf(errorCode));
            }
            // equalsIgnoreCase returns false for null, so a missing package name also ends
            // processing here.
            if (!context.getPackageName().equalsIgnoreCase(packageName)) {
                Log.d(TAG, "packageName = " + packageName);
                return;
            }

            if (!INSTALL_SUCCESSFUL.equalsIgnoreCase(state)) {
                Log.d(TAG, "error code = " + state);
                // When the property reads "-1" the prompt is skipped, but the APK is still
                // deleted.
                if (!"-1".equalsIgnoreCase(MSystemProperties.getInstance().get("persist.tcl.silent.donotused", "0"))) {
                    // Compared with equals, so only an exact match adds the out-of-space text
                    // before the failure message.
                    if (INSTALL_OUT_SPACE.equals(state)) {
                        TCLToast.makePrompt(context, context.getString(R.string.data_out_space) + ", " + context.getString(R.string.apk_update_failed), 0, 1).show();
                    } else {
                        TCLToast.makePrompt(context, context.getString(R.string.apk_update_failed), 0, 1).show();
                    }
                }
                // Deletes the downloaded APK and returns, so the restart step is only reached on
                // success.
                deleteApk(context);
                return;
            }
            String version_name = getPackageVersionName(context);
            Log.v(TAG, "replace success");
            if (!"-1".equalsIgnoreCase(MSystemProperties.getInstance().get("persist.tcl.silent.donotused", "0")))
                TCLToast.makePrompt(context, context.getString(R.string.apk_update_successed, version_name), 0, 1).show();
            // The restart goes through the handler and is not done inline.
            handler.sendEmptyMessage(0);
            Log.d(TAG, "update broadcast ---> start launcher version");
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                Log.d(TAG, "start itself!");
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // IsFromSelf marks the launch as coming from this receiver. It is combined with
                // ACTION_MAIN and CATEGORY_HOME to bring up the home screen.
                intent.putExtra("IsFromSelf", true);
                intent.addCategory(Intent.CATEGORY_HOME);
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Deletes the APK at the path LauncherUpdateService gives for this context. Any exception is
     * printed and swallowed.
     */
    public static void deleteApk(Context context) {
        try {
            String downloadapk = LauncherUpdateService.getDownloadFilePath(context);
            Log.d(TAG, "deleteApk==>" + downloadapk);
            File file = new File(downloadapk);
            FileUtils.deleteFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the installed versionName of this package, or "" if the lookup throws
     * NameNotFoundException.
     */
    public String getPackageVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
