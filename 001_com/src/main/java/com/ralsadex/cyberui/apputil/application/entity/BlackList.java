/*
 * Keeps an in-memory app blacklist and answers whether a package, or a package plus activity, is
 * on it. getBlacklistFromJson picks the first existing, valid file from a fixed list of candidate
 * paths and parses it. It replaces the in-memory list only when the content differs, then notifies
 * the listener. updateFromServer downloads a new list to a temporary file, moves it over the local
 * cache file, and reloads. A flag stops repeat downloads until forceUpdateBlackList clears it. The
 * one instance comes from getIntance, so the data list, the flag and the listener are shared by
 * every caller.
 */
package com.ralsadex.cyberui.apputil.application.entity;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.apputil.application.AppUtilModule;
import com.ralsadex.cyberui.apputil.core.IBlackListApi;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.JsonUtils;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.templatedata.blacklistbean.BlackListAppBean;
import com.ralsadex.cyberui.templatedata.blacklistbean.BlackListBean;
import com.ralsadex.ff.component.httpext.business.GenerateHttpUrlManager;
import com.ralsadex.ff.component.httpext.old.HttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 从本地配置文件或服务器获取黑名单, 用于判断指定的app 是否在黑名单中
 */

public class BlackList implements IBlackListApi {

    private static final String TAG = "cyber.BlackList";

    private static BlackList list = null;

    /**
     * Orders entries by package_name so isEquale can compare two lists regardless of their
     * original order.
     */
    public static Comparator<BlackListAppBean>comparator = new Comparator<BlackListAppBean>() {
        @Override
        public int compare(BlackListAppBean o1, BlackListAppBean o2) {
            return o1.package_name.compareTo(o2.package_name);
        }
    };
    /**
     * Live blacklist that contains and getBlackList read; only getBlacklistFromJson replaces its
     * contents, clearing and refilling the same list object.
     */
    private List<BlackListAppBean> data = new ArrayList<BlackListAppBean>();
    /**
     * Local cache file: updateFromServer writes the downloaded list here, and getBlackListFilePath
     * tries it first.
     */
    final String LOCAL_BLACKLIST_FILE = Const.LocalRes.DIR_JSON + "black_list.json";

    /**
     * Called only when a reload actually changes the list contents, not on every load.
     */
    BlackListChangedListenr mBlackListChangedListenr = null;
    public void setBlackListChangedListenr(BlackListChangedListenr listenr) {
        this.mBlackListChangedListenr = listenr;
    }

    public interface BlackListChangedListenr {
        void onBlackListChanged();
    }

    /**
     * Lazily creates the single instance; the constructor is private, so this is the only way to
     * obtain one.
     */
    public static BlackList getIntance() {
        if (list == null) {
            list = new BlackList();
        }
        return list;
    }

    private BlackList() {
    }

    public void load(Context context) {
        getBlacklistFromJson();
    }

    /**
     * 从指定的配置文件获取黑名单数据
     */
    public void getBlacklistFromJson() {
        try {
            // Always yields a path, because getBlackListFilePath falls back to the default file
            // when no candidate qualifies.
            final String local_blacklist_file = getBlackListFilePath();
            Log.d(TAG, "start load black list: " + local_blacklist_file);
            BlackListBean res = JsonUtils.getResultFromJsonFile(local_blacklist_file, BlackListBean.class);
            // A null result or one that fails its own check leaves the current list untouched.
            if (res != null && res.check()){
                // isEquale sorts both lists in place, so after this call the current data is in
                // package-name order even when nothing else changes.
                if (this.isEquale(this.data, res.black_list)) {
                    Logger.d(TAG, "blackList not changed");
                    return;
                }
                this.data.clear();
                this.data.addAll(res.black_list);
                if (this.mBlackListChangedListenr != null) {
                    this.mBlackListChangedListenr.onBlackListChanged();
                }
                Logger.i(TAG, "blackList size: " + this.data.size());
                for (BlackListAppBean app : this.data) {
                    Logger.v(TAG, "app:" + app);
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, "load blacklist fail: " + e.getMessage());
        }

    }

    /**
     * Candidates are tried in this order: the local cache file, the platform-supplied path, then
     * three names in each of the two config directories, giving up to eight entries. The first one
     * that exists and parses as a BlackListBean wins. For client_type "tv" and projectid "123" in
     * directory D, the directory names are D/tv_123_black_list.json, D/tv_black_list.json and
     * D/black_list.json. If nothing qualifies, the default file path is returned without checking
     * it.
     */
    private String getBlackListFilePath() {
        List<String> check_apps_files = new ArrayList<>(8);
        PlatformInfo platform_info = PlatformInfo.getInstance();
        check_apps_files.add(LOCAL_BLACKLIST_FILE);
        if (platform_info != null && !TextUtils.isEmpty(platform_info.getBlackListPath())){
            check_apps_files.add(platform_info.getBlackListPath());
        }
        addDirBlackListFiles(check_apps_files, platform_info, Const.LocalRes.DEFAULT_BLACKLIST_FILE_DIR);
        addDirBlackListFiles(check_apps_files, platform_info, Const.LocalRes.TCL_CONFIG_BLACKLIST_FILE_DIR);
        for (String apps_file : check_apps_files) {
            Log.d(TAG, "getBlackListFilePath: " + apps_file);
            if (!TextUtils.isEmpty(apps_file) && FileUtils.isExist(apps_file)
                    && JsonUtils.isValidJson(apps_file, BlackListBean.class)) {
                return apps_file;
            }
        }
        return Const.LocalRes.DEFAULT_BLACKLIST_FILE;
    }

    private void addDirBlackListFiles(List<String> files, PlatformInfo platform_info, String config_dir) {
        // With no platform info, only the generic black_list.json name is added for the directory.
        if (platform_info != null) {
            String client_type = platform_info.client_type;
            files.add(config_dir + client_type + "_" + platform_info.projectid + "_black_list.json");
            files.add(config_dir + client_type + "_black_list.json");
        }
        files.add(config_dir + "black_list.json");
    }


    /**
     * Set to true after a successful download and reload. While it is true, updateFromServer does
     * nothing.
     */
    private boolean isNeedForceUpdateBlacklist = false;
    /**
     * Clears the flag so that the next updateFromServer call downloads again.
     */
    public void ForceUpdateBlackList(){
        isNeedForceUpdateBlacklist = false;
    }
    public boolean IsBlackListUpdateLoaded(){
        return isNeedForceUpdateBlacklist;
    }

    @Override
    public void forceUpdateBlackList() {
        BlackList.getIntance().ForceUpdateBlackList();
    }

    @Override
    public void updateFromServer(final Context up_context) {
        // The constructor is private, so bl is the same instance as this and shares the flag.
        final BlackList bl = BlackList.getIntance();
        if (!bl.IsBlackListUpdateLoaded()) {
            // Without a launcher id, no request is made and the flag stays false, so a later call
            // can try again.
            if (!TextUtils.isEmpty(PlatformInfo.getInstance().launcher_id)) {
                Log.i(TAG, "CONNECTIVITY_ACTION BlackList.getIntance().updateFromServer");
                final String temp_blacklist_file = LOCAL_BLACKLIST_FILE + ".tmp";
                Logger.i(TAG, "tmpPath is: " + temp_blacklist_file);
                // The request defaults to type 0 and not-last. Both change only when the module
                // has a registered callback.
                int taskType = 0;
                boolean isLastRequest = false;
                if (AppUtilModule.getInstance().getAppUtilModuleCallback() != null) {
                    taskType = AppUtilModule.getInstance().getAppUtilModuleCallback().getTemplateType();
                    isLastRequest = true;
                }
                // A leftover temp file from an earlier attempt is removed so the new response is
                // not mixed with it.
                if (FileUtils.isExist(temp_blacklist_file)) {
                    FileUtils.delete(temp_blacklist_file);
                }
                String blacklistJson = HttpUtils.postHttpSync(GenerateHttpUrlManager.genBlackListReqFormBody(taskType,isLastRequest), Const.ServerUrl.GET_BLACKLIST, null);
                Logger.i(TAG, "http black json is: " + blacklistJson);
                // An empty response leaves both the cache file and the flag unchanged, so the next
                // call retries.
                if (TextUtils.isEmpty(blacklistJson)) {
                    return;
                }

                FileUtils.saveStringToFile(blacklistJson, temp_blacklist_file);
                if (FileUtils.isEmpty(temp_blacklist_file)) {
                    Log.d(TAG, "obtin blacklist failed!");
                    FileUtils.delete(temp_blacklist_file);
                    return;
                }
                // A response that does not parse deletes the cached local file as well. The reload
                // then falls through to the platform or directory candidates, or the default file.
                if (!JsonUtils.isValidJson(temp_blacklist_file, BlackListBean.class)) {
                    Log.d(TAG, "invalid blacklist configure in server! remove cached backlist configure file.");
                    FileUtils.delete(temp_blacklist_file);
                    FileUtils.delete(LOCAL_BLACKLIST_FILE);
                    bl.getBlacklistFromJson();
                    return;
                }
                File toFile = new File(temp_blacklist_file);
                // The temp file replaces the cache file, and the reload then picks it up as the
                // first candidate.
                toFile.renameTo(new File(LOCAL_BLACKLIST_FILE));
                getBlacklistFromJson();
                isNeedForceUpdateBlacklist = true;
            }

        }
    }

    /**
     * check this app is contained in the blacklist
     *
     * @return true if the package (and activity, when configured) is in the blacklist
     */
    public boolean contains(String packageName, String activityName) {
        // Matching is case-insensitive, and only the stored names are trimmed. An entry with no
        // activity_name blocks the whole package. Otherwise the activity must also match. For an
        // entry ("com.a", "Main"), the call ("COM.A", "main") returns true, but ("com.a", null)
        // returns false.
        if (TextUtils.isEmpty(packageName)) {
            Log.d(TAG, "blacklist contain pkgname null");
            return false;
        }

        for (int i = 0; i < this.data.size(); ++i) {
            BlackListAppBean dataApp = this.data.get(i);
            if (dataApp != null) {
                String black_app_name = dataApp.package_name;
                if (!TextUtils.isEmpty(black_app_name) && packageName.equalsIgnoreCase(black_app_name.trim())) {
                    if (TextUtils.isEmpty(dataApp.activity_name)) {
                        Logger.i(TAG, packageName + " in black list");
                        return true;
                    } else if (dataApp.activity_name.trim().equalsIgnoreCase(activityName)) {
                        Logger.i(TAG, packageName + " -- " + activityName + " in black list");
                        return true;
                    }
                }
            }
        }
        Log.d(TAG,"blacklist contain: " + packageName + "/" + activityName + "contains false");
        return false;
    }

    /**
     * Both arguments are sorted in place before the order-sensitive List.equals comparison, so the
     * list passed in is reordered too.
     */
    private boolean isEquale(List<BlackListAppBean>list1, List<BlackListAppBean>list2) {
        Collections.sort(list1, comparator);
        Collections.sort(list2, comparator);

        return list1.equals(list2);
    }

    /**
     * Loads on first use when the list is empty. The returned list is the internal one, so callers
     * see later reloads and any change they make affects lookups.
     */
    public List<BlackListAppBean> getBlackList(Context context) {
        if (this.data == null || this.data.size() < 1) {
            this.load(context);
        }
        return this.data;
    }
}
