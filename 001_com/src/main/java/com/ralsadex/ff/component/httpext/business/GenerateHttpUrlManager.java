/*
 * Builds the parameter sets that the app's HTTP requests send, either as maps used for form bodies
 * or appended to a URL as a query string. Almost every builder reads device and build values from
 * the PlatformInfo singleton at call time, so each map reflects what PlatformInfo holds at that
 * moment. Most URL-returning methods pass their map through generatReqUrl, which does no encoding.
 * Only the two tab_name builders encode a value, and they encode it twice.
 */
package com.ralsadex.ff.component.httpext.business;

import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class GenerateHttpUrlManager {
    private static final String TAG = GenerateHttpUrlManager.class.getSimpleName();
    /**
     * Shared, non-final value that genTencentLivePollUrl inserts as-is after Q-UA= without
     * encoding it again; a reassignment shows up in every URL built afterwards.
     */
    public static String Q_UA = "PT%3DTCL%26QV%3D1%26PR%3DLAUNCHER%26CHID%3D10035%26RL%3D1920*1008%26" +
            "VN%3D1.1.0%26VN_CODE%3D121%26SV%3D4.4.2%26" + "DV%3DK1%26VN_BUILD%3D0%26MD%3DK1%26BD%3D";

    /**
     * Appends the JSONObject's entries to the url as key=value& pairs
     */
    public static String generatReqUrl(String url, JSONObject reqParams) {
        // Each key and its optString value are appended with no URL encoding, and every pair ends
        // with '&'. The url must already end in '?' or '&': "base?" with {a:1,b:x} gives
        // "base?a=1&b=x&", with key order following the JSONObject's iterator.
        StringBuilder sb = new StringBuilder(url);
        try {
            Iterator<String> it = reqParams.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = reqParams.optString(key);
                sb.append(key).append("=").append(value).append("&");
            }
        } catch (Exception e) {
            // A null reqParams throws inside the try and is caught here, so the caller gets back
            // the url unchanged.
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Appends the map's entries to the url as key=value& pairs
     */
    public static String generatReqUrl(String url, Map<String, String> reqParams) {
        StringBuilder sb = new StringBuilder(url);
        // Pairs come out in HashMap iteration order, not in the order the builders put them. A
        // null value is appended as the text "null", and a null map throws.
        for(Map.Entry<String, String> entry: reqParams.entrySet()){
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        return sb.toString();
    }

    /**
     * Form version of the launcher-id request: the common device fields plus launcher_id.
     * launcher_id is added only when PlatformInfo holds a non-empty value that differs from the
     * fixed id in the check; otherwise the key is absent rather than empty.
     */
    public static Map<String, String> generatLauncherIdReqForm() {
        HashMap<String, String> params = generatLauncherIdReqParams();
        PlatformInfo platform = PlatformInfo.getInstance();
        if (!TextUtils.isEmpty(platform.launcher_id)
                && !"5ca5b073e99746d9b459688a2e3ed09d".equals(platform.launcher_id)) {
            params.put("launcher_id", platform.launcher_id);
        }
        return params;
    }

    /**
     * Shared base for generatLauncherIdReqForm and generatIdChangedReqParams. It returns a new
     * HashMap on each call, so those callers can add launcher_id without affecting each other.
     * zone comes from PlatformInfo.areazone and video_provider from getVideoCP().
     */
    public static HashMap<String, String> generatLauncherIdReqParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        PlatformInfo platform = PlatformInfo.getInstance();
        params.put("language", platform.language);
        params.put("timezone", platform.timezone);
        params.put("dnum", platform.dnum);
        params.put("device_id", platform.device_id);
        params.put("sys_version", platform.sys_version);
        params.put("app_version", platform.app_version);
        params.put("client_type", platform.client_type);
        params.put("mac", platform.mac);
        params.put("zone", platform.areazone);
        params.put("video_provider", platform.getVideoCP());
        return params;
    }

    /**
     * Query keys here mix camelCase names (packageName, deviceName, deviceId, sysVersion) with
     * snake_case app_version, and deviceName carries client_type.
     */
    public static String genDownloadWindowReqUrl(String url, String packageName, String version) {
        HashMap<String, String> params = new HashMap<>();
        PlatformInfo mPlatForm = PlatformInfo.getInstance();
        params.put("packageName", packageName);
        params.put("appVersion", version);
        params.put("deviceName", mPlatForm.client_type);
        params.put("dnum", mPlatForm.dnum);
        params.put("deviceId", mPlatForm.device_id);
        params.put("app_version", mPlatForm.app_version);
        params.put("sysVersion", mPlatForm.sys_version);
        params.put("mac", mPlatForm.mac);

        String reqUrl = generatReqUrl(url, params);
        // The three replacements change only the string written to the log; reqUrl is returned
        // untouched. replaceAll reads its first argument as a regex, and each pattern here is
        // plain literal text.
        String logUrl = reqUrl.replaceAll("dnum=", "-");
        logUrl = logUrl.replaceAll("mac=", "-");
        logUrl = logUrl.replaceAll("client_type=", "-");
        Log.i(TAG, logUrl);
        return reqUrl;
    }

    /**
     * Form body for the black-list request: nine device fields plus template_type.
     */
    public static Map<String, String> genBlackListReqFormBody(int templateId, boolean hasTemplateId) {
        HashMap<String, String> params = new HashMap<String, String>();
        PlatformInfo mPlatForm = PlatformInfo.getInstance();
        params.put("launcher_id", mPlatForm.launcher_id);
        params.put("client_type", mPlatForm.client_type);
        params.put("app_version", mPlatForm.app_version);
        params.put("sysVersion", mPlatForm.sys_version);
        params.put("deviceId", mPlatForm.device_id);
        params.put("dnum", mPlatForm.dnum);
        params.put("zone", mPlatForm.areazone);
        params.put("video_provider", mPlatForm.getVideoCP());
        params.put("mac", mPlatForm.mac);

        try {
            // With hasTemplateId true, templateId 3 gives template_type "3". With false the value
            // is "1", whatever templateId holds.
            if (hasTemplateId) {
                params.put("template_type", String.valueOf(templateId));
            } else {
                params.put("template_type", "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    public static Map<String, String> getShortCutReqBody() {
        HashMap<String, String> reqBody = new HashMap<String, String>();
        PlatformInfo mPlatForm = PlatformInfo.getInstance();
        reqBody.put("dnum", mPlatForm.dnum);
        reqBody.put("project_id", mPlatForm.getProjectIdString());
        // client_type gets an area suffix when areaId is set: client_type "A" and areaId "5" give
        // "A_5". An empty or null areaId sends plain client_type.
        if (!TextUtils.isEmpty(mPlatForm.areaId)) {
            reqBody.put("client_type", mPlatForm.client_type + "_" + mPlatForm.areaId);
        } else {
            reqBody.put("client_type", mPlatForm.client_type);
        }
        reqBody.put("resolution", mPlatForm.resolution);
        reqBody.put("app_version", mPlatForm.app_version);
        reqBody.put("sys_version", mPlatForm.sys_version);
        reqBody.put("mac", mPlatForm.mac);
        // flag carries PlatformInfo.slide_menu_flag.
        reqBody.put("flag", mPlatForm.slide_menu_flag);
        return reqBody;
    }

    /**
     * Carries the same eight keys as genWicketReqFormBody, all read from PlatformInfo.
     */
    public static Map<String, String> genConfigFormBody() {
        HashMap<String, String> params = new HashMap<String, String>();
        PlatformInfo mPlatForm = PlatformInfo.getInstance();
        params.put("client_type", mPlatForm.client_type);
        params.put("dnum", mPlatForm.dnum);
        params.put("resolution", mPlatForm.resolution);
        params.put("app_version", mPlatForm.app_version);
        params.put("sys_version", mPlatForm.sys_version);
        params.put("language", mPlatForm.language);
        params.put("launcher_id", mPlatForm.launcher_id);
        params.put("mac", mPlatForm.mac);
        return params;
    }

    /**
     * Adds project_id, zone and video_provider to the common fields, and always sends flag_all as
     * "1".
     */
    public static Map<String, String> genHistoryTabsFormBody() {
        HashMap<String, String> params = new HashMap<String, String>();
        PlatformInfo mPlatForm = PlatformInfo.getInstance();
        params.put("client_type", mPlatForm.client_type);
        params.put("dnum", mPlatForm.dnum);
        params.put("resolution", mPlatForm.resolution);
        params.put("app_version", mPlatForm.app_version);
        params.put("sys_version", mPlatForm.sys_version);
        params.put("language", mPlatForm.language);
        params.put("mac", mPlatForm.mac);
        params.put("project_id", mPlatForm.getProjectIdString());
        params.put("launcher_id", mPlatForm.launcher_id);
        params.put("flag_all", "1");
        params.put("zone", mPlatForm.areazone);
        params.put("video_provider", mPlatForm.getVideoCP());
        return params;
    }

    public static Map<String, String> genWicketReqFormBody() {
        HashMap<String, String> params = new HashMap<String, String>();
        PlatformInfo mPlatForm = PlatformInfo.getInstance();
        params.put("client_type", mPlatForm.client_type);
        params.put("dnum", mPlatForm.dnum);
        params.put("resolution", mPlatForm.resolution);
        params.put("app_version", mPlatForm.app_version);
        params.put("sys_version", mPlatForm.sys_version);
        params.put("language", mPlatForm.language);
        params.put("launcher_id", mPlatForm.launcher_id);
        params.put("mac", mPlatForm.mac);
        return params;
    }

    /**
     * Builds a complete live-polling URL for a fixed endpoint, with req_from fixed at 10000 and
     * format=json. pid and streamId are concatenated without encoding, so they must already be
     * URL-safe. Like generatReqUrl's output, the result ends with '&'.
     */
    public static String genTencentLivePollUrl(String pid, String streamId) {
        return "http://tv.t002.ottcn.com/i-tvbin/qtv_video/live_details/live_polling?" + "req_from=" + 10000 + "&pid=" + pid + "&stream_id=" + streamId + "&format=json" + "&Q-UA=" + Q_UA + "&";
    }

    /**
     * The full URL, including the dnum and mac values, is logged at debug level.
     */
    public static String genUniqueThemeReqUrl(String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        PlatformInfo mPlatForm = PlatformInfo.getInstance();
        params.put("dnum", mPlatForm.dnum);
        params.put("mac", mPlatForm.mac);
        params.put("client_type", mPlatForm.client_type);
        params.put("sys_version", mPlatForm.sys_version);
        params.put("app_version", mPlatForm.app_version);
        String reqUrl = generatReqUrl(url, params);
        Log.d(TAG, reqUrl);
        return reqUrl;
    }

    /**
     * Adds page_number and page_size, turned from ints into decimal strings, to the same five
     * device fields used by genUniqueThemeReqUrl.
     */
    public static String genThemesListReqUrl(String url, int pageNumber, int pageSize) {
        HashMap<String, String> params = new HashMap<String, String>();
        PlatformInfo mPlatForm = PlatformInfo.getInstance();
        params.put("dnum", mPlatForm.dnum);
        params.put("mac", mPlatForm.mac);
        params.put("client_type", mPlatForm.client_type);
        params.put("sys_version", mPlatForm.sys_version);
        params.put("app_version", mPlatForm.app_version);
        params.put("page_number", String.valueOf(pageNumber));
        params.put("page_size", String.valueOf(pageSize));
        String reqUrl = generatReqUrl(url, params);
        Log.d(TAG, reqUrl);
        return reqUrl;
    }

    /**
     * Unlike the other URL builders, this one sends package_name and a fixed project value of
     * "launcher".
     */
    public static String getEncryptReqUrl(String url) {
        HashMap<String, String> params = new HashMap<>();
        PlatformInfo mPlatForm = PlatformInfo.getInstance();
        params.put("language", mPlatForm.language);
        params.put("timezone", mPlatForm.timezone);
        params.put("dnum", mPlatForm.dnum);
        params.put("package_name", mPlatForm.package_name);
        params.put("device_id", mPlatForm.device_id);
        params.put("sys_version", mPlatForm.sys_version);
        params.put("app_version", mPlatForm.app_version);
        params.put("client_type", mPlatForm.client_type);
        params.put("mac", mPlatForm.mac);
        params.put("zone", mPlatForm.areazone);
        params.put("video_provider", mPlatForm.getVideoCP());
        params.put("project", "launcher");
        return generatReqUrl(url, params);
    }

    /**
     * Applies the same launcher_id rule as generatLauncherIdReqForm, but turns the result into a
     * query string on url instead of returning the map.
     */
    public static String generatIdChangedReqParams(String url) {
        HashMap<String, String> reqParams = generatLauncherIdReqParams();
        PlatformInfo platform = PlatformInfo.getInstance();
        if (!TextUtils.isEmpty(platform.launcher_id)
                && !"5ca5b073e99746d9b459688a2e3ed09d".equals(platform.launcher_id)) {
            reqParams.put("launcher_id", platform.launcher_id);
        }
        return generatReqUrl(url, reqParams);
    }

    /**
     * Minimal form body with five device fields.
     */
    public static Map<String, String> getMachineInfoReqFormBody() {
        HashMap<String, String> reqBody = new HashMap<String, String>();
        PlatformInfo mPlatForm = PlatformInfo.getInstance();
        reqBody.put("client_type", mPlatForm.client_type);
        reqBody.put("dnum", mPlatForm.dnum);
        reqBody.put("mac", mPlatForm.mac);
        reqBody.put("sys_version", mPlatForm.sys_version);
        reqBody.put("app_version", mPlatForm.app_version);
        return reqBody;
    }

    /**
     * 编码两次
     */
    public static Map<String, String> getFlowInfoResFormBody(String tabName, int pageSize, int
            pageNo) {
        // Form body for paged flow data: tab_name plus page_size and page_no, together with device
        // and launcher fields.
        HashMap<String, String> params = new HashMap<String, String>();
        PlatformInfo mPlatForm = PlatformInfo.getInstance();
        params.put("client_type", mPlatForm.client_type);
        params.put("dnum", mPlatForm.dnum);
        try {
            // tabName is encoded twice: "a b" becomes "a+b" and then "a%2Bb". If an encoding call
            // throws, tab_name is left out of the map and the other keys are still sent.
            params.put("tab_name", URLEncoder.encode(URLEncoder.encode(tabName, "UTF-8"), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("page_size", String.valueOf(pageSize));
        params.put("page_no", String.valueOf(pageNo));

        params.put("app_version", mPlatForm.app_version);
        params.put("sys_version", mPlatForm.sys_version);
        params.put("language", mPlatForm.language);
        params.put("launcher_id", mPlatForm.launcher_id);
        params.put("mac", mPlatForm.mac);
        params.put("zone", mPlatForm.areazone);
        return params;
    }

    /**
     * autoReco column form body
     * @return column body
     */
    public static Map<String, String> getAutoRecoColumnFormBody(String tabName, long columnId, String vid, String resLicenceId) {
        // Form body for an auto-recommended column. flag comes from protocol_flag_yongdao_columns,
        // column_id is the long turned into a decimal string, and vid and res_licence_id are
        // passed through unchanged.
        HashMap<String, String> params = new HashMap<>();
        PlatformInfo mPlatForm = PlatformInfo.getInstance();
        // common
        params.put("client_type", mPlatForm.client_type);
        params.put("dnum", mPlatForm.dnum);
        params.put("resolution", mPlatForm.resolution);
        params.put("app_version", mPlatForm.app_version);
        params.put("sys_version", mPlatForm.sys_version);
        params.put("language", mPlatForm.language);
        params.put("launcher_id", mPlatForm.launcher_id);
        params.put("mac", mPlatForm.mac);
        params.put("zone", mPlatForm.areazone);
        params.put("flag", mPlatForm.protocol_flag_yongdao_columns);
        params.put("column_id", String.valueOf(columnId));
        params.put("vid", vid);
        params.put("res_licence_id", resLicenceId);

        try {
            // Uses the same double encoding as getFlowInfoResFormBody, and the same rule that
            // tab_name is omitted if encoding throws.
            params.put("tab_name", URLEncoder.encode(URLEncoder.encode(tabName, "UTF-8"), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return params;
    }

    public static Map<String, String> getContentRefreshFormBody(String templateId,
                                                                String tabId, String refiveNum) {
        // Form body for refreshing a tab's content. template_id and tab_id come from the caller,
        // refresh_num comes from refiveNum, and flag_all is fixed at "1".
        HashMap<String, String> params = new HashMap<String, String>();
        PlatformInfo mPlatForm = PlatformInfo.getInstance();
        params.put("launcher_id", mPlatForm.launcher_id);
        params.put("template_id", templateId);
        params.put("tab_id", tabId);
        params.put("client_type", mPlatForm.client_type);
        params.put("dnum", mPlatForm.dnum);
        params.put("flag", mPlatForm.protocol_flag_second_rechange_columns);
        params.put("flag_all", "1");
        params.put("app_version", mPlatForm.app_version);
        params.put("sys_version", mPlatForm.sys_version);
        params.put("theme_pkgversion", mPlatForm.theme_pkgversion);
        params.put("language", mPlatForm.language);
        params.put("zone", mPlatForm.areazone);
        // vod_cp is the only value read from VodCpManager instead of PlatformInfo: the name of its
        // current provider at call time.
        params.put("vod_cp", VodCpManager.getInstance().getCurrentCpName());
        params.put("refresh_num", refiveNum);
        params.put("mac", mPlatForm.mac);
        return params;
    }
}
