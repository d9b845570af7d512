/*
 * Returns a key-to-entry config map from a local JSON file at once, and refreshes that file from
 * the server in the background. getCloudConfigs reads the file cache first. It then posts a task
 * to the IO pool, which sends device details, compares the server's MD5 with the file's MD5, and
 * downloads a new file when they differ. After a download, the file is parsed again and the result
 * is handed to the registered callback on that background thread. The file path is set on the
 * first getCloudConfigs call and is shared by the read, compare and download steps.
 */
package com.ralsadex.cyberui.middleware.cloudconfig.net;

import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.cloudconfig.bean.NetCloudConfigBean;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.Md5Utils;
import com.ralsadex.ff.component.httpext.old.HttpFileUtil;
import com.ralsadex.ff.component.httpext.old.HttpUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudConfigService {
    private static final String TAG = CloudConfigService.class.getSimpleName();

    private final Gson mGson = new Gson();
    /**
     * Path of the cached JSON file; the background task reads and overwrites this same file.
     */
    private String mJsonPath;
    /**
     * Read on the IO thread after a download; while it is null, the refreshed map is dropped.
     */
    private OnServerLoadCallback mCallback;

    public HashMap<String, NetCloudConfigBean> getCloudConfigs(){
        if (TextUtils.isEmpty(mJsonPath)) {
            mJsonPath = Const.LocalRes.DIR_JSON + "CloudConfig.json";
        }

        // The returned map shows the file as it was before this call's refresh. It is null when
        // the file is absent, empty or cannot be parsed.
        HashMap<String, NetCloudConfigBean> cloudConfigs = getCloudConfigsFileCache();
        // Each call starts a new server fetch on the IO pool, so this method returns without
        // waiting on the network.
        ThreadUtils.post2IoThreadPool(new NamedRunnable(TAG){
            @Override
            protected void execute() {
                getCloudConfigsServer();
            }
        });
        return cloudConfigs;
    }

    /**
     * Should be set before getCloudConfigs runs, since a download that finishes first sees a null
     * callback and is not reported.
     */
    public void setOnServerDataLoadCallback(OnServerLoadCallback callback){
        this.mCallback = callback;
    }

    public interface OnServerLoadCallback{
        /**
         * Called on the IO thread, with null when the downloaded file cannot be parsed.
         */
        void onServerLoaded(Map<String, NetCloudConfigBean> map);
    }

    /**
     * Reads the file as a JSON list of entries and indexes it by key. If the list cannot be parsed
     * or is empty, the file is deleted, so the next server check finds no file and downloads
     * again.
     */
    private HashMap<String, NetCloudConfigBean> getCloudConfigsFileCache(){
        String json = FileUtils.file2String(mJsonPath);
        Log.i(TAG, "getCloudConfigsFileCache: " + mJsonPath);
        HashMap<String, NetCloudConfigBean> map = null;
        List<NetCloudConfigBean> configBeans = null;
        if(!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<List<NetCloudConfigBean>>() {
            }.getType();
            try {
                // Parse errors are caught so a corrupt file falls through to the delete below.
                configBeans = mGson.fromJson(json, type);
            } catch (Exception e) {
                Log.e(TAG, "getCloudConfigsFileCache error: " + e);
            }
            if (configBeans == null || configBeans.isEmpty()) {
                // 解析不到结果或列表为空, 则删除本地file cache
                Log.w(TAG, "getCloudConfigsFileCache error, clear cache file.");
                FileUtils.delete(mJsonPath);
            }else{
                map = generateMap(configBeans);
                if(map==null){
                    FileUtils.delete(mJsonPath);
                    Log.v(TAG, "config null json:"+json);
                }
            }
        }
        return map;
    }

    /**
     * Sends the device identity fields with type fixed to "0". A null reply ends quietly, and any
     * exception is logged at debug level only.
     */
    private void getCloudConfigsServer(){
        HashMap<String, String> params = new HashMap<>();
        PlatformInfo platformInfo = PlatformInfo.getInstance();
        params.put("client_type", platformInfo.client_type);
        params.put("type", "0");
        params.put("dnum", platformInfo.dnum);
        params.put("mac", platformInfo.mac);
        params.put("app_version", platformInfo.app_version);
        params.put("sys_version", platformInfo.sys_version);
        String ret;
        try {
            ret = HttpUtils.postHttpSync(params, Const.ServerUrl.GET_DEVICE_CONFIG, null);
            if (ret == null) {
                return;
            }
            // The reply carries an MD5 and a download URL, which decodeCloudConfigs reads.
            decodeCloudConfigs(ret);
        }catch (Exception e){
            Log.d(TAG, "getCloudConfigsServer error : " + e);
        }
    }

    private void decodeCloudConfigs(String ret){
        // 去掉 UTF-8 BOM
        if(ret!=null && ret.startsWith("\ufeff")){
            ret = ret.substring(1);
        }
        CloudConfigResponse rsp = GsonFormatUtil.getResultFromJsonString(ret, CloudConfigResponse.class);
        if(rsp!=null){
            File file = new File(mJsonPath);
            // A local file with the same MD5 means the cache is current. A missing file always
            // leads on to a download.
            if(file.exists() && (Md5Utils.getFileMD5(file).equals(rsp.getMd5()))){
                Log.i(TAG, "No need to update files: server md5 = " + rsp.getMd5());
                return;
            }
            // Reached when the file is absent or its MD5 differs from the server's.
            downloadFile(rsp.getUrl());
        }
    }

    private void downloadFile(String url){
        // An empty or null URL means the server offers no config file, and the local cache is left
        // as it is.
        if (url == null || url.length() == 0) {
            Log.i(TAG, "no cloud config file.");
            return;
        }
        // The target is the same cache path that startup reads; the returned path is only logged.
        String path = HttpFileUtil.ReceiveFileFromServer(null, url, mJsonPath);
        Log.i(TAG, "download file: " + path);
        if(mCallback!=null){
            // Parses the file just written rather than the server reply, so the callback sees
            // exactly what the next start will load.
            mCallback.onServerLoaded(getCloudConfigsFileCache());
        }
    }

    /**
     * Null entries are skipped. With duplicate keys the later entry wins, and HashMap also accepts
     * a null key.
     */
    private HashMap<String, NetCloudConfigBean> generateMap(List<NetCloudConfigBean> beans){
        HashMap<String, NetCloudConfigBean> map = new HashMap<>();
        if(beans==null || beans.size()==0){
            return map;
        }
        for (NetCloudConfigBean bean : beans) {
            if (bean == null) {
                continue;
            }
            map.put(bean.getKey(), bean);
        }
        return map;
    }


}
