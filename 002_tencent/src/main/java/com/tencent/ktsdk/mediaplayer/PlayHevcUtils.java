/*
 * Decides whether HEVC decoding capability is given to the player config, and at what level. Live
 * play is skipped entirely when the stored live-HEVC flag is 0. Otherwise a capability of 0, 1 or
 * 2 is derived from the stored UHD and HEVC support values. A positive result is written as
 * sysplayer_hevc_cap onto each non-null info object, unless the stored video format is 0.
 */
package com.tencent.ktsdk.mediaplayer;

import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_PlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

public class PlayHevcUtils {
    private static final String TAG = "PlayHevcUtils";

    private static void info(String msg) {
        CommonLog.info(TAG, msg);
    }

    public static void setHevcCapability(KTTV_PlayerVideoInfo kttvInfo, final TVKPlayerVideoInfo tvkInfo){
        // Only a stored value of exactly 0 blocks live play; any other value, including the -1
        // fallback, lets it continue. The second branch catches a live tvkInfo when kttvInfo is
        // null or not live.
        if(kttvInfo != null && (1 == kttvInfo.getPlayType()) && (CommonShellAPI.getIntForKey("is_support_hevc_live", -1) == 0)){
            info("### not support live hevc");
        }else if(tvkInfo != null && (1 == tvkInfo.getPlayType()) && (CommonShellAPI.getIntForKey("is_support_hevc_live", -1) == 0)){
            info("### not support live hevc");
        }else {
            int uHDFormat = CommonShellAPI.getIntForKey("is_support_uhd",
                    CommonShellAPI.getDefaultDeviceFunctionItem("is_support_uhd", -1));
            int isSupportHevc = CommonShellAPI.getIntForKey("is_support_hevc",
                    CommonShellAPI.getDefaultDeviceFunctionItem("is_support_hevc", -1));
            // 等于0不支持，大于0支持，最大值为2
            int hevcCap = 0;
            switch (uHDFormat) {
                // -1 falls through to case 0. For example, UHD -1 or 0 with HEVC 1 gives 1, and
                // UHD 1 gives 2 whatever the HEVC value. Any other UHD value leaves 0, so nothing
                // is written.
                case -1:
                    //  当云端没有配置是否支持UHD接口，并且是支持hevc的话，即返回hevc能力为普通hevc能力，能力值为1；
                case 0:
                    if (1 == isSupportHevc) {
                        hevcCap = 1;
                    }
                    break;

                case 1:
                    hevcCap = 2;
                    break;

                default:
                    break;
            }
            int videoFormat = CommonShellAPI.getIntForKey("video_format", -1);
            info("### setPlayHevcCapability hevcCap  :" + hevcCap);
            info("### setPlayHevcCapability videoFormat :" + videoFormat);
            if (hevcCap > 0) {
                // A video format of 0 suppresses even a positive capability; -1 when unset does
                // not.
                if (videoFormat == 0) {
                    info("### not to use hevc by app");
                } else {
                    if (kttvInfo != null) {
                        kttvInfo.addConfigMap("sysplayer_hevc_cap", String.valueOf(hevcCap));
                    }
                    if (tvkInfo != null) {
                        tvkInfo.addConfigMap("sysplayer_hevc_cap", String.valueOf(hevcCap));
                    }
                }
            }
        }

    }
}
