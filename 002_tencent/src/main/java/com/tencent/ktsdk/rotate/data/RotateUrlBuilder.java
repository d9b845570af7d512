/*
 * Builds query URLs for the rotate endpoints by appending parameters to base URLs from ApiUrls,
 * each carrying the license and an encoded Q-UA value from the SDK shell. buildBaseUrl gives the
 * prefix that buildVideoUrl extends for each request.
 */
package com.tencent.ktsdk.rotate.data;

import android.text.TextUtils;

import com.tencent.ktsdk.common.common.ApiUrls;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.main.UniSDKShell;

public class RotateUrlBuilder {
    /**
     * The first parameter is appended without a separator, so the URL from
     * ApiUrls.getRotateChannelListUrl must end where a parameter can begin.
     */
    public static String buildNextVideoUrl(String channelId) {
        StringBuilder sb = new StringBuilder(ApiUrls.getRotateChannelListUrl());
        sb.append("round_play_id=").append(channelId);
        sb.append("&").append("licence=").append(UniSDKShell.getLicense());
        sb.append("&").append("Q-UA=").append(CommonShellAPI.getEncodeQua(UniSDKShell.getPr()));
        return sb.toString();
    }

    public static String buildBaseUrl() {
        StringBuilder sb = new StringBuilder(ApiUrls.getRotateProgramUrl());
        sb.append("licence=").append(UniSDKShell.getLicense());
        sb.append("&").append("Q-UA=").append(CommonShellAPI.getEncodeQua(UniSDKShell.getPr()));
        return sb.toString();
    }

    /**
     * Each addition starts with "&", so baseUrl must already hold a parameter, as buildBaseUrl's
     * output does. An empty vid asks by channel with page_action=0; otherwise id, type and
     * play_time are added. Example: empty vid and channel C give baseUrl +
     * "&channel_id=C&page_action=0".
     */
    public static String buildVideoUrl(String baseUrl, String channelId, String vid, int type,
                                         long playTime) {
        StringBuilder sb = new StringBuilder(baseUrl);

        if (TextUtils.isEmpty(vid)) {
            sb.append("&").append("channel_id=").append(channelId);
            sb.append("&").append("page_action=0");
        } else {
            sb.append("&").append("channel_id=").append(channelId);
            sb.append("&").append("id=").append(vid);
            sb.append("&").append("type=").append(type);
            sb.append("&").append("play_time=").append(playTime);
        }

        return sb.toString();
    }

}
