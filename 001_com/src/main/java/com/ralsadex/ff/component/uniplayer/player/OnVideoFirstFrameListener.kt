package com.ralsadex.ff.component.uniplayer.player

/**
 * 首帧监听
 */
interface OnVideoFirstFrameListener {

    /**
     * 当视频首帧渲染出来了
     */
    fun onVideoFirstFrame(mediaPlayer: AbstractMediaPlayer)

}
