package com.ralsadex.ff.component.uniplayer.player

/**
 * 播放器信息监听
 */
interface OnInfoListener {

}
