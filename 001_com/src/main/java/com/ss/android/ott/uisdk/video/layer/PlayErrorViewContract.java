/*
 * Contract for an error view that can show, hide and report whether an error is on screen.
 */
package com.ss.android.ott.uisdk.video.layer;

public interface PlayErrorViewContract {
    interface PlayErrorView {
        void show(int desc, int code, int internalCode);
        void hide();

        boolean isErrorShowing();
    }
}
