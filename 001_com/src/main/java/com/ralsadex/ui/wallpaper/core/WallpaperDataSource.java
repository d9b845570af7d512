/*
 * Fetches wallpaper data with synchronous HTTP POST calls, building the request parameters from
 * the PlatformInfo singleton. Both fetch methods return the response body as a string. They turn a
 * null response or any exception into an empty string, so callers never receive null. The
 * pre-wallpaper list fetch also passes an MD5 digest of the response to SpUtl.writeTemplateSP
 * under the name wallpaper.
 */
package com.ralsadex.ui.wallpaper.core;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Md5Utils;
import com.ralsadex.cyberui.middleware.util.SpUtl;
import com.ralsadex.ff.component.httpext.old.HttpUtils;
import com.ralsadex.ff.component.utils.common.StringUtils;
import com.ralsadex.ui.wallpaper.data.Constant;
import com.ralsadex.ui.wallpaper.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class WallpaperDataSource {

    private static final String TAG = "cyber.WallpaperManager";

    /**
     * The caller's result_code buffer is handed straight to postHttpSync, so anything written
     * there reaches the caller.
     */
    public String getTabWallPaperListFromServer(StringBuffer result_code) {
        String data = "";
        try {
            Utils.Log("getTabWallPaperListFromServer network requst");
            data = HttpUtils.postHttpSync(getTabWallPaperBackGroundReqUrl(), Constant.URL_TAB_WALLPAPER, result_code);
            if (data == null) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = "";
        }
        return data;
    }

    public static Map<String, String> getTabWallPaperBackGroundReqUrl() {
        Map<String, String> map = new HashMap<>();

        PlatformInfo platformInfo = PlatformInfo.getInstance();
        map.put("client_type", platformInfo.client_type);
        map.put("dnum", platformInfo.dnum);
        map.put("app_version", platformInfo.app_version);
        // When StringUtils.isEmpty reports launcher_id as empty, a fixed fallback value is sent
        // instead.
        map.put("launcher_id", StringUtils.isEmpty(platformInfo.launcher_id) ? "11111" : platformInfo.launcher_id);

        map.put("package_name", platformInfo.package_name);
        map.put("version_name", platformInfo.version_name);
        map.put("mac", platformInfo.mac);
        map.put("sys_version", platformInfo.sys_version);

        return map;
    }

    /**
     * Requests the first page (page 0, ten entries) of the pre-wallpaper list. Unlike the tab
     * request, launcher_id is sent as is, and the result code buffer stays local.
     */
    public String getPreWallpaperListFromSever() {
        StringBuffer result_code = new StringBuffer("");
        String data = "";
        Utils.Log("getPreWallpaperListFromSever network requst ");
        Map<String, String> params = new HashMap<>();
        PlatformInfo platformInfo = PlatformInfo.getInstance();
        params.put("launcher_id", platformInfo.launcher_id);
        params.put("client_type", platformInfo.client_type);
        params.put("sys_version", platformInfo.sys_version);
        params.put("app_version", platformInfo.app_version);
        params.put("page_number", String.valueOf(0));
        params.put("page_size", String.valueOf(10));
        params.put("mac", platformInfo.mac);

        params.put("dnum", platformInfo.dnum);
        try {
            data = HttpUtils.postHttpSync(params, Constant.URL_PRE_WALLPAPER_LIST, result_code);
            if (data == null) {
                return "";
            }
            // The digest is stored only after a non-null response. An exception here or in the
            // request yields an empty string.
            String valueMD5 = Md5Utils.stringToMD5(data);
            SpUtl.writeTemplateSP(ContextUtil.getContext(), "wallpaper", valueMD5);
        } catch (Exception e) {
            e.printStackTrace();
            data = "";
        }
        return data;
    }
}
