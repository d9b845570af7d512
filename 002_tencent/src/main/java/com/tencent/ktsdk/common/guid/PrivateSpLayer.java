/*
 * Keeps the private GuidData as separate box values read and written through TvGuidUtils getters
 * and setters. On read it rebuilds a formatted string from them, so the shared parse path applies.
 * When the stored guid and secret match the incoming ones, only fields that are still empty get
 * filled; otherwise each non-empty incoming field overwrites its stored value. Both paths rewrite
 * the product type pt with the current value, and a read flags a valid guid whose stored pt
 * differs.
 */
package com.tencent.ktsdk.common.guid;

import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;

public class PrivateSpLayer extends PrivateGuidLayer {

    @Override
    public String getName() {
        return "TvGuidCacheLayerPrivateSP";
    }

    /**
     * Reached from save only when the guid and secret already match the values rebuilt by
     * readGuidString.
     */
    @Override
    protected void saveSameGuid(GuidData val) {
        // 仅在以前没有值时更新对应值, 且各项独立更新
        if (TextUtils.isEmpty(TvGuidUtils.getBoxGuidGenerateTime()) && !TextUtils.isEmpty(val.guidTime)) {
            TvGuidUtils.setBoxGuidGenerateTime(val.guidTime);
            CommonLog.info(getName(), "### saveToLayer same guid add guidGeneraTime:" + val.guidTime);
        }
        // Example: a stored pr that is empty, with an incoming pr that is set, gets filled. A
        // stored pr that is already set is kept even if the incoming one differs.
        if (TextUtils.isEmpty(TvGuidUtils.getBoxPr()) && !TextUtils.isEmpty(val.pr)) {
            TvGuidUtils.setBoxPr(val.pr);
            CommonLog.info(getName(), "### saveToLayer same guid add guidPr:" + val.pr);
        }
        if (TextUtils.isEmpty(TvGuidUtils.getBoxChannel()) && !TextUtils.isEmpty(val.channel)) {
            TvGuidUtils.setBoxChannel(val.channel);
            CommonLog.info(getName(), "### saveToLayer same guid add guidChannelId:" + val.channel);
        }
        // pt始终使用当前值
        TvGuidUtils.setBoxPt(TvGuidUtils.getProductType());
        CommonLog.info(getName(), "### saveToLayer same guid return.");
    }

    @Override
    protected void saveNewGuid(GuidData val) {
        // An empty incoming field leaves its stored value unchanged, so a partial GuidData never
        // clears what is stored.
        if (!TextUtils.isEmpty(val.guid)) {
            TvGuidUtils.setBoxGuid(val.guid);
        }
        if (!TextUtils.isEmpty(val.secret)) {
            TvGuidUtils.setBoxGuidSecret(val.secret);
        }
        if (!TextUtils.isEmpty(val.guidTime)) {
            TvGuidUtils.setBoxGuidGenerateTime(val.guidTime);
        }
        if (!TextUtils.isEmpty(val.pr)) {
            TvGuidUtils.setBoxPr(val.pr);
        }
        if (!TextUtils.isEmpty(val.channel)) {
            TvGuidUtils.setBoxChannel(val.channel);
        }
        // pt is always refreshed to the current product type, which readGuidString later compares
        // against.
        TvGuidUtils.setBoxPt(TvGuidUtils.getProductType());
        CommonLog.info(getName(), "### saveToLayer ok.");
    }

    @Override
    protected String readGuidString() {
        String value;
        String boxGuid = TvGuidUtils.getBoxGuid();
        String boxSecret = TvGuidUtils.getBoxGuidSecret();
        String boxGenerateTime = TvGuidUtils.getBoxGuidGenerateTime();
        String boxPr = TvGuidUtils.getBoxPr();
        String boxChannel = TvGuidUtils.getBoxChannel();
        GuidData cacheVal = new GuidData();
        cacheVal.guid = boxGuid;
        cacheVal.secret = boxSecret;
        cacheVal.guidTime = boxGenerateTime;
        cacheVal.pr = boxPr;
        cacheVal.channel = boxChannel;
        // Only a valid guid gets the pt check; otherwise the flag keeps the value it had on the
        // freshly created GuidData.
        if (TvGuidUtils.isGuidDataValid(cacheVal)) {
            // 有效Guid且存储的pt与当前pt不同时, 标记pt已变化
            String cacheValPt = TvGuidUtils.getBoxPt();
            // A missing stored pt also differs, because equalsIgnoreCase(null) is false. Example:
            // stored pt "x" and current "y" give flag "true".
            if (!TvGuidUtils.getProductType().equalsIgnoreCase(cacheValPt)) {
                CommonLog.info(getName(), "### valid guid change pt, lastPt:" + cacheValPt
                        + ", currentPt:" + TvGuidUtils.getProductType());
                cacheVal.flag = "true";
            }
        }
        // Formatting here, and parsing again in parseGuid, lets this layer share the string-based
        // loadGuid path of the other layers.
        value = TvGuidUtils.formatGuidData(cacheVal, this);
        CommonLog.debug(getName(), "### getStringFromGuidCacheLayer:" + value);
        return value;
    }

}
