package com.ralsadex.mllauncher.mlpersonalized.viewItem

import android.view.ViewGroup
import com.ralsadex.ff.component.leanbackrecyclerview.Presenter

/**
 * Abstract interface
 * Define a theme item, not only on screen, interfaces can contain callback to use
 * It will be used by presenter to define how to Item view in theme group
 *
 */
interface PersonalizedThemeItem {

    /**
     *  get view holder for this item
     */
    fun getViewHolder(parent: ViewGroup): Presenter.ViewHolder

    /**
     *  make this item change state to PreView
     */
    fun makeItemToPreView()

    /**
     *  make this item change state to downloaded
     */
    fun makeItemStatusDownloaded(itemId: String)

    /**
     *  bind view data in holder
     */
    fun onBindViewHolder(holder: Presenter.ViewHolder, position: Int)

    companion object {
        const val DEFAULT_ITEM_ID = "-100"

        // define wallpaper data type
        const val TYPE_MORNING = "morning"
        // Type keys for wallpaper data.
        const val TYPE_NOON = "noon"
        const val TYPE_DUSK = "dusk"
        const val TYPE_NIGHT = "night"

        // define default wallpaper time for each type
        const val DEFAULT_TIME_MORNING = "06:00:00"
        // Format HH:mm:ss. Each default start time matches the TYPE_ constant in the same order:
        // morning, noon, dusk, night.
        const val DEFAULT_TIME_NOON = "10:00:00"
        const val DEFAULT_TIME_DUSK = "17:00:00"
        const val DEFAULT_TIME_NIGHT = "20:00:00"
    }

}
