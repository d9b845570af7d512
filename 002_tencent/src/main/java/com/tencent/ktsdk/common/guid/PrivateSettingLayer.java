/*
 * Keeps the private GuidData record as a Settings.System string under getGuidSettingKey(true). The
 * common setting layer makes the same calls with false.
 */
package com.tencent.ktsdk.common.guid;

import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;

public class PrivateSettingLayer extends PrivateGuidLayer {

    @Override
    public String getName() {
        return "TvGuidCacheLayerPrivateSetting";
    }

    @Override
    protected void saveNewGuid(GuidData val) {
        final String valStr = TvGuidUtils.formatGuidData(val, this);
        if (TextUtils.isEmpty(valStr)) {
            CommonLog.error(getName(), "### saveToLayerInNewGuidCase guidInfo empty.");
            return;
        }
        // Any exception, such as the SecurityException raised without permission to write system
        // settings, is logged and dropped, leaving the previous value in place.
        try {
            Settings.System.putString(TvGuidUtils.getAppContext().getContentResolver(), TvGuidUtils.getGuidSettingKey(true), valStr);
            CommonLog.debug(getName(), "### saveToLayerInNewGuidCase:" + valStr);
        } catch (Exception ex) {
            CommonLog.error(getName(), "### saveToLayerInNewGuidCase ex:" + ex.toString());
        }
    }

    @Override
    protected String readGuidString() {
        // Starts empty so that a read which throws returns empty instead of null; an unset key
        // still yields null.
        String value = "";
        try {
            value = Settings.System.getString(TvGuidUtils.getAppContext().getContentResolver(), TvGuidUtils.getGuidSettingKey(true));
            CommonLog.debug(getName(), "### getStringFromGuidCacheLayer:" + value);
        } catch (Exception ex) {
            CommonLog.error(getName(), "### getStringFromGuidCacheLayer ex:" + ex.toString());
        }
        return value;
    }


}
