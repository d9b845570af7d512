package com.ralsadex.ff.component.uniplayer.ui

import android.view.View

/**
 * <p>Description:播放器显示视图接口回调</p>
 */
interface DisplayViewCallback {
    /**
     * 视图创建
     */
    fun onDisplayViewCreate(displayView: View)

    /**
     * 视图被移除
     */
    fun onRemoveDisplayView()

    /**
     * surface 创建
     */
    fun onSurfaceCreated()

    /**
     * surface 被销毁
     */
    fun onSurfaceDestroyed()
}
