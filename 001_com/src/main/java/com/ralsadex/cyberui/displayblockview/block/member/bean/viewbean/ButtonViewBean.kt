/*
 * Holds a button's label, its state-list drawable and an optional action to run.
 */
package com.ralsadex.cyberui.displayblockview.block.member.bean.viewbean

import android.graphics.drawable.StateListDrawable
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean

data class ButtonViewBean(
    val text: String,
    val drawable: StateListDrawable,
    val actionUrl: BlockActionBean?
)
