/*
 * Reports the loading progress of a StreamMediaPlayer as an integer percent.
 */
package com.ralsadex.ff.component.uniplayer.player

interface OnVideoLoadingListener {

    /**
     * 视频正在加载
     */
    fun onVideoLoading(mediaPlayer: StreamMediaPlayer, percent: Int)

}
