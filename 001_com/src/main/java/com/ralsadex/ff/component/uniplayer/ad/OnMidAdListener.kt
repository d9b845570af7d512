package com.ralsadex.ff.component.uniplayer.ad

/**
 *  广告插入点回调
 */
interface OnMidAdListener {
}
