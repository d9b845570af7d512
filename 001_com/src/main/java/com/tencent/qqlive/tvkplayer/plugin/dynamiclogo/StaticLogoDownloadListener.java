package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

import android.graphics.Bitmap;

import com.tencent.qqlive.tvkplayer.plugin.logo2.LogoDownloader;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

/** Puts a downloaded static logo into its view; a failure is logged and the view stays empty. */
class StaticLogoDownloadListener implements LogoDownloader.LogoDownloadListener {
    final StaticLogoController owner;
    final LogoImageView imageView;

    StaticLogoDownloadListener(StaticLogoController owner, LogoImageView imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        imageView.setBitmap(bitmap);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onFailure(int errorCode) {
        Logger2.info("TVKPlayer", "TVKPlayer[TVKStaticLogo]download failed:" + errorCode);
    }
}
