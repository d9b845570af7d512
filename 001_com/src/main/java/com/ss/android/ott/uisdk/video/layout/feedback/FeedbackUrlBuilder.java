/*
 * Builds the feedback page URL that PopQRCodeDialog turns into a QR code. It starts from a fixed
 * base address, copies a fixed list of keys from the common request parameters NetUtil fills in,
 * then appends the device hardware name and the landscape and portrait player types.
 */
package com.ss.android.ott.uisdk.video.layout.feedback;

import android.os.Build;

import com.ixigua.utility.UrlBuilder;
import com.ss.android.common.applog.NetUtil;
import com.ss.android.ott.uisdk.helper.PlayerTypeUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedbackUrlBuilder {
    public static String buildFeedbackUrl() {
        final String baseUrl = "https://api.feedback-portal.example/h5/feedback";
        final String paramKeys[] = { "iid", "device_id", "ac", "channel", "device_type", "device_brand", "os_api", "update_version_code" };
        Map<String, String> commonParams = new HashMap<>();
        NetUtil.putCommonParams(commonParams, false);

        UrlBuilder urlBuilder = new UrlBuilder(baseUrl);
        for (String key : paramKeys) {
            // A key that NetUtil did not supply is skipped instead of being added empty, so the
            // query holds only the listed keys that were actually present.
            if (commonParams.containsKey(key)) {
                urlBuilder.addParam(key, commonParams.get(key));
            }
        }
        urlBuilder.addParam("hardware", Build.HARDWARE);
        urlBuilder.addParam("land_player_type", PlayerTypeUtils.getHorizontalPlayerType());
        urlBuilder.addParam("port_player_type", PlayerTypeUtils.getVerticalPlayerType());
        return urlBuilder.build();
    }

}
