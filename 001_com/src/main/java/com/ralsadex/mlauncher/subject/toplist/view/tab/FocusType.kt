/*
 * Defines four integer focus-transition codes, checked by IntDef, that TabBarHorizontalGridView
 * passes to TabTextView.doFocusViewTranAnim to choose which tab focus animation runs.
 */
package com.ralsadex.mlauncher.subject.toplist.view.tab

import androidx.annotation.IntDef

/**
 * focus tags
 *
 * <p>#mark tab bar view focus type
 */
@IntDef(
    value = [FocusType.TRAN_MAIN_FOCUS, FocusType.MAIN_FOCUS_TRAN_SECOND_FOCUS,
        FocusType.SECOND_FOCUS_TRAN_MAIN_FOCUS, FocusType.SECOND_FOCUS_TRAN_SECOND_FOCUS]
)
@Retention(AnnotationRetention.RUNTIME)
annotation class FocusType {
    companion object {
        const val TRAN_MAIN_FOCUS = 0
        const val MAIN_FOCUS_TRAN_SECOND_FOCUS = 1
        const val SECOND_FOCUS_TRAN_MAIN_FOCUS = 2
        const val SECOND_FOCUS_TRAN_SECOND_FOCUS = 3
    }
}
