/*
 * Runnable that shows the plugin's logo image views from logoInfoList inside logoViewGroup, unless
 * playerState is 2006, when it only logs that state.
 */
package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

/**
 * 显示logo
 */
class ShowLogoImageTask implements Runnable {

    final DynamicLogoPlugin owner;

    ShowLogoImageTask(DynamicLogoPlugin owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Any exception while showing is caught and logged at debug level, so it never reaches the
        // thread that runs this task.
        try {

            Logger2.debug("TVKPlayer", "logoShowImageView," + this);
            if (this.owner.playerState == 2006) {
                Logger2.debug("TVKPlayer", "logoShowImageView,state=" + this.owner.playerState);
            } else {
                this.owner.showLogoImageView(this.owner.logoInfoList, this.owner.logoViewGroup);
            }
        } catch (Exception e) {
            Logger2.debug("TVKPlayer", "logoShowImageView," + e.toString());
        }
    }
}
