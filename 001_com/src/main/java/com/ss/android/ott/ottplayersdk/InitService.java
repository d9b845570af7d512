package com.ss.android.ott.ottplayersdk;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.AppContext;
import com.ss.android.ott.ottplayersdk.network.NetHostUtils;

import java.io.File;

/**
 * The player SDK's setup: the engine's cache folders, and the servers. The system property
 * persist.sys.uisdk.server (scheme://host[:port]), when set, takes the place of the SDK's API,
 * image and CDN hosts.
 */
public class InitService {
    public static final String SERVER_PROPERTY = "persist.sys.uisdk.server";
    public static String VIDEO_CACHE_PATH = "";
    public static String VIDEO_DATA_LOADER_CACHE_PATH = "";

    private final Context context;

    public InitService(Context context, AppContext appContext, Application application) {
        this.context = context;
        File cache = context.getCacheDir();
        VIDEO_CACHE_PATH = new File(cache, "video_cache").getPath();
        VIDEO_DATA_LOADER_CACHE_PATH = new File(cache, "video_data_loader").getPath();
        applyServerSetting();
    }

    static void applyServerSetting() {
        String server = SystemProperties.get(SERVER_PROPERTY, "");
        if (TextUtils.isEmpty(server)) {
            return;
        }
        Uri uri = Uri.parse(server);
        if (uri.getScheme() == null || uri.getAuthority() == null) {
            Logger.w("InitService", "bad " + SERVER_PROPERTY + ": " + server);
            return;
        }
        NetHostUtils.setApiUrl(uri.getScheme(), uri.getAuthority());
        NetHostUtils.setImgUrl(uri.getScheme(), uri.getAuthority());
        NetHostUtils.setCdnUrl(uri.getScheme(), uri.getAuthority());
    }

    /** Makes the engine's cache folders once a device id is known. */
    public void initTTVideoEngine() {
        new File(VIDEO_CACHE_PATH).mkdirs();
        new File(VIDEO_DATA_LOADER_CACHE_PATH).mkdirs();
    }
}
