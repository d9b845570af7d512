/*
 * Fetches hot search words on an IO thread and hands them to a callback. It first tries a JSON
 * cache file, but only while a system property flags it as present. Otherwise it takes the license
 * id from a property or the server and then requests the words from the server. A successful
 * server response rewrites the cache and sets the flag, while a bad or empty cache is deleted and
 * its flag cleared. PropCleaner blanks both properties once per process, so the first fetch in a
 * process always goes to the server.
 */
package com.ralsadex.cyberui.displayblockview.block.searchtab.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.displayblockview.block.searchtab.bean.HotSuggest;
import com.ralsadex.cyberui.displayblockview.block.searchtab.bean.LicenseResponse;
import com.ralsadex.cyberui.displayblockview.block.searchtab.bean.SuggestResponse;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.ff.component.httpext.business.GenerateHttpUrlManager;
import com.ralsadex.ff.component.httpext.old.HttpUtils;
import com.ralsadex.ff.component.utils.common.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class HotSearchService {
    private static final String TAG = HotSearchService.class.getSimpleName();

    private static final Object LOCK = new Object();
    /**
     * Sent as pageSize, the number of words asked for.
     */
    private static final String SUGGEST_NUM = "8";
    private Context mContext;
    private Gson mGson;
    private String mJsonPath;

    public HotSearchService(Context context) {
        // Keeps the application context, which outlives the block that creates the service.
        mContext = context.getApplicationContext();
        mGson = new Gson();
        // The first call in the process blanks the cache flag and the license property.
        PropCleaner.clean();
        mJsonPath = com.ralsadex.cyberui.middleware.base.data.Const.LocalRes.DIR_JSON + "HotSuggest.json";
    }

    public void getHotSuggest(HotSearchCallback callback) {
        // No background work starts without a callback.
        if(callback == null) {
            Log.d(TAG, "callback is null.");
            return;
        }
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<List<HotSuggest>>() {
            @Override
            public List<HotSuggest> doInBackground() {
                List<HotSuggest> hotSuggests = getHotSuggestFromLocal();
                if(hotSuggests == null || hotSuggests.isEmpty()) {
                    // This property is empty after PropCleaner has run, until a server response
                    // has been decoded.
                    String licenseId = MSystemProperties.getInstance().get(Const.PROP_LICENSE, "");
                    if(TextUtils.isEmpty(licenseId)) {
                        Log.d(TAG, "local license is null.");
                        licenseId = getLicenseFromServer();
                        Log.d(TAG, "load server license: " + licenseId);
                    }
                    // The license id may be null here when the server request failed, and the word
                    // request is still made with it.
                    hotSuggests = getHotSuggestFromServer(licenseId);
                }
                return hotSuggests;
            }

            @Override
            public void onSuccess(List<HotSuggest> result) {
                callback.onSuccess(result);
            }
        });
    }

    private List<HotSuggest> getHotSuggestFromLocal() {
        String localLoad = MSystemProperties.getInstance().get(Const.PROP_SUGGEST, "");
        // The flag must equal "true" exactly; an empty or other value skips the file.
        if(!Boolean.TRUE.toString().equals(localLoad)) {
            return null;
        }
        String json = FileUtils.file2String(mJsonPath);
        if(!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<List<HotSuggest>>() {
            }.getType();
            List<HotSuggest> suggests = null;
            try {
                suggests = mGson.fromJson(json, type);
            } catch(Exception e) {
                Log.e(TAG, "getHotSuggestFromLocal error: " + e);
            }
            // A cache that cannot be parsed or is empty is removed and its flag cleared, and the
            // null or empty return sends getHotSuggest straight to the server.
            if(suggests == null || suggests.isEmpty()) {
                Log.w(TAG, "getHotSuggestFromLocal error, clear cache file.");
                FileUtils.delete(mJsonPath);
                MSystemProperties.getInstance().set(Const.PROP_SUGGEST, "");
            }
            return suggests;
        }
        return null;
    }

    private List<HotSuggest> getHotSuggestFromServer(String licenseId) {
        HashMap<String, String> map = new HashMap<>();
        PlatformInfo info = PlatformInfo.getInstance();
        map.put("licenseId", licenseId);
        map.put("clientType", info.client_type);
        map.put("dnum", info.dnum);
        map.put("sysVersion", info.sys_version);
        // This is "0" when the package is not installed.
        map.put("appVersion", getVersionCode(mContext, Const.PACKAGE_WHOLE_NET_SEARCH));
        map.put("pageSize", SUGGEST_NUM);
        try {
            String data = HttpUtils.getHttpSync(GenerateHttpUrlManager.generatReqUrl(
                    Const.HOT_SUGGEST_URL, map));
            if(data == null) {
                return null;
            }
            return decodeHotSuggest(data);
        } catch(Exception e) {
            Log.d(TAG, "getHotSuggestFromServer error: " + e);
        }
        return null;
    }

    /**
     * 从服务器上获取licenseId
     *
     * @return 服务器上获取的licenseId,如果发生错误，则返回null
     */
    private String getLicenseFromServer() {
        HashMap<String, String> map = new HashMap<>();
        PlatformInfo info = PlatformInfo.getInstance();
        map.put("dnum", info.dnum);
        map.put("clientType", info.client_type);
        map.put("userCenterVersion", getVersionCode(mContext, Const.PACKAGE_USER_CENTER));
        // 向服务器请求数据
        try {
            String data = HttpUtils.getHttpSync(GenerateHttpUrlManager.generatReqUrl(
                    Const.LICENSE_URL, map));
            if(data == null) {
                return null;
            }
            return decodeLicense(data);
        } catch(Exception e) {
            Log.d(TAG, "getLicenseFromServer error: " + e);
        }
        return null;
    }

    /**
     * 解析获取的热搜词
     *
     * @param data json数据
     * @return 解析后的热词列表
     */
    private List<HotSuggest> decodeHotSuggest(String data) {
        List<HotSuggest> suggests = null;
        // Drops a leading byte order mark, which would otherwise break the JSON parse.
        if(null != data && data.startsWith("\ufeff")) {
            data = data.substring(1);
        }

        SuggestResponse response = GsonFormatUtil.getResultFromJsonString(data,
                SuggestResponse.class);
        // Only a response with data is cached. The flag is set after the file is written, so a
        // write failure leaves it unset, although the list is still returned; an empty list is
        // cached too and then removed on the next local read.
        if(response != null && response.getData() != null) {
            suggests = response.getData();
            try {
                File file = new File(mJsonPath);
                if(file.exists()) {
                    FileUtils.deleteFile(file);
                }
                file.createNewFile();
                FileUtils.writeToFile(file, mGson.toJson(response.getData()));
                MSystemProperties.getInstance().set(Const.PROP_SUGGEST,
                        Boolean.TRUE.toString());
            } catch(IOException e) {
                Log.e(TAG, "save hot suggest failed: " + e);
            }
        }
        Log.d(TAG, "load suggests from server success: " + response);
        return suggests;
    }

    /**
     * 解析licenseId
     *
     * @param data json数据
     * @return 解析后的licenseId
     */
    private String decodeLicense(String data) {
        String licenseId = null;
        if(null != data && data.startsWith("\ufeff")) {
            data = data.substring(1);
        }
        LicenseResponse response = GsonFormatUtil.getResultFromJsonString(data, LicenseResponse.class);
        // Only a non-empty id is saved, so a failed lookup is retried on the next fetch.
        if(response != null && !TextUtils.isEmpty(response.getData())) {
            licenseId = response.getData();
            // 保存licenseId
            MSystemProperties.getInstance().set(Const.PROP_LICENSE, licenseId);
        }
        return licenseId;
    }

    /**
     * 获取包的版本号
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 指定包名应用的版本号
     */
    private String getVersionCode(Context context, String packageName) {
        // Stays 0, returned as "0", when the package is not found.
        int versionCode = 0;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
        } catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return Integer.toString(versionCode);
    }

    /**
     * onSuccess receives null when neither the cache nor the server produced a list.
     */
    public interface HotSearchCallback {
        void onSuccess(List<HotSuggest> hotSuggests);
    }

    /**
     * The static instance is built when the class is first initialised, on the first clean() call,
     * and its constructor blanks both properties. Later calls only log, so the reset happens once
     * per process.
     */
    private static class PropCleaner {
        private static PropCleaner instance = new PropCleaner();

        private PropCleaner() {
            Log.d(TAG, "clean prop");
            MSystemProperties.getInstance().set(Const.PROP_SUGGEST, "");
            MSystemProperties.getInstance().set(Const.PROP_LICENSE, "");
        }

        private void innerClean() {
            Log.d(TAG, "innerClean");
        }

        static void clean() {
            instance.innerClean();
        }
    }
}
