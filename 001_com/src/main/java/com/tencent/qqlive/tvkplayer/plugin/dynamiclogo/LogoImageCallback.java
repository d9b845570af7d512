/*
 * Receives the result of a logo image download: a bitmap is handed to the given LogoImageView
 * through setBitmap and setImageBitmap, a failure only logs its code.
 */
package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

import android.graphics.Bitmap;

import com.tencent.qqlive.tvkplayer.plugin.logo2.LogoDownloader;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

/**
 * logo图片下载回调
 */
class LogoImageCallback implements LogoDownloader.LogoDownloadListener {

    final DynamicLogoPlugin owner;
    // 要填充和展示的logo视图
    final LogoImageView logoView;

    LogoImageCallback(DynamicLogoPlugin owner, LogoImageView logoView) {
        this.owner = owner;
        this.logoView = logoView;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        this.logoView.setBitmap(bitmap);
        this.logoView.setImageBitmap(bitmap);
    }

    @Override
    public void onFailure(int what) {
        // A failure leaves the view without an image; nothing here retries the download.
        Logger2.info("TVKPlayer", "downloadLogoImage exception:" + what);
    }
}
