package com.ralsadex.ff.component.uniplayer.player

/**
 * 画面大小变化监听
 */
interface OnVideoSizeChangedListener {

    /**
     * 播放画面尺寸大小变化了
     *
     * @param width 宽
     * @param height 高
     */
    fun onVideoSizeChanged(player: StreamMediaPlayer, width: Int, height: Int)

}
