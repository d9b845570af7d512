/*
 * Moves the subtitle root layout into the owner's current player container, and runs after
 * SubtitleView.setContainer swaps containers. It first detaches the layout from any old parent. It
 * then adds the layout to the container's mid layout if one exists, or else to the container
 * itself.
 */
package com.tencent.qqlive.tvkplayer.plugin.subtitle.ui;

import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

class AttachViewTask implements Runnable {
    private final SubtitleView owner;
    AttachViewTask(SubtitleView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            if (owner.rootLayout != null) {
                // Android's addView throws IllegalStateException for a view that still has a
                // parent, so the layout must be detached first.
                if (owner.rootLayout.getParent() != null) {
                    ((ViewGroup) owner.rootLayout.getParent()).removeView(owner.rootLayout);
                }
            }

            if (((ITVKVideoViewBase) owner.playerContainer).getMidLayout() != null) {
                ((ITVKVideoViewBase) owner.playerContainer).getMidLayout().addView(owner.rootLayout);
            } else {
                owner.playerContainer.addView(owner.rootLayout);
            }
        } catch (Exception e) {
            // A failure, such as a null container, is only logged, and the layout may then stay
            // detached.
            Logger2.error("MediaPlayerMgr[TVKSubtitle.java]", e.toString());
        }
    }
}
