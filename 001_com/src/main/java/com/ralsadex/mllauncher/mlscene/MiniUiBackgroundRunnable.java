/*
 * When run, registers MiniUI's background-change observer, sets the wallpaper switch interval from
 * the background view's delay, then calls changeBackgroundWork with 0.
 */
package com.ralsadex.mllauncher.mlscene;

import com.ralsadex.mllauncher.mlscene.mainscenes.background.SwitchWallpaperUtil;

class MiniUiBackgroundRunnable implements Runnable {

    final MiniUI miniUI;

    MiniUiBackgroundRunnable(MiniUI miniUI) {
        this.miniUI = miniUI;
    }

    @Override
    public void run() {
        // The observer is registered before the work is configured and started, so it is in place
        // when the work begins.
        miniUI.addChangeBackgroundWorkObserve();
        SwitchWallpaperUtil.INSTANCE.setChangeBackgroundWork(miniUI.backgroundView.getDelayTime());
        SwitchWallpaperUtil.INSTANCE.changeBackgroundWork(0);
    }
}
