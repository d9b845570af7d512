/*
 * Reports an item's focus gain or loss together with its list position.
 */
package com.ralsadex.mllauncher.mlpersonalized.viewItem

interface OnItemFocusChangeListener {
   fun onItemFocusChange(position: Int , hasFocus: Boolean)
}
