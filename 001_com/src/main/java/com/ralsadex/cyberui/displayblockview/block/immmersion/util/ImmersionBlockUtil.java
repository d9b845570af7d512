/*
 * Static helpers for immersion layouts. They recognise immersion tabs by layout type, refuse video
 * resources under low memory before deferring to PIPVideoControllerWrapper, set up the immersive
 * animation library's memory and disk caches in the app cache directory, and queue full downloads
 * for a list of immersive data.
 */
package com.ralsadex.cyberui.displayblockview.block.immmersion.util;

import android.util.Log;

import com.ralsadex.cyberui.displayblockview.utils.PIPVideoControllerWrapper;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.MemoryUtil;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.TabBean;
import com.ralsadex.ff.component.animer.immersive.ImmersiveData;
import com.ralsadex.ff.component.animer.immersive.ImmersiveDownloader;
import com.ralsadex.ff.component.animer.immersive.ImmersiveInitiator;

import java.util.List;

public class ImmersionBlockUtil {
    public static final String TAG = "ImmersionBlockUtil";
    public static final int WIDTH_BLOCK = 1920;
    public static final int HEIGHT_BLOCK_NORMAL = 618;
    public static final int HEIGHT_BLOCK_VIP = 740;
    public static final int PADDING_LEFT = 0;
    public static final int DEFAULT_MEM_CACHE = 20971520;  // 20 MB
    public static final int DEFAULT_DISK_CACHE = 104857600; // 100 MB


    /**
     * Only layout types 2 and 3 count as immersion tabs. A null tabBean throws.
     */
    public static boolean isImmersionTab(TabBean tabBean) {
        return tabBean.getLayoutType() == 2
                || tabBean.getLayoutType() == 3;
    }

    /**
     * 检测音视频资源数据
     */
    public static boolean checkResourceVideoData(BlockResourceBean resourceBean, int dispId) {
        // Low memory returns false before the resource itself is looked at; this log line uses its
        // own tag rather than TAG.
        if (MemoryUtil.isLowMemoryForVideo()) {
            Log.v("TVWindowView", "checkVideoData(): isLowMemoryForVideo() = true,  retrun false");
            return false;
        }
        // The trailing true is passed unchanged to checkResourceData.
        return PIPVideoControllerWrapper.checkResourceData(resourceBean, dispId, true);
    }

    /**
     * 视屏快视帧准备工作
     */
    public static void initImmersiveConfig() {
        String path = ContextUtil.getContext().getCacheDir().getAbsolutePath();
        Log.v(TAG, "initImmersiveConfig path = " + path);
        ImmersiveInitiator.Builder builder = new ImmersiveInitiator.Builder();
        // Turns off the background and logging, and caps the caches at DEFAULT_MEM_CACHE bytes in
        // memory and DEFAULT_DISK_CACHE bytes on disk under the cache path; init() applies the
        // builder.
        builder.withoutBg(true).setLog(false).setMemoryCacheSize(DEFAULT_MEM_CACHE)
                .setDiskCacheDir(path).setDiskCacheSize(DEFAULT_DISK_CACHE).init();
    }

    public static void preLoadImmersiveData(List<ImmersiveData> immersiveDataList) {
        // A null list throws here. Each entry is handed in turn to the downloader singleton; the
        // log text reuses the initImmersiveConfig label.
        Log.v(TAG, "initImmersiveConfig immersiveDataList size = " + immersiveDataList.size());
        for (ImmersiveData data : immersiveDataList) {
            ImmersiveDownloader.getInstance().downloadFullData(data);
        }
    }

}
