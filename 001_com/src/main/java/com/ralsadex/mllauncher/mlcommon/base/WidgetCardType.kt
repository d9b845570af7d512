/*
 * Source-only annotation for parameters that take a card size; CARD_SMALL, CARD_MIDDLE and
 * CARD_BIG rise with size from 0.
 */
package com.ralsadex.mllauncher.mlcommon.base

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * 卡片尺寸类型
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class WidgetCardType {
    companion object{
        const val CARD_SMALL = 0 //小卡片
        const val CARD_MIDDLE = 1 //中卡片
        const val CARD_BIG = 2 //大卡片
    }
}
