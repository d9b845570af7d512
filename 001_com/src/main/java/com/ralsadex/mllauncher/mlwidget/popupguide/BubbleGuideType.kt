/*
 * Defines integer codes for the kinds of guide bubble, plus static helpers that map a code to its
 * placement group, icon resource and tip text. The annotation has only runtime retention and marks
 * Int parameters such as the type in BubbleGuideUtils, but it performs no value check.
 */
package com.ralsadex.mllauncher.mlwidget.popupguide

import com.ralsadex.mllauncher.mlwidget.R

@Retention(AnnotationRetention.RUNTIME)
annotation class BubbleGuideType {
    companion object {

        /**
         * This code sits far outside the 0 to 16 range used by the other guide codes.
         */
        const val GUIDE_NONE = -100000
        const val GUIDE_SUBSCRIBE = 0
        const val GUIDE_MOVE_SCENE_TAB = 1
        const val HOVER_MODULE = 2
        const val HOVER_CARD = 3
        const val GUIDE_EDIT_CARDS = 4
        const val HOVER_EDIT_CARDS = 5
        const val GUIDE_APPS = 6
        const val HOVER_APPS = 7
        const val GUIDE_ADD_CARDS = 8
        const val HOVER_ADD_CARD = 9
        const val GUIDE_ADD_SCENE = 10
        const val HOVER_SCENE_TAB = 11
        const val GUIDE_MOVE_CARD = 12
        const val HOVER_MOVE_CARD = 13
        const val MASK_APP = 14
        const val MASK_CARD = 15
        const val MASK_TAB = 16

        /**
         * These hide reasons are negative, so they share no value with the guide codes. They have
         * no entry in tipsMap, so a lookup with them returns null.
         */
        const val HIDE_HOVER_FINISH_PRESS = -1
        const val HIDE_HOVER_UN_FOCUS = -2
        const val HIDE_HOVER_NO_PRESS = -3


        fun getIsTabBubble(guideType: Int): Boolean {
            return guideType == GUIDE_MOVE_SCENE_TAB || guideType == MASK_TAB|| guideType == GUIDE_ADD_SCENE|| guideType == HOVER_SCENE_TAB
        }

        /**
         * Returns true for the four tab codes and also for GUIDE_SUBSCRIBE, so it differs from
         * getIsTabBubble only for the subscribe guide.
         */
        fun getTipsLocation(guideType:Int):Boolean{
            return guideType == GUIDE_SUBSCRIBE ||
                    guideType == GUIDE_MOVE_SCENE_TAB ||
                    guideType == GUIDE_ADD_SCENE ||
                    guideType == HOVER_SCENE_TAB ||
                    guideType == MASK_TAB
        }

        fun getIsMoveCardBubble(guideType: Int): Boolean {
            return guideType == GUIDE_MOVE_CARD || guideType == HOVER_MOVE_CARD
        }

        /**
         * GUIDE_SUBSCRIBE gets -1, which is not a drawable id. The listed codes get the menu icon,
         * and every other code, unknown ones included, falls to the ok icon; for example,
         * HOVER_MOVE_CARD (13) yields ml_widget_icon_tips_ok.
         */
        fun getTipsIcon(guideType: Int): Int {
            if (guideType == GUIDE_SUBSCRIBE) {
                return -1
            }
            return when (guideType) {
                HOVER_CARD,GUIDE_EDIT_CARDS,HOVER_EDIT_CARDS,GUIDE_APPS,HOVER_APPS,GUIDE_ADD_SCENE,HOVER_SCENE_TAB,MASK_APP,MASK_CARD,MASK_TAB -> {
                    R.drawable.ml_widget_icon_tips_menu
                }
                else -> {
                    R.drawable.ml_widget_icon_tips_ok
                }
            }
        }

        val tipsMap = mapOf(
            GUIDE_NONE to "",
            GUIDE_SUBSCRIBE to "订阅专题，将会第一时间提醒更新的内容",
            GUIDE_MOVE_SCENE_TAB to "确认键确定位置",
            HOVER_MODULE to "确认键选择卡片尺寸",
            HOVER_CARD to "菜单键编辑卡片",
            GUIDE_EDIT_CARDS to "菜单键可移动、删除卡片",
            HOVER_EDIT_CARDS to "菜单键编辑卡片",
            GUIDE_APPS to "菜单键可添加应用到桌面",
            HOVER_APPS to "菜单键编辑应用",
            GUIDE_ADD_CARDS to "确认键可添加卡片",
            HOVER_ADD_CARD to "确认键可添加卡片",
            GUIDE_ADD_SCENE to "菜单键可移动、重命名场景",
            HOVER_SCENE_TAB to "菜单键编辑场景",
            GUIDE_MOVE_CARD to "确认键确定位置",
            HOVER_MOVE_CARD to "确认键确定位置",
            MASK_APP to "菜单键可将应用添加到桌面，操作一下吧！",
            MASK_CARD to "菜单键可以移动、删除卡片，操作一下吧！",
            MASK_TAB to "菜单键可以移动、重命名场景，操作一下吧！"
        )
    }
}
