/*
 * Implements every IMediaPlayerCallback method as an empty no-op, so a subclass can override only
 * the events it cares about.
 */
package com.ralsadex.mlauncher.subject.recommend;

import com.ralsadex.cyberui.widget.block.media.IMediaPlayerManager;

public class MediaPlayerCallback implements IMediaPlayerManager.IMediaPlayerCallback {
    @Override
    public void onVideoPreparing() {

    }

    @Override
    public void onReleasingPreviousPlayer() {

    }

    @Override
    public void onModulesInit() {

    }

    @Override
    public void onNotStart() {

    }

    @Override
    public void onStarting() {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onCompleted(int errorCode) {

    }

    @Override
    public void onError(int errorCode, int extra) {

    }

    @Override
    public void onUpdateWaterMaskView(IMediaPlayerManager.LogoInfo logoInfo, int left, int top) {

    }

    @Override
    public int getVideoBlockId() {
        // Reports block id 0 unless a subclass overrides it.
        return 0;
    }

    @Override
    public void onDialogShow(boolean shown) {

    }

    @Override
    public void onDialogShow(boolean shown, int tabIndex) {

    }
}
