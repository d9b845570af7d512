/*
 * Moves the owner's logo view into the captured container with the captured frame layout
 * parameters when run.
 */
package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

import android.view.ViewGroup;
import android.widget.FrameLayout;

class LogoLayoutRunnable implements Runnable {
    final DynamicLogoView owner;
    final ViewGroup container;
    final FrameLayout.LayoutParams params;

    LogoLayoutRunnable(DynamicLogoView owner, ViewGroup container, FrameLayout.LayoutParams params) {
        this.owner = owner;
        this.container = container;
        this.params = params;
    }

    @Override
    public void run() {
        // addView throws if the view still has a parent, so the view is detached first; with no
        // parent, a removal from the target is still attempted before adding.
        if (owner.logoView.getParent() != null) {
            ((ViewGroup) owner.logoView.getParent()).removeView(owner.logoView);
            container.addView(owner.logoView, params);
        } else {
            container.removeView(owner.logoView);
            container.addView(owner.logoView, params);
        }
    }
}
