/*
 * Caches parsed on-demand video info in LocalCache, under a FileUtils2.md5 hash of selected
 * request parameters plus the cache id. VideoInfoCallback saves an entry after a successful online
 * reply, and VodInfoProcessor reads one before sending a request. Both sides skip requests that
 * carry "previd" or "track", and both skip a mobile network; saving also skips videos that
 * isTrialVideo flags. A stored entry is returned only if the current request's DRM and codec bits
 * accept it. Every exception is caught and logged, so callers see null or nothing saved, never a
 * throw.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.thirdparties.LocalCache;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.CpuUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.FileUtils2;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.thumbplayer.api.TPPlayerMgr;

import java.util.Map;

public class VideoInfoCache {
    private static final String TAG = "TVKPlayer";

    /**
     * Holder idiom: the JVM builds the instance once, on the first getInstance() call, even when
     * callers arrive concurrently.
     */
    private static class InstanceHolder {
        private static VideoInfoCache instance = new VideoInfoCache();
    }

    public static VideoInfoCache getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A missing or empty value falls back to the key name itself; e.g. no "spwm" entry yields
     * "spwm=spwm_". Each part ends with "_" as a separator.
     */
    private static String buildKeyPart(String _key, Map<String, String> map) {
        String value = map.get(_key);
        if (TextUtils.isEmpty(value)) {
            value = _key;
        }

        return _key + "=" + value + "_";
    }

    private static String buildKeyPart(String _key, String _value) {
        return _key + "=" + _value + "_";
    }

    private boolean mIsEnable = true;

    public boolean isEnabled() {
        return mIsEnable;
    }

    private VideoInfoCache() {

    }

    /**
     * Joins the parts in this fixed order, adds a cookie part only for a non-empty cacheId, then
     * hashes the result. Saving and reading must build the key the same way, so changing this list
     * or its order makes every earlier entry unreachable.
     */
    private String getCacheKey(Map<String, String> params, String cacheId) {
        StringBuffer key = new StringBuffer();
        key.append(buildKeyPart("vid", params));
        key.append(buildKeyPart("spaudio", params));
        key.append(buildKeyPart("spvideo", params));
        key.append(buildKeyPart("spwm", params));

        key.append(buildKeyPart("defnpayver", params));
        key.append(buildKeyPart("hevclv", params));
        key.append(buildKeyPart("sdtfrom", params));
        key.append(buildKeyPart("platform", params));
        key.append(buildKeyPart("ipstack", params));
        key.append(buildKeyPart("newplatform", params));
        key.append(buildKeyPart("drm", params));
        key.append(buildKeyPart("spau", params));
        key.append(buildKeyPart("defn", params));
        key.append(buildKeyPart("encryptVer", params));
        key.append(buildKeyPart("dtype", params));
        key.append(buildKeyPart("clip", params));
        key.append(buildKeyPart("newnettype", params));
        key.append(buildKeyPart("spsrt", params));
        key.append(buildKeyPart("fp2p", params));
        key.append(buildKeyPart("sphls", params));
        key.append(buildKeyPart("openid", params));
        key.append(buildKeyPart("access_token", params));
        key.append(buildKeyPart("pf", params));
        key.append(buildKeyPart("oauth_consumer_key", params));
        key.append(buildKeyPart("track", params));
        key.append(buildKeyPart("atime", params));

        if (!TextUtils.isEmpty(cacheId)) {
            key.append(buildKeyPart("cookie", cacheId));
        }


        String md5Key = FileUtils2.md5(key.toString());
        Logger2.i(TAG, "TVKVideoInfoCache:getCacheKey, md5:" + md5Key);
        return md5Key;
    }

    public void setEnabled(boolean mIsEnable) {
        this.mIsEnable = mIsEnable;
    }

    /**
     * The params must carry the same values that getCacheVideoInfo will later receive, since both
     * build the key from them; null or empty params store nothing.
     */
    public void saveVideoInfo(String cacheId, Map<String, String> params, TVKVideoInfo video) {
        try {
            if (null == params || params.isEmpty()) {
                return;
            }

            if (params.containsKey("previd")) { // 秒播，不缓存
                Logger2.e(TAG, "TVKVideoInfoCache:saveVideoInfo,秒播，no cache");

                return;
            }

            if (params.containsKey("track")) { // 多音轨，不缓存
                Logger2.e(TAG, "TVKVideoInfoCache:saveVideoInfo,多音轨，no cache");

                return;
            }

            if (isTrialVideo(video)) { // 试看，不缓存
                Logger2.e(TAG, "TVKVideoInfoCache:saveVideoInfo,试看，no cache");

                return;
            }

            // Both saving and reading give up on a mobile network, as reported by
            // CpuUtils.isMobileNetwork.
            if (CpuUtils.isMobileNetwork(TVKCommParams.getApplicationContext())) {
                Logger2.e(TAG, "TVKVideoInfoCache:saveVideoInfo,移动网络，no cache");

                return;
            }

            LocalCache cache = LocalCache.get(TVKCommParams.getApplicationContext());
            String key = getCacheKey(params, cacheId);
            if (TextUtils.isEmpty(key)) {
                Logger2.e(TAG, "TVKVideoInfoCache:saveVideoInfo,getCacheKey failed.");
                return;
            }

            // The DRM type, codec and HDR flag of the current definition are stored beside the
            // info, so a read can check capability without opening it. A null getCurDefinition()
            // throws here and is caught below, so nothing is saved.
            TVKCgiCacheEntity cgiCache = new TVKCgiCacheEntity();
            cgiCache.setVideoInfo(video);
            cgiCache.setDrmType(video.getCurDefinition().getDrm());
            cgiCache.setVideoCodec(video.getCurDefinition().getVideoCodec());
            cgiCache.setHdr10EnHance(video.getCurDefinition().getHdr10EnHance());

            cache.put(key, cgiCache, TVKMediaPlayerConfig.PlayerConfig.cgi_cache_save_time_for_vod.getValue());
            Logger2.i(TAG, "TVKVideoInfoCache:saveVideoInfo, key:" + key);
        } catch (Throwable e) {
            Logger2.e(TAG, "TVKVideoInfoCache:saveVideoInfo" + e.toString());
        }
    }


    /**
     * Returns the stored info only if every check passes, otherwise null. There is no isTrialVideo
     * check here because such videos are never saved.
     */
    public TVKVideoInfo getCacheVideoInfo(Map<String, String> params, String cacheId) {
        try {
            if (params != null && !params.isEmpty()) {
                if (params.containsKey("previd")) { // 秒播，不缓存
                    Logger2.e(TAG, "TVKVideoInfoCache:getCacheVideoInfo,秒播，do not cache");

                    return null;
                }
                if (params.containsKey("track")) { // 多音轨，不缓存
                    Logger2.e(TAG, "TVKVideoInfoCache:getCacheVideoInfo,多音轨，do not cache");

                    return null;
                }

                if (CpuUtils.isMobileNetwork(TVKCommParams.getApplicationContext())) {
                    Logger2.e(TAG, "TVKVideoInfoCache:getCacheVideoInfo,移动网络，do not cache");

                    return null;
                }

                LocalCache cache = LocalCache.get(TVKCommParams.getApplicationContext());
                String key = getCacheKey(params, cacheId);
                TVKCgiCacheEntity cgiCache = (TVKCgiCacheEntity) cache.getAsObject(key);
                if (null == cgiCache) {
                    Logger2.i(TAG, "TVKVideoInfoCache:getCacheVideoInfo, no cached.");

                    return null;
                }

                // The capability bits come from the current request, not the stored one. An absent
                // key leaves 0, which rejects any entry that needs a bit.
                int spVideo = 0;
                if (params.containsKey("spvideo")) {
                    spVideo = FileUtils2.parseInt(params.get("spvideo"), 0);
                }

                int drm = 0;
                if (params.containsKey("drm")) {
                    drm = FileUtils2.parseInt(params.get("drm"), 0);
                }

                if (!isDrmCompatible(drm, cgiCache.getDrmType())) {
                    return null;
                }

                if (!isSpVideoCompatible(spVideo, cgiCache.getVideoCodec(), cgiCache.getHdr10EnHance())) {
                    return null;
                }

                TVKVideoInfo info = cgiCache.getVideoInfo();
                if (null != info) {
                    // Play URLs holding "<?xml" are returned only when TPPlayerMgr reports it is
                    // enabled; otherwise null comes back and VodInfoProcessor goes online.
                    if (info.getPlayUrl().contains("<?xml") && !TPPlayerMgr.isThumbPlayerEnable()) {
                        Logger2.i(TAG, "TVKVideoInfoCache:分片，自研不支持!");

                        return null;
                    } else {
                        Logger2.i(TAG, "TVKVideoInfoCache:use cache!");

                        return info;
                    }

                }
            }
        } catch (Throwable e) {
            Logger2.e(TAG, "TVKVideoInfoCache:getCacheVideoInfo" + e.toString());
        }

        return null;
    }

    /**
     * getExem() above 0, or getSt() equal to 8, marks a video that saveVideoInfo refuses to store.
     */
    private boolean isTrialVideo(TVKVideoInfo video) {
        return video.getExem() > 0 || video.getSt() == 8;
    }

    /**
     * Rejects an entry only when the stored codec or HDR flag needs a bit the request lacks: codec
     * 3 needs bit 2 (value 4), HDR flag 1 needs bit 7 (128), and codec 4 needs bit 3 (8). E.g.
     * spvideo 4 with codec 3 and HDR 0 passes, while spvideo 0 with codec 4 fails.
     */
    private boolean isSpVideoCompatible(int spvideo, int videoCodec, int mHdr10EnHance) {
        Logger2.i(TAG, "spVideoMappingVideoCodec spvideo=" + spvideo + "; videoCodec=" + videoCodec + "; mHdr10EnHance" + mHdr10EnHance);
        if (((spvideo & (1 << 2)) != 0) || videoCodec != 3) {
            if (((spvideo & (1 << 7)) != 0) || mHdr10EnHance != 1) {
                if (((spvideo & (1 << 3)) != 0) || videoCodec != 4) {

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Stored DRM types 6, 5, 3 and 2 each need the same-numbered bit in the request's drm value;
     * any other type always passes. E.g. drm 8 (bit 3) accepts type 3 but rejects type 2.
     */
    private boolean isDrmCompatible(int drm, int drmType) {
        Logger2.i(TAG, "drmMappingDrmType drmCap=" + drm + "; drmType=" + drmType);
        if (((drmType != 6) || ((drm & (1 << 6)) != 0))) {
            if (((drmType != 5) || ((drm & (1 << 5)) != 0))) {
                if (((drmType != 3) || ((drm & (1 << 3)) != 0))) {
                    if (((drmType != 2) || ((drm & (1 << 2)) != 0))) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
