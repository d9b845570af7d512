package com.ralsadex.cyberui.displayblockview.block.expend.common

//根据类型调整容器的大小
fun ExpendView.onFetchScaleWidth(@ExpendType expendType: Int) =
    when (expendType) {
        // Width is 890 for every type; only height varies.
        ExpendType.POSTER -> 890
        else -> 890
    }

fun ExpendView.onFetchScaleHeight(@ExpendType expendType: Int) =
    when (expendType) {
        ExpendType.POSTER -> 445
        ExpendType.VIDEO -> 556
        else -> 445
    }

//根据类型获取背景的大小
fun ExpendView.onFetchBackgroundWidth(@ExpendType expendType: Int) =
    when (expendType) {
        ExpendType.POSTER -> 890
        else -> 890
    }

/**
 * Background height is the scale height minus 56 for both types: 445-389 and 556-500.
 */
fun ExpendView.onFetchBackgroundHeight(@ExpendType expendType: Int) =
    when (expendType) {
        ExpendType.POSTER -> 389
        ExpendType.VIDEO -> 500
        else -> 389
    }
