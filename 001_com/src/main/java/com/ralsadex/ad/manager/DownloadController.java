/*
 * Keeps a process-wide, per-ad-ID switch in a static HashMap that decides whether materials may be
 * downloaded; an ID that was never set allows downloads.
 */
package com.ralsadex.ad.manager;

import java.util.HashMap;
import java.util.Map;

/**
 *下载控制类，集中处理视频或图片是否进行下载
 * */
public class DownloadController {
    private static final Map<String, Boolean> sCache = new HashMap<>();

    /**
     * @param mAdId 广告位ID
     * @param isDownload true 下载视频
     *                   false 不下载视频
     * */
    public static void set(String mAdId,boolean isDownload){
        sCache.put(mAdId,isDownload);
    }
    /**
     *是否允许下载视频物料
     * */
    public static boolean isAllowDownloadMaterials(String mAdId){
        // A missing entry, including one after remove or clear, yields true, so only an explicit
        // false blocks downloads.
        if(sCache.get(mAdId) != null){
            return sCache.get(mAdId);
        }
        return true;
    }

    public static boolean remove(String mAdId){
        Boolean removed = sCache.remove(mAdId);
        return removed != null && removed;
    }
    public static void clear(){
        sCache.clear();
    }
}
