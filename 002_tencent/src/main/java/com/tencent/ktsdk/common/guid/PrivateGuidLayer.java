/*
 * Base for layers that hold GuidData. It parses the stored string with TvGuidUtils.parseGuidData,
 * passing the layer itself. A value counts as already stored when its guid and secret both match
 * the cached copy, and then nothing is written unless a subclass overrides saveSameGuid.
 */
package com.tencent.ktsdk.common.guid;

import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;

public abstract class PrivateGuidLayer extends GuidCacheLayer<GuidData> {

    @Override
    protected boolean isSameGuid(GuidData val) {
        GuidData cacheVal = loadGuid();
        if (cacheVal != null) {
            // An empty or zero-string cached guid or secret never matches, so such a layer has the
            // new value written.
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
    protected void saveSameGuid(GuidData val) {
        // do nothing!
    }

    @Override
    protected GuidData parseGuid(String value, GuidCacheLayer<GuidData> loader) {
        return TvGuidUtils.parseGuidData(value, loader);
    }

}
