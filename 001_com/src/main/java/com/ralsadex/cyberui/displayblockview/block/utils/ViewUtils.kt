package com.ralsadex.cyberui.displayblockview.block.utils

import android.view.View
import android.view.ViewGroup

/** Takes the view out of the group that holds it, if any, so that it can be added elsewhere. */
fun removeViewFromParent(view: View?) {
    (view?.parent as? ViewGroup)?.removeView(view)
}
