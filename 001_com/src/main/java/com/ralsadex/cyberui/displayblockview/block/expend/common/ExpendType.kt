/*
 * Integer constants for the two expand-view styles: poster, and video.
 */
package com.ralsadex.cyberui.displayblockview.block.expend.common

/**
 * 半自定义展开控件的两大常用类型
 */
annotation class ExpendType {
    companion object {
        //影片，剧集等场景的展开控件样式
        const val POSTER = 1

        //预告，样片等场景的展开控件样式
        const val VIDEO = 2
    }
}
