/*
 * Keeps the video id, definition and URL of one logo-info download so the result can be matched to
 * the request that started it. On success, the parsed logo goes to the owner's loadDynamicLogo
 * along with those same three values.
 */
package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

import com.tencent.qqlive.tvkplayer.plugin.logo.model.DynamicLogo;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

class DynamicLogoDownloadCallback implements LogoInfoDownloader.LogoInfoListener {

    final DynamicLogoPluginV2 owner;
    final String vid;
    final String definition;
    final String url;

    DynamicLogoDownloadCallback(DynamicLogoPluginV2 owner, String vid,
            String definition, String url) {
        this.owner = owner;
        this.vid = vid;
        this.definition = definition;
        this.url = url;
    }

    @Override
    public void onSuccess(DynamicLogo info) {
        owner.loadDynamicLogo(vid, definition, url, info);
    }

    @Override
    public void onFailure(Exception ex) {
        // Failure is not reported to the owner; only the exception and the request values are
        // logged.
        Logger2.printException("TVKDynamicsLogo", ex);
        Logger2.logInfo("TVKDynamicsLogo", "downloadDynamicLogoInfo onError, vid:" + vid
                + ", def:" + definition + ", url:" + url);
    }

}
