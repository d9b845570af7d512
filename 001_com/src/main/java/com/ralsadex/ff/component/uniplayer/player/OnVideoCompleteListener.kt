package com.ralsadex.ff.component.uniplayer.player

/**
 * 播放完成监听
 */
interface OnVideoCompleteListener {

    /**
     * 播放完成了
     */
    fun onVideoComplete(mediaPlayer: StreamMediaPlayer)

}
