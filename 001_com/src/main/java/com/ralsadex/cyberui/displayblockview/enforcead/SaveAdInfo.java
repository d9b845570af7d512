/*
 * Plain holder that caches an ad with a first-show flag and a modification time.
 */
package com.ralsadex.cyberui.displayblockview.enforcead;

import com.ralsadex.ad.info.AdsInfo;

public class SaveAdInfo {

    /**
     * 缓存广告信息
     */
    public AdsInfo mAdsInfo;
    public boolean firstShow; // 是否是第一次展示
    public long modifyTime;
}
