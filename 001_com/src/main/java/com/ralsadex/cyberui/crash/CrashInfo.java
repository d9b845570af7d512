/*
 * Builds a plain-text crash report: the exception's stack trace, then device and app details from
 * PlatformInfo and LauncherApp, then optional extra text. Returns null only for a null exception.
 */
package com.ralsadex.cyberui.crash;

import android.os.Build;
import android.text.TextUtils;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.LauncherApp;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashInfo {

    public static String convertCrashInfo(Throwable ex, String otherInfo) {
        if (ex == null) {
            return null;
        }
        String crashInfo = "";
        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            ex.printStackTrace(printWriter);
            // Each cause in the chain is printed again in full after the top trace, which already
            // lists its causes.
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            crashInfo += stringWriter.toString();
            printWriter.close();
            stringWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The separator is added only after a non-empty trace. A trailing newline is ensured first
        // so the separator sits on its own line.
        if (!TextUtils.isEmpty(crashInfo)) {
            if (!crashInfo.endsWith("\n")) {
                crashInfo += "\n";
            }
            crashInfo += "==============================================";
            crashInfo += "\n";
        }
        crashInfo += "OS: " + System.getProperty("os.version") + "\n";
        crashInfo += "API: " + Build.VERSION.SDK_INT + "\n";
        crashInfo += "getCrashTime: " + LauncherApp.getInstance().getCrashTime() + "\n";
        crashInfo += "DeviceNum: " + PlatformInfo.getInstance().dnum + "\n";
        crashInfo += "DeviceID: " + PlatformInfo.getInstance().device_id + "\n";
        crashInfo += "ClientType: " + PlatformInfo.getInstance().client_type + "\n";
        crashInfo += "AppVersion: " + PlatformInfo.getInstance().app_version + "\n";
        crashInfo += "VersionName: " + PlatformInfo.getInstance().version_name + "\n";
        crashInfo += "SystemVerion: " + PlatformInfo.getInstance().sys_version + "\n";

        // otherInfo is appended as is, with no newline added before or after it.
        if (!TextUtils.isEmpty(otherInfo)) {
            crashInfo += otherInfo;
        }
        return crashInfo;
    }

}
