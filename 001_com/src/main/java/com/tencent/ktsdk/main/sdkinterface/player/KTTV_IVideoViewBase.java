/*
 * translateView gives the Android View to place in a layout. Callbacks added with addViewCallBack
 * hear when the surface is created, changed and destroyed, with the surface typed only as Object.
 */
package com.tencent.ktsdk.main.sdkinterface.player;

import android.view.View;

/** The view a player draws into. */
public interface KTTV_IVideoViewBase {

    interface IVideoViewCallBack {
        void onSurfaceCreated(Object surface);

        void onSurfaceChanged(Object surface);

        void onSurfaceDestroy(Object surface);
    }

    View translateView();

    void addViewCallBack(IVideoViewCallBack callback);

    void removeViewCallBack(IVideoViewCallBack callback);
}
