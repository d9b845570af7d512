package com.ralsadex.ff.component.uniplayer.player

import com.ralsadex.ff.component.uniplayer.data.ResultCode

/**
 * 错误信息监听
 */
interface OnErrorListener {

    /**
     * 播放器出错了
     *
     * @param resultCode 错误结果码，见 [ResultCode]
     */
    fun onError(mediaPlayer: StreamMediaPlayer, resultCode: ResultCode)

}
