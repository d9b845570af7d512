/*
 * Obtains the launcher id from the server and stores it in PlatformInfo. loadLauncherId compares
 * the current device parameters, without launcher_type, against the set saved in shared
 * preferences. It requests a new id when they differ or when the current id equals one fixed id
 * string, and it saves the parameters only after a successful request. prepareLauncherId requests
 * without any check. The request form holds device and version fields and, when a usable id is
 * already known, that id too.
 */
package com.ralsadex.cyberui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.SpUtl;
import com.ralsadex.cyberui.templatedata.appbean.LauncherIdBean;
import com.ralsadex.ff.component.httpext.old.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取launcher_id
 */
public class LauncherIdUtil {
    private final static String TAG = "LauncherIdUtil";
    private final static String KEY_PARAMS_NAME = "launcherid_params";

    public static void loadLauncherId(Context context) {
        HashMap<String, String> currentParams = generatLauncherIdReqParams();
        // Removed before both the comparison and the save, so the stored set never contains
        // launcher_type.
        currentParams.remove("launcher_type");
        Log.d(TAG, "loadLauncherId");
        // A request is also forced when the current id is that fixed string, even if the
        // parameters are unchanged.
        if ((!currentParams.equals(SpUtl.readParamsFromSharePerefence(context, KEY_PARAMS_NAME))) || "5ca5b073e99746d9b459688a2e3ed09d".equals(PlatformInfo.getInstance().launcher_id)) {//如果参数发生变化,则需要重新获取launcherID
            // Saved only when a new id was obtained, so a failed request is retried next time.
            if (requestLauncherId(context)) {
                SpUtl.saveParamsToSharePreference(context, currentParams, KEY_PARAMS_NAME);
            }
        }
    }

    public static void prepareLauncherId(Context context) {
        requestLauncherId(context);
    }

    private static boolean requestLauncherId(Context context) {
        Log.d(TAG, "prepareLauncherId");
        String header = Const.ServerUrl.GET_LAUNCHERID;
        Map<String, String> reqForm = generatLauncherIdReqForm();
        // The form is posted to the launcher id URL and the raw response is parsed below.
        String content = HttpUtils.postHttpSync(reqForm, header, null);

        try {
            // Any exception while parsing or reading the result returns false, the same as an
            // error_code other than 1000.
            LauncherIdBean launcherIdBean = GsonFormatUtil.getResultFromJsonString(content, LauncherIdBean.class);
            if (launcherIdBean.error_code != 1000) {
                return false;
            }
            //保存launcherId
            PlatformInfo.getInstance().setLauncherId(context, launcherIdBean.launcher_id);
            Log.d(TAG, "getlauncherId: " + launcherIdBean.launcher_id);
            return true;
        } catch (Exception e) {
            Log.d(TAG, "ERROR" + e.getMessage());
            return false;
        }
    }

    public static Map<String, String> generatLauncherIdReqForm() {
        HashMap<String, String> map = generatLauncherIdReqParams();
        final PlatformInfo platform = PlatformInfo.getInstance();
        if (!TextUtils.isEmpty(platform.launcher_id) && !"5ca5b073e99746d9b459688a2e3ed09d".equals(platform.launcher_id)) {//launcherId不为空且不为"5ca5b073e99746d9b459688a2e3ed09d"时才带上
            map.put("launcher_id", platform.launcher_id);
        }
        return map;
    }

    public static HashMap<String, String> generatLauncherIdReqParams() {
        // A new map is built on every call, so callers may change it freely; a null PlatformInfo
        // field gives a null value, which HashMap accepts and equals compares correctly.
        HashMap<String, String> map = new HashMap<>();
        final PlatformInfo platform = PlatformInfo.getInstance();
        map.put("language", platform.language);
        map.put("timezone", platform.timezone);
        map.put("dnum", platform.dnum);
        map.put("device_id", platform.device_id);
        map.put("sys_version", platform.sys_version);
        map.put("app_version", platform.app_version);
        map.put("client_type", platform.client_type);
        map.put("mac", platform.mac);
        map.put("zone", platform.areazone);
        map.put("video_provider", platform.getVideoCP());
        // A fixed value that goes into the request form but is removed by loadLauncherId before
        // comparing and saving.
        map.put("launcher_type", "beidou");
        map.put("launcher_app_version", platform.version);
        return map;
    }

}
