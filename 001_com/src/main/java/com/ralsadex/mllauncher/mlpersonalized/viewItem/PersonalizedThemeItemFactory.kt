package com.ralsadex.mllauncher.mlpersonalized.viewItem

/**
 * Item factory interface
 */
interface PersonalizedThemeItemFactory {

    /**
     * Build item with listener
     *
     * @param onItemListener a listener for callbacks from the item
     */
    fun build(onItemListener: OnItemListener): PersonalizedThemeItem

    /**
     * Joins both listener interfaces, so one object receives change and focus callbacks from the
     * built item.
     */
    interface OnItemListener : OnItemChangeListener, OnItemFocusChangeListener
}
