package com.ralsadex.ff.component.uniplayer.ad

/**
 *  片尾插入点回调
 */
interface OnPostrollAdListener {
}
