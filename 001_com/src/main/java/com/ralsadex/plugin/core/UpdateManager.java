/*
 * Checks for a newer split configuration and applies it. checkUpdate posts a signed request to the
 * upgrade-list endpoint. When the reply names a JSON file, getPluginJson downloads it with OkHttp,
 * and handleUpdateInfo, on a background thread, saves it to a file, parses it and hands it to
 * Qigsaw.updateSplits, but only if it targets this app version and differs from the stored split
 * version. Each failure path reports false to the SplitUpdateCallBack, and a successful update
 * stores the new version in plugin preferences.
 */
package com.ralsadex.plugin.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.play.core.splitinstall.SplitUpdateCallBack;
import com.google.gson.Gson;
import com.iqiyi.android.qigsaw.core.Qigsaw;
import com.ralsadex.ff.component.utils.common.AppUtils;
import com.ralsadex.ff.component.utils.common.GsonUtils;
import com.ralsadex.ff.component.utils.common.LogUtils;
import com.ralsadex.ff.component.utils.common.ThreadUtils;
import com.ralsadex.plugin.data.PConfig;
import com.ralsadex.plugin.data.api.PluginApiImpl;
import com.ralsadex.plugin.data.entity.PluginUpgradeList;
import com.ralsadex.plugin.data.entity.SplitDetails;
import com.ralsadex.plugin.http.HttpUtils;
import com.ralsadex.plugin.http.IDataCallback;
import com.ralsadex.plugin.utils.FileUtils;
import com.ralsadex.plugin.utils.PluginPrefsHelper;
import com.ralsadex.plugin.utils.VersionUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @Description: 更新管理
 */
public class UpdateManager {

    private final static String TAG = "updateSplit";

    public void checkUpdate(Context context, SplitUpdateCallBack updateCallBack) {
        // Without PConfig.mUpdateParam the callback gets false at once and no request is sent.
        if (PConfig.mUpdateParam == null) {
            updateCallBack.onUpdateResult(null, false);
            return;
        }

        // 插件升级列表接口url
        final String url = PConfig.serverUrl(PConfig.isDebug ? "http://plugin-test.api.example" : "https://plugin.api.example") + "/tdp-api/plugin/v1/getPluginUpgradeList";

        String packageName = context.getPackageName();
        // This string form feeds the signature, while the request body carries the numeric version
        // code.
        String versionCode = AppUtils.getAppVersionCode() + "";

        // 请求参数
        HashMap<String, Object> params = new HashMap<>();
        params.put("packageName", packageName);
        params.put("versionCode", AppUtils.getAppVersionCode());
        params.put("clientType", PConfig.mUpdateParam.clientType);
        params.put("dnum", PConfig.mUpdateParam.dNum);
        params.put("systemversion", PConfig.mUpdateParam.systemVersion);
        // The signature covers the same five fields that are sent and is keyed with PConfig.appId.
        params.put("signature", signature(PConfig.appId, PConfig.mUpdateParam.clientType,
                PConfig.mUpdateParam.dNum, PConfig.mUpdateParam.systemVersion, packageName, versionCode));

        if (PConfig.isDebug){
            LogUtils.d(TAG + " getPluginUpgradeList request url: " + url + ", params: " + params);
        }
        HttpUtils.doRequest(new PluginApiImpl.PluginUpgradeListImpl(url, GsonUtils.toJson(params)), new IDataCallback<PluginUpgradeList>() {
            @Override
            public void onSuccess(PluginUpgradeList result) {
                if (PConfig.isDebug){
                    LogUtils.d(TAG + " getPluginUpgradeList response: " + (result == null ? "null" : result.toString()));
                }
                // Only a reply with a non-empty data.jsonFile goes on to the download; anything
                // else counts as no update.
                if (result != null && result.data != null && !TextUtils.isEmpty(result.data.jsonFile)) {
                    // 更新插件
                    getPluginJson(context, result.data.jsonFile, updateCallBack);
                } else {
                    callBack(updateCallBack, false);
                }
            }

            @Override
            public void onError(String message) {
                Log.d(TAG, "checkUpdate exception: " + message);
                callBack(updateCallBack, false);
            }
        });
    }

    /**
     * Wrapper that tolerates a null callback, used by every failure path; the split details
     * argument it passes is always null.
     */
    private void callBack(SplitUpdateCallBack updateCallBack, boolean state) {
        if (updateCallBack != null) {
            updateCallBack.onUpdateResult(null, state);
        }
    }

    public void getPluginJson(Context context, String url, SplitUpdateCallBack updateCallBack) {
        if (PConfig.isDebug){
            LogUtils.d(TAG + " getJsonFile request url: " + url);
        }
        // A new client is made per call; the enqueue callbacks run on OkHttp's worker threads, not
        // on the caller's thread.
        final OkHttpClient mClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        final Call call = mClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "checkUpdate exception: " + e.toString());
                callBack(updateCallBack, false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A missing body counts as a failure; otherwise the body is read once as a string
                // and passed on.
                if (response.body() == null) {
                    callBack(updateCallBack, false);
                    return;
                }
                final String pluginInfo = response.body().string();
                if (PConfig.isDebug){
                    LogUtils.d(TAG + " getJsonFile response: " + pluginInfo);
                }
                handleUpdateInfo(context, pluginInfo, updateCallBack);
            }
        });
    }

    /**
     * 接口请求签名
     *
     * @param appId         app标识
     * @param clientType    客户端类型
     * @param dNum          设备ID
     * @param systemVersion 系统版本
     * @param versionCode   app版本号
     * @param packageName   包名
     * @return 返回签名
     */
    public String signature(String appId, String clientType, String dNum, String systemVersion, String packageName, String versionCode) {

        // The fields go into a plain HashMap; generateSignature sorts the keys itself, so
        // insertion order does not matter.
        Map<String, String> hashTreeMap = new HashMap<>();
        hashTreeMap.put("clientType", clientType);
        hashTreeMap.put("dnum", dNum);
        hashTreeMap.put("systemversion", systemVersion);
        hashTreeMap.put("packageName", packageName);
        hashTreeMap.put("versionCode", versionCode);

        try {
            return generateSignature(hashTreeMap, appId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception from signing is printed, and an empty string is returned instead of being
        // thrown.
        return "";
    }

    /**
     * 生成签名
     *
     * @param param     参数
     * @param accessKey 签名密钥
     * @return 返回签名
     * @throws Exception
     */
    public static String generateSignature(final Map<String, String> param, String accessKey) throws Exception {
        Object[] key_arr = param.keySet().toArray();
        // Keys are sorted in natural String order, which is case-sensitive, so the signed string
        // does not depend on map order.
        Arrays.sort(key_arr);
        StringBuilder builder = new StringBuilder();
        for (Object key : key_arr) {
            // A signature entry is never signed into itself, and null, empty or all-whitespace
            // values are left out; the values that are kept are trimmed.
            if (((String) key).equals("signature")) {
                continue;
            }
            String v0 = param.get(key);
            if (TextUtils.isEmpty(v0) || TextUtils.isEmpty(v0.trim())) {
                continue;
            }

            builder.append((String) key);
            builder.append("=");
            builder.append(v0.trim());
            builder.append("&");
        }
        // Example with clientType "x", dnum "  " and versionCode "12": dnum is skipped, so the
        // input becomes clientType=x&versionCode=12&appSecret= followed by the key. The key is
        // appended here and is also the HMAC key.
        builder.append("appSecret=").append(accessKey);
        return HMACSHA256(builder.toString(), accessKey);
    }


    /**
     * HmacSHA256签名
     *
     * @param data      原始字符串
     * @param accessKey 密钥
     * @return 返回大写十六进制的签名
     * @throws Exception
     */
    public static String HMACSHA256(String data, String accessKey) throws Exception {
        Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
        SecretKeySpec secret_key = new SecretKeySpec(accessKey.getBytes("UTF-8"), "HmacSHA256");
        sha256_HMAC.init(secret_key);
        byte[] array = sha256_HMAC.doFinal(data.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte item : array) {
            // OR-ing with 0x100 forces three hex digits, so substring(1, 3) keeps two of them,
            // including any leading zero. Byte 0x0A gives 10a and then 0a; byte -1 gives 1ff and
            // then ff. The 32 bytes become 64 characters, upper-cased below.
            sb.append(Integer.toHexString((item & 0xFF) | 0x100).substring(1, 3));
        }
        return sb.toString().toUpperCase();
    }

    private void handleUpdateInfo(Context context, String updateInfo, SplitUpdateCallBack updateCallBack) {
        // Runs on ThreadUtils' cached pool, so writing the file and parsing stay off the network
        // callback thread.
        ThreadUtils.executeByCached(new ThreadUtils.Task<List<String>>() {
            @Override
            public List<String> doInBackground() {
                // 把更新信息写到文件
                String filePath = FileUtils.writePluginInfo(context, updateInfo);
                // An empty path means the configuration could not be saved, and
                // Qigsaw.updateSplits needs that file, so the check stops with false.
                if (TextUtils.isEmpty(filePath)) {
                    Log.e(TAG, "handleUpdateInfo onFail: config filePath is null");
                    // 写入文件路径为空，也算失败
                    callBack(updateCallBack, false);
                    return null;
                }

                try {

                    Gson gson = new Gson();
                    // Malformed JSON, or a body that parses to null and then fails on the next
                    // field access, ends in the catch below and reports false.
                    SplitDetails splitDetails = gson.fromJson(updateInfo, SplitDetails.class);

                    String localSplitVersion = PluginPrefsHelper.getString(context, VersionUtils.generateSplitVersionKey(), "");
                    Log.d(TAG, "onLineSplitInfoVersion =" + splitDetails.splitInfoVersion + ", localSplitVersion = " + localSplitVersion);
                    if (isNeedUpdate(context, splitDetails.splitInfoVersion, splitDetails.appVersionCode)) {
                        Log.d(TAG, "need update");
                        // 更新插件
                        boolean res = Qigsaw.updateSplits(context, splitDetails.splitInfoVersion, filePath);
                        if (res) {
                            // 更新splitInfoVersion
                            PluginPrefsHelper.setString(context, VersionUtils.generateSplitVersionKey(), splitDetails.splitInfoVersion);
                        } else {
                            callBack(updateCallBack, false);
                        }
                    } else {
                        Log.d(TAG, "no need update");
                        callBack(updateCallBack, false);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "handleUpdateInfo e: " + e.toString());
                    callBack(updateCallBack, false);
                }
                return null;
            }

            @Override
            public void onSuccess(List<String> result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFail(Throwable t) {
                // Covers exceptions that escape doInBackground, such as one from writing the file;
                // these also report false.
                Log.e(TAG, "handleUpdateInfo thread onFail: " + t.toString());
                callBack(updateCallBack, false);
            }
        });
    }

    /**
     * 判断是否需要更新
     *
     * @param onLineSplitInfo  后台返回的插件信息版本
     * @param whiteVersionCode 插件信息对应的宿主版本号
     * @return 返回状态信息
     * false返回的是插件信息不是本宿主，或版本与本地一致，不需要更新
     * true返回的插件版本是新版本
     */
    private boolean isNeedUpdate(Context context, String onLineSplitInfo, int whiteVersionCode) {

        // Returns true only when the online version is present, was built for this exact app
        // version code and differs, ignoring case, from the stored one. Stored 5 with online 6
        // gives true, and so would online 4, since no ordering is checked.
        if (onLineSplitInfo == null) {
            return false;
        }
        if (whiteVersionCode != AppUtils.getAppVersionCode()) {
            // 非本宿主的插件信息，不予更新
            Log.d(TAG, "非本宿主的插件信息，不予更新");
            return false;
        }
        // 获取本地版本号，并判断与新版本是否一致
        String localSplitVersion = PluginPrefsHelper.getString(context, VersionUtils.generateSplitVersionKey(), "");
        if (localSplitVersion.equalsIgnoreCase(onLineSplitInfo)) {
            // 版本一致，无需更新
            return false;
        }
        return true;
    }

}
