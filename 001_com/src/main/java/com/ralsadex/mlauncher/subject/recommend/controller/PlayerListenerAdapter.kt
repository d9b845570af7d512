package com.ralsadex.mlauncher.subject.recommend.controller

import com.ralsadex.mlauncher.subject.recommend.view.base.MlScreenType

/**
 * to achieve the need, you can implement the corresponding callback method in the implementation class
 */
open class PlayerListenerAdapter : PlayerListener {
    /**
     * Every callback is a no-op, so subclasses override only the events they need.
     */
    override fun onStart(extendData: Any?) {}

    override fun onError(what: Int, extra: Int) {}

    override fun onPause() {}

    override fun onPlay(extendData: Any?) {}

    override fun onPrepared(extendData: Any?) {}

    override fun onCompletion() {}
    /**
     * 当所在播放器视图的屏幕类型变化后执行
     * @param currentScreenType MlScreenType 当前类型
     */
    override fun onVideoViewScreenTypeChange(currentScreenType: MlScreenType) {}
}
