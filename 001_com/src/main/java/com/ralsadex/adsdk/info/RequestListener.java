package com.ralsadex.adsdk.info;

/**
 * This has a single abstract method, so callers can implement it as a lambda.
 */
public interface RequestListener {
    /**
     * 数据返回结构
     * @param responseCode  返回code
     * @param responsePos 点位返回信息
     * @param ads         半屏广告的点位
     */
    void onResponse(int responseCode, String responsePos, int ads);
}
