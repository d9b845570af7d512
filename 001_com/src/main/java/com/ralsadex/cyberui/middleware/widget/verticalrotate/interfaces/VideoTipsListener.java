/*
 * Callbacks for a video layer appearing or disappearing, and for a widget gaining or losing focus.
 */
package com.ralsadex.cyberui.middleware.widget.verticalrotate.interfaces;

public interface VideoTipsListener {


    /**
     * 视频layer出现或者消失
     *
     * @param show
     */
    void onLoadingStateChanged(boolean show);


    /**
     * widget焦点变化
     *
     * @param gainFocus
     */
    void onFocusChanged(boolean gainFocus);

}
