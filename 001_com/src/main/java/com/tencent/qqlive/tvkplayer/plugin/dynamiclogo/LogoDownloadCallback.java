/*
 * Handles the result of a logo bitmap download for a DynamicLogoView. On success the bitmap is
 * stored on the owner's logo view and shown as its image; on failure only the owner's logo info is
 * logged.
 */
package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

import android.graphics.Bitmap;

import com.tencent.qqlive.tvkplayer.plugin.logo2.LogoDownloader;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

import java.util.Arrays;

class LogoDownloadCallback implements LogoDownloader.LogoDownloadListener {
    private static final String TAG = "TVKDynamicsLogo[TVKDynamicLogoImageView]";

    final DynamicLogoView owner;

    LogoDownloadCallback(DynamicLogoView owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        Logger2.info(TAG, "dynamic logo download onSuccess, " + owner.logoInfo.toString());
        try {
            // Any error while setting the bitmap is caught and its stack trace logged, so the
            // download callback never throws.
            owner.logoView.setBitmap(bitmap);
            owner.logoView.setImageBitmap(bitmap);
        } catch (Throwable throwable) {
            Logger2.info(TAG, "dynamic logo download onSuccess, throwable: " + Arrays.toString(throwable.getStackTrace()));
        }
    }

    @Override
    public void onFailure(int errorCode) {
        Logger2.info(TAG, "dynamic logo download onFailure, " + owner.logoInfo.toString());
    }
}
