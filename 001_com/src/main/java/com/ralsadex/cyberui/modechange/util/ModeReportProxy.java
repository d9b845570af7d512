/*
 * Sends BI analytics events about modes through the BIReporter singleton, one method per event.
 * Each method builds a fresh string map that holds a fixed event type code plus its own fields.
 * All methods except reportModeChange also attach this app's package name and the platform app
 * version.
 */
package com.ralsadex.cyberui.modechange.util;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.mlbase.report.BIReporter;

import java.util.HashMap;

public class ModeReportProxy {

    /**
     * fromPackage is put into the map unchecked; HashMap accepts a null value, so the event is
     * still sent without a caller package.
     */
    public static void reportModePageExposedEvent(String fromPackage) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "3D78F60F23");
        map.put("fromPackage", fromPackage);
        map.put("modesourcepkgname", ContextUtil.getContext().getPackageName());
        map.put("modeappvercode", PlatformInfo.getInstance().app_version);
        BIReporter.getSingleton().report(map);
    }

    /**
     * Focus and click events carry the same fields and differ only in their type code.
     */
    public static void reportModeFocusEvent(String modeName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "3C58D16387");
        map.put("modename", modeName);
        map.put("modesourcepkgname", ContextUtil.getContext().getPackageName());
        map.put("modeappvercode", PlatformInfo.getInstance().app_version);
        BIReporter.getSingleton().report(map);
    }

    public static void reportModeClickEvent(String modeName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "32043672E4");
        map.put("modename", modeName);
        map.put("modesourcepkgname", ContextUtil.getContext().getPackageName());
        map.put("modeappvercode", PlatformInfo.getInstance().app_version);
        BIReporter.getSingleton().report(map);
    }

    /**
     * duration arrives already as a string and is passed through unchanged, so its unit and format
     * are set by the caller.
     */
    public static void reportModeDurationEvent(String modeName,String newMode,String duration) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "3D00454C4E");
        map.put("modename", modeName);
        map.put("newmode", newMode);
        map.put("duration", duration);
        map.put("modesourcepkgname", ContextUtil.getContext().getPackageName());
        map.put("modeappvercode", PlatformInfo.getInstance().app_version);
        BIReporter.getSingleton().report(map);
    }

    /**
     * Unlike the other events, this one carries the request info and both mode names, and it omits
     * the package name and app version fields.
     */
    public static void reportModeChange( String fromPackage,String currentMode,String nextMode,String reqInfo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "314F55E593");
        map.put("fromPackage", fromPackage);
        map.put("currentmode", currentMode);
        map.put("nextmode", nextMode);
        map.put("reqInfo", reqInfo);
        BIReporter.getSingleton().report(map);
    }

}
