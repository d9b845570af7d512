package com.ralsadex.ff.component.uniplayer.player

/**
 * 缓冲改变监听
 */
interface OnBufferingUpdateListener {

    /**
     * 当前缓存百分比改变
     *
     * @param percent 缓存百分比 0-100
     */
    fun onBufferingUpdate(percent: Int)

}
