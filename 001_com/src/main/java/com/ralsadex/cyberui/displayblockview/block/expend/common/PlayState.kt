/*
 * Integer constants for the play state: no stream, playing, or error.
 */
package com.ralsadex.cyberui.displayblockview.block.expend.common

annotation class PlayState {
    companion object {
        const val NORMAL = 0 //无播放流状态
        const val PLAYING = 1 //正在播放状态
        const val ERROR = 2 //播放异常状态
    }
}
