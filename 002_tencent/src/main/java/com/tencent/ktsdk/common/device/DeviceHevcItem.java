/*
 * Config handler that stores the server's is_support_4k_corp flag as is_support_hevc and, when
 * that flag is -1, resolves it from hardware decoder support on newer systems. The hardware result
 * is cached under is_support_4k_hw (1 supported, 0 not, -1 unknown), so the decoder check runs
 * only while nothing is cached. A positive result overwrites is_support_hevc with 1, and a
 * negative one leaves it at -1.
 */
package com.tencent.ktsdk.common.device;

import android.os.Build;
import android.support.annotation.NonNull;

import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.HevcDecoderChecker;
import com.tencent.ktsdk.common.log.CommonLog;

import org.json.JSONObject;

public class DeviceHevcItem extends CfgHandler
{
    @Override
    public void apply(@NonNull JSONObject json)
    {
        // A missing key reads as 0 and is stored as 0, which skips the hardware check.
        int tagValue = json.optInt("is_support_4k_corp");
        CommonShellAPI.setIntForKey("is_support_hevc", tagValue);
        CommonLog.infoExternal("DeviceBaseItem", "### support hevc:" + tagValue);
        // -1: need check
        if(-1 == tagValue){
            checkHwHevcSupport();
        }
    }

    private static void checkHwHevcSupport() {
        // hardware hevc check only on Android 6.0 (API 23) or newer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // isUseHWHevc default true
            if (!CommonShellAPI.getBoolForKey("is_use_hw_hevc", true)) {
                CommonLog.infoExternal("DeviceBaseItem", "### isUseHWHevc: false");
            } else {
                int isHevcHwSupport = CommonShellAPI.getIntForKey("is_support_4k_hw", -1);
                CommonLog.infoExternal("DeviceBaseItem", "### local " + "isSupportHevcHW:" + isHevcHwSupport);
                // A cached 1 applies at once; a cached 0 leaves is_support_hevc at -1 without
                // checking again.
                if (1 == isHevcHwSupport) {
                    CommonShellAPI.setIntForKey("is_support_hevc", isHevcHwSupport);
                } else if (-1 == isHevcHwSupport) {
                    // The result comes through the callback, possibly after apply returns, so
                    // is_support_hevc may still read -1 for a while.
                    HevcDecoderChecker.check(new HevcDecoderChecker.Callback() {
                        @Override
                        public void onResult(boolean isSupportHevcHW) {
                            CommonLog.infoExternal("DeviceBaseItem", "### check " + "isSupportHevcHW:" + isSupportHevcHW);
                            if (isSupportHevcHW) {
                                CommonShellAPI.setIntForKey("is_support_4k_hw", 1);
                                CommonShellAPI.setIntForKey("is_support_hevc", 1);
                            } else {
                                CommonShellAPI.setIntForKey("is_support_4k_hw", 0);
                            }
                        }
                    });
                }
            }
        }
    }
}
