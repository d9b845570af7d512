package com.ralsadex.ff.component.uniplayer.player

/**
 * 开始播放监听
 */
interface OnVideoStartPlayingListener {

    /**
     * 开始播放时触发
     */
    fun onVideoStartPlaying(mediaPlayer: AbstractMediaPlayer, isFirstFrame: Boolean)

}
