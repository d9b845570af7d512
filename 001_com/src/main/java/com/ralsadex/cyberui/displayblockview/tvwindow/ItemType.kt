/*
 * Tags TV window list entries: SOURCE for inputs, ROTATE for the video entry, BUSINESS for
 * business entries.
 */
package com.ralsadex.cyberui.displayblockview.tvwindow

import androidx.annotation.IntDef

@Retention(AnnotationRetention.RUNTIME)
@IntDef(ItemType.SOURCE, ItemType.ROTATE, ItemType.BUSINESS)
annotation class ItemType {
    companion object {
        const val SOURCE = 0
        const val ROTATE = -2
        const val BUSINESS = -4
    }

}
