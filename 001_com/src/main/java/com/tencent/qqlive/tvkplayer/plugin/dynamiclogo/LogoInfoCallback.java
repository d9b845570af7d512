/*
 * Turns the HTTP response for dynamic logo info into LogoInfoListener calls. A transport failure
 * becomes an Exception whose message carries the response code, error code and error message; a
 * successful body is decoded to text, parsed by LogoUtils.parseDynamicLogo and passed to
 * onSuccess.
 */
package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.plugin.logo.model.DynamicLogo;
import com.tencent.qqlive.tvkplayer.plugin.logo2.LogoUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

/**
 * logo信息下载回调
 */
class LogoInfoCallback implements ITVKHttpProcessor.ITVKHttpCallback {

    final LogoInfoDownloader.LogoInfoListener listener;
    final LogoInfoDownloader owner;

    LogoInfoCallback(LogoInfoDownloader owner, LogoInfoDownloader.LogoInfoListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onFailure(int httpRspCode, int errCode, String errMsg) {
        this.listener.onFailure(new Exception("response:" + httpRspCode + ", errCode:" + errCode + ", errMsg:" + errMsg));
    }

    @Override
    public void onSuccess(ITVKHttpProcessor.HttpResponse result) {
        DynamicLogo logoInfo = null;
        try {
            // new String(byte[]) decodes the body with the platform default charset before
            // parsing.
            logoInfo = LogoUtils.parseDynamicLogo(new String(result.mData));
        } catch (final Exception ex) {
            Logger2.printException("[DynamicsLogoMgr]TVKDynamicLogoInfoDownload", ex);
            this.listener.onFailure(ex);
            return;
        }

        // When parsing yields null, neither listener method is called.
        if (logoInfo != null) {
            this.listener.onSuccess(logoInfo);
        }
    }
}
