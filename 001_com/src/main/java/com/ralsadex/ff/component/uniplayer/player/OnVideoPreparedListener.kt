package com.ralsadex.ff.component.uniplayer.player

/**
 * 播放器准备完成监听
 */
interface OnVideoPreparedListener {

    /**
     * 当 [mediaPlayer] 准备完成时触发
     */
    fun onVideoPrepared(mediaPlayer: StreamMediaPlayer)

}
