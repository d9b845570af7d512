package com.ralsadex.ff.component.uniplayer.ad

/**
 *  前置插入点回调
 */
interface OnPreAdListener {
}
