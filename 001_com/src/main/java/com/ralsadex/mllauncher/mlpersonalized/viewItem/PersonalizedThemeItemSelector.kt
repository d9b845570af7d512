/*
 * Chooses a presenter for each ItemData by asking the data's factory to build a fresh
 * PersonalizedThemeItem and wrapping that item in a PersonalizedThemePresenter. Every built item
 * is kept so the notify methods can push a status change to all of them at once. Callbacks from
 * all items pass through one shared listener, which splits them between the two listeners given to
 * the constructor.
 */
package com.ralsadex.mllauncher.mlpersonalized.viewItem

import com.ralsadex.ff.component.leanbackrecyclerview.Presenter
import com.ralsadex.ff.component.leanbackrecyclerview.PresenterSelector
import com.ralsadex.mllauncher.mlpersonalized.data.ItemData
import com.ralsadex.mllauncher.mlpersonalized.data.WallpaperImagePreView

class PersonalizedThemeItemSelector(
        private val leftMargin: Int = 0,
        private val onItemChangeListener: OnItemChangeListener,
        private val onItemFocusChangeListener: OnItemFocusChangeListener
) : PresenterSelector() {

    /**
     * Grows by one entry per getPresenter call and is never cleared here, so the notify methods
     * reach every item built so far.
     */
    private val itemsCache = ArrayList<PersonalizedThemeItem>()
    private val onItemListener = object : PersonalizedThemeItemFactory.OnItemListener {
        override fun onItemToPreview(wallpaperImagePreView: WallpaperImagePreView) {
            onItemChangeListener.onItemToPreview(wallpaperImagePreView)
        }

        override fun onItemToUsed(itemId: String) {
            onItemChangeListener.onItemToUsed(itemId)
        }

        override fun onItemFocusChange(position: Int, hasFocus: Boolean) {
            onItemFocusChangeListener.onItemFocusChange(position, hasFocus)
        }
    }
    /**
     * Overwritten on each getPresenter call, so it holds only the most recently built item.
     */
    private lateinit var personalizedThemeItem: PersonalizedThemeItem

    /**
     * Casts to ItemData, so any other object passed in throws ClassCastException.
     */
    override fun getPresenter(any: Any): Presenter =
            PersonalizedThemePresenter(
                    leftMargin = leftMargin,
                    personalizedThemeItem = (any as ItemData).factory.build(onItemListener).also {
                        personalizedThemeItem = it
                        itemsCache.add(it)
                    })

    /**
     * Passes the id to every cached item; each item's makeItemStatusDownloaded decides whether the
     * id concerns it.
     */
    fun notifyItemChangedByItemId(itemId: String) {
        itemsCache.forEach {
            it.makeItemStatusDownloaded(itemId)
        }
    }

    fun notifyItemToPreView() {
        itemsCache.forEach {
            it.makeItemToPreView()
        }
    }
}
