/*
 * Shared base for layers that hold a GuidInfoCommon, adding a save that takes a mode on top of the
 * GuidCacheLayer flow. Reads go through the concrete layer's readGuidString and are parsed by
 * TvGuidUtils.parseFetchState. A value counts as already stored only when both its guid and secret
 * match the cached ones, and in that case nothing is written.
 */
package com.tencent.ktsdk.common.guid;

import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;

public abstract class CommonGuidLayer extends GuidCacheLayer<GuidInfoCommon> {

    // 0-默认方式, 1-明确旧key是否存在的方式, 2-明确旧key不存在的方式
    int mode = 0;

    /**
     * 功能描述：按指定方式存储Guid
     */
    public void saveWithMode(int mode, GuidInfoCommon val) {
        this.mode = mode;
        // Mode 1 reads the layer first and writes only when it holds no usable guid (null, empty
        // or the fixed zero string), so it never overwrites a different stored guid.
        if (1 == this.mode) {// 明确旧key是否存在的方式
            GuidInfoCommon cacheVal = loadGuid();
            if (cacheVal == null || TextUtils.isEmpty(cacheVal.guid) || "00000000000000000000000000000000".equalsIgnoreCase(cacheVal.guid)) {
                saveNewGuid(val);
            } else {
                CommonLog.debug(getName(), "### saveToCommonLayer exist guid return.");
            }
        } else if (2 == this.mode) {// 明确旧key不存在的方式
            // Mode 2 skips the read and writes directly.
            saveNewGuid(val);
        } else {// 默认方式
            // Any other mode, including 0, takes the compare-then-write path of save, which
            // returns early on a null value.
            save(val);
        }
    }

    @Override
    protected boolean isSameGuid(GuidInfoCommon val) {
        GuidInfoCommon cacheVal = loadGuid();
        if (cacheVal != null) {
            // The guid and secret are both compared without regard to case. An empty or
            // zero-string cached guid or secret never matches, so such a layer gets the new value
            // written.
            if (!TextUtils.isEmpty(cacheVal.guid) && !"00000000000000000000000000000000".equalsIgnoreCase(cacheVal.guid) &&
                    cacheVal.guid.equalsIgnoreCase(val.guid)
                    && !TextUtils.isEmpty(cacheVal.secret) && !"00000000000000000000000000000000".equalsIgnoreCase(cacheVal.secret) &&
                    cacheVal.secret.equalsIgnoreCase(val.secret)) {
                CommonLog.debug(getName(), "### isCacheLayerStoreSameGuid:" + cacheVal);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void saveSameGuid(GuidInfoCommon val) {
        // do nothing!
    }

    @Override
    protected GuidInfoCommon parseGuid(String value, GuidCacheLayer<GuidInfoCommon> loader) {
        return TvGuidUtils.parseFetchState(value);
    }

}
