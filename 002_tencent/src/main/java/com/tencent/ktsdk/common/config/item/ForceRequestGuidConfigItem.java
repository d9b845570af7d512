/*
 * Records the current GUID under force_request_guid when the raw value is exactly "1", so it can
 * be matched later as the one to re-request.
 */
package com.tencent.ktsdk.common.config.item;

import android.text.TextUtils;

import com.tencent.ktsdk.common.common.MtaPreferences;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.guid.GuidManager;
import com.tencent.ktsdk.main.UniSDKShell;

public class ForceRequestGuidConfigItem extends ConfigItem {

    @Override
    public void apply(String info) {
        try {
            // TextUtils.equals is false for null, so null or any value other than "1" leaves the
            // stored entry untouched.
            if (TextUtils.equals("1", info)) {
                CommonLog.info("ConfigBaseItem", "### ConfigForceRequestGuid Save the guid that needs to be forced to update :" + GuidManager.getInstance().getGuid());
                MtaPreferences.putMtaString(UniSDKShell.getContext(), "force_request_guid", GuidManager.getInstance().getGuid());
            }
        } catch (Exception e) {
            CommonLog.error("ConfigBaseItem", "ConfigForceRequestGuid Exception:" + e.toString());
        }
    }
}
