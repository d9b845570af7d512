/*
 * Receives the Component whose view was clicked in the size list.
 */
package com.ralsadex.mllauncher.mlscene.addwidget.sizelist.components

import com.ralsadex.mllauncher.mlcommon.data.dto.Component

interface OnItemListener {
    fun onClick(component: Component)
}
